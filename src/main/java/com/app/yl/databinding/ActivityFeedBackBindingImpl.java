/*
 * Generated-style binding of activity_feed_back.xml (the data-binding compiler is not run here):
 * the feedback screen: the toolbar (its right text sends), the type tags (area, found by id), the
 * content input (index 3: the viewModel's watcher reads it, content writes it back) with its
 * length (4) and the contact input (5, two-way). Each view is set only when its own field or the
 * viewModel changed, so a keystroke that updates the length leaves the content input alone.
 */
package com.app.yl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.yl.R;

/**
 * Binds the feedback screen's views to a FeedBackViewModel. setViewModel, or a change in one of
 * the model's three observable fields, sets a dirty bit, and requestRebind schedules
 * executeBindings. That pass then pushes to the views only the parts whose bits are set. Content
 * and length flow one way into the views, while the contact input also writes what the user types
 * back through its own text watcher. The included toolbar binding is invalidated, given its model
 * and executed along with this one, so both stay in step.
 */
public class ActivityFeedBackBindingImpl extends ActivityFeedBackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

  static {
    // Six binding slots in all: the root (slot 0) includes layout_toolbar, and that include's
    // binding lands in slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, new String[] {"layout_toolbar"}, new int[] {1}, new int[] {com.app.yl.R.layout.layout_toolbar});
    sViewsWithIds = new SparseIntArray();
    // The flow layout has an id but no binding tag, so it is found by id and placed in slot 2.
    sViewsWithIds.put(R.id.area, 2);
  }

  /**
   * flag 0 (0x1L): viewModel.content, flag 1 (0x2L): viewModel.textLength, flag 2 (0x4L):
   * viewModel.contact, flag 3 (0x8L): viewModel; invalidateAll sets all four.
   */
  private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.EditText mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.EditText mboundView5;

    public ActivityFeedBackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityFeedBackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 is content, 1 is textLength and 2 is contact, matching the
        // three low flag bits.
        super(bindingComponent, root, 3
            , (com.zhy.view.flowlayout.TagFlowLayout) bindings[2]
            , (com.app.yl.databinding.LayoutToolbarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.EditText) bindings[5];
        this.mboundView5.setTag(null);
        // two-way: what the user types goes back into viewModel.contact
        this.mboundView5.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Skips the write when the model already holds the typed text, so text that
                // executeBindings puts into this input is not sent straight back to contact.
                if (mViewModel != null && mViewModel.contact != null && !s.toString().equals(mViewModel.contact.get())) {
                    mViewModel.contact.set(s.toString());
                }
            }
        });
        setRootTag(root);
        // Marks every flag so the first pass fills all views, even before a viewModel is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0xfL;
        }
        // The included toolbar keeps its own dirty flags, so it has to be invalidated separately.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending work for this screen too.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is BR.viewModel; any other id returns false, so the caller knows the variable was not
        // taken.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.feedback.FeedBackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.feedback.FeedBackViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only flag 3 is set, yet it reaches every block in executeBindings, because each mask
            // there (0x9, 0x8, 0xa, 0xc) contains 0x8.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each watched field (slots 0..2) marks only its own flag (0x1, 0x2, 0x4).
        if (localFieldId >= 0 && localFieldId < 3 && fieldId == com.app.yl.BR._all) {
            synchronized(this) {
                // Example: a change of textLength reports slot 1, so 1L << 1 = 0x2 is set; of the
                // masks in executeBindings only 0xa matches, so the length text is the only view
                // touched.
                mDirtyFlags |= 1L << localFieldId;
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
            // Flags are read and cleared under the lock, so a change that arrives during the pass
            // sets fresh bits and leads to another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.app.yl.ui.feedback.FeedBackViewModel viewModel = mViewModel;
        // With nothing dirty, the method returns before touching any view or the included toolbar.
        if (dirtyFlags == 0) {
            return;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.ObservableField viewModelContent = viewModel != null ? viewModel.content : null;
            // updateRegistration points slot 0 at the current model's field, so a replaced
            // viewModel's content no longer marks this binding dirty.
            updateRegistration(0, viewModelContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelContent != null ? (CharSequence) viewModelContent.get() : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            android.text.TextWatcher feedBackTextWatchWatcher = viewModel != null ? viewModel.feedBackTextWatch : null;
            // trackListener stores the new watcher under the textWatcher tag and returns the one
            // stored before, so a replaced viewModel's watcher is removed instead of piling up on
            // the input.
            android.text.TextWatcher feedBackTextWatchOld = androidx.databinding.adapters.ListenerUtil.trackListener(this.mboundView3, feedBackTextWatchWatcher, androidx.databinding.library.baseAdapters.R.id.textWatcher);
            if (feedBackTextWatchOld != null) {
                this.mboundView3.removeTextChangedListener(feedBackTextWatchOld);
            }
            if (feedBackTextWatchWatcher != null) {
                this.mboundView3.addTextChangedListener(feedBackTextWatchWatcher);
            }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.ObservableField viewModelTextLength = viewModel != null ? viewModel.textLength : null;
            updateRegistration(1, viewModelTextLength);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelTextLength != null ? (CharSequence) viewModelTextLength.get() : null);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.ObservableField viewModelContact = viewModel != null ? viewModel.contact : null;
            updateRegistration(2, viewModelContact);
            // Text already equal to contact is not set again, so the cursor keeps its place and
            // the two-way watcher is not triggered for nothing.
            if (viewModelContact != null && !String.valueOf(viewModelContact.get()).equals(this.mboundView5.getText().toString())) {
                this.mboundView5.setText((CharSequence) viewModelContact.get());
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The toolbar's model comes from the viewModel, so it is passed on only when flag 3 is
            // set.
            include.setToolbarViewModel(viewModel != null ? viewModel.toolbarViewModel : null);
        }
        // Runs the included toolbar's pending bindings after this layout's own.
        executeBindingsOn(include);
    }
}
