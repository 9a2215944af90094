/*
 * Masks sensitive values in log text. redact runs the JSON-field pattern, then the query-parameter
 * pattern, handing each match to a replacement function, and finally caps the length with
 * truncate. maskMiddle keeps a few characters at each end of a single value, and maskDefault fixes
 * those counts at 3 and 2.
 */
package com.dornenor.core.security;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class LogRedactor {

    public static final LogRedactor INSTANCE = new LogRedactor();

    /**
     * Case-insensitive; group 1 is the quoted key through the value's opening quote, group 2 the
     * value (no quotes inside), group 3 the closing quote, e.g. {"Session-Id": "abc"} gives abc.
     */
    public static final Regex jsonSecretPattern = new Regex(
            "(?i)(\"(?:session[_-]?id|list[_-]?token|token|password|code|receipt|mobile|phone|contact" +
                    "|client[_-]?ip|prepayid|partnerid|nonce(?:str)?|sign|order[_-]?code" +
                    "|pay[_-]?url|headpng|app[_-]?key|crypto[_-]?secret|secret)\"" +
            "\\s*:\\s*\")([^\"]*)(\")"
    );

    /**
     * Same keys plus endpoint; the value stops at &, whitespace or a comma. The leading \b means
     * "mytoken=x" does not match, while "a=1&token=x" yields token= and x.
     */
    public static final Regex queryParamPattern = new Regex(
            "(?i)(\\b(?:session[_-]?id|list[_-]?token|token|password|code|receipt|mobile|phone|contact" +
                    "|client[_-]?ip|prepayid|partnerid|nonce(?:str)?|sign|order[_-]?code" +
                    "|pay[_-]?url|headpng|app[_-]?key|crypto[_-]?secret|secret|endpoint)=)([^&\\s,]+)"
    );

    static {
        kotlin.collections.SetsKt.setOf(new String[]{
                "session_id", "list_token", "token", "password", "code", "receipt",
                "mobile", "phone", "contact", "client_ip",
                "prepayid", "partnerid", "noncestr", "nonce_str", "nonce",
                "sign", "order_code", "pay_url", "app_key", "appkey",
                "secret", "crypto_secret"
        });
    }

    /**
     * The JSON pass runs first, so the query pass works on already replaced text.
     */
    public static String redact(int maxLength, String text) {
        if (text == null) text = "";
        String redacted = jsonSecretPattern.replace(text, MatchDecoderFull.INSTANCE);
        redacted = queryParamPattern.replace(redacted, MatchDecoderPartial.INSTANCE);
        return truncate(maxLength, redacted);
    }

    /**
     * Logs an unexpected failure as its class and redacted message (no stack, no secrets) and
     * returns that text.
     */
    public static String maskException(Throwable error) {
        String text = error.getClass().getName() + ": " + redact(160, error.getMessage());
        android.util.Log.w("LogRedactor", text);
        return text;
    }

    public static String truncate(int maxLength, String text) {
        if (text == null) text = "";
        // Only text longer than maxLength is changed; text of exactly maxLength characters comes
        // back unchanged.
        if (text.length() > maxLength) {
            return StringsKt.take(text, maxLength) + "...<truncated>";
        }
        return text;
    }

    public static String maskDefault(LogRedactor logRedactor, String value) {
        // getClass only dereferences logRedactor, so a null receiver throws NullPointerException
        // before any masking.
        logRedactor.getClass();
        return maskMiddle(3, 2, value);
    }

    public static String maskMiddle(int prefix, int suffix, String value) {
        String text = StringsKt.trim((CharSequence) (value != null ? value : "")).toString();
        if (text.length() == 0) return "";
        // With the defaults 3 and 2, any trimmed value of five characters or fewer becomes "***", so
        // short values never show their ends.
        if (text.length() <= prefix + suffix) return "***";
        return StringsKt.take(text, prefix) + "***" + StringsKt.takeLast(text, suffix);
    }
}
