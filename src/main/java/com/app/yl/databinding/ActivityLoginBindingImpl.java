/*
 * Keeps the login screen's views in step with a LoginViewModel. Its observable fields drive texts,
 * hints, visibilities, an input type, an image and click commands, and text typed into two edit
 * fields is written back to the phone and password fields. Each change is recorded as a bit in
 * mDirtyFlags, set by setViewModel, by invalidateAll or by the onChangeViewModel handlers that
 * onFieldChange dispatches to, and a rebind follows. executeBindings later takes and clears those
 * bits under the same lock, re-reads and re-registers only the fields whose bits are set, and
 * pushes the values into the matching views. The toolbar binding included at slot 18 is
 * invalidated, given the lifecycle owner and executed together with this one.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.yl.BR;
import com.app.yl.R;
import com.app.yl.ui.base.viewmodel.ToolbarViewModel;
import com.app.yl.ui.login.LoginViewModel;

import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter;

/**
 * Holds the bound views of the login layout that the superclass does not expose, plus the two
 * inverse text listeners, and does the dirty-bit bookkeeping; mViewModel and the views passed up
 * from the private constructor live in the superclass.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    /**
     * Describes layouts included into this one. Its size of 20 must equal the binding count given
     * to mapBindings, because the included binding is stored in that same array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry an id but no binding expression are found by id instead of by tag; here
     * that is only R.id.check, stored at slot 19 and cast to a CheckBox in the private
     * constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // The toolbar layout is included inside the view at slot 1, the LinearLayout kept as
        // mboundView1, and its binding object goes to slot 18, which the private constructor
        // passes up as include.
        sIncludes.setIncludes(1, 
            new String[] {"layout_toolbar"},
            new int[] {18},
            new int[] {R.layout.layout_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check, 19);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Parent of the included toolbar layout; only its tag is cleared, and no value is bound to it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Image with three bindings: eyeVisble sets its visibility, eyeSrc sets its image and
     * onEyeClickCommand handles its clicks.
     */
    @NonNull
    private final android.widget.ImageView mboundView11;
    /**
     * Button whose text comes from loginBtnText and whose click runs loginOnClickCommand.
     */
    @NonNull
    private final android.widget.Button mboundView13;
    /**
     * Container shown or hidden by nagetiveBindVisible.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView14;
    /**
     * Button bound to nagetiveBtnText for its text and to nagetiveBindOnClickCommand for its
     * click.
     */
    @NonNull
    private final android.widget.Button mboundView15;
    /**
     * Button with its text from loginTypeText, its visibility from loginTypeBtnVisible and its
     * click from loginTypeChangeClickCommand.
     */
    @NonNull
    private final android.widget.Button mboundView16;
    /**
     * Image shown or hidden by topImageVisible.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    /**
     * Visible only when viewModel.type holds 6; after any pass that touches type it is in the
     * opposite state to mboundView5.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Shows autoLoginPhone as its text.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Visible only when viewModel.type does not hold 6, which includes the case where type or the
     * view model is null.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    /**
     * Shows accountHint as its text, not as a hint.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * Shows passwordHint as its text.
     */
    @NonNull
    private final android.widget.TextView mboundView9;
    // Inverse Binding Event Handlers

        private InverseBindingListener accountandroidTextAttrChanged = new InverseBindingListener() {
            // Runs when the text in account changes and copies it into viewModel.phone, so the
            // view model sees what the user typed. If the view model or its phone field is null,
            // the text is dropped without error.
            @Override
            public void onChange() {
                // Inverse of viewModel.phone.get()
                //         is viewModel.phone.set((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(account);
                boolean viewModelJavaLangObjectNull = false;
                // localize variables for thread safety
                // viewModel.phone
                androidx.databinding.ObservableField<java.lang.String> viewModelPhone = null;
                // viewModel.phone != null
                boolean viewModelPhoneJavaLangObjectNull = false;
                // viewModel
                com.app.yl.ui.login.LoginViewModel viewModel = mViewModel;

                // Both null checks work on the local copy read once above, so the check and the
                // write use the same view model even if setViewModel swaps it in the meantime.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModelPhone = viewModel.phone;

                    viewModelPhoneJavaLangObjectNull = (viewModelPhone) != (null);
                    if (viewModelPhoneJavaLangObjectNull) {

                        // Setting phone notifies the listener registered under local id 4, which
                        // marks bit 0x10, so the next pass writes this text back into account;
                        // TextViewBindingAdapter.setText leaves the view alone when the text is
                        // unchanged, so typing does not loop.
                        viewModelPhone.set(callbackArg_0);
                    }
                }
            }
        };
        /**
         * Mirror of the account listener for etPassword: typed text is copied into
         * viewModel.password when both the view model and that field are non-null.
         */
        private InverseBindingListener etPasswordandroidTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of viewModel.password.get()
                //         is viewModel.password.set((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etPassword);
                boolean viewModelJavaLangObjectNull = false;
                // localize variables for thread safety
                // viewModel.password
                androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
                // viewModel
                com.app.yl.ui.login.LoginViewModel viewModel = mViewModel;
                // viewModel.password != null
                boolean viewModelPasswordJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModelPassword = viewModel.password;

                    viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                    if (viewModelPasswordJavaLangObjectNull) {

                        // This set marks bit 0x10000 through local id 16, and the next pass writes
                        // the same text back into etPassword.
                        viewModelPassword.set(callbackArg_0);
                    }
                }
            }
        };

    /**
     * mapBindings walks the root view hierarchy once and returns 20 slots, filled from the
     * layout's binding tags, from the included toolbar binding at slot 18 and from the id lookup
     * for check at slot 19.
     */
    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 22 is the number of local observable ids this binding can register, 0 to 21, which
        // matches the cases handled in onFieldChange. The seven slots passed along become the
        // superclass fields, and slot 18 is the included toolbar binding.
        super(bindingComponent, root, 22
            , (com.app.yl.view.LastInputEditText) bindings[7]
            , (android.widget.CheckBox) bindings[19]
            , (com.app.yl.view.LastInputEditText) bindings[10]
            , (android.widget.Button) bindings[12]
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Button) bindings[8]
            );
        // Clearing each bound view's tag removes the marker mapBindings used to find it, so once
        // the view is held in a field the tag is free again.
        this.account.setTag(null);
        this.etPassword.setTag(null);
        this.forgetPassword.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.Button) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.LinearLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.Button) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.Button) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.rule.setTag(null);
        this.smsBtn.setTag(null);
        // Ties this binding to the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Must come last: it marks everything dirty and requests the first pass, which sets every
        // value and attaches the text watchers, and both need the fields assigned above.
        invalidateAll();
    }

    /**
     * Forces a full pass for this binding and for the included toolbar.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x800000 alone is enough, because every group mask
                // in executeBindings includes it, so any earlier bits would add nothing; this also
                // replaces the all-ones start value of mDirtyFlags.
                mDirtyFlags = 0x800000L;
        }
        // The toolbar binding keeps its own flags, so it is invalidated separately.
        include.invalidateAll();
        // Schedules executeBindings rather than running it now, so several invalidations made
        // before it runs merge into one pass.
        requestRebind();
    }

    /**
     * True while this binding has unapplied bits or the toolbar binding has pending work; the lock
     * covers only the read of mDirtyFlags, and the include check runs outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Setter used when the variable id is known only at runtime. It returns false for any id other
     * than 7 so the caller can tell the variable was not taken, and an object that is not a
     * LoginViewModel fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7: viewModel
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    /**
     * Stores the view model before setting bit 0x400000, so the pass that bit triggers reads the
     * new object. That bit is in every group mask, so the pass re-reads each field and command of
     * the new view model and moves each listener registration over to its fields.
     */
    @Override
    public void setViewModel(@Nullable com.app.yl.ui.login.LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400000L;
        }
        // Notifies observers of this binding that its variable with id 7 has changed.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Gives the toolbar binding the same owner, so lifecycle-aware data in it follows the same
     * lifecycle as this screen.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the id an observable was registered under by updateRegistration in
     * executeBindings; each case casts the object to its known type and marks its bit. A true
     * result asks for a rebind, and an id outside 0 to 21 returns false. For example, a set on
     * viewModel.phone arrives with id 4 and ends in onChangeViewModelPhone setting 0x10.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEyeVisble((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelNagetiveBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelAccountHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelBottomHintVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelPasswordHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelLoginEditTextInputType((androidx.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeViewModelEyeSrc((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelLoginBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelLoginTypeBtnVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeViewModelAutoLoginPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelNagetiveBindVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeViewModelTopImageVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewModelLoginSmsCodeHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeViewModelLoginEditHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelSmsCodeBtnEnable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeViewModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeViewModelLoginTypeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeInclude((com.app.yl.databinding.LayoutToolbarBinding) object, fieldId);
            case 19 :
                return onChangeViewModelForgetPasswordVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 20 :
                return onChangeViewModelSmsCodeBtnVisible((androidx.databinding.ObservableInt) object, fieldId);
            case 21 :
                return onChangeViewModelType((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to BR._all, the id that a whole-value set reports on these
     * observable types, and then marks one bit. This one marks 0x1, which updates the visibility
     * of mboundView11.
     */
    private boolean onChangeViewModelEyeVisble(androidx.databinding.ObservableInt ViewModelEyeVisble, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 rewrites the text of mboundView15.
     */
    private boolean onChangeViewModelNagetiveBtnText(androidx.databinding.ObservableField<java.lang.String> ViewModelNagetiveBtnText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 rewrites the text of mboundView6.
     */
    private boolean onChangeViewModelAccountHint(androidx.databinding.ObservableField<java.lang.String> ViewModelAccountHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 updates the visibility of rule.
     */
    private boolean onChangeViewModelBottomHintVisible(androidx.databinding.ObservableInt ViewModelBottomHintVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 rewrites the text of account.
     */
    private boolean onChangeViewModelPhone(androidx.databinding.ObservableField<java.lang.String> ViewModelPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 rewrites the text of mboundView9.
     */
    private boolean onChangeViewModelPasswordHint(androidx.databinding.ObservableField<java.lang.String> ViewModelPasswordHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 updates the input type of etPassword.
     */
    private boolean onChangeViewModelLoginEditTextInputType(androidx.databinding.ObservableInt ViewModelLoginEditTextInputType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 reloads the image of mboundView11.
     */
    private boolean onChangeViewModelEyeSrc(androidx.databinding.ObservableField<java.lang.String> ViewModelEyeSrc, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 rewrites the text of mboundView13.
     */
    private boolean onChangeViewModelLoginBtnText(androidx.databinding.ObservableField<java.lang.String> ViewModelLoginBtnText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 updates the visibility of mboundView16.
     */
    private boolean onChangeViewModelLoginTypeBtnVisible(androidx.databinding.ObservableInt ViewModelLoginTypeBtnVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 rewrites the text of mboundView4.
     */
    private boolean onChangeViewModelAutoLoginPhone(androidx.databinding.ObservableField<java.lang.String> ViewModelAutoLoginPhone, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 updates the visibility of mboundView14.
     */
    private boolean onChangeViewModelNagetiveBindVisible(androidx.databinding.ObservableInt ViewModelNagetiveBindVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 updates the visibility of mboundView2.
     */
    private boolean onChangeViewModelTopImageVisible(androidx.databinding.ObservableInt ViewModelTopImageVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 sets the hint of etPassword.
     */
    private boolean onChangeViewModelLoginSmsCodeHint(androidx.databinding.ObservableField<java.lang.String> ViewModelLoginSmsCodeHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 sets the hint of account.
     */
    private boolean onChangeViewModelLoginEditHint(androidx.databinding.ObservableField<java.lang.String> ViewModelLoginEditHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 enables or disables smsBtn.
     */
    private boolean onChangeViewModelSmsCodeBtnEnable(androidx.databinding.ObservableBoolean ViewModelSmsCodeBtnEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 rewrites the text of etPassword.
     */
    private boolean onChangeViewModelPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 rewrites the text of mboundView16.
     */
    private boolean onChangeViewModelLoginTypeText(androidx.databinding.ObservableField<java.lang.String> ViewModelLoginTypeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 is left out of the 0xfbffff check and out of every group mask. On its own it
     * reads nothing from the view model and only leads to the closing executeBindingsOn(include).
     */
    private boolean onChangeInclude(com.app.yl.databinding.LayoutToolbarBinding Include, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000 updates the visibility of forgetPassword.
     */
    private boolean onChangeViewModelForgetPasswordVisible(androidx.databinding.ObservableInt ViewModelForgetPasswordVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100000 updates the visibility of smsBtn.
     */
    private boolean onChangeViewModelSmsCodeBtnVisible(androidx.databinding.ObservableInt ViewModelSmsCodeBtnVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200000 recomputes the type == 6 test and updates both mboundView3 and mboundView5.
     */
    private boolean onChangeViewModelType(androidx.databinding.ObservableInt ViewModelType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes in one pass: it first gathers the needed values from the view model
     * into locals, then writes them into the views. Each group is tested with its own bit ORed
     * with 0xc00000 (view model replaced or invalidateAll), so a single field change touches one
     * view, while a new view model or invalidateAll touches them all.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives while this pass
        // runs sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        LoginViewModel viewModel = mViewModel;
        ToolbarViewModel viewModelToolbarViewModel = null;
        BindingCommand viewModelOnSmsCodeGetClickCommand = null;
        BindingCommand viewModelOnForgetPasswordClickCommand = null;
        BindingCommand viewModelNagetiveBindOnClickCommand = null;
        BindingCommand viewModelLoginTypeChangeClickCommand = null;
        BindingCommand viewModelLoginOnClickCommand = null;
        BindingCommand viewModelOnEyeClickCommand = null;
        ObservableInt viewModelEyeVisble = null;
        ObservableField<String> viewModelNagetiveBtnText = null;
        ObservableField<String> viewModelAccountHint = null;
        ObservableInt viewModelBottomHintVisible = null;
        ObservableField<String> viewModelPhone = null;
        ObservableField<String> viewModelPasswordHint = null;
        ObservableInt viewModelLoginEditTextInputType = null;
        ObservableField<String> viewModelEyeSrc = null;
        ObservableField<String> viewModelLoginBtnText = null;
        ObservableInt viewModelLoginTypeBtnVisible = null;
        ObservableField<String> viewModelAutoLoginPhone = null;
        ObservableInt viewModelNagetiveBindVisible = null;
        ObservableInt viewModelTopImageVisible = null;
        ObservableField<String> viewModelLoginSmsCodeHint = null;
        ObservableField<String> viewModelLoginEditHint = null;
        ObservableBoolean viewModelSmsCodeBtnEnable = null;
        ObservableField<String> viewModelPassword = null;
        ObservableField<String> viewModelLoginTypeText = null;
        ObservableInt viewModelForgetPasswordVisible = null;
        ObservableInt viewModelSmsCodeBtnVisible = null;
        ObservableInt viewModelType = null;
        int viewModelEyeVisbleGet = 0;
        String viewModelNagetiveBtnTextGet = null;
        String viewModelAccountHintGet = null;
        int viewModelBottomHintVisibleGet = 0;
        String viewModelPhoneGet = null;
        String viewModelPasswordHintGet = null;
        int viewModelLoginEditTextInputTypeGet = 0;
        String viewModelEyeSrcGet = null;
        String viewModelLoginBtnTextGet = null;
        int viewModelLoginTypeBtnVisibleGet = 0;
        String viewModelAutoLoginPhoneGet = null;
        int viewModelNagetiveBindVisibleGet = 0;
        int viewModelTopImageVisibleGet = 0;
        String viewModelLoginSmsCodeHintGet = null;
        String viewModelLoginEditHintGet = null;
        boolean viewModelSmsCodeBtnEnableGet = false;
        String viewModelPasswordGet = null;
        String viewModelLoginTypeTextGet = null;
        int viewModelForgetPasswordVisibleGet = 0;
        int viewModelSmsCodeBtnVisibleGet = 0;
        boolean viewModelType6 = false;
        int viewModelType6ViewVISIBLEViewGONE = 0;
        int viewModelType6ViewGONEViewVISIBLE = 0;

        // 0xfbffff covers bits 0 to 23 except 0x40000, the include bit, so a pass caused only by
        // the toolbar skips all view-model reads. With a null view model, the locals stay at null,
        // 0 or false.
        if ((dirtyFlags & 0xfbffffL) != 0) {


            // Example: dirtyFlags 0x1 enters only this group, and the eye visibility is reapplied;
            // 0x400000 after setViewModel matches here and in every other group.
            if ((dirtyFlags & 0xc00001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.eyeVisble
                        viewModelEyeVisble = viewModel.eyeVisble;
                    }
                    // Re-registers local id 0 on the current eyeVisble and replaces any listener
                    // on an earlier instance; with a null view model the registration is dropped,
                    // so an old view model's fields stop driving this screen.
                    updateRegistration(0, viewModelEyeVisble);


                    // If eyeVisble is null, the local stays 0, which is View.VISIBLE, so the image
                    // is shown.
                    if (viewModelEyeVisble != null) {
                        // read viewModel.eyeVisble.get()
                        viewModelEyeVisbleGet = viewModelEyeVisble.get();
                    }
            }
            // The six commands and toolbarViewModel are plain reads with no registration, so
            // assigning new objects to them in the view model has no effect until setViewModel or
            // invalidateAll runs again.
            if ((dirtyFlags & 0xc00000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.onSmsCodeGetClickCommand
                        viewModelOnSmsCodeGetClickCommand = viewModel.onSmsCodeGetClickCommand;
                        // read viewModel.onForgetPasswordClickCommand
                        viewModelOnForgetPasswordClickCommand = viewModel.onForgetPasswordClickCommand;
                        // read viewModel.nagetiveBindOnClickCommand
                        viewModelNagetiveBindOnClickCommand = viewModel.nagetiveBindOnClickCommand;
                        // read viewModel.loginTypeChangeClickCommand
                        viewModelLoginTypeChangeClickCommand = viewModel.loginTypeChangeClickCommand;
                        // read viewModel.loginOnClickCommand
                        viewModelLoginOnClickCommand = viewModel.loginOnClickCommand;
                        // read viewModel.onEyeClickCommand
                        viewModelOnEyeClickCommand = viewModel.onEyeClickCommand;
                        // read viewModel.toolbarViewModel
                        viewModelToolbarViewModel = viewModel.toolbarViewModel;
                    }
            }
            if ((dirtyFlags & 0xc00002L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.nagetiveBtnText
                        viewModelNagetiveBtnText = viewModel.nagetiveBtnText;
                    }
                    updateRegistration(1, viewModelNagetiveBtnText);


                    if (viewModelNagetiveBtnText != null) {
                        // read viewModel.nagetiveBtnText.get()
                        viewModelNagetiveBtnTextGet = viewModelNagetiveBtnText.get();
                    }
            }
            if ((dirtyFlags & 0xc00004L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.accountHint
                        viewModelAccountHint = viewModel.accountHint;
                    }
                    updateRegistration(2, viewModelAccountHint);


                    // A null accountHint field leaves the text null, which clears mboundView6.
                    if (viewModelAccountHint != null) {
                        // read viewModel.accountHint.get()
                        viewModelAccountHintGet = viewModelAccountHint.get();
                    }
            }
            if ((dirtyFlags & 0xc00008L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.bottomHintVisible
                        viewModelBottomHintVisible = viewModel.bottomHintVisible;
                    }
                    updateRegistration(3, viewModelBottomHintVisible);


                    if (viewModelBottomHintVisible != null) {
                        // read viewModel.bottomHintVisible.get()
                        viewModelBottomHintVisibleGet = viewModelBottomHintVisible.get();
                    }
            }
            // phone is registered under id 4 here, and its value is later written into account;
            // the account inverse listener writes to this same field.
            if ((dirtyFlags & 0xc00010L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.phone
                        viewModelPhone = viewModel.phone;
                    }
                    updateRegistration(4, viewModelPhone);


                    if (viewModelPhone != null) {
                        // read viewModel.phone.get()
                        viewModelPhoneGet = viewModelPhone.get();
                    }
            }
            if ((dirtyFlags & 0xc00020L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.passwordHint
                        viewModelPasswordHint = viewModel.passwordHint;
                    }
                    updateRegistration(5, viewModelPasswordHint);


                    if (viewModelPasswordHint != null) {
                        // read viewModel.passwordHint.get()
                        viewModelPasswordHintGet = viewModelPasswordHint.get();
                    }
            }
            if ((dirtyFlags & 0xc00040L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.loginEditTextInputType
                        viewModelLoginEditTextInputType = viewModel.loginEditTextInputType;
                    }
                    updateRegistration(6, viewModelLoginEditTextInputType);


                    // A null loginEditTextInputType field leaves 0, which is then set as the input
                    // type of etPassword.
                    if (viewModelLoginEditTextInputType != null) {
                        // read viewModel.loginEditTextInputType.get()
                        viewModelLoginEditTextInputTypeGet = viewModelLoginEditTextInputType.get();
                    }
            }
            if ((dirtyFlags & 0xc00080L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.eyeSrc
                        viewModelEyeSrc = viewModel.eyeSrc;
                    }
                    updateRegistration(7, viewModelEyeSrc);


                    if (viewModelEyeSrc != null) {
                        // read viewModel.eyeSrc.get()
                        viewModelEyeSrcGet = viewModelEyeSrc.get();
                    }
            }
            if ((dirtyFlags & 0xc00100L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.loginBtnText
                        viewModelLoginBtnText = viewModel.loginBtnText;
                    }
                    updateRegistration(8, viewModelLoginBtnText);


                    if (viewModelLoginBtnText != null) {
                        // read viewModel.loginBtnText.get()
                        viewModelLoginBtnTextGet = viewModelLoginBtnText.get();
                    }
            }
            if ((dirtyFlags & 0xc00200L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.loginTypeBtnVisible
                        viewModelLoginTypeBtnVisible = viewModel.loginTypeBtnVisible;
                    }
                    updateRegistration(9, viewModelLoginTypeBtnVisible);


                    if (viewModelLoginTypeBtnVisible != null) {
                        // read viewModel.loginTypeBtnVisible.get()
                        viewModelLoginTypeBtnVisibleGet = viewModelLoginTypeBtnVisible.get();
                    }
            }
            if ((dirtyFlags & 0xc00400L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.autoLoginPhone
                        viewModelAutoLoginPhone = viewModel.autoLoginPhone;
                    }
                    updateRegistration(10, viewModelAutoLoginPhone);


                    if (viewModelAutoLoginPhone != null) {
                        // read viewModel.autoLoginPhone.get()
                        viewModelAutoLoginPhoneGet = viewModelAutoLoginPhone.get();
                    }
            }
            if ((dirtyFlags & 0xc00800L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.nagetiveBindVisible
                        viewModelNagetiveBindVisible = viewModel.nagetiveBindVisible;
                    }
                    updateRegistration(11, viewModelNagetiveBindVisible);


                    if (viewModelNagetiveBindVisible != null) {
                        // read viewModel.nagetiveBindVisible.get()
                        viewModelNagetiveBindVisibleGet = viewModelNagetiveBindVisible.get();
                    }
            }
            if ((dirtyFlags & 0xc01000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.topImageVisible
                        viewModelTopImageVisible = viewModel.topImageVisible;
                    }
                    updateRegistration(12, viewModelTopImageVisible);


                    if (viewModelTopImageVisible != null) {
                        // read viewModel.topImageVisible.get()
                        viewModelTopImageVisibleGet = viewModelTopImageVisible.get();
                    }
            }
            if ((dirtyFlags & 0xc02000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.loginSmsCodeHint
                        viewModelLoginSmsCodeHint = viewModel.loginSmsCodeHint;
                    }
                    updateRegistration(13, viewModelLoginSmsCodeHint);


                    if (viewModelLoginSmsCodeHint != null) {
                        // read viewModel.loginSmsCodeHint.get()
                        viewModelLoginSmsCodeHintGet = viewModelLoginSmsCodeHint.get();
                    }
            }
            if ((dirtyFlags & 0xc04000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.loginEditHint
                        viewModelLoginEditHint = viewModel.loginEditHint;
                    }
                    updateRegistration(14, viewModelLoginEditHint);


                    if (viewModelLoginEditHint != null) {
                        // read viewModel.loginEditHint.get()
                        viewModelLoginEditHintGet = viewModelLoginEditHint.get();
                    }
            }
            if ((dirtyFlags & 0xc08000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.smsCodeBtnEnable
                        viewModelSmsCodeBtnEnable = viewModel.smsCodeBtnEnable;
                    }
                    updateRegistration(15, viewModelSmsCodeBtnEnable);


                    // A null smsCodeBtnEnable field leaves false, so smsBtn ends up disabled.
                    if (viewModelSmsCodeBtnEnable != null) {
                        // read viewModel.smsCodeBtnEnable.get()
                        viewModelSmsCodeBtnEnableGet = viewModelSmsCodeBtnEnable.get();
                    }
            }
            if ((dirtyFlags & 0xc10000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.password;
                    }
                    updateRegistration(16, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.password.get()
                        viewModelPasswordGet = viewModelPassword.get();
                    }
            }
            if ((dirtyFlags & 0xc20000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.loginTypeText
                        viewModelLoginTypeText = viewModel.loginTypeText;
                    }
                    updateRegistration(17, viewModelLoginTypeText);


                    if (viewModelLoginTypeText != null) {
                        // read viewModel.loginTypeText.get()
                        viewModelLoginTypeTextGet = viewModelLoginTypeText.get();
                    }
            }
            // This registers under id 19; id 18 belongs to the include case in onFieldChange.
            if ((dirtyFlags & 0xc80000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.forgetPasswordVisible
                        viewModelForgetPasswordVisible = viewModel.forgetPasswordVisible;
                    }
                    updateRegistration(19, viewModelForgetPasswordVisible);


                    if (viewModelForgetPasswordVisible != null) {
                        // read viewModel.forgetPasswordVisible.get()
                        viewModelForgetPasswordVisibleGet = viewModelForgetPasswordVisible.get();
                    }
            }
            // Mask 0xd00000 is the smsCodeBtnVisible bit 0x100000 plus 0xc00000.
            if ((dirtyFlags & 0xd00000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.smsCodeBtnVisible
                        viewModelSmsCodeBtnVisible = viewModel.smsCodeBtnVisible;
                    }
                    updateRegistration(20, viewModelSmsCodeBtnVisible);


                    if (viewModelSmsCodeBtnVisible != null) {
                        // read viewModel.smsCodeBtnVisible.get()
                        viewModelSmsCodeBtnVisibleGet = viewModelSmsCodeBtnVisible.get();
                    }
            }
            // Mask 0xe00000 is the type bit 0x200000 plus 0xc00000, and the two derived
            // visibilities are computed only inside this group.
            if ((dirtyFlags & 0xe00000L) != 0) {



                    if (viewModel != null) {
                        // read viewModel.type
                        viewModelType = viewModel.type;
                    }
                    // Registers local id 21 on type. In the comparison that follows, a null field
                    // or a null view model counts as 0, so only a real 6 makes viewModelType6
                    // true.
                    updateRegistration(21, viewModelType);


                    // read (viewModel.type.get()) == (6)
                    viewModelType6 = ((viewModelType != null) ? viewModelType.get() : 0) == (6);
                // Sets bits 24 to 27 in the local copy only, to record which branch was taken;
                // they are never written back to mDirtyFlags.
                if((dirtyFlags & 0xe00000L) != 0) {
                    // Example: type 6 gives mboundView3 VISIBLE and mboundView5 GONE; type 2 or a
                    // null field gives the reverse.
                    if(viewModelType6) {
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                    }
                }


                    // read (viewModel.type.get() == 6) ? View.VISIBLE : View.GONE
                    viewModelType6ViewVISIBLEViewGONE = (viewModelType6) ? (View.VISIBLE) : (View.GONE);
                    // read (viewModel.type.get() == 6) ? View.GONE : View.VISIBLE
                    viewModelType6ViewGONEViewVISIBLE = (viewModelType6) ? (View.GONE) : (View.VISIBLE);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xc04000L) != 0) {

            // account takes its hint from loginEditHint, while etPassword takes its hint from
            // loginSmsCodeHint below.
            this.account.setHint(viewModelLoginEditHintGet);
        }
        if ((dirtyFlags & 0xc00010L) != 0) {

            // Writes the phone text into account; the matching inverse listener carries user edits
            // the other way.
            TextViewBindingAdapter.setText(this.account, viewModelPhoneGet);
        }
        // Only bit 0x800000 attaches the watchers, so this happens on invalidateAll passes and not
        // after setViewModel. That is enough because the listeners read mViewModel each time they
        // fire, so they follow a later view model without being reattached.
        if ((dirtyFlags & 0x800000L) != 0) {

            // No before, on or after callbacks are passed, only the inverse listener, so text
            // changes in account and etPassword reach the onChange methods above.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.account, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, accountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xc02000L) != 0) {

            this.etPassword.setHint(viewModelLoginSmsCodeHintGet);
        }
        // The input type from loginEditTextInputType is applied only when the SDK level reported
        // at runtime is at least 3.
        if ((dirtyFlags & 0xc00040L) != 0) {
            // api target 3
            if(getBuildSdkInt() >= 3) {

                this.etPassword.setInputType(viewModelLoginEditTextInputTypeGet);
            }
        }
        if ((dirtyFlags & 0xc10000L) != 0) {

            TextViewBindingAdapter.setText(this.etPassword, viewModelPasswordGet);
        }
        if ((dirtyFlags & 0xc80000L) != 0) {

            this.forgetPassword.setVisibility(viewModelForgetPasswordVisibleGet);
        }
        // The commands and the toolbar view model share the 0xc00000 mask, so they are rebound
        // together only when the view model is replaced or invalidateAll runs.
        if ((dirtyFlags & 0xc00000L) != 0) {

            ViewAdapter.onClickCommand(this.forgetPassword, viewModelOnForgetPasswordClickCommand, false);
            // Hands toolbarViewModel, which may be null, to the included binding; that binding's
            // own pass runs in executeBindingsOn at the end.
            this.include.setToolbarViewModel(viewModelToolbarViewModel);
            ViewAdapter.onClickCommand(this.mboundView11, viewModelOnEyeClickCommand, false);
            ViewAdapter.onClickCommand(this.mboundView13, viewModelLoginOnClickCommand, false);
            ViewAdapter.onClickCommand(this.mboundView15, viewModelNagetiveBindOnClickCommand, false);
            ViewAdapter.onClickCommand(this.mboundView16, viewModelLoginTypeChangeClickCommand, false);
            ViewAdapter.onClickCommand(this.smsBtn, viewModelOnSmsCodeGetClickCommand, false);
        }
        if ((dirtyFlags & 0xc00001L) != 0) {

            this.mboundView11.setVisibility(viewModelEyeVisbleGet);
        }
        if ((dirtyFlags & 0xc00080L) != 0) {

            // Loads the image of mboundView11 from the eyeSrc string, with the remaining arguments
            // left at 0 or null.
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView11, viewModelEyeSrcGet, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        }
        if ((dirtyFlags & 0xc00100L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView13, viewModelLoginBtnTextGet);
        }
        if ((dirtyFlags & 0xc00800L) != 0) {

            this.mboundView14.setVisibility(viewModelNagetiveBindVisibleGet);
        }
        if ((dirtyFlags & 0xc00002L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView15, viewModelNagetiveBtnTextGet);
        }
        if ((dirtyFlags & 0xc20000L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView16, viewModelLoginTypeTextGet);
        }
        // mboundView16 gets its text and its visibility from two separate bits, so either one can
        // update without the other.
        if ((dirtyFlags & 0xc00200L) != 0) {

            this.mboundView16.setVisibility(viewModelLoginTypeBtnVisibleGet);
        }
        if ((dirtyFlags & 0xc01000L) != 0) {

            this.mboundView2.setVisibility(viewModelTopImageVisibleGet);
        }
        // Both containers are switched from the same comparison, so after this pass exactly one of
        // mboundView3 and mboundView5 is VISIBLE and the other is GONE.
        if ((dirtyFlags & 0xe00000L) != 0) {

            this.mboundView3.setVisibility(viewModelType6ViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(viewModelType6ViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc00400L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, viewModelAutoLoginPhoneGet);
        }
        if ((dirtyFlags & 0xc00004L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView6, viewModelAccountHintGet);
        }
        if ((dirtyFlags & 0xc00020L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView9, viewModelPasswordHintGet);
        }
        if ((dirtyFlags & 0xc00008L) != 0) {

            this.rule.setVisibility(viewModelBottomHintVisibleGet);
        }
        // smsBtn's enabled state and its visibility, set below, come from separate fields with
        // separate bits.
        if ((dirtyFlags & 0xc08000L) != 0) {

            this.smsBtn.setEnabled(viewModelSmsCodeBtnEnableGet);
        }
        if ((dirtyFlags & 0xd00000L) != 0) {

            this.smsBtn.setVisibility(viewModelSmsCodeBtnVisibleGet);
        }
        // Runs the toolbar binding's pending work at the end of every pass, so a toolbar view
        // model handed over above takes effect in the same pass.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.eyeVisble.get()
        flag 1 (0x2L): viewModel.nagetiveBtnText.get()
        flag 2 (0x4L): viewModel.accountHint.get()
        flag 3 (0x8L): viewModel.bottomHintVisible.get()
        flag 4 (0x10L): viewModel.phone.get()
        flag 5 (0x20L): viewModel.passwordHint.get()
        flag 6 (0x40L): viewModel.loginEditTextInputType.get()
        flag 7 (0x80L): viewModel.eyeSrc.get()
        flag 8 (0x100L): viewModel.loginBtnText.get()
        flag 9 (0x200L): viewModel.loginTypeBtnVisible.get()
        flag 10 (0x400L): viewModel.autoLoginPhone.get()
        flag 11 (0x800L): viewModel.nagetiveBindVisible.get()
        flag 12 (0x1000L): viewModel.topImageVisible.get()
        flag 13 (0x2000L): viewModel.loginSmsCodeHint.get()
        flag 14 (0x4000L): viewModel.loginEditHint.get()
        flag 15 (0x8000L): viewModel.smsCodeBtnEnable.get()
        flag 16 (0x10000L): viewModel.password.get()
        flag 17 (0x20000L): viewModel.loginTypeText.get()
        flag 18 (0x40000L): include
        flag 19 (0x80000L): viewModel.forgetPasswordVisible.get()
        flag 20 (0x100000L): viewModel.smsCodeBtnVisible.get()
        flag 21 (0x200000L): viewModel.type.get()
        flag 22 (0x400000L): viewModel
        flag 23 (0x800000L): invalidateAll
        flag 24 (0x1000000L): viewModel.type.get() != 6
        flag 25 (0x2000000L): viewModel.type.get() == 6
        flag 26 (0x4000000L): viewModel.type.get() != 6
        flag 27 (0x8000000L): viewModel.type.get() == 6
    flag mapping end*/
}
