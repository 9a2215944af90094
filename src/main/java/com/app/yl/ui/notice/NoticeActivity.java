/*
 * Screen that shows the notice list inside a pull-to-refresh layout, with a NoticeViewModel built
 * by the app's view model factory. On start it sets the toolbar title and requests the first page.
 * The view model's two one-shot events then tell the refresh layout when to stop its refresh or
 * load-more animation.
 */
package com.app.yl.ui.notice;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityNoticeBinding;

import me.goldze.mvvmhabit.base.BaseActivity;

public class NoticeActivity extends BaseActivity<ActivityNoticeBinding, NoticeViewModel> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_notice;
    }
    @Override
    public NoticeViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(NoticeViewModel.class);
    }
    @Override
    public int initVariableId() {
        return 7;
    }

    @Override
    public void initView() {
        super.initView();
        viewModel.setTitleText("公告信息");
        // page starts at "1", so this first fetch rebuilds the list from empty.
        viewModel.fetchNoticeList();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // onResult fires this event on every reply, even an empty one, so the pull-to-refresh
        // spinner always stops once a reply arrives.
        viewModel.uc.finishRefreshing.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                binding.twinklingRefreshLayout.finishRefreshing();
            }
        });
        // Fired together with finishRefreshing, so whichever gesture started the request is ended.
        viewModel.uc.finishLoadmore.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                binding.twinklingRefreshLayout.finishLoadmore();
            }
        });
    }
}
