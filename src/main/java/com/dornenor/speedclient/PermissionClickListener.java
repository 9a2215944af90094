/*
 * Ignores which view was clicked and calls ActivityStack.finishAll.
 */
package com.dornenor.speedclient;

import android.view.View;

import com.dornenor.core.util.ActivityStack;

public final class PermissionClickListener implements View.OnClickListener {
    public final void onClick(View view) {
        ActivityStack.finishAll();
    }
}
