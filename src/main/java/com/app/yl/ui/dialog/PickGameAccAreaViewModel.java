/*
 * Holds no state or logic of its own; it only hands the application and DataRepository to
 * BaseViewModel.
 */
package com.app.yl.ui.dialog;

import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class PickGameAccAreaViewModel extends BaseViewModel<DataRepository> {
        public PickGameAccAreaViewModel(@NonNull Application application, DataRepository repository) {
                super(application, repository);
        }
}
