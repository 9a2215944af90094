/*
 * Runs the accelerated-game list screen and handles the events its view model posts: installing a
 * downloaded APK, opening a game's detail screen, choosing area and method in a bottom dialog, and
 * starting or pausing one APK download. Downloads use the DownloadTask held in task and the shared
 * NotificationSampleListener. That listener's progress, error and end callbacks write back into
 * the ItemAccViewModel of the item being downloaded. Download and install both build the file path
 * as getParentFile plus the item name plus ".apk", so the two must agree. List refreshes are
 * requested by sending "message_refhresh_acc_list".
 */
package com.app.yl.ui.home.fragment.acc;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.databinding.FragmentAccBinding;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.VPNStatus;
import com.app.yl.helper.BottomDialogHelper;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.ui.gamedetail.GameDetailActivity;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.utils.AppUtil;
import com.app.yl.utils.BeanPropertiesUtil;
import com.app.yl.utils.GlobalTaskManager;
import com.app.yl.utils.NotificationSampleListener;
import com.app.yl.view.RecycleItemTouchHelper;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.goldze.mvvmhabit.base.BaseFragment;
import me.goldze.mvvmhabit.bus.Messenger;

/**
 * Binds FragmentAccBinding to FragmentAccModel through BaseFragment; the view model's uc events
 * drive every action below.
 */
public class AccFragment extends BaseFragment<FragmentAccBinding, FragmentAccModel> implements RecycleItemTouchHelper.ItemTouchHelperCallback {

    /**
     * Created in initView, so the bottom dialog observer relies on initView having run first.
     */
    private BottomDialogHelper bottomDialogHelper;

