/*
 * A row view model for the accelerated-games list. It holds observable fields that
 * FragmentAccModel fills from a stored game record, plus click commands that route back to that
 * parent. A row's identity is its id alone, because equals and hashCode use nothing else, which
 * lets the parent find an existing row with indexOf on a fresh instance. accItemClickAction uses
 * the current status to decide whether to open details, toggle a download, confirm a download,
 * install, or offer a choice of area.
 */
package com.app.yl.ui.home.fragment.acc;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.R;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.LabelInfoDTO;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.app.yl.entity.vo.AccTimeGameVo;
import com.app.yl.eums.AccType;
import com.app.yl.eums.FreeType;
import com.app.yl.eums.VPNStatus;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;

public class ItemAccViewModel extends MultiItemViewModel<FragmentAccModel> {
    /**
     * This is the only field used by equals and hashCode, so it must be set before the row is
     * looked up or added to a list.
     */
    public String id;

    public ObservableField<String> url = new ObservableField<>();
    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<SpannableString> statusStr = new ObservableField<>();
    public ObservableField<Boolean> isTagVisible = new ObservableField<>(false);
    public ObservableField<Boolean> isTagIndicatorVisible = new ObservableField<>(false);
    public ObservableBoolean noticeLayoutVisible = new ObservableBoolean(false);
    public ObservableInt free = new ObservableInt(FreeType.NOT_FREE.getCode());
    public ObservableInt accBackGroundBg = new ObservableInt(R.drawable.shape_loginbtn_bg_select);
    public ObservableBoolean deleteAble = new ObservableBoolean(true);
    public ObservableBoolean goneRightAccBtn = new ObservableBoolean(false);
    public ObservableField<List<LabelInfoDTO>> tagLayoutItemDatas = new ObservableField<>();
    public ObservableField<Boolean> isBlueTag = new ObservableField<>(true);
    public ObservableField<String> noticeText = new ObservableField<>();
    public ObservableField<String> rightAccBtn = new ObservableField("加速");
    public ObservableInt isShowMore = new ObservableInt(View.GONE);
    public ObservableField<String> rightAccBtnUrl = new ObservableField<>("android.resource://" + AppUtils.getAppPackageName() + "/" + R.drawable.btn_acc_selecte);
    /**
     * Starts as ACC_ING until the parent sets the record's real status.
     */
    public ObservableInt status = new ObservableInt(VPNStatus.ACC_ING.getCode());
    public ObservableField recoverImg = new ObservableField("android.resource://" + AppUtils.getAppPackageName() + "/" + R.drawable.recover_tag);
    /**
     * Replaced on every refresh. Click handlers read it without a null check, so a row needs it
     * set before it is clicked.
     */
    public AccTimeGameVo accVo;
    public long timestamp;
    public String link;

    public ItemAccViewModel(@NonNull FragmentAccModel viewModel) {
        super(viewModel);
    }


