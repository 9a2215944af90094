/*
 * Stand-in for Kotlin standard library string functions under the obfuscated name kotlin.text.u
 * (the project's LogRedactor calls them, count first); each hands on to StringsKt:
 * G0 = take, H0 = takeLast.
 */
package kotlin.text;

public final class u {

    private u() {
    }

    public static String G0(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String H0(int count, String text) {
        return StringsKt.takeLast(text, count);
    }
}
