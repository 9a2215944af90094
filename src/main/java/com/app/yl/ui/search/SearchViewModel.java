/*
 * Holds search screen state and actions. items keeps history names in display order, and every
 * change to it is followed by tagAdapterRefresh so the activity redraws the tags. A save stores a
 * name only when it is new, and every save then runs searchAction, which shows the results layout
 * and sends the term on "message_search_result". Loading and clearing run repository observables
 * through RxUtils transformers behind a progress dialog. Cancel hides the results layout first and
 * closes the screen only when it is already hidden.
 */
package com.app.yl.ui.search;

import android.app.Application;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.data.DataRepository;
import com.app.yl.entity.vo.LocalSearchVo;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class SearchViewModel extends ToolbarViewModel<DataRepository> {
    public ObservableField<String> searchText = new ObservableField<>();
    /**
     * Follows whether the input has text, through textWatcher.
     */
    public ObservableInt clearVisible = new ObservableInt(View.GONE);
    /**
     * Stays hidden until the first searchAction call.
     */
    public ObservableInt searchLayoutVisible = new ObservableInt(View.GONE);
    /**
     * The activity's TagAdapter draws from this list, so any change here must be followed by
     * uc.tagAdapterRefresh.call().
     */
    public List<String> items = new ArrayList<>();
    public UIChangeObservable uc = new UIChangeObservable();

    public SearchViewModel(@NonNull Application application, DataRepository model) {
        super(application, model);
    }

    /**
     * One-shot events that the activity observes, one to redraw the tags and one to open the
     * clear-history confirmation.
     */
    public class UIChangeObservable {
        public SingleLiveEvent tagAdapterRefresh = new SingleLiveEvent();
        public SingleLiveEvent cleaerDialogShow = new SingleLiveEvent();
    }

    public BindingCommand onClearClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            searchText.set("");
        }
    });

    public BindingCommand cancelClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Example: after a search the layout is VISIBLE, so the first cancel hides it and a
            // second cancel finishes the screen.
            if (searchLayoutVisible.get() == View.VISIBLE) {
                searchLayoutVisible.set(View.GONE);
            } else {
                finish();
            }
        }
    });
    public BindingCommand onDeleteClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            uc.cleaerDialogShow.call();
        }
    });

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing "a" shows the clear button, and deleting back to "" hides it.
            if (TextUtils.isEmpty(s.toString())) {
                clearVisible.set(View.GONE);
            } else {
                clearVisible.set(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public BindingCommand searchClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // TextUtils.isEmpty is true for both null and "", so either case shows the toast; text
            // made only of spaces still goes on to be saved.
            if (TextUtils.isEmpty(searchText.get())) {
                ToastUtils.showShort("请输入关键词");
                return;
            }
            saveLocalSearchHistory(searchText.get());
        }
    });


    /*
    清除历史记录
     */
    public void clearHistoryData() {
        // The dialog is dismissed in the success callback.
        showDialog();
        model.deleteLocalSearchHistory()
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.schedulersTransformer())
                .subscribe(integer -> {
                    dismissDialog();
                    ToastUtils.showShort("清除搜索历史成功");
                    // The in-memory list is emptied only after the repository delete succeeds, and
                    // then the tags are redrawn.
                    items.clear();
                    uc.tagAdapterRefresh.call();
                });

    }

    /*
    检索搜索
     */
    public void searchAction(String searchName) {
        searchLayoutVisible.set(View.VISIBLE);
        // Shows the results area, then sends the term under the "message_search_result" token to
        // any registered receivers.
        Messenger.getDefault().send(searchName, "message_search_result");
    }

    /*
    保存本地搜索记录
     */
    public void saveLocalSearchHistory(String name) {
        // The exact-match check keeps duplicates out of storage and the list. Example: saving
        // "abc" twice stores it once, but both calls still run searchAction.
        if (!items.contains(name)) {
            LocalSearchVo vo = new LocalSearchVo();
            vo.setName(name);
            model.saveSearchHistory(vo);
            items.add(name);
            uc.tagAdapterRefresh.call();
        }
        searchAction(name);

    }


    /*
    加载本地数据
     */
    public void loadLocalSearchVo() {
        // Stored names replace the contents of items, so loading again does not list a name twice.
        // The dialog closes on error or on completion.
        showDialog();
        model.loadSearchHistory()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(localSearchVos -> {
                    items.clear();
                    for (LocalSearchVo localSearchVo : localSearchVos) {
                        items.add(localSearchVo.getName());
                    }
                    // Redraws the tags once the stored names are in items.
                    uc.tagAdapterRefresh.call();
                }, throwable -> {
                    // On failure the error is logged and a toast is shown, and items keeps its
                    // previous contents.
                    LogUtils.i(throwable.toString());
                    ToastUtils.showShort("加载失败");
                    dismissDialog();
                }, () -> dismissDialog());
    }
}
