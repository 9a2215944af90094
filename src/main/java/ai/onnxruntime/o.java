/*
 * The project's own string-building helper under a library package name (the build outlined it
 * here): GameTextUtils.buildSpeedSummary joins the intro page's summary sentences through it.
 */
package ai.onnxruntime;

public final class o {
    private o() {}

    /** Joins the four parts in order. */
    public static String f(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }
}
