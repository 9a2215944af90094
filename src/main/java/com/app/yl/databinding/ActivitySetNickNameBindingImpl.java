/*
 * Generated-style binding of activity_set_nick_name.xml (the data-binding compiler is not run
 * here): the nickname screen: the toolbar, the nickname input (index 2, two-way with nickName) and
 * the save button (3).
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binds a SetNickNameViewModel to the nickname screen. The toolbar is a nested binding, so
 * invalidation, pending checks, the lifecycle owner and each bind pass are passed on to include as
 * well.
 */
public class ActivitySetNickNameBindingImpl extends ActivitySetNickNameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // Four binding slots: the root is 0, the toolbar include is 1, the nickname input is 2 and the
    // save button is 3. mapBindings is given the same count.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // Tells mapBindings that the root (index 0) holds one include of layout_toolbar, and that its
    // binding goes into slot 1.
    sIncludes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {com.app.yl.R.layout.layout_toolbar});
    sViewsWithIds = null;
  }

  /**
   * Set by invalidateAll and by a change of a field read below; any set bit re-binds everything.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView3;

    public ActivitySetNickNameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the views and the toolbar binding
        // in index order for the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySetNickNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one local field slot, slot 0, which executeBindings fills with nickName.
        super(bindingComponent, root, 1
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[1]
            , (com.app.yl.view.LastInputEditText) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view; the tag is only needed while
        // mapping.
        this.mboundView0.setTag(null);
        this.text.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        // two-way: what the user types goes back into viewModel.nickName
        this.text.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // The equality check stops a write-back when executeBindings has just set the same
                // text. The null guards make typing do nothing while no view model or nickName
                // field is attached.
                if (mViewModel != null && mViewModel.nickName != null && !s.toString().equals(mViewModel.nickName.get())) {
                    mViewModel.nickName.set(s.toString());
                }
            }
        });
        setRootTag(root);
        // Ends the constructor with a full bind request, so the views pick up the model on the
        // next bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x1 is the only flag this class tests.
                mDirtyFlags = 0x1L;
        }
        // The toolbar binding is invalidated too, so a full refresh also reaches it.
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
        // Pending work in the toolbar counts as pending for this binding as well.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the toolbar binding observes with the same owner.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 7 is the one routed to setViewModel. Any other id returns false, so the
        // caller can tell the variable was not taken.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.setname.SetNickNameViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.setname.SetNickNameViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Any set bit is enough to make the next executeBindings pass rebind everything.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..0) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 1 && fieldId == com.app.yl.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. A field change that arrives during the
            // bind sets the flag again and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.setname.SetNickNameViewModel viewModel = mViewModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.databinding.ObservableField viewModelNickName = viewModel != null ? viewModel.nickName : null;
        // Registers the current nickName in slot 0, replacing any field from an earlier view
        // model, so that its changes reach onFieldChange.
        updateRegistration(0, viewModelNickName);
        // Compares the text first, because calling setText with unchanged text would fire the
        // watcher again. Example: nickName "Tom" and input "Tom" means no call. String.valueOf
        // turns a null value into "null", so a null nickName with an empty input still calls
        // setText(null), which shows empty text.
        if (viewModelNickName != null && !String.valueOf(viewModelNickName.get()).equals(this.text.getText().toString())) {
            this.text.setText((CharSequence) viewModelNickName.get());
        }
        // With no view model, null is passed as the save button's command.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView3, viewModel != null ? viewModel.nickNameChangeClickCommand : null, false);
        // Set before executeBindingsOn, so the forced toolbar bind sees the current toolbar view
        // model.
        include.setToolbarViewModel(viewModel != null ? viewModel.toolbarViewModel : null);
        executeBindingsOn(include);
    }
}
