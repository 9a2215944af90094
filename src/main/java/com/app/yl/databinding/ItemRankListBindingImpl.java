/*
 * Binds one rank list row's views to an ItemRankListViewModel, pushing its title, notice text,
 * notice visibility, icon, tag list, free marker and two click commands into the layout. Setting
 * the view model or invalidating sets bits in mDirtyFlags and asks for a rebind. Each of six
 * observable fields, once registered in executeBindings, reports its changes through
 * onFieldChange, which sets that field's own bit. executeBindings then takes and clears the bits
 * under the lock, reads only the flagged values, re-registers those observables and writes the
 * values to the matching views. Every mask also includes the view model bit 0x40 and the
 * invalidate bit 0x80, so either of those refreshes every view.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.BR;
import com.app.yl.R;
import com.app.yl.view.MarqueeTextView;
import com.app.yl.view.RoundImageView;

public class ItemRankListBindingImpl extends ItemRankListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The view with id image carries no binding expression, but the superclass still needs it,
        // so mapBindings is told to place it at index 7 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 7);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final RoundImageView mboundView1;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final LinearLayout mboundView5;
    @NonNull
    private final MarqueeTextView mboundView6;

    public ItemRankListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns an eight-slot array, indices 0 to 7, one
        // per tagged or id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemRankListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of observable fields this binding can watch, local ids 0 to 5,
        // matching the cases in onFieldChange and the slots given to updateRegistration.
        super(bindingComponent, root, 6
            , (com.zhy.view.flowlayout.TagFlowLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[7]
            , (com.app.yl.view.MarqueeTextView) bindings[3]
            );
        // Tags put on the bound views for mapBindings are cleared once it has used them, so the
        // views' tag slots are left empty.
        this.area.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.app.yl.view.RoundImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.app.yl.view.MarqueeTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.title.setTag(null);
        // setRootTag links the root view back to this binding; invalidateAll then schedules the
        // first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x80 rather than or-ing it replaces the all-ones start value; since
                // every mask tested in executeBindings contains 0x80, the next pass refreshes all
                // views.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from invalidation, a new view model or an observable change,
            // means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is the view model variable; any other id is left unhandled and reported with false
        // so the caller knows it was not consumed.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in every mask checked by executeBindings, so replacing the view model,
            // even with null, rereads every field and moves each observable registration to the
            // new model's fields.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 title, 1 notice visibility, 2
        // notice text, 3 icon, 4 tag list, 5 free; a true return asks the base class for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelNoticeLayoutVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelNoticeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelIcon((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTagLayoutItemDatas((androidx.databinding.ObservableField<java.util.List<com.app.yl.entity.response.LabelInfoDTO>>) object, fieldId);
            case 5 :
                return onChangeViewModelFree((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only a whole-object change, BR._all, which ObservableField and ObservableInt send from
        // set, marks the title dirty; any other fieldId returns false and triggers no rebind. The
        // other onChange methods follow the same rule with their own bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoticeLayoutVisible(androidx.databinding.ObservableInt ViewModelNoticeLayoutVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoticeText(androidx.databinding.ObservableField<java.lang.String> ViewModelNoticeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIcon(androidx.databinding.ObservableField<java.lang.String> ViewModelIcon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTagLayoutItemDatas(androidx.databinding.ObservableField<java.util.List<com.app.yl.entity.response.LabelInfoDTO>> ViewModelTagLayoutItemDatas, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFree(androidx.databinding.ObservableInt ViewModelFree, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives while views are being
            // updated sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitleGet = null;
        int viewModelNoticeLayoutVisibleGet = 0;
        androidx.databinding.ObservableInt viewModelNoticeLayoutVisible = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        com.app.yl.ui.home.fragment.main.rank.ItemRankListViewModel viewModel = mViewModel;
        java.lang.String viewModelNoticeTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelNoticeText = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnClickCommand = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelIcon = null;
        androidx.databinding.ObservableField<java.util.List<com.app.yl.entity.response.LabelInfoDTO>> viewModelTagLayoutItemDatas = null;
        java.util.List<com.app.yl.entity.response.LabelInfoDTO> viewModelTagLayoutItemDatasGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnNoticeClickCommand = null;
        java.lang.String viewModelIconGet = null;
        boolean viewModelFreeInt1 = false;
        androidx.databinding.ObservableInt viewModelFree = null;
        int viewModelFreeInt1ViewVISIBLEViewGONE = 0;

        // 0xff covers bits 0 to 7, and each inner test is one field's bit plus 0x40 and 0x80. For
        // example, after only the title changes the flags are 0x1, so 0xc1 matches and the notice,
        // icon, tag and free branches are skipped.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    // Registering before reading makes the binding listen to whatever observable
                    // the model holds now; a null value drops the old listener for slot 0.
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.noticeLayoutVisible
                        viewModelNoticeLayoutVisible = viewModel.noticeLayoutVisible;
                    }
                    updateRegistration(1, viewModelNoticeLayoutVisible);


                    // With no view model or no observable, the visibility stays 0, which is
                    // View.VISIBLE, so the notice layout is shown.
                    if (viewModelNoticeLayoutVisible != null) {
                        // read viewModel.noticeLayoutVisible.get()
                        viewModelNoticeLayoutVisibleGet = viewModelNoticeLayoutVisible.get();
                    }
            }
            // The click commands are plain fields, not observables, so they are reread only when
            // the view model is replaced or everything is invalidated.
            if ((dirtyFlags & 0xc0L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.onClickCommand
                        viewModelOnClickCommand = viewModel.onClickCommand;
                        // read viewModel.onNoticeClickCommand
                        viewModelOnNoticeClickCommand = viewModel.onNoticeClickCommand;
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.noticeText
                        viewModelNoticeText = viewModel.noticeText;
                    }
                    updateRegistration(2, viewModelNoticeText);


                    if (viewModelNoticeText != null) {
                        // read viewModel.noticeText.get()
                        viewModelNoticeTextGet = viewModelNoticeText.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.icon
                        viewModelIcon = viewModel.icon;
                    }
                    updateRegistration(3, viewModelIcon);


                    if (viewModelIcon != null) {
                        // read viewModel.icon.get()
                        viewModelIconGet = viewModelIcon.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tagLayoutItemDatas
                        viewModelTagLayoutItemDatas = viewModel.tagLayoutItemDatas;
                    }
                    updateRegistration(4, viewModelTagLayoutItemDatas);


                    if (viewModelTagLayoutItemDatas != null) {
                        // read viewModel.tagLayoutItemDatas.get()
                        viewModelTagLayoutItemDatasGet = viewModelTagLayoutItemDatas.get();
                    }
            }
            // Free drives the image at index 2: a value of exactly 1 shows it, and anything else,
            // including a missing model or observable read as 0, hides it with View.GONE.
            if ((dirtyFlags & 0xe0L) != 0) {


                    // read viewModel.free
                    viewModelFree = viewModel != null ? viewModel.free : null;

                    updateRegistration(5, viewModelFree);


                    // read viewModel.free.get() == 1
                    viewModelFreeInt1 = (viewModelFree != null ? viewModelFree.get() : 0) == 1;
                if((dirtyFlags & 0xe0L) != 0) {
                    if(viewModelFreeInt1) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read viewModel.free.get() == 1 ? View.VISIBLE : View.GONE
                    viewModelFreeInt1ViewVISIBLEViewGONE = viewModelFreeInt1 ? View.VISIBLE : View.GONE;
            }
        }
        // The view writes below reuse the masks of the reads above, so a view is touched only when
        // the value it shows was just read; a change to tagLayoutItemDatas alone sets 0x10, so
        // only this tag adapter call runs.
        if ((dirtyFlags & 0xd0L) != 0) {

            // The tag list is passed on as read, which is null when the model or its observable is
            // missing.
            com.app.yl.adapter.ViewAdapter.notifyTagAdapterData(this.area, viewModelTagLayoutItemDatasGet, false);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // The row root takes onClickCommand and the notice layout takes onNoticeClickCommand;
            // both are null when no view model is set.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView0, viewModelOnClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView5, viewModelOnNoticeClickCommand, false);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Only the icon string comes from the model; the remaining arguments are fixed.
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView1, viewModelIconGet, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            this.mboundView2.setVisibility(viewModelFreeInt1ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // The model's int goes straight to setVisibility, unlike free, which is first mapped
            // to a visibility constant above.
            this.mboundView5.setVisibility(viewModelNoticeLayoutVisibleGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelNoticeTextGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.noticeLayoutVisible
        flag 2 (0x4L): viewModel.noticeText
        flag 3 (0x8L): viewModel.icon
        flag 4 (0x10L): viewModel.tagLayoutItemDatas
        flag 5 (0x20L): viewModel.free
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.free.get() == 1 ? View.VISIBLE : View.GONE
        flag 9 (0x200L): viewModel.free.get() == 1 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
