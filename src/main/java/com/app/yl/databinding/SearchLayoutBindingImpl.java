/*
 * Binds a search bar layout to a search view model by attaching the model's text watcher to the
 * search box. No observable fields are tracked. The only triggers are setSearchViewModel, which
 * sets bit 0x1, and invalidateAll, which sets 0x2, and executeBindings acts on either.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;

public class SearchLayoutBindingImpl extends SearchLayoutBinding  {

    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The search bar and the search icon are found by id into slots 2 and 3; the root and the
        // search box come from slots 0 and 1.
        sViewsWithIds.put(R.id.search_top_bar, 2);
        sViewsWithIds.put(R.id.search_icon, 3);
    }
    
    
    private long mDirtyFlags = -1L;
    
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SearchLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SearchLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, 
            @NonNull java.lang.Object[] bindings) {
        // Zero listener slots, since nothing here is observed; this is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.app.yl.view.LastInputEditText) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only variable id 4 is taken; other ids store nothing and return false.
        if (4 == variableId) {
            setSearchViewModel((com.app.yl.ui.base.viewmodel.SearchLayoutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearchViewModel(@Nullable com.app.yl.ui.base.viewmodel.SearchLayoutViewModel SearchViewModel) {
        this.mSearchViewModel = SearchViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.base.viewmodel.SearchLayoutViewModel searchViewModel = mSearchViewModel;
        android.text.TextWatcher searchViewModelTextWatcher = null;

        // Mask 0x3 holds both bits, so a new model or a full invalidation re-reads the watcher,
        // which stays null when no model is set.
        if ((dirtyFlags & 0x3L) != 0) {



                if (searchViewModel != null) {
                    // read SearchViewModel.textWatcher
                    searchViewModelTextWatcher = searchViewModel.textWatcher;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.searchTextView.addTextChangedListener(searchViewModelTextWatcher);
        }
    }
}
