/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.base.MultiItemViewModel (library not served): an
 * item view model with a type tag that picks the item's layout.
 */
package me.goldze.mvvmhabit.base;

import androidx.annotation.NonNull;

public class MultiItemViewModel<VM extends BaseViewModel> extends ItemViewModel<VM> {
    /** The item's type tag ("empty", "style_acc" ...), read by the list's item binding. */
    protected Object multiType;

    public MultiItemViewModel(@NonNull VM viewModel) {
        super(viewModel);
    }

    public Object getItemType() {
        return multiType;
    }

    public void multiItemType(@NonNull Object multiType) {
        this.multiType = multiType;
    }
}
