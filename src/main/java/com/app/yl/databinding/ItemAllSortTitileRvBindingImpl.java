/*
 * Fills the title TextView of an item row from an ItemAllSortRightTabViewModel: the model's title
 * becomes the text and its typeId becomes the view's tag. Setting the model, or a change in either
 * observable, ORs a bit into mDirtyFlags and requests a rebind. executeBindings takes a snapshot
 * of the bits and registers the two observables of the current model under local ids 0 and 1. It
 * then updates only the properties whose mask was hit.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemAllSortTitileRvBindingImpl extends ItemAllSortTitileRvBinding {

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
     * Bits: 0x1 title, 0x2 typeId, 0x8 viewModel, 0x10 full invalidation; no code in this class
     * sets 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemAllSortTitileRvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two tagged views are mapped: 0 the root LinearLayout, 1 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemAllSortTitileRvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags are cleared after mapping; the title's tag is later set to typeId.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in both masks 0x19 and 0x1a, so this one bit refreshes both text and
                // tag.
                mDirtyFlags = 0x10L;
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
        // Id 2 is accepted and forwarded even though executeBindings never reads the adapter; ids
        // other than 2 and 7 return false.
        if (2 == variableId) {
            setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>>) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.allsort.ItemAllSortRightTabViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.allgame.CommomGameStyleModel<com.app.yl.ui.home.fragment.main.allgame.FragmentAllGameModel>> Adapter) {
        // Only stores the adapter: it sets no dirty bit, sends no notifyPropertyChanged and
        // requests no rebind.
        this.mAdapter = Adapter;
    }
    public void setViewModel(@Nullable com.app.yl.ui.allsort.ItemAllSortRightTabViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 lies in both masks, so a new model resets text and tag and moves both listeners
            // to the new model's fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the title field and 1 the typeId field, as registered in executeBindings;
        // returning true schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelTypeId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only fieldId 0, the whole-value change of an ObservableField, marks the title dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTypeId(androidx.databinding.ObservableField<java.lang.String> ViewModelTypeId, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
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
            // Snapshot and clear under the lock so a change during this pass sets new bits and
            // triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        java.lang.String viewModelTypeIdGet = null;
        com.app.yl.ui.allsort.ItemAllSortRightTabViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelTypeId = null;

        // 0x1b = 0x1 | 0x2 | 0x8 | 0x10, every bit this class sets.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                    // read viewModel != null
                    boolean viewModelJavaLangObjectNull = false;


                    viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                        viewModelTitle = viewModel.title;
                }
                // With a null model viewModelTitle stays null, so this call drops any old listener
                // and the text below becomes null.
                updateRegistration(0, viewModelTitle);

                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            // Example: typeId.set(...) sets only 0x2; 0x2 & 0x19 is zero and 0x2 & 0x1a is not, so
            // only this block and the tag update run.
            if ((dirtyFlags & 0x1aL) != 0) {
                    // read viewModel != null
                    boolean viewModelJavaLangObjectNull1 = false;


                    viewModelJavaLangObjectNull1 = (viewModel) != (null);
                if (viewModelJavaLangObjectNull1) {




                        viewModelTypeId = viewModel.typeId;
                }
                updateRegistration(1, viewModelTypeId);

                if (viewModelTypeId != null) {
                    // read viewModel.typeId.get()
                    viewModelTypeIdGet = viewModelTypeId.get();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // typeId is kept as the view's tag rather than displayed, so code reading the tag gets
            // the current typeId or null.
            this.title.setTag(viewModelTypeIdGet);
        }
    }
}
