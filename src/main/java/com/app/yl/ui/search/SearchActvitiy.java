/*
 * Search screen. A keyboard search action passes the typed text to the view model, which saves it
 * to history and runs the search. History names appear as tags in a flow layout built over
 * viewModel.items, and tapping a tag fills the search box and searches without saving again. A
 * results fragment is committed into searchLayout at setup, and view model events redraw the tags
 * and ask to confirm clearing history.
 */
package com.app.yl.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivitySearchActvitiyBinding;
import com.app.yl.ui.home.fragment.main.game.CommonGameListFragment;
import com.app.yl.utils.AppUtil;
import com.blankj.utilcode.util.ObjectUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.Objects;

import me.goldze.mvvmhabit.base.BaseActivity;

public class SearchActvitiy extends BaseActivity<ActivitySearchActvitiyBinding, SearchViewModel> {
    private TagAdapter<String> tagAdapter;

    @Override
    public void initView() {
        super.initView();
        binding.searchTextView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Empty text still consumes the search action but neither saves nor searches.
                String name = Objects.requireNonNull(binding.searchTextView.getText()).toString();
                if (ObjectUtils.isEmpty(name)) {
                    return true;
                }
                viewModel.saveLocalSearchHistory(name);
                return true;
            }
            // Returning false leaves every other editor action to the default handling.
            return false;
        });
        AppUtil.commitFragment(this,R.id.searchLayout,new CommonGameListFragment(null));
        // At most one tag can be selected at a time.
        binding.flowly.setMaxSelectCount(1);
        // The view model changes items and then fires tagAdapterRefresh, which calls
        // notifyDataChanged here so the tags are rebuilt from the list.
        tagAdapter = new TagAdapter<String>(viewModel.items) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating against flowly with attach=false gives the TextView the parent's
                // layout params without adding it, because the flow layout adds the returned view
                // itself.
                TextView tv = (TextView) LayoutInflater.from(SearchActvitiy.this).inflate(R.layout.tv,
                        binding.flowly, false);
                tv.setText(s);
                return tv;
            }
        };
        binding.flowly.setAdapter(tagAdapter);
        binding.flowly.setOnTagClickListener((view, position, parent) -> {
            // The position indexes viewModel.items, the same list the adapter draws from.
            String name = viewModel.items.get(position);
            viewModel.searchText.set(name);
            // Calls searchAction directly instead of saveLocalSearchHistory, since a tapped name
            // is already in the history.
            viewModel.searchAction(name);
            return true;
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Fills the tag list from stored history.
        viewModel.loadLocalSearchVo();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        viewModel.uc.tagAdapterRefresh.observe(this, value -> {
            // The adapter is only created in initView, so a refresh event before that point is
            // ignored.
            if (tagAdapter != null) {
                tagAdapter.notifyDataChanged();
            }
        });
        viewModel.uc.cleaerDialogShow.observe(this, value -> {
            new MaterialDialog.Builder(SearchActvitiy.this)
                    .title("提示")
                    .content("确定是否删除全部历史搜素记录")
                    .positiveText("确定")
                    .negativeText(android.R.string.cancel)
                    .onPositive((dialog, which) -> {
                        // History is cleared only after the user confirms.
                        viewModel.clearHistoryData();
                    }).build().show();
        });
    }

    @Override
    public SearchViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(SearchViewModel.class);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_search_actvitiy;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
