/*
 * Stand-in for Firebase's component factory under the obfuscated name
 * com.google.firebase.components.d (the project's com.alipay.security.mobile.module.a.a.a
 * implements it): f(container) builds the component from the container.
 */
package com.google.firebase.components;

public interface d {
    Object f(s container);
}
