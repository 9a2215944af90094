/*
 * Declares account operations in Kotlin suspending-function form: each method takes a Continuation
 * last and returns Object, and fetchProfile, bindPhone and logout deliver a Result.
 */
package com.dornenor.domain.repository;

import com.dornenor.core.result.Result;
import com.dornenor.domain.model.User;

import kotlin.coroutines.Continuation;

public interface AccountRepository {

    public abstract Object fetchProfile(String sessionId, Continuation<? super Result<User>> continuation);

    public abstract Object bindPhone(String sessionId, String phone, String key, String code, Continuation<? super Result<Boolean>> continuation);

    public abstract Object logout(String sessionId, Continuation<? super Result<Boolean>> continuation);

    /**
     * The Continuation here is raw, so no result type is declared.
     */
    public abstract Object register(String phone, String account, String password, String referralCode, Continuation continuation);
}
