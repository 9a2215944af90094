/*
 * View model for the select-all screen that keeps no state of its own and passes the application
 * and repository straight to the toolbar base class.
 */
package com.app.yl.ui.selectall;

import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;

public class SelectAllViewModel extends ToolbarViewModel<DataRepository> {
    public SelectAllViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }
}
