/*
 * Hosts the ranking screen: it builds its RankFragmentModel through the app's factory, stops the
 * refresh layout's indicators when the model signals, and turns a given rank type list into
 * category tabs. notifyRankListFragment is called with the rank types; it selects the first type
 * and starts the first list request. It only has an effect once the view model exists.
 */
package com.app.yl.ui.home.fragment.main.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.FragmentRankListBinding;
import com.app.yl.entity.response.DornenorNewConfig;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseFragment;

public class RankFragment extends BaseFragment<FragmentRankListBinding, RankFragmentModel> {

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public RankFragmentModel initViewModel() {
        // The view model is scoped to this fragment, so each RankFragment instance has its own
        // tabs and list.
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getActivity().getApplication())).get(RankFragmentModel.class);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        //监听下拉刷新完成
        viewModel.uc.finishRefreshing.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                binding.twinklingRefreshLayout.finishRefreshing();
            }
        });
        //监听上拉加载完成
        viewModel.uc.finishLoadmore.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                binding.twinklingRefreshLayout.finishLoadmore();
            }
        });
    }

    public void notifyRankListFragment(List<DornenorNewConfig.RankTypeListDTO> rankTypeList) {
        // Before the view model is created there is nowhere to add tabs, so the call is dropped
        // rather than kept for later.
        if (viewModel == null || viewModel.topRankObser == null) {
            return;
        }
        // An empty or null list yields a single placeholder tab typed "empty", which the tab
        // ItemBinding shows with the empty layout; no list request is made.
        if (ObjectUtils.isEmpty(rankTypeList)) {
            ItemRankTextViewModel empty = new ItemRankTextViewModel(viewModel);
            empty.multiItemType("empty");
            viewModel.topRankObser.add(empty);
            return;
        }
        // Tabs are appended to topRankObser without clearing any that are already there.
        int i = 0;
        String selectRankId = null;
        for (DornenorNewConfig.RankTypeListDTO list : rankTypeList) {
            ItemRankTextViewModel model = new ItemRankTextViewModel(viewModel);
            model.title.set(list.getName());
            model.id = list.getId();
            // Only index 0 starts selected; for types [hot, new] the hot tab is highlighted and
            // its id becomes selectRandId.
            if (i == 0) {
                model.isSelected.set(true);
                model.initViewSelected();
                selectRankId = list.getId();
            }
            viewModel.topRankObser.add(model);
            i++;
        }
        // If the first type has no id, no load is started and the list stays empty.
        if (ObjectUtils.isEmpty(selectRankId)) {
            return;
        }
        viewModel.selectRandId = selectRankId;
        viewModel.dorneNorGetRandList();
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_rank_list;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
