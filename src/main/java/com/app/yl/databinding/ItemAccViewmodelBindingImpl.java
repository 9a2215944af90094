/*
 * Binds one list-item view, rooted at an ASwipeLayout, to an ItemAccViewModel held in mViewModel,
 * so that texts, images, visibility, a background, a tag list and click commands all follow the
 * view model's observable fields. Setting the view model, or a change in any of the 18 observed
 * fields, sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits under the lock and updates only the views whose inputs are dirty. Bits 0 to 17 stand
 * for the observed fields by local id, bit 18 for a new view model and bit 19 for a full
 * invalidation; higher bits appear only in the pass's local copy, to record which side of a
 * conditional was taken. The constructor's invalidateAll is what makes the first pass fill every
 * view.
 */
package com.app.yl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.yl.R;

/**
 * Beside the views the base binding stores, this class keeps its own references to the bound views
 * that have no base field, each named mboundView plus its index in the bindings array.
 */
public class ItemAccViewmodelBindingImpl extends ItemAccViewmodelBinding  {

    /**
     * Null means the layout has no included layouts, so mapBindings creates no nested bindings for
     * this item.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 16 to 19 of the bindings array; these views carry an id but no bound
     * expression, while slots 0 to 15 are found through their binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_content, 16);
        sViewsWithIds.put(R.id.imagContainer, 17);
        sViewsWithIds.put(R.id.right_menu_content, 18);
        sViewsWithIds.put(R.id.tv_text, 19);
    }
    // views
    @NonNull
    private final wellijohn.org.swipevg.ASwipeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final com.app.yl.view.MarqueeTextView mboundView14;
    @NonNull
    private final android.widget.FrameLayout mboundView15;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView8;

    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x80000
     * before any pass runs; every read and write is made under synchronized(this), so field
     * callbacks, setViewModel and executeBindings agree on the pending bits.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root's view tree once and returns an array of 20 views, indexed
     * exactly as the private constructor casts them.
     */
    public ItemAccViewmodelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * The casts must match the indexes mapBindings used: a view of another class at any index
     * makes the cast throw ClassCastException while the item is being created.
     */
    private ItemAccViewmodelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 18 is the number of observable slots (local ids 0 to 17) the base class keeps for
        // updateRegistration; the views after it are the ones stored in base-class fields.
        super(bindingComponent, root, 18
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (com.zhy.view.flowlayout.TagFlowLayout) bindings[12]
            , (com.app.yl.view.MarqueeTextView) bindings[1]
            , (android.widget.TextView) bindings[19]
            );
        // The tags only served mapBindings to find each bound view; clearing them leaves every
        // view tag free for other use once the binding exists.
        this.btnContainer.setTag(null);
        this.image.setTag(null);
        this.lineContainer.setTag(null);
        this.mboundView0 = (wellijohn.org.swipevg.ASwipeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (com.app.yl.view.MarqueeTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.FrameLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.status.setTag(null);
        this.tagFlowLayout.setTag(null);
        this.title.setTag(null);
        // setRootTag ties the root view to this binding object, so the binding can later be found
        // from the view.
        setRootTag(root);
        // Needed once here: without it no dirty bit would be set and the views would keep their
        // layout defaults until some field changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, because bit 19 lies in the mask of every
                // group in executeBindings, so any other pending bit would be reevaluated anyway.
                mDirtyFlags = 0x80000L;
        }
        // requestRebind only schedules executeBindings; several changes made before it runs are
        // merged into one pass through the accumulated bits.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including the 0x80000 left by the constructor; the flags only drop
            // back to 0 at the start of executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the variable id used for viewModel here and in notifyPropertyChanged(7); any other
        // id returns false so the caller learns the variable is not part of this layout, while a
        // non-null object of another type makes the cast throw.
        if (7 == variableId) {
            setViewModel((com.app.yl.ui.home.fragment.acc.ItemAccViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.yl.ui.home.fragment.acc.ItemAccViewModel ViewModel) {
        // Only the flag bit is set under the lock; listeners on the old view model's observables
        // stay until the next executeBindings calls updateRegistration with the new ones, which
        // moves each slot over.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 18 is in every group mask, so the next pass rereads every observable and command
            // from the new view model; with null, texts become null, booleans false and ints 0.
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings, and
        // this switch must use the same numbers; for example name is registered as 14, lands in
        // onChangeViewModelName and sets bit 0x4000, which is 1 << 14. An unknown slot returns
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStatusStr((androidx.databinding.ObservableField<android.text.SpannableString>) object, fieldId);
            case 1 :
                return onChangeViewModelIsBlueTag((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelNoticeLayoutVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelNoticeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelRightAccBtn((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelFree((androidx.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelIsTagIndicatorVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelGoneRightAccBtn((androidx.databinding.ObservableBoolean) object, fieldId);
            case 8 :
                return onChangeViewModelUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelDeleteAble((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeViewModelRecoverImg((androidx.databinding.ObservableField) object, fieldId);
            case 11 :
                return onChangeViewModelRightAccBtnUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeViewModelStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeViewModelTagLayoutItemDatas((androidx.databinding.ObservableField<java.util.List<com.app.yl.entity.response.LabelInfoDTO>>) object, fieldId);
            case 14 :
                return onChangeViewModelName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeViewModelIsShowMore((androidx.databinding.ObservableInt) object, fieldId);
            case 16 :
                return onChangeViewModelAccBackGroundBg((androidx.databinding.ObservableInt) object, fieldId);
            case 17 :
                return onChangeViewModelIsTagVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Every handler below follows one rule: on field id 0, which an ObservableField or observable
     * primitive reports when its whole value is set, it sets bit 1 << localFieldId and returns
     * true so the base class requests a rebind; any other field id returns false and changes
     * nothing.
     */
    private boolean onChangeViewModelStatusStr(androidx.databinding.ObservableField<android.text.SpannableString> ViewModelStatusStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBlueTag(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsBlueTag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoticeLayoutVisible(androidx.databinding.ObservableBoolean ViewModelNoticeLayoutVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNoticeText(androidx.databinding.ObservableField<java.lang.String> ViewModelNoticeText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRightAccBtn(androidx.databinding.ObservableField<java.lang.String> ViewModelRightAccBtn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFree(androidx.databinding.ObservableInt ViewModelFree, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsTagIndicatorVisible(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsTagIndicatorVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 appears only in the mask 0xc1080, so a change here reruns the status comparisons
     * for mboundView4 but leaves the btnContainer visibility alone, since that uses 0xc1000.
     */
    private boolean onChangeViewModelGoneRightAccBtn(androidx.databinding.ObservableBoolean ViewModelGoneRightAccBtn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUrl(androidx.databinding.ObservableField<java.lang.String> ViewModelUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDeleteAble(androidx.databinding.ObservableBoolean ViewModelDeleteAble, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * The field is raw, with no element type; executeBindings later casts its value to String, so
     * it must hold a String or null.
     */
    private boolean onChangeViewModelRecoverImg(androidx.databinding.ObservableField ViewModelRecoverImg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRightAccBtnUrl(androidx.databinding.ObservableField<java.lang.String> ViewModelRightAccBtnUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 sits in both status masks, 0xc1080 and 0xc1000, so a status change updates
     * mboundView4, btnContainer and mboundView5 together.
     */
    private boolean onChangeViewModelStatus(androidx.databinding.ObservableInt ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTagLayoutItemDatas(androidx.databinding.ObservableField<java.util.List<com.app.yl.entity.response.LabelInfoDTO>> ViewModelTagLayoutItemDatas, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelName(androidx.databinding.ObservableField<java.lang.String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowMore(androidx.databinding.ObservableInt ViewModelIsShowMore, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccBackGroundBg(androidx.databinding.ObservableInt ViewModelAccBackGroundBg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsTagVisible(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsTagVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing under one lock means a change that arrives during the pass sets
        // fresh bits in mDirtyFlags for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the whole pass on one view model reference even if setViewModel runs
        // meanwhile.
        com.app.yl.ui.home.fragment.acc.ItemAccViewModel viewModel = mViewModel;
        // These defaults reach a view only when its group runs; inside a group a null view model
        // or observable yields null, false or 0, and the visibility ternaries then turn false into
        // View.GONE.
        android.text.SpannableString viewModelStatusStrGet = null;
        java.util.List<com.app.yl.entity.response.LabelInfoDTO> viewModelTagLayoutItemDatasGet = null;
        boolean viewModelIsBlueTagGet = false;
        int viewModelNoticeLayoutVisibleViewVISIBLEViewGONE = 0;
        java.lang.String viewModelNoticeTextGet = null;
        java.lang.String viewModelRightAccBtnGet = null;
        int viewModelFreeEquals1ViewVISIBLEViewGONE = 0;
        int viewModelIsTagIndicatorVisibleViewVISIBLEViewGONE = 0;
        java.lang.String viewModelUrlGet = null;
        int viewModelDeleteAbleViewVISIBLEViewGONE = 0;
        java.lang.Object viewModelRecoverImgGet = null;
        java.lang.String viewModelRightAccBtnUrlGet = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnNoticeClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelDeleteOnClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnAccGameClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnTagRecoverClickCommand = null;
        me.goldze.mvvmhabit.binding.command.BindingCommand viewModelOnChooseAreaClickCommand = null;
        int viewModelStatusGet = 0;
        boolean viewModelStatusEquals4 = false;
        java.lang.String viewModelNameGet = null;
        int viewModelIsShowMoreGet = 0;
        android.graphics.drawable.Drawable viewModelAccBackGroundBgDrawable = null;
        int viewModelIsTagVisibleViewVISIBLEViewGONE = 0;

        // Bits 0 to 19 are the only ones mDirtyFlags can hold, so this skips all reading when none
        // is set; the status chain below then finds every mask clear and touches no view.
        if ((dirtyFlags & 0xfffffL) != 0) {


            // Every group mask is 0xc0000 plus the bits of its own fields, so a group rereads on a
            // new view model, on invalidation or when one of its fields changed;
            // updateRegistration moves slot 0's listener to the current observable and, given
            // null, only drops the old one.
            if ((dirtyFlags & 0xc0001L) != 0) {
                androidx.databinding.ObservableField<android.text.SpannableString> viewModelStatusStr = null;

                if (viewModel != null) {
                    // read viewModel.statusStr
                    viewModelStatusStr = viewModel.statusStr;
                }
                updateRegistration(0, viewModelStatusStr);

                if (viewModelStatusStr != null) {
                    // read viewModel.statusStr.get()
                    viewModelStatusStrGet = viewModelStatusStr.get();
                }
            }
            // isBlueTag (0x2) and tagLayoutItemDatas (0x2000) share one mask and one view call, so
            // a change in either sends both values to notifyTagAdapterData again.
            if ((dirtyFlags & 0xc2002L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsBlueTag = null;
                androidx.databinding.ObservableField<java.util.List<com.app.yl.entity.response.LabelInfoDTO>> viewModelTagLayoutItemDatas = null;

                if (viewModel != null) {
                    // read viewModel.isBlueTag
                    viewModelIsBlueTag = viewModel.isBlueTag;
                    // read viewModel.tagLayoutItemDatas
                    viewModelTagLayoutItemDatas = viewModel.tagLayoutItemDatas;
                }
                updateRegistration(1, viewModelIsBlueTag);
                updateRegistration(13, viewModelTagLayoutItemDatas);

                // A null observable or a null Boolean inside it both reach safeUnbox as null,
                // which gives false.
                java.lang.Boolean viewModelIsBlueTagBoxed = viewModelIsBlueTag != null ? viewModelIsBlueTag.get() : null;
                if (viewModelTagLayoutItemDatas != null) {
                    // read viewModel.tagLayoutItemDatas.get()
                    viewModelTagLayoutItemDatasGet = viewModelTagLayoutItemDatas.get();
                }

                // read safeUnbox(viewModel.isBlueTag.get())
                viewModelIsBlueTagGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsBlueTagBoxed);
            }
            if ((dirtyFlags & 0xc0004L) != 0) {
                androidx.databinding.ObservableBoolean viewModelNoticeLayoutVisible = null;
                boolean viewModelNoticeLayoutVisibleGet = false;

                if (viewModel != null) {
                    // read viewModel.noticeLayoutVisible
                    viewModelNoticeLayoutVisible = viewModel.noticeLayoutVisible;
                }
                updateRegistration(2, viewModelNoticeLayoutVisible);

                if (viewModelNoticeLayoutVisible != null) {
                    // read viewModel.noticeLayoutVisible.get()
                    viewModelNoticeLayoutVisibleGet = viewModelNoticeLayoutVisible.get();
                }
                // These two bits go only into the local dirtyFlags and record which side of the
                // visibility ternary below was chosen.
                if (viewModelNoticeLayoutVisibleGet) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }

                // read viewModel.noticeLayoutVisible.get() ? View.VISIBLE : View.GONE
                viewModelNoticeLayoutVisibleViewVISIBLEViewGONE = ((viewModelNoticeLayoutVisibleGet) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0xc0008L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelNoticeText = null;

                if (viewModel != null) {
                    // read viewModel.noticeText
                    viewModelNoticeText = viewModel.noticeText;
                }
                updateRegistration(3, viewModelNoticeText);

                if (viewModelNoticeText != null) {
                    // read viewModel.noticeText.get()
                    viewModelNoticeTextGet = viewModelNoticeText.get();
                }
            }
            if ((dirtyFlags & 0xc0010L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelRightAccBtn = null;

                if (viewModel != null) {
                    // read viewModel.rightAccBtn
                    viewModelRightAccBtn = viewModel.rightAccBtn;
                }
                updateRegistration(4, viewModelRightAccBtn);

                if (viewModelRightAccBtn != null) {
                    // read viewModel.rightAccBtn.get()
                    viewModelRightAccBtnGet = viewModelRightAccBtn.get();
                }
            }
            // Only a value of exactly 1 makes mboundView8 visible; 0, 2 or a missing observable
            // (read as 0) all give View.GONE.
            if ((dirtyFlags & 0xc0020L) != 0) {
                androidx.databinding.ObservableInt viewModelFree = null;

                if (viewModel != null) {
                    // read viewModel.free
                    viewModelFree = viewModel.free;
                }
                updateRegistration(5, viewModelFree);

                // read viewModel.free.get() == 1
                boolean viewModelFreeEquals1 = (viewModelFree != null ? viewModelFree.get() : 0) == 1;
                if (viewModelFreeEquals1) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }

                // read viewModel.free.get() == 1 ? View.VISIBLE : View.GONE
                viewModelFreeEquals1ViewVISIBLEViewGONE = ((viewModelFreeEquals1) ? (View.VISIBLE) : (View.GONE));
            }
            // A null Boolean in isTagIndicatorVisible is unboxed as false, so lineContainer is
            // then hidden.
            if ((dirtyFlags & 0xc0040L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsTagIndicatorVisible = null;

                if (viewModel != null) {
                    // read viewModel.isTagIndicatorVisible
                    viewModelIsTagIndicatorVisible = viewModel.isTagIndicatorVisible;
                }
                updateRegistration(6, viewModelIsTagIndicatorVisible);

                // read safeUnbox(viewModel.isTagIndicatorVisible.get())
                boolean viewModelIsTagIndicatorVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsTagIndicatorVisible != null
                        ? viewModelIsTagIndicatorVisible.get() : null);
                if (viewModelIsTagIndicatorVisibleGet) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }

                // read safeUnbox(viewModel.isTagIndicatorVisible.get()) ? View.VISIBLE : View.GONE
                viewModelIsTagIndicatorVisibleViewVISIBLEViewGONE = ((viewModelIsTagIndicatorVisibleGet) ? (View.VISIBLE) : (View.GONE));
            }
            // The url string read here is later passed to setImageUri for the image view; null is
            // passed through as it is.
            if ((dirtyFlags & 0xc0100L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelUrl = null;

                if (viewModel != null) {
                    // read viewModel.url
                    viewModelUrl = viewModel.url;
                }
                updateRegistration(8, viewModelUrl);

                if (viewModelUrl != null) {
                    // read viewModel.url.get()
                    viewModelUrlGet = viewModelUrl.get();
                }
            }
            // deleteAble decides the visibility of mboundView15, the view that also carries the
            // delete click command.
            if ((dirtyFlags & 0xc0200L) != 0) {
                androidx.databinding.ObservableBoolean viewModelDeleteAble = null;
                boolean viewModelDeleteAbleGet = false;

                if (viewModel != null) {
                    // read viewModel.deleteAble
                    viewModelDeleteAble = viewModel.deleteAble;
                }
                updateRegistration(9, viewModelDeleteAble);

                if (viewModelDeleteAble != null) {
                    // read viewModel.deleteAble.get()
                    viewModelDeleteAbleGet = viewModelDeleteAble.get();
                }
                if (viewModelDeleteAbleGet) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }

                // read viewModel.deleteAble.get() ? View.VISIBLE : View.GONE
                viewModelDeleteAbleViewVISIBLEViewGONE = ((viewModelDeleteAbleGet) ? (View.VISIBLE) : (View.GONE));
            }
            // The raw value kept here is cast to String when it is passed to setImageUri for
            // mboundView10, so any other type in recoverImg throws ClassCastException there.
            if ((dirtyFlags & 0xc0400L) != 0) {
                androidx.databinding.ObservableField viewModelRecoverImg = null;

                if (viewModel != null) {
                    // read viewModel.recoverImg
                    viewModelRecoverImg = viewModel.recoverImg;
                }
                updateRegistration(10, viewModelRecoverImg);

                if (viewModelRecoverImg != null) {
                    // read viewModel.recoverImg.get()
                    viewModelRecoverImgGet = viewModelRecoverImg.get();
                }
            }
            if ((dirtyFlags & 0xc0800L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelRightAccBtnUrl = null;

                if (viewModel != null) {
                    // read viewModel.rightAccBtnUrl
                    viewModelRightAccBtnUrl = viewModel.rightAccBtnUrl;
                }
                updateRegistration(11, viewModelRightAccBtnUrl);

                if (viewModelRightAccBtnUrl != null) {
                    // read viewModel.rightAccBtnUrl.get()
                    viewModelRightAccBtnUrlGet = viewModelRightAccBtnUrl.get();
                }
            }
            // The commands are plain fields, not observables, so nothing is registered for them;
            // they are reread only on a new view model or invalidation, and a command replaced
            // inside the same view model is not seen before then.
            if ((dirtyFlags & 0xc0000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.onNoticeClickCommand
                    viewModelOnNoticeClickCommand = viewModel.onNoticeClickCommand;
                    // read viewModel.deleteOnClickCommand
                    viewModelDeleteOnClickCommand = viewModel.deleteOnClickCommand;
                    // read viewModel.onAccGameClickCommand
                    viewModelOnAccGameClickCommand = viewModel.onAccGameClickCommand;
                    // read viewModel.onTagRecoverClickCommand
                    viewModelOnTagRecoverClickCommand = viewModel.onTagRecoverClickCommand;
                    // read viewModel.onChooseAreaClickCommand
                    viewModelOnChooseAreaClickCommand = viewModel.onChooseAreaClickCommand;
                }
            }
            // This group also runs for goneRightAccBtn (0x80) alone, because the visibility of
            // mboundView4 needs the status tests as well; equals4 is the first link of every
            // status chain below.
            if ((dirtyFlags & 0xc1080L) != 0) {
                androidx.databinding.ObservableInt viewModelStatus = null;

                if (viewModel != null) {
                    // read viewModel.status
                    viewModelStatus = viewModel.status;
                }
                updateRegistration(12, viewModelStatus);

                if (viewModelStatus != null) {
                    // read viewModel.status.get()
                    viewModelStatusGet = viewModelStatus.get();
                }

                // read viewModel.status.get() == 4
                viewModelStatusEquals4 = viewModelStatusGet == 4;
                // 0x10000000 (status not 4) enables the == -4 test further down on both paths,
                // while the nested bits, set only when status itself or the view model changed,
                // enable the == 2 test.
                if (viewModelStatusEquals4) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
                // Narrower than the outer mask: when only goneRightAccBtn changed, the
                // btnContainer chain is not started, so 0x4000000000 stays clear and the == 2 test
                // is skipped.
                if ((dirtyFlags & 0xc1000L) != 0) {
                    if (viewModelStatusEquals4) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0xc4000L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> viewModelName = null;

                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.name;
                }
                updateRegistration(14, viewModelName);

                if (viewModelName != null) {
                    // read viewModel.name.get()
                    viewModelNameGet = viewModelName.get();
                }
            }
            if ((dirtyFlags & 0xc8000L) != 0) {
                androidx.databinding.ObservableInt viewModelIsShowMore = null;

                if (viewModel != null) {
                    // read viewModel.isShowMore
                    viewModelIsShowMore = viewModel.isShowMore;
                }
                updateRegistration(15, viewModelIsShowMore);

                if (viewModelIsShowMore != null) {
                    // read viewModel.isShowMore.get()
                    viewModelIsShowMoreGet = viewModelIsShowMore.get();
                }
            }
            // The int is taken as a drawable resource id and resolved with the root view's
            // context; a null view model or observable passes id 0.
            if ((dirtyFlags & 0xd0000L) != 0) {
                androidx.databinding.ObservableInt viewModelAccBackGroundBg = null;

                if (viewModel != null) {
                    // read viewModel.accBackGroundBg
                    viewModelAccBackGroundBg = viewModel.accBackGroundBg;
                }
                updateRegistration(16, viewModelAccBackGroundBg);

                int viewModelAccBackGroundBgGet = viewModelAccBackGroundBg != null ? viewModelAccBackGroundBg.get() : 0;

                // read androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), viewModel.accBackGroundBg.get())
                viewModelAccBackGroundBgDrawable = androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), viewModelAccBackGroundBgGet);
            }
            // isTagVisible decides only the visibility of mboundView11; a null Boolean is unboxed
            // as false, giving View.GONE.
            if ((dirtyFlags & 0xe0000L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsTagVisible = null;

                if (viewModel != null) {
                    // read viewModel.isTagVisible
                    viewModelIsTagVisible = viewModel.isTagVisible;
                }
                updateRegistration(17, viewModelIsTagVisible);

                // read safeUnbox(viewModel.isTagVisible.get())
                boolean viewModelIsTagVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsTagVisible != null ? viewModelIsTagVisible.get() : null);
                if (viewModelIsTagVisibleGet) {
                        dirtyFlags |= 0x20000000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000000L;
                }

                // read safeUnbox(viewModel.isTagVisible.get()) ? View.VISIBLE : View.GONE
                viewModelIsTagVisibleViewVISIBLEViewGONE = ((viewModelIsTagVisibleGet) ? (View.VISIBLE) : (View.GONE));
            }
        }

        // btnContainer is shown for status 4, 2, -2, -3, -4, -5, 1, -6 or -1;
        // mboundView4 is hidden for status 4, -4 or 1, or when goneRightAccBtn is set
        boolean viewModelStatusEquals2 = false;
        // The chain works like a short-circuit OR: each == test runs only when a branch bit shows
        // the earlier tests failed, and each OR step sets the bits that guard the next test; so
        // status is compared with 2 only after 0x4000000000 said it is not 4.
        if ((dirtyFlags & 0x4000000000L) != 0) {
            // read viewModel.status.get() == 2
            viewModelStatusEquals2 = viewModelStatusGet == 2;
        }
        boolean viewModelStatusEqualsMinus4 = false;
        // This -4 test is needed on both paths, because the mboundView4 result (4, -4 or 1) uses
        // it even when only goneRightAccBtn changed.
        if ((dirtyFlags & 0x10000000L) != 0) {
            // read viewModel.status.get() == -4
            viewModelStatusEqualsMinus4 = viewModelStatusGet == -4;
        }
        boolean viewModelStatusEquals4OrMinus4 = false;
        // Its false bit 0x1000000000 is what allows the == 1 test below; when status is 4 or -4
        // that test is skipped and equals1 stays false.
        if ((dirtyFlags & 0xc1080L) != 0) {
            viewModelStatusEquals4OrMinus4 = ((viewModelStatusEquals4) ? (true) : (viewModelStatusEqualsMinus4));
            if (viewModelStatusEquals4OrMinus4) {
                    dirtyFlags |= 0x2000000000L;
            }
            else {
                    dirtyFlags |= 0x1000000000L;
            }
        }
        boolean viewModelStatusUpTo2 = false;
        // The name means the btnContainer chain so far, 4 or 2; its false bit 0x100000000000 lets
        // the == -2 test run.
        if ((dirtyFlags & 0xc1000L) != 0) {
            viewModelStatusUpTo2 = ((viewModelStatusEquals4) ? (true) : (viewModelStatusEquals2));
            if (viewModelStatusUpTo2) {
                    dirtyFlags |= 0x200000000000L;
            }
            else {
                    dirtyFlags |= 0x100000000000L;
            }
        }
        boolean viewModelStatusEqualsMinus2 = false;
        // Runs only when status is neither 4 nor 2, so for those values this flag stays false.
        if ((dirtyFlags & 0x100000000000L) != 0) {
            // read viewModel.status.get() == -2
            viewModelStatusEqualsMinus2 = viewModelStatusGet == -2;
        }
        boolean viewModelStatusEquals1 = false;
        // Status 1 is needed here for mboundView4 and again later in the btnContainer chain, which
        // tests it a second time under its own guard.
        if ((dirtyFlags & 0x1000000000L) != 0) {
            // read viewModel.status.get() == 1
            viewModelStatusEquals1 = viewModelStatusGet == 1;
        }
        boolean viewModelStatusHidesRightAccBtn = false;
        // Example: status -4 makes this true, so 0x800000000 is set, goneRightAccBtn is never read
        // and mboundView4 ends up GONE.
        if ((dirtyFlags & 0xc1080L) != 0) {
            viewModelStatusHidesRightAccBtn = ((viewModelStatusEquals4OrMinus4) ? (true) : (viewModelStatusEquals1));
            if (viewModelStatusHidesRightAccBtn) {
                    dirtyFlags |= 0x800000000L;
            }
            else {
                    dirtyFlags |= 0x400000000L;
            }
        }
        boolean viewModelStatusUpToMinus2 = false;
        // Extends the btnContainer chain to 4, 2 or -2; its false bit 0x1000000000000 guards the
        // -3 test.
        if ((dirtyFlags & 0xc1000L) != 0) {
            viewModelStatusUpToMinus2 = ((viewModelStatusUpTo2) ? (true) : (viewModelStatusEqualsMinus2));
            if (viewModelStatusUpToMinus2) {
                    dirtyFlags |= 0x2000000000000L;
            }
            else {
                    dirtyFlags |= 0x1000000000000L;
            }
        }
        boolean viewModelGoneRightAccBtnGet = false;
        // goneRightAccBtn is read and registered in slot 7 only when the status does not already
        // hide mboundView4; otherwise slot 7 keeps whatever registration it had and the flag stays
        // false.
        if ((dirtyFlags & 0x400000000L) != 0) {
            androidx.databinding.ObservableBoolean viewModelGoneRightAccBtn = null;

            if (viewModel != null) {
                // read viewModel.goneRightAccBtn
                viewModelGoneRightAccBtn = viewModel.goneRightAccBtn;
            }
            updateRegistration(7, viewModelGoneRightAccBtn);

            if (viewModelGoneRightAccBtn != null) {
                // read viewModel.goneRightAccBtn.get()
                viewModelGoneRightAccBtnGet = viewModelGoneRightAccBtn.get();
            }
        }
        boolean viewModelStatusEqualsMinus3 = false;
        if ((dirtyFlags & 0x1000000000000L) != 0) {
            // read viewModel.status.get() == -3
            viewModelStatusEqualsMinus3 = viewModelStatusGet == -3;
        }
        int viewModelRightAccBtnViewGONEViewVISIBLE = 0;
        // The button hides if the status hides it or goneRightAccBtn is true; for example status 3
        // with goneRightAccBtn false gives View.VISIBLE.
        if ((dirtyFlags & 0xc1080L) != 0) {
            boolean viewModelRightAccBtnGone = ((viewModelStatusHidesRightAccBtn) ? (true) : (viewModelGoneRightAccBtnGet));
            if (viewModelRightAccBtnGone) {
                    dirtyFlags |= 0x80000000L;
            }
            else {
                    dirtyFlags |= 0x40000000L;
            }

            viewModelRightAccBtnViewGONEViewVISIBLE = ((viewModelRightAccBtnGone) ? (View.GONE) : (View.VISIBLE));
        }
        boolean viewModelStatusUpToMinus3 = false;
        // Its false bit 0x100000 means status is none of 4, 2, -2 or -3 and allows the next test.
        if ((dirtyFlags & 0xc1000L) != 0) {
            viewModelStatusUpToMinus3 = ((viewModelStatusUpToMinus2) ? (true) : (viewModelStatusEqualsMinus3));
            if (viewModelStatusUpToMinus3) {
                    dirtyFlags |= 0x200000L;
            }
            else {
                    dirtyFlags |= 0x100000L;
            }
        }
        // -4 is tested again because the earlier test depended on another guard; on this path
        // status has already failed 4, 2, -2 and -3, and setting the flag twice gives the same
        // result.
        if ((dirtyFlags & 0x100000L) != 0) {
            // read viewModel.status.get() == -4
            viewModelStatusEqualsMinus4 = viewModelStatusGet == -4;
        }
        boolean viewModelStatusUpToMinus4 = false;
        if ((dirtyFlags & 0xc1000L) != 0) {
            // Adds -4 to the btnContainer chain; its false bit 0x4000000000000 guards the -5 test.
            viewModelStatusUpToMinus4 = ((viewModelStatusUpToMinus3) ? (true) : (viewModelStatusEqualsMinus4));
            if (viewModelStatusUpToMinus4) {
                    dirtyFlags |= 0x8000000000000L;
            }
            else {
                    dirtyFlags |= 0x4000000000000L;
            }
        }
        boolean viewModelStatusEqualsMinus5 = false;
        if ((dirtyFlags & 0x4000000000000L) != 0) {
            // read viewModel.status.get() == -5
            viewModelStatusEqualsMinus5 = viewModelStatusGet == -5;
        }
        boolean viewModelStatusUpToMinus5 = false;
        // Adds -5; the false bit 0x400000 lets status 1 be tested for btnContainer.
        if ((dirtyFlags & 0xc1000L) != 0) {
            viewModelStatusUpToMinus5 = ((viewModelStatusUpToMinus4) ? (true) : (viewModelStatusEqualsMinus5));
            if (viewModelStatusUpToMinus5) {
                    dirtyFlags |= 0x800000L;
            }
            else {
                    dirtyFlags |= 0x400000L;
            }
        }
        // A second == 1 test, needed because the first one ran only when status was not 4 or -4, a
        // different guard from this chain's.
        if ((dirtyFlags & 0x400000L) != 0) {
            // read viewModel.status.get() == 1
            viewModelStatusEquals1 = viewModelStatusGet == 1;
        }
        boolean viewModelStatusUpTo1 = false;
        // Adds 1; its false bit 0x40000000000 guards the -6 test.
        if ((dirtyFlags & 0xc1000L) != 0) {
            viewModelStatusUpTo1 = ((viewModelStatusUpToMinus5) ? (true) : (viewModelStatusEquals1));
            if (viewModelStatusUpTo1) {
                    dirtyFlags |= 0x80000000000L;
            }
            else {
                    dirtyFlags |= 0x40000000000L;
            }
        }
        boolean viewModelStatusEqualsMinus6 = false;
        if ((dirtyFlags & 0x40000000000L) != 0) {
            // read viewModel.status.get() == -6
            viewModelStatusEqualsMinus6 = viewModelStatusGet == -6;
        }
        boolean viewModelStatusUpToMinus6 = false;
        // Adds -6; its false bit 0x100000000 guards the last test, -1.
        if ((dirtyFlags & 0xc1000L) != 0) {
            viewModelStatusUpToMinus6 = ((viewModelStatusUpTo1) ? (true) : (viewModelStatusEqualsMinus6));
            if (viewModelStatusUpToMinus6) {
                    dirtyFlags |= 0x200000000L;
            }
            else {
                    dirtyFlags |= 0x100000000L;
            }
        }
        boolean viewModelStatusEqualsMinus1 = false;
        if ((dirtyFlags & 0x100000000L) != 0) {
            // read viewModel.status.get() == -1
            viewModelStatusEqualsMinus1 = viewModelStatusGet == -1;
        }
        int viewModelStatusBtnContainerViewVISIBLEViewGONE = 0;
        // Worked example: status -3 fails 4, 2 and -2, matches at the -3 step and skips every
        // later test, giving View.VISIBLE; status 3 fails all nine tests and gives View.GONE.
        if ((dirtyFlags & 0xc1000L) != 0) {
            boolean viewModelStatusShowsBtnContainer = ((viewModelStatusUpToMinus6) ? (true) : (viewModelStatusEqualsMinus1));
            if (viewModelStatusShowsBtnContainer) {
                    dirtyFlags |= 0x80000000000000L;
            }
            else {
                    dirtyFlags |= 0x40000000000000L;
            }

            viewModelStatusBtnContainerViewVISIBLEViewGONE = ((viewModelStatusShowsBtnContainer) ? (View.VISIBLE) : (View.GONE));
        }

        // The background is set only when accBackGroundBg, the view model or invalidation is
        // dirty, using the drawable resolved above.
        if ((0xd0000L & dirtyFlags) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.btnContainer, viewModelAccBackGroundBgDrawable);
        }
        // btnContainer and mboundView5 always get the same visibility, applied only on a status,
        // view model or invalidation change and never for goneRightAccBtn alone.
        if ((dirtyFlags & 0xc1000L) != 0) {
            this.btnContainer.setVisibility(viewModelStatusBtnContainerViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(viewModelStatusBtnContainerViewVISIBLEViewGONE);
        }
        // Runs only on a new view model or invalidation, the same bits that reread the commands,
        // so each of the five views gets the command read in this pass, or null when there is no
        // view model.
        if ((0xc0000L & dirtyFlags) != 0) {
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.btnContainer, viewModelOnAccGameClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.lineContainer, viewModelOnTagRecoverClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView13, viewModelOnNoticeClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView15, viewModelDeleteOnClickCommand, false);
            me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter.onClickCommand(this.mboundView6, viewModelOnChooseAreaClickCommand, false);
        }
        // The placeholder 0 and the three null arguments are passed the same way in every
        // setImageUri call here; only the view and the url change.
        if ((dirtyFlags & 0xc0100L) != 0) {
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.image, viewModelUrlGet, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        }
        if ((0xc0040L & dirtyFlags) != 0) {
            this.lineContainer.setVisibility(viewModelIsTagIndicatorVisibleViewVISIBLEViewGONE);
        }
        // The cast relies on recoverImg holding a String or null, as noted where it is read.
        if ((dirtyFlags & 0xc0400L) != 0) {
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView10, (java.lang.String) viewModelRecoverImgGet, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        }
        if ((dirtyFlags & 0xe0000L) != 0) {
            this.mboundView11.setVisibility(viewModelIsTagVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc0004L) != 0) {
            this.mboundView13.setVisibility(viewModelNoticeLayoutVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc0008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, viewModelNoticeTextGet);
        }
        if ((dirtyFlags & 0xc0200L) != 0) {
            this.mboundView15.setVisibility(viewModelDeleteAbleViewVISIBLEViewGONE);
        }
        // mboundView4 takes its visibility from the status chain and goneRightAccBtn, and its
        // image from rightAccBtnUrl just below, so the two can change in separate passes.
        if ((dirtyFlags & 0xc1080L) != 0) {
            this.mboundView4.setVisibility(viewModelRightAccBtnViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc0800L) != 0) {
            me.goldze.mvvmhabit.binding.viewadapter.image.ViewAdapter.setImageUri(this.mboundView4, viewModelRightAccBtnUrlGet, 0, (java.lang.String) null, (java.lang.String) null, (java.lang.Boolean) null);
        }
        if ((dirtyFlags & 0xc0010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelRightAccBtnGet);
        }
        // The int goes straight into setVisibility, so isShowMore must hold View.VISIBLE,
        // View.INVISIBLE or View.GONE; with no view model it is 0, which is View.VISIBLE.
        if ((dirtyFlags & 0xc8000L) != 0) {
            this.mboundView6.setVisibility(viewModelIsShowMoreGet);
        }
        if ((dirtyFlags & 0xc0020L) != 0) {
            this.mboundView8.setVisibility(viewModelFreeEquals1ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc0001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.status, viewModelStatusStrGet);
        }
        // The list and the flag travel together to notifyTagAdapterData; with no view model the
        // list is null and the flag is false.
        if ((dirtyFlags & 0xc2002L) != 0) {
            com.app.yl.adapter.ViewAdapter.notifyTagAdapterData(this.tagFlowLayout, viewModelTagLayoutItemDatasGet, viewModelIsBlueTagGet);
        }
        // name reaches the title view as it is; a null view model or observable passes null text.
        if ((dirtyFlags & 0xc4000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelNameGet);
        }
    }
}
