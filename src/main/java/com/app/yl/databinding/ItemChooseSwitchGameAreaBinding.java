/*
 * Abstract binding for the item_choose_switch_game_area layout. It exposes no view fields, only
 * the ItemSwitchPickAreaModel slot, plus static inflate and bind helpers. Every inflate path goes
 * through DataBindingUtil with the same layout id, the shorter overloads using the default
 * component. bind casts the result for a view already inflated from that layout.
 */
package com.app.yl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.swtich.pickarea.ItemSwitchPickAreaModel;

@SuppressWarnings("unused")
public abstract class ItemChooseSwitchGameAreaBinding extends ViewDataBinding {
    @Bindable
    protected ItemSwitchPickAreaModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass registers; this class keeps
     * nothing else besides the model.
     */
    protected ItemChooseSwitchGameAreaBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * The implementation stores the model, sets bit 0x4, notifies id 7 and requests a rebind.
     */
    public abstract void setViewModel(@Nullable ItemSwitchPickAreaModel viewModel);
    @Nullable
    public ItemSwitchPickAreaModel getViewModel() {
        return mViewModel;
    }
    @NonNull
    public static ItemChooseSwitchGameAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing the default component keeps the choice of binding adapters the same as in the
        // four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemChooseSwitchGameAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ItemChooseSwitchGameAreaBinding>inflate(inflater, R.layout.item_choose_switch_game_area, root, attachToRoot, component);
    }
    @NonNull
    public static ItemChooseSwitchGameAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemChooseSwitchGameAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // A null parent and false attach give an unattached root without parent layout parameters.
        return DataBindingUtil.<ItemChooseSwitchGameAreaBinding>inflate(inflater, R.layout.item_choose_switch_game_area, null, false, component);
    }
    public static ItemChooseSwitchGameAreaBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChooseSwitchGameAreaBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The cast assumes the view was inflated from item_choose_switch_game_area.
        return (ItemChooseSwitchGameAreaBinding)bind(component, view, R.layout.item_choose_switch_game_area);
    }
}
