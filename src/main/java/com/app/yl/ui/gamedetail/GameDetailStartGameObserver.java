/*
 * Shows a confirmation dialog each time the view model emits a game to start, and on confirmation
 * launches that game through its package's launch intent.
 */
package com.app.yl.ui.gamedetail;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.lifecycle.Observer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.yl.entity.response.DornenorGetGameInfoBean;

class GameDetailStartGameObserver implements Observer<DornenorGetGameInfoBean.GameInfoBean> {


    /**
     * Host activity, used both to build the dialog and to reach the package manager.
     */
    private final GameDetailActivity activity;

    GameDetailStartGameObserver(GameDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onChanged(DornenorGetGameInfoBean.GameInfoBean gameInfoBean) {
        new MaterialDialog.Builder(activity)
                .title("提示")
                .content("您确定要启动" + gameInfoBean.getName() + "?")
                .positiveText("确定")
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    PackageManager packageManager = activity.getApplicationContext().getPackageManager();
                    Intent intent = packageManager.
                            getLaunchIntentForPackage(gameInfoBean.getProcess_list().get(0));
                    if (!(intent == null)) {
                        activity.getApplicationContext().
                                startActivity(intent);
                    }
                })
                .build()
                .show();
    }
}
