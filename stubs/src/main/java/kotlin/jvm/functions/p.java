/*
 * Stand-in for the Kotlin standard library's two-argument function type under the obfuscated name
 * kotlin.jvm.functions.p (the project's com.alipay.security.mobile.module.a.a.a takes one); it is
 * Function2.
 */
package kotlin.jvm.functions;

public interface p extends Function2<Object, Object, Object> {
}
