/*
 * Generated-style binding of activity_my_self_info.xml (the data-binding compiler is not run
 * here): the profile screen: the toolbar, the avatar (index 2), the nickname row (3, text 4), the
 * phone row (5, text 6) and the save button (7).
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binds MySelfInfoViewModel to the profile screen. The icon, nickName and phone ObservableFields
 * are registered in slots 0, 1 and 2, and a change in any of them marks the binding dirty. Each
 * pass then rewrites the avatar, the texts, the three click commands and the toolbar together.
 */
public class ActivityMySelfInfoBindingImpl extends ActivityMySelfInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // The bindings array has 8 slots: 0 is the root, 1 is the toolbar include and 2 to 7 are the
    // tagged views the constructor casts.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // Example: the include in layout index 0 (the root) gets bindings slot 1 and layout_toolbar,
    // so mapBindings puts a LayoutToolbarBinding in bindings[1] rather than a plain view.
    sIncludes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {com.app.yl.R.layout.layout_toolbar});
    // Null because every bound view is found through its binding tag, not by id.
    sViewsWithIds = null;
  }

  /**
   * Set by invalidateAll and by a change of a field read below; any set bit re-binds everything.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.app.yl.view.RoundImageView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.Button mboundView7;

    public ActivityMySelfInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityMySelfInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves listener slots 0 to 2, the same slots that executeBindings passes to
        // updateRegistration.
        super(bindingComponent, root, 3
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.app.yl.view.RoundImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Marks everything dirty for the first bind pass. The ObservableFields are first
        // registered during that pass, not here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidates the toolbar too, so a full rebind of the screen also refreshes the included
        // layout.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen counts as pending while the toolbar still has work, even when this binding's
        // own flag is clear.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner to the include as well, so both bindings are tied to the same
        // lifecycle.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is the one this binding maps to the view model; setViewModel sends the same id to
        // notifyPropertyChanged.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.relative.MySelfInfoViewModel) variable);
        }
        else {
            // Any other id is refused, and the caller sees false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.relative.MySelfInfoViewModel ViewModel) {
        // The field is stored before the flag is set, so the pass that follows reads the new view
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners, under id 7, that the view model changed.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..2) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 3 && fieldId == com.app.yl.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets a new flag and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read before the dirty check. A set that lands after the flags were
        // copied still raises its own flag for the next pass.
        com.app.yl.ui.relative.MySelfInfoViewModel viewModel = mViewModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.databinding.ObservableField viewModelIcon = viewModel != null ? viewModel.icon : null;
        // Each ObservableField gets its own slot. A null field drops the listener in that slot, so
        // a replaced or cleared view model stops sending changes from its old fields.
        updateRegistration(0, viewModelIcon);
        androidx.databinding.ObservableField viewModelNickName = viewModel != null ? viewModel.nickName : null;
        updateRegistration(1, viewModelNickName);
        androidx.databinding.ObservableField viewModelPhone = viewModel != null ? viewModel.phone : null;
        updateRegistration(2, viewModelPhone);
        // The icon string goes to the avatar through the mvvmhabit image adapter. With no view
        // model or icon field, the value passed is null.
        me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView2, viewModelIcon != null ? (String) viewModelIcon.get() : null, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        // The whole nickname row is the click target, and its command comes from the view model. A
        // null view model passes a null command.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView3, viewModel != null ? viewModel.changeNickNameClickCommand : null, false);
        // The text comes from get() at bind time. A later set on the field triggers onFieldChange,
        // and a new pass writes it again.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelNickName != null ? (CharSequence) viewModelNickName.get() : null);
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView5, viewModel != null ? viewModel.changePhoneClickCommand : null, false);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelPhone != null ? (CharSequence) viewModelPhone.get() : null);
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView7, viewModel != null ? viewModel.saveOnClickCommand : null, false);
        // Hands the toolbar its own view model. With no screen view model it gets null.
        include.setToolbarViewModel(viewModel != null ? viewModel.toolbarViewModel : null);
        // Runs the toolbar's pending bindings inside this pass, so the screen and the toolbar show
        // the same state.
        executeBindingsOn(include);
    }
}
