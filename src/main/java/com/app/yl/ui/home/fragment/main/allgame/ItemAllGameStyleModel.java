/*
 * One section of the all-games list: a title, a category id, a grid flag and its own list of game
 * rows, with a binding that chooses each row's layout by item type. Clicking the section opens
 * AllSortGameActivity and passes typeId when one is set.
 */
package com.app.yl.ui.home.fragment.main.allgame;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;

import com.app.yl.R;
import com.app.yl.ui.allsort.AllSortGameActivity;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class ItemAllGameStyleModel extends MultiItemViewModel<FragmentAllGameModel> {

    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> typeId = new ObservableField<>();
    public ObservableList<CommomGameStyleModel<FragmentAllGameModel>> observableList = new ObservableArrayList<>();

    /**
     * False unless set; FragmentAllGameModel.initHomeObser sets it true for the "全部" section.
     */
    public ObservableField<Boolean> isGrid = new ObservableField<>(false);


    public BindingCommand itemClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {

            Bundle bundle = new Bundle();

            // A null or empty typeId leaves the bundle empty, so the activity opens with no
            // category.
            if(ObjectUtils.isNotEmpty(typeId.get()))
                bundle.putString("typeId",typeId.get());
            viewModel.startActivity(AllSortGameActivity.class, bundle);
        }
    });


    //限制显示类型
    public ItemBinding<CommomGameStyleModel<FragmentAllGameModel>> itemBinding = ItemBinding.of((itemBinding, position, item) -> {
        // Only these four item types choose a layout here; AllGameFragment's notify methods pass
        // their itemType argument through unchanged, and use "empty" for the placeholder row.
        if ("empty".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_empty_layout);
        } else if ("style_commom".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_commom_game_style_one);
        }  else if ("style_acc".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_commom_game_style_acc);
        } else if ("style_grid".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_tab_commom_viewmodel);
        }
    });


    /**
     * The title is set at creation, and notifyTypeData can overwrite it later.
     */
    public ItemAllGameStyleModel(@NonNull FragmentAllGameModel viewModel,String title) {
        super(viewModel);
        this.title.set(title);

    }
}
