/*
 * Holds the state of a data-bound toolbar: observable title, left and right texts, right icon URI,
 * visibility flags and click commands. The constructor wraps each click command around a protected
 * no-op hook, so a subclass overrides only the hooks it needs. backOnClick first runs
 * onLeftBackOnClick and then finishes the screen unless shouldLoadBackClickDefault returns false.
 * The text watcher sends non-empty search text to onTextSearch.
 */
package com.app.yl.ui.base.viewmodel;

import android.app.Application;
import android.content.ContentResolver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.blankj.utilcode.util.AppUtils;

import me.goldze.mvvmhabit.base.BaseModel;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import com.app.yl.R;

public class ToolbarViewModel<M extends BaseModel> extends BaseViewModel<M> {
    //标题
    public ObservableField<String> titleText = new ObservableField<>("");
    //右边的文字
    public ObservableField<String> rightText = new ObservableField<>("更多");
    //左边的文字
    public ObservableField<String> leftText = new ObservableField<>("");
    //搜索文字
    public ObservableField<String> searchText = new ObservableField<>("");
    //右边图标
    public ObservableField<String> rightIconUrl = new ObservableField<>(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppUtils.getAppPackageName() + "/" + R.mipmap.ic_toolbar_right);
    //右边的文字的点击事件
    public BindingCommand rightTextOnClick;
    public BindingCommand leftTextOnClick;
    public BindingCommand rightIconOnClick;
    public BindingCommand rightCancelBtnOnClick;
    //右边文字的显示
    public ObservableInt rightTextVisibleObservable = new ObservableInt(View.GONE);
    /**
     * Only the back button and the title container start VISIBLE. The left text, right text, right
     * icon and right spinner start GONE, so a subclass that sets rightText still has to make it
     * visible.
     */
    public ObservableInt leftTextVisibleObservable = new ObservableInt(View.GONE);
    public ObservableInt leftBacktVisibleObservable = new ObservableInt(View.VISIBLE);
    public ObservableInt containerVisible = new ObservableInt(View.VISIBLE);
    //右边图标
    public ObservableInt rightIconVisibleObservable = new ObservableInt(View.GONE);
    //右边下拉框的显示
    public ObservableInt rightSpinnerVisibleObservable = new ObservableInt(View.GONE);
    //是否处于搜索状态
    public ObservableField<Boolean> isSearchMode = new ObservableField<>(false);

    public ToolbarViewModel(@NonNull Application application, M model) {
        super(application, model);
        // Each command calls its hook when it is invoked, not when it is built, so overrides in
        // subclasses take effect even though the commands are created during this constructor.
        rightTextOnClick = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                rightTextOnClick();
            }
        });
        leftTextOnClick = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                leftTextOnClick();
            }
        });
        rightIconOnClick = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                rightIconOnClick();
            }
        });
        rightCancelBtnOnClick = new BindingCommand(new BindingAction() {
            @Override
            public void call() {
                rightCancelOnClick();
            }
        });
    }

    public ToolbarViewModel(@NonNull Application application) {
        this(application, null);
    }

    /**
     * 返回按钮的点击事件
     */
    protected void onLeftBackOnClick() {
    }

    /**
     * The visibility setters take View.VISIBLE, View.INVISIBLE or View.GONE and store the value
     * unchanged for the layout binding.
     */
    public void setLeftBackVisible(int visible) {
        leftBacktVisibleObservable.set(visible);
    }

    public void setLeftBackTextVisible(int visible) {
        leftTextVisibleObservable.set(visible);
    }

    public void setTitleText(String text) {
        titleText.set(text);
    }

    public void setLeftTitleText(String text) {
        leftText.set(text);
    }

    /**
     * 设置右边文字
     */
    public void setRightText(String rightText) {
        this.rightText.set(rightText);
    }

    public void setRightTextVisible(int visible) {
        rightTextVisibleObservable.set(visible);
    }

    public void setRightIconVisible(int visible) {
        rightIconVisibleObservable.set(visible);
    }

    public void setRightIconUrl(String iconUrl) {
        rightIconUrl.set(iconUrl);
    }

    public void setTitleContainerVisible(int visible) {
        containerVisible.set(visible);
    }

    protected void rightTextOnClick() {
    }

    protected void leftTextOnClick() {
    }

    protected void rightIconOnClick() {
    }

    protected void rightCancelOnClick() {
    }

    /**
     * Returning false lets a subclass handle back entirely in onLeftBackOnClick without the screen
     * closing.
     */
    protected boolean shouldLoadBackClickDefault() {
        return true;
    }

    protected void onTextSearch(String text) {

    }

    public final BindingCommand backOnClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // The hook runs before finish, so a subclass can save or report state while the screen
            // is still open.
            onLeftBackOnClick();
            if (shouldLoadBackClickDefault()) {
                finish();
            }
        }
    });
    public   TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is dropped, so clearing the field never reaches onTextSearch. Typing "ab"
            // calls it with "a" then "ab"; deleting back to empty calls it with "a" and then
            // nothing.
            if (TextUtils.isEmpty(s.toString())) {
                return;
            }
            onTextSearch(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Holds a reference to this instance typed as ToolbarViewModel, so the layout can reach it
     * through this field.
     */
    public   ToolbarViewModel toolbarViewModel = this;
}
