/*
 * Hosts CommomGameListModel's list and decides what to load when the view is created. With
 * arguments present it loads the stored games; with a non-empty tag other than "hotSearch" it
 * calls loadGameList; for "hotSearch" nothing is loaded up front. The tag is handed to the model
 * for row clicks and kept across recreation through the saved state. The fragment also hides the
 * search results when it is shown again, and opens the feedback screen after a login check.
 */
package com.app.yl.ui.home.fragment.main.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.FragmentCommomGameListBinding;
import com.app.yl.ui.feedback.FeedBackActivity;
import com.app.yl.utils.AppUtil;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseFragment;

public class CommonGameListFragment extends BaseFragment<FragmentCommomGameListBinding, CommomGameListModel> {


    /**
     * Android recreates fragments through this constructor. After re-creation, dataTag is
     * restored from the saved instance state.
     */
    public CommonGameListFragment(){

    }

    /**
     * Given at construction; it decides the first load and whether row clicks call
     * DornenorSaveSearchGameList.
     */
    public String dataTag;
    public CommonGameListFragment(String tag){
        this.dataTag = tag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved value is used only when no tag is set yet, which is the case after the
        // no-argument constructor.
        if (savedInstanceState != null && dataTag == null) {
            dataTag = savedInstanceState.getString("dataTag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back when the fragment is recreated.
        outState.putString("dataTag", dataTag);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void initView() {
        super.initView();
        viewModel.setTitleContainerVisible(View.GONE);//默认是不显示的
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments are present they take priority, and dataTag does not affect the load.
            viewModel.loadHistoryGameInfo(arguments.getString("tag"));

        }else if((!ObjectUtils.isEmpty(dataTag) && !"hotSearch".equals(dataTag))){
            viewModel.loadGameList(dataTag);
        }

        // The load does not read this; row clicks read it later to decide whether to call
        // DornenorSaveSearchGameList.
        viewModel.dataTag = dataTag;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){

            // Coming back from hidden hides the search result area, but the rows in the list stay.
            viewModel.showSearchResult.set(View.GONE);//默认是不显示的
        }

    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        viewModel.uc.toFeedBackActivity.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {

                // The feedback screen opens only when AppUtil.isUserLogin returns true; the cast
                // requires the host activity to be a BaseActivity, and any other host throws
                // ClassCastException.
                if(AppUtil.isUserLogin(viewModel, (BaseActivity) getActivity())){
                    startActivity(FeedBackActivity.class);
                }
            }
        });
    }

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_commom_game_list;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public CommomGameListModel initViewModel() {

        AppViewModelFactory factory = AppViewModelFactory.getInstance(getActivity().getApplication());
        // Scoped to this fragment, so each instance has its own list and dataTag.
        return ViewModelProviders.of(this, factory).get(CommomGameListModel.class);
    }







}
