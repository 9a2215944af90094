/*
 * Stand-in for Firebase's component container under the obfuscated name
 * com.google.firebase.components.s: j(type) gives the component registered for a type.
 */
package com.google.firebase.components;

public interface s {
    Object j(Class<?> type);
}
