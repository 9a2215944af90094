/*
 * Backs the guide screen: a click command fires the requestPersmission event, which GuideActivity
 * answers with a permission request. After that, toHomeActivity records the first-install flag,
 * opens HomeActivity and finishes the guide.
 */
package com.app.yl.ui.guide;

import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.home.HomeActivity;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

/**
 * 描述：引导页数据视图
 */
public class GuideViewModel extends ToolbarViewModel<DataRepository> {

    public GuideViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }


    public BindingCommand onGuideSuccessClickCommand = new BindingCommand<>(this::clickCommavnd);

    public UIChangeObservable uc = new UIChangeObservable();
    //封装一个界面发生改变的观察者
    public class UIChangeObservable {
        //请求权限事件

        public SingleLiveEvent requestPersmission = new SingleLiveEvent<>();
    }

    /**
     * Emits the event with no payload to the observer registered in
     * GuideActivity.initViewObservable.
     */
    private void clickCommavnd(){
        uc.requestPersmission.call();
    }

    void toHomeActivity() {
        //已经引导过第一次就记录一下
        model.setFirstInstall(true);
        startActivity(HomeActivity.class);
        // Closes the guide so that back from the home screen does not return to it.
        finish();
    }
}
