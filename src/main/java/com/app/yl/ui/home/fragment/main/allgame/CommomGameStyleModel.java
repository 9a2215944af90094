/*
 * One cell of a discover-page group: a game (tag "toAcc": a tap starts the add-game flow of its
 * entry) or a category (tag "toSort": a tap opens the all-games screen at that category).
 */
package com.app.yl.ui.home.fragment.main.allgame;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.eums.FreeType;
import com.app.yl.ui.allsort.AllSortGameActivity;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class CommomGameStyleModel<VM extends BaseViewModel> extends MultiItemViewModel<VM> {
    /** The game's or the category's id. */
    public String id;
    /** "toAcc" for a game cell, "toSort" for a category cell. */
    public String tag;
    /** The game of a "toAcc" cell. */
    public GameListBeanX.ListDTO gameItem;
    public ObservableField<String> icon = new ObservableField<>();
    public ObservableField<String> name = new ObservableField<>();
    public ObservableInt free = new ObservableInt(FreeType.NOT_FREE.getCode());
    public ObservableField<Boolean> isNameVisible = new ObservableField<>(true);

    public BindingCommand itemClick = new BindingCommand(() -> {
        if ("toAcc".equals(tag)) {
            if (gameItem != null) {
                gameItem.initVpnStatus();
            }
        } else if ("toSort".equals(tag)) {
            Bundle bundle = new Bundle();
            bundle.putString("typeId", id);
            viewModel.startActivity(AllSortGameActivity.class, bundle);
        }
    });

    public CommomGameStyleModel(@NonNull VM viewModel) {
        super(viewModel);
    }
}
