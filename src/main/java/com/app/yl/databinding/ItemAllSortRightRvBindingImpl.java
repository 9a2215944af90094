/*
 * Binds one row of a two-level list: a title TextView and a nested RecyclerView (rightRv) whose
 * items come from the view model's observable list. Setters and observable callbacks only OR bits
 * into mDirtyFlags and ask for a rebind. executeBindings later takes a snapshot of those bits,
 * clears them and refreshes only the views whose masks they hit. Four observables of the view
 * model (title, isGrid, typeId, observableList) are tracked under local field ids 0 to 3. Each
 * rebind registers them again against the current view model, so a replaced model stops driving
 * the row.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemAllSortRightRvBindingImpl extends ItemAllSortRightRvBinding {

    /**
     * Both tables are null, so no included layouts are merged and mapBindings finds the views only
     * through their binding tags.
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
    private final android.widget.LinearLayout rootLayout;
    /**
     * Bit layout: 0x1 title, 0x2 isGrid, 0x4 typeId, 0x8 observableList, 0x10 adapter, 0x20
     * viewModel, 0x40 full invalidation; the starting -1 is replaced by invalidateAll in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public ItemAllSortRightRvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array from the tagged views: 0 the root LinearLayout, 1
        // the title, 2 rightRv.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemAllSortRightRvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observables this binding can listen to, matching the local field ids
        // 0 to 3 used in onFieldChange.
        super(bindingComponent, root, 4
            , (com.app.yl.view.MatchRecylerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared once the views are mapped; the title's tag is later reused to hold
        // typeId.
        this.rootLayout.setTag(null);
        this.rightRv.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 lies inside every mask in executeBindings, so this
                // one bit forces every view to refresh.
                mDirtyFlags = 0x40L;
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
        // The ids match those the two setters pass to notifyPropertyChanged; any other id returns
        // false so the caller knows this layout has no such variable.
        boolean variableSet = true;
        if (2 == variableId) {
            setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>>) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>> Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // 0x10 falls only in mask 0x78, so a new adapter reattaches the list but leaves the
            // title and layout manager untouched.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 lies in all four masks, so swapping the view model refreshes every view and
            // registers the new model's observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered observable by the local id it was registered under in
        // executeBindings (0 title, 1 isGrid, 2 typeId, 3 observableList); returning true asks the
        // base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsGrid((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelTypeId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelObservableList((androidx.databinding.ObservableList<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // fieldId 0 is the whole-value change these observables report; other ids are ignored and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsGrid(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsGrid, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTypeId(androidx.databinding.ObservableField<java.lang.String> ViewModelTypeId, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelObservableList(androidx.databinding.ObservableList<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>> ViewModelObservableList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits
        // and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter adapter = mAdapter;
        me.tatarka.bindingcollectionadapter2.LayoutManagers.LayoutManagerFactory rightRvLayoutManager = null;
        java.lang.String viewModelTypeIdGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsGrid = null;
        com.app.yl.ui.home.fragment.main.allgame.ItemAllGameStyleModel viewModel = mViewModel;
        me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;
        java.lang.String viewModelTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTypeId = null;
        androidx.databinding.ObservableList viewModelObservableList = null;
        boolean viewModelIsGridGetBoolean = false;

        // 0x7f covers bits 0x1 to 0x40; if none is set there is nothing to read from the model.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                        viewModelTitle = viewModel.title;
                }
                // Registering on every pass moves the listener from an old title field to the
                // current one, or drops it when the model or field is null.
                updateRegistration(0, viewModelTitle);

                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // Mask 0x78 = observableList 0x8 | adapter 0x10 | viewModel 0x20 | all 0x40; the item
            // binding is read here too but is not observed, so a new value is picked up only when
            // one of those bits is set.
            if ((dirtyFlags & 0x78L) != 0) {
                if (viewModel != null) {
                        viewModelItemBinding = viewModel.itemBinding;
                        viewModelObservableList = viewModel.observableList;
                }
                updateRegistration(3, viewModelObservableList);
            }
            // Runs when isGrid (0x2), the model or full invalidation changes; safeUnbox below
            // turns a null model, field or value into false, which selects the linear layout.
            if ((dirtyFlags & 0x62L) != 0) {
                if (viewModel != null) {
                        viewModelIsGrid = viewModel.isGrid;
                }
                updateRegistration(1, viewModelIsGrid);


                    // read safeUnbox(viewModel.isGrid.get())
                    viewModelIsGridGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsGrid != null ? viewModelIsGrid.get() : null);
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelIsGridGetBoolean) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // three-column grid, otherwise a horizontal list
                rightRvLayoutManager = ((viewModelIsGridGetBoolean) ? (me.tatarka.bindingcollectionadapter2.LayoutManagers.grid(3)) : (me.tatarka.bindingcollectionadapter2.LayoutManagers.linear(0, androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.FALSE))));
            }
            // typeId is never shown as text; it only becomes the title's tag, so a change to it
            // (bit 0x4 alone) rewrites just that tag.
            if ((dirtyFlags & 0x64L) != 0) {
                if (viewModel != null) {
                        viewModelTypeId = viewModel.typeId;
                }
                updateRegistration(2, viewModelTypeId);

                if (viewModelTypeId != null) {
                    // read viewModel.typeId.get()
                    viewModelTypeIdGet = viewModelTypeId.get();
                }
            }
        }
        // rightRvLayoutManager is non-null here because mask 0x62 lies inside 0x7f, so the block
        // above always assigned it; a fresh LayoutManager is created on every isGrid change.
        if ((dirtyFlags & 0x62L) != 0) {
            this.rightRv.setLayoutManager(rightRvLayoutManager.create(this.rightRv));
        }
        if ((dirtyFlags & 0x78L) != 0) {
            // Hands the stored adapter, the model's item binding and its list to the library; item
            // ids, view holder factory and the last argument are passed as null.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.rightRv, viewModelItemBinding, viewModelObservableList, adapter, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds) null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory) null, null);
        }
        // Example: after title.set(...) only bit 0x1 is dirty; 0x1 & 0x61 is non-zero while the
        // other masks give zero, so only the text is reset.
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.title.setTag(viewModelTypeIdGet);
        }
    }
}
