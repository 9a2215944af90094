/*
 * Binds the fragment_all_game layout to a FragmentAllGameModel and an item adapter: the model's
 * homeObser list and item binding fill a RecyclerView inside a NestedScrollView. mDirtyFlags uses
 * 0x1 for the observed list, 0x2 for the adapter, 0x4 for the view model and 0x8 for a full
 * refresh. The list is observed through local field 0, so an item change sets 0x1 and schedules a
 * rebind, and executeBindings then passes the list, item binding and adapter to the RecyclerView
 * again. A full refresh also sets the layout manager and a line manager.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;
import com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel;

import me.goldze.mvvmhabit.binding.viewadapter.recyclerview.LineManagers;
import me.goldze.mvvmhabit.binding.viewadapter.recyclerview.ViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

public class FragmentAllGameBindingImpl extends FragmentAllGameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    // to cancel pending updates before re-execution.
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        // Only the banner is looked up by its id, at slot 2; the root and the RecyclerView are
        // found through their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.banner, 2);
    }

    public FragmentAllGameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 holds the NestedScrollView root, slot 1 the RecyclerView and slot 2 the Banner.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentAllGameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.youth.banner.Banner) bindings[2]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        // Clears the tags used to locate views so that they do not stay on the views after
        // mapping.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 marks a full refresh. It passes the 0xf mask and the 0x8-only mask in
            // executeBindings.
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
        // 2 is the adapter variable id and 7 is the viewModel variable id. Other ids return false,
        // and a value of the wrong type fails the cast.
        if (2 == variableId) {
            setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel>) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel> Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel ViewModel) {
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
                return onChangeViewModelHomeObser((ObservableList<ItemAllGameStyleModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHomeObser(ObservableList<ItemAllGameStyleModel> ViewModelHomeObser, int fieldId) {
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
            // Reads and clears the flags under the lock so that changes made during this pass set
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel> adapter = mAdapter;
        com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel viewModel = mViewModel;
        ObservableList<ItemAllGameStyleModel> viewModelHomeObser = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel> viewModelHomeObserItemBinding = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // If viewModel is null, both the item binding and the list stay null and are passed on
            // as null.
            if (viewModel != null) {
                // read viewModel.itemBinding
                viewModelHomeObserItemBinding = viewModel.itemBinding;
                // read viewModel.homeObser
                viewModelHomeObser = viewModel.homeObser;
            }
            // Observes the current list under local field 0. Passing null removes the listener
            // from the earlier list, so a list that has been replaced no longer triggers rebinds.
            updateRegistration(0, viewModelHomeObser);
        }
        // Runs only on a full refresh. For example, a setAdapter call gives flags 0x2, and 0x2 &
        // 0x8 is 0, so the layout and line managers are not added again.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView1.setLayoutManager(LayoutManagers.linear().create(this.mboundView1));
            ViewAdapter.setLineManager(this.mboundView1, LineManagers.horizontal(8));
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Runs for any of the four bits. Item ids and the view holder factory are passed as
            // null.
            BindingRecyclerViewAdapters.setAdapter(this.mboundView1, viewModelHomeObserItemBinding, viewModelHomeObser, adapter,
                    (BindingRecyclerViewAdapter.ItemIds) null, (BindingRecyclerViewAdapter.ViewHolderFactory) null, null);
        }
    }
}
