/*
 * Applies the all-sort game view model to its views: back and search click commands on two rows, a
 * left tab list built from leftOber with the caller's left adapter, and a right list built from
 * rightOber. Setters and list-change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears the bits and updates the views whose masks they hit. Both
 * observable lists are registered again as local fields 0 and 1 whenever the model is read again.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;

public class ActivityAllSortGameBindingImpl extends ActivityAllSortGameBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The back icon and the title carry ids but no bound values, so they are mapped to slots 5
        // and 6 by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView3;

    public ActivityAllSortGameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots in all: 0 to 4 hold bound views, and 5 and 6 hold the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityAllSortGameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable local fields: leftOber as 0 and rightOber as 1. Slot 4 is the right list
        // and slot 3 the left one.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.app.yl.view.MarqueeTextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        this.rightRv.setTag(null);
        setRootTag(root);
        // Starts with a full rebind so the layout manager and both lists are set up on creation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is in every mask below and is the only bit that installs the left
                // list's layout manager, so that step runs only after a full invalidate.
                mDirtyFlags = 0x20L;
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
        // Ids 9, 2 and 7 select the left adapter, the right adapter and the view model; any other
        // id returns false.
        if (9 == variableId) {
            setLeftAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel>) variable);
        }
        else if (2 == variableId) {
            setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.allsort.ItemAllSortRightTabViewModel>) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.allsort.AllSortGameViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLeftAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel> LeftAdapter) {
        this.mLeftAdapter = LeftAdapter;
        synchronized(this) {
            // Bit 0x4 is only in masks 0x37 and 0x35, so a new left adapter rebinds the left list
            // and nothing else.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.allsort.ItemAllSortRightTabViewModel> Adapter) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.mAdapter = Adapter;
    }
    @Override
    public void setViewModel(@Nullable com.app.yl.ui.allsort.AllSortGameViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in every mask except the layout-manager one, so a new model refreshes
            // both lists and both commands.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 on either list marks it dirty; returning true makes the base class
        // schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLeftOber((androidx.databinding.ObservableArrayList<com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel>) object, fieldId);
            case 1 :
                return onChangeViewModelRightOber((androidx.databinding.ObservableArrayList<com.app.yl.ui.allsort.ItemAllSortRightTabViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLeftOber(androidx.databinding.ObservableArrayList<com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel> ViewModelLeftOber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRightOber(androidx.databinding.ObservableArrayList<com.app.yl.ui.allsort.ItemAllSortRightTabViewModel> ViewModelRightOber, int fieldId) {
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
            // Bits are taken and cleared under the lock, so a change during this pass sets fresh
            // bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter leftAdapter = mLeftAdapter;
        me.tatarka.bindingcollectionadapter2.ItemBinding itemBindingVar = null;
        androidx.databinding.ObservableArrayList<com.app.yl.ui.allsort.ItemAllSortRightTabViewModel> viewModelRightOber = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding itemBindingSam = null;
        androidx.databinding.ObservableArrayList<com.app.yl.ui.allsort.ItemAllSortLeftTabViewModel> viewModelLeftOber = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelBackOnClick = null;
        com.app.yl.ui.allsort.AllSortGameViewModel viewModel = mViewModel;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelSearchClickCommand = null;

        if ((dirtyFlags & 0x37L) != 0) {


            // Worked case: after setLeftAdapter the bits are 0x4, which passes 0x37 and 0x35 but
            // not 0x32 or 0x30, so only the left items and item binding are reread.
            if ((dirtyFlags & 0x35L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.leftOber
                        viewModelLeftOber = viewModel.leftOber;
                        // read viewModel.itemLeftBinding
                        itemBindingVar = viewModel.itemLeftBinding;
                    }
                    // Moves the list listener to the model's current leftOber; a null model
                    // registers null, leaving no list observed.
                    updateRegistration(0, viewModelLeftOber);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemBinding
                        itemBindingSam = viewModel.itemBinding;
                        // read viewModel.rightOber
                        viewModelRightOber = viewModel.rightOber;
                    }
                    // Same re-registration for rightOber under local field 1.
                    updateRegistration(1, viewModelRightOber);
            }
            if ((dirtyFlags & 0x30L) != 0) {


                if (viewModel != null) {
                    // read viewModel.searchClickCommand
                    viewModelSearchClickCommand = viewModel.searchClickCommand;
                    // read viewModel.backOnClick
                    viewModelBackOnClick = viewModel.backOnClick;
                }
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView1, viewModelBackOnClick, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView2, viewModelSearchClickCommand, false);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Only a full invalidate installs a linear layout manager, and only on the left list.
            this.mboundView3.setLayoutManager(me.tatarka.bindingcollectionadapter2.LayoutManagers.linear().create(this.mboundView3));
        }
        if ((dirtyFlags & 0x35L) != 0) {

            // Binds the left list with the model's item binding, its items and the caller's
            // adapter; with a null model the items and item binding are null.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView3, itemBindingVar, viewModelLeftOber, leftAdapter, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, null);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The right list gets its item binding and items from the model and no adapter of its
            // own.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rightRv, itemBindingSam, viewModelRightOber, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.leftOber
        flag 1 (0x2L): viewModel.rightOber
        flag 2 (0x4L): leftAdapter
        flag 3 (0x8L): adapter
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
