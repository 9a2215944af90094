/*
 * Robolectric's part of the device for both programs' VPN (registered in each module's
 * robolectric.properties, so the tests and the start runner use it): Robolectric has no VPN
 * interface, and VpnService.Builder's address, route and DNS calls reach an Android-only JDK
 * method. This shadow checks those arguments as Android does (a numeric address, a prefix in
 * range, no host bits in a route), keeps what the app configures, and establish() hands back a
 * descriptor on a scratch file as the interface, the way Android does once the user has consented.
 */
package launcher;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** The builder the app used last, for the tests to read. */
    public static volatile ShadowVpnServiceBuilder latest;

    @RealObject
    private VpnService.Builder realBuilder;
    /** "address/prefix" entries, routes likewise, DNS servers as given. */
    public final List<String> addresses = new ArrayList<>();
    public final List<String> routes = new ArrayList<>();
    public final List<String> dnsServers = new ArrayList<>();
    public final List<String> allowedApplications = new ArrayList<>();
    public final List<String> disallowedApplications = new ArrayList<>();
    public String session;
    /** The interface handed to the app, null until establish(). */
    public ParcelFileDescriptor established;

    /** The four bytes of a dotted IPv4 address, or null when it is not one. */
    private static int[] ipv4(String address) {
        String[] parts = address == null ? new String[0] : address.split("\\.", -1);
        if (parts.length != 4) return null;
        int[] bytes = new int[4];
        for (int i = 0; i < 4; i++) {
            if (parts[i].isEmpty() || parts[i].length() > 3 || !parts[i].chars().allMatch(Character::isDigit)) return null;
            bytes[i] = Integer.parseInt(parts[i]);
            if (bytes[i] > 255) return null;
        }
        return bytes;
    }

    private static int[] checked(String address, int prefixLength) {
        int[] bytes = ipv4(address);
        if (bytes == null || prefixLength < 0 || prefixLength > 32) throw new IllegalArgumentException("Bad address");
        return bytes;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        latest = this;
        checked(address, prefixLength);
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        latest = this;
        int[] bytes = checked(address, prefixLength);
        long value = ((long) bytes[0] << 24) | (bytes[1] << 16) | (bytes[2] << 8) | bytes[3];
        long hostBits = prefixLength == 32 ? 0 : (1L << (32 - prefixLength)) - 1;
        if ((value & hostBits) != 0) throw new IllegalArgumentException("Bad address");
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        latest = this;
        if (ipv4(address) == null) throw new IllegalArgumentException("Bad address");
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        latest = this;
        allowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        latest = this;
        disallowedApplications.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setSession(String session) {
        latest = this;
        this.session = session;
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        latest = this;
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        established = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        return established;
    }
}
