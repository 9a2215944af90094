/*
 * Generated-style binding of fragment_commom_game_list.xml (the data-binding compiler is not run
 * here): the search results: the result list (index 1, shown while showSearchResult says so) and,
 * when nothing is found, the empty hint (index 2) with its "contact us" link (index 3).
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Shows either the result list or the empty hint, driven by two ObservableInt visibility values. A
 * change to the view model or to either value re-binds all four views.
 */
public class FragmentCommomGameListBindingImpl extends FragmentCommomGameListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // With no id map, every one of the four slots is filled from the layout's bound views, indices
    // 0 to 3.
    sViewsWithIds = null;
  }

  /**
   * Set by invalidateAll and by a change of a field read below; any set bit re-binds everything.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public FragmentCommomGameListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 sizes the bindings array for slots 0 to 3, matching the four view fields set
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentCommomGameListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observable slots 0 and 1, which executeBindings fills through
        // updateRegistration with showSearchResult and emptyLayoutVisible.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // This first invalidation ensures the list gets its layout manager and both visibilities
        // are set even before a model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Only variable id 7 is recognised. Any other id returns false without touching state.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.game.CommomGameListModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.game.CommomGameListModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The bit is or-ed in so that a pending invalidateAll is not overwritten.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every watched field (slots 0..1) re-binds the whole layout.
        if (localFieldId >= 0 && localFieldId < 2 && fieldId == com.app.yl.BR._all) {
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
            // The snapshot is taken and cleared under the lock, so a change made during the pass
            // re-queues a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.home.fragment.main.game.CommomGameListModel viewModel = mViewModel;
        if (dirtyFlags == 0) {
            return;
        }
        androidx.databinding.ObservableInt viewModelShowSearchResult = viewModel != null ? viewModel.showSearchResult : null;
        // updateRegistration moves the listener in slot 0 onto the current model's
        // showSearchResult and drops any listener on an old model's field. A null value just
        // clears the slot.
        updateRegistration(0, viewModelShowSearchResult);
        androidx.databinding.ObservableInt viewModelEmptyLayoutVisible = viewModel != null ? viewModel.emptyLayoutVisible : null;
        updateRegistration(1, viewModelEmptyLayoutVisible);
        // The layout manager is created only when none exists, so repeated rebinds keep the first
        // one and its scroll state.
        if (this.mboundView1.getLayoutManager() == null) {
            this.mboundView1.setLayoutManager(me.tatarka.bindingcollectionadapter2.LayoutManagers.linear().create(this.mboundView1));
        }
        // With no view model the adapter call is skipped, and the list keeps whatever adapter it
        // had before.
        if (viewModel != null) {
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView1, viewModel.itemBinding, viewModel.observableList, null, null, null, null);
        }
        // The int is passed straight to setVisibility as a View constant. For example,
        // View.VISIBLE (0) shows the list; with no model the list becomes GONE.
        this.mboundView1.setVisibility(viewModelShowSearchResult != null ? viewModelShowSearchResult.get() : android.view.View.GONE);
        // The empty hint follows the same rule: emptyLayoutVisible's value, or GONE when no model
        // is set.
        this.mboundView2.setVisibility(viewModelEmptyLayoutVisible != null ? viewModelEmptyLayoutVisible.get() : android.view.View.GONE);
        // When no model is set, a null command is passed for the contact link.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView3, viewModel != null ? viewModel.telUsOnClickCommand : null, false);
    }
}
