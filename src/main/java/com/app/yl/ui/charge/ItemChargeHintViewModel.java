/*
 * One feature tile of the charge screen: image uri, text and sub text.
 */
package com.app.yl.ui.charge;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import me.goldze.mvvmhabit.base.MultiItemViewModel;

public class ItemChargeHintViewModel extends MultiItemViewModel<ChargeViewModel> {
    public ObservableField<String> image = new ObservableField<>();
    public ObservableField<String> text = new ObservableField<>();
    public ObservableField<String> subText = new ObservableField<>();

    public ItemChargeHintViewModel(@NonNull ChargeViewModel viewModel) {
        super(viewModel);
    }
}
