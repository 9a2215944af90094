/*
 * Generated-style binding of activity_notice.xml (the data-binding compiler is not run here): the
 * notice list: the toolbar, the refresh layout (index 2, pull to refresh / load more) and the list
 * (index 3).
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binds NoticeViewModel to the notice screen: the refresh and load-more commands go to the refresh
 * layout, the item binding and the list go to the RecyclerView, and the toolbar view model goes to
 * the include. Nothing is observed field by field, so only setViewModel and invalidateAll lead to
 * a new pass.
 */
public class ActivityNoticeBindingImpl extends ActivityNoticeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // The bindings array has 4 slots: the root, the toolbar include, the refresh layout and the
    // list.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // The include inside the root is placed at bindings[1] as a LayoutToolbarBinding.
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
    private final androidx.recyclerview.widget.RecyclerView mboundView3;

    public ActivityNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable slots. Changes to the items reach the list through the
        // adapter, not through this binding.
        super(bindingComponent, root, 0
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[1]
            , (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The refresh layout is reached through the base class field set by super, not through a
        // local field.
        this.twinklingRefreshLayout.setTag(null);
        this.mboundView3 = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets the flag so that the first pass wires the commands and the adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Marks the toolbar dirty as well, so it rebinds with the screen.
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
        // Still pending while the included toolbar has work, even if this binding's flag is clear.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the include on the same lifecycle owner as the screen.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 routes to setViewModel; any other id returns false.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.notice.NoticeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.notice.NoticeViewModel ViewModel) {
        // Stored before the flag is raised, so the scheduled pass reads this value.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered.
        if (localFieldId >= 0 && localFieldId < 0 && fieldId == com.app.yl.BR._all) {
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
            // Copies and clears the flags under the lock; a change that arrives during the pass
            // starts a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.notice.NoticeViewModel viewModel = mViewModel;
        if (dirtyFlags == 0) {
            return;
        }
        // Both commands come from the view model; with no view model both are passed as null.
        com.app.yl.binding.twinklingrefreshlayout.ViewAdapter.onRefreshAndLoadMoreCommand(this.twinklingRefreshLayout, viewModel != null ? viewModel.onRefreshCommand : null, viewModel != null ? viewModel.onLoadMoreCommand : null);
        // Only sets a manager when none exists, so a manager set elsewhere is kept and repeated
        // passes don't build new ones.
        if (this.mboundView3.getLayoutManager() == null) {
            // Uses a vertical linear manager from bindingcollectionadapter2.
            this.mboundView3.setLayoutManager(me.tatarka.bindingcollectionadapter2.LayoutManagers.linear().create(this.mboundView3));
        }
        // With a null view model the adapter call is skipped, so whatever adapter was set before
        // stays on the list.
        if (viewModel != null) {
            // Passes the view model's item binding and list and null for the other adapter
            // options. The list's own changes then update the RecyclerView.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView3, viewModel.itemBinding, viewModel.observableList, null, null, null, null);
        }
        // The toolbar gets the view model's toolbarViewModel, or null when the screen has no view
        // model.
        include.setToolbarViewModel(viewModel != null ? viewModel.toolbarViewModel : null);
        // Binds the toolbar inside the same pass, so it doesn't wait for its own scheduled pass.
        executeBindingsOn(include);
    }
}
