/*
 * Robolectric's part of the device for the speed client's core path (registered with the VPN
 * Builder's shadow in the speed client's robolectric.properties): VpnService.protect(DatagramSocket)
 * reaches an Android-only JDK method under Robolectric. Protecting keeps a socket's traffic out of
 * the VPN; this host routes nothing through one, so an open socket is protected, as Android
 * answers for it.
 */
package launcher;

import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramSocket;

@Implements(VpnService.class)
public class ShadowProtectingVpnService extends ShadowVpnService {
    @Implementation
    protected boolean protect(DatagramSocket socket) {
        return !socket.isClosed();
    }
}
