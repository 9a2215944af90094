/*
 * Activity for picking one area of a game passed in the intent under "data". initParam reads that
 * parcelable, and initView relies on it: it closes the screen when the game is missing, otherwise
 * it adds one row per area in list order. On save, the observer needs at least one checked row,
 * writes the records back into the game's area list and sends the game through Messenger with
 * token "message_click_item_info" before finishing.
 */
package com.app.yl.ui.swtich.pickarea;

import android.os.Bundle;

import com.app.yl.R;
import com.app.yl.databinding.ActivitySwtichPickAreaBinding;
import com.app.yl.entity.response.AreaListDTO;
import com.app.yl.entity.response.SwtichAllGameResponse;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.bus.Messenger;

public class SwtichPickAreaActivity extends BaseActivity<ActivitySwtichPickAreaBinding, SwitchPickViewModel> {
    @Override
    public void initParam() {
        super.initParam();
        gameListDTO=getIntent().getParcelableExtra("data");
    }

    /**
     * Set in initParam and null when the intent carries no "data" extra.
     */
    private SwtichAllGameResponse.GameListDTO gameListDTO;
    @Override
    public void initView() {
        super.initView();
        viewModel.setTitleText("选择节点");
        // Finishing here skips building rows, so getArea_list is never called on a missing game.
        if (ObjectUtils.isEmpty(gameListDTO)){
            finish();
            return;
        }
        List<AreaListDTO> arealist = gameListDTO.getArea_list();
        for (AreaListDTO areaListDTO:arealist){
            ItemSwitchPickAreaModel itemSwitchPickAreaModel = new ItemSwitchPickAreaModel(viewModel);
            itemSwitchPickAreaModel.switchAreaName.set(areaListDTO.getArea_name());
            // The row shares the game's own AreaListDTO instance, so a row click sets the checked
            // flag directly on the game's records.
            itemSwitchPickAreaModel.obj=areaListDTO;
            viewModel.areaList.add(itemSwitchPickAreaModel);
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        viewModel.uc.saveSingleEvent.observe(this, o -> {
            // Collects every row's record, not only the checked one, so the choice travels in the
            // isChecked flags. With three areas and the second clicked, the list holds all three
            // and only the second is checked.
            ArrayList areaList=new ArrayList();
            boolean isAllNotCheck=true;
            for (int i = 0; i != viewModel.areaList.size(); i++) {
                AreaListDTO areaListDTO = viewModel.areaList.get(i).obj;
                if (areaListDTO.isChecked()){
                    isAllNotCheck=false;
                }
                areaList.add(areaListDTO);
            }
            // With nothing checked, a toast is shown and the screen stays open.
            if (isAllNotCheck){
                ToastUtils.showShort("请选择一个节点");
                return;
            }
            List<AreaListDTO> arealist = gameListDTO.getArea_list();
            // The records were copied into a separate list first, so clearing the original does
            // not lose them, and the game keeps the same list object.
            arealist.clear();
            arealist.addAll(areaList);
            // Sent before finish so listeners get the updated game while this screen is still
            // closing.
            Messenger.getDefault().send(gameListDTO,"message_click_item_info");
            finish();
        });
    }


    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_swtich_pick_area;
    }

    @Override
    public int initVariableId() {
        // data binding variable id of the view model
        return 7;
    }
}
