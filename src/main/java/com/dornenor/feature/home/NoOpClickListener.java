/*
 * Click listener whose onClick ignores the click and does nothing.
 */
package com.dornenor.feature.home;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
