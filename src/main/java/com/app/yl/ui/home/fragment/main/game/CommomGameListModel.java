/*
 * View model for a game list that can show stored games, search results or a list handed in
 * through notifyListData. Each of these writes into observableList as ItemCommonViewModel rows.
 * The constructor registers for "message_search_result" messages, so every keyword sent there runs
 * a search. emptyLayoutVisible and showSearchResult hold View visibility values for the layout,
 * and dataTag, copied from the fragment, decides whether a row click sends the game's id to
 * DornenorSaveSearchGameList.
 */
package com.app.yl.ui.home.fragment.main.game;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.SearchGameListResponse;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.command.BindingConsumer;
import me.goldze.mvvmhabit.bus.Messenger;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class CommomGameListModel extends ToolbarViewModel<DataRepository> {

    /**
     * Set by CommonGameListFragment.initView; "hotSearch" makes row clicks call
     * DornenorSaveSearchGameList.
     */
    public  String dataTag;
    public CommomGameListModel(@NonNull Application application, DataRepository siuDaRepository) {
        super(application, siuDaRepository);
        // Each message runs a search with an empty gameType and typeId, sortType "1" and page set
        // to String.valueOf(Integer.MAX_VALUE), which is "2147483647".
        Messenger.getDefault().register(this, "message_search_result", String.class, new BindingConsumer<String>() {
            @Override
            public void call(String msg) {
                DornenorSearchGamelist(msg,"","","1",String.valueOf(Integer.MAX_VALUE));
            }
        });
    }

    /**
     * loadHistoryGameInfo, notifyListData and DornenorSearchGamelist each clear this before
     * filling it, so the call that finishes last decides what is shown.
     */
    public ObservableList<ItemCommonViewModel> observableList = new ObservableArrayList<>();
    public UIChangeObservable uc = new UIChangeObservable();
    /**
     * Set to VISIBLE when the latest fill had no games, and to GONE when it had some.
     */
    public ObservableInt emptyLayoutVisible = new ObservableInt(View.GONE);//默认是不显示的
    public ObservableInt showSearchResult = new ObservableInt(View.GONE);//默认是不显示的

    public class UIChangeObservable {
        /**
         * One-shot event; the fragment observes it and opens the feedback screen after a login
         * check.
         */
        SingleLiveEvent toFeedBackActivity = new SingleLiveEvent<>();

    }



    public ItemBinding<ItemCommonViewModel> itemBinding = ItemBinding.of((itemBinding, position, item) -> {
        //限制显示类型
        if ("empty".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_empty_layout);
        } else {
            itemBinding.set(7, R.layout.item_tab_common_search_viewmodel);
        }
    });


    public BindingCommand telUsOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Hands the click to the fragment, which owns the login check and navigation.
            uc.toFeedBackActivity.call();
        }
    });



    public void loadGameList(String tag) {

        // The dialog is dismissed in the completion and error callbacks.
        showDialog();
        //加载网络游戏数据;
        addSubscribe(model.loadGameList()
                .compose(RxUtils.schedulersTransformer())

                .compose(RxUtils.exceptionTransformer())
                .subscribe(gameListResponse -> {

                }, throwable -> {
                    // RxJava ends a stream with either an error or a completion, never both, so
                    // exactly one of these two handlers dismisses the dialog.
                    ToastUtils.showShort("加载失败");
                    dismissDialog();
                }, () -> {

                    dismissDialog();
                }));
    }




    /**
     * Unlike loadGameList, this fills observableList and shows no dialog; on error the list keeps
     * its previous rows.
     */
    public void loadHistoryGameInfo(String tag){


        //加载历史游戏数据;
        addSubscribe(model.loadGameList()
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.schedulersTransformer())
                .subscribe(gameListResponse -> {

                    // Clearing first keeps repeated loads from duplicating rows.
                    observableList.clear();
                    // loadGameList gives the stored groups; their games make the list.
                    for(GameListBeanX group: gameListResponse) for(GameListBeanX.ListDTO gameItem: group.getList()){
                        ItemCommonViewModel itemViewModel = new ItemCommonViewModel(CommomGameListModel.this);
                        itemViewModel.id = gameItem.getId();
                        itemViewModel.icon.set(gameItem.getIcon());
                        itemViewModel.name.set(gameItem.getName());

                        // A non-numeric isFree throws NumberFormatException; RxJava's lambda
                        // observer routes it to the error handler, so the toast shows and the rows
                        // already added stay.
                        itemViewModel.free.set(Integer.parseInt(gameItem.getIsFree()));

                        observableList.add(itemViewModel);
                    }

                }, throwable -> {
                    ToastUtils.showShort("加载失败");
                }));
    }




    /**
     * With no token, this returns before any request is sent; the result is not used.
     */
    public void DornenorSaveSearchGameList(String id){

        String token = model.getToken();
        if(ObjectUtils.isEmpty(token)) return;

        model.DornenorSaveSearchGameList(token,id)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<String>(this,false) {
                    @Override
                    public void onResult(String t) {

                    }
                });
    }



    /**
     * An empty or null list clears the list and shows the empty layout. No items shown earlier
     * stay in the list.
     */
    public void notifyListData(List<GameListBeanX.ListDTO> list){

        observableList.clear();
        if(ObjectUtils.isEmpty(list)){
            this.emptyLayoutVisible.set(View.VISIBLE);
            return;
        }else{
            this.emptyLayoutVisible.set(View.GONE);
        }

        observableList.clear();


        for(GameListBeanX.ListDTO item:  list){
            ItemCommonViewModel itemViewModel = new ItemCommonViewModel(CommomGameListModel.this);
            itemViewModel.id = item.getId();
            itemViewModel.name.set(item.getName());
            itemViewModel.icon.set(item.getIcon());
            // A non-numeric isFree throws NumberFormatException straight to the caller, and the
            // rows added before it stay in the list.
            itemViewModel.free.set(Integer.parseInt(item.getIsFree()));

            observableList.add(itemViewModel);
        }
    }

    /**
     * Replaces the list with search results and shows the result area. Rows built here carry obj
     * but no free value, so they keep the NOT_FREE default, and only rows with obj set call
     * initVpnStatus when clicked.
     */
    public void DornenorSearchGamelist(String keyWord,String gameType,String typeId,String sortType,String page) {

        // The token is sent even when empty, unlike DornenorSaveSearchGameList.
        model.DornenorSearchGamelist(model.getToken(),  keyWord,  gameType,  typeId,  sortType,  page)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<SearchGameListResponse>(this,true) {
                    @Override
                    public void onResult(SearchGameListResponse list) {

                        // For a response object, ObjectUtils.isEmpty is true only when it is null;
                        // a null response leaves the list and both visibilities as they were.
                        if(ObjectUtils.isEmpty(list)) return;
                        showSearchResult.set(View.VISIBLE);
                        observableList.clear();

                        List<GameListBeanX.ListDTO> arrayList  = list.getList();

                        // The result area stays visible, with the empty layout in place of rows.
                        if(ObjectUtils.isEmpty(arrayList)){
                            emptyLayoutVisible.set(View.VISIBLE);
                            return;
                        }else{
                            emptyLayoutVisible.set(View.GONE);
                        }

                        for (GameListBeanX.ListDTO item : arrayList) {
                            ItemCommonViewModel model = new ItemCommonViewModel(CommomGameListModel.this);
                            model.id = item.getId();
                            model.icon.set(item.getIcon());
                            model.name.set(item.getName());
                            // Kept so that a click on this row can call initVpnStatus on the game.
                            model.obj = item;
                            observableList.add(model);
                        }

                    }
                });
    }
}
