/*
 * Binds the game-detail screen's views to a GameDetailViewModel and to an included toolbar
 * binding. Each observable on the view model is registered under a slot number. When one changes,
 * its handler sets one bit in mDirtyFlags and the base class schedules executeBindings.
 * executeBindings takes and clears those bits under the object lock, then re-reads and
 * re-registers only the properties whose bits are set. It pushes the values into the views and
 * finally runs the toolbar binding's pending work. Setting the view model or calling invalidateAll
 * sets bits that appear in every mask, so every property and click command is refreshed together.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.app.yl.R;
import com.app.yl.ui.gamedetail.GameDetailViewModel;
import com.app.yl.view.MarqueeTextView;

public class ActivityGameDetailBindingImpl extends ActivityGameDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has 16 binding slots. Slot 0, the root, includes layout_toolbar, and that
        // child binding lands in slot 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {10},
            new int[] {R.layout.layout_toolbar});
        // Views found by resource id rather than by binding tag take slots 11 to 15, after the
        // tagged views in 0 to 9 and the include in 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.circleIndicator, 11);
        sViewsWithIds.put(R.id.accContainer, 12);
        sViewsWithIds.put(R.id.tv_area, 13);
        sViewsWithIds.put(R.id.delayTextView, 14);
        sViewsWithIds.put(R.id.container, 15);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The mboundView fields hold views that are bound but not exposed by the base class; the
     * number is the view's slot in the bindings array.
     */
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final MarqueeTextView mboundView2;
    @NonNull
    private final ImageView mboundView3;
    @NonNull
    private final ImageView mboundView4;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;

    /**
     * mapBindings walks the inflated tree once and fills a 16-entry array indexed by slot, which
     * the private constructor then casts into typed fields.
     */
    public ActivityGameDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityGameDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 passed here is the count of observable slots, and it matches onFieldChange cases
        // 0 to 9. The slot indices below must match the static tables or the casts fail.
        super(bindingComponent, root, 10
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[15]
            , (com.app.yl.view.NumberScrollTextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[13]
            );
        // Clears the view tag that mapBindings used to locate each bound view.
        this.accBtn.setTag(null);
        this.gameMode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.app.yl.view.MarqueeTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.stop.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first frame shows the view model's current values once one
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is not in the flag mapping, but every binding mask below includes it (for
                // example 0x1801 and 0x1a00), so this single bit forces every block in
                // executeBindings to run.
                mDirtyFlags = 0x1000L;
        }
        // The toolbar is invalidated too, because its own dirty state is separate from this
        // binding's flags.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means at least one property change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, since executeBindings runs it at the
        // end.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8 and 7 are the binding-variable ids for circle and viewModel. Any other id returns
        // false so the caller knows the variable does not belong to this layout.
        if (8 == variableId) {
            setCircle((String) variable);
        }
        else if (7 == variableId) {
            setViewModel((GameDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCircle(@Nullable String Circle) {
        this.mCircle = Circle;
    }
    @Override
    public void setViewModel(@Nullable GameDetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x800 is part of every mask in executeBindings. A new view model therefore re-reads
            // every property and moves every observable registration from the old model to the new
            // one.
            mDirtyFlags |= 0x800L;
        }
        // Lets observers of this binding's bindable viewModel property hear of the change before
        // the rebind is scheduled.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded so the toolbar binding observes lifecycle-aware data with the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so each case
        // must stay paired with its registration slot. A true return makes the base class request
        // a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelWebkitTitleVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelNatureBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelAccBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelOpiText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelAccModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelWebkitTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelNatureBtnVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeInclude((com.app.yl.databinding.LayoutToolbarBinding) object, fieldId);
            case 9 :
                return onChangeViewModelAccModeChange((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelWebkitTitleVisible(androidx.databinding.ObservableInt ViewModelWebkitTitleVisible, int fieldId) {
        // fieldId 0 means the whole observable changed, which is how a set on an ObservableInt or
        // ObservableField reports. Other ids leave the flags alone and return false. The remaining
        // handlers follow the same pattern, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUrl(androidx.databinding.ObservableField<java.lang.String> ViewModelUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNatureBtnText(androidx.databinding.ObservableField<java.lang.String> ViewModelNatureBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccBtnText(androidx.databinding.ObservableField<java.lang.String> ViewModelAccBtnText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOpiText(androidx.databinding.ObservableField<java.lang.String> ViewModelOpiText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccModelText(androidx.databinding.ObservableField<java.lang.String> ViewModelAccModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWebkitTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelWebkitTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNatureBtnVisible(androidx.databinding.ObservableInt ViewModelNatureBtnVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInclude(com.app.yl.databinding.LayoutToolbarBinding Include, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x100 for the toolbar falls inside the outer 0x1affL guard but in none
                    // of the per-view masks.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccModeChange(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelAccModeChange, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A change that arrives while binding sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelAccBtnTextGet = null;
        androidx.databinding.ObservableInt viewModelWebkitTitleVisible = null;
        int viewModelWebkitTitleVisibleGet = 0;
        com.app.yl.ui.gamedetail.GameDetailViewModel viewModel = mViewModel;
        java.lang.String viewModelNatureBtnTextGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelNatureOnClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelAccOnClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelWebKitUrlClickCommand = null;
        com.app.yl.ui.base.viewmodel.ToolbarViewModel viewModelToolbarViewModel = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelTitleCloseClickCommand = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUrl = null;
        java.lang.String viewModelUrlGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelNatureBtnText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAccBtnText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelOpiText = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAccModelText = null;
        java.lang.String viewModelAccModelTextGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnAccModeClickCommand = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelWebkitTitle = null;
        java.lang.String viewModelWebkitTitleGet = null;
        java.lang.String viewModelOpiTextGet = null;
        androidx.databinding.ObservableInt viewModelNatureBtnVisible = null;
        int viewModelNatureBtnVisibleGet = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelAccModeChange = null;
        java.lang.Boolean viewModelAccModeChangeGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelAccModeChangeGet = false;
        int viewModelAccModeChangeViewVISIBLEViewGONE = 0;

        // 0x1affL joins every property bit with the view-model bit and the invalidate bit. When
        // none is set, all the reads are skipped. For example, a url change sets 0x2, so only the
        // 0x1802 block and the setImageUri call further down run.
        if ((dirtyFlags & 0x1affL) != 0) {


            // When viewModel is null, updateRegistration(0, null) drops the old listener and the
            // visibility stays 0. Because View.VISIBLE is 0, the title bar then shows.
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.webkitTitleVisible
                        viewModelWebkitTitleVisible = viewModel.webkitTitleVisible;
                    }
                    updateRegistration(0, viewModelWebkitTitleVisible);


                    if (viewModelWebkitTitleVisible != null) {
                        // read viewModel.webkitTitleVisible.get()
                        viewModelWebkitTitleVisibleGet = viewModelWebkitTitleVisible.get();
                    }
            }
            // Commands and the toolbar view model are plain fields rather than observables. They
            // are re-read only when the view model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x1800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.natureOnClickCommand
                        viewModelNatureOnClickCommand = viewModel.natureOnClickCommand;
                        // read viewModel.accOnClickCommand
                        viewModelAccOnClickCommand = viewModel.accOnClickCommand;
                        // read viewModel.webKitUrlClickCommand
                        viewModelWebKitUrlClickCommand = viewModel.webKitUrlClickCommand;
                        // read viewModel.toolbarViewModel
                        viewModelToolbarViewModel = viewModel.toolbarViewModel;
                        // read viewModel.titleCloseClickCommand
                        viewModelTitleCloseClickCommand = viewModel.titleCloseClickCommand;
                        // read viewModel.onAccModeClickCommand
                        viewModelOnAccModeClickCommand = viewModel.onAccModeClickCommand;
                    }
            }
            if ((dirtyFlags & 0x1802L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.url
                        viewModelUrl = viewModel.url;
                    }
                    // Registering on every pass keeps slot 1 pointed at the current view model's
                    // url field, so later sets on it reach onChangeViewModelUrl.
                    updateRegistration(1, viewModelUrl);


                    if (viewModelUrl != null) {
                        // read viewModel.url.get()
                        viewModelUrlGet = viewModelUrl.get();
                    }
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.natureBtnText
                        viewModelNatureBtnText = viewModel.natureBtnText;
                    }
                    updateRegistration(2, viewModelNatureBtnText);


                    if (viewModelNatureBtnText != null) {
                        // read viewModel.natureBtnText.get()
                        viewModelNatureBtnTextGet = viewModelNatureBtnText.get();
                    }
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.accBtnText
                        viewModelAccBtnText = viewModel.accBtnText;
                    }
                    updateRegistration(3, viewModelAccBtnText);


                    if (viewModelAccBtnText != null) {
                        // read viewModel.accBtnText.get()
                        viewModelAccBtnTextGet = viewModelAccBtnText.get();
                    }
            }
            if ((dirtyFlags & 0x1810L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.opiText
                        viewModelOpiText = viewModel.opiText;
                    }
                    updateRegistration(4, viewModelOpiText);


                    if (viewModelOpiText != null) {
                        // read viewModel.opiText.get()
                        viewModelOpiTextGet = viewModelOpiText.get();
                    }
            }
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.accModelText
                        viewModelAccModelText = viewModel.accModelText;
                    }
                    updateRegistration(5, viewModelAccModelText);


                    if (viewModelAccModelText != null) {
                        // read viewModel.accModelText.get()
                        viewModelAccModelTextGet = viewModelAccModelText.get();
                    }
            }
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.webkitTitle
                        viewModelWebkitTitle = viewModel.webkitTitle;
                    }
                    updateRegistration(6, viewModelWebkitTitle);


                    if (viewModelWebkitTitle != null) {
                        // read viewModel.webkitTitle.get()
                        viewModelWebkitTitleGet = viewModelWebkitTitle.get();
                    }
            }
            if ((dirtyFlags & 0x1880L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.natureBtnVisible
                        viewModelNatureBtnVisible = viewModel.natureBtnVisible;
                    }
                    updateRegistration(7, viewModelNatureBtnVisible);


                    if (viewModelNatureBtnVisible != null) {
                        // read viewModel.natureBtnVisible.get()
                        viewModelNatureBtnVisibleGet = viewModelNatureBtnVisible.get();
                    }
            }
            // 0x1a00 covers the accModeChange bit 0x200 together with the view-model and
            // invalidate bits.
            if ((dirtyFlags & 0x1a00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.accModeChange
                        viewModelAccModeChange = viewModel.accModeChange;
                    }
                    updateRegistration(9, viewModelAccModeChange);


                    if (viewModelAccModeChange != null) {
                        // read viewModel.accModeChange.get()
                        viewModelAccModeChangeGet = viewModelAccModeChange.get();
                    }


                    // a null value counts as false
                    androidxDatabindingViewDataBindingSafeUnboxViewModelAccModeChangeGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAccModeChangeGet);
                // Records which branch the Boolean took in the local copy of the flags.
                if ((dirtyFlags & 0x1a00L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelAccModeChangeGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // The same unboxed value drives both clickability and visibility: true gives
                    // VISIBLE, while false or null gives GONE.
                    viewModelAccModeChangeViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelAccModeChangeGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Each setter below uses the same mask as the read that produced its value, so a local
        // left at null by a skipped read is never written to a view.
        if ((dirtyFlags & 0x1808L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accBtn, viewModelAccBtnTextGet);
        }
        if ((dirtyFlags & 0x1800L) != 0) {

            // The false argument is passed through unchanged to the adapter. A null command, as
            // with no view model, is also handed to the adapter as is.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.accBtn, viewModelAccOnClickCommand, false);
                // The toolbar's view model is handed over here, and its views are bound later by
                // executeBindingsOn.
                this.include.setToolbarViewModel(viewModelToolbarViewModel);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView2, viewModelWebKitUrlClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView3, viewModelTitleCloseClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView6, viewModelOnAccModeClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.stop, viewModelNatureOnClickCommand, false);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameMode, viewModelAccModelTextGet);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            // The int from webkitTitleVisible is passed straight to setVisibility, so it must hold
            // one of the View visibility constants.
            this.mboundView1.setVisibility(viewModelWebkitTitleVisibleGet);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelWebkitTitleGet);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            // Loads the image at the url into mboundView4. The remaining arguments are passed as 0
            // and nulls.
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView4, viewModelUrlGet, 0, (java.lang.String)null, (java.lang.String)null, (java.lang.Boolean)null);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            this.mboundView6.setClickable(androidxDatabindingViewDataBindingSafeUnboxViewModelAccModeChangeGet);
            this.mboundView6.setVisibility(viewModelAccModeChangeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelOpiTextGet);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stop, viewModelNatureBtnTextGet);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            this.stop.setVisibility(viewModelNatureBtnVisibleGet);
        }
        // Runs last so the toolbar binds with the toolbar view model set just above in the same
        // pass.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.webkitTitleVisible
        flag 1 (0x2L): viewModel.url
        flag 2 (0x4L): viewModel.natureBtnText
        flag 3 (0x8L): viewModel.accBtnText
        flag 4 (0x10L): viewModel.opiText
        flag 5 (0x20L): viewModel.accModelText
        flag 6 (0x40L): viewModel.webkitTitle
        flag 7 (0x80L): viewModel.natureBtnVisible
        flag 8 (0x100L): include
        flag 9 (0x200L): viewModel.accModeChange
        flag 11 (0x800L): viewModel
    flag mapping end*/
}
