/*
 * Drives the game detail screen: on start it asks the view model to load the game and its saved
 * area, then reacts to the view model's uc events by showing dialogs, toggling the accelerate
 * button, downloading a missing game APK, and starting or stopping the VPN service. Starting runs
 * in a fixed order: startVpnEvent prepares the region database off the main thread,
 * startForegroundVpnServer obtains VPN consent, and onActivityResult then posts the start message
 * and sends the START action to YueLunVpnService. Notification id 2 is shared by the download
 * progress notification and cancelNotification.
 */
package com.app.yl.ui.gamedetail;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.databinding.ActivityGameDetailBinding;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.VPNStatus;
import com.app.yl.helper.GameDetailBottomDialogHelper;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.utils.AppUtil;
import com.app.yl.utils.Const;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.PathConflictException;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dornenor.ylsdk.CProxClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.Messenger;

/*
 *@类描述：游戏详情Activity
 *游戏详情页
 */
public class GameDetailActivity extends BaseActivity<ActivityGameDetailBinding, GameDetailViewModel> {
    /**
     * Request code for the VPN consent screen, matched in onActivityResult;
     * startForegroundVpnServer also passes it directly when consent already exists.
     */
    private static final int VPN_REQUEST = 0;
    private GameDetailBottomDialogHelper bottomDialogHelper;
    /**
     * Game id taken from the launching intent; initParam closes the screen when it is empty.
     */
    private String id;
    /**
     * Area id passed alongside id to dornenorGetGameInfoById; unlike id it is not checked and may
     * be null.
     */
    private String area_id;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_game_detail;
    }

    @Override
    public int initVariableId() {
        //布局中viewModel变量的BR id
        return 7;
    }

    /**
     * 设置加速按钮是否可以使用
     * @param enable
     */
    private void setAccButonStatus(boolean enable){
        // Enabled shows primary-colour text and disabled shows white; the enabled flag is set
        // afterwards so colour and state change together.
        if(enable){
            binding.accBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else{
            binding.accBtn.setTextColor(getResources().getColor(R.color.white));
        }
        binding.accBtn.setEnabled(enable);

    }



    @Override
    public void initParam() {
        super.initParam();
        id = getIntent().getStringExtra("id");
        area_id = getIntent().getStringExtra("area_id");
        // Without a game id nothing can be loaded, so the screen finishes; a missing area_id is
        // allowed.
        if (ObjectUtils.isEmpty(id)) {
            finish();
            return;
        }
    }

    @Override
    public void initView() {
        super.initView();
        bottomDialogHelper = new GameDetailBottomDialogHelper(this);
        // Starts loading the game details and its saved area; results come back through the uc
        // events observed in initViewObservable.
        viewModel.dornenorGetGameInfoById(id, area_id);
        viewModel.dornenorGetSelectedAreaId(id);
        binding.setCircle("circle");
        binding.delayTextView.setNumLength(0);
        //设置左边返回按钮是否显示元素
        viewModel.setLeftBackTextVisible(View.VISIBLE);
        viewModel.setRightTextVisible(View.GONE);
        // Caps the title at 200dp, converted to pixels for the current screen density.
        binding.include.tvTitle.setMaxWidth(SizeUtils.dp2px(200));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public GameDetailViewModel initViewModel() {
        //使用自定义的ViewModelFactory来创建ViewModel
        AppViewModelFactory factory = AppViewModelFactory.getInstance(this.getApplication());
        return ViewModelProviders.of(this, factory).get(GameDetailViewModel.class);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Held so the lambdas and anonymous observers below can reach the activity's private
        // members.
        GameDetailActivity activity = this;
        //游戏检测之后，如果没有安装apk，弹出下载框
        viewModel.uc.downloadApk.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // Skips when game info has not loaded or no APK process name is known, since the
                // dialog text and the download file name both depend on them.
                if (viewModel.gameInfoBean == null || ObjectUtils.isEmpty(activity.viewModel.getApkProcess())) {
                    return;
                }
                // Permission is requested on every event; RxPermissions emits one combined
                // boolean, so the download dialog opens only when both storage permissions are
                // granted.
                new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                        aBoolean -> {
                            if (aBoolean) {
                                activity.showDownloadMaterialDialog(url);
                            } else {
                                ToastUtils.showShort("权限被拒绝");
                            }
                        }
                );
            }
        });


        //开启服务
        viewModel.uc.startVpnServerEvent.observe(this, s -> {
            activity.startVpnEvent();
        });

        //给布局设置延迟
        viewModel.uc.setDelayEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String delay) {
                binding.delayTextView.setNumberString(delay);
            }
        });


        //加速或者停止加速之后，都需要还原vpn的界面UI，例如加速按钮,加速类型按钮等
        viewModel.uc.initStatusView.observe(this, o -> {
            activity.viewModel.initVpnViewAfterAction();
        });


        //设置加速按钮是否开启
        viewModel.uc.setAccBtnStatus.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
               setAccButonStatus(b);
            }
        });

        //通知停止vpn server
        viewModel.uc.stopAccEven.observe(this, o -> {
            // Mirrors the START action sent in onActivityResult; both actions go to the same
            // YueLunVpnService intent.
            activity.startService(activity.getServiceIntent().setAction("com.app.yl.vpn.STOP"));
        });

        //弹出选择加速类型和区服的窗口
        viewModel.uc.initChangeAccType.observe(this, o -> {
            try {
                // The bottom dialog gets a GameListDTO carrying only the loaded game's id,
                // acceleration method, method list and area list. If gameInfoBean is still null,
                // the resulting exception is caught below and no dialog appears.
                SwtichAllGameResponse.GameListDTO dto = new SwtichAllGameResponse.GameListDTO();
                dto.setId(activity.viewModel.gameInfoBean.getId());
                Integer acc_method = activity.viewModel.gameInfoBean.getAcc_method();
                List<AccMethodDto> accMethodDtos = activity.viewModel.gameInfoBean.getAccMethodDtos();
                ArrayList<AreaListDTO> area_list = activity.viewModel.gameInfoBean.getArea_list();
                dto.setAcc_method(acc_method);
                dto.setAccMethodDtos(accMethodDtos);
                dto.setArea_list(area_list);
                activity.bottomDialogHelper.setOnChooseAreaDialog(chosenDto -> {
                    AreaListDTO seletedAreaListDto = chosenDto.getSeletedAreaListDto();
                    AccMethodDto seletedAccMethoidDto = chosenDto.getSeletedAccMethoidDto();
                    // The chosen game's stored record receives each selection as well as the view
                    // model's model, then is updated in the LiteOrm database and a refresh message
                    // is broadcast; a null method or area choice leaves that part unchanged.
                    AccTimeGameVo accTimeGameVo = LocalDataSourceImpl.getInstance().queryAccGameVo(chosenDto.getId());
                    if (seletedAccMethoidDto != null) {
                        activity.viewModel.model.saveSelectedAccMethodDto(seletedAccMethoidDto);
                        accTimeGameVo.setSelectedAccMethod(seletedAccMethoidDto);
                        // Only a new method choice refreshes the acceleration type and its text;
                        // an area choice does not.
                        activity.viewModel.initAccTypeAndText(seletedAccMethoidDto.getId());
                    }
                    if (seletedAreaListDto != null) {
                        activity.viewModel.model.saveSelectedAreaListDto(seletedAreaListDto);
                        accTimeGameVo.setSelectedArea(seletedAreaListDto);
                    }
                    LocalDataSourceImpl.getInstance().getLiteOrm().update(accTimeGameVo);
                    Messenger.getDefault().sendNoMsg("message_refhresh_acc_list");
                });
                activity.bottomDialogHelper.showBottomWindow(dto, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //弹出启动游戏的对话窗
        viewModel.uc.showStartGameDialog.observe(this, new GameDetailStartGameObserver(this));



        //弹出关闭窗口
        viewModel.uc.showStopServerDialog.observe(this, o -> {
            // Ignored until game info has loaded, since the message needs the game name.
            if (activity.viewModel.gameInfoBean == null) {
                return;
            }
            new MaterialDialog.Builder(activity)
                    .title("提示")
                    .content("当前" + activity.viewModel.gameInfoBean.getName() + "正在加速中,是否停止加速")
                    .positiveText("停止加速")
                    .negativeText(android.R.string.cancel)
                    .onPositive((dialog, which) -> {
                        activity.viewModel.stopVpnServer(false);
                        dialog.dismiss();
                    })
                    .build()
                    .show();
        });

        //显示toast
        viewModel.uc.showToast.observe(this, o -> {
            ToastUtils.showShort("未安装该游戏，请先安装后加速");
        });

        //显示踢人对话框
        viewModel.uc.showOnKickDialog.observe(this, o -> {
            // Not cancelable, so the user must pick a button; only the continue button calls
            // kickUser, cancel just closes.
            new MaterialDialog.Builder(activity)
                    .title("提示")
                    .content("当前有设备正在加速中,如若继续,则会将设备下线,是否继续?")
                    .cancelable(false)
                    .positiveText("继续")
                    .negativeText("取消")
                    .onPositive((dialog, which) -> {
                        activity.viewModel.kickUser();
                    })
                    .build()
                    .show();
        });

        //弹出加速设置的对话窗
        viewModel.uc.showStartAccSettingHintDialog.observe(this, o -> {
                // Both the neutral and positive buttons store the "do not ask" checkbox; neutral
                // opens the settings guide page in WebActivity instead of starting, while positive
                // goes on to connect and start acceleration. Cancel stores nothing.
                new MaterialDialog.Builder(activity)
                        .title("防止加速掉线")
                        .content("为防止加速进程被手机系统中断,影响游戏加速,请确保完成以下设置")
                        .neutralText("查看并设置")
                        .positiveText("确定")
                        .negativeText("取消")
                        .checkBoxPromptRes(R.string.do_not_ask,false,null)
                        .onNeutral((dialog, which) -> {
                            boolean isChecked = dialog.isPromptCheckBoxChecked();
                            activity.viewModel.saveSettingNoticeChecked(isChecked);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "https://www.accelerator.example/index/course");
                            activity.viewModel.startActivity(WebActivity.class, bundle);
                            dialog.dismiss();
                        }).onPositive((dialog, which) -> {
                    boolean isChecked = dialog.isPromptCheckBoxChecked();
                    activity.viewModel.saveSettingNoticeChecked(isChecked);
                    activity.viewModel.doDorneNorConnectSeverAndStartAccAction();
                }).show();
        });

        viewModel.uc.showArea.observe(this, new Observer<AreaListDTO>() {
            @Override
            public void onChanged(AreaListDTO areaListDTO) {
                // A null area hides the label rather than showing empty text.
                if (areaListDTO != null) {
                    binding.tvArea.setVisibility(View.VISIBLE);
                    binding.tvArea.setText(areaListDTO.getArea_name());
                } else {
                    binding.tvArea.setVisibility(View.GONE);
                }
            }
        });
    }




    private void showDownloadMaterialDialog(final String apkDownLoadUrl) {
        // Initializes FileDownloader with this context before downLoadApkFile creates any task.
        FileDownloader.setup(this);
        // Wi-Fi state is only reported in the prompt; the download proceeds on any network once
        // confirmed.
        boolean isWifiEnable = NetworkUtils.getWifiEnabled();
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("您还未安装" + viewModel.gameInfoBean.getName() + "。\n当前网络wifi" + (isWifiEnable ? "可用" : "不可用") + ",是否下载" + viewModel.gameInfoBean.getName() + "?")
                .positiveText("确定")
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    downLoadApkFile(apkDownLoadUrl);
                    dialog.dismiss();
                })
                .build()
                .show();
    }

    private void downLoadApkFile(final String url) {
        // Clears any leftover notification with id 2 before this download builds its own.
        cancelNotification();
        // The package name doubles as the channel id; on Android O and later that channel is
        // created below before the notification is built, starting at 0 of 100.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, AppUtils.getAppPackageName());
        String apkName = viewModel.gameInfoBean.getName();
        mBuilder.setContentTitle(apkName + "下载中");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setProgress(100, 0, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(AppUtils.getAppPackageName(), AppUtils.getAppName(), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);
            mNotifyMgr.createNotificationChannel(channel);
        }
        mBuilder.setChannelId(AppUtils.getAppPackageName());
        Notification notification = mBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //下载路径
        String storePath = Const.DOWNLOAD_FILE_URL + File.separator + viewModel.getApkProcess() + ".apk";
        FileDownloader.getImpl()
                .create(url)
                .setPath(storePath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // An unknown total size of 0 skips both the notification and the start
                        // toast.
                        if (totalBytes == 0) {
                            return;
                        }
                        notificationManager.notify(2, notification);
                        ToastUtils.showShort("开始下载:" + apkName);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.i("sofastBy=" + soFarBytes + ";total=" + totalBytes);
                        // Works in whole kilobytes; a total under 1024 bytes becomes 0 and returns
                        // early, avoiding division by zero.
                        int sofar1 = (soFarBytes / 1024);
                        int total1 = totalBytes / 1024;
                        if (total1 == 0) {
                            return;
                        }
                        // Integer percentage, e.g. 5120 KB of 10240 KB gives 5120*100/10240 = 50.
                        // Only even percentages refresh the notification, so 50 posts an update
                        // and 51 does not.
                        int index = (sofar1 * 100 / (total1));
                        if (index % 2 == 0) {
                            LogUtils.i("process inde:" + index);
                            mBuilder.setProgress(100, index, false);
                            // Both branches post under id 2, so each update replaces the same
                            // notification.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(GameDetailActivity.this);
                                mNotifyMgr.notify(2, mBuilder.build());
                            } else {
                                notificationManager.notify(2, mBuilder.build());
                            }
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Hands the file at storePath to the system installer, then removes the
                        // progress notification.
                        AppUtils.installApp(storePath);
                        ToastUtils.showShort(apkName + "下载完成");
                        notificationManager.cancel(2);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        notificationManager.cancel(2);
                        // PathConflictException means another task is already writing this path,
                        // so the user is told to wait rather than shown a failure.
                        if (e instanceof PathConflictException) {
                            ToastUtils.showShort("当前已经在下载,请稍后");
                        } else {
                            ToastUtils.showShort(apkName + "下载失败");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // A warning is treated the same as a failed download.
                        notificationManager.cancel(2);
                        ToastUtils.showShort(apkName + "下载失败");
                    }
                }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //防止通知残留
        cancelNotification();
    }

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 is the download progress notification posted in downLoadApkFile.
        nm.cancel(2);
    }


    private void startVpnEvent() {
        // The file checks and the CProxClient call run off the main thread; onPostExecute then
        // continues the VPN start on the main thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                File cacheDir = GameDetailActivity.this.getCacheDir();
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                File ip2regionDbFile = new File(cacheDir, "ip2region.db");
                // Calls copyAssetAndWrite only when ip2region.db is missing from the cache
                // directory, so later starts reuse the existing file.
                if (!ip2regionDbFile.exists()) {
                    AppUtil.copyAssetAndWrite(GameDetailActivity.this, "ip2region.db");
                }
                File filesDir = GameDetailActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                // Tells CProxClient where the region database and the external documents directory
                // are; any return other than 2 counts as success.
                int dornenorSetPath = CProxClient.DornenorSetFilePath(new File(cacheDir, "ip2region.db").getAbsolutePath(), filesDir.getAbsolutePath());
                //返回2表示数据库路径错误
                if (dornenorSetPath == 2) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    GameDetailActivity.this.startForegroundVpnServer();
                } else {
                    ToastUtils.showShort("数据库路径错误");
                }
            }
        }.execute();

    }


    /**
     * 开始加速
     */
    private void startForegroundVpnServer() {
        // Disables the button so acceleration cannot be started again while consent or the service
        // start is pending.
        setAccButonStatus(false);
        // VpnService.prepare returns an intent only when the user has not yet consented; null
        // means consent exists, so the handler is called directly with RESULT_OK and both paths
        // meet in onActivityResult.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, VPN_REQUEST);
        } else {
            onActivityResult(VPN_REQUEST, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == VPN_REQUEST) {
            if (result == Activity.RESULT_OK) {
                // Posts the start message before asking the service to start with the START
                // action.
                viewModel.postStartAccMessage();
                startService(getServiceIntent().setAction("com.app.yl.vpn.START"));
            } else {
                // Declined consent: the start has failed, and the bar runs down to 立即加速.
                viewModel.setAndSaveVpnStatus(VPNStatus.FAIL.getCode());
                viewModel.doStopAction();
            }
        }
    }

    private Intent getServiceIntent() {
        // Explicit intent for YueLunVpnService; callers set START or STOP as the action.
        return new Intent(this, YueLunVpnService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever checkStatus returns true on resume.
        if (viewModel.checkStatus()) {
            finish();
        }
    }




}
