/*
 * Runs a game detail screen. It loads the game's info and its stored acceleration record, then
 * starts or stops the connection through the repository and hands service start/stop and dialogs
 * to the view through the one-shot events in uc. A press goes accOnClickCommand →
 * DornenorConnectServer → doDorneNorConnectSeverAndStartAccAction → doConnectActionOnResultSuccess
 * → doSaveAccStatusSync → startVpnServerEvent. Status notices from Messenger update the shared
 * vpnstatus, and progressRuning moves perNumber up or down until it hits 100 or 0.
 * initVpnViewAfterAction then settles the button from vpnstatus and isReceive.
 * dornenorGetGameInfoById must run first, because it sets id, which the notice filter, the saves
 * and the press handler all rely on.
 */
package com.app.yl.ui.gamedetail;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.DornenorConnectResponse;
import com.app.yl.entity.response.DornenorGetGameInfoBean;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.AccType;
import com.app.yl.eums.VPNStatus;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.utils.AppUtil;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dornenor.ylsdk.CProxClient;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

public class GameDetailViewModel extends ToolbarViewModel<DataRepository> {
    public ObservableField<String> url = new ObservableField<>();
    public ObservableField<String> webkitTitle = new ObservableField<>();
    /**
     * The label also works as a mode flag: accOnClickCommand compares it with "打开游戏" to decide
     * between launching the game and starting acceleration, so that exact text must stay in sync
     * with the branches that set it.
     */
    public ObservableField<String> accBtnText = new ObservableField<>("立即加速");
    public ObservableField<String> accModelText = new ObservableField<>(AccType.INTERIJ.getMessage());
    /**
     * Stays true unless the game has no tunnel servers. setNoInterShouldDefaultAutoMode sets it to
     * false, and then initGameStatus no longer restores the stored method over the forced AUTO
     * mode.
     */
    public ObservableField<Boolean> accModeChange = new ObservableField<>(true);
    /**
     * The stop button is shown after a success or after a stop that was never confirmed, and
     * hidden after a confirmed stop or a disconnect request.
     */
    public ObservableInt natureBtnVisible = new ObservableInt(View.GONE);
    public ObservableField<String> natureBtnText = new ObservableField<>("停止加速");
    public ObservableField<String> opiText = new ObservableField<>("0");
    public ObservableInt webkitTitleVisible = new ObservableInt(View.GONE);
    public UIChangeObservable uc = new UIChangeObservable();
    Handler indicatorHandler = null;
    private boolean isDestroy = false;
    /**
     * Milliseconds between delay readings while the status stays SUCCESS.
     */
    private int delayScduleTime = 3000;
    /**
     * Holds a VPNStatus code. It is written both from AsyncTask background threads
     * (doSaveAccStatusSync) and from the main thread, so it is an AtomicInteger.
     */
    AtomicInteger vpnstatus = new AtomicInteger(VPNStatus.NO_INIT.getCode());
    /**
     * Progress percent from 0 to 100 shown on the button. progressRuning counts it up while
     * ACC_ING/SUCCESS and down while STOP_WAIT/FAIL/STOP_SUCCESS.
     */
    int perNumber = 0;
    int maxPercent = 100;
    /**
     * While ACC_ING, each step above 80 and below 95 waits about 3 s, and each step above 95 waits
     * about 6 s, so the bar crawls near the top while waiting for a notice.
     */
    int slowPercent = 80;
    int stopPercent = 95;
    /**
     * While STOP_WAIT the count goes down. Steps between 10 and 30 (exclusive) wait about 1 s, and
     * steps below 10 wait about 2 s.
     */
    int stopSlowPercent = 30;
    int stopStopPercent = 10;
    /**
     * True once a status notice has arrived for the current run. It is cleared when a run ends and
     * on each press, and initVpnViewAfterAction uses it to tell a confirmed ACC_ING/STOP_WAIT from
     * one that simply ran out of progress.
     */
    public boolean isReceive = false;
    public int accType = AccType.INTERIJ.getCode();
    /**
     * True while progressRuning has a step queued. The notice handler only redraws directly when
     * this is false; otherwise the running loop picks up the new vpnstatus on its next tick.
     */
    public boolean isHandlerRuning = false;
    Runnable progressRuning = new Runnable() {
        @Override
        public void run() {
            if (isDestroy) {
                return;
            }

            // Values outside 0..100 end the loop without touching the UI.
            if (perNumber > maxPercent || perNumber < 0) {
                return;
            }

            // Any other status (such as WAIT or NETWORK_RETRY) leaves perNumber unchanged, but the
            // step below still reschedules.
            if (vpnstatus.get() == VPNStatus.ACC_ING.getCode() || vpnstatus.get() == VPNStatus.SUCCESS.getCode()) {
                perNumber++;
            } else if (vpnstatus.get() == VPNStatus.STOP_WAIT.getCode() || vpnstatus.get() == VPNStatus.FAIL.getCode() || vpnstatus.get() == VPNStatus.STOP_SUCCESS.getCode()) {
                perNumber--;
            }

            // Trace for ACC_ING from 0: values 1..80 wait 10 ms; 81..94 wait 3010 ms; 95 waits 10
            // ms because it matches neither strict bound; 96..99 wait 6010 ms. Reaching 100 with
            // no success notice therefore takes about 14×3.01 + 4×6.01 ≈ 67 s.
            int delay = 10;
            if (vpnstatus.get() == VPNStatus.ACC_ING.getCode()) {
                if (perNumber > slowPercent && perNumber < stopPercent) {
                    delay = 3000 + 10;
                } else if (perNumber > stopPercent) {
                    delay = 6000 + 10;
                }
            } else if (vpnstatus.get() == VPNStatus.STOP_WAIT.getCode()) {
                // Trace for STOP_WAIT from 100: down to 30 at 10 ms; 29..11 at 1010 ms; 10 at 10
                // ms; 9..1 at 2010 ms. Reaching 0 takes about 19×1.01 + 9×2.01 ≈ 38 s.
                if (perNumber > stopStopPercent && perNumber < stopSlowPercent) {
                    delay = 1000 + 10;
                } else if (perNumber < stopStopPercent) {
                    delay = 2000 + 10;
                }
            }

            accBtnText.set("正在执行（" + perNumber + "%)");
            // Reaching 100 stamps accTimeGameVo with the current time, which hasAccRunnable then
            // uses as the start of the elapsed-time label.
            if (perNumber >= maxPercent) {
                accTimeGameVo.setTimestamp(System.currentTimeMillis());
                initVpnViewAfterAction();
                isReceive = false;
            } else if (perNumber == 0) {
                initVpnViewAfterAction();
                isReceive = false;
            } else {
                // The loop only continues through indicatorHandler, which postStartAccMessage
                // creates before the first post.
                if (indicatorHandler != null) {
                    isHandlerRuning = true;
                    indicatorHandler.postDelayed(progressRuning, delay);
                }
            }
        }
    };

