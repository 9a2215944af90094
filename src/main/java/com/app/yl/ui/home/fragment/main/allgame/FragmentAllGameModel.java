/*
 * View model for the all-games screen. It holds the section list homeObser, the binding that picks
 * each section's layout, and a one-shot event that carries the ad list. DornenorGetAdList fetches
 * ads from the repository and posts the result to uc.getAdList, which the fragment observes to
 * fill its banner.
 */
package com.app.yl.ui.home.fragment.main.allgame;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.entity.response.AdBean;
import com.app.yl.rxjava.NativeDisposableObserver;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class FragmentAllGameModel extends BaseViewModel<DataRepository> {


    public FragmentAllGameModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
    }



    public UIChangeObservable uc = new UIChangeObservable();


    /**
     * Sections shown on the screen. After initHomeObser, index 0 is the "全部" section, and the
     * fragment's notify methods address sections by index.
     */
    public ObservableList<ItemAllGameStyleModel> homeObser =
            new ObservableArrayList<ItemAllGameStyleModel>();


    // 限制显示类型
    public ItemBinding<ItemAllGameStyleModel> itemBinding = ItemBinding.of(new OnItemBind<ItemAllGameStyleModel>() {

        @Override
        public void onItemBind(ItemBinding itemBinding, int position, ItemAllGameStyleModel item) {
            // A section whose item type is "empty" gets the empty layout, and every other section
            // gets the section layout.
            if ("empty".equals(item.getItemType())) {
                itemBinding.set(7, R.layout.item_empty_layout);
            } else {
                itemBinding.set(7, R.layout.item_all_game_rv);
            }
        }
    });

    public BindingCommand itemClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {

        }
    });

    public void initHomeObser() {
        // The first section is shown as a grid, unlike the later ones, which keep isGrid false.
        ItemAllGameStyleModel itemGameStyle = new ItemAllGameStyleModel(this, "全部");
        itemGameStyle.isGrid.set(true);
        homeObser.add(itemGameStyle);

    }


    @Override
    public void onStart() {
        super.onStart();
    }




    public void DornenorGetAdList() {
        model.DornenorGetAdList()
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new NativeDisposableObserver<AdBean>(this,true) {
                    @Override
                    public void onResult(AdBean t) {
                        uc.getAdList.setValue(t);
                    }
                });
    }



    //    Observable   ------------------------------------------------------------------------
    public class UIChangeObservable {

        /**
         * SingleLiveEvent hands each value to its observer once, so a later observer does not
         * receive the same ads again.
         */
        SingleLiveEvent<AdBean> getAdList = new SingleLiveEvent<>();

    }
}
