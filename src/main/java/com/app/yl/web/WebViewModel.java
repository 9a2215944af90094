/*
 * The web page screen's model: only the toolbar (title and back).
 */
package com.app.yl.web;

import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;

public class WebViewModel extends ToolbarViewModel<DataRepository> {
    public WebViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }
}
