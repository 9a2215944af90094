/*
 * Mutable holder pairing a dialog dismiss listener with a no-argument dismiss action; both start
 * null.
 */
package com.dornenor.core.ui;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogHolder {
    public DialogInterface.OnDismissListener dismissListener;
    public Function0<Unit> dismissAction;
}
