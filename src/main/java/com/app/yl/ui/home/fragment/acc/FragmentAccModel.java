/*
 * Drives the accelerated-games list screen: fetchAccData loads stored game records from the
 * repository and corrects each record's status against its install state and whether the VPN
 * service is running. It then merges the records into observableList, which the RecyclerView
 * renders through itemBinding. Rows are ItemAccViewModel instances matched by id, so a refresh
 * updates existing rows in place rather than recreating them. Rows call back into this model for
 * downloads, deletion and area choice, and the model passes screen actions to the fragment through
 * the one-shot events in uc. Messenger messages registered in the constructor trigger a refresh,
 * the area dialog, and saving a selection before game details open.
 */
package com.app.yl.ui.home.fragment.acc;

import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.DescribeLabel;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.LabelInfoDTO;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.AccType;
import com.app.yl.eums.VPNStatus;
import com.app.yl.service.YueLunVpnService;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.search.SearchActvitiy;
import com.app.yl.utils.AppUtil;
import com.app.yl.view.texttag.IconTextSpan;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ServiceUtils;

import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;
import me.goldze.mvvmhabit.utils.Utils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class FragmentAccModel extends ToolbarViewModel<DataRepository> {

    //封装一个界面发生改变的观察者
    public UIChangeObservable uc = new UIChangeObservable();
    // 全局不用List 否则会频繁渲染
    public ObservableList<ItemAccViewModel> observableList = new ObservableArrayList<>();

    //点击查询
    public BindingCommand searchClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startActivity(SearchActvitiy.class);
        }
    });

    //给RecyclerView添加ObservableList
    public ItemBinding<ItemAccViewModel> itemBinding = ItemBinding.of((itemBinding, position, itemViewModel) -> {
        // The placeholder row added for an empty list carries item type "empty" and gets its own
        // layout; every other row uses the normal item layout, and both are bound through binding
        // variable 7.
        if ("empty".equals(itemViewModel.getItemType())) {
            itemBinding.set(7, R.layout.item_acc_empty_layout);
        } else {
            itemBinding.set(7, R.layout.item_acc_viewmodel);
        }
    });

    public FragmentAccModel(@NonNull Application application, DataRepository model) {
        super(application, model);
        // Any "message_refhresh_acc_list" message reloads the whole list, so the key must match
        // the sender's spelling exactly, typo included.
        Messenger.getDefault().register(this, "message_refhresh_acc_list", () -> fetchAccData());
        // 显示加速列表
        Messenger.getDefault().register(this, "show_choose_area_dialog", GameListBeanX.ListDTO.class, dto -> {
            uc.showBottomDialog.setValue(dto);
        });
        // 点击item 修改数据存储数据并且开始游戏
        Messenger.getDefault().register(this, "message_click_item_info", SwtichAllGameResponse.GameListDTO.class, dto -> {
            // The chosen area and method are stored before the detail event fires, so anything
            // that reads the stored selection while handling that event sees the new values.
            saveSeletedAreaAndMethod(dto);
            startToGameDetailActivity(dto);
        });
    }

    /**
     * Events the fragment observes to perform work that needs a view or activity, such as dialogs,
     * navigation, downloads and installs; each value set here is handed on once.
     */
    public class UIChangeObservable {

        //显示选择线路的dialog
        public SingleLiveEvent<GameListBeanX.ListDTO> showBottomDialog = new SingleLiveEvent<>();
        //进入游戏详情界面
        public SingleLiveEvent<SwtichAllGameResponse.GameListDTO> startToGameDetailActivity = new SingleLiveEvent<>();
        public SingleLiveEvent stopAccEven = new SingleLiveEvent();
        public SingleLiveEvent<ItemAccViewModel> accItemClick = new SingleLiveEvent<>();
        public SingleLiveEvent stopOrStartDownloadTask = new SingleLiveEvent();
        public SingleLiveEvent<ItemAccViewModel> installApk = new SingleLiveEvent<>();
        public SingleLiveEvent<ItemAccViewModel> startToDownLoad = new SingleLiveEvent<>();
    }

    /**
     * Runs in two passes over the loaded records. The first pass fixes statuses and flags records
     * to drop, and the second maps the remaining records onto rows. The list is only changed
     * inside the subscriber, after the schedulers transformer has run.
     */
    public void fetchAccData() {
        addSubscribe(model.queryAccGameVoList().compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.schedulersTransformer())
                .subscribe(accTimeGameVos -> {
                    // With no records, the list becomes a single placeholder row, and the return
                    // skips both passes.
                    if (ObjectUtils.isEmpty(accTimeGameVos)) {
                        // 列表为空时显示空白页面
                        observableList.clear();
                        ItemAccViewModel emptyViewModel = new ItemAccViewModel(FragmentAccModel.this);
                        emptyViewModel.multiItemType("empty");
                        observableList.add(emptyViewModel);
                        return;
                    } else {
                        // With records present, a placeholder row is cleared away together with
                        // the rest of the list, so every row is rebuilt as new.
                        removeEmptyView();
                    }
                    for (AccTimeGameVo vo : accTimeGameVos) {
                        int status = vo.getStatus();
                        String not_install_start = vo.getNot_install_start();
                        // A value of "0" marks games that must be downloaded and installed; these
                        // get install checks and are never touched by the VPN-service check in the
                        // else branch.
                        if ("0".equals(not_install_start)) {
                            // 需要下载的游戏
                            if (vo.getProcessList() == null) {
                                // A download game without a process list is deleted from storage
                                // and skipped; the results and errors of that delete are ignored.
                                addSubscribe(model.deleteAccGameVoById(vo.getId()).compose(RxUtils.exceptionTransformer())
                                        .compose(RxUtils.schedulersTransformer())
                                        .subscribe(id -> {
                                        }, throwable -> {
                                        }));
                                continue;
                            }
                            // Only the first package in the process list decides whether the game
                            // counts as installed.
                            boolean appInstallOne = AppUtil.isAppInstallOne(vo.getProcessList().get(0));
                            //没有安装
                            if (!appInstallOne) {
                                // If the game is not installed, a waiting record is only flagged
                                // for removal from the list. An accelerating or successful record
                                // is also deleted from storage, and a stop-acceleration event is
                                // raised.
                                if (status == VPNStatus.WAIT.getCode()) {
                                    vo.setDel(true);
                                } else if (status == VPNStatus.ACC_ING.getCode() || status == VPNStatus.SUCCESS.getCode()) {
                                    addSubscribe(model.deleteAccGameVoById(vo.getId()).compose(RxUtils.exceptionTransformer())
                                            .compose(RxUtils.schedulersTransformer())
                                            .subscribe(id -> {
                                            }, throwable -> {
                                            }));
                                    uc.stopAccEven.call();
                                    vo.setDel(true);
                                }
                            } else {
                                // An installed game still marked INSTALL moves to WAIT, and this
                                // change is persisted so the next load starts from the new status.
                                if (status == VPNStatus.INSTALL.getCode()) {
                                    updateGameStatus(vo, VPNStatus.WAIT);
                                }
                            }
                            continue;
                        } else {
                            // 加速服务没有运行时 游戏状态全部改回等待加速
                            if (vo.getStatus() == VPNStatus.SUCCESS.getCode()
                                    && !ServiceUtils.isServiceRunning(YueLunVpnService.class)) {
                                vo.setStatus(VPNStatus.WAIT.getCode());
                            }
                            // Without a running VPN service, every non-download record shows as
                            // WAIT. This only changes the in-memory record and is not saved.
                            if (!ServiceUtils.isServiceRunning(YueLunVpnService.class)) {
                                vo.setStatus(VPNStatus.WAIT.getCode());
                            }
                        }
                    }
                    for (AccTimeGameVo vo : accTimeGameVos) {
                        ItemAccViewModel itemAccViewModel = new ItemAccViewModel(FragmentAccModel.this);
                        itemAccViewModel.id = vo.getId();
                        // equals compares only id, so this new, otherwise empty row finds the
                        // existing row for the same game.
                        int indexOf = observableList.indexOf(itemAccViewModel);
                        //从新构建viewmodel实体类
                        if (vo.isDel()) {
                            // 删除置顶 如果删除的item不在加速列表就不remove
                            if (indexOf != -1) {
                                // A flagged record removes its row only if that row is currently
                                // shown.
                                observableList.remove(indexOf);
                            }
                            continue;
                        }
                        if (indexOf != -1) {
                            // The existing instance is reused so bound views update through its
                            // observable fields.
                            itemAccViewModel = observableList.get(indexOf);
                        }
                        itemAccViewModel.name.set(vo.getName());
                        itemAccViewModel.url.set(vo.getIcon());
                        // The status text is padded with a space on each side, and the span covers
                        // index 0 to length + 1. For a 4-character status the string is 6 long and
                        // the span covers indexes 0 to 5, the leading space plus the text.
                        SpannableString s = new SpannableString(" " + vo.getStatusStr() + " ");
                        String color_txt_no_tag = "#B0B4BE";
                        String color_no_tag = "#FF8D09";
                        // Accelerating and successful records use the second color for the tag;
                        // all others keep the first.
                        if (VPNStatus.ACC_ING.getCode() == vo.getStatus() || VPNStatus.SUCCESS.getCode() == vo.getStatus()) {
                            color_txt_no_tag = color_no_tag;
                        }
                        s.setSpan(new IconTextSpan(Utils.getContext(), Color.parseColor(color_txt_no_tag), vo.getStatusStr()), 0, vo.getStatusStr().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        itemAccViewModel.statusStr.set(s);
                        itemAccViewModel.timestamp = vo.getTimestamp();
                        itemAccViewModel.status.set(vo.getStatus());
                        itemAccViewModel.deleteAble.set(vo.isDeleteAble());
                        // is_free must be a decimal integer string, because Integer.parseInt
                        // throws on anything else.
                        itemAccViewModel.free.set(Integer.parseInt(vo.getIs_free()));
                        List<LabelInfoDTO> linkList = vo.getLinkList();
                        DescribeLabel describeLabel = vo.getDescribeLabel();
                        if (describeLabel != null && !TextUtils.isEmpty(describeLabel.getName())) {
                            itemAccViewModel.noticeLayoutVisible.set(true);
                            itemAccViewModel.noticeText.set(describeLabel.getName());
                            itemAccViewModel.link = describeLabel.getUrl();
                        } else {
                            itemAccViewModel.noticeLayoutVisible.set(false);
                        }
                        //如果没有tag标签 不展示tag头
                        if (ObjectUtils.isEmpty(linkList) && (ObjectUtils.isEmpty(describeLabel) || TextUtils.isEmpty(describeLabel.getName()))) {
                            itemAccViewModel.isTagVisible.set(false);
                            itemAccViewModel.isTagIndicatorVisible.set(false);
                        } else {
                            itemAccViewModel.isTagVisible.set(true);
                            itemAccViewModel.isTagIndicatorVisible.set(true);
                            itemAccViewModel.tagLayoutItemDatas.set(linkList);
                        }
                        // The background is reset on every pass because rows are reused; only the
                        // accelerating branch switches it to orange.
                        itemAccViewModel.accBackGroundBg.set(R.drawable.shape_loginbtn_bg_select);
                        // The button text follows the status. The final else covers WAIT and any
                        // other status not named above.
                        if (VPNStatus.INSTALL.getCode() == vo.getStatus()) {
                            itemAccViewModel.rightAccBtn.set("安装");
                        } else if (VPNStatus.DOWNLOADING_CANCEL.getCode() == vo.getStatus()) {
                            itemAccViewModel.rightAccBtn.set("下载");
                        } else if (VPNStatus.DOWNLOADING.getCode() == vo.getStatus()) {
                            itemAccViewModel.rightAccBtn.set("停止");
                        } else if (VPNStatus.WAIT_DOWNLOAD.getCode() == vo.getStatus()) {
                            itemAccViewModel.rightAccBtn.set("下载");
                            itemAccViewModel.rightAccBtnUrl.set("android.resource://" + AppUtils.getAppPackageName() + "/" + R.drawable.btn_download);
                        } else if (VPNStatus.ACC_ING.getCode() == vo.getStatus() || VPNStatus.SUCCESS.getCode() == vo.getStatus()) {
                            itemAccViewModel.rightAccBtn.set("加速中");
                            itemAccViewModel.isShowMore.set(View.GONE);
                            itemAccViewModel.goneRightAccBtn.set(false);
                            // 取消加速底图改变
                            itemAccViewModel.accBackGroundBg.set(R.drawable.shape_loginbtn_bg_select_orange);
                        } else {
                            itemAccViewModel.rightAccBtn.set("加速");
                            itemAccViewModel.isShowMore.set(View.GONE);
                            itemAccViewModel.rightAccBtnUrl.set("android.resource://" + AppUtils.getAppPackageName() + "/" + R.drawable.btn_acc_selecte);
                            itemAccViewModel.goneRightAccBtn.set(false);
                            AccMethodDto accMethodDto = vo.getSelectedAccMethod();
//                    下载完成后展示线路地址
                            if (AccType.AUTO.getCode() == accMethodDto.getId()) {
                                if (ObjectUtils.isNotEmpty(vo.getArea_list()) && vo.getArea_list().size() > 1) {
                                    AreaListDTO selectedArea = vo.getSelectedArea();
                                    selectedArea = ObjectUtils.isEmpty(selectedArea) ? model.getSelectedAreaListDto(vo.getId()) : selectedArea;
                                    itemAccViewModel.rightAccBtn.set(ObjectUtils.isNotEmpty(selectedArea) ? selectedArea.getArea_name() : vo.getArea_list().get(0).getArea_name());
                                    itemAccViewModel.isShowMore.set(View.VISIBLE);
                                    itemAccViewModel.goneRightAccBtn.set(true);
                                }
                            } else {
                                itemAccViewModel.rightAccBtn.set("智能");
                            }
                        }
                        itemAccViewModel.accVo = vo;
                        // New rows are appended. An existing row whose record is SUCCESS moves to
                        // the top: a row at index 3 is removed and reinserted at 0, and the rows
                        // that were at 0 to 2 shift to 1 to 3. Other existing rows are replaced in
                        // place, and a new SUCCESS row is not moved.
                        if (indexOf == -1) {
                            // 空的不需要移动
                            observableList.add(itemAccViewModel);
                        } else {
                            // 如果状态为加速的时候需要移动数据到首位
                            if (vo.getStatus() == VPNStatus.SUCCESS.getCode()) {
                                observableList.remove(indexOf);
                                observableList.add(0, itemAccViewModel);
                            } else {
                                observableList.set(indexOf, itemAccViewModel);
                            }
                        }

                    }
                }));
    }

    /**
     * Changes the in-memory record first so the caller's later mapping sees the new status, then
     * writes it through the repository.
     */
    private void updateGameStatus(AccTimeGameVo vo, VPNStatus status) {
        vo.setStatus(status.getCode());
        model.updateAccTimeGameVo(vo);
    }

    /**
     * Clears the whole list when a placeholder row is found, since a placeholder is only added as
     * the sole row after a clear.
     */
    private void removeEmptyView() {
        boolean containEmpty = false;
        for (int i = 0; i < observableList.size(); i++) {
            ItemAccViewModel accViewModel = observableList.get(i);
            if (accViewModel != null && accViewModel.getItemType() != null && accViewModel.getItemType().equals("empty")) {
                containEmpty = true;
                break;
            }
        }
        if (containEmpty) {
            observableList.clear();
        }
    }

    /**
     * Allows only one download at a time. It checks in order for a running download in the
     * repository, then for a non-empty download URL, and then asks for confirmation in a dialog on
     * the top activity. The parameter hides the repository field, which is why that field is
     * reached as this.model.
     */
    public void setShouldOneDownloaDialog(ItemAccViewModel model) {
        boolean gameDownloading = this.model.isGameDownloading();
        if (gameDownloading) {
            ToastUtils.showShort("\u8bf7\u4e0b\u8f7d\u5b8c\u6210\u540e\u518d\u4e0b\u8f7d\u5176\u4ed6\u6e38\u620f\u54e6");
            return;
        }
        AccTimeGameVo accTimeGameVo = model.accVo;
        String downUrl = accTimeGameVo.getDownUrl();
        if (ObjectUtils.isEmpty(downUrl)) {
            ToastUtils.showShort("\u5f53\u524d\u4e0b\u8f7d\u94fe\u63a5\u4e0d\u6b63\u786e");
            return;
        }
        new MaterialDialog.Builder(ActivityUtils.getTopActivity())
                .title("\u63d0\u793a")
                .content("\u662f\u5426\u5f00\u59cb\u4e0b\u8f7d" + accTimeGameVo.getName() + "?")
                .positiveText("\u786e\u5b9a")
                .negativeText("\u53d6\u6d88")
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    // On confirm, the record is marked DOWNLOADING and saved through the
                    // repository before the fragment is told to start the download.
                    accTimeGameVo.setStatus(VPNStatus.DOWNLOADING.getCode());
                    this.model.onlySaveAccGameAndRefresh(accTimeGameVo);
                    uc.startToDownLoad.setValue(model);
                }).build().show();
    }

    /**
     * Deletes the record by the row's id, then removes the row found by id equality. A result of
     * -1 from the repository leaves the row in place.
     */
    public void deleteAccGame(ItemAccViewModel model) {
        addSubscribe(this.model.deleteAccGameVoById(model.id).compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.schedulersTransformer())
                .subscribe(id -> {
                    // 数据库删除后也删除列表数据
                    if (id == -1) {
                        return;
                    } else {
                        observableList.remove(observableList.indexOf(model));
                    }
                }));
    }


    /**
     * Copies the record's display, method and area fields into the DTO the area dialog expects. It
     * then raises the same event that the "show_choose_area_dialog" message raises.
     */
    public void doAccGameClickCommand(AccTimeGameVo vo) {
        GameListBeanX.ListDTO entity = new GameListBeanX.ListDTO();
        entity.setIcon(vo.getIcon());
        entity.setAcc_method(vo.getAccMethod());
        entity.setAccMethodDtos(vo.getAccMethodDtos());
        entity.setName(vo.getName());
        entity.setDescribeLabel(vo.getDescribeLabel());
        entity.setArea_list(vo.getArea_list());
        entity.setAccMethodDtos(vo.getAccMethodDtos());
        entity.setId(vo.getId());
        uc.showBottomDialog.setValue(entity);
    }

    public void startToGameDetailActivity(SwtichAllGameResponse.GameListDTO dto) {
        uc.startToGameDetailActivity.setValue(dto);
    }

    /**
     * A null area or method is skipped, so the value stored earlier for it stays.
     */
    public void saveSeletedAreaAndMethod(SwtichAllGameResponse.GameListDTO dto) {
        AreaListDTO areaListDTO = dto.getSeletedAreaListDto();
        AccMethodDto seletedAccMethoidDto = dto.getSeletedAccMethoidDto();
        if (areaListDTO != null) {
            model.saveSelectedAreaListDto(areaListDTO);
        }
        if (seletedAccMethoidDto != null) {
            model.saveSelectedAccMethodDto(seletedAccMethoidDto);
        }
    }

    @Override
    protected void rightIconOnClick() {
        super.rightIconOnClick();
    }

}
