/*
 * Shows a bottom dialog for choosing a game's acceleration method and server area, recording each
 * choice as checked flags on the game object's own lists. Method and area tags are single-select:
 * a tap clears every flag in its list, checks the tapped one and redraws. Confirming passes the
 * game object to the optional callback and closes the dialog without checking that anything was
 * chosen. A section with a single option is hidden rather than offered.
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
import com.app.yl.view.MarqueeTextView;
import com.blankj.utilcode.util.ObjectUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each showBottomWindow call builds a fresh dialog; between calls only the activity and the
 * callback are kept.
 */
public class GameDetailBottomDialogHelper {
    private Activity activity;

    /**
     * Optional; when null, confirm just dismisses the dialog.
     */
    private onChooseAreaDialog onChooseAreaDialog;

    public GameDetailBottomDialogHelper(Activity activity){
        this.activity = activity;
    }

    public void setOnChooseAreaDialog(GameDetailBottomDialogHelper.onChooseAreaDialog onChooseAreaDialog) {
        this.onChooseAreaDialog = onChooseAreaDialog;
    }

    /**
     * Section setup reads the game's method list size directly, so the game and that list must be
     * non-null here.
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
            // An empty game keeps the dialog open and skips the callback.
            if (ObjectUtils.isEmpty(gameListDTO)) {
                return;
            }

            // No selection check runs first, so the callback also receives a game with nothing
            // checked.
            if (onChooseAreaDialog != null) {
                onChooseAreaDialog.onPositive(gameListDTO);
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
     * Exactly one method hides the method title and tags and attaches nothing; zero or several
     * methods get an adapter over the game's own list.
     */
    private void initAccMethodTagLayout(SwtichAllGameResponse.GameListDTO gameListDTO, View inflate) {
        TagFlowLayout accMethodLayout = inflate.findViewById(R.id.flowly);
        List<AccMethodDto> accMethodDtos = gameListDTO.getAccMethodDtos();
        //如果只有一个加速方式就隐藏加速方式tab
        if (accMethodDtos.size() == 1) {
            inflate.findViewById(R.id.accTitle).setVisibility(View.GONE);
            accMethodLayout.setVisibility(View.GONE);
        } else {
            TagAdapter accMethodTagAdapter = new TagAdapter<AccMethodDto>(accMethodDtos) {
                @Override
                public View getView(FlowLayout parent, int position, AccMethodDto accMethodDto) {
                    // Each tag gets a fresh view on every redraw; the checked flag selects the
                    // highlighted style.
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
            // Read once at setup, so each tap compares against the area count from when the dialog
            // opened.
            final int areaCount = gameListDTO.getArea_list().size();
            // Area views are re-shown on every tap. INTERIJ hides both area views, and so does a
            // game with a single area.
            accMethodLayout.setOnTagClickListener((view, position, parent) -> {
                inflate.findViewById(R.id.areaTitle).setVisibility(View.VISIBLE);
                inflate.findViewById(R.id.area).setVisibility(View.VISIBLE);
                for (int i = 0; i < accMethodDtos.size(); i++) {
                    AccMethodDto item = accMethodDtos.get(i);
                    item.setChecked(false);
                    if (position == i) {
                        //判断是否是INTERIJ加速方式，如果是隐藏游戏区服
                        item.setChecked(true);
                        if (item.getId() == AccType.INTERIJ.getCode().intValue()) {
                            inflate.findViewById(R.id.areaTitle).setVisibility(View.GONE);
                            inflate.findViewById(R.id.area).setVisibility(View.GONE);
                        } else if (areaCount == 1) {
                            inflate.findViewById(R.id.areaTitle).setVisibility(View.GONE);
                            inflate.findViewById(R.id.area).setVisibility(View.GONE);
                        }
                    }
                    // Stores the same item back; its flag was already changed in place.
                    accMethodDtos.set(i, item);
                }
                // Reassigns the list so the game passed to confirm carries the new flags.
                gameListDTO.setAccMethodDtos(accMethodDtos);
                accMethodTagAdapter.notifyDataChanged();
                return true;
            });
            accMethodLayout.setAdapter(accMethodTagAdapter);
        }
    }

    /**
     * A single area hides the area section and attaches no adapter or listener, so that area is
     * never marked checked in this dialog.
     */
    private void initAreaTabAdapter(SwtichAllGameResponse.GameListDTO gameListDTO, View inflate) {

        TagFlowLayout areaFlowLayout = inflate.findViewById(R.id.area);
        // Caps the layout at one selected tag, matching the manual single-select in the listener
        // below.
        areaFlowLayout.setMaxSelectCount(1);
        ArrayList<AreaListDTO> area_list = gameListDTO.getArea_list();
        if (area_list.size() == 1) {
            areaFlowLayout.setVisibility(View.GONE);
            inflate.findViewById(R.id.areaTitle).setVisibility(View.GONE);
        } else {
            // With several areas, the stored method selection can still hide the section on
            // opening, but only when it is INTERIJ and its game id equals this game's.
            AccMethodDto selectedAccMethodDto = LocalDataSourceImpl.getInstance().getSelectedAccMethodDto();
            if (selectedAccMethodDto != null && selectedAccMethodDto.getId() == AccType.INTERIJ.getCode().intValue() && gameListDTO.getId().equals(selectedAccMethodDto.getGameId())) {
                inflate.findViewById(R.id.areaTitle).setVisibility(View.GONE);
                inflate.findViewById(R.id.area).setVisibility(View.GONE);
            }

            // Checked areas get the highlighted background and blue text, the rest get the grey
            // style.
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
            // For example, tapping index 0 of three areas clears all flags, checks index 0, stores
            // the list back and redraws.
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
    }


    /**
     * Receives the game object, with its updated checked flags, when confirm is tapped.
     */
    public interface onChooseAreaDialog {
        void onPositive(SwtichAllGameResponse.GameListDTO gameListDTO);
    }
}
