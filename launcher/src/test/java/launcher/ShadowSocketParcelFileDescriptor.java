/*
 * Robolectric's part of the device for handing socket descriptors on (registered with the VPN
 * Builder's shadow in the speed client's robolectric.properties). Under Robolectric a
 * ParcelFileDescriptor is a scratch file, ParcelFileDescriptor.fromDatagramSocket reaches an
 * Android-only JDK method, and detachFd() hands back -1. Here fromDatagramSocket hands back a
 * descriptor on a scratch file for the socket (the JVM can't duplicate a socket's descriptor), as
 * the VPN Builder shadow does for the interface, and detachFd() hands the raw descriptor over and
 * forgets it, as Android does: the receiver owns and closes it from then on.
 */
package launcher;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramSocket;

@Implements(ParcelFileDescriptor.class)
public class ShadowSocketParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    protected static ParcelFileDescriptor fromDatagramSocket(DatagramSocket socket) throws IOException {
        if (socket.isClosed()) return null;
        File scratch = File.createTempFile("udp", null);
        scratch.deleteOnExit();
        return ParcelFileDescriptor.open(scratch, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    /** Takes the number out of its Java owner, which then closes nothing (java.io is opened to tests). */
    @Implementation
    protected int detachFd() throws IOException, ReflectiveOperationException {
        FileDescriptor owner = getFileDescriptor();
        Field number = FileDescriptor.class.getDeclaredField("fd");
        Method set = FileDescriptor.class.getDeclaredMethod("set", int.class);
        number.setAccessible(true);
        set.setAccessible(true);
        int fd = number.getInt(owner);
        set.invoke(owner, -1);
        close();
        return fd;
    }
}