    public GameDetailViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        // The message carries only a game id. The new status itself is read from the repository
        // inside the handler.
        Messenger.getDefault().register(this, "message_refresh_vpn_status", String.class, new BindingConsumer<String>() {
            @Override
            public void call(String id) {
                // Notifications that arrive before dornenorGetGameInfoById has set id are dropped.
                if (GameDetailViewModel.this.id == null) {
                    return;
                }

                // An empty id in the notice applies to whatever game is shown. A non-empty id must
                // match this screen's game.
                if (!ObjectUtils.isEmpty(id) && !GameDetailViewModel.this.id.equals(id)) {
                    return;
                }

                // Reading the stored status, setting vpnstatus and raising isReceive happen as one
                // step under this view model's lock.
                synchronized (GameDetailViewModel.this) {
                    Integer status = repository.getVpnStatus();
                    vpnstatus.set(status);
                    //接收到通知
                    isReceive = true;
                    // When no loop is running, the UI is redrawn from the new status. That can
                    // start a new progress run from 0 (ACC_ING) or 100 (STOP_WAIT/FAIL).
                    if (!isHandlerRuning) {
                        LogUtils.i("游戏详情收到通知,并开始绘制UI,status:" + VPNStatus.valueOf(status));
                        if (accTimeGameVo == null) {
                            return;
                        }
                        initVpnAccStatus(accTimeGameVo, status);
                    }
                }
            }
        });

