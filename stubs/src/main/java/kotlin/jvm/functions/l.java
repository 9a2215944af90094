/*
 * Stand-in for the Kotlin standard library's one-argument function type under the obfuscated name
 * kotlin.jvm.functions.l (the project's ServiceTicketTask casts to it); it is Function1.
 */
package kotlin.jvm.functions;

public interface l extends Function1<Object, Object> {
}
