/*
 * Builds three dialogs over the given activity: a picker for a game's acceleration method and
 * server area, a logout confirmation and a log-off dialog. The picker keeps its selection as
 * checked flags on the game object's own method and area lists. Tapping a tag clears every flag in
 * that list, checks one and redraws the adapter. Confirming hands that same game object to the
 * optional chooser callback. If a method or an area is selected, it then broadcasts the game on
 * the Messenger bus and closes the dialog. The other two dialogs only report button taps through
 * onDialogClickLisener.
 */
package com.app.yl.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.yl.R;
import com.app.yl.data.source.local.LocalDataSourceImpl;
import com.app.yl.entity.response.AccMethodDto;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.app.yl.eums.AccType;
import com.app.yl.ui.home.HomeActivity;
import com.app.yl.view.MarqueeTextView;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.Messenger;

/**
 * Keeps no dialog between calls; each show method builds a new Dialog and wires its buttons
 * through lambdas that capture it.
 */
public class BottomDialogHelper {
    /**
     * Host activity that inflates the layouts and owns each dialog; it is finished after a
     * confirmed pick from the home flow.
     */
    private Activity activity;

    /**
     * Optional; when null, the picker's confirm button skips the callback but still validates and
     * broadcasts.
     */
    private onChooseAreaDialog onChooseAreaDialog;

    public BottomDialogHelper(Activity activity){
        this.activity = activity;
    }

    public void setOnChooseAreaDialog(BottomDialogHelper.onChooseAreaDialog onChooseAreaDialog) {
        this.onChooseAreaDialog = onChooseAreaDialog;
    }

    /**
     * The section builders read the game's method list size directly, so the game and that list
     * must be non-null when this is called.
     */
    public void showBottomWindow(SwtichAllGameResponse.GameListDTO gameListDTO, boolean isHome){
        Dialog mDialog = new Dialog(activity, R.style.dialog);
        View inflate = View.inflate(activity, R.layout.activity_pick_game_acc_area_dialog, null);
        mDialog.setContentView(inflate);
        inflate.findViewById(R.id.cancel).setOnClickListener(v -> {
            mDialog.dismiss();
        });

        initAccMethodTagLayout(gameListDTO, inflate);
        initAreaTabAdapter(gameListDTO, inflate);

        inflate.findViewById(R.id.sure).setOnClickListener(v -> {
            // Guards only this tap; an empty game leaves the dialog open and sends nothing.
            if (ObjectUtils.isEmpty(gameListDTO)) {
                return;
            }

            // The callback fires before the selection check, so it also runs when the toast below
            // is shown and the dialog stays open.
            if (onChooseAreaDialog != null) {
                onChooseAreaDialog.onPositive(gameListDTO);
            }

            AccMethodDto accMethodDto = gameListDTO.getSeletedAccMethoidDto();
            AreaListDTO areaListDTO = gameListDTO.getSeletedAreaListDto();

            // Blocks only when neither a method nor an area is selected; either one alone lets the
            // confirm go ahead.
            if (ObjectUtils.isEmpty(accMethodDto) && ObjectUtils.isEmpty(areaListDTO)) {
                ToastUtils.showShort("请选择区服或者加速模式");
                return;
            }

            // Receivers registered for this token get the same game instance, carrying whatever
            // checked flags the tag listeners set.
            Messenger.getDefault().send(gameListDTO, "message_click_item_info");
            // From the home flow, a hosting activity other than HomeActivity is closed after the
            // broadcast; HomeActivity itself stays open.
            if (isHome && !(activity instanceof HomeActivity)) {
                activity.finish();
            }
            mDialog.dismiss();
        });

        // Anchors the dialog to the bottom at full width and content height, with the shared menu
        // animation.
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    /**
     * Both buttons dismiss after notifying the listener: cancel calls onNature and confirm calls
     * onPositive; with a null listener they only dismiss.
     */
    public void showLoginOutWindow(onDialogClickLisener lisener) {
        Dialog mDialog = new Dialog(activity, R.style.dialog);
        View inflate = View.inflate(activity, R.layout.activity_login_out_dialog, null);
        mDialog.setContentView(inflate);
        inflate.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (lisener != null) {
                lisener.onNature();
            }
            mDialog.dismiss();
        });

