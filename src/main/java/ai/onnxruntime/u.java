/*
 * Static helpers of two kinds: small builders that append values to a caller's StringBuilder or
 * HashMap and then return or log the text, and lookups keyed by a state number from 1 to 9. The
 * lookups a, b, c and q share one numbering, so a value from _values() can be passed to each of
 * them to get a long message, a progress percentage, a short label and a constant-style name. The
 * helpers g, i, j, n and o change the builder they are given before reading it, so the caller's
 * builder keeps the appended text afterwards.
 */
package ai.onnxruntime;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.mbridge.msdk.foundation.tools.ag;

import java.util.HashMap;
import java.util.List;

public final class u {

    public static com.mbridge.msdk.foundation.same.report.s f(String vpnConfigPath) {
        // Passes the string to the nested builder class a and returns whatever its a() call
        // builds.
        return new com.mbridge.msdk.foundation.same.report.s.a(vpnConfigPath)
                .a();
    }

    public static String g(int code, StringBuilder stringBuilder) {
        // Appends the code as lowercase hex with no padding, so 255 adds "ff" and -1 adds
        // "ffffffff".
        stringBuilder.append(Integer.toHexString(code));
        return stringBuilder.toString();
    }

    public static String h(String left, Fragment fragment, String right) {
        return new StringBuilder(left).append(fragment).append(right).toString();
    }

    public static String i(StringBuilder stringBuilder, int value, char suffix) {
        stringBuilder.append(value);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    public static String j(StringBuilder stringBuilder, String part1, String part2) {
        stringBuilder.append(part1);
        stringBuilder.append(part2);
        return stringBuilder.toString();
    }

    public static void k(
            int value1, HashMap map, String key1, int value2, String key2,
            int value3, String key3, int value4, String key4) {
        // The values are autoboxed to Integer and put in this order, so if two keys are equal the
        // later value wins; with key1 equal to key4, value4 is kept.
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }

    public static void l(String message, int code, String tag) {
        // The code is appended in decimal, so a message "err=" with code 404 logs "err=404" at
        // warning level.
        Log.w(tag, new StringBuilder(message).append(code).toString());
    }

    public static void m(String message, String extra, String tag) {
        // Builds the same concatenation as l but hands it to ag.b instead of Log.
        ag.b(tag, new StringBuilder(message).append(extra).toString());
    }

    public static void n(StringBuilder stringBuilder, long value, String suffix, String tag) {
        stringBuilder.append(value);
        stringBuilder.append(suffix);
        // The builder still holds the value and suffix after logging, so reusing it repeats this
        // text.
        Log.i(tag, stringBuilder.toString());
    }

    public static void o(StringBuilder stringBuilder, String part, String tag) {
        stringBuilder.append(part);
        Log.i(tag, stringBuilder.toString());
    }

    // All nine connection states (1..9)
    public static int[] _values() {
        return com.bumptech.glide.i.b(9);
    }

    public static String a(int state) {
        // Each state from 1 to 9 has its own long message; any other number falls through to throw
        // null.
        if (state == 1) return "\u9009\u62e9\u533a\u670d\u548c\u6a21\u5f0f\u540e\u5f00\u59cb";
        if (state == 2) return "\u6b63\u5728\u68c0\u67e5\u7ebf\u8def";
        if (state == 3) return "\u6b63\u5728\u8fde\u63a5\u52a0\u901f\u8282\u70b9";
        if (state == 4) return "\u6b63\u5728\u51c6\u5907\u52a0\u901f\u73af\u5883";
        if (state == 5) return "\u6b63\u5728\u4f18\u5316\u7f51\u7edc\u7ebf\u8def";
        if (state == 6) return "\u6b63\u5728\u5efa\u7acb\u52a0\u901f\u8fde\u63a5";
        if (state == 7) return "\u7f51\u7edc\u52a0\u901f\u5df2\u5f00\u542f";
        if (state == 8) return "\u6b63\u5728\u5173\u95ed\u52a0\u901f";
        if (state == 9) return "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u5207\u6362\u533a\u670d\u6216\u7a0d\u540e\u91cd\u8bd5";
        // throw null raises a NullPointerException, so out-of-range states fail instead of getting
        // a default.
        throw null;
    }

    // Progress percentage shown for each state
    public static int b(int state) {
        // The values rise from 0 at state 1 to 100 at state 7, then drop to 35 for state 8 and 0
        // for state 9, so progress does not grow with the state number.
        if (state == 1) return 0;
        if (state == 2) return 8;
        if (state == 3) return 20;
        if (state == 4) return 40;
        if (state == 5) return 60;
        if (state == 6) return 82;
        if (state == 7) return 100;
        if (state == 8) return 35;
        if (state == 9) return 0;
        throw null;
    }

    public static String c(int state) {
        // States 2 and 3 share one label and so do 5 and 6; an unknown state throws like a.
        if (state == 1) return "\u51c6\u5907\u52a0\u901f";
        if (state == 2) return "\u6b63\u5728\u8fde\u63a5";
        if (state == 3) return "\u6b63\u5728\u8fde\u63a5";
        if (state == 4) return "\u6b63\u5728\u51c6\u5907";
        if (state == 5) return "\u6b63\u5728\u4f18\u5316\u7ebf\u8def";
        if (state == 6) return "\u6b63\u5728\u4f18\u5316\u7ebf\u8def";
        if (state == 7) return "\u52a0\u901f\u5df2\u5f00\u542f";
        if (state == 8) return "\u6b63\u5728\u505c\u6b62";
        if (state == 9) return "\u8fde\u63a5\u5931\u8d25";
        throw null;
    }

    public static double d(double a, double b, double c) {
        // With a=2, b=3, c=3 the result is sqrt(9) = 3.0; if a*b + c is negative the result is
        // NaN.
        return Math.sqrt(a * b + c);
    }

    public static int e(List vpnConfig, int base, int multiplier) {
        // Int arithmetic wraps on overflow; hash 1, base 31, multiplier 31 gives (1+31)*31 = 992.
        // A null list throws.
        return (vpnConfig.hashCode() + base) * multiplier;
    }

    public static String p(int phase) {
        if (phase == 1) return "INITIALIZE";
        if (phase == 2) return "SWITCH_TO_SOURCE_SERVICE";
        if (phase == 3) return "DECODE_DATA";
        // Unlike a, b and c, an unknown phase returns the text "null" instead of throwing.
        return "null";
    }

    public static String q(int state) {
        // The names follow the same numbering as a, b and c, but an out-of-range state returns the
        // text "null".
        if (state == 1) return "IDLE";
        if (state == 2) return "CHECKING";
        if (state == 3) return "CONNECT_SERVER";
        if (state == 4) return "PREPARE_PERMISSION";
        if (state == 5) return "START_VPN";
        if (state == 6) return "BUILD_TUNNEL";
        if (state == 7) return "READY";
        if (state == 8) return "STOPPING";
        if (state == 9) return "FAILED";
        return "null";
    }
}
