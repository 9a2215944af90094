/*
 * On a click in the one-key login UI, runs the helper's onSuccess action and then releases the
 * helper, in that order.
 */
package com.dornenor.feature.auth;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public final class OneClickLoginListener implements ShanYanCustomInterface {

    public final OneKeyLoginHelper helper;

    public OneClickLoginListener(OneKeyLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(Context context, View view) {
        OneKeyLoginHelper h = this.helper;
        h.onSuccess.invoke();
        h.release();
    }
}
