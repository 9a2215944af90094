/*
 * Stand-in for Kotlin standard library string functions under the obfuscated name kotlin.text.o
 * (the project's GameTextUtils calls them); each hands on to StringsKt: X = startsWith,
 * R = isBlank, Q = equals.
 */
package kotlin.text;

public final class o {

    private o() {
    }

    public static boolean X(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean R(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean Q(String first, String second) {
        return StringsKt.equals(first, second, false);
    }
}
