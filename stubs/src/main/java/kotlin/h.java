/*
 * Stand-in for the Kotlin standard library's Result helpers under the obfuscated name kotlin.h
 * (the project's ActivityStack, BitmapResourceTarget and PendingSlotPreferences use them): the
 * nested class a is a failed result (what runCatching holds after a throw), and h.a(result) is
 * exceptionOrNull.
 */
package kotlin;

public final class h {

    private h() {
    }

    /** The throwable a failed result holds, or null for a success value. */
    public static Throwable a(Object result) {
        return result instanceof a ? ((a) result).exception : null;
    }

    /** A failed result. */
    public static final class a {

        /** The throwable the failed call raised. */
        public final Throwable exception;

        public a(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ")";
        }
    }
}
