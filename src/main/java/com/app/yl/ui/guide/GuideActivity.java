/*
 * Shows a one-page, non-looping image banner and, when the view model fires its permission event,
 * asks for the phone-state permission before moving on to the home screen. initView fills the page
 * list and only then builds the banner from it. initViewObservable ties the view model's
 * requestPersmission event to an RxPermissions request, and every result of that request ends in
 * GuideViewModel.toHomeActivity.
 */
package com.app.yl.ui.guide;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityGuideBinding;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

import me.goldze.mvvmhabit.base.BaseActivity;

public class GuideActivity extends BaseActivity<ActivityGuideBinding,GuideViewModel>{
    /**
     * Drawable resource ids, one per banner page; the banner passes each entry to
     * LocalImageHolderView.updateUI.
     */
    private ArrayList<Integer> arrayList;

    @Override
    public void initView() {
        super.initView();
        // initDataList must run first, because initGuidePage hands arrayList to the banner; in the
        // other order the banner would get null.
        initDataList();
        initGuidePage();
    }

    private void initDataList(){
        arrayList = new ArrayList();
        // Only one entry, so the banner has a single page.
        arrayList.add(R.mipmap.bg);
        binding.btnTest.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        GuideActivity activity = this;
        //注册监听权限请求事件
        viewModel.uc.requestPersmission.observe(this, aVoid -> new RxPermissions(activity)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    // Both outcomes continue to the home screen; a denial only adds a short toast.
                    if (granted) {
                        viewModel.toHomeActivity();
                    } else {
                        viewModel.toHomeActivity();
                        ToastUtils.showShort("权限被拒绝");
                    }
                }));

    }

    @Override
    public void initData() {
        super.initData();


    }

    /**
     * setCanLoop(false) stops a swipe past the last page from wrapping back to the first, and the
     * indicator dots are centred horizontally; the page-change callbacks do nothing.
     */
    private void initGuidePage(){
        binding.cbTest.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new LocalImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_guide_page;
            }
        },arrayList).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(false).setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    @Override
    public GuideViewModel initViewModel() {
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        return ViewModelProviders.of(this, factory).get(GuideViewModel.class);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_guide;
    }

    @Override
    public int initVariableId() {
        return 7;
    }

    /**
     * Binds one banner page: item_guide_page supplies the view, initView finds its ImageView, and
     * updateUI loads the resource id from arrayList for that position.
     */
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView mImageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.iv_guide_page);
            // FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void updateUI(Integer data) {
            mImageView.setImageResource(data);

        }
    }
}
