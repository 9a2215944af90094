/*
 * Runs the start runner through JUnit and, after printing each failure's trace, exits with status
 * 0 when it passed and 1 otherwise.
 */
package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/* main(): runs LaunchProgram under Robolectric outside surefire (the README's start commands). */
public final class RunProgram {
    public static void main(String[] args) {
        // A value given on the command line wins; only when none is set are pre-instrumented jars
        // turned off.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = new JUnitCore().run(LaunchProgram.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
