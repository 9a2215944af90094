/*
 * Item view model for one search history entry, exposing the entry's name as an observable for
 * binding. The two-argument constructor fills the name at creation, and the one-argument
 * constructor leaves it empty.
 */
package com.app.yl.ui.search;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import me.goldze.mvvmhabit.base.MultiItemViewModel;

public class ItemSearchHistoryViewModel extends MultiItemViewModel<SearchViewModel> {
    public ObservableField<String> searchName = new ObservableField<>();

    public ItemSearchHistoryViewModel(@NonNull SearchViewModel viewModel) {
        super(viewModel);
    }

    public ItemSearchHistoryViewModel(@NonNull SearchViewModel viewModel, String name) {
        super(viewModel);
        searchName.set(name);
    }

}
