/*
 * Binds a toolbar layout's views to one toolbar view model. Twelve observable fields on the model
 * drive the text and visibility of the title, left and right texts, right icon, spinner icon, back
 * area, search box and cancel button. The model's click commands and text watcher are attached to
 * the same views. Every change source (setToolbarViewModel, invalidateAll and the per-field
 * callbacks) only ORs a bit into mDirtyFlags and asks for a rebind. executeBindings later takes
 * and clears those bits under the object lock and refreshes only the views whose bits are set.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;

public class LayoutToolbarBindingImpl extends LayoutToolbarBinding  {

    
    /**
     * No included layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views found by id rather than by a binding tag; here only
     * the back image is found this way, landing in slot 9, which the private constructor casts to
     * an ImageView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 9);
    }
    
    
    /**
     * Bit set of pending updates: bits 0x1 to 0x800 stand for the twelve observable fields in
     * listener slots 0 to 11, 0x1000 for a newly set view model and 0x2000 for a full
     * invalidation. Starting at -1 marks everything dirty until the constructor's invalidateAll
     * replaces it with 0x2000. Every read and write happens under synchronized(this), so a bit set
     * by a field callback while executeBindings runs is not lost.
     */
    private long mDirtyFlags = -1L;

    /**
     * Collects the bound views under root into a ten-element array (slots 0 to 9) and hands it to
     * the private constructor, which assigns the typed view fields.
     */
    public LayoutToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LayoutToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, 
            @NonNull java.lang.Object[] bindings) {
        // The 12 tells the base class how many observable listener slots to keep, matching the
        // local field ids 0 to 11 used by updateRegistration and onFieldChange. Each array slot is
        // cast to the view type the superclass field expects, so slot numbers must stay in step
        // with the layout, or the casts fail at construction.
        super(bindingComponent, root, 12
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (com.app.yl.view.LastInputEditText) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.app.yl.view.MarqueeTextView) bindings[3]
            );
        // Clears the tags of the views that were located through tags, so those tags do not stay
        // on the views; the back image, found by id, is not in this list.
        this.cancel.setTag(null);
        this.ivRightIcon.setTag(null);
        this.ivSpinner.setTag(null);
        this.llBack.setTag(null);
        this.searchTextView.setTag(null);
        this.toolbar.setTag(null);
        this.tvLeftText.setTag(null);
        this.tvRightText.setTag(null);
        this.tvTitle.setTag(null);
        // Associates this binding with its root view so the binding can be looked up from that
        // view later.
        setRootTag(root);
        // Schedules the first full bind; without it the views would keep their layout defaults
        // until some field changes.
        invalidateAll();
    }

    /**
     * Overwrites any pending bits with 0x2000. Every mask tested in executeBindings includes
     * 0x2000, so the next pass re-reads every field, re-registers every listener and resets every
     * view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * True from the moment a change is recorded until executeBindings takes the flags and sets
     * them back to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 1, the toolbar view model; a non-null object of another type under
     * that id makes the cast throw ClassCastException. Any other id stores nothing and returns
     * false, so the caller can tell the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setToolbarViewModel((com.app.yl.ui.base.viewmodel.ToolbarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model and sets bit 0x1000, which every field mask in executeBindings includes, so
     * all fields of the new model are re-read and listeners move to its observables. A null model
     * is accepted: the pass then registers no listeners, passes null texts and sets each
     * visibility to 0, which is View.VISIBLE.
     */
    @Override
    public void setToolbarViewModel(@Nullable com.app.yl.ui.base.viewmodel.ToolbarViewModel ToolbarViewModel) {
        this.mToolbarViewModel = ToolbarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called with the listener slot of the observable that fired. Each case casts the object to
     * the type that executeBindings registered in that slot, so case numbers must match the
     * updateRegistration indices. Returning true makes the base class request a rebind; unknown
     * slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarViewModelLeftText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeToolbarViewModelSearchText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeToolbarViewModelIsSearchMode((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeToolbarViewModelLeftTextVisibleObservable((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeToolbarViewModelRightIconUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeToolbarViewModelRightIconVisibleObservable((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeToolbarViewModelRightTextVisibleObservable((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeToolbarViewModelRightSpinnerVisibleObservable((androidx.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeToolbarViewModelTitleText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeToolbarViewModelRightText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeToolbarViewModelContainerVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeToolbarViewModelLeftBacktVisibleObservable((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change that ObservableField.set reports, marks bit 0x1 and
     * returns true; any other property id is ignored and returns false, so no rebind is requested.
     * The remaining handlers follow the same rule, each with its own bit.
     */
    private boolean onChangeToolbarViewModelLeftText(androidx.databinding.ObservableField<java.lang.String> ToolbarViewModelLeftText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelSearchText(androidx.databinding.ObservableField<java.lang.String> ToolbarViewModelSearchText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelIsSearchMode(androidx.databinding.ObservableField<java.lang.Boolean> ToolbarViewModelIsSearchMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * The first ObservableInt slot: a whole-value change sets 0x8, so the next pass refreshes only
     * the left text's visibility.
     */
    private boolean onChangeToolbarViewModelLeftTextVisibleObservable(androidx.databinding.ObservableInt ToolbarViewModelLeftTextVisibleObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelRightIconUrl(androidx.databinding.ObservableField<java.lang.String> ToolbarViewModelRightIconUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelRightIconVisibleObservable(androidx.databinding.ObservableInt ToolbarViewModelRightIconVisibleObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelRightTextVisibleObservable(androidx.databinding.ObservableInt ToolbarViewModelRightTextVisibleObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelRightSpinnerVisibleObservable(androidx.databinding.ObservableInt ToolbarViewModelRightSpinnerVisibleObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelTitleText(androidx.databinding.ObservableField<java.lang.String> ToolbarViewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelRightText(androidx.databinding.ObservableField<java.lang.String> ToolbarViewModelRightText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbarViewModelContainerVisible(androidx.databinding.ObservableInt ToolbarViewModelContainerVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 is the highest listener slot; its bit 0x800 sits just below the view model bit
     * 0x1000.
     */
    private boolean onChangeToolbarViewModelLeftBacktVisibleObservable(androidx.databinding.ObservableInt ToolbarViewModelLeftBacktVisibleObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the dirty bits in one locked step. A change arriving during this pass
     * therefore sets fresh bits and triggers another pass rather than being overwritten. Each
     * local starts at null, 0 or false, and each value is only read when its mask matches below.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.app.yl.ui.base.viewmodel.ToolbarViewModel toolbarViewModel = mToolbarViewModel;
        int toolbarViewModelIsSearchModeViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> toolbarViewModelSearchText = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand toolbarViewModelRightIconOnClick = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand toolbarViewModelLeftTextOnClick = null;
        java.lang.String toolbarViewModelSearchTextGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand toolbarViewModelBackOnClick = null;
        java.lang.String toolbarViewModelRightIconUrlGet = null;
        int toolbarViewModelLeftTextVisibleObservableGet = 0;
        androidx.databinding.ObservableInt toolbarViewModelRightIconVisibleObservable = null;
        int toolbarViewModelRightIconVisibleObservableGet = 0;
        int toolbarViewModelRightSpinnerVisibleObservableGet = 0;
        me.goldze.mvvmhabit.binding.command.BindingCommand toolbarViewModelRightCancelBtnOnClick = null;
        androidx.databinding.ObservableField<java.lang.String> toolbarViewModelLeftText = null;
        androidx.databinding.ObservableInt toolbarViewModelContainerVisible = null;
        androidx.databinding.ObservableInt toolbarViewModelLeftTextVisibleObservable = null;
        androidx.databinding.ObservableField<java.lang.String> toolbarViewModelRightIconUrl = null;
        androidx.databinding.ObservableField<java.lang.String> toolbarViewModelTitleText = null;
        java.lang.String toolbarViewModelRightTextGet = null;
        int toolbarViewModelContainerVisibleGet = 0;
        androidx.databinding.ObservableInt toolbarViewModelRightSpinnerVisibleObservable = null;
        androidx.databinding.ObservableInt toolbarViewModelRightTextVisibleObservable = null;
        int toolbarViewModelLeftBacktVisibleObservableGet = 0;
        java.lang.String toolbarViewModelLeftTextGet = null;
        androidx.databinding.ObservableInt toolbarViewModelLeftBacktVisibleObservable = null;
        java.lang.String toolbarViewModelTitleTextGet = null;
        android.text.TextWatcher toolbarViewModelTextWatcher = null;
        boolean toolbarViewModelIsSearchModeGet = false;
        androidx.databinding.ObservableField<java.lang.String> toolbarViewModelRightText = null;
        androidx.databinding.ObservableField<java.lang.Boolean> toolbarViewModelIsSearchMode = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand toolbarViewModelRightTextOnClick = null;
        int toolbarViewModelRightTextVisibleObservableGet = 0;

        // 0x3fff covers the twelve field bits plus the model and full-invalidation bits; when none
        // is set, nothing is read from the model.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Each mask is one field bit plus 0x3000. Example: 0x3001 matches when leftText fired
            // (0x1), when the model was replaced (0x1000) or when everything was invalidated
            // (0x2000), so a new model's leftText is always read.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.leftText
                        toolbarViewModelLeftText = toolbarViewModel.leftText;
                    }
                    // Moves listener slot 0 to the model's current leftText object and drops the
                    // listener on any earlier one. A null model or field leaves the slot empty and
                    // the text null.
                    updateRegistration(0, toolbarViewModelLeftText);


                    if (toolbarViewModelLeftText != null) {
                        // read ToolbarViewModel.leftText.get()
                        toolbarViewModelLeftTextGet = toolbarViewModelLeftText.get();
                    }
            }
            // Commands and the text watcher are plain fields, not observables, so they are only
            // re-read when the model is replaced or everything is invalidated, not when a single
            // field fires.
            if ((dirtyFlags & 0x3000L) != 0) {


                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.rightTextOnClick
                        toolbarViewModelRightTextOnClick = toolbarViewModel.rightTextOnClick;
                        // read ToolbarViewModel.rightCancelBtnOnClick
                        toolbarViewModelRightCancelBtnOnClick = toolbarViewModel.rightCancelBtnOnClick;
                        // read ToolbarViewModel.leftTextOnClick
                        toolbarViewModelLeftTextOnClick = toolbarViewModel.leftTextOnClick;
                        // read ToolbarViewModel.textWatcher
                        toolbarViewModelTextWatcher = toolbarViewModel.textWatcher;
                        // read ToolbarViewModel.backOnClick
                        toolbarViewModelBackOnClick = toolbarViewModel.backOnClick;
                        // read ToolbarViewModel.rightIconOnClick
                        toolbarViewModelRightIconOnClick = toolbarViewModel.rightIconOnClick;
                    }
            }
            // Slot 1 and bit 0x2 track the search text; its value feeds the search box below.
            if ((dirtyFlags & 0x3002L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.searchText
                        toolbarViewModelSearchText = toolbarViewModel.searchText;
                    }
                    updateRegistration(1, toolbarViewModelSearchText);


                    if (toolbarViewModelSearchText != null) {
                        // read ToolbarViewModel.searchText.get()
                        toolbarViewModelSearchTextGet = toolbarViewModelSearchText.get();
                    }
            }
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.isSearchMode
                        toolbarViewModelIsSearchMode = toolbarViewModel.isSearchMode;
                    }
                    updateRegistration(2, toolbarViewModelIsSearchMode);


                    // read ToolbarViewModel.isSearchMode.get(), a missing value counting as false
                    toolbarViewModelIsSearchModeGet = ViewDataBinding.safeUnbox(toolbarViewModelIsSearchMode != null ? toolbarViewModelIsSearchMode.get() : null);
                if((dirtyFlags & 0x3004L) != 0) {
                    if(toolbarViewModelIsSearchModeGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read ToolbarViewModel.isSearchMode.get() ? View.VISIBLE : View.GONE
                    toolbarViewModelIsSearchModeViewVISIBLEViewGONE = ((toolbarViewModelIsSearchModeGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.leftTextVisibleObservable
                        toolbarViewModelLeftTextVisibleObservable = toolbarViewModel.leftTextVisibleObservable;
                    }
                    updateRegistration(3, toolbarViewModelLeftTextVisibleObservable);


                    if (toolbarViewModelLeftTextVisibleObservable != null) {
                        // read ToolbarViewModel.leftTextVisibleObservable.get()
                        toolbarViewModelLeftTextVisibleObservableGet = toolbarViewModelLeftTextVisibleObservable.get();
                    }
            }
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.rightIconUrl
                        toolbarViewModelRightIconUrl = toolbarViewModel.rightIconUrl;
                    }
                    updateRegistration(4, toolbarViewModelRightIconUrl);


                    if (toolbarViewModelRightIconUrl != null) {
                        // read ToolbarViewModel.rightIconUrl.get()
                        toolbarViewModelRightIconUrlGet = toolbarViewModelRightIconUrl.get();
                    }
            }
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.rightIconVisibleObservable
                        toolbarViewModelRightIconVisibleObservable = toolbarViewModel.rightIconVisibleObservable;
                    }
                    updateRegistration(5, toolbarViewModelRightIconVisibleObservable);


                    if (toolbarViewModelRightIconVisibleObservable != null) {
                        // read ToolbarViewModel.rightIconVisibleObservable.get()
                        toolbarViewModelRightIconVisibleObservableGet = toolbarViewModelRightIconVisibleObservable.get();
                    }
            }
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.rightTextVisibleObservable
                        toolbarViewModelRightTextVisibleObservable = toolbarViewModel.rightTextVisibleObservable;
                    }
                    updateRegistration(6, toolbarViewModelRightTextVisibleObservable);


                    if (toolbarViewModelRightTextVisibleObservable != null) {
                        // read ToolbarViewModel.rightTextVisibleObservable.get()
                        toolbarViewModelRightTextVisibleObservableGet = toolbarViewModelRightTextVisibleObservable.get();
                    }
            }
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.rightSpinnerVisibleObservable
                        toolbarViewModelRightSpinnerVisibleObservable = toolbarViewModel.rightSpinnerVisibleObservable;
                    }
                    updateRegistration(7, toolbarViewModelRightSpinnerVisibleObservable);


                    if (toolbarViewModelRightSpinnerVisibleObservable != null) {
                        // read ToolbarViewModel.rightSpinnerVisibleObservable.get()
                        toolbarViewModelRightSpinnerVisibleObservableGet = toolbarViewModelRightSpinnerVisibleObservable.get();
                    }
            }
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.titleText
                        toolbarViewModelTitleText = toolbarViewModel.titleText;
                    }
                    updateRegistration(8, toolbarViewModelTitleText);


                    if (toolbarViewModelTitleText != null) {
                        // read ToolbarViewModel.titleText.get()
                        toolbarViewModelTitleTextGet = toolbarViewModelTitleText.get();
                    }
            }
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.rightText
                        toolbarViewModelRightText = toolbarViewModel.rightText;
                    }
                    updateRegistration(9, toolbarViewModelRightText);


                    if (toolbarViewModelRightText != null) {
                        // read ToolbarViewModel.rightText.get()
                        toolbarViewModelRightTextGet = toolbarViewModelRightText.get();
                    }
            }
            if ((dirtyFlags & 0x3400L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.containerVisible
                        toolbarViewModelContainerVisible = toolbarViewModel.containerVisible;
                    }
                    updateRegistration(10, toolbarViewModelContainerVisible);


                    if (toolbarViewModelContainerVisible != null) {
                        // read ToolbarViewModel.containerVisible.get()
                        toolbarViewModelContainerVisibleGet = toolbarViewModelContainerVisible.get();
                    }
            }
            if ((dirtyFlags & 0x3800L) != 0) {

                    if (toolbarViewModel != null) {
                        // read ToolbarViewModel.leftBacktVisibleObservable
                        toolbarViewModelLeftBacktVisibleObservable = toolbarViewModel.leftBacktVisibleObservable;
                    }
                    updateRegistration(11, toolbarViewModelLeftBacktVisibleObservable);


                    if (toolbarViewModelLeftBacktVisibleObservable != null) {
                        // read ToolbarViewModel.leftBacktVisibleObservable.get()
                        toolbarViewModelLeftBacktVisibleObservableGet = toolbarViewModelLeftBacktVisibleObservable.get();
                    }
            }
        }
        // The cancel button and the search box share one visibility: visible while isSearchMode is
        // true, gone when it is false or missing.
        if ((dirtyFlags & 0x3004L) != 0) {

            this.cancel.setVisibility(toolbarViewModelIsSearchModeViewVISIBLEViewGONE);
            this.searchTextView.setVisibility(toolbarViewModelIsSearchModeViewVISIBLEViewGONE);
        }
        // Runs only on model replacement or full invalidation, so click handlers and the watcher
        // come from the current model; each onClickCommand call passes false as its third
        // argument.
        if ((dirtyFlags & 0x3000L) != 0) {

            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.cancel, toolbarViewModelRightCancelBtnOnClick, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.ivRightIcon, toolbarViewModelRightIconOnClick, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.llBack, toolbarViewModelBackOnClick, false);
            this.searchTextView.addTextChangedListener(toolbarViewModelTextWatcher);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvLeftText, toolbarViewModelLeftTextOnClick, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.tvRightText, toolbarViewModelRightTextOnClick, false);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            // The model's int goes straight to setVisibility, so it is expected to be
            // View.VISIBLE, INVISIBLE or GONE; the same holds for the other visibility ints below.
            this.ivRightIcon.setVisibility(toolbarViewModelRightIconVisibleObservableGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            // Hands the right icon's URL string to the image adapter for ivRightIcon, with 0 and
            // nulls for the remaining arguments.
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.ivRightIcon, toolbarViewModelRightIconUrlGet, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            this.ivSpinner.setVisibility(toolbarViewModelRightSpinnerVisibleObservableGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            this.llBack.setVisibility(toolbarViewModelLeftBacktVisibleObservableGet);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            // TextViewBindingAdapter.setText leaves the view untouched when its text already
            // matches the new value, so text typed by the user and echoed back through searchText
            // does not get reset.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchTextView, toolbarViewModelSearchTextGet);
        }
        if ((dirtyFlags & 0x3400L) != 0) {

            // containerVisible applies to the toolbar root, so hiding it hides every child view
            // with it.
            this.toolbar.setVisibility(toolbarViewModelContainerVisibleGet);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLeftText, toolbarViewModelLeftTextGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            this.tvLeftText.setVisibility(toolbarViewModelLeftTextVisibleObservableGet);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRightText, toolbarViewModelRightTextGet);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            this.tvRightText.setVisibility(toolbarViewModelRightTextVisibleObservableGet);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            // The title goes to the marquee view through the same adapter as the plain text views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, toolbarViewModelTitleTextGet);
        }
    }
}
