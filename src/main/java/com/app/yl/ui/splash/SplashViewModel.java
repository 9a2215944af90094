/*
 * Splash-screen view model that fetches the remote config on each initModelRequest call and
 * publishes its operating-ad list through a single-shot event. It also reports from the repository
 * whether this is the first install. An empty config is ignored, so observers receive nothing
 * rather than an empty value.
 */
package com.app.yl.ui.splash;

import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.DornenorNewConfig;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

public class SplashViewModel extends BaseViewModel<DataRepository> {
    public UIChangeObservable uc = new UIChangeObservable();

    public SplashViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    public void initModelRequest(){
        model.getNewConfig().compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).subscribe(dornenorNewConfig -> {
                    if(ObjectUtils.isEmpty(dornenorNewConfig)){
                        return;
                    }
                        uc.onSplashTagInit.setValue(dornenorNewConfig.getOperateAdList());
        }, throwable -> {
                    // A failed request publishes nothing, like an empty response.
        });
    }

    public boolean isFirstInstall(){
        return model.isFirstInstall();
    }


    public class UIChangeObservable {
        /**
         * Package-private so code in this package can observe it. The value is the ad list taken
         * straight from the config, with no emptiness check of its own.
         */
        SingleLiveEvent<List<DornenorNewConfig.AdDTO>> onSplashTagInit = new SingleLiveEvent<>();
    }
}
