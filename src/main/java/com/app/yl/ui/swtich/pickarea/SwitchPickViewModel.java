/*
 * Screen view model holding the observable list of area rows, the binding that picks each row's
 * layout, and the save event. Rows whose item type is "empty" get the empty layout, and every
 * other row gets the area row layout. The save command only fires saveSingleEvent, and the
 * activity that observes it does the checking and sends the result.
 */
package com.app.yl.ui.swtich.pickarea;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.app.yl.R;
import com.app.yl.data.DataRepository;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

public class SwitchPickViewModel extends ToolbarViewModel<DataRepository> {
    public ObservableList<ItemSwitchPickAreaModel> areaList=new ObservableArrayList<>();

    public ItemBinding<ItemSwitchPickAreaModel> itemBinding;
    public SwitchPickViewModel(@NonNull Application application) {
        super(application);
        // The layout is chosen inside OnItemBind, so it is decided per item each time a position
        // is bound rather than once for the whole list.
        itemBinding = ItemBinding.of(new OnItemBind<ItemSwitchPickAreaModel>() {
            @Override
            public void onItemBind(ItemBinding itemBinding, int position, ItemSwitchPickAreaModel item) {
                // 7 is the data binding variable id of the item view model
                if ("empty".equals(item.getItemType())){
                    itemBinding.set(7, R.layout.item_empty_layout);
                }else{
                    itemBinding.set(7, R.layout.item_choose_switch_game_area);
                }
            }
        });
    }
    public UIChangeObservable uc =new UIChangeObservable();
    /**
     * Groups the events the view observes, so actions such as finishing the screen stay in the
     * activity.
     */
    public class UIChangeObservable {
        public SingleLiveEvent saveSingleEvent = new SingleLiveEvent();
    }
    /**
     * Fires the event with no payload, and the observer reads the selection straight from
     * areaList.
     */
    public BindingCommand saveOnClickCommand=new BindingCommand(() -> {
        uc.saveSingleEvent.call();
    });
}
