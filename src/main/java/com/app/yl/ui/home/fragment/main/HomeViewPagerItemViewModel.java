/*
 * Item view model whose parent is a HomeFragmentModel; it adds no behaviour of its own.
 */
package com.app.yl.ui.home.fragment.main;

import androidx.annotation.NonNull;

import me.goldze.mvvmhabit.base.ItemViewModel;

public class HomeViewPagerItemViewModel extends ItemViewModel<HomeFragmentModel> {

    public HomeViewPagerItemViewModel(@NonNull HomeFragmentModel viewModel) {
        super(viewModel);
    }


}