        inflate.findViewById(R.id.sure).setOnClickListener(v -> {
            if (lisener != null) {
                lisener.onPositive();
            }
            mDialog.dismiss();
        });

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    /**
     * With exactly one method, the method title and tags are hidden and no adapter or listener is
     * attached. With zero or several, an adapter is built over the game's own list, so an empty
     * list shows no tags.
     */
    private void initAccMethodTagLayout(SwtichAllGameResponse.GameListDTO gameListDTO, View inflate) {
        TagFlowLayout accMethodLayout = inflate.findViewById(R.id.flowly);
        List<AccMethodDto> accMethodDtos = gameListDTO.getAccMethodDtos();
        //如果只有一个加速方式就隐藏加速方式tab
        if (accMethodDtos.size() == 1) {
            inflate.findViewById(R.id.accTitle).setVisibility(View.GONE);
            accMethodLayout.setVisibility(View.GONE);
        } else {
            // A new view is inflated for every tag each time the adapter redraws; the checked flag
            // chooses the highlighted background and blue text over the grey defaults.
            TagAdapter accMethodTagAdapter = new TagAdapter<AccMethodDto>(accMethodDtos) {
                @Override
                public View getView(FlowLayout parent, int position, AccMethodDto accMethodDto) {
                    MarqueeTextView tv = (MarqueeTextView) LayoutInflater.from(activity).inflate(R.layout.tv, accMethodLayout, false);
                    if (accMethodDto.isChecked()) {
                        tv.setBackgroundResource(R.drawable.shape_gray_buttom_dialog_btn_seleted);
                        tv.setTextColor(Color.parseColor("#4C65DA"));
                    } else {
                        tv.setTextColor(Color.parseColor("#504D50"));
                        tv.setBackgroundResource(R.drawable.shape_gray_buttom_dialog_btn);
                    }
                    tv.setText(accMethodDto.getName());
                    return tv;
                }
            };
            // The area count is read once when the dialog is built and reused on every tap.
            final int areaCount = gameListDTO.getArea_list().size();
            // Single-select: each tap clears every method flag and checks only the tapped index,
            // so tapping index 1 of three leaves exactly one checked. The area views are made
            // visible first so that a hide from an earlier INTERIJ tap is undone.
            accMethodLayout.setOnTagClickListener((view, position, parent) -> {
                inflate.findViewById(R.id.areaTitle).setVisibility(View.VISIBLE);
                inflate.findViewById(R.id.area).setVisibility(View.VISIBLE);
                for (int i = 0; i < accMethodDtos.size(); i++) {
                    AccMethodDto item = accMethodDtos.get(i);
                    item.setChecked(false);
                    if (position == i) {
                        //判断是否是INTERIJ加速方式，如果是隐藏游戏区服
                        item.setChecked(true);
                        // Choosing INTERIJ hides both the area title and the area tags.
                        if (item.getId() == AccType.INTERIJ.getCode().intValue()) {
                            inflate.findViewById(R.id.areaTitle).setVisibility(View.GONE);
                            inflate.findViewById(R.id.area).setVisibility(View.GONE);
                        } else if (areaCount == 1) {
                            // With a single area, only the title is hidden; the lone area tag
                            // stays visible.
                            inflate.findViewById(R.id.areaTitle).setVisibility(View.GONE);
                        }
                    }
                    accMethodDtos.set(i, item);
                }
                // Writes the list back so the game object holds the new flags that confirm reads.
                gameListDTO.setAccMethodDtos(accMethodDtos);
                // Redraws every tag so the highlight follows the new checked flags.
                accMethodTagAdapter.notifyDataChanged();
                return true;
            });
            accMethodLayout.setAdapter(accMethodTagAdapter);
        }
    }

