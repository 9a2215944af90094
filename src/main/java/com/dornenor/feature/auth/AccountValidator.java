/*
 * Sorts input into email or phone and validates it, returning Error with a message or Success
 * carrying the account and a type code.
 */
package com.dornenor.feature.auth;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * 账号验证器：统一处理手机号和邮箱验证逻辑。
 */
public final class AccountValidator {

    /**
     * Exactly 11 digits beginning with 1: "13812345678" passes, "1381234567" and "23812345678"
     * fail.
     */
    public static final Regex phonePattern = new Regex("^1\\d{10}$");

    public static final Regex emailPattern = new Regex(
            "^[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$"
    );

    public static AccountValidationResult validateAccount(String rawAccount) {
        String account = ai.onnxruntime.a.l(rawAccount, "rawAccount", rawAccount);
        if (account.length() == 0) return new AccountValidationResult.Error("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u90ae\u7bb1");
        // Input that contains "@" takes the email branch with type "2"; everything else is
        // checked as a phone with type "1".
        if (StringsKt.contains(account, "@", false)) {
            String trimmed = StringsKt.trim(account).toString();
            if (!emailPattern.matches(trimmed)) return new AccountValidationResult.Error("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1\u5730\u5740");
            // Success carries account as passed, not the trimmed form that was validated.
            return new AccountValidationResult.Success(account, "2");
        }
        if (!isValidPhone(account)) return new AccountValidationResult.Error("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
        return new AccountValidationResult.Success(account, "1");
    }

    public static boolean isValidPhone(String rawPhone) {
        String phone = ai.onnxruntime.a.l(rawPhone, "rawPhone", rawPhone);
        return phonePattern.matches(phone);
    }
}
