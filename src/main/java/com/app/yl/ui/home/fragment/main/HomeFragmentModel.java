/*
 * Fetches the remote home config and the game info through DataRepository, then passes the
 * config's parts to HomeFragment as single-fire UI events. DornenorGetNewConfig first saves the
 * config. It then fires the update check, the tab setup, the type data, the game lists and the
 * rank data, in that order, and finally requests the privacy dialog unless agreement is stored.
 * DorneNorGameInfo saves any non-empty game info. The show-data and agreement flags are read and
 * written straight through the repository.
 */
package com.app.yl.ui.home.fragment.main;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.GetAllGamePojo;
import com.app.yl.entity.response.TypesBean;
import com.app.yl.entity.response.DornenorNewConfig;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.search.SearchActvitiy;
import com.blankj.utilcode.util.ObjectUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * 首页底fragment
 */
public class HomeFragmentModel extends BaseViewModel<DataRepository> {

    /**
     * Events observed by HomeFragment; each SingleLiveEvent delivers a value to its observers
     * once.
     */
    public UIChangeObservable uc = new UIChangeObservable();

    /**
     * 注入DataRepository
     *
     * @param application
     * @param demoRepository
     */
    public HomeFragmentModel(@NonNull Application application, DataRepository demoRepository) {
        super(application, demoRepository);
        // 用户信息刷新时关闭一键登录授权页
        Messenger.getDefault().register(this, "message_refresh_userinfo",
                () -> OneKeyLoginManager.getInstance().finishAuthActivity());
    }

    public boolean getShowData(){
        return model.getShowData();
    }
    public void  saveShowData(Boolean showData){
         model.saveShowData(showData);
    }
    public void saveAgreePrivateBtn(boolean isAgree) {
        model.saveAgreePrivateBtn(isAgree);
    }

    public void DorneNorGameInfo() {
        // The request carries both the user token and the list token. An empty response is dropped
        // without saving anything.
        model.DornenorGetAllGameConfig(model.getToken(), model.getListToken())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<GetAllGamePojo>(HomeFragmentModel.this, false) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onResult(GetAllGamePojo data) {

                        if (ObjectUtils.isEmpty(data)) {
                            return;
                        }
                        model.savePackageInfoToAcc(data);

                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void DornenorGetNewConfig() {

        model.DornenorGetNewConfig()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<DornenorNewConfig>(HomeFragmentModel.this, true) {

                    @Override
                    public void onResult(DornenorNewConfig data) {
                        model.saveNewConfig(data);
                        // The update check fires before notifyAdataEvent, and the tab-setup event
                        // fires before the page data. The fragment therefore handles the update
                        // check first and binds its tabs before filling the pages.
                        uc.checkUpdateData.setValue(data);
                        uc.notifyAdataEvent.call();
                        uc.notifyHomeTypeData.setValue(data.getGame_types());
                        uc.notifyHomeListData.setValue(data.getGame_list());
                        uc.notifyRankListData.setValue(data.getRankType_list());
                        // Runs last, after all the page data has been sent.
                        sendSplashActivityFinish();
                    }
                });
    }

    private void sendSplashActivityFinish() {
        // The privacy dialog is requested only while no agreement is stored; HomeFragment stores
        // it when the user accepts.
        if (!model.getAgreePrivateBtn()) {
            uc.showUserPrivateRuleDialog.call();
        }
    }

    private void loadHistoryGameInfo() {
        addSubscribe(model.loadGameList()
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.schedulersTransformer())
                .subscribe((list) -> {
                    uc.notifyHomeListData.setValue(list);
                }));
    }


    /**
     * Command that opens SearchActvitiy when invoked.
     */
    public BindingCommand searchClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            startActivity(SearchActvitiy.class);
        }
    });

    /**
     * 监听布局下的UI通知事件，通知Fragment
     */
    public class UIChangeObservable {
        /**
         * Per-group game lists, which the fragment routes to slot 1 and up of the game page.
         */
        SingleLiveEvent<List<GameListBeanX>> notifyHomeListData = new SingleLiveEvent();
        SingleLiveEvent<List<TypesBean>> notifyHomeTypeData = new SingleLiveEvent();
        SingleLiveEvent<List<DornenorNewConfig.RankTypeListDTO>> notifyRankListData = new SingleLiveEvent();
        SingleLiveEvent<DornenorNewConfig> checkUpdateData = new SingleLiveEvent();
        /**
         * Carries no value; it only signals that the tabs can be bound to the pager.
         */
        SingleLiveEvent notifyAdataEvent = new SingleLiveEvent();
        SingleLiveEvent showUserPrivateRuleDialog = new SingleLiveEvent();

    }


}
