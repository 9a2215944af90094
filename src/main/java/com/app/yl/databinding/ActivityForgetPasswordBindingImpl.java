/*
 * Keeps the forget-password views and a ForgetPasswordViewModel in step in both directions.
 * Observable fields on the view model push text, input type, visibility and an image into the
 * views, and text watchers copy typed text back into the view model. Each change becomes a bit in
 * mDirtyFlags: setViewModel, onFieldChange and invalidateAll set bits, and executeBindings takes
 * and clears them under a lock, then re-reads only the fields whose bits are set and updates the
 * matching views. Registration ids 0–6 in onFieldChange line up with flag bits 0–6. The included
 * toolbar binding is invalidated, given the lifecycle owner and rebound along with this one.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.yl.R;
import com.app.yl.ui.forgetpassword.ForgetPasswordViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

public class ActivityForgetPasswordBindingImpl extends ActivityForgetPasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The included toolbar sits inside the view at binding slot 0 and fills slot 7. The array
        // size 8 is the number of slots that mapBindings fills.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
            sIncludes.setIncludes(0, 
            new String[] {"layout_toolbar"},
            new int[] {7},
            new int[] {R.layout.layout_toolbar});
        // Null because no view here is looked up by id, so mapBindings finds each view through its
        // binding tag.
        sViewsWithIds = null;
    }
    /**
     * Views that the base class does not expose: the root layout, the text field bound to
     * viewModel.account, the eye image and the button that runs forgetActionClickCommand.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final com.app.yl.view.LastInputEditText mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;

    // Writes the text of account back to viewModel.code
    private InverseBindingListener accountandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // mViewModel is read when the text changes, so the listener follows a later
            // setViewModel without being re-attached. A null view model or field drops the edit
            // instead of throwing.
            String text = TextViewBindingAdapter.getTextString(account);
            ForgetPasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelCode = viewModel.code;
                if (viewModelCode != null) {
                    viewModelCode.set(text);
                }
            }
        }
    };
    // Writes the text of etPassword back to viewModel.newPassword
    private InverseBindingListener etPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(etPassword);
            ForgetPasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelNewPassword = viewModel.newPassword;
                if (viewModelNewPassword != null) {
                    viewModelNewPassword.set(text);
                }
            }
        }
    };
    // Writes the text of mboundView1 back to viewModel.account
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(mboundView1);
            ForgetPasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelAccount = viewModel.account;
                if (viewModelAccount != null) {
                    viewModelAccount.set(text);
                }
            }
        }
    };

    /**
     * mapBindings walks the inflated tree and fills an 8-slot array, and the private constructor
     * takes its views from that array by index.
     */
    public ActivityForgetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityForgetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots (ids 0–6) tracked by the base class. Slots 2, 4, 7
        // and 3 become account, etPassword, include and smsBtn.
        super(bindingComponent, root, 7
            , (com.app.yl.view.LastInputEditText) bindings[2]
            , (com.app.yl.view.LastInputEditText) bindings[4]
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[7]
            , (android.widget.Button) bindings[3]
            );
        // Clears the binding tags that mapBindings used to locate each view. setRootTag then
        // stores this binding on the root so later lookups of that root return it.
        this.account.setTag(null);
        this.etPassword.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.app.yl.view.LastInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.smsBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, because bit 0x100 alone forces every block in
                // executeBindings to run. Every mask there, from 0x181 to 0x1ef, contains 0x100,
                // so any bits set earlier would be re-read anyway.
                mDirtyFlags = 0x100L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending if this binding has any dirty bit or the included toolbar has
            // work of its own.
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
        // 7 is the id of the viewModel variable. Any other id returns false so the caller knows
        // this layout has no such variable.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.forgetpassword.ForgetPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.forgetpassword.ForgetPasswordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Every view-model mask in executeBindings contains 0x80, so a new view model re-reads
            // all of its fields and commands. requestRebind then schedules that pass.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration, and each handler ORs in bit 1 <<
        // id. For example, viewModel.account is registered as 5, so a change sets 0x20, and
        // executeBindings then runs only the 0x1a0 block and resets mboundView1's text.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEyeVisble((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelLoginEditTextInputType((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelEyeSrc((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeInclude((com.app.yl.databinding.LayoutToolbarBinding) object, fieldId);
            case 5 :
                return onChangeViewModelAccount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelNewPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelEyeVisble(androidx.databinding.ObservableInt ViewModelEyeVisble, int fieldId) {
        // fieldId 0 is what a whole-value change of an ObservableInt or ObservableField reports.
        // Any other id returns false and schedules no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCode(androidx.databinding.ObservableField<java.lang.String> ViewModelCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoginEditTextInputType(androidx.databinding.ObservableInt ViewModelLoginEditTextInputType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEyeSrc(androidx.databinding.ObservableField<java.lang.String> ViewModelEyeSrc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInclude(com.app.yl.databinding.LayoutToolbarBinding include, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccount(androidx.databinding.ObservableField<java.lang.String> ViewModelAccount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNewPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelNewPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // These defaults are what the views receive when mViewModel is null: null text and
        // commands, and 0 for visibility and input type.
        long dirtyFlags = 0;
        int viewModelEyeVisbleGet = 0;
        com.app.yl.ui.forgetpassword.ForgetPasswordViewModel viewModel = mViewModel;
        java.lang.String viewModelCodeGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAccount = null;
        BindingCommand viewModelOnSmsCodeGetClickCommand = null;
        java.lang.String viewModelAccountGet = null;
        androidx.databinding.ObservableInt viewModelLoginEditTextInputType = null;
        androidx.databinding.ObservableInt viewModelEyeVisble = null;
        BindingCommand viewModelForgetActionClickCommand = null;
        com.app.yl.ui.base.viewmodel.ToolbarViewModel viewModelToolbarViewModel = null;
        int viewModelLoginEditTextInputTypeGet = 0;
        BindingCommand viewModelOnEyeClickCommand = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCode = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelEyeSrc = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelNewPassword = null;
        java.lang.String viewModelEyeSrcGet = null;
        java.lang.String viewModelNewPasswordGet = null;

        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change that arrives during
            // this pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1ef is every bit except the include's 0x10. If only the toolbar changed, no view-model
        // field is read.
        if ((dirtyFlags & 0x1efL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.eyeVisble
                        viewModelEyeVisble = viewModel.eyeVisble;
                    }
                    // Runs even when the view model is null, so a null or replaced observable
                    // swaps or drops the listener on the old one, and the old view model stops
                    // triggering rebinds.
                    updateRegistration(0, viewModelEyeVisble);


                    if (viewModelEyeVisble != null) {
                        // read viewModel.eyeVisble.get()
                        viewModelEyeVisbleGet = viewModelEyeVisble.get();
                    }
            }
            // Commands and the toolbar view model are plain fields, not observables, so only a new
            // view model or the first bind (0x180) reads them again.
            if ((dirtyFlags & 0x180L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onSmsCodeGetClickCommand
                        viewModelOnSmsCodeGetClickCommand = viewModel.onSmsCodeGetClickCommand;
                        // read viewModel.forgetActionClickCommand
                        viewModelForgetActionClickCommand = viewModel.forgetActionClickCommand;
                        // read viewModel.onEyeClickCommand
                        viewModelOnEyeClickCommand = viewModel.onEyeClickCommand;
                        // read viewModel.toolbarViewModel
                        viewModelToolbarViewModel = viewModel.toolbarViewModel;
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.code
                        viewModelCode = viewModel.code;
                    }
                    updateRegistration(1, viewModelCode);


                    if (viewModelCode != null) {
                        // read viewModel.code.get()
                        viewModelCodeGet = viewModelCode.get();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loginEditTextInputType
                        viewModelLoginEditTextInputType = viewModel.loginEditTextInputType;
                    }
                    updateRegistration(2, viewModelLoginEditTextInputType);


                    if (viewModelLoginEditTextInputType != null) {
                        // read viewModel.loginEditTextInputType.get()
                        viewModelLoginEditTextInputTypeGet = viewModelLoginEditTextInputType.get();
                    }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.eyeSrc
                        viewModelEyeSrc = viewModel.eyeSrc;
                    }
                    updateRegistration(3, viewModelEyeSrc);


                    if (viewModelEyeSrc != null) {
                        // read viewModel.eyeSrc.get()
                        viewModelEyeSrcGet = viewModelEyeSrc.get();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.account
                        viewModelAccount = viewModel.account;
                    }
                    updateRegistration(5, viewModelAccount);


                    if (viewModelAccount != null) {
                        // read viewModel.account.get()
                        viewModelAccountGet = viewModelAccount.get();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.newPassword
                        viewModelNewPassword = viewModel.newPassword;
                    }
                    updateRegistration(6, viewModelNewPassword);


                    if (viewModelNewPassword != null) {
                        // read viewModel.newPassword.get()
                        viewModelNewPasswordGet = viewModelNewPassword.get();
                    }
            }
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Typing into account sets viewModel.code, which sets 0x2 and leads back here.
            // TextViewBindingAdapter.setText leaves the view alone when the text is already equal,
            // which stops the loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.account, viewModelCodeGet);
        }
        if ((dirtyFlags & 0x100L) != 0) {

            // Watchers are attached only on the first bind, because they read mViewModel each time
            // they fire.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.account, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, accountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPasswordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            // setInputType needs API level 3
            if(getBuildSdkInt() >= 3) {

                this.etPassword.setInputType(viewModelLoginEditTextInputTypeGet);
            }
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

                // A change to viewModel.newPassword (bit 0x40) or a new view model rewrites the
                // password field's text.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPassword, viewModelNewPasswordGet);
            }
        if ((dirtyFlags & 0x180L) != 0) {

                // The toolbar's view model and all three click commands are set again only when
                // the view model itself changes or on the first bind.
                this.include.setToolbarViewModel(viewModelToolbarViewModel);
                ViewAdapter.onClickCommand(this.mboundView5, viewModelOnEyeClickCommand, false);
                ViewAdapter.onClickCommand(this.mboundView6, viewModelForgetActionClickCommand, false);
                ViewAdapter.onClickCommand(this.smsBtn, viewModelOnSmsCodeGetClickCommand, false);
            }
        if ((dirtyFlags & 0x1a0L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelAccountGet);
            }
        if ((dirtyFlags & 0x181L) != 0) {

                // eyeVisble is passed straight to setVisibility, so it must hold a View visibility
                // constant such as View.VISIBLE (0).
                this.mboundView5.setVisibility(viewModelEyeVisbleGet);
            }
        if ((dirtyFlags & 0x188L) != 0) {

                me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView5, viewModelEyeSrcGet, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
            }
        // Runs the toolbar's pending bindings after setToolbarViewModel above, so the toolbar
        // binds against the value just set.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.eyeVisble
        flag 1 (0x2L): viewModel.code
        flag 2 (0x4L): viewModel.loginEditTextInputType
        flag 3 (0x8L): viewModel.eyeSrc
        flag 4 (0x10L): include
        flag 5 (0x20L): viewModel.account
        flag 6 (0x40L): viewModel.newPassword
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): initial binding
    flag mapping end*/
}
