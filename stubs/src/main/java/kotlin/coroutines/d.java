/*
 * Stand-in for the Kotlin standard library's continuation type under the obfuscated name
 * kotlin.coroutines.d (an array element type in the project's com.alipay.security.mobile.module.a.a.a);
 * it is Continuation.
 */
package kotlin.coroutines;

public interface d extends Continuation<Object> {
}
