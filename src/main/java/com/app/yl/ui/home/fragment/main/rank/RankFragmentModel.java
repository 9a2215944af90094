/*
 * Drives the ranking screen: it keeps the tabs and the loaded game rows as observable lists that
 * the layouts bind to, and loads rows for selectRandId page by page through DataRepository. Tab
 * taps, pull-to-refresh and load-more each set page and then call dorneNorGetRandList. A page 1
 * result replaces the rows, and a later page is appended. Each result fires both uc events so the
 * fragment can stop its refresh and load-more indicators.
 */
package com.app.yl.ui.home.fragment.main.rank;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.DescribeLabel;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.RankListEntity;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class RankFragmentModel extends BaseViewModel<DataRepository> {
    public ObservableList<ItemRankTextViewModel> topRankObser = new ObservableArrayList<>();
    public UIChangeObservable uc = new UIChangeObservable();
    public ObservableList<ItemRankListViewModel> listItemObser = new ObservableArrayList<>();
    /**
     * Id of the selected rank type; it is null until RankFragment or a tab sets it, and requests
     * are skipped while it is empty.
     */
    public String selectRandId;
    /**
     * Page number starting at 1, sent as a string with each request.
     */
    public int page = 1;

    public RankFragmentModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }

    /**
     * Picks the tab layout by item type: the "empty" placeholder gets the empty layout and every
     * other tab the text tab layout.
     */
    public ItemBinding<ItemRankTextViewModel> topRankItemBinding = ItemBinding.of((itemBinding, position, item) -> {
        if ("empty".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_empty_layout);
        } else {
            itemBinding.set(7, R.layout.item_rank_top_text);
        }
    });
    // item布局
    public ItemBinding<ItemRankListViewModel> itemlistBinding = ItemBinding.of((itemBinding, position, item) -> {
        // Rows follow the same rule: the "empty" placeholder row gets the empty layout and real
        // games the rank row layout.
        if ("empty".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_empty_layout);
        } else {
            itemBinding.set(7, R.layout.item_rank_list);
        }
    });
    //下拉刷新
    public BindingCommand onRefreshCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Pull-to-refresh restarts at page 1, so its result replaces the current rows.
            page = 1;
            dorneNorGetRandList();
        }
    });
    //上拉加载
    public BindingCommand onLoadMoreCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // page is advanced before the request, and onResult treats any page above 1 as an
            // append.
            page++;
            dorneNorGetRandList();
        }
    });

    public void dorneNorGetRandList() {
        // Without a selected rank type there is nothing to request, as before any tab exists.
        if (ObjectUtils.isEmpty(selectRandId)) {
            return;
        }
        model.DornenorGetRankList(selectRandId, String.valueOf(page))
                .compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<RankListEntity>(this, false) {

                    @Override
                    public void onResult(RankListEntity result) {
                        // Both indicators are stopped on every result, whichever gesture started
                        // the request.
                        uc.finishRefreshing.call();
                        uc.finishLoadmore.call();
                        List<GameListBeanX.ListDTO> data = result.getList();
                        // On page 1 the old rows are cleared first, and an empty page shows one
                        // "empty" placeholder row instead.
                        if (page == 1) {
                            listItemObser.clear();
                            if (ObjectUtils.isEmpty(data)) {
                                ItemRankListViewModel empty = new ItemRankListViewModel(RankFragmentModel.this);
                                empty.multiItemType("empty");
                                listItemObser.add(empty);
                                return;
                            }
                        } else {
                            // On later pages an empty result keeps the existing rows and shows a
                            // short "no more data" toast.
                            if (ObjectUtils.isEmpty(data)) {
                                ToastUtils.showShort("没有更多数据了");
                                return;
                            }
                        }
                        for (GameListBeanX.ListDTO item : data) {
                            ItemRankListViewModel listItem = new ItemRankListViewModel(RankFragmentModel.this);
                            listItem.icon.set(item.getIcon());
                            listItem.free.set(Integer.parseInt(item.getIsFree()));
                            listItem.title.set(item.getName());
                            listItem.gameItem = item;
                            DescribeLabel tag = item.getDescribeLabel();
                            // The notice line appears only when the label has a name, and the
                            // label's url becomes the row's link for the notice tap.
                            if (tag != null && !TextUtils.isEmpty(tag.getName())) {
                                listItem.noticeLayoutVisible.set(View.VISIBLE);
                                listItem.link = tag.getUrl();
                                listItem.noticeText.set(tag.getName());
                            } else {
                                listItem.noticeLayoutVisible.set(View.GONE);
                            }
                            // The game's label list is handed to the row unchanged for its tag
                            // layout.
                            listItem.tagLayoutItemDatas.set(item.getLabelInfo());
                            listItemObser.add(listItem);
                        }

                    }
                });
    }

    /**
     * Events the fragment observes; each call() on a SingleLiveEvent signals its observers once.
     */
    public class UIChangeObservable {
        //下拉刷新完成
        public SingleLiveEvent finishRefreshing = new SingleLiveEvent<>();
        //上拉加载完成
        public SingleLiveEvent finishLoadmore = new SingleLiveEvent<>();
    }
}
