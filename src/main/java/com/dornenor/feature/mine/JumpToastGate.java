/*
 * Decides, on each call to decide, whether to run a jump and whether to show a toast. The jump
 * happens only on the first call ever, and the toast on the first call and then at most once per
 * five-minute window. Both flags come back together in one Decision.
 */
package com.dornenor.feature.mine;

/**
 * 防止重复跳转和 Toast 刷屏。
 *
 *   - 只有第一次决定时执行跳转
 *   - Toast：5 分钟内只显示一次
 */
public final class JumpToastGate {

    /** Toast 节流窗口：5 分钟 = 5 * 60 * 1000 ms */
    private static final long TOAST_THROTTLE_MS = 5L * 60L * 1000L;

    public boolean hasJumped;
    /**
     * Null until the first toast, and after that the nowMs of the last toast that was allowed.
     */
    public Long lastToastTime;

    /**
     * 决定本次动作需要触发哪些副作用。
     *
     * @param nowMs 当前时间戳（毫秒）
     * @return 是否执行跳转 / 是否弹 Toast
     */
    public final synchronized Decision decide(long nowMs) {
        boolean doJump = !hasJumped;
        hasJumped = true;

        Long last = lastToastTime;
        // Example: last 1000 and now 301000 give a gap of 300000, which equals the window, so a
        // toast fires; a nowMs earlier than last gives a negative gap and no toast.
        boolean doToast = last == null || (nowMs - last) >= TOAST_THROTTLE_MS;
        if (doToast) {
            lastToastTime = nowMs;
        }
        return new Decision(doJump, doToast);
    }

    public static final class Decision {
        public final boolean jump;
        public final boolean toast;

        public Decision(boolean jump, boolean toast) {
            this.jump = jump;
            this.toast = toast;
        }

        @Override
        public final String toString() {
            return new StringBuilder("Decision(jump=").append(jump)
                    .append(", toast=").append(toast).append(')').toString();
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Decision)) {
                return false;
            }
            Decision other = (Decision) o;
            if (jump != other.jump) {
                return false;
            }
            return toast == other.toast;
        }

        @Override
        public final int hashCode() {
            return (jump ? 1 : 0) * 31 + (toast ? 1 : 0);
        }
    }
}
