/*
 * Generated-style binding of activity_swtich_pick_area.xml (the data-binding compiler is not run
 * here): the area picker screen: the toolbar, the area list (index 2) and the save button (3).
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


/**
 * Binds a SwitchPickViewModel to the area picker: the area list gets an adapter built from the
 * model's item binding and list, the save button gets a click command, and the toolbar is bound as
 * a nested binding.
 */
public class ActivitySwtichPickAreaBindingImpl extends ActivitySwtichPickAreaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // Four slots: the root is 0, the toolbar is 1, the RecyclerView is 2 and the save button is 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    // The root (index 0) holds one include of layout_toolbar, whose binding goes into slot 1.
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
    private final androidx.recyclerview.widget.RecyclerView mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;

    public ActivitySwtichPickAreaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySwtichPickAreaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local field slots: areaList is handed to the adapter rather than registered here.
        super(bindingComponent, root, 0
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        // Clears the marker tag that mapBindings used to find the list.
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Requests a first full bind, so the list and button are set once a model is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x1 is the only flag used.
                mDirtyFlags = 0x1L;
        }
        // A full refresh also reaches the toolbar binding.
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
        // Id 7 goes to setViewModel; other ids return false.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.swtich.pickarea.SwitchPickViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.swtich.pickarea.SwitchPickViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Marks a pending bind. The next pass rebuilds the adapter and the commands from the
            // new model.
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
            dirtyFlags = mDirtyFlags;
            // Copies and clears the flags under the lock, so a change made during the bind
            // schedules another pass.
            mDirtyFlags = 0;
        }
        com.app.yl.ui.swtich.pickarea.SwitchPickViewModel viewModel = mViewModel;
        if (dirtyFlags == 0) {
            return;
        }
        // A linear layout manager is installed only when none is set, so one set elsewhere is kept
        // and later passes do not replace it.
        if (this.mboundView2.getLayoutManager() == null) {
            this.mboundView2.setLayoutManager(me.tatarka.bindingcollectionadapter2.LayoutManagers.linear().create(this.mboundView2));
        }
        // With no model, setAdapter is skipped, and the list keeps whatever adapter it already
        // had.
        if (viewModel != null) {
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView2, viewModel.itemBinding, viewModel.areaList, null, null, null, null);
        }
        // With no model, null is passed as the save command.
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView3, viewModel != null ? viewModel.saveOnClickCommand : null, false);
        // Set before executeBindingsOn, so the toolbar bind in this pass uses the current toolbar
        // model.
        include.setToolbarViewModel(viewModel != null ? viewModel.toolbarViewModel : null);
        executeBindingsOn(include);
    }
}
