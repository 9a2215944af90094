/*
 * Stand-in for Kotlin standard library string functions under the obfuscated name kotlin.text.s
 * (the project's GameTextUtils, AccountValidator and LogRedactor call them); each hands on to
 * StringsKt: B0 = trim, Y = contains.
 */
package kotlin.text;

public final class s {

    private s() {
    }

    public static CharSequence B0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean Y(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
