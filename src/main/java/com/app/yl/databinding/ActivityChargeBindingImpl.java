/*
 * Implements the charge screen binding by keeping a bit set of dirty flags and pushing only the
 * affected values into the views. Setters and observable callbacks OR bits into mDirtyFlags under
 * the object lock and request a rebind. executeBindings later snapshots and clears the flags,
 * reads the view model's fields and re-registers listeners on its observables. It then writes the
 * text, the image, the click command and two RecyclerView adapters. The included toolbar binding
 * shares invalidation, pending checks and the lifecycle owner with this one, and it is executed
 * last in each pass.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.yl.R;

public class ActivityChargeBindingImpl extends ActivityChargeBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Nine binding slots: indices 0 to 7 are this layout's own views, and slot 8 receives the
    // toolbar binding included inside the view at index 1.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(1, 
            new String[] {"layout_toolbar"},
            new int[] {8},
            new int[] {R.layout.layout_toolbar});
    // With sViewsWithIds null, mapBindings looks up no extra views by id alone.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.ScrollView mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView1;
  @NonNull
  private final com.app.yl.view.RoundImageView mboundView2;
  @NonNull
  private final android.widget.TextView mboundView3;
  @NonNull
  private final android.widget.TextView mboundView4;
  @NonNull
  private final androidx.recyclerview.widget.RecyclerView mboundView5;
  @NonNull
  private final androidx.recyclerview.widget.RecyclerView mboundView6;
  @NonNull
  private final android.widget.Button mboundView7;

  public ActivityChargeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root's tagged views and fills a nine-element array in slot order,
    // which the private constructor below unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityChargeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Seven local observable slots, matching cases 0 to 6 in onFieldChange and the indices passed
    // to updateRegistration.
    super(bindingComponent, root, 7
        , (com.app.yl.databinding.LayoutToolbarBinding) bindings[8]
        );
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    // Each setTag(null) clears the tag used for mapping, so only the root keeps a tag, the one set
    // by setRootTag.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (com.app.yl.view.RoundImageView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (androidx.recyclerview.widget.RecyclerView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (androidx.recyclerview.widget.RecyclerView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (android.widget.Button) bindings[7];
    this.mboundView7.setTag(null);
    setRootTag(root);
    // Sets the all flag so the first executeBindings pass writes every view, including the
    // one-time layout managers.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // This is an assignment, not an OR. Flag 10 alone is enough because every mask tested
            // in executeBindings includes 0x400, so any pending partial bits are covered by it.
            mDirtyFlags = 0x400L;
        }
    // The toolbar binding is invalidated as well, so its next execution rewrites all of its views
    // too.
    include.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
          // Work is pending if any bit is set here or if the toolbar binding still has work;
          // either side alone is enough.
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
    // Dispatches by variable id, and each id matches the one its setter passes to
    // notifyPropertyChanged: 3 for adapter2, 2 for adapter and 7 for the view model. Unknown ids
    // return false and leave state untouched, and a value of the wrong class fails the cast.
    if (3 == variableId) {
      setAdapter2((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.charge.ItemChargeHintViewModel>) variable);
    }
    else if (2 == variableId) {
      setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.charge.ItemChargeViewModel>) variable);
    }
    else if (7 == variableId) {
      setViewModel((com.app.yl.ui.charge.ChargeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAdapter2(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.charge.ItemChargeHintViewModel> Adapter2) {
    // Example: setAdapter2 raises 0x80, which only mask 0x681 contains. The next pass therefore
    // rebinds just the hint list on mboundView6 and leaves the other views alone.
    this.mAdapter2 = Adapter2;
    synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
    notifyPropertyChanged(3);
    super.requestRebind();
  }
  @Override
  public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.charge.ItemChargeViewModel> Adapter) {
    // Bit 0x100 appears only in mask 0x740, so this re-attaches just the charge item list on
    // mboundView5.
    this.mAdapter = Adapter;
    synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable com.app.yl.ui.charge.ChargeViewModel ViewModel) {
    // Bit 0x200 is in every view-model mask (0x600, 0x681, 0x740, 0x602, 0x604, 0x608, 0x610). A
    // new view model therefore re-reads all its fields and re-registers every observable, and a
    // null one clears them all to null.
    this.mViewModel = ViewModel;
    synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the toolbar binding uses the same lifecycle owner as this one.
    include.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration: 0 hint list, 1 name, 2 packageName, 3
    // chargeBtnText, 4 head_url, 6 charge list, and slot 5 the toolbar binding. Returning true
    // means a rebind is needed.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelObservableList2((androidx.databinding.ObservableList<com.app.yl.ui.charge.ItemChargeHintViewModel>) object, fieldId);
      case 1 :
        return onChangeViewModelName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeViewModelPackageName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 3 :
        return onChangeViewModelChargeBtnText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeViewModelHeadUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 5 :
        return onChangeInclude((com.app.yl.databinding.LayoutToolbarBinding) object, fieldId);
      case 6 :
        return onChangeViewModelObservableList((androidx.databinding.ObservableList<com.app.yl.ui.charge.ItemChargeViewModel>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelObservableList2(androidx.databinding.ObservableList<com.app.yl.ui.charge.ItemChargeHintViewModel> ViewModelObservableList2, int fieldId) {
    // Only a change reported with field id 0 sets the bit; any other id returns false and
    // schedules nothing. Each handler below follows the same rule with its own bit.
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelName(androidx.databinding.ObservableField<java.lang.String> ViewModelName, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
          }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelPackageName(androidx.databinding.ObservableField<java.lang.String> ViewModelPackageName, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x4L;
          }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelChargeBtnText(androidx.databinding.ObservableField<java.lang.String> ViewModelChargeBtnText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x8L;
          }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelHeadUrl(androidx.databinding.ObservableField<java.lang.String> ViewModelHeadUrl, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x10L;
          }
      return true;
    }
    return false;
  }
  private boolean onChangeInclude(com.app.yl.databinding.LayoutToolbarBinding Include, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              mDirtyFlags |= 0x20L;
          }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelObservableList(androidx.databinding.ObservableList<com.app.yl.ui.charge.ItemChargeViewModel> ViewModelObservableList, int fieldId) {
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
    // Flags are copied and cleared inside the lock, so a change that arrives while views are being
    // written sets fresh bits for another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Fields are read once into locals so the whole pass works from one consistent set of values.
    me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.charge.ItemChargeHintViewModel> adapter2 = mAdapter2;
    me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter<com.app.yl.ui.charge.ItemChargeViewModel> adapter = mAdapter;
    com.app.yl.ui.charge.ChargeViewModel viewModel = mViewModel;
    androidx.databinding.ObservableList viewModelObservableList2 = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelChargeBtnText = null;
    me.goldze.mvvmhabit.binding.command.BindingCommand viewModelChargeOnClickCommand = null;
    com.app.yl.ui.base.viewmodel.ToolbarViewModel viewModelToolbarViewModel = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelHeadUrl = null;
    java.lang.String viewModelNameGet = null;
    me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding2 = null;
    java.lang.String viewModelChargeBtnTextGet = null;
    androidx.databinding.ObservableList viewModelObservableList = null;
    me.tatarka.bindingcollectionadapter2.ItemBinding viewModelItemBinding = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelPackageName = null;
    java.lang.String viewModelPackageNameGet = null;
    java.lang.String viewModelHeadUrlGet = null;
    androidx.databinding.ObservableField<java.lang.String> viewModelName = null;

    // 0x7df is every bit except the toolbar bit 0x20, so if only that bit is set, no view-model
    // field is read.
    if ((dirtyFlags & 0x7dfL) != 0) {


      // Each block reads a field only when its own bit, the view-model bit or the all bit is set.
      // With a null view model, every local stays null.
      if ((dirtyFlags & 0x600L) != 0) {

        if (viewModel != null) {
          // read viewModel.chargeOnClickCommand
          viewModelChargeOnClickCommand = viewModel.chargeOnClickCommand;
          // read viewModel.toolbarViewModel
          viewModelToolbarViewModel = viewModel.toolbarViewModel;
        }
      }
      if ((dirtyFlags & 0x681L) != 0) {

        if (viewModel != null) {
          // read viewModel.observableList2
          viewModelObservableList2 = viewModel.observableList2;
          // read viewModel.itemBinding2
          viewModelItemBinding2 = viewModel.itemBinding2;
        }
        // updateRegistration moves the listener in slot 0 to the current list and drops the old
        // one; with null it only unregisters. Later changes to the list come back through
        // onFieldChange case 0.
        updateRegistration(0, viewModelObservableList2);
      }
      if ((dirtyFlags & 0x740L) != 0) {

        if (viewModel != null) {
          // read viewModel.itemBinding
          viewModelItemBinding = viewModel.itemBinding;
          // read viewModel.observableList
          viewModelObservableList = viewModel.observableList;
        }
        updateRegistration(6, viewModelObservableList);
      }
      // Example: the name field reports a change and onChangeViewModelName sets 0x2. Since 0x2 &
      // 0x602 is nonzero, only this block and the matching setText on mboundView3 run.
      if ((dirtyFlags & 0x602L) != 0) {

        if (viewModel != null) {
          // read viewModel.name
          viewModelName = viewModel.name;
        }
        updateRegistration(1, viewModelName);

        // A null field leaves the string null, so the TextView gets null text rather than keeping
        // its old value.
        if (viewModelName != null) {
          // read viewModel.name.get()
          viewModelNameGet = viewModelName.get();
        }
      }
      if ((dirtyFlags & 0x604L) != 0) {

        if (viewModel != null) {
          // read viewModel.packageName
          viewModelPackageName = viewModel.packageName;
        }
        updateRegistration(2, viewModelPackageName);

        if (viewModelPackageName != null) {
          // read viewModel.packageName.get()
          viewModelPackageNameGet = viewModelPackageName.get();
        }
      }
      if ((dirtyFlags & 0x608L) != 0) {

        if (viewModel != null) {
          // read viewModel.chargeBtnText
          viewModelChargeBtnText = viewModel.chargeBtnText;
        }
        updateRegistration(3, viewModelChargeBtnText);

        if (viewModelChargeBtnText != null) {
          // read viewModel.chargeBtnText.get()
          viewModelChargeBtnTextGet = viewModelChargeBtnText.get();
        }
      }
      if ((dirtyFlags & 0x610L) != 0) {

        if (viewModel != null) {
          // read viewModel.head_url
          viewModelHeadUrl = viewModel.head_url;
        }
        updateRegistration(4, viewModelHeadUrl);

        if (viewModelHeadUrl != null) {
          // read viewModel.head_url.get()
          viewModelHeadUrlGet = viewModelHeadUrl.get();
        }
      }
    }
    if ((dirtyFlags & 0x600L) != 0) {

      // The toolbar view model and the button command change only with the view model itself,
      // under mask 0x600.
      this.include.setToolbarViewModel(viewModelToolbarViewModel);
      me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView7, viewModelChargeOnClickCommand, false);
    }
    if ((dirtyFlags & 0x610L) != 0) {

      // Loads the head image URL into mboundView2, with R.mipmap.default_user_icon as the third
      // argument and null for the rest.
      me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView2, viewModelHeadUrlGet, R.mipmap.default_user_icon, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
    }
    if ((dirtyFlags & 0x602L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelNameGet);
    }
    if ((dirtyFlags & 0x604L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelPackageNameGet);
    }
    if ((dirtyFlags & 0x400L) != 0) {

      // The layout managers depend on no variable, so they are set only on a full invalidation.
      // mboundView5 scrolls horizontally and is not reversed, and mboundView6 is a grid with two
      // spans.
      this.mboundView5.setLayoutManager(me.tatarka.bindingcollectionadapter2.LayoutManagers.linear(android.widget.LinearLayout.HORIZONTAL, false).create(this.mboundView5));
      me.goldze.mvvmhabit.binding.viewadapter.recyclerview.ViewAdapter.setLineManager(this.mboundView5, me.goldze.mvvmhabit.binding.viewadapter.recyclerview.LineManagers.vertical(8));
      this.mboundView6.setLayoutManager(me.tatarka.bindingcollectionadapter2.LayoutManagers.grid(2).create(this.mboundView6));
    }
    if ((dirtyFlags & 0x740L) != 0) {

      // Passes the view model's item binding and list together with the caller's adapter, which
      // may be null.
      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView5, viewModelItemBinding, viewModelObservableList, adapter, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, null);
    }
    if ((dirtyFlags & 0x681L) != 0) {

      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.mboundView6, viewModelItemBinding2, viewModelObservableList2, adapter2, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ItemIds)null, (me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter.ViewHolderFactory)null, null);
    }
    if ((dirtyFlags & 0x608L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelChargeBtnTextGet);
    }
    // Runs the toolbar binding's pending work after its view model was set earlier in the same
    // pass.
    executeBindingsOn(include);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.observableList2
      flag 1 (0x2L): viewModel.name
      flag 2 (0x4L): viewModel.packageName
      flag 3 (0x8L): viewModel.chargeBtnText
      flag 4 (0x10L): viewModel.head_url
      flag 5 (0x20L): include
      flag 6 (0x40L): viewModel.observableList
      flag 7 (0x80L): adapter2
      flag 8 (0x100L): adapter
      flag 9 (0x200L): viewModel
      flag 10 (0x400L): all (set by invalidateAll)
    flag mapping end*/
}
