/*
 * Backs one package entry in a charge list and binds its text, background and colours to the item
 * layout. A click marks this entry as the only selected one among the parent ChargeViewModel's
 * items. It then stores its package object as the parent's current selection and rewrites the
 * parent's pay button text with that package's price.
 */
package com.app.yl.ui.charge;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.R;
import com.app.yl.entity.response.GetPackeageList;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemChargeViewModel extends MultiItemViewModel<ChargeViewModel> {
    public ObservableField<String> days=new ObservableField<>();
    public ObservableField<String> unit=new ObservableField<>();
    public ObservableField<String> unitHint=new ObservableField<>();
    /**
     * Starts as an unselected shape drawable; after any click, setChecked replaces it with one of
     * two mipmap images instead.
     */
    public ObservableInt stausBg=new ObservableInt(R.drawable.shape_chargetype_bg_unselect_8d);
    public ObservableInt lineColor=new ObservableInt(R.color.gray_line);

    public ObservableInt textColor=new ObservableInt(R.color.black);
    /**
     * Package entity behind this entry; when it is left null, a click still moves the highlight
     * but leaves the parent's selection and button text unchanged.
     */
    public GetPackeageList obj;
    public ItemChargeViewModel(@NonNull ChargeViewModel viewModel) {
        super(viewModel);
    }
    /**
     * 套餐item，点击事件
     */
    public BindingCommand onPakageTypeClickCommand=new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Looks this item up in the parent's list; an item no longer in that list gets -1, and
            // the click is ignored.
            int index = viewModel.observableList.indexOf(ItemChargeViewModel.this);
            if (index < 0) return;
            ItemChargeViewModel itemViewModel = viewModel.observableList.get(index);
            if (ObjectUtils.isEmpty(itemViewModel)) return;
            // Clearing every item before checking this one keeps exactly one entry highlighted.
            for (ItemChargeViewModel item : viewModel.observableList) {
                item.setChecked(false);
            }
            itemViewModel.setChecked(true);

            if (obj==null) return;
            viewModel.selectedPageageItem =obj;


            // A package priced 30 gives the text "立即支付30元".
            viewModel.chargeBtnText.set("立即支付"+obj.getPrice()+"元");
        }
    });
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            stausBg.set(R.mipmap.icon_selected_bg);
        }else{
            stausBg.set(R.mipmap.icon_unselected_bg);
        }
    }
}