        Messenger.getDefault().register(this, "message_refresh_acc_timegame_vo", AccTimeGameVo.class, new BindingConsumer<AccTimeGameVo>() {
            @Override
            public void call(AccTimeGameVo accTimeGameVo) {
                // No id check is made, so the latest broadcast record becomes the one whose
                // timestamp the timer and the progress loop use.
                GameDetailViewModel.this.accTimeGameVo = accTimeGameVo;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Called when progressRuning reaches 100 or 0, and picks the final UI from vpnstatus and
     * isReceive. Example: ACC_ING with no notice at 100 gives a failure. Status is saved as FAIL
     * and doStopAction counts from 100 down to 0. At 0 the FAIL branch runs again, but with
     * perNumber 0 and isReceive false it only resets the label.
     */
    public void initVpnViewAfterAction() {
        opiText.set("0");
        if (vpnstatus.get() == VPNStatus.SUCCESS.getCode()) {
            perNumber = 100;
            opiText.set("100");
            ToastUtils.showShort("加速成功");
            // Starts the 3 s delay polling and the 1 s elapsed-time ticker. Both stop by
            // themselves once the status leaves SUCCESS.
            doInitDelayHandle();
            doinitHasAccTimeHandle();
            accBtnText.set("打开游戏");
            natureBtnVisible.set(View.VISIBLE);
        } else if ((vpnstatus.get() == VPNStatus.ACC_ING.getCode() && isReceive == false) || vpnstatus.get() == VPNStatus.FAIL.getCode()) {
            // A countdown that ends at 0 with no new notice finishes the failure instead of
            // starting another one.
            if (perNumber != 0 || isReceive) {
                ToastUtils.showShort("加速失败");
                setAndSaveVpnStatus(VPNStatus.FAIL.getCode());
                doStopAction();
            } else {
                accBtnText.set("立即加速");
            }
        } else if (vpnstatus.get() == VPNStatus.STOP_WAIT.getCode() && isReceive == false) {
            perNumber = 100;
            ToastUtils.showShort("停止加速失败");
            accBtnText.set("打开游戏");
            natureBtnVisible.set(View.VISIBLE);
        } else if (vpnstatus.get() == VPNStatus.STOP_SUCCESS.getCode()) {
            ToastUtils.showShort("停止加速成功");
            accBtnText.set("立即加速");
            // Stored as WAIT, one of the states from which accOnClickCommand will start again.
            setAndSaveVpnStatus(VPNStatus.WAIT.getCode());
            natureBtnVisible.set(View.GONE);
        }
        // Runs after every branch, so the button is re-enabled and the next notice redraws
        // directly instead of waiting for a loop tick.
        uc.setAccBtnStatus.setValue(true);
        isHandlerRuning = false;
    }

    /**
     * Needs gameInfoBean to be loaded. It returns the first process name, or null when the list is
     * empty.
     */
    public String getApkProcess() {
        ArrayList<String> process_list = gameInfoBean.getProcess_list();
        if (process_list.isEmpty()) {
            return null;
        }
        return process_list.get(0);
    }

    public void initAccTypeAndText(Integer method) {
        // accType is the method code later saved globally and per game. The label comes from
        // AccType.valueOfKey.
        accType = method;
        accModelText.set(AccType.valueOfKey(method));
    }

    public void saveSettingNoticeChecked(boolean checked) {
        model.saveSettingNoticeChecked(checked);
    }

    /**
     * Asks the server to drop the other connection for this game and the chosen global server id.
     * On success the flow continues exactly as after a normal connect.
     */
    public void kickUser() {
        model.DornenorKickConnectUser(model.getToken(), id, model.getGlobalAccServerId())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<DornenorConnectResponse>(this, true) {
                    @Override
                    public void onResult(DornenorConnectResponse response) {
                        ToastUtils.showShort("踢出成功");
                        doConnectActionOnResultSuccess();
                    }

                    @Override
                    protected void onTypeError() {
                        super.onTypeError();
                        ToastUtils.showShort("踢出失败！");
                    }
                });
    }

    public Handler delayShowHandle;
    Runnable delayShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroy) {
                return;
            }
            // The delay read runs off the main thread. onPostExecute runs back on the main thread,
            // where the event and repost happen.
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... integers) {
                    int delay = CProxClient.DornenorGetCurrentDelay();
                    // A zero reading is replaced by a value from AppUtil.getNum(0, 100), so the
                    // view shows a non-zero figure.
                    if (delay == 0) {
                        delay = AppUtil.getNum(0, 100);
                    }
                    return delay;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    // Only SUCCESS keeps the 3 s polling going. Any other status publishes "0"
                    // once and ends the chain.
                    if (vpnstatus.get() == VPNStatus.SUCCESS.getCode()) {
                        uc.setDelayEvent.setValue(String.valueOf(integer));
                        delayShowHandle.postDelayed(delayShowRunnable, delayScduleTime);
                    } else {
                        uc.setDelayEvent.setValue(String.valueOf(0));
                    }
                }
            }.execute();
        }
    };

    public Handler hasAccHandle;
    /**
     * The stored record for this game. It is set by initGameStatus and by the broadcast registered
     * in the constructor.
     */
    private AccTimeGameVo accTimeGameVo;
    Runnable hasAccRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroy) {
                return;
            }
            if (accTimeGameVo == null) {
                return;
            }
            // Elapsed time is now minus the stored timestamp. For example, a timestamp 90 000 ms
            // old gives a 90 s span formatted by millis2FitTimeSpan.
            natureBtnText.set("停止加速" + AppUtil.millis2FitTimeSpan(System.currentTimeMillis() - accTimeGameVo.getTimestamp()));
            // Reposts itself every second only while SUCCESS. Otherwise the label stays at its
            // last value.
            if (vpnstatus.get() == VPNStatus.SUCCESS.getCode()) {
                hasAccHandle.postDelayed(this, 1000);
            }
        }
    };

    /**
     * On a successful disconnect request it hides the stop button, records a self-made stop, sets
     * STOP_WAIT and starts the countdown. With isFinishingActivity it also closes the screen right
     * after.
     */
    public void stopVpnServer(boolean isFinishingActivity) {
        model.DornenorDisConnectServer(model.getToken(), model.getGlobalAccServerId())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<String>(this, true) {
                    @Override
                    public void onResult(String s) {
                        natureBtnVisible.set(View.GONE);
                        model.saveIsSelfStopGame(true);
                        setAndSaveVpnStatus(VPNStatus.STOP_WAIT.getCode());
                        doStopAction();
                        if (isFinishingActivity) {
                            finish();
                        }
                    }
                });
    }

    public void doStopAction() {
        // Starting at 100 lets the count go down, since STOP_WAIT and FAIL both decrement in
        // progressRuning.
        perNumber = 100;
        uc.setAccBtnStatus.setValue(false);
        postStartAccMessage();
        // The view is asked to stop the VPN service only when that service is actually running.
        if (ServiceUtils.isServiceRunning(YueLunVpnService.class)) {
            uc.stopAccEven.call();
        }
    }

    public void DornenorConnectServer() {
        // Until the notice setting is checked, the view shows a hint dialog instead of connecting.
        if (!model.getSettingNoticeChecked()) {
            //弹窗
            uc.showStartAccSettingHintDialog.call();
        } else {
            doDorneNorConnectSeverAndStartAccAction();
        }
    }

    public void doDorneNorConnectSeverAndStartAccAction() {
        model.DornenorConnectServerV2(model.getToken(), id, model.getGlobalAccServerId())
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<DornenorConnectResponse>(this, true) {

                    @Override
                    public void onResult(DornenorConnectResponse response) {
                        doConnectActionOnResultSuccess();
                    }

                    @Override
                    protected void onKick() {
                        super.onKick();
                        uc.showOnKickDialog.call();
                    }
                });
    }

    private void doConnectActionOnResultSuccess() {
        // Recording the global game id here is what makes accOnClickCommand refuse a second game
        // until initGameStatus clears it.
        model.saveIsSelfStopGame(true);
        model.saveGlobalAccGameId(id);
        model.saveGlobalAccGameMethod(accType);
        doSaveAccStatusSync();
    }

    @Override
    protected void onLeftBackOnClick() {
        super.onLeftBackOnClick();
        Messenger.getDefault().sendNoMsg("change_to_acc_fragment");
    }

    /**
     * On a background thread it sets ACC_ING and saves a fresh record holding only id and status.
     * Back on the main thread it saves the method and asks the view to start the VPN service, so
     * the stored status is already ACC_ING when the service starts.
     */
    private void doSaveAccStatusSync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GameDetailViewModel.this.vpnstatus.set(VPNStatus.ACC_ING.getCode());
                AccTimeGameVo vo = new AccTimeGameVo();
                vo.setId(id);
                vo.setStatus(VPNStatus.ACC_ING.getCode());
                model.saveAccGamePojo(vo);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                saveGameAccMethod();
                uc.startVpnServerEvent.call();
            }
        }.execute();
    }

    public BindingCommand webKitUrlClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            if (gameInfoBean == null) {
                return;
            }

            // The web page is only opened while the status is SUCCESS. The url and both domain
            // values are passed on to WebActivity unchanged.
            if (vpnstatus.get() != VPNStatus.SUCCESS.getCode()) {
                ToastUtils.showShort("请先加速！");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", gameInfoBean.getWebkit_url());
            bundle.putString("oldDomain", gameInfoBean.getWebkit_old_domain());
            bundle.putString("replaceDomain", gameInfoBean.getWebkit_domain());
            startActivity(WebActivity.class, bundle);
        }
    });

    public void dornenorGetGameInfoById(String id, String selectId) {
        // id is set before the request, so status notices for this game are accepted from this
        // point on.
        this.id = id;
        // The dialog is dismissed later, in doGameInfoAction when no game info comes back, or in
        // initGameStatus.
        showDialog();
        model.DornenorGetGameInfoById(model.getToken(), id, selectId, "")
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<DornenorGetGameInfoBean>(this, false) {
                    @Override
                    public void onResult(DornenorGetGameInfoBean bean) {
                        doGameInfoAction(bean);
                    }
                });
    }

    public void dornenorGetSelectedAreaId(String areaId) {
        AreaListDTO dto = model.getSelectedAreaListDto(areaId);
        uc.showArea.setValue(dto);
    }

    /**
     * The view observes these one-shot events; the view model itself does not touch the view.
     */
    public class UIChangeObservable {
        public SingleLiveEvent startVpnServerEvent = new SingleLiveEvent<>();
        public SingleLiveEvent setDelayEvent = new SingleLiveEvent<>();
        public SingleLiveEvent initStatusView = new SingleLiveEvent<>();
        public SingleLiveEvent stopAccEven = new SingleLiveEvent<>();
        public SingleLiveEvent initChangeAccType = new SingleLiveEvent<>();
        public SingleLiveEvent downloadApk = new SingleLiveEvent<>();
        public SingleLiveEvent showStopServerDialog = new SingleLiveEvent<>();
        public SingleLiveEvent showToast = new SingleLiveEvent<>();
        public SingleLiveEvent<DornenorGetGameInfoBean.GameInfoBean> showStartGameDialog = new SingleLiveEvent<>();
        public SingleLiveEvent<Boolean> setAccBtnStatus = new SingleLiveEvent<>();
        public SingleLiveEvent showStartAccSettingHintDialog = new SingleLiveEvent<>();
        public SingleLiveEvent showOnKickDialog = new SingleLiveEvent<>();
        public SingleLiveEvent<AreaListDTO> showArea = new SingleLiveEvent<>();
    }

    /**
     * Assigned on a background thread in doGameInfoAction. Commands check it for empty before
     * using it.
     */
    public DornenorGetGameInfoBean.GameInfoBean gameInfoBean;
    private String id;

    public BindingCommand titleCloseClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            webkitTitleVisible.set(View.GONE);
        }
    });

    public BindingCommand onAccModeClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Mode changes are ignored until game info has loaded.
            if (ObjectUtils.isEmpty(gameInfoBean)) {
                return;
            }
            uc.initChangeAccType.call();
        }
    });

    public BindingCommand natureOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            uc.showStopServerDialog.call();
        }
    });

    public BindingCommand accOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            if (accBtnText.get().equals("打开游戏")) {
                startGame();
                return;
            }

            String globalAccGameId = model.getGlobalAccGameId();
            // Only one game can be accelerated at a time. A non-empty global id belonging to
            // another game blocks the press.
            if (!ObjectUtils.isEmpty(globalAccGameId)) {
                if (!id.equals(globalAccGameId)) {
                    ToastUtils.showShort("不能同时加速多个游戏");
                    return;
                }
            }

            // Cleared so that only a notice arriving after this press can count as confirmation.
            isReceive = false;
            // Starting is allowed only from these four states. Presses during ACC_ING, SUCCESS,
            // STOP_WAIT or NETWORK_RETRY do nothing unless the label is "打开游戏".
            if (vpnstatus.get() == VPNStatus.NO_INIT.getCode()
                    || vpnstatus.get() == VPNStatus.FAIL.getCode()
                    || vpnstatus.get() == VPNStatus.WAIT.getCode()
                    || vpnstatus.get() == VPNStatus.STOP_SUCCESS.getCode()
            ) {
                if (ObjectUtils.isEmpty(model.getToken())) {
                    AppUtil.startLoginActivity();
                    return;
                }

                if (ObjectUtils.isEmpty(id)) {
                    return;
                }

                // Reads the copy stored by doGameInfoAction rather than gameInfoBean.
                DornenorGetGameInfoBean.GameInfoBean dorneNorGameInfo = model.loadDorneNorGameInfo(id);
                if (ObjectUtils.isEmpty(dorneNorGameInfo)) {
                    return;
                }

                ArrayList<String> process_list = dorneNorGameInfo.getProcess_list();
                if (ObjectUtils.isEmpty(process_list)) {
                    return;
                }

                ArrayList<String> use_server_id = dorneNorGameInfo.getUse_server_id();
                if (!ObjectUtils.isEmpty(use_server_id)) {
                    // A server is picked at random. For example, with 3 ids nextInt(3) picks index
                    // 0, 1 or 2 with equal chance.
                    model.saveGlobalAccServerId(use_server_id.get(new Random().nextInt(use_server_id.size())));
                }
                boolean appInstall = AppUtil.isAppInstall(process_list);
                // A Not_install_start value of "1" allows connecting without the game installed.
                // Otherwise a missing install leads to a toast, or to a download when a url
                // exists.
                if ("1".equals(dorneNorGameInfo.getNot_install_start())) {
                    DornenorConnectServer();
                } else {
                    if (appInstall) {
                        DornenorConnectServer();
                    } else {
                        if (ObjectUtils.isEmpty(dorneNorGameInfo.getDown_url())) {
                            ToastUtils.showShort("您还未安装" + dorneNorGameInfo.getName() + ",请快去应用商店下载吧");
                        } else {
                            uc.downloadApk.setValue(dorneNorGameInfo.getDown_url());
                        }
                    }
                }

            }
        }
    });

    @Override
    protected void rightTextOnClick() {
        super.rightTextOnClick();
        startGame();
    }

    private void startGame() {
        if (ObjectUtils.isEmpty(gameInfoBean)) {
            return;
        }
        // The game is launched only if it is installed; the view shows the start dialog with the
        // loaded bean.
        boolean appInstall = AppUtil.isAppInstall(gameInfoBean.getProcess_list());
        if (!appInstall) {
            ToastUtils.showShort("您还未安装" + gameInfoBean.getName() + ",请安装后再启动");
            return;
        }
        uc.showStartGameDialog.setValue(gameInfoBean);
    }

    public void saveGameAccMethod() {
        model.saveGameAccMethod(id, accType);
    }


    @SuppressLint("StaticFieldLeak")
    private void doGameInfoAction(DornenorGetGameInfoBean dornenorGetGameInfoBean) {
        new AsyncTask<DornenorGetGameInfoBean, DornenorGetGameInfoBean, DornenorGetGameInfoBean.GameInfoBean>() {
            @Override
            protected DornenorGetGameInfoBean.GameInfoBean doInBackground(DornenorGetGameInfoBean... dornenorGetGameInfoBeans) {
                // Assigning gameInfoBean here, off the main thread, makes it visible to the
                // commands once the save finishes.
                gameInfoBean = dornenorGetGameInfoBeans[0].getGame_info();
                if (ObjectUtils.isEmpty(gameInfoBean)) {
                    return null;
                }
                model.saveDorneNorGameInfo(gameInfoBean);
                return gameInfoBean;
            }

            @Override
            protected void onPostExecute(DornenorGetGameInfoBean.GameInfoBean dornenorGetGameInfoBean) {
                super.onPostExecute(dornenorGetGameInfoBean);
                if (dornenorGetGameInfoBean == null) {
                    dismissDialog();
                    return;
                }
                url.set(dornenorGetGameInfoBean.getIcon());
                //服务器为空
                ArrayList<DornenorGetGameInfoBean.GameInfoBean.TunnelBean> tunnel = dornenorGetGameInfoBean.getTunnel();
                // With no tunnels, or with tunnels that all have empty server lists, the mode is
                // forced to AUTO.
                if (ObjectUtils.isEmpty(tunnel)) {
                    setNoInterShouldDefaultAutoMode();
                } else {
                    // Stays true only if every tunnel's server list is empty.
                    boolean listNull = true;
                    for (DornenorGetGameInfoBean.GameInfoBean.TunnelBean tunnelBean : tunnel) {
                        if (!ObjectUtils.isEmpty(tunnelBean.getServer_id_list())) {
                            listNull = false;
                        }
                    }

                    if (listNull) {
                        setNoInterShouldDefaultAutoMode();
                    }
                }

                setTitleText(dornenorGetGameInfoBean.getName());
                String webkitTitle = dornenorGetGameInfoBean.getWebkit_title();
                if (ObjectUtils.isEmpty(webkitTitle)) {
                    GameDetailViewModel.this.webkitTitleVisible.set(View.GONE);
                } else {
                    GameDetailViewModel.this.webkitTitleVisible.set(View.VISIBLE);
                    GameDetailViewModel.this.webkitTitle.set(webkitTitle);
                }

                // The stored record is looked up by the id carried in the bean.
                initGameStatus(dornenorGetGameInfoBean.getId());
            }
        }.execute(dornenorGetGameInfoBean);
    }

    private void setNoInterShouldDefaultAutoMode() {
        // Locks the mode, so initGameStatus keeps AUTO instead of restoring a stored method.
        accModeChange.set(false);
        gameInfoBean.setAcc_method(AccType.AUTO.getCode());
        initAccTypeAndText(AccType.AUTO.getCode());
    }

    private void initGameStatus(String id) {
        new AsyncTask<Void, Void, AccTimeGameVo>() {
            @Override
            protected AccTimeGameVo doInBackground(Void... voids) {
                return model.queryAccGameVo(id);
            }

            @Override
            protected void onPostExecute(AccTimeGameVo vo) {
                GameDetailViewModel.this.accTimeGameVo = vo;
                super.onPostExecute(vo);
                dismissDialog();
                // With no stored record and no running VPN service, the global game and server ids
                // are cleared so any game can be started.
                if (vo == null) {
                    if (!ServiceUtils.isServiceRunning(YueLunVpnService.class)) {
                        model.saveGlobalAccGameId("");
                        model.saveGlobalAccServerId("");
                    }
                    return;
                }

                if (accModeChange.get()) {
                    //加速方式
                    int accMethod = vo.getAccMethod() == -1 ? AccType.INTERIJ.getCode() : vo.getAccMethod();
                    if (accMethod == AccType.ALL.getCode()) {
                        // The stored pick (which the tunnel reads) may have been made for another
                        // game since; this game's own pick, kept on its row, becomes it again.
                        AccMethodDto picked = vo.getSelectedAccMethod();
                        // A stored pick with the ALL code is not saved back, so the global pick
                        // stays as it is.
                        if (picked.getId() != AccType.ALL.getCode()) model.saveSelectedAccMethodDto(picked);
                        initAccTypeAndText(model.getSelectedAccMethodDto().getId());
                    } else {
                        //更改加速上次的加速方式
                        initAccTypeAndText(accMethod);
                    }
                }

                // The stored status is trusted only while the VPN service runs. Otherwise it is
                // reset to WAIT and the globals are cleared.
                if (ServiceUtils.isServiceRunning(YueLunVpnService.class)) {
                    int status = vo.getStatus();
                    LogUtils.i("game detail init status:" + VPNStatus.valueOf(status));
                    vpnstatus.set(status);
                    initVpnAccStatus(vo, status);
                } else {
                    model.saveGlobalAccGameId("");
                    model.saveGlobalAccServerId("");
                    setAndSaveVpnStatus(VPNStatus.WAIT.getCode());
                }
            }
        }.execute();
    }

    /**
     * Maps a status to a starting point: ACC_ING counts up from 0, STOP_WAIT and FAIL count down
     * from 100, and SUCCESS and STOP_SUCCESS redraw without a loop. WAIT and NO_INIT change
     * nothing.
     */
    private void initVpnAccStatus(AccTimeGameVo vo, int status) {
        //当前加速游戏的状态
        if (status == VPNStatus.SUCCESS.getCode()) {
            //加速成功
            uc.initStatusView.call();
            perNumber = 100;
        } else if (status == VPNStatus.ACC_ING.getCode()) {
            //启动进度
            perNumber = 0;
            uc.setAccBtnStatus.setValue(false);
            postStartAccMessage();
        } else if (status == VPNStatus.STOP_WAIT.getCode() || status == VPNStatus.FAIL.getCode()) {
            //停止进度
            perNumber = 100;
            uc.setAccBtnStatus.setValue(false);
            postStartAccMessage();
        } else if (status == VPNStatus.STOP_SUCCESS.getCode()) {
            //停止成功
            perNumber = 0;
            uc.setDelayEvent.setValue("0");
            uc.initStatusView.call();
        } else if (status == VPNStatus.NETWORK_RETRY.getCode()) {
            uc.setAccBtnStatus.setValue(false);
            perNumber = 100;
            accBtnText.set("等待重连");
        }
    }


    public void postStartAccMessage() {
        if (indicatorHandler == null) {
            indicatorHandler = new Handler();
        }
        // Removing first keeps a single chain of ticks. Posting twice would run two chains and
        // step the count twice as fast.
        indicatorHandler.removeCallbacks(progressRuning);
        indicatorHandler.post(progressRuning);
    }

    public void setAndSaveVpnStatus(Integer status) {
        vpnstatus.set(status);
        // Saves under this screen's id, so it needs dornenorGetGameInfoById to have run.
        model.saveGameAccStatusInfo(id, vpnstatus.get());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the store on the calling thread. It returns true when the game requires an install
     * ("0"), its first process is not installed, and the status is WAIT (which also raises a toast
     * event), ACC_ING or SUCCESS. Every other case returns false.
     */
    public boolean checkStatus() {
        if (StringUtils.isEmpty(id)) {
            return false;
        }

        AccTimeGameVo vo = model.queryAccGameVo(id);
        if (vo == null) {
            return false;
        }
        int status = vo.getStatus();
        if ("0".equals(vo.getNot_install_start())) {
            if (vo.getProcessList() != null) {
                boolean appInstallOne = AppUtil.isAppInstallOne(vo.getProcessList().get(0));
                if (!appInstallOne) {
                    if (status == VPNStatus.WAIT.getCode()) {
                        uc.showToast.call();
                        return true;
                    }

                    if (status == VPNStatus.ACC_ING.getCode() || status == VPNStatus.SUCCESS.getCode()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued runnables are not removed. Each one checks this flag and exits on its next run.
        isDestroy = true;
    }


    public void doInitDelayHandle() {
        if (delayShowHandle == null) {
            delayShowHandle = new Handler();
        }
        // Remove-then-post keeps one polling chain even when success is reached more than once.
        delayShowHandle.removeCallbacks(delayShowRunnable);
        delayShowHandle.post(delayShowRunnable);
    }

    public void doinitHasAccTimeHandle() {
        if (hasAccHandle == null) {
            hasAccHandle = new Handler();
        }
        // Same single-chain rule as the delay handler, so the elapsed time ticks once per second.
        hasAccHandle.removeCallbacks(hasAccRunnable);
        hasAccHandle.post(hasAccRunnable);
    }

}