    /**
     * Sets up single-choice area tags over the game's area list; unlike the method section, a
     * single area still gets the adapter and listener.
     */
    private void initAreaTabAdapter(SwtichAllGameResponse.GameListDTO gameListDTO, View inflate) {

        TagFlowLayout areaFlowLayout = inflate.findViewById(R.id.area);
        areaFlowLayout.setMaxSelectCount(1);
        ArrayList<AreaListDTO> area_list = gameListDTO.getArea_list();
        // The stored method selection decides whether the area views start hidden, before any tap
        // in this dialog.
        AccMethodDto selectedAccMethodDto = LocalDataSourceImpl.getInstance().getSelectedAccMethodDto();
        // Hides the area section on opening only when the stored method is INTERIJ and belongs to
        // this same game; a stored INTERIJ for another game leaves it visible.
        if (selectedAccMethodDto != null && selectedAccMethodDto.getId() == AccType.INTERIJ.getCode().intValue() && gameListDTO.getId().equals(selectedAccMethodDto.getGameId())) {
            inflate.findViewById(R.id.areaTitle).setVisibility(View.GONE);
            inflate.findViewById(R.id.area).setVisibility(View.GONE);
        }

        TagAdapter areaTagAdapter = new TagAdapter<AreaListDTO>(area_list) {

            @Override
            public View getView(FlowLayout parent, int position, AreaListDTO item) {
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.tv, areaFlowLayout, false);
                if (item.isChecked()) {
                    tv.setBackgroundResource(R.drawable.shape_gray_buttom_dialog_btn_seleted);
                    tv.setTextColor(Color.parseColor("#4C65DA"));
                } else {
                    tv.setTextColor(Color.parseColor("#504D50"));
                    tv.setBackgroundResource(R.drawable.shape_gray_buttom_dialog_btn);
                }
                tv.setText(item.getArea_name());
                return tv;
            }
        };
        areaFlowLayout.setAdapter(areaTagAdapter);
        // Uses the same single-select pattern as the methods: all area flags are cleared, only the
        // tapped index is checked, then the list is stored back and redrawn.
        areaFlowLayout.setOnTagClickListener((view, position, parent) -> {
            for (int i = 0; i < area_list.size(); i++) {
                AreaListDTO item = area_list.get(i);
                item.setChecked(false);
                if (position == i) {
                    item.setChecked(true);
                }
                area_list.set(i, item);
            }
            gameListDTO.setArea_list(area_list);
            areaTagAdapter.notifyDataChanged();
            return true;
        });
    }

    /**
     * 注销弹框
     */
    public void showLogOffWindow(onDialogClickLisener lisener) {
        // No bottom gravity is set here. The link text notifies onNature without dismissing,
        // cancel dismisses without a callback, and confirm calls onPositive before dismissing.
        LayoutInflater inflater = activity.getLayoutInflater();
        View viewDialog = inflater.inflate(R.layout.dialog_log_off, null);
        Dialog mDialog = new Dialog(activity, R.style.dialog);
        mDialog.setContentView(viewDialog);
        viewDialog.findViewById(R.id.tv_link).setOnClickListener(v -> {
            if (lisener != null) {
                lisener.onNature();
            }
        });

        viewDialog.findViewById(R.id.cancel).setOnClickListener(v -> mDialog.dismiss());

        viewDialog.findViewById(R.id.sure).setOnClickListener(v -> {
            if (lisener != null) {
                lisener.onPositive();
            }
            mDialog.dismiss();

        });

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        // 16 dp of padding on every side of the decor view keeps the full-width window inset from
        // the screen edges.
        dialogWindow.getDecorView().setPadding(SizeUtils.dp2px(16), SizeUtils.dp2px(16), SizeUtils.dp2px(16), SizeUtils.dp2px(16));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }

    /**
     * Two-button callback shared by the logout and log-off dialogs; onNature is the secondary
     * action and onPositive the confirm.
     */
    public interface onDialogClickLisener {
        void onNature();

        void onPositive();
    }

    /**
     * Receives the game object, with its updated checked flags, when the picker's confirm button
     * is tapped.
     */
    public interface onChooseAreaDialog {
        void onPositive(SwtichAllGameResponse.GameListDTO gameListDTO);
    }
}
