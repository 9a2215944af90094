/*
 * Stand-in for the Kotlin standard library's Regex under the obfuscated name kotlin.text.f (the
 * project's GameTextUtils builds one and reads its java.util.regex.Pattern b_3); hands on to Regex.
 */
package kotlin.text;

import java.util.regex.Pattern;

public final class f {

    /** The compiled pattern. */
    public final Pattern b_3;

    public f(String pattern) {
        this.b_3 = new Regex(pattern).toPattern();
    }
}
