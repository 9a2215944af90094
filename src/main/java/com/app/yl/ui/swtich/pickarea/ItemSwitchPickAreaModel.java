/*
 * One row in the area picker, holding its label, the visibility of its right-side check icon and
 * the area record it stands for. A click on any row clears the checked flag and hides the icon on
 * every row in the parent's areaList, then marks only this row. So at most one area is checked
 * after a click, and obj must be set before the row can be clicked.
 */
package com.app.yl.ui.swtich.pickarea;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.entity.response.AreaListDTO;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemSwitchPickAreaModel extends MultiItemViewModel<SwitchPickViewModel> {
    public ObservableField<String> switchAreaName=new ObservableField<>();
    public ObservableInt iconRightShow=new ObservableInt(View.GONE);
    public AreaListDTO obj;
    public ItemSwitchPickAreaModel(@NonNull SwitchPickViewModel viewModel) {
        super(viewModel);
    }

    public BindingCommand onContainerClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Walks every row, including this one, so each obj must be non-null here.
            for (int i = 0; i !=viewModel.areaList.size() ; i++) {
                AreaListDTO areaListDTO = viewModel.areaList.get(i).obj;
                areaListDTO.setChecked(false);
                viewModel.areaList.get(i).iconRightShow.set(View.GONE);
            }
            // Done after the loop because the loop also hid this row's icon.
            iconRightShow.set(View.VISIBLE);
            obj.setChecked(true);
        }
    });
}
