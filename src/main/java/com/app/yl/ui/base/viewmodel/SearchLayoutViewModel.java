/*
 * Adds a text watcher to the toolbar view model. After each edit it passes the whole text to
 * afterEditTextChanged. Subclasses override that empty hook to react to typing in a search box.
 */
package com.app.yl.ui.base.viewmodel;

import android.app.Application;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import me.goldze.mvvmhabit.base.BaseModel;

public class SearchLayoutViewModel<M extends BaseModel>  extends ToolbarViewModel<M> {
    public SearchLayoutViewModel(@NonNull Application application) {
        this(application, null);
    }

    public SearchLayoutViewModel(@NonNull Application application, M model) {
        super(application,model);
    }
    public   SearchLayoutViewModel searchViewModel = this;
    protected void afterEditTextChanged(String text){

    }
    /**
     * Hides the inherited textWatcher field. Unlike that watcher, this one reports from
     * afterTextChanged and also forwards empty text, so clearing the box calls the hook with an
     * empty string.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            SearchLayoutViewModel.this.afterEditTextChanged(s.toString());

        }
    };
}
