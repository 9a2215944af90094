/*
 * Binds the fragment_acc layout to a FragmentAccModel and an item adapter: the model's list and
 * item binding fill a RecyclerView, and its search command handles clicks on an inner
 * LinearLayout. mDirtyFlags uses 0x1 for the observed list, 0x2 for the adapter, 0x4 for the view
 * model and 0x8 for a full refresh. Setters and list changes only set bits, and executeBindings
 * uses masks to choose which views to update. The list is observed through local field 0, so an
 * item change reaches onFieldChange and sets bit 0x1.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.app.yl.ui.home.fragment.acc.ItemAccViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

public class FragmentAccBindingImpl extends FragmentAccBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    // to cancel pending updates before re-execution.
    private long mDirtyFlags = -1L;
    static {
        // Both tables are null, so mapBindings finds all 3 views through their layout tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FragmentAccBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 holds the root LinearLayout, slot 1 the clickable inner LinearLayout and slot 2
        // the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentAccBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Clears the tag used to locate views while mapping, so the app can use the tag for its
        // own purposes.
        this.accRecycleView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-refresh bit. It passes every mask in executeBindings, including the
            // 0x8-only check that sets up the layout manager.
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
        // 2 is the adapter variable id and 7 is the viewModel variable id. Any other id returns
        // false.
        if (2 == variableId) {
            setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.acc.ItemAccViewModel>) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.acc.FragmentAccModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.acc.ItemAccViewModel> Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.acc.FragmentAccModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelObservableList((ObservableList<ItemAccViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelObservableList(ObservableList<ItemAccViewModel> ViewModelObservableList, int fieldId) {
        // Only fieldId 0 marks the list dirty. Other field ids return false, so no rebind is
        // scheduled.
        if (fieldId == 0) {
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
            // Reads and clears the flags under the lock so that a change arriving during the pass
            // is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.acc.ItemAccViewModel> adapter = mAdapter;
        com.app.yl.ui.home.fragment.acc.FragmentAccModel viewModel = mViewModel;
        ItemBinding<ItemAccViewModel> viewModelItemBinding = null;
        ObservableList<ItemAccViewModel> viewModelObservableList = null;
        BindingCommand viewModelSearchClickCommand = null;

        if ((dirtyFlags & 0xfL) != 0) {
            if (viewModel != null) {
                // read viewModel.itemBinding
                viewModelItemBinding = viewModel.itemBinding;
                // read viewModel.observableList
                viewModelObservableList = viewModel.observableList;
            }
            // Observes the current list under local field 0. When viewModel is null, passing null
            // removes the listener from the earlier list.
            updateRegistration(0, viewModelObservableList);
            // The search command depends only on the view model. For example, a list change gives
            // flags 0x1, and 0x1 & 0xc is 0, so the click handler is left alone.
            if ((dirtyFlags & 0xcL) != 0) {
                if (viewModel != null) {
                    // read viewModel.searchClickCommand
                    viewModelSearchClickCommand = viewModel.searchClickCommand;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Only a full refresh sets the layout manager, so a new view model or adapter never
            // replaces it.
            this.accRecycleView.setLayoutManager(LayoutManagers.linear().create(this.accRecycleView));
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Runs for any dirty bit and passes the item binding, the list and the adapter
            // together. Item ids and the view holder factory are null.
            BindingRecyclerViewAdapters.setAdapter(this.accRecycleView, viewModelItemBinding, viewModelObservableList, adapter,
                    (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null, null);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            ViewAdapter.onClickCommand(this.mboundView1, viewModelSearchClickCommand, false);
        }
    }
}
