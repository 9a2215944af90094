/*
 * Handles the two consent buttons on the permission screen. Declining exits the app through
 * AppManager. Agreeing stores the consent flag in the repository, opens GuideActivity and closes
 * this screen.
 */
package com.app.yl.ui.permission;

import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.guide.GuideActivity;

import me.goldze.mvvmhabit.base.AppManager;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class PermissionViewModel extends ToolbarViewModel<DataRepository> {
    public UIChangeObservable uc = new UIChangeObservable();

    public class UIChangeObservable {
    }

    public PermissionViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }
    public BindingCommand onNotAgreeClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Exits the whole app, not just this screen, so the user cannot get past consent
            // without agreeing.
            AppManager.getAppManager().AppExit();
        }
    });
    public BindingCommand onAgreeClickCommand =new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // The flag is saved before the guide starts, so consent is already recorded when the
            // next screen opens.
            model.saveAgreePrivateBtn(true);
            startActivity(GuideActivity.class);
            // Finishing this screen keeps back navigation from returning to the consent prompt.
            finish();
        }
    });
}
