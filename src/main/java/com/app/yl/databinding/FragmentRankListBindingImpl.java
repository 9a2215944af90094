/*
 * Binds a rank-list screen to a RankFragmentModel. It wires two RecyclerViews, a top-rank strip
 * (mboundView1) and a main list (mboundView3), plus the TwinklingRefreshLayout to the model's
 * lists, item bindings, adapters and refresh and load-more commands. Setters and list-change
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and updates only the views whose mask matches. The two
 * ObservableLists are registered as local fields 0 and 1, so edits to either list schedule a
 * rebind of just that RecyclerView.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel;
import com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel;
import com.app.yl.ui.home.fragment.main.rank.RankFragmentModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.recyclerview.LineManagers;
import me.goldze.mvvmhabit.binding.viewadapter.recyclerview.ViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.LayoutManagers;

public class FragmentRankListBindingImpl extends FragmentRankListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x20 before
     * any binding runs; the bit meanings are listed in the flag mapping at the end of the class.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RecyclerView mboundView1;
    @NonNull
    private final RecyclerView mboundView3;

    public FragmentRankListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the 4 tagged views into an array indexed by binding position; index
        // 2 is the refresh layout handed to the base class as a public field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentRankListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves the two observable-field slots used by updateRegistration(0, ...) and
        // updateRegistration(1, ...) in executeBindings.
        super(bindingComponent, root, 2
            , (TwinklingRefreshLayout) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate this view, so the tag is free
        // afterwards.
        this.mboundView0.setTag(null);
        this.mboundView1 = (RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        this.twinklingRefreshLayout.setTag(null);
        setRootTag(root);
        // Forces a first full pass so the layout managers and dividers, which are applied only
        // under 0x20, get set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but every mask tested in executeBindings includes 0x20,
                // so one full pass still refreshes everything the dropped bits covered.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match the ones each setter passes to notifyPropertyChanged (5 listAdapter, 2
        // adapter, 7 viewModel); any other id returns false to tell the caller this layout has no
        // such variable.
        if (5 == variableId) {
            setListAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel>) variable);
        }
        else if (2 == variableId) {
            setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel>) variable);
        }
        else if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.rank.RankFragmentModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel> ListAdapter) {
        // Bit 0x4 falls only inside mask 0x35, so a new list adapter re-applies only the main list
        // (mboundView3).
        this.mListAdapter = ListAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel> Adapter) {
        // Bit 0x8 falls only inside mask 0x3a, so only the top-rank RecyclerView (mboundView1)
        // gets its adapter re-applied.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.rank.RankFragmentModel ViewModel) {
        // Bit 0x10 is in every view-model mask (0x30, 0x3a, 0x35), so a new model rereads both
        // commands, both lists and both item bindings.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field ids are the slots given to updateRegistration: 0 is listItemObser and 1
        // is topRankObser. Returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelListItemObser((ObservableList<ItemRankListViewModel>) object, fieldId);
            case 1 :
                return onChangeViewModelTopRankObser((ObservableList<ItemRankTextViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelListItemObser(ObservableList<ItemRankListViewModel> ViewModelListItemObser, int fieldId) {
        // Any change notification from the main list marks 0x1. For example, 0x1 & 0x35 is nonzero
        // and 0x1 & 0x3a is zero, so only mboundView3 is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTopRankObser(ObservableList<ItemRankTextViewModel> ViewModelTopRankObser, int fieldId) {
        // Marks 0x2, which only mask 0x3a contains, so a change to the top-rank list rebinds only
        // mboundView1.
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
            // Snapshot-and-clear under the lock means a change that arrives during this pass sets
            // fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, and the rest of the pass uses these copies.
        BindingRecyclerViewAdapter listAdapterMList = mListAdapter;
        BindingRecyclerViewAdapter adapterMAdapter = mAdapter;
        RankFragmentModel viewModel = mViewModel;
        ObservableList viewModelListItemObser = null;
        ObservableList viewModelTopRankObser = null;
        ItemBinding viewModelItemlistBinding = null;
        ItemBinding viewModelTopRankItemBinding = null;
        BindingCommand viewModelOnLoadMoreCommand = null;
        BindingCommand viewModelOnRefreshCommand = null;

        // 0x30 is viewModel (0x10) or full invalidate (0x20). With a null model both commands stay
        // null and are passed on as null.
        if ((dirtyFlags & 0x30L) != 0) {



                if (viewModel != null) {
                    // read viewModel.onLoadMoreCommand
                    viewModelOnLoadMoreCommand = viewModel.onLoadMoreCommand;
                    // read viewModel.onRefreshCommand
                    viewModelOnRefreshCommand = viewModel.onRefreshCommand;
                }
        }
        // 0x3a covers topRankObser (0x2), adapter (0x8), viewModel (0x10) and full invalidate
        // (0x20). For example, flags 0x8 give 0x8 & 0x3a = 0x8, so this block runs.
        if ((dirtyFlags & 0x3aL) != 0) {



                if (viewModel != null) {
                    // read viewModel.topRankItemBinding
                    viewModelTopRankItemBinding = viewModel.topRankItemBinding;
                    // read viewModel.topRankObser
                    viewModelTopRankObser = viewModel.topRankObser;
                }
                // Moves the slot-1 listener to the current top-rank list. When the model is null
                // this passes null, so a previous model's list no longer triggers rebinds.
                updateRegistration(1, viewModelTopRankObser);
        }
        // 0x35 covers listItemObser (0x1), listAdapter (0x4), viewModel (0x10) and full invalidate
        // (0x20).
        if ((dirtyFlags & 0x35L) != 0) {



                if (viewModel != null) {
                    // read viewModel.itemlistBinding
                    viewModelItemlistBinding = viewModel.itemlistBinding;
                    // read viewModel.listItemObser
                    viewModelListItemObser = viewModel.listItemObser;
                }
                updateRegistration(0, viewModelListItemObser);
        }



        // Static setup runs only on a full invalidate. The strip gets a horizontal (orientation
        // 0), non-reversed linear manager, the main list gets a default linear manager, and both
        // get LineManagers.horizontal(8).
        if ((dirtyFlags & 0x20L) != 0) {
            ViewAdapter.setLineManager(this.mboundView1, LineManagers.horizontal(8));
            LayoutManagers.LayoutManagerFactory mboundView1LayoutManager = LayoutManagers.linear(0, false);
            this.mboundView1.setLayoutManager(mboundView1LayoutManager.create(this.mboundView1));
            LayoutManagers.LayoutManagerFactory mboundView3LayoutManager = null;
            mboundView3LayoutManager = LayoutManagers.linear();
            this.mboundView3.setLayoutManager(mboundView3LayoutManager.create(this.mboundView3));
            ViewAdapter.setLineManager(this.mboundView3, LineManagers.horizontal(8));
        }
        if ((dirtyFlags & 0x3aL) != 0) {
            // Passes the item binding, the list and the optional custom adapter together, so a
            // change to any one of them re-applies all three.
            BindingRecyclerViewAdapters.setAdapter(this.mboundView1, viewModelTopRankItemBinding, viewModelTopRankObser, adapterMAdapter, (BindingRecyclerViewAdapter.ItemIds)null, (BindingRecyclerViewAdapter.ViewHolderFactory)null, null);
        }
        if ((dirtyFlags & 0x35L) != 0) {
            BindingRecyclerViewAdapters.setAdapter(this.mboundView3, viewModelItemlistBinding, viewModelListItemObser, listAdapterMList, (BindingRecyclerViewAdapter.ItemIds)null, (BindingRecyclerViewAdapter.ViewHolderFactory)null, null);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Both commands are applied in one call; a null model passes null for both.
            com.app.yl.binding.twinklingrefreshlayout.ViewAdapter.onRefreshAndLoadMoreCommand(this.twinklingRefreshLayout, viewModelOnRefreshCommand, viewModelOnLoadMoreCommand);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.listItemObser
        flag 1 (0x2L): viewModel.topRankObser
        flag 2 (0x4L): listAdapter
        flag 3 (0x8L): adapter
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
