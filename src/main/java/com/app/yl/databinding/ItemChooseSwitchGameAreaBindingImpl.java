/*
 * Binds a row of a LinearLayout, a TextView and an ImageView to an ItemSwitchPickAreaModel. The
 * container's click goes to the model's command, the text shows the area name and the image's
 * visibility follows an observable int. Two observable slots and the view model each own a bit in
 * mDirtyFlags. setViewModel and the field listeners set bits and request a rebind, and
 * executeBindings takes the bits under the lock and updates only the views whose masks match.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemChooseSwitchGameAreaBindingImpl extends ItemChooseSwitchGameAreaBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;

    public ItemChooseSwitchGameAreaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots come back: 0 root, 1 text, 2 image. Nothing is looked up by id, since both
        // tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemChooseSwitchGameAreaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 counts observable slots (0 switchAreaName, 1 iconRightShow), not views.
        super(bindingComponent, root, 2
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is in masks 0xc, 0xd and 0xe, so the first pass sets the click handler,
                // the text and the visibility.
                mDirtyFlags = 0x8L;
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
        // Only id 7 is accepted, and the cast throws if the value is of another type.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.swtich.pickarea.ItemSwitchPickAreaModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.app.yl.ui.swtich.pickarea.ItemSwitchPickAreaModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 also appears in all three masks, so swapping the model refreshes every view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is an ObservableField of String and slot 1 an ObservableInt, matching the
        // registrations in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSwitchAreaName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIconRightShow((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSwitchAreaName(androidx.databinding.ObservableField<java.lang.String> ViewModelSwitchAreaName, int fieldId) {
        // Only field id 0 sets the bit; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconRightShow(androidx.databinding.ObservableInt ViewModelIconRightShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared in one locked step, so updates made during the pass queue
            // another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelSwitchAreaName = null;
        int viewModelIconRightShowGet = 0;
        androidx.databinding.ObservableInt viewModelIconRightShow = null;
        com.app.yl.ui.swtich.pickarea.ItemSwitchPickAreaModel viewModel = mViewModel;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnContainerClickCommand = null;
        java.lang.String viewModelSwitchAreaNameGetValue = null;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.switchAreaName
                        viewModelSwitchAreaName = viewModel.switchAreaName;
                    }
                    updateRegistration(0, viewModelSwitchAreaName);


                    if (viewModelSwitchAreaName != null) {
                        // read viewModel.switchAreaName.get()
                        viewModelSwitchAreaNameGetValue = viewModelSwitchAreaName.get();
                    }
            }
            // The command is not registered for changes; it is re-read only when bit 0x4 or 0x8 is
            // set.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onContainerClickCommand
                        viewModelOnContainerClickCommand = viewModel.onContainerClickCommand;
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.iconRightShow
                        viewModelIconRightShow = viewModel.iconRightShow;
                    }
                    // Registering a null observable drops any listener left from an earlier model.
                    updateRegistration(1, viewModelIconRightShow);


                    // A null model or field leaves 0 here, which setVisibility treats as
                    // View.VISIBLE.
                    if (viewModelIconRightShow != null) {
                        // read viewModel.iconRightShow.get()
                        viewModelIconRightShowGet = viewModelIconRightShow.get();
                    }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelOnContainerClickCommand, false);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelSwitchAreaNameGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The int is passed straight through, so the model must hold a View visibility
            // constant; for example, GONE hides the image and frees its space.
            this.mboundView2.setVisibility(viewModelIconRightShowGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.switchAreaName
        flag 1 (0x2L): viewModel.iconRightShow
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
