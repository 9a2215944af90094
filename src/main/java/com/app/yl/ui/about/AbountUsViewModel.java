/*
 * Backs the about screen. It exposes the app version, prefixed with "v", and a fixed title for
 * data binding. Its two commands each open WebActivity, passing the address of either a terms page
 * or a privacy-protocol page in a "url" extra.
 */
package com.app.yl.ui.about;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.app.yl.data.DataRepository;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.AppUtils;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class AbountUsViewModel extends ToolbarViewModel<DataRepository> {
    public ObservableField<String> versionName = new ObservableField<>("v"+ AppUtils.getAppVersionName());
    public ObservableField<String> title = new ObservableField<>("示例应用");

    public AbountUsViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    /**
     * The address travels in the bundle under the "url" key, and the privacy command below uses
     * the same key.
     */
    public BindingCommand userServiceClickCommand = new BindingCommand(() -> {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.app.example/index/termMobile");
        startActivity(WebActivity.class, bundle);


    });
    public BindingCommand privateRuleClickCommand = new BindingCommand(() -> {

        Bundle bundle = new Bundle();
        bundle.putString("url", "https://www.app.example/index/protocol");
        startActivity(WebActivity.class, bundle);

    });
}
