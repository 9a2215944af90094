/*
 * Stand-in for kotlinx.coroutines' Dispatchers under the obfuscated name kotlinx.coroutines.o0
 * (the project's AccelerationFeedbackActivity builds its submit scope on o0.b_3); b_3 is the
 * dispatcher for blocking network work, Dispatchers.IO.
 */
package kotlinx.coroutines;

public final class o0 {

    /** Dispatchers.IO. */
    public static final CoroutineDispatcher b_3 = Dispatchers.getIO();

    private o0() {
    }
}
