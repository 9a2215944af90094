/*
 * Drives a charge option row from an ItemChargeViewModel. Three MarqueeTextViews show the days
 * (top), the unit (mboundView2) and the unit hint (bottom), and a RelativeLayout container takes
 * its background and click handling from the model. Five observable fields and the view model
 * itself each own a bit in mDirtyFlags. Setters and field listeners OR in bits and request a
 * rebind, and executeBindings swaps the bits out under the lock, reads only the affected fields
 * and writes only the affected views. The click command is read but not observed, so it changes
 * only when the whole model is set or everything is invalidated.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.yl.R;

public class ItemChargeViewBindingImpl extends ItemChargeViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // R.id.middle maps to slot 4, so mapBindings puts the middle LinearLayout at index 4 of
        // its five-slot array even though no expression binds it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.middle, 4);
    }
    @NonNull
    private final com.app.yl.view.MarqueeTextView mboundView2;

    public ItemChargeViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The five-slot array is read as 0 container, 1 top, 2 the unit text, 3 bottom and 4
        // middle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemChargeViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This 5 counts observable slots for updateRegistration and onFieldChange; it matches the
        // array size but counts a different thing.
        super(bindingComponent, root, 5
            , (com.app.yl.view.MarqueeTextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[4]
            , (com.app.yl.view.MarqueeTextView) bindings[1]
            );
        this.bottom.setTag(null);
        this.container.setTag(null);
        this.mboundView2 = (com.app.yl.view.MarqueeTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.top.setTag(null);
        setRootTag(root);
        // Starts with only bit 0x40 set, so the first pass fills every view, including the
        // container's click handler.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is in every mask below (0x61, 0x60, 0x62, 0x64, 0x68, 0x70), so all six
                // bound view properties are rewritten.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7 is accepted; other ids return false and leave mViewModel untouched.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.charge.ItemChargeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.app.yl.ui.charge.ItemChargeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is also in every mask, so a new model re-reads all five observables and the
            // click command.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateRegistration calls: 0 days, 1 unitHint, 2 textColor, 3 stausBg, 4
        // unit. Slots 2 and 3 hold ObservableInt rather than strings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDays((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelUnitHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTextColor((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelStausBg((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelUnit((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDays(androidx.databinding.ObservableField<java.lang.String> ViewModelDays, int fieldId) {
        // Only field id 0 counts as a change; each handler sets its one bit and returns true so
        // that a rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUnitHint(androidx.databinding.ObservableField<java.lang.String> ViewModelUnitHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTextColor(androidx.databinding.ObservableInt ViewModelTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStausBg(androidx.databinding.ObservableInt ViewModelStausBg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x8 (stausBg) reaches only the container's background, through mask 0x68.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUnit(androidx.databinding.ObservableField<java.lang.String> ViewModelUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are taken and cleared together, so changes made during this pass start a new one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.charge.ItemChargeViewModel viewModel = mViewModel;
        java.lang.String viewModelDaysGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUnitHint = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnPakageTypeClickCommand = null;
        java.lang.String viewModelUnitHintGetValue = null;
        androidx.databinding.ObservableInt viewModelTextColor = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelDays = null;
        int textColorGet = 0;
        int stausBgGet = 0;
        androidx.databinding.ObservableInt viewModelStausBg = null;
        int colorGetRootGetContext = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelUnit = null;
        java.lang.String viewModelUnitGetValue = null;
        android.graphics.drawable.Drawable drawableGetRootGetContext = null;

        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.days
                        viewModelDays = viewModel.days;
                    }
                    updateRegistration(0, viewModelDays);


                    if (viewModelDays != null) {
                        // read viewModel.days.get()
                        viewModelDaysGetValue = viewModelDays.get();
                    }
            }
            // No updateRegistration here, because the command field is not observable; a new
            // command object reaches the view only when bit 0x20 or 0x40 is set.
            if ((dirtyFlags & 0x60L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onPakageTypeClickCommand
                        viewModelOnPakageTypeClickCommand = viewModel.onPakageTypeClickCommand;
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unitHint
                        viewModelUnitHint = viewModel.unitHint;
                    }
                    updateRegistration(1, viewModelUnitHint);


                    if (viewModelUnitHint != null) {
                        // read viewModel.unitHint.get()
                        viewModelUnitHintGetValue = viewModelUnitHint.get();
                    }
            }
            // textColor holds a color resource id, and ContextCompat.getColor turns it into the
            // color value that setTextColor below needs, using the root view's context.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textColor
                        viewModelTextColor = viewModel.textColor;
                    }
                    updateRegistration(2, viewModelTextColor);


                    if (viewModelTextColor != null) {
                        // read viewModel.textColor.get()
                        textColorGet = viewModelTextColor.get();
                    }


                    // resolve the color resource id from viewModel.textColor
                    colorGetRootGetContext = androidx.core.content.ContextCompat.getColor(getRoot().getContext(), textColorGet);
            }
            // stausBg holds a drawable resource id, which is loaded with the root view's context
            // each time bit 0x8, 0x20 or 0x40 is set.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.stausBg
                        viewModelStausBg = viewModel.stausBg;
                    }
                    updateRegistration(3, viewModelStausBg);


                    if (viewModelStausBg != null) {
                        // read viewModel.stausBg.get()
                        stausBgGet = viewModelStausBg.get();
                    }


                    // resolve the drawable resource id from viewModel.stausBg
                    drawableGetRootGetContext = androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), stausBgGet);


            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.unit
                        viewModelUnit = viewModel.unit;
                    }
                    updateRegistration(4, viewModelUnit);


                    if (viewModelUnit != null) {
                        // read viewModel.unit.get()
                        viewModelUnitGetValue = viewModelUnit.get();
                    }
            }
        }
        // Writes are grouped by view, each under its read mask. For example, dirtyFlags 0x4 only
        // recolors top, because 0x4 & 0x64 is nonzero while 0x4 masked with 0x61, 0x62, 0x68, 0x60
        // and 0x70 is zero.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bottom, viewModelUnitHintGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, drawableGetRootGetContext);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // With a null view model, the command passed here is null.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.container, viewModelOnPakageTypeClickCommand, false);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelUnitGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.top, viewModelDaysGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // This uses the resolved color, not the resource id, so it depends on the 0x64 step
            // earlier in the same pass.
            this.top.setTextColor(colorGetRootGetContext);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.days
        flag 1 (0x2L): viewModel.unitHint
        flag 2 (0x4L): viewModel.textColor
        flag 3 (0x8L): viewModel.stausBg
        flag 4 (0x10L): viewModel.unit
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
