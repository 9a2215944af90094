/*
 * Feedback screen: it sets up the toolbar, asks the view model to load the server config, and
 * renders the returned feedback types as single-choice tags. The tag list object is shared with
 * FeedBackViewModel, so the checked flags toggled here are the ones the view model reads when the
 * right toolbar text is tapped to submit. Tag views are rebuilt from those flags after every
 * click.
 */
package com.app.yl.ui.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityFeedBackBinding;
import com.app.yl.entity.response.DornenorNewConfig;
import com.blankj.utilcode.util.ObjectUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;

public class FeedBackActivity extends BaseActivity<ActivityFeedBackBinding, FeedBackViewModel> {


    @Override
    public void initView() {
        super.initView();
        // The right toolbar text is the submit button; its click is handled by
        // FeedBackViewModel.rightTextOnClick.
        viewModel.setRightText("确定");
        viewModel.setRightTextVisible(View.VISIBLE);
        viewModel.setTitleText("意见反馈");
        // Starts the config request; its result comes back through uc.onFeedBackTagInit, observed
        // in initViewObservable.
        viewModel.initModelRequest();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        viewModel.uc.onFeedBackTagInit.observe(this, tags -> {
            if (ObjectUtils.isEmpty(tags)) return;
            initAreaTabAdapter(tags);
        });
    }


    private void initAreaTabAdapter(List<DornenorNewConfig.FeedbackTypeListDTO> tags) {
        // The flow layout allows one selected tag; the checked flags on the DTOs drive the
        // highlight.
        binding.area.setMaxSelectCount(1);

        if (ObjectUtils.isEmpty(tags)) {
            binding.area.setVisibility(View.GONE);
        } else {
            // Pre-checking the first tag means a type id is found on submit even if the user never
            // taps a tag.
            tags.get(0).setChecked(true);
            // Hands the same list instance to the view model, so later flag changes are visible
            // there without reassigning.
            viewModel.feedbackType=tags;
            TagAdapter adapter=new TagAdapter<DornenorNewConfig.FeedbackTypeListDTO>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, DornenorNewConfig.FeedbackTypeListDTO tag) {
                    // Each tag gets a freshly inflated TextView, styled from its checked flag: a
                    // selected background with white text, or an unselected one with grey text.
                    TextView tagTv = (TextView) LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.feedback_tv, null, false);
                    if (tag.getChecked()) {
                        tagTv.setBackgroundResource(R.drawable.shape_gray_buttom_dialog_btn_blue_seleted);
                        tagTv.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        tagTv.setTextColor(Color.parseColor("#666666"));
                        tagTv.setBackgroundResource(R.drawable.shape_gray_buttom_dialog_btn_blue_unseleted);
                    }
                    tagTv.setText(tag.getName());
                    return tagTv;
                }

            };
            binding.area.setAdapter(adapter);
            // Unchecks every tag and checks only the tapped position. With 3 tags and position 2
            // tapped, the flags become false, false, true. Tapping the already checked tag keeps
            // it checked.
            binding.area.setOnTagClickListener((view, position, parent) -> {
                for (int i = 0; i < tags.size(); i++) {
                    DornenorNewConfig.FeedbackTypeListDTO tagsBean = tags.get(i);
                    tagsBean.setChecked(false);
                    if (position == i) {
                        tagsBean.setChecked(true);
                    }
                    tags.set(i, tagsBean);
                }
                viewModel.feedbackType=tags;
                // Redraws all tag views so getView reapplies the colours from the new flags;
                // returning true consumes the click.
                adapter.notifyDataChanged();
                return true;
            });

        }
    }
    @Override
    public FeedBackViewModel initViewModel() {
        return ViewModelProviders.of(this, AppViewModelFactory.getInstance(getApplication())).get(FeedBackViewModel.class);

    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_feed_back;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
