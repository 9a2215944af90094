/*
 * Stand-in for kotlinx.coroutines' CancellableContinuation under the obfuscated name
 * kotlinx.coroutines.h (a field type in the project's BitmapResourceTarget and
 * CaptureContinuation), with the two members they call.
 */
package kotlinx.coroutines;

public interface h<T> {

    boolean isActive();

    /** Resumes the waiting coroutine with {@code result} (a value, or null). */
    void resumeWith(Object result);
}
