/*
 * The project's own string-building helper under a library package name (the build outlined it
 * here): PackageCache.toString writes its name between '<' and '>' through it.
 */
package ai.onnxruntime;

public final class q {
    private q() {}

    /** Appends [text] and then [last] to [builder] and returns the whole string. */
    public static String d(StringBuilder builder, String text, char last) {
        return builder.append(text).append(last).toString();
    }
}
