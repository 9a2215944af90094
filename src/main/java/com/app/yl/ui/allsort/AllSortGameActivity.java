/*
 * Shows the all-games category screen. The category id from the launching intent is handed to the
 * ViewModel, which loads a left tab list and a right grid of section titles and game cells. The
 * right RecyclerView uses a three-column grid in which title rows span the full width. It
 * smooth-scrolls whenever the ViewModel posts a target position. Whenever scrolling stops, it
 * checks the left tab whose category matches the rows near the top. initParam must run before
 * initData so that typeId is set when the ViewModel receives it.
 */
package com.app.yl.ui.allsort;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.yl.R;
import com.app.yl.app.AppViewModelFactory;
import com.app.yl.databinding.ActivityAllSortGameBinding;
import com.app.yl.helper.BottomDialogHelper;
import com.app.yl.utils.TopSmoothScroller;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;

/**
 * 用于接收typeId
 */
public class AllSortGameActivity extends BaseActivity<ActivityAllSortGameBinding, AllSortGameViewModel> {
    /**
     * Category to open on, read from the "typeId" intent extra; it is null when the extra is
     * absent.
     */
    private String typeId;
    private BottomDialogHelper bottomDialogHelper;



    @Override
    public void initParam() {
        super.initParam();
        typeId = getIntent().getStringExtra("typeId");
    }

    @Override
    public void initData() {
        super.initData();

        viewModel.typeId = typeId;
        // The ViewModel comes from ViewModelProviders and can outlive a recreated activity. The
        // request is therefore only sent while the right list is still empty, which avoids
        // appending duplicate rows.
        if (viewModel.rightOber.size() == 0) {
            viewModel.DorneNorGameInfo();
        }

        //请求服务器，获得分类的信息。
    }

    @Override
    public void initView() {
        super.initView();
        bottomDialogHelper = new BottomDialogHelper(this);
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();

        //使用 GridLayoutManager

        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3); // 每行显示3个item
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                /**
                 * position 是adapter的position
                 */

                boolean b = viewModel.rightOber.get(position).getItemType().equals("empty");
                if (b) {
                    return 1;
                }
                // Section titles fill all 3 columns, so each category starts on a new row; game
                // cells and empty placeholders take one column each.
                boolean c = viewModel.rightOber.get(position).getItemType().equals("gridTitle");

                return c ? 3 : 1;

            }
        });

        binding.rightRv.setLayoutManager(mLayoutManager);
        binding.rightRv.setAdapter(new BindingRecyclerViewAdapter());

        // Each position the ViewModel posts, whether from a tab click or the initial typeId
        // lookup, starts a smooth scroll of the right list to that row.
        viewModel.uc.smoothSycnScrolling.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer sp) {
                TopSmoothScroller topSmoothScroller = new TopSmoothScroller(AllSortGameActivity.this);
                topSmoothScroller.setTargetPosition(sp);
                binding.rightRv.getLayoutManager().startSmoothScroll(topSmoothScroller);

            }
        });


        binding.rightRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();


                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    // The row after the first visible one is read because title rows are built
                    // without a typeId. When a title sits at the top (say row 5), this reads its
                    // first game (row 6) and gets the category id.
                    int lastVisible = first + 1;

                    LogUtils.i("lastVisible:"+lastVisible);


                    if (lastVisible < 0) {
                        return;
                    }
                    if (viewModel.rightOber == null) {
                        return;
                    }

                    if (viewModel.rightOber.size() - 1 < lastVisible) {
                        return;
                    }

                    String id = viewModel.rightOber.get(lastVisible).typeId.get();
                    if (ObjectUtils.isEmpty(id)) {
                        return;
                    }

                    // Every tab is unchecked and only the one whose id equals that category is
                    // rechecked, so at most one tab stays highlighted.
                    for (int i = 0; i < viewModel.leftOber.size(); i++) {
                        ItemAllSortLeftTabViewModel itemAllSortLeftTabViewModel = viewModel.leftOber.get(i);
                        itemAllSortLeftTabViewModel.isChecked.set(false);

                        if (id.equals(itemAllSortLeftTabViewModel.id)) {
                            itemAllSortLeftTabViewModel.isChecked.set(true);
                        }

                    }


                }
            }
        });

    }


    @Override
    public AllSortGameViewModel initViewModel() {
        //请使用全局共享的ViewModelFactory
        AppViewModelFactory factory = AppViewModelFactory.getInstance(getApplication());
        //使用ViewModelProviders.of方法+ViewModelFactory创建BaseViewModel
        return ViewModelProviders.of(this, factory).get(AllSortGameViewModel.class);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_all_sort_game;
    }

    @Override
    public int initVariableId() {
        return 7;
    }
}
