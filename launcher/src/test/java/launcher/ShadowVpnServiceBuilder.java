/*
 * Robolectric's part of the device for both programs' VPN (registered in each module's
 * robolectric.properties, so the tests and the start runner use it): Robolectric has no VPN
 * interface, and VpnService.Builder's address and route calls reach an Android-only JDK method.
 * This shadow keeps what the app configures (addresses, routes, DNS servers) and establish()
 * answers that no interface was made (null), as Android does for an app whose VPN is not active.
 */
package launcher;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @RealObject
    private VpnService.Builder realBuilder;
    /** "address/prefix" entries, routes likewise, DNS servers as given. */
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        return null;
    }
}
