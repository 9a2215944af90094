/*
 * Binds one left-hand tab: a root container, an indicator view and a title text, all driven by an
 * ItemAllSortLeftTabViewModel. The view model's isChecked and title observables fill two watched
 * slots, and changes to them, or a new view model, OR bits into mDirtyFlags and request a rebind.
 * executeBindings takes and clears those bits and applies only the matching updates. A checked tab
 * gets a white background and a visible indicator, and an unchecked one gets a transparent
 * background with the indicator gone.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;

/**
 * Invalidation, field changes and binding all run through the shared mDirtyFlags mask.
 */
public class ItemAllSortLeftTabBindingImpl extends ItemAllSortLeftTabBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views, so mapBindings collects just the three tagged
        // views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ItemAllSortLeftTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of bound views, read from the bindings array at indexes 0, 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemAllSortLeftTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 watched slots: isChecked is slot 0 and title is slot 1.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones starting mask with 0x10, which every mask in
        // executeBindings includes, so the first pass sets background, indicator, click and text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 alone is enough, because every binding branch tests for it.
                mDirtyFlags = 0x10L;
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
        // Id 6 is the context and 7 the view model; for any other id it returns false.
        if (6 == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContext(@Nullable android.content.Context Context) {
        // The context is only stored. executeBindings never reads it, so no flag is set and no
        // rebind is asked for.
        this.mContext = Context;
    }
    public void setViewModel(@Nullable com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 falls in the 0x19, 0x1a and 0x18 masks, so a new view model refreshes every
            // view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An unknown slot returns false, so no flag is set.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsChecked((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsChecked(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsChecked, int fieldId) {
        // Only a whole-value change (property id 0) marks isChecked dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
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
            // The flags are read and cleared under the lock, so bits set while binding runs stay
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelIsCheckedGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsChecked = null;
        com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel viewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGet = false;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGetViewMboundView0AndroidColorWhiteViewMboundView0AndroidColorTransparent = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGetViewMboundView1VISIBLEViewMboundView1GONE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnContainerClickCommand = null;

        // 0x1b is the union of all four flag bits that are in use; when none is set, no value is
        // read.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isChecked
                        viewModelIsChecked = viewModel.isChecked;
                    }
                    // This points slot 0 at the current isChecked observable, or removes it when
                    // there is none, so later set calls on that field reach onFieldChange.
                    updateRegistration(0, viewModelIsChecked);


                    if (viewModelIsChecked != null) {
                        // read viewModel.isChecked.get()
                        viewModelIsCheckedGet = viewModelIsChecked.get();
                    }


                    // A null model, a null field or a null value all count as unchecked.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGet = viewModelIsCheckedGet== null ? false : viewModelIsCheckedGet;
                if((dirtyFlags & 0x19L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGet) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.isChecked.get()? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGetViewMboundView1VISIBLEViewMboundView1GONE = androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGet ? View.VISIBLE : View.GONE;
                    // read viewModel.isChecked.get()? @color/white: @color/transparent
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGetViewMboundView0AndroidColorWhiteViewMboundView0AndroidColorTransparent = androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGet
                        ? getColorFromResource(mboundView0, R.color.white)
                        : getColorFromResource(mboundView0, R.color.transparent);
            }
            // Example: title.set("A") sets 0x2, which matches 0x1a only, so just the text is
            // refreshed and the background and indicator keep their state.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    updateRegistration(1, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            // The click command is re-read only when the view model itself changes or on full
            // invalidation.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onContainerClickCommand
                        viewModelOnContainerClickCommand = viewModel.onContainerClickCommand;
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The resolved color int is wrapped as a drawable. With isChecked true the background
            // turns white and the indicator below turns visible in the same pass.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGetViewMboundView0AndroidColorWhiteViewMboundView0AndroidColorTransparent));
            this.mboundView1.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelIsCheckedGetViewMboundView1VISIBLEViewMboundView1GONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The click command is attached to the whole root container, so a tap anywhere in the
            // tab runs it.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelOnContainerClickCommand, false);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isChecked
        flag 1 (0x2L): viewModel.title
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): viewModel.isChecked.get() is false -> @color/transparent
        flag 6 (0x40L): viewModel.isChecked.get() is true -> @color/white
        flag 7 (0x80L): viewModel.isChecked.get() is false -> View.GONE
        flag 8 (0x100L): viewModel.isChecked.get() is true -> View.VISIBLE
    flag mapping end*/
}
