/*
 * Declares adding and removing callbacks that each receive an Integer and return Unit.
 */
package com.dornenor.core.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IntListenerRegistry {
    void removeListener(Function1<? super Integer, Unit> listener);
    void addListener(Function1<? super Integer, Unit> listener);
}
