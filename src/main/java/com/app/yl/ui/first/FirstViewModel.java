/*
 * Passes each launch-routing query and update straight through to DataRepository: the install
 * flag, the privacy agreement flag, and the saved version code. It keeps no state of its own.
 */
package com.app.yl.ui.first;

import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class FirstViewModel extends BaseViewModel<DataRepository> {
    public FirstViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    public  boolean isFirstInstall() {
        return model.isFirstInstall();
    }


    public boolean getAgreePrivateBtn() {
        return model.getAgreePrivateBtn();
    }
    public  int getVersionCode() {
       return model.getVersionCode();
    }
    public void saveVersionCode(int versionCode) {
        model.saveVersionCode(versionCode);
    }

    /**
     * Called by FirstActivity only when the installed version code exceeds the saved one.
     */
    public void clearAllData() {
        model.clearAllData();
    }
}
