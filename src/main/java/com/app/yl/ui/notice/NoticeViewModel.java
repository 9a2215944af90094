/*
 * Loads notices from the repository one page of ten at a time and turns each entry into an
 * ItemNoticeViewModel row. The list is bound to the view through itemBinding. Refresh and
 * load-more commands change the page number and fetch again, and after each reply two events tell
 * the activity to stop its animations. Page one replaces the list, while later pages append to it.
 */
package com.app.yl.ui.notice;

import android.app.Application;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GetNewsListResonseBean;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;
import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class NoticeViewModel extends ToolbarViewModel<DataRepository> {
    /**
     * Page number kept as a string for the repository call. Refresh resets it to "1", and
     * load-more raises it by one.
     */
    private String page = "1";
    public UIChangeObservable uc = new UIChangeObservable();
    public NoticeViewModel(@NonNull Application application, DataRepository dataRepository) {
        super(application, dataRepository);
    }
    public ObservableList<ItemNoticeViewModel> observableList = new ObservableArrayList<>();
    /**
     * Rows typed "empty" use the placeholder layout, and every other row uses the notice layout.
     */
    public ItemBinding<ItemNoticeViewModel> itemBinding = ItemBinding.of((itemBinding, position, item) -> {
        if ("empty".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_empty_layout);
        }
        else {
            itemBinding.set(7, R.layout.item_notice_viewmodel);
        }
    });
    /**
     * Asks the repository for the current page with a page size of "10".
     */
    public void fetchNoticeList() {
        model.DornenorGetNewsList(page, "10")
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<GetNewsListResonseBean>(this, true) {
                    @Override
                    public void onResult(GetNewsListResonseBean bean) {
                        // Both finish events fire before any checks, so the spinners stop even
                        // when the reply is empty.
                        uc.finishRefreshing.call();
                        uc.finishLoadmore.call();
                        if (ObjectUtils.isEmpty(bean)) {
                            return;
                        }
                        List<GetNewsListResonseBean.ListBean> list = bean.getList();
                        // Only page "1" rebuilds the list; clearing first keeps a refresh from
                        // appending duplicates. Other pages append, or show a toast when empty.
                        if (page.equals("1")) {
                            observableList.clear();
                            // An empty first page leaves a single "empty" placeholder row, so the
                            // view shows an empty state instead of a blank list.
                            if (ObjectUtils.isEmpty(list)) {
                                ItemNoticeViewModel noticeViewModelItemNoticeViewModel = new ItemNoticeViewModel(NoticeViewModel.this);
                                noticeViewModelItemNoticeViewModel.multiItemType("empty");
                                observableList.add(noticeViewModelItemNoticeViewModel);
                                return;
                            }
                        }
                        else if (ObjectUtils.isEmpty(list)) {
                            ToastUtils.showShort("没有更多的记录了");
                            return;
                        }
                            for (GetNewsListResonseBean.ListBean listBean : list) {
                                ItemNoticeViewModel itemNoticeViewModel = new ItemNoticeViewModel(NoticeViewModel.this);
                                // The HTML is rendered into a Spanned for the row, while the raw
                                // string is kept in webContent for the web screen.
                                itemNoticeViewModel.content.set(Html.fromHtml(listBean.getContent()));
                                // add_time is taken as seconds and multiplied by 1000 for Date;
                                // for example "1700000000" becomes 1700000000000 ms. A value that
                                // is not a number throws NumberFormatException inside onResult.
                                itemNoticeViewModel.time.set(TimeUtils.date2String(new Date(Long.parseLong(listBean.getAdd_time()) * 1000L), "yyyy-MM-dd HH:mm:ss"));
                                itemNoticeViewModel.url = listBean.getUrl();
                                itemNoticeViewModel.title.set(listBean.getTitle());
                                itemNoticeViewModel.webContent = listBean.getContent();
                                observableList.add(itemNoticeViewModel);
                            }
                    }
                });
    }
    /**
     * SingleLiveEvent values reach the observer once, so a config change does not replay a finish
     * call.
     */
    public class UIChangeObservable {
        public SingleLiveEvent finishRefreshing = new SingleLiveEvent();
        public SingleLiveEvent finishLoadmore = new SingleLiveEvent();
    }
    /**
     * Resetting page to "1" makes the reply clear the list before it adds rows.
     */
    public BindingCommand onRefreshCommand = new BindingCommand(() -> {
        page = "1";
        fetchNoticeList();
    });
    public BindingCommand onLoadMoreCommand =new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Raises the page by one, for example "1" to "2", then fetches that page to append.
            page = String.valueOf(Integer.parseInt(page) + 1);
            fetchNoticeList();
        }
    });
}
