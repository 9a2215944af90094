/*
 * Backs one left category tab, whose title and checked state are bound. Clicking it checks this
 * tab and posts the index of the right-hand title row with the same id, so the list scrolls there.
 * It then unchecks every other tab.
 */
package com.app.yl.ui.allsort;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemAllSortLeftTabViewModel extends MultiItemViewModel<AllSortGameViewModel> {

    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<Boolean> isChecked = new ObservableField<>(false);
    public String id;

    public ItemAllSortLeftTabViewModel(@NonNull AllSortGameViewModel viewModel) {
        super(viewModel);
    }


    public BindingCommand onContainerClickCommand = new BindingCommand(() -> {
        int index = viewModel.leftOber.indexOf(ItemAllSortLeftTabViewModel.this);
        // A tab that is no longer in leftOber ignores the click.
        if (index == -1) {
            return;
        }
        isChecked.set(true);

        /**
         * 左右联动，左侧的id 直接比对gridtitle 的id 就可以，必须一致。
         */

        if (id == null) {
            // A tab without an id stays checked but neither scrolls nor clears the other tabs.
            return;
        }

        extracted();

        //同时其他未点击的 设置 未选中
        for (int i = 0; i < viewModel.leftOber.size(); i++) {
            if (i != index) {
                viewModel.leftOber.get(i).isChecked.set(false);
            }
        }
    });

    private void extracted() {
        for (int i = 0; i < viewModel.rightOber.size(); i++) {
            ItemAllSortRightTabViewModel rightTab = viewModel.rightOber.get(i);

            if (!rightTab.getItemType().equals("gridTitle")) {
                continue;
            }
            if (!id.equals(rightTab.id)) {
                continue;
            }
            // Only the first matching title is used; without a match, nothing is posted.
            viewModel.uc.smoothSycnScrolling.setValue(rightTab.getCheckIndex());


            break;


        }
    }
}
