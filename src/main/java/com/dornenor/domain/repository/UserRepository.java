/*
 * Account operations in Kotlin suspend form, each taking a Continuation last and returning Object;
 * login's continuation is untyped, the others resolve to CallResult of Boolean or User.
 */
package com.dornenor.domain.repository;

import com.dornenor.core.result.CallResult;
import com.dornenor.domain.model.User;

import kotlin.coroutines.Continuation;

public interface UserRepository {
    Object login(String account, String password, String sessionId, String channel, Continuation cont);
    Object isAccountRegistered(String account, Continuation<? super CallResult<Boolean>> cont);
    Object changePassword(String token, String oldPassword, String newPassword, String updateType, Continuation<? super CallResult<Boolean>> cont);
    Object fetchUser(String token, Continuation<? super CallResult<User>> cont);
}
