/*
 * Declares adding and removing UiEventListener instances; storage and dispatch are left to
 * implementations.
 */
package com.dornenor.core.ui;

public interface UiEventListenerRegistry {
    void addListener(UiEventListener listener);
    void removeListener(UiEventListener listener);
}
