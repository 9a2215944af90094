/*
 * Serves HomeActivity: it turns bus messages into single-shot UI events for switching tabs, holds
 * the bottom-navigation visibility and copies the IP database. It also checks stored acceleration
 * data and forwards messages to a bound service Messenger. hasAccData feeds the bus: a non-empty
 * stored list sends "change_to_acc_fragment", which the constructor's handler turns into
 * uc.toAccFragment for the activity to observe.
 */
package com.app.yl.ui.home;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableInt;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.vo.ServiceMessageVo;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.utils.AppUtil;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

public class HomeViewModel extends ToolbarViewModel<DataRepository> {
    //让首页导航显示或隐藏
    public ObservableInt bottomNaviVisible = new ObservableInt(View.GONE);

    public HomeViewModel(@NonNull Application application, DataRepository repository) {
        // The mvvmhabit bus Messenger is written with its full name because the imported
        // android.os.Messenger is used for the service link; each handler below relays one bus
        // token.
        super(application, repository);
        //注册一个监听事件，再另一个界面发送再次消息，用于接收
        //显示底部导航
        me.goldze.mvvmhabit.bus.Messenger.getDefault().register(this, "splash_finish", () -> bottomNaviVisible.set(View.VISIBLE));

        //显示首页
        me.goldze.mvvmhabit.bus.Messenger.getDefault().register(this, "change_to_home_fragment", new BindingAction() {
            @Override
            public void call() {
                uc.toHomeFragment.call();
            }
        });
        me.goldze.mvvmhabit.bus.Messenger.getDefault().register(this, "change_to_acc_fragment", new BindingAction() {
            @Override
            public void call() {
                uc.toAccFragment.call();
            }
        });


    }

    public UIChangeObservable uc = new UIChangeObservable();

    @Override
    public void onStart() {
        super.onStart();
    }

    //封装一个界面发生改变的观察者
    public class UIChangeObservable {
        //进入首页事件
        public SingleLiveEvent toHomeFragment = new SingleLiveEvent<>();
        public SingleLiveEvent toAccFragment = new SingleLiveEvent<>();

    }

    public void initIpDb(Context context) {
        // A new thread does the copy so the caller is not blocked; nothing reports when it
        // finishes.
        new Thread() {
            @Override
            public void run() {
                super.run();
                AppUtil.copyAssetAndWrite(context, "ip2region.db");
            }
        }.start();
    }

    public void hasAccData() {
        addSubscribe(model.queryAccGameVoList().compose(RxUtils.exceptionTransformer()).compose(RxUtils.schedulersTransformer()).subscribe(accGameVoList -> {
            // ObjectUtils.isNotEmpty is false for null and for an empty list, so only stored
            // entries switch tabs.
            if (ObjectUtils.isNotEmpty(accGameVoList)) {
                me.goldze.mvvmhabit.bus.Messenger.getDefault().sendNoMsg("change_to_acc_fragment");//如果有加速列表数据则跳到加速列表界面
            }
        }));
    }


    public String getToken() {
        return model.getToken();
    }

    public String getGameId() {
        return model.getGlobalAccGameId();
    }


    public void setmService(Messenger mService) {
        this.mService = mService;
    }


    public Messenger getmService() {
        return mService;
    }

    /**
     * Messenger for the bound service; it stays null until setmService is called, and
     * sendMessageToServer drops messages while it is null.
     */
    private Messenger mService;

    public void saveClearListToken() {
        // Stores an empty string as the list token.
        model.saveListToken("");
    }

    /**
     * The message carries what and the bundle as obj from messageVo; a RemoteException, such as
     * when the service's process has died, is only printed.
     */
    public void sendMessageToServer(ServiceMessageVo messageVo) {
        // 创建Message对象msgToService
        Message msgToService = Message.obtain(null, messageVo.getWhat(), messageVo.getBundle());
        if (mService == null) {
            return;
        }
        try {
            // 发送Message
            mService.send(msgToService);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
