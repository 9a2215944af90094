/*
 * Binds one "all game" row: a title text, a clickable container and a nested RecyclerView whose
 * items, adapter and layout come from an ItemAllGameStyleModel. Setting the adapter or view model,
 * or a change in one of the three watched observables (title, isGrid, observableList), ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under
 * the lock and refreshes only the views whose masks they hit. The constructor must run
 * invalidateAll so that the first pass fills every view.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Each view is held in a final field, and each update runs through the shared dirty-flag mask.
 */
public class ItemAllGameRvBindingImpl extends ItemAllGameRvBinding  {

    /**
     * Both tables are null: the layout has no included layouts and no extra id-only views, so
     * mapBindings collects just the four tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView3;

    public ItemAllGameRvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of bound views, and it fixes the length of the bindings array read by
        // index 0 to 3 below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemAllGameRvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots that updateRegistration and onFieldChange use: title
        // (0), isGrid (1) and observableList (2).
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags that the mapping step used keeps them from being read as binding
        // markers again.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit; invalidateAll narrows the mask to 0x20,
        // which lies inside every mask in executeBindings, so the first pass binds all four views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing drops any narrower bits, because 0x20 already forces
                // every branch to run.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has work left to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the adapter and 7 the view model; for any other id it returns false and
        // changes nothing.
        if (2 == variableId) {
            setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x8 only reaches the 0x3c branch, so a new adapter re-runs only the RecyclerView
            // adapter step.
            mDirtyFlags |= 0x8L;
        }
        // The notification is sent before the rebind request, so observers of this binding see the
        // new variable at once.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; an unknown slot returns false and
        // marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsGrid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelObservableList((androidx.databinding.ObservableList<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only a whole-value change (property id 0) sets the flag; other ids return false, so they
        // trigger no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsGrid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsGrid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelObservableList(androidx.databinding.ObservableList<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>> ViewModelObservableList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. A change that arrives while
            // binding runs sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter adapter = mAdapter;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsGrid = null;
        com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel viewModel = mViewModel;
        java.lang.String viewModelTitle = null;
        java.lang.Boolean viewModelIsGridGet = null;
        me.tatarka.bindingcollectionadapter2.LayoutManagers.LayoutManagerFactory viewModelIsGridLayoutManager = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle1 = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding itemBinding = null;
        androidx.databinding.ObservableList viewModelObservableList = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsGridGet = false;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelItemClick = null;

        // 0x3f covers bits 0x1 to 0x20, so a pass with none of them set skips every read.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: title.set("x") sets only 0x1, which matches 0x31 here and in the setText
            // step, so only the text view is updated.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle1 = viewModel.title;
                    }
                    // This moves slot 0 to the current title observable, or drops it when the view
                    // model or its field is null, so changes to an old observable stop marking
                    // this binding.
                    updateRegistration(0, viewModelTitle1);


                    if (viewModelTitle1 != null) {
                        // read viewModel.title.get()
                        viewModelTitle = viewModelTitle1.get();
                    }
            }
            // A new adapter (0x8), list (0x4) or view model (0x10) re-reads both itemBinding and
            // the list, because the adapter step needs all three together.
            if ((dirtyFlags & 0x3cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemBinding
                        itemBinding = viewModel.itemBinding;
                        // read viewModel.observableList
                        viewModelObservableList = viewModel.observableList;
                    }
                    updateRegistration(2, viewModelObservableList);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isGrid
                        viewModelIsGrid = viewModel.isGrid;
                    }
                    updateRegistration(1, viewModelIsGrid);


                    if (viewModelIsGrid != null) {
                        // read viewModel.isGrid.get()
                        viewModelIsGridGet = viewModelIsGrid.get();
                    }


                    // A null model, a null isGrid or a null value all become false, so the list
                    // falls back to the linear layout.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsGridGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsGridGet);

                if((dirtyFlags & 0x32L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsGridGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read viewModel.isGrid.get() ? grid with 5 spans : horizontal linear list
                    viewModelIsGridLayoutManager =  androidxDatabindingViewDataBindingSafeUnboxViewModelIsGridGet
                        ? me.tatarka.bindingcollectionadapter2.LayoutManagers.grid( 5)
                        : me.tatarka.bindingcollectionadapter2.LayoutManagers.linear( 0 , androidx.databinding.ViewDataBinding.safeUnbox(false));

            }
            // The click command depends only on the view model itself, so it is re-read only on
            // bits 0x10 or 0x20.
            if ((dirtyFlags & 0x30L) != 0) {
                if(viewModel != null) {
                    // read viewModel.itemClick
                    viewModelItemClick = viewModel.itemClick;
                }
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // The click handler goes on the inner container mboundView1, not on the root layout.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView1, viewModelItemClick, false);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelTitle);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // When bit 0x32 is set, the branch above always picks a factory, so create gets a
            // non-null value. Every isGrid change builds a new layout manager.
            this.mboundView3.setLayoutManager(viewModelIsGridLayoutManager.create(this.mboundView3));
        }
        if ((dirtyFlags & 0x3cL) != 0) {

            // The nested list gets the item layout rule, the observable list and the caller's
            // adapter; item ids and the view holder factory are passed as null.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView3, itemBinding, viewModelObservableList, adapter, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null, null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.isGrid
        flag 2 (0x4L): viewModel.observableList
        flag 3 (0x8L): adapter
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): viewModel.isGrid.get() is false -> linear layout manager
        flag 7 (0x80L): viewModel.isGrid.get() is true -> grid layout manager
    flag mapping end*/
}