    /**
     * Created in initListener during initView, shared by every task started here, and released in
     * onDestroyView.
     */
    private NotificationSampleListener listener;
    /**
     * Most recent task built by initDownloadTask; null until a download starts, which is why
     * stopOrStartDownloadTask checks it.
     */
    private DownloadTask task;
    /**
     * Item last sent by the installApk or startToDownLoad events; stopOrStartDownloadTask acts on
     * it and ignores the event while it is null.
     */
    private ItemAccViewModel accViewModel;

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_acc;
    }

    @Override
    public int initVariableId() {
        // data binding variable id of the view model
        return 7;
    }

    @Override
    public FragmentAccModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        return ViewModelProviders.of(this, factory).get(FragmentAccModel.class);
    }

    @Override
    public void initView() {
        super.initView();
        bottomDialogHelper = new BottomDialogHelper(getActivity());
        viewModel.setLeftTitleText("加速列表");
        viewModel.setLeftBackTextVisible(View.VISIBLE);
        viewModel.setRightIconUrl(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppUtils.getAppPackageName() + "/" + R.drawable.tool_title_right_icon);
        viewModel.setRightIconVisible(View.VISIBLE);
        viewModel.leftBacktVisibleObservable.set(View.GONE);

        initListener();

    }

    private void initListener() {
        listener = new NotificationSampleListener(getActivity());
    }

    /**
     * Falls back to the internal cache when getExternalCacheDir returns null, for example when
     * external storage is unavailable.
     */
    public static File getParentFile(@NonNull Context context) {
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getCacheDir();
        }
        return file;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener's pending end-of-task runnable with the view; listener is set in
        // initView, so this expects initView to have run.
        listener.releaseTaskEndRunnable();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a list refresh on every resume, such as after returning from the installer or
        // the detail screen.
        Messenger.getDefault().sendNoMsg("message_refhresh_acc_list");
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        viewModel.uc.installApk.observe(this, accViewModel -> {
            this.accViewModel = accViewModel;
            // Same path initDownloadTask writes to; a name "Foo" gives <cache dir>/Foo.apk.
            File apkFile = FileUtils.getFileByPath(getParentFile(getActivity()).getAbsolutePath() + File.separator + accViewModel.accVo.getName() + ".apk");
            if (apkFile == null) {
                return;
            }
            Intent installApkIntent = IntentUtils.getInstallAppIntent(apkFile);
            if (installApkIntent == null) {
                return;
            }
            // Standard package-install extras: ask the installer to return a result and mark the
            // source as not unknown.
            installApkIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            installApkIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            ActivityUtils.startActivity(installApkIntent);
            // Stores a flag locally once the installer has been launched.
            LocalDataSourceImpl.getInstance().saveShowData(true);
        });

        viewModel.uc.startToGameDetailActivity.observe(this, swtichAllGameResponse -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", swtichAllGameResponse.getId());
            // Reads the selected area, so the response must already carry one.
            bundle.putString("area_id", swtichAllGameResponse.getSeletedAreaListDto().getArea_id());
            startActivity(GameDetailActivity.class, bundle);
        });

        viewModel.uc.accItemClick.observe(this, accItemViewModel -> {
            // The item action runs only for a logged-in user; the host activity must be a
            // HomeActivity for this cast.
            if (AppUtil.isUserLogin(viewModel, (HomeActivity) getActivity())) {
                accItemViewModel.accItemClickAction();
            }
        });
        viewModel.uc.showBottomDialog.observe(this, swtichAllGameResponse -> {
            try {
                // Copies the response into a GameListDTO, then sets id and the acceleration-method
                // fields explicitly.
                SwtichAllGameResponse.GameListDTO gameListDTO = new SwtichAllGameResponse.GameListDTO();
                BeanPropertiesUtil.copyProperties(swtichAllGameResponse, gameListDTO);
                gameListDTO.setId(swtichAllGameResponse.getId());
                gameListDTO.setAcc_method(swtichAllGameResponse.getAcc_method());
                gameListDTO.setAccMethodDtos(swtichAllGameResponse.getAccMethodDtos());
                Integer acc_method = swtichAllGameResponse.getAcc_method();
                List<AccMethodDto> accMethodDtos = swtichAllGameResponse.getAccMethodDtos();
                ArrayList<AreaListDTO> areaList = swtichAllGameResponse.getArea_list();
                // The dialog is skipped only for exactly one method and one area; 2 methods and 1
                // area still open it, and so do empty lists, since size 0 fails the test.
                if (!(accMethodDtos.size() == 1 && areaList.size() == 1)) {
                    gameListDTO.setAcc_method(acc_method);
                    gameListDTO.setAccMethodDtos(accMethodDtos);
                    gameListDTO.setArea_list(areaList);
                    bottomDialogHelper.setOnChooseAreaDialog(swtichAllGameResponse1 -> {
                        // On a choice, the stored record for that game id gets the chosen area and
                        // method, then the list refreshes.
                        AccTimeGameVo foreignId = LocalDataSourceImpl.getInstance().queryAccGameVo(swtichAllGameResponse1.getId());
                        foreignId.setSelectedArea(swtichAllGameResponse1.getSeletedAreaListDto());
                        foreignId.setSelectedAccMethod(swtichAllGameResponse1.getSeletedAccMethoidDto());
                        LocalDataSourceImpl.getInstance().getLiteOrm().update(foreignId);
                        Messenger.getDefault().sendNoMsg("message_refhresh_acc_list");
                    });
                    bottomDialogHelper.showBottomWindow(gameListDTO, false);
                } else {
                    // With a single option of each kind, that option is marked, saved as the
                    // selection, and the detail screen opens directly.
                    areaList.get(0).setChecked(true);
                    LocalDataSourceImpl.getInstance().saveSelectedAreaListDto(areaList.get(0));
                    LocalDataSourceImpl.getInstance().saveSelectedAccMethodDto(accMethodDtos.get(0));
                    viewModel.startToGameDetailActivity(gameListDTO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        viewModel.uc.startToDownLoad.observe(AccFragment.this, accViewModel -> {
            AccFragment.this.accViewModel = accViewModel;
            String downUrl = accViewModel.accVo.getDownUrl();
            // With no URL nothing is downloaded, and the global downloading flag stays unchanged.
            if (ObjectUtils.isEmpty(downUrl)) {
                return;
            }
            viewModel.model.setGlobalDownloading(true);
            initDownloadTask(accViewModel, downUrl);
        });
        viewModel.uc.stopAccEven.observe(AccFragment.this, (unused) -> {
            // Sends the "com.app.yl.vpn.DOWNLOAD" action to the VPN service through start.
            start("com.app.yl.vpn.DOWNLOAD");
        });

        viewModel.uc.stopOrStartDownloadTask.observe(AccFragment.this, (unused) -> {
            if (accViewModel == null) {
                return;
            }
            // Toggle: a cancelled download resumes, and any other status pauses; the button label
            // and the stored status switch to match.
            if (accViewModel.status.get() == VPNStatus.DOWNLOADING_CANCEL.getCode()) {
                accViewModel.rightAccBtn.set("停止");
                accViewModel.accVo.setStatus(VPNStatus.DOWNLOADING.getCode());
                // Without a held task a new one is built; otherwise the same task object is
                // enqueued again with the shared listener.
                if (task == null) {
                    initDownloadTask(accViewModel, accViewModel.accVo.getDownUrl());
                } else {
                    GlobalTaskManager.getImpl().enqueueTask(task, listener);
                }
            } else {
                accViewModel.rightAccBtn.set("下载");
                accViewModel.accVo.setStatus(VPNStatus.DOWNLOADING_CANCEL.getCode());
                if (task == null) {
                    // With no task held, a task with the same URL, directory and file name is
                    // built only to call cancel on it.
                    new DownloadTask.Builder(accViewModel.accVo.getDownUrl(), getParentFile(Objects.requireNonNull(getActivity())))
                            .setFilename(accViewModel.accVo.getName() + ".apk").build().cancel();
                } else {
                    task.cancel();
                }
            }
            // Persists the new status and refreshes in both branches.
            viewModel.model.onlySaveAccGameAndRefresh(accViewModel.accVo);
        });
    }

    private void initDownloadTask(ItemAccViewModel accViewModel, String downUrl) {
        String fileName = accViewModel.accVo.getName() + ".apk";
        // setPassIfAlreadyCompleted(false) downloads again even if a finished file exists;
        // progress is reported at most every 80 ms and is not posted to the UI thread.
        task = new DownloadTask.Builder(downUrl, getParentFile(Objects.requireNonNull(getActivity()))).setFilename(fileName)
                .setPassIfAlreadyCompleted(false).setMinIntervalMillisCallbackProcess(80)
                .setAutoCallbackToUIThread(false).build();
        // Sets up the download notification, using the app name as its title.
        listener.initNotification("channelId", getString(R.string.appName), "");
        listener.setTakeName(accViewModel.accVo.getName());
        listener.setOnProcessLisener((name, downloadOffset, downloadTotal) -> {
            // Each callback returns early unless the item is still DOWNLOADING, so a paused item's
            // row ignores late progress, errors and completion.
            if (accViewModel.status.get() != VPNStatus.DOWNLOADING.getCode()) {
                return;
            }
            // Integer division truncates to whole MB: 5,500,000 bytes gives 5 and 10,485,760 gives
            // 10, shown as "5MB/10MB <name>".
            long downloadMB = downloadOffset / 1024 / 1024;
            long totalMB = downloadTotal / 1024 / 1024;
            String s = downloadMB + "MB/" + totalMB + "MB " + name;
            SpannableString spannableString = new SpannableString(s);
            // Colors from the first occurrence of name to the end of the text.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4B63E6")), s.indexOf(name), s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            accViewModel.statusStr.set(spannableString);
        });

        listener.attachTaskErrRunnable(() -> {
            if (accViewModel.status.get() != VPNStatus.DOWNLOADING.getCode()) {
                return;
            }
            ToastUtils.showShort("下载报错");
            // On error the item returns to WAIT_DOWNLOAD, is saved, and the list refreshes.
            accViewModel.accVo.setStatus(VPNStatus.WAIT_DOWNLOAD.getCode());
            viewModel.model.onlySaveAccGameAndRefresh(accViewModel.accVo);
            Messenger.getDefault().sendNoMsg("message_refhresh_acc_list");
        });

        listener.attachTaskEndRunnable(() -> {
            if (accViewModel.status.get() != VPNStatus.DOWNLOADING.getCode()) {
                return;
            }
            // On completion the item moves to INSTALL status and is saved.
            accViewModel.accVo.setStatus(VPNStatus.INSTALL.getCode());
            viewModel.model.onlySaveAccGameAndRefresh(accViewModel.accVo);
            Messenger.getDefault().sendNoMsg("message_refhresh_acc_list");
        });
        // The listener is attached and set to auto-remove at task end before enqueueing, so the
        // callbacks above are in place before the download starts.
        GlobalTaskManager.getImpl().attachListener(task, listener);
        GlobalTaskManager.getImpl().addAutoRemoveListenersWhenTaskEnd(task.getId());
        GlobalTaskManager.getImpl().enqueueTask(task, listener);
    }

    private void start(String action) {
        // Starts the service only while the fragment is attached to an activity.
        final FragmentActivity result = getActivity();
        if (result != null) {
            Intent intent = new Intent(result, YueLunVpnService.class).setAction(action);
            result.startService(intent);
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemDelete(int i) {

    }
}
