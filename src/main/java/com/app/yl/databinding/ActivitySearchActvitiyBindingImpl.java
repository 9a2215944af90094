/*
 * Keeps the search screen in step with SearchViewModel through a bit mask of pending changes.
 * Setting the view model, a change in its searchLayoutVisible or searchText observables, or
 * invalidateAll each set a bit and request a rebind. executeBindings then reads the mask once and
 * refreshes only the views tied to the set bits. Typing runs the reverse path: the inverse
 * listener copies the text into searchText, whose change marks the text bit again. The mask is
 * read and written under the binding's lock so that a change landing during a pass is not lost.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.yl.R;

public class ActivitySearchActvitiyBindingImpl extends ActivitySearchActvitiyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 6, 7 and 8 are views with ids but no binding expression; mapBindings finds the other
   * slots by the tags on their views.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.iv_back, 6);
    sViewsWithIds.put(R.id.flowly, 7);
    sViewsWithIds.put(R.id.container, 8);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  @NonNull
  private final android.widget.LinearLayout mboundView1;

  @NonNull
  private final android.widget.LinearLayout mboundView3;

  @NonNull
  private final android.widget.ImageView mboundView4;

  //edittext @={viewModel.searchText}
  private InverseBindingListener searchTextViewandroidTextAttrChanged = new InverseBindingListener() {
    // Fires on each text edit and copies the edit text's content into viewModel.searchText;
    // nothing happens when the view model or its field is null. Writing the field fires that
    // field's own change callback, so the text bit is set and the next pass writes the same string
    // back, which TextViewBindingAdapter.setText skips because the contents already match.
    @Override
    public void onChange() {
      // Inverse of viewModel.searchText.get()
      //         is viewModel.searchText.set((java.lang.String) callbackArg_0)
      java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(searchTextView);
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      com.app.yl.ui.search.SearchViewModel viewModel = mViewModel;
      // viewModel.searchText != null
      boolean viewModelSearchTextJavaLangObjectNull = false;
      // viewModel.searchText
      ObservableField<java.lang.String> viewModelSearchText = null;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelSearchText = viewModel.searchText;

        viewModelSearchTextJavaLangObjectNull = (viewModelSearchText) != (null);
        if (viewModelSearchTextJavaLangObjectNull) {




          viewModelSearchText.set(callbackArg_0);
        }
      }
    }
  };

  public ActivitySearchActvitiyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the root once and fills a 9-slot array, one slot per view this binding
    // tracks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivitySearchActvitiyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the number of observables this binding can listen to: slot 0 for
    // searchLayoutVisible and slot 1 for searchText, matching the cases in onFieldChange.
    super(bindingComponent, root, 2
        , (android.widget.FrameLayout) bindings[8]
        , (com.zhy.view.flowlayout.TagFlowLayout) bindings[7]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.FrameLayout) bindings[5]
        , (com.app.yl.view.LastInputEditText) bindings[2]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // These tags only served to locate the views during mapBindings, so they are cleared once the
    // views are captured.
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView3 = (android.widget.LinearLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.ImageView) bindings[4];
    this.mboundView4.setTag(null);
    this.searchLayout.setTag(null);
    this.searchTextView.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass fills every view and hooks up the inverse listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: every test in executeBindings includes 0x10, so once it is set
        // the other bits add nothing.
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
    // Any id other than 2 or 7 returns false, which tells the caller that the variable does not
    // belong to this layout.
    if (2 == variableId) {
      setAdapter((me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter) variable);
    }
    else if (7 == variableId) {
      setViewModel((com.app.yl.ui.search.SearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAdapter(@Nullable me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter Adapter) {
    // Stores the adapter only; no bit is set and no rebind is requested, since executeBindings
    // never reads it.
    this.mAdapter = Adapter;
  }
  @Override
  public void setViewModel(@Nullable com.app.yl.ui.search.SearchViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Bit 0x8 marks a new view model reference, which reruns every binding derived from it.
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot that was passed to updateRegistration in executeBindings; returning
    // true asks for a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSearchLayoutVisible((ObservableInt) object, fieldId);
      case 1 :
        return onChangeViewModelSearchText((ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelSearchLayoutVisible(ObservableInt ViewModelSearchLayoutVisible, int fieldId) {
    // fieldId 0 means the whole observable changed, which is what a set call reports; any other id
    // is ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelSearchText(ObservableField<java.lang.String> ViewModelSearchText, int fieldId) {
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
    // The mask is copied and cleared under the lock, so a change that arrives during this pass
    // sets a fresh bit and schedules another pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Defaults used when the view model or a field is null: visibility stays 0 (View.VISIBLE) and
    // the text stays null.
    int viewModelSearchLayoutVisibleGet = 0;
    boolean viewModelSearchLayoutVisibleJavaLangObjectNull = false;
    me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnDeleteClickCommand = null;
    ObservableInt viewModelSearchLayoutVisible = null;
    android.text.TextWatcher viewModelTextWatcher = null;
    java.lang.String viewModelSearchTextGet = null;
    me.goldze.mvvmhabit.binding.command.BindingCommand viewModelSearchClick = null;
    com.app.yl.ui.search.SearchViewModel viewModel = mViewModel;
    me.goldze.mvvmhabit.binding.command.BindingCommand viewModelCancelClickCommand = null;
    boolean viewModelJavaLangObjectNull = false;
    ObservableField<java.lang.String> viewModelSearchText = null;

    // 0x1b is the union of the three masks below, so all reads are skipped when no relevant bit is
    // set.
    if ((dirtyFlags & 0x1bL) != 0) {


        // 0x18 means a new view model or a full refresh; these four members are plain fields, not
        // observables, so they are read again only in those cases.
        if ((dirtyFlags & 0x18L) != 0) {

                if (viewModel != null) {
                    // read viewModel.textWatcher
                    viewModelTextWatcher = viewModel.textWatcher;
                    // read viewModel.onDeleteClickCommand
                    viewModelOnDeleteClickCommand = viewModel.onDeleteClickCommand;
                    // read viewModel.searchClick
                    viewModelSearchClick = viewModel.searchClick;
                    // read viewModel.cancelClickCommand
                    viewModelCancelClickCommand = viewModel.cancelClickCommand;
                }
        }
        // 0x19 adds the searchLayoutVisible bit. For example, searchLayoutVisible.set(View.GONE)
        // leaves a mask of 0x1, which passes this test but not 0x18 or 0x1a, so only the
        // visibility is rewritten.
        if ((dirtyFlags & 0x19L) != 0) {


                // read viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // read viewModel.searchLayoutVisible
                    viewModelSearchLayoutVisible = viewModel.searchLayoutVisible;
                }

                // Moves the slot 0 listener to the current observable and drops the old one, so a
                // replaced or null field stops causing rebinds.
                updateRegistration(0, viewModelSearchLayoutVisible);


                if (viewModelSearchLayoutVisible != null) {
                    // read viewModel.searchLayoutVisible.get()
                    viewModelSearchLayoutVisibleGet = viewModelSearchLayoutVisible.get();
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {



                // read viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // read viewModel.searchText
                    viewModelSearchText = viewModel.searchText;
                }

                // The same as slot 0, but for searchText in slot 1.
                updateRegistration(1, viewModelSearchText);


                if (viewModelSearchText != null) {
                    // read viewModel.searchText.get()
                    viewModelSearchTextGet = viewModelSearchText.get();
                }
        }
    }
    if ((dirtyFlags & 0x18L) != 0) {

        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView1, viewModelCancelClickCommand, false);
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView3, viewModelSearchClick, false);
        me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView4, viewModelOnDeleteClickCommand, false);
        // The watcher is attached in the same 0x18 pass as the click commands, so it follows the
        // view model reference and not searchText.
        this.searchTextView.addTextChangedListener(viewModelTextWatcher);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        this.searchLayout.setVisibility(viewModelSearchLayoutVisibleGet);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        TextViewBindingAdapter.setText(this.searchTextView, viewModelSearchTextGet);
    }
    if ((dirtyFlags & 0x10L) != 0) {

        // Only the full-refresh bit reaches here, so the inverse listener is installed on the
        // first pass and after invalidateAll. setTextWatcher also swaps out the watcher it
        // installed before.
        TextViewBindingAdapter.setTextWatcher(this.searchTextView, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, searchTextViewandroidTextAttrChanged);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
