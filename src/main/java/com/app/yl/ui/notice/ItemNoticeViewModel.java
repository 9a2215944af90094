/*
 * Row model for one notice in the list, holding its rendered text, formatted time, title and raw
 * HTML. Tapping a row opens WebActivity through the parent view model passed to the constructor.
 */
package com.app.yl.ui.notice;

import android.os.Bundle;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.ObjectUtils;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemNoticeViewModel extends MultiItemViewModel<NoticeViewModel> {
    public ObservableField<Spanned> content = new ObservableField<>();
    public ObservableField<String> time = new ObservableField<>();
    public String url;
    public ObservableField<String> title = new ObservableField<>();
    public String webContent;

    public ItemNoticeViewModel(@NonNull NoticeViewModel viewModel) {
        super(viewModel);
    }
    public BindingCommand onNoticeTabClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // A row with an empty url does nothing on tap, and so does the "empty" placeholder
            // row, which never gets a url.
            if (ObjectUtils.isEmpty(url)) {
                return;
            }
            Bundle bundle = new Bundle();
            // The raw HTML body is passed, not the url, so the web screen gets the content it
            // shows under the "content" key.
            bundle.putString("content", webContent);
            bundle.putString("title", title.get());
            viewModel.startActivity(WebActivity.class, bundle);
        }
    });
}
