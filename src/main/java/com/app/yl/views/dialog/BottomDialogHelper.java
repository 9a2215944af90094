/*
 * Builds three bottom-anchored dialogs for a host activity. The first picks an acceleration mode
 * and an area for a game, the second picks one of two payment options, and the third confirms
 * logging out. The game picker keeps its selection in the checked flags of the GameListDTO's
 * items: tag clicks rewrite those flags and refresh the adapters, and confirm reads the selection
 * back before calling the chooser listener. The pay and logout dialogs report through
 * onDialogClickLisener, with onPositive and onNature standing for the two choices.
 */
package com.app.yl.views.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yl.R;
import com.app.yl.models.AccMethodDto;
import com.app.yl.models.AreaListDTO;
import com.app.yl.models.SwtichAllGameResponse;
import com.app.yl.utils.AppUtils;
import com.app.yl.views.activity.MainActivity;
import com.app.yl.views.weight.MarqueeTextView;
import com.blankj.utilcode.util.ObjectUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomDialogHelper {

    /**
     * The host that inflates, styles and may be finished by the game picker.
     */
    private Activity activity;
    private onChooseAreaDialog onChooseAreaDialog;

    /**
     * Called when confirm is pressed with a mode or area chosen; receives the same dto the tag
     * clicks changed.
     */
    public interface onChooseAreaDialog {
        void onPositive(SwtichAllGameResponse.GameListDTO dto);
    }

    public BottomDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnChooseAreaDialog(BottomDialogHelper.onChooseAreaDialog onChooseAreaDialog) {
        this.onChooseAreaDialog = onChooseAreaDialog;
    }

    /**
     * Two-way result used by the pay and logout dialogs; see each dialog for which button maps to
     * which method.
     */
    public interface onDialogClickLisener {
        void onPositive();

        void onNature();
    }

    /**
     * 底部弹出选择加速模式和区服
     */
    public void showBottomWindow(SwtichAllGameResponse.GameListDTO dto, boolean isJump) {
        // Each call builds a new Dialog and view tree, so nothing is kept between showings.
        Dialog dialog = new Dialog(activity, R.style.dialog);
        @SuppressLint("InflateParams") View inflate = View.inflate(activity, R.layout.activity_pick_game_acc_area_dialog, null);

        dialog.setContentView(inflate);
        inflate.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());

        // Builds the mode tags first; a later area click rebuilds them from that area's modes.
        initAccMethodTagLayout(dto, inflate);

        // 初始化区服标签
        initAreaTabAdapter(dto, inflate);

        inflate.findViewById(R.id.sure).setOnClickListener(v -> {
            // A null or empty dto closes nothing and reports nothing.
            if (ObjectUtils.isEmpty(dto)) return;

            AccMethodDto accMethodDto = dto.getSeletedAccMethoidDto();
            AreaListDTO areaListDTO = dto.getSeletedAreaListDto();
            // Confirm needs a mode or an area selected; either one suffices. Only then is the
            // listener told.
            if (ObjectUtils.isEmpty(accMethodDto) && ObjectUtils.isEmpty(areaListDTO)) {
                AppUtils.toastShort(activity, "请选择区服或者加速模式");
                return;
            }
            if (onChooseAreaDialog != null) onChooseAreaDialog.onPositive(dto);

            // With isJump set, the host is finished after the listener runs, except when it is
            // MainActivity; the dialog is dismissed either way.
            if (isJump && !(activity instanceof MainActivity)) {
                activity.finish();
            }

            dialog.dismiss();

        });
        // Window gravity, slide animation and full-width, wrap-height layout are set before show
        // so the panel opens at the bottom edge.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    private void initAccMethodTagLayout(SwtichAllGameResponse.GameListDTO dto, View inflate) {
        TagFlowLayout accMethodLayout = inflate.findViewById(R.id.flowly);
        // The adapter and the click handler share this list, so flags changed in the handler show
        // up when notifyDataChanged redraws.
        List<AccMethodDto> accMethodDto = dto.getAllAccMethodDtos();
        TagAdapter<AccMethodDto> accMethodTagAdapter = new TagAdapter<AccMethodDto>(accMethodDto) {
            @Override
            public View getView(FlowLayout parent, int position, AccMethodDto item) {
                MarqueeTextView textView;
                textView = (MarqueeTextView) LayoutInflater.from(activity).inflate(R.layout.item_pick_game, accMethodLayout, false);

                // Checked items get the selected background and dark text; all others get the
                // unselected look.
                if (item.isChecked()) {
                    textView.setBackgroundResource(R.mipmap.icon_item_pick_game_selected);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_111828));
                } else {
                    textView.setTextColor(activity.getResources().getColor(R.color.color_4bc0c9));
                    textView.setBackgroundResource(R.mipmap.icon_item_pick_game_select);
                }

                textView.setText(item.getName());
                return textView;
            }
        };
        // Picking a mode also reveals the area title and the area tags, which the layout may start
        // hidden.
        accMethodLayout.setOnTagClickListener((view, tagPosition, parent) -> {
            View area_title = inflate.findViewById(R.id.areaTitle);
            area_title.setVisibility(View.VISIBLE);

            View area = inflate.findViewById(R.id.area);
            area.setVisibility(View.VISIBLE);

            // Single selection: every flag is cleared and only tagPosition is set. With three
            // modes and a tap on index 1, only item 1 ends up checked.
            for (int i = 0; i < accMethodDto.size(); i++) {
                AccMethodDto data = accMethodDto.get(i);
                data.setChecked(false);
                if (tagPosition == i) {
                    data.setChecked(true);
                }
                accMethodDto.set(i, data);
            }
            // Stores the updated list back on the dto, where confirm reads the selection.
            dto.setAccMethodDtos(accMethodDto);
            accMethodTagAdapter.notifyDataChanged();
            return true;
        });
        accMethodLayout.setAdapter(accMethodTagAdapter);
    }

    private void initAreaTabAdapter(SwtichAllGameResponse.GameListDTO dto, View inflate) {
        TagFlowLayout areaFlowLayout = inflate.findViewById(R.id.area);
        // Lets the flow layout keep at most one tag selected, matching the manual single-check
        // loop below.
        areaFlowLayout.setMaxSelectCount(1);
        ArrayList<AreaListDTO> area_list = dto.getArea_list();
        TagAdapter<AreaListDTO> areaTagAdapter = new TagAdapter<AreaListDTO>(area_list) {
            @Override
            public View getView(FlowLayout parent, int position, AreaListDTO item) {
                TextView textView;
                textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_pick_game, areaFlowLayout, false);

                if (item.isChecked()) {
                    textView.setBackgroundResource(R.mipmap.icon_item_pick_game_selected);
                    textView.setTextColor(activity.getResources().getColor(R.color.color_111828));
                } else {
                    textView.setTextColor(activity.getResources().getColor(R.color.color_4bc0c9));
                    textView.setBackgroundResource(R.mipmap.icon_item_pick_game_select);
                }
                textView.setText(item.getArea_name());
                return textView;
            }
        };
        areaFlowLayout.setAdapter(areaTagAdapter);
        // The same single-check pass as for modes. For the tapped area it also replaces the dto's
        // modes with those built from that area's acc_method.
        areaFlowLayout.setOnTagClickListener((view, tagPosition, parent) -> {
            for (int i = 0; i < area_list.size(); i++) {
                AreaListDTO data = area_list.get(i);
                data.setChecked(false);
                if (tagPosition == i) {
                    data.setChecked(true);
                    // A fresh GameListDTO turns the area's acc_method into a mode list through its
                    // own setter and getter, without touching the shared dto.
                    SwtichAllGameResponse.GameListDTO newgameListDTO = new SwtichAllGameResponse.GameListDTO();
                    newgameListDTO.setAcc_method(data.getAcc_method());

                    dto.setAccMethodDtos(newgameListDTO.getAccMethodDtos());
                    // Installs a new mode adapter and click listener on the same layout, so the
                    // earlier mode selection is replaced by the new list's checked flags.
                    initAccMethodTagLayout(dto, inflate);
                }
                area_list.set(i, data);
            }
            // Writes the flags back so getSeletedAreaListDto can find the area.
            dto.setArea_list(area_list);
            areaTagAdapter.notifyDataChanged();
            return true;
        });
    }

    /**
     * 支付
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void showPayWindow(String price, onDialogClickLisener onDialogClickLisener) {
        // A one-element array so the click listeners can change the selection; it starts at 0, so
        // confirming without a tap reports onPositive.
        int[] index = {0};
        Dialog dialog = new Dialog(activity, R.style.dialog);
        @SuppressLint("InflateParams") View inflate = View.inflate(activity, R.layout.dialog_pay, null);
        dialog.setContentView(inflate);

        RelativeLayout rl_close = inflate.findViewById(R.id.rl_close);
        TextView tv_price = inflate.findViewById(R.id.tv_price);
        LinearLayout ll_wechat = inflate.findViewById(R.id.ll_wechat);
        LinearLayout ll_zhifubao = inflate.findViewById(R.id.ll_zhifubao);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        tv_price.setText(price);

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the first option swaps the two backgrounds to mark it as selected.
                index[0] = 0;
                ll_wechat.setBackground(activity.getResources().getDrawable(R.mipmap.icon_dialog_pay_selected));
                ll_zhifubao.setBackground(activity.getResources().getDrawable(R.mipmap.icon_dialog_pay_select));
            }
        });
        ll_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the second option reverses the backgrounds and makes confirm call
                // onNature.
                index[0] = 1;
                ll_wechat.setBackground(activity.getResources().getDrawable(R.mipmap.icon_dialog_pay_select));
                ll_zhifubao.setBackground(activity.getResources().getDrawable(R.mipmap.icon_dialog_pay_selected));
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 maps to onPositive and any other value to onNature; the dialog closes
                // after either.
                if (index[0] == 0) {//微信
                    if (onDialogClickLisener != null) {
                        onDialogClickLisener.onPositive();
                    }
                } else {//支付宝
                    if (onDialogClickLisener != null) {
                        onDialogClickLisener.onNature();
                    }
                }
                dialog.dismiss();
            }
        });

        // Same bottom sheet window setup as the game picker.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    /**
     * 登出
     */
    public void showLoginOutWindow(onDialogClickLisener onDialogClickLisener) {
        Dialog dialog = new Dialog(activity, R.style.dialog);
        @SuppressLint("InflateParams") View inflate = View.inflate(activity, R.layout.dialog_login_out, null);

        dialog.setContentView(inflate);
        // Cancel reports onNature and sure reports onPositive; both close the dialog, and a null
        // listener just closes it.
        inflate.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (onDialogClickLisener != null) {
                onDialogClickLisener.onNature();
            }
            dialog.dismiss();
        });
        inflate.findViewById(R.id.sure).setOnClickListener(v -> {
            if (onDialogClickLisener != null) {
                onDialogClickLisener.onPositive();
            }
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

}
