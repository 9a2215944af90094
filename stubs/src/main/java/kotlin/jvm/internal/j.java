/*
 * Stand-in for the Kotlin standard library's null-check helper class under the obfuscated name
 * kotlin.jvm.internal.j that the project's ai.onnxruntime.a calls (the published stdlib holds no
 * such name). i builds the message for a null parameter, k drops the helper's own frames from a
 * throwable's stack trace, f checks a parameter through the stdlib's Intrinsics.
 */
package kotlin.jvm.internal;

import java.util.ArrayList;
import java.util.List;

public final class j {

    private j() {
    }

    /** The message of the exception thrown for the null parameter {@code name}. */
    public static String i(String name) {
        return "Parameter specified as non-null is null: parameter " + name;
    }

    /** Removes the stack frames of class {@code className} from {@code throwable} and returns it. */
    public static <T extends Throwable> T k(String className, T throwable) {
        StackTraceElement[] frames = throwable.getStackTrace();
        List<StackTraceElement> kept = new ArrayList<>();
        for (StackTraceElement frame : frames) {
            if (!className.equals(frame.getClassName())) {
                kept.add(frame);
            }
        }
        throwable.setStackTrace(kept.toArray(new StackTraceElement[0]));
        return throwable;
    }

    /** Throws when the parameter {@code name} holds null. */
    public static void f(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
