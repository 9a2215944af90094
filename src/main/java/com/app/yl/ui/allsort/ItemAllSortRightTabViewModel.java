/*
 * One row of the all-games screen's right list: a category title ("gridTitle") or a game cell
 * ("style_grid", tag "toAcc": a tap starts the add-game flow of its entry).
 */
package com.app.yl.ui.allsort;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.eums.FreeType;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemAllSortRightTabViewModel extends MultiItemViewModel<AllSortGameViewModel> {
    public ObservableField<String> title = new ObservableField<>();
    /** The category the row belongs to. */
    public ObservableField<String> typeId = new ObservableField<>();
    public ObservableField<String> icon = new ObservableField<>();
    public ObservableField<String> name = new ObservableField<>();
    public ObservableInt free = new ObservableInt(FreeType.NOT_FREE.getCode());
    /** The category's id (title rows) or the game's id (game cells). */
    public String id;
    /** "toAcc" for a game cell. */
    public String tag;
    public GameListBeanX.ListDTO gameItem;
    /** A title row's position in the right list, scrolled to when its category is picked. */
    private int checkIndex;

    public BindingCommand itemClick = new BindingCommand(() -> {
        if ("toAcc".equals(tag) && gameItem != null) {
            gameItem.initVpnStatus();
        }
    });

    public ItemAllSortRightTabViewModel(@NonNull AllSortGameViewModel viewModel) {
        super(viewModel);
    }

    public ItemAllSortRightTabViewModel(@NonNull AllSortGameViewModel viewModel, String title) {
        super(viewModel);
        this.title.set(title);
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }
}
