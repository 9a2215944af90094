/*
 * Binds the activity_guide layout to a GuideViewModel, and the only binding is a click command on
 * a button. No observables are registered, so a rebind happens only when the view model is set or
 * everything is invalidated. executeBindings takes and clears the dirty flags under the object
 * lock, then hands the view model's onGuideSuccessClickCommand to ViewAdapter.onClickCommand for
 * the button in slot 1.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.guide.GuideViewModel;

public class ActivityGuideBindingImpl extends ActivityGuideBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // The layout includes no other layouts.
    sIncludes = null;
    // Views found by resource id take slots 2 and 3, after the root in slot 0 and the tagged
    // button in slot 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cb_test, 2);
    sViewsWithIds.put(R.id.btn_test, 3);
  }

  /**
   * Every bit starts set. The constructor's invalidateAll then narrows this to the single
   * invalidate bit.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final Button mboundView1;

    public ActivityGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, so onFieldChange never receives a change and its switch is empty.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (com.bigkoo.convenientbanner.ConvenientBanner) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate bit. Together with the view-model bit 0x1, it makes up the
                // 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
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
        // 7 is the binding-variable id for viewModel. Any other id returns false.
        if (7 == variableId) {
            setViewModel((GuideViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GuideViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Sets bit 0x1, which is inside the 0x3 mask, so the next executeBindings re-reads the
            // command.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of the bindable viewModel property hear of the new value.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Changes that arrive during binding set new bits and schedule another pass.
            mDirtyFlags = 0;
        }
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnGuideSuccessClickCommand = null;
        com.app.yl.ui.guide.GuideViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // When viewModel is null, the command stays null and is still passed on, replacing
                // any earlier command on the button.
                if (viewModel != null) {
                    // read viewModel.onGuideSuccessClickCommand
                    viewModelOnGuideSuccessClickCommand = viewModel.onGuideSuccessClickCommand;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Binds the command to the button in slot 1, not to the btnTest or cbTest fields.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView1, viewModelOnGuideSuccessClickCommand, false);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
