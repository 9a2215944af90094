/*
 * Binds a single TextView, the layout's root, to an ItemRankTextViewModel, setting its text,
 * background drawable, text color and click command. Three observable fields are watched, and each
 * reports a change through onFieldChange, which sets its bit in mDirtyFlags; setViewModel sets 0x8
 * and invalidateAll sets 0x10. executeBindings takes and clears those bits under the lock, reads
 * and re-registers only the flagged values, and resolves background and color as resource ids
 * through ContextCompat. It then applies the results to the TextView. Each mask includes both 0x8
 * and 0x10, so a new view model or an invalidation refreshes everything.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.BR;

public class ItemRankTopTextBindingImpl extends ItemRankTopTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TextView mboundView0;

    public ItemRankTopTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout has only the root view to bind and no id-only views, so mapBindings gets a
        // one-slot array and no id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemRankTopTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local observable fields, ids 0 to 2, matching onFieldChange: title, backGroud and
        // textColor.
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value; 0x10 is in every mask, so the next pass
                // redoes every view.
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
        // Id 7 is the view model variable here as well; other ids return false.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in every mask in executeBindings, so any new view model, or null, rereads all
            // three observables and the click command.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number is the slot given to updateRegistration in executeBindings; true asks
        // for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelBackGroud((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelTextColor((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only BR._all, sent by set on these observables, marks the field dirty; other field ids
        // return false. The two methods below follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBackGroud(androidx.databinding.ObservableInt ViewModelBackGroud, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTextColor(androidx.databinding.ObservableInt ViewModelTextColor, int fieldId) {
        if (fieldId == BR._all) {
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
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a change during the view updates set a new bit and
            // trigger another pass.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitleGet = null;
        android.graphics.drawable.Drawable viewModelBackGroudGetDrawable = null;
        int viewModelTextColorGetViewComputeColor = 0;
        int viewModelTextColorGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        androidx.databinding.ObservableInt viewModelBackGroud = null;
        com.app.yl.ui.home.fragment.main.rank.ItemRankTextViewModel viewModel = mViewModel;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnClickCommand = null;
        androidx.databinding.ObservableInt viewModelTextColor = null;
        int viewModelBackGroudGet = 0;

        // 0x1f covers bits 0 to 4. For example, a textColor change alone leaves 0x4, which matches
        // only 0x1c, so title, background and click handling are skipped.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onClickCommand
                        viewModelOnClickCommand = viewModel.onClickCommand;
                    }
            }
            // The backGroud int is treated as a drawable resource id and resolved against the root
            // view's context each time this branch runs.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.backGroud
                        viewModelBackGroud = viewModel.backGroud;
                    }
                    updateRegistration(1, viewModelBackGroud);


                    if (viewModelBackGroud != null) {
                        // read viewModel.backGroud.get()
                        viewModelBackGroudGet = viewModelBackGroud.get();
                    }


                    // read androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), viewModel.backGroud.get())
                    viewModelBackGroudGetDrawable = androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), viewModelBackGroudGet);
            }
            // textColor likewise holds a color resource id, turned into a color int by
            // ContextCompat.getColor before it is set on the view.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textColor
                        viewModelTextColor = viewModel.textColor;
                    }
                    updateRegistration(2, viewModelTextColor);


                    if (viewModelTextColor != null) {
                        // read viewModel.textColor.get()
                        viewModelTextColorGet = viewModelTextColor.get();
                    }


                    // read androidx.core.content.ContextCompat.getColor(getRoot().getContext(), viewModel.textColor.get())
                    viewModelTextColorGetViewComputeColor = androidx.core.content.ContextCompat.getColor(getRoot().getContext(), viewModelTextColorGet);
            }
        }
        // Each write below reuses the mask of the read that produced its value, so only values
        // just refreshed reach the view.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, viewModelBackGroudGetDrawable);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.mboundView0.setTextColor(viewModelTextColorGetViewComputeColor);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The command is null when no view model is set.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelOnClickCommand, false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.backGroud
        flag 2 (0x4L): viewModel.textColor
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
