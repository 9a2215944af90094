/*
 * Carries the outcome of account form validation: either a normalized account with its type, or an
 * error message.
 */
package com.dornenor.feature.auth

/**
 * Validation outcome for the account login form.
 */
sealed class AccountValidationResult {
    data class Success(val account: String, val accountType: String) : AccountValidationResult()
    data class Error(val message: String) : AccountValidationResult()
}
