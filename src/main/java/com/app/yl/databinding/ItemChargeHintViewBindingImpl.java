/*
 * Keeps a list row of a LinearLayout, an ImageView and two TextViews in step with an
 * ItemChargeHintViewModel. Setting the view model, or a change in one of its three observable
 * string fields, sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the object lock, re-reads only the fields whose bits are set,
 * re-registers listeners on them and pushes the values into the views. Every update path relies on
 * the bit layout in the flag mapping at the end of the class.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemChargeHintViewBindingImpl extends ItemChargeHintViewBinding  {

    /**
     * Both lookup tables are null because there are no included layouts and no views picked out by
     * id alone, so the array from mapBindings holds only the bound views.
     */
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
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public ItemChargeHintViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a four-slot array: index 0 is the root LinearLayout, 1 the image and
        // 2 and 3 the two text views, as the private constructor reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemChargeHintViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 counts observable slots, not views: 0 is subText, 1 is image and 2 is text, the
        // same numbers onFieldChange and updateRegistration use.
        super(bindingComponent, root, 3
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills all views, even before a view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x10 is in every apply mask (0x19, 0x1a,
                // 0x1c); for example 0x10 & 0x1a = 0x10, so the image is set too. It replaces the
                // all-ones value from the field initializer when called from the constructor.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including bits already scheduled by requestRebind but
            // not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is accepted. Any other id returns false and leaves mViewModel as it
        // was, and a value of the wrong type fails on the cast.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.charge.ItemChargeHintViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.app.yl.ui.charge.ItemChargeHintViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in every read mask, so a new or null view model makes executeBindings
            // re-read and re-register all three fields.
            mDirtyFlags |= 0x8L;
        }
        // Listeners hear of the change under the same id 7 that setVariable accepts, before the
        // rebind is requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings. A true result
        // asks for a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSubText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelImage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSubText(androidx.databinding.ObservableField<java.lang.String> ViewModelSubText, int fieldId) {
        // Only field id 0 marks the observable as changed; any other id returns false and sets no
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is viewModel.subText, applied to mboundView3 through mask 0x19.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImage(androidx.databinding.ObservableField<java.lang.String> ViewModelImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 reaches only the image view, through mask 0x1a.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelText(androidx.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x4 reaches only mboundView2, through mask 0x1c.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked step means a change that arrives while views are being
        // set leaves fresh bits behind and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.charge.ItemChargeHintViewModel viewModel = mViewModel;
        java.lang.String viewModelImageGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubText1 = null;
        java.lang.String viewModelTextGetValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelImage = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelText1 = null;
        java.lang.String viewModelSubTextGetValue = null;

        // 0x1f covers all five flags; when none is set, nothing is read or written.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.subText
                        viewModelSubText1 = viewModel.subText;
                    }
                    // This runs even when the field is null, so a listener on an earlier view
                    // model's observable is dropped and slot 0 follows the current one.
                    updateRegistration(0, viewModelSubText1);


                    // A null view model or field leaves the value null, so the TextView is set to
                    // null text rather than skipped.
                    if (viewModelSubText1 != null) {
                        // read viewModel.subText.get()
                        viewModelSubTextGetValue = viewModelSubText1.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.image
                        viewModelImage = viewModel.image;
                    }
                    updateRegistration(1, viewModelImage);


                    if (viewModelImage != null) {
                        // read viewModel.image.get()
                        viewModelImageGetValue = viewModelImage.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.text
                        viewModelText1 = viewModel.text;
                    }
                    updateRegistration(2, viewModelText1);


                    if (viewModelText1 != null) {
                        // read viewModel.text.get()
                        viewModelTextGetValue = viewModelText1.get();
                    }
            }
        }
        // Views are written only after all reads, each under its own read mask. With dirtyFlags
        // 0x1, only mboundView3 is set, because 0x1 & 0x1a and 0x1 & 0x1c are both zero.
        if ((dirtyFlags & 0x1aL) != 0) {

            // Only the image string varies between passes; the other arguments are fixed.
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView1, viewModelImageGetValue, 0, (java.lang.String)null, (java.lang.String)null, (java.lang.Boolean)null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelTextGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelSubTextGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.subText
        flag 1 (0x2L): viewModel.image
        flag 2 (0x4L): viewModel.text
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
