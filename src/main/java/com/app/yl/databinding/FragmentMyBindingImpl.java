/*
 * Binds the "my" fragment layout to a FragmentMyModel and an included toolbar binding. The
 * constructor fills a 16-slot view array with mapBindings, where slot 15 is the toolbar binding.
 * Changes from observed fields, the view-model setter and invalidateAll each set bits in the
 * shared mDirtyFlags mask. executeBindings then takes a snapshot of the mask, clears it, and
 * writes only the text, visibility, click commands and image that those bits cover. The included
 * binding is invalidated, checked for pending work, given the lifecycle owner and executed along
 * with this one. Every read or write of mDirtyFlags is synchronized on this binding.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.yl.R;

public class FragmentMyBindingImpl extends FragmentMyBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 16 matches the slot count passed to mapBindings. setIncludes(1, ...) records
        // that the layout_toolbar include sits inside the view at slot 1 and that its binding goes
        // into slot 15.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"layout_toolbar"},
            new int[] {15},
            new int[] {R.layout.layout_toolbar});
        // Null means no view is looked up by id alone, so every bound view comes from the bindings
        // array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Each mboundViewN holds slot N of the bindings array. Slot 1 is the container of the included
     * toolbar, and slots 12 to 14 only receive click commands.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Slots 4, 5 and 6 show username, pagkageName and endTime. Slot 8 shows hint, and slot 9 shows
     * btnStr and also takes the resume-charge click.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.Button mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    public FragmentMyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills one array entry per slot. The private
        // constructor casts those entries, so each slot's view type must match the cast used
        // there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentMyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the local field count, one per observable id 0 to 7 that onFieldChange handles.
        // Slots 10, 11, 15 and 2 are handed to the superclass fields.
        super(bindingComponent, root, 8
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[15]
            , (com.app.yl.view.RoundImageView) bindings[2]
            );
        // Clearing the tag on each bound view removes the marker that mapBindings used to find
        // that view, so the tag is free for other uses afterwards.
        this.bindAccount.setTag(null);
        this.bindPhone.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.userIcon.setTag(null);
        // setRootTag ties the root view to this binding, so a later bind or lookup on the same
        // root finds this instance.
        setRootTag(root);
        // Marking everything dirty makes the first executeBindings pass write every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than OR-ed because 0x200 is part of every mask that
                // executeBindings tests, so this one bit already forces every block to run.
                mDirtyFlags = 0x200L;
        }
        // The toolbar binding keeps its own dirty state, so it has to be invalidated separately to
        // be fully redrawn.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero mask means some change has not yet been pushed to views. The included
            // binding is asked as well, because its pending work counts as this binding's.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is the same id that setViewModel passes to notifyPropertyChanged. Any other id
        // returns false, which tells the caller this layout has no such variable.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.my.FragmentMyModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.my.FragmentMyModel ViewModel) {
        // Bit 0x100 is part of every mask in executeBindings, so a new model causes all values to
        // be re-read and every observable to be re-registered against the new model's fields.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(7);
        // requestRebind only schedules executeBindings, so several setter calls in a row are
        // merged into one pass.
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The lifecycle owner is forwarded so the included toolbar binding observes with the same
        // lifecycle as this one.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passed to updateRegistration. Case
        // n sets bit 1 << n; for example, a username change arrives as id 3, sets 0x8, and makes
        // the 0x308 blocks run again. Unknown ids return false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelBtnStr((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelIsLogin((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelUsername((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelEndTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelHeadUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeInclude((com.app.yl.databinding.LayoutToolbarBinding) object, fieldId);
            case 7 :
                return onChangeViewModelPagkageName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHint(androidx.databinding.ObservableField<java.lang.String> ViewModelHint, int fieldId) {
        // ObservableField and ObservableBoolean report a new value with field id 0. Any other id
        // returns false and leaves the mask unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBtnStr(androidx.databinding.ObservableField<java.lang.String> ViewModelBtnStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsLogin(androidx.databinding.ObservableBoolean ViewModelIsLogin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUsername(androidx.databinding.ObservableField<java.lang.String> ViewModelUsername, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEndTime(androidx.databinding.ObservableField<java.lang.String> ViewModelEndTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeadUrl(androidx.databinding.ObservableField<java.lang.String> ViewModelHeadUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInclude(com.app.yl.databinding.LayoutToolbarBinding Include, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPagkageName(androidx.databinding.ObservableField<java.lang.String> ViewModelPagkageName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed under the lock, so a change that arrives during this pass
        // sets fresh bits and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelHintGet = null;
        java.lang.String viewModelBtnStrGet = null;
        com.app.yl.ui.home.fragment.my.FragmentMyModel viewModel = mViewModel;
        boolean viewModelIsLoginGet = false;
        java.lang.String viewModelEndTimeGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelHeadUrl = null;
        int viewModelIsLoginViewVISIBLEViewGONE = 0;
        me.goldze.mvvmhabit.binding.command.BindingCommand feedBackClickCommand = null;
        androidx.databinding.ObservableBoolean viewModelIsLogin = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelUsername = null;
        java.lang.String viewModelUsernameGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPagkageName = null;
        int viewModelIsLoginViewGONEViewVISIBLE = 0;
        me.goldze.mvvmhabit.binding.command.BindingCommand resumeChargeOnClickCommand = null;
        com.app.yl.ui.base.viewmodel.ToolbarViewModel toolbarViewModel = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelBtnStr = null;
        java.lang.String viewModelPagkageNameGet = null;
        java.lang.String viewModelHeadUrlGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand abountClickCommand = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelHint = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEndTime = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand onBindAccountClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand noticeClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand onLoginClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand onBindPhoneClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand onMineClickCommand = null;

        // 0x3bf is every bit except 0x40. When only the toolbar changed, reading the model is
        // skipped and control goes straight to executeBindingsOn.
        if ((dirtyFlags & 0x3bfL) != 0) {


            // Each read block tests its own bit together with 0x300. It therefore runs when that
            // one field changed, when the model was replaced, or when everything was invalidated;
            // for hint the mask is 0x301.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.hint
                        viewModelHint = viewModel.hint;
                    }
                    // This runs even when the model is null. Slot 0 then follows the current hint
                    // observable, or nothing, so later notifications match the live field.
                    updateRegistration(0, viewModelHint);


                    // When the model or the field is null, the text stays null and the view is
                    // cleared.
                    if (viewModelHint != null) {
                        // read FragmentMyModel.hint.get()
                        viewModelHintGet = viewModelHint.get();
                    }
            }
            // The click commands and toolbarViewModel are plain fields, not observables, so they
            // are re-read only when the model is replaced or everything is invalidated (0x300).
            if ((dirtyFlags & 0x300L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.resumeChargeOnClickCommand
                        resumeChargeOnClickCommand = viewModel.resumeChargeOnClickCommand;
                        // read FragmentMyModel.onBindAccountClickCommand
                        onBindAccountClickCommand = viewModel.onBindAccountClickCommand;
                        // read FragmentMyModel.feedBackClickCommand
                        feedBackClickCommand = viewModel.feedBackClickCommand;
                        // read FragmentMyModel.noticeClickCommand
                        noticeClickCommand = viewModel.noticeClickCommand;
                        // read FragmentMyModel.onLoginClickCommand
                        onLoginClickCommand = viewModel.onLoginClickCommand;
                        // read FragmentMyModel.toolbarViewModel
                        toolbarViewModel = viewModel.toolbarViewModel;
                        // read FragmentMyModel.abountClickCommand
                        abountClickCommand = viewModel.abountClickCommand;
                        // read FragmentMyModel.onBindPhoneClickCommand
                        onBindPhoneClickCommand = viewModel.onBindPhoneClickCommand;
                        // read FragmentMyModel.onMineClickCommand
                        onMineClickCommand = viewModel.onMineClickCommand;
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.btnStr
                        viewModelBtnStr = viewModel.btnStr;
                    }
                    updateRegistration(1, viewModelBtnStr);


                    if (viewModelBtnStr != null) {
                        // read FragmentMyModel.btnStr.get()
                        viewModelBtnStrGet = viewModelBtnStr.get();
                    }
            }
            // Both visibility values come from the one boolean. For example, isLogin true gives
            // VISIBLE for the first value and GONE for the second, and false swaps them.
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.isLogin
                        viewModelIsLogin = viewModel.isLogin;
                    }
                    updateRegistration(2, viewModelIsLogin);


                    if (viewModelIsLogin != null) {
                        // read FragmentMyModel.isLogin.get()
                        viewModelIsLoginGet = viewModelIsLogin.get();
                    }
                if((dirtyFlags & 0x304L) != 0) {
                    if(viewModelIsLoginGet) {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read FragmentMyModel.isLogin.get() ? View.VISIBLE : View.GONE
                    viewModelIsLoginViewVISIBLEViewGONE = ((viewModelIsLoginGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read FragmentMyModel.isLogin.get() ? View.GONE : View.VISIBLE
                    viewModelIsLoginViewGONEViewVISIBLE = ((viewModelIsLoginGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // The username, endTime, head_url and pagkageName blocks follow the hint pattern, each
            // using its own bit from 0x8 to 0x80 and its own registration slot.
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.username
                        viewModelUsername = viewModel.username;
                    }
                    updateRegistration(3, viewModelUsername);


                    if (viewModelUsername != null) {
                        // read FragmentMyModel.username.get()
                        viewModelUsernameGet = viewModelUsername.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.endTime
                        viewModelEndTime = viewModel.endTime;
                    }
                    updateRegistration(4, viewModelEndTime);


                    if (viewModelEndTime != null) {
                        // read FragmentMyModel.endTime.get()
                        viewModelEndTimeGet = viewModelEndTime.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.head_url
                        viewModelHeadUrl = viewModel.head_url;
                    }
                    updateRegistration(5, viewModelHeadUrl);


                    if (viewModelHeadUrl != null) {
                        // read FragmentMyModel.head_url.get()
                        viewModelHeadUrlGet = viewModelHeadUrl.get();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read FragmentMyModel.pagkageName
                        viewModelPagkageName = viewModel.pagkageName;
                    }
                    updateRegistration(7, viewModelPagkageName);


                    if (viewModelPagkageName != null) {
                        // read FragmentMyModel.pagkageName.get()
                        viewModelPagkageNameGet = viewModelPagkageName.get();
                    }
            }
        }
        // Each write block uses the same mask as its read block, so a view is written only when
        // its source value may have changed.
        if ((dirtyFlags & 0x300L) != 0) {

            // When the model is null, every command local is null, and that null is what gets
            // passed to the click adapter.
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.bindAccount, onBindAccountClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.bindPhone, onBindPhoneClickCommand, false);
            // The toolbar's view model reaches the included binding only through this setter.
            this.include.setToolbarViewModel(toolbarViewModel);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView12, noticeClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView13, feedBackClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView14, abountClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView7, onLoginClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView9, resumeChargeOnClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.userIcon, onMineClickCommand, false);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // mboundView3 and mboundView7 always receive opposite visibilities, so one is shown
            // and the other hidden.
            this.mboundView3.setVisibility(viewModelIsLoginViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(viewModelIsLoginViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelUsernameGet);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelPagkageNameGet);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelEndTimeGet);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelHintGet);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // mboundView9 gets both this text and the resume-charge click command, from two
            // separate masks.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelBtnStrGet);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            // The library image adapter receives head_url and R.mipmap.default_user_icon, and the
            // three trailing arguments are null.
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.userIcon, viewModelHeadUrlGet, R.mipmap.default_user_icon, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        }
        // This runs on every pass, including one where only bit 0x40 was set, so the toolbar's
        // pending bindings are always flushed along with this binding's.
        executeBindingsOn(include);
    }
    // dirty flag: one bit per observed field (0x1-0x80), the view model (0x100) and a full rebind (0x200)
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
