/*
 * Loads the game catalogue for the category screen and turns it into two bound lists. leftOber
 * holds one tab per category, and rightOber holds, for each category, a title row followed by its
 * game cells. DorneNorGameInfo fetches the config with the stored tokens, stamps each game with
 * its category, and saves the result. Only after the save succeeds does it build the left list and
 * then the right list. Each title row records its own position in rightOber; tab clicks and the
 * incoming typeId post that position to uc.smoothSycnScrolling so the activity can scroll there.
 */
package com.app.yl.ui.allsort;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;

import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.GetAllGamePojo;
import com.app.yl.entity.response.TypesBean;
import com.app.yl.rxjava.NativeDisposableObserver;
import com.app.yl.ui.gamedetail.GameDetailActivity;
import com.app.yl.ui.search.SearchActvitiy;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class AllSortGameViewModel extends BaseViewModel<DataRepository> {

    /**
     * Category id passed from the launching screen. It is used to preselect the left tab and to
     * scroll the right list to that category's title.
     */
    public String typeId;
    //左侧tab的展示
    public ObservableArrayList<ItemAllSortLeftTabViewModel> leftOber = new ObservableArrayList<>();

    //右侧name展示与grid的展示
    public ObservableArrayList<ItemAllSortRightTabViewModel> rightOber = new ObservableArrayList<>();

    public class UIChangeObservable {
        /**
         * Carries the rightOber index to scroll to; the activity observes it and starts a smooth
         * scroll.
         */
        SingleLiveEvent<Integer> smoothSycnScrolling = new SingleLiveEvent<>();
    }

    public UIChangeObservable uc = new UIChangeObservable();
    /**
     * Index, within the sorted category list, of the tab to show as checked. It stays 0 (the first
     * tab) when typeId is empty or matches no category.
     */
    public int checkIndex=0;

    public AllSortGameViewModel(@NonNull Application application, DataRepository model) {
        super(application, model);
    }

    public BindingCommand backOnClick = new BindingCommand(() -> finish());


    public void startToGameDetailActivity(String id){
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        startActivity(GameDetailActivity.class,bundle);
    }

    public BindingCommand searchClickCommand = new BindingCommand(() -> startActivity(SearchActvitiy.class));



    /**
     * Picks the row layout from the item type: the placeholder for "empty", the header for
     * "gridTitle", and the grid cell for anything else, such as "style_grid".
     */
    public ItemBinding<ItemAllSortRightTabViewModel> itemBinding = ItemBinding.of((itemBinding, position, item) -> {

        if ("empty".equals(item.getItemType())){
            itemBinding.set(7, R.layout.item_empty_layout);
            return;
        }
        if ("gridTitle".equals(item.getItemType())) {
            itemBinding.set(7, R.layout.item_all_sort_titile_rv);
        } else {
            itemBinding.set(7, R.layout.item_allsort_right_grid);
        }

    });

    public ItemBinding<ItemAllSortLeftTabViewModel> itemLeftBinding = ItemBinding.of((itemBinding, position, item) -> {

        if ("empty".equals(item.getItemType())){
            itemBinding.set(7, R.layout.item_empty_layout);
        }else {
            itemBinding.set(7, R.layout.item_all_sort_left_tab);
        }

    });


    @SuppressLint("CheckResult")
    public void DorneNorGameInfo() {


        String listToken = model.getListToken();

        model.DornenorGetAllGameConfig(model.getToken(), listToken).compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer()).subscribe(new NativeDisposableObserver<GetAllGamePojo>(this,false) {
            @SuppressLint("CheckResult")
            @Override
            public void onResult(GetAllGamePojo getAllGamePojo) {

                List<TypesBean> types = getAllGamePojo.getTypes();
                List<GameListBeanX> gameList = getAllGamePojo.getGameList();
                // A response lacking either the games or the categories goes to initWithEmpty, and
                // nothing is built or saved.
                if (ObjectUtils.isEmpty(gameList) || ObjectUtils.isEmpty(types)){
                    initWithEmpty();
                    return;
                }

                /**
                 * 为每个游戏写入所属分类的id和名称
                 */

                for (GameListBeanX gameListBeanX : gameList) {
                    // Stamps every game in a category with that category's id and name before the
                    // data is saved.
                    String id = gameListBeanX.getId();
                    String name = gameListBeanX.getName();
                    List<GameListBeanX.ListDTO> list = gameListBeanX.getList();
                    for (GameListBeanX.ListDTO gameListBean : list) {
                        gameListBean.setTypeId(id);
                        gameListBean.setTypeName(name);
                    }
                }



                    // Both lists are built only once the save emits a result; a failed save is
                    // swallowed, leaving both lists unbuilt.
                    model.saveGameList(getAllGamePojo,getAllGamePojo.getList_token()).compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                            .subscribe(aBoolean -> {

                                initObserLeftData(types);
                                initObserRightData(gameList);

                            }, throwable -> {
                            });


                /**
                 * 保存包信息
                 */
                model.savePackageInfoToAcc(getAllGamePojo);

            }

            // A failed request gets the same empty handling as an empty response.
            @Override
            protected void onRequestError() {
                super.onRequestError();
                initWithEmpty();
            }
        });

    }

    void initWithEmpty(){

    }

    void initObserRightData(List<GameListBeanX> gameList) {

        /**
         *重新排个序
         */


        Collections.sort(gameList, (o1, o2) -> {
            // Categories are ordered by numeric id, so every id must parse as an int or the sort
            // throws NumberFormatException. For example, ids "10" and "2" sort as 2, 10 rather
            // than in text order.
            String id = o1.getId();
            String id1 = o2.getId();
            return Integer.parseInt(id)-Integer.parseInt(id1);
        });


        if (ObjectUtils.isEmpty(gameList)) {

            ItemAllSortLeftTabViewModel emptyView = new ItemAllSortLeftTabViewModel(this);
            emptyView.multiItemType("empty");
            leftOber.add(emptyView);

            return;

        }


        //右侧相关的 title 类型
        int lastSize = 0;
        // Each title's checkIndex is its index in rightOber: the previous title's index, plus that
        // category's game count, plus one for the previous title itself. With 4 games in the first
        // category, the titles sit at 0 and 0+4+1=5.
        int lastCheckIndex = 0;

        for (int i = 0; i < gameList.size(); i++) {
            GameListBeanX gameTypeBean = gameList.get(i);
            ItemAllSortRightTabViewModel itemRightTabVm = new ItemAllSortRightTabViewModel(this, gameTypeBean.getName());
            itemRightTabVm.multiItemType("gridTitle");
            itemRightTabVm.id=gameTypeBean.getId();

            if (i == 0) {
                itemRightTabVm.setCheckIndex(0);
                lastCheckIndex = 0;
            } else {
                itemRightTabVm.setCheckIndex(lastCheckIndex + lastSize + 1);//不要忘了 +1
                lastCheckIndex = itemRightTabVm.getCheckIndex();
            }

            //更新相关
            lastSize = gameTypeBean.getList().size();

            rightOber.add(itemRightTabVm);
            ArrayList<GameListBeanX.ListDTO> list = gameTypeBean.getList();
            if (!ObjectUtils.isEmpty(list)){
                for (GameListBeanX.ListDTO giftBean : list) {
                    ItemAllSortRightTabViewModel itemRightTabViewModel = new ItemAllSortRightTabViewModel(this);
                    itemRightTabViewModel.multiItemType("style_grid");
                    itemRightTabViewModel.id=giftBean.getId();
                    itemRightTabViewModel.typeId.set(gameTypeBean.getId());
                    itemRightTabViewModel.tag="toAcc";
                    itemRightTabViewModel.gameItem= giftBean;
                    // isFree arrives as a string and must hold an integer for this parse to
                    // succeed.
                    itemRightTabViewModel.free.set(Integer.parseInt(giftBean.getIsFree()));
                    itemRightTabViewModel.icon.set(giftBean.getIcon());
                    itemRightTabViewModel.name.set(giftBean.getName());
                    rightOber.add(itemRightTabViewModel);
                }
            }

        }

        // Once all rows exist, the title whose id equals typeId is found and its index is posted,
        // so the activity scrolls to the requested category. Nothing is posted when typeId is
        // empty or unmatched.
        for (int i = 0; i < rightOber.size(); i++) {
            ItemAllSortRightTabViewModel tab = rightOber.get(i);
            if (tab.getItemType().equals("gridTitle")){
                if (!ObjectUtils.isEmpty(typeId) && typeId.equals(tab.id)){
                    uc.smoothSycnScrolling.setValue(tab.getCheckIndex());
                    break;
                }
            }

        }




    }

    //更新左侧的竖向tab展示
    void initObserLeftData(List<TypesBean> gameTypeBeans) {


        Collections.sort(gameTypeBeans, (o1, o2) -> {
            String id = o1.getId();
            String id1 = o2.getId();
            return Integer.parseInt(id)-Integer.parseInt(id1);
        });

        // The passed typeId's tab is looked up after sorting, so the index matches the tab order.
        for (int i = 0; i < gameTypeBeans.size(); i++) {
            // When no category matches, checkIndex keeps its current value, which is 0 unless it
            // was set earlier.
            if (!ObjectUtils.isEmpty(typeId) && typeId.equals(gameTypeBeans.get(i).getId())) {
                checkIndex = i;
                break;
            }
        }


        if (ObjectUtils.isEmpty(gameTypeBeans)){
            ItemAllSortLeftTabViewModel emptyView = new ItemAllSortLeftTabViewModel(this);
            emptyView.multiItemType("empty");
            leftOber.add(emptyView);

            return;
        }


        // Builds one tab per category in sorted order; only the tab at checkIndex starts checked.
        for (int i = 0; i < gameTypeBeans.size(); i++) {
            TypesBean gameTypeBean = gameTypeBeans.get(i);
            ItemAllSortLeftTabViewModel itemLeftTabVm = new ItemAllSortLeftTabViewModel(this);
            itemLeftTabVm.title.set(gameTypeBean.getName());
            itemLeftTabVm.id = gameTypeBean.getId();

            if (checkIndex==i){
                itemLeftTabVm.isChecked.set(true);
            }else {
                itemLeftTabVm.isChecked.set(false);
            }


            leftOber.add(itemLeftTabVm);
        }


    }


}