    /**
     * Bound on the empty placeholder row, where it sends a message without a payload to any
     * listener that switches to the home tab.
     */
    public BindingCommand emptyItemOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            //发布一个信息通知 其他地方可以选择接受
            Messenger.getDefault().sendNoMsg("change_to_home_fragment");
        }
    });

    public BindingCommand onAccGameClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            viewModel.uc.accItemClick.setValue(ItemAccViewModel.this);
        }
    });

    public BindingCommand onChooseAreaClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            viewModel.doAccGameClickCommand(accVo);
        }
    });

    /**
     * The icon is chosen from the visibility before the toggle. A visible tag area becomes hidden
     * and shows open_tag; a hidden one becomes visible and shows recover_tag.
     */
    public BindingCommand onTagRecoverClickCommand = new BindingCommand(() -> {
        Boolean isTagOpen = isTagVisible.get();
        if (isTagOpen) {
            recoverImg.set("android.resource://" + AppUtils.getAppPackageName() + "/" + R.drawable.open_tag);
        } else {
            recoverImg.set("android.resource://" + AppUtils.getAppPackageName() + "/" + R.drawable.recover_tag);
        }
        isTagVisible.set(!isTagOpen);
    });

    public BindingCommand onNoticeClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Rows without a notice link ignore the click.
            if (ObjectUtils.isEmpty(link)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", link);
            viewModel.startActivity(WebActivity.class, bundle);
        }
    });


    public BindingCommand deleteOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Only waiting, download-related and install statuses can be deleted. Accelerating or
            // successful rows show a toast and stay.
            if (status.get() != VPNStatus.WAIT.getCode() &&
                    status.get() != VPNStatus.DOWNLOADING.getCode() &&
                    status.get() != VPNStatus.WAIT_DOWNLOAD.getCode() &&
                    status.get() != VPNStatus.INSTALL.getCode() &&
                    status.get() != VPNStatus.DOWNLOADING_CANCEL.getCode()) {
                ToastUtils.showShort("\u7b49\u5f85\u52a0\u901f\u7684\u6e38\u620f\u624d\u80fd\u88ab\u5220\u9664");
                return;
            }

            viewModel.deleteAccGame(ItemAccViewModel.this);
        }
    });

    public void accItemClickAction() {
        // Finds itself in the parent list by id. If the row was removed since the click, the index
        // is -1 and nothing happens. The row found may be a different instance with the same id.
        int position = viewModel.observableList.indexOf(ItemAccViewModel.this);
        if (position == -1) {
            return;
        }
        ItemAccViewModel model = viewModel.observableList.get(position);
        if (model == null) {
            return;
        }
        SwtichAllGameResponse.GameListDTO gameListDTO = new SwtichAllGameResponse.GameListDTO();
        //组装进入详情的参数，（id，当前选择的线路id）
        ArrayList<AreaListDTO> areaListDTOS = new ArrayList<>();
        AreaListDTO areaListDTO = new AreaListDTO();
        // When no area is selected, the first area becomes the selection and is written back into
        // the record. The area id read just below needs a selection to exist.
        if (accVo.getSelectedArea() == null && accVo.getArea_list().size() > 0) {
            accVo.setSelectedArea(accVo.getArea_list().get(0));
        }
        areaListDTO.setArea_id(accVo.getSelectedArea().getArea_id());
        areaListDTO.setChecked(true);
        areaListDTOS.add(areaListDTO);
        gameListDTO.setId(accVo.getId());
        gameListDTO.setArea_list(areaListDTOS);
        // Accelerating rows open details directly. The two download statuses share the download
        // toggle, and a waiting download asks for confirmation first.
        if (status.get() == VPNStatus.SUCCESS.getCode() || status.get() == VPNStatus.ACC_ING.getCode()) {
            viewModel.startToGameDetailActivity(gameListDTO);
        } else if (status.get() == VPNStatus.DOWNLOADING.getCode()) {
            viewModel.uc.stopOrStartDownloadTask.call();
        } else if (status.get() == VPNStatus.DOWNLOADING_CANCEL.getCode()) {
            viewModel.uc.stopOrStartDownloadTask.call();
        } else if (status.get() == VPNStatus.WAIT_DOWNLOAD.getCode()) {
            viewModel.setShouldOneDownloaDialog(model);
        } else if (status.get() == VPNStatus.INSTALL.getCode()) {
            viewModel.uc.installApk.setValue(model);
        } else {
            AccMethodDto accMethodDto = accVo.getSelectedAccMethod();
            // For the AUTO method with more than one area, the selection is saved to local storage
            // and details open at once. AUTO with one area or none opens the area dialog instead.
            // Any other method opens details directly.
            if (AccType.AUTO.getCode() == accMethodDto.getId()) {
                // 判断进行弹窗选择或者直接跳转
                if (ObjectUtils.isNotEmpty(accVo.getArea_list()) && accVo.getArea_list().size() > 1) {
                    // 进入界面前保存已经选择的线路和加速方式
                    AreaListDTO seletedArea = accVo.getSelectedArea();
                    seletedArea = ObjectUtils.isNotEmpty(seletedArea) ? seletedArea : accVo.getArea_list().get(0);
                    LocalDataSourceImpl.getInstance().saveSelectedAreaListDto(seletedArea);
                    LocalDataSourceImpl.getInstance().saveSelectedAccMethodDto(accVo.getSelectedAccMethod());
                    // 直接进入加速界面
                    viewModel.startToGameDetailActivity(gameListDTO);
                } else {
                    viewModel.doAccGameClickCommand(accVo);
                }
            } else {
                viewModel.startToGameDetailActivity(gameListDTO);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ItemAccViewModel)) {
            return false;
        }
        ItemAccViewModel that = (ItemAccViewModel) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public class UIChangeObservable {}
}
