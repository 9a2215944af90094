/*
 * Stand-in for kotlinx.coroutines' CancellableContinuationImpl under the obfuscated name
 * kotlinx.coroutines.i (what the project's BitmapResourceTarget and CaptureContinuation are built
 * from); it wraps the real CancellableContinuation that suspendCancellableCoroutine gives and
 * hands each call on to it.
 */
package kotlinx.coroutines;

public final class i<T> implements h<T> {

    private final CancellableContinuation<? super T> continuation;

    public i(CancellableContinuation<? super T> continuation) {
        this.continuation = continuation;
    }

    @Override
    public boolean isActive() {
        return continuation.isActive();
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }
}
