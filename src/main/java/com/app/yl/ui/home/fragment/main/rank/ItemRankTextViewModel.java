/*
 * Represents one tab in the strip of rank categories. A tap makes it the only selected tab,
 * restyles every tab and reloads the ranking list from page 1 for this tab's id. Selection lives
 * in isSelected, and initViewSelected must be called after changing it so that backGroud and
 * textColor, which the layout reads, follow.
 */
package com.app.yl.ui.home.fragment.main.rank;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.R;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemRankTextViewModel extends MultiItemViewModel<RankFragmentModel> {
    public ObservableField<String> title = new ObservableField<>();
    public ObservableInt backGroud = new ObservableInt(R.color.transparent);
    public ObservableInt textColor = new ObservableInt(R.color.color_text_lignt_gray);
    public ObservableBoolean isSelected = new ObservableBoolean(false);

    public ItemRankTextViewModel(@NonNull RankFragmentModel viewModel) {
        super(viewModel);
    }

    /**
     * Rank type id sent to the server; the placeholder "empty" tab has none, so tapping it does
     * nothing.
     */
    public String id;

    public BindingCommand onClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // The index in topRankObser is needed later to skip this tab while deselecting the
            // others; -1 means the tab is not in the list and must not change the shared
            // selection.
            int position = viewModel.topRankObser.indexOf(ItemRankTextViewModel.this);
            if (position == -1) {
                return;
            }
            if (ObjectUtils.isEmpty(id)) {
                return;
            }
            isSelected.set(true);
            initViewSelected();
            viewModel.selectRandId = id;
            // Resetting to the first page makes the load callback clear the old category's rows
            // instead of appending to them.
            viewModel.page = 1;
            viewModel.dorneNorGetRandList();
            // Every other tab is deselected, so with tabs A, B and C and B tapped, only B stays
            // highlighted.
            for (int i = 0; i < viewModel.topRankObser.size(); i++) {
                if (position == i) {
                    continue;
                }
                ItemRankTextViewModel itemRankTextViewModel = viewModel.topRankObser.get(i);
                itemRankTextViewModel.isSelected.set(false);
                itemRankTextViewModel.initViewSelected();
            }
        }
    });

    /**
     * Maps isSelected to resource ids: selected uses a drawable background with white text,
     * unselected a transparent background with light gray text.
     */
    public void initViewSelected() {
        if (isSelected.get()) {
            backGroud.set(R.drawable.shape_blue_buttom_dialog_btn);
            textColor.set(R.color.white);
        } else {
            textColor.set(R.color.color_text_lignt_gray);
            backGroud.set(R.color.transparent);
        }
    }
}
