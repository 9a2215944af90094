/*
 * Decides, per call, whether to jump and whether to show a toast. The jump is allowed only on the
 * very first call, and toasts are limited to one every 300000 ms.
 */
package com.dornenor.feature.mine;

public final class ThrottleGate {
    public boolean initialized;
    public Long lastToastTime;

    // Jump only on the first call; toast at most once every 300000 ms.
    public synchronized Decision decide(long nowMs) {
        boolean needJump = !initialized;
        initialized = true;
        Long last = lastToastTime;
        // The window is measured from the last shown toast, not the last call. Calls at 0, 100000
        // and 300000 give toast true, false, true, because an exact 300000 gap qualifies.
        boolean needToast = last == null || (nowMs - last.longValue()) >= 300_000L;
        if (needToast) lastToastTime = Long.valueOf(nowMs);
        return new Decision(needJump, needToast);
    }

    /**
     * Value pair with equality on both flags. hashCode maps jump and toast to 0 or 1, so
     * (true,false) gives 31 and (true,true) gives 32.
     */
    public static final class Decision {
        public final boolean jump;
        public final boolean toast;

        public Decision(boolean jump, boolean toast) {
            this.jump = jump;
            this.toast = toast;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Decision)) return false;
            Decision d = (Decision) o;
            return jump == d.jump && toast == d.toast;
        }

        @Override
        public int hashCode() {
            int r = jump ? 1 : 0;
            r = 31 * r + (toast ? 1 : 0);
            return r;
        }

        @Override
        public String toString() {
            return "Decision(jump=" + jump + ", toast=" + toast + ')';
        }
    }
}
