/*
 * Runnable that defers one step of a connection shutdown, handing both connections, their two
 * flags and a long value, unchanged and in constructor order, to VpnConnection's finish step for
 * mode 0 or its native-stop step for any other mode.
 */
package com.dornenor.vpn;

public final class VpnConnectionPairTask implements Runnable {
    public final int mode;
    public final VpnConnection connection;
    public final boolean firstFlag;
    public final VpnConnection otherConnection;
    public final boolean secondFlag;
    public final long value;

    /**
     * Flags and connections alternate in the same order the handlers take them, and mode comes
     * last.
     */
    public VpnConnectionPairTask(VpnConnection connection, boolean firstFlag, VpnConnection otherConnection, boolean secondFlag, long value, int mode) {
        this.mode = mode;
        this.connection = connection;
        this.firstFlag = firstFlag;
        this.otherConnection = otherConnection;
        this.secondFlag = secondFlag;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                VpnConnection.runShutDownFinish(this.connection, this.firstFlag, this.otherConnection, this.secondFlag, this.value);
                return;
            default:
                VpnConnection.runShutDownNativeStop(this.connection, this.firstFlag, this.otherConnection, this.secondFlag, this.value);
                return;
        }
    }
}
