/*
 * Holds the data-bound state of one row in the ranking list, which RankFragmentModel fills after
 * each page loads. It also handles the row's two taps: a row tap hands off to the game item, and a
 * notice tap opens the notice link in WebActivity.
 */
package com.app.yl.ui.home.fragment.main.rank;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.app.yl.entity.response.GameListBeanX;
import com.app.yl.entity.response.LabelInfoDTO;
import com.app.yl.web.WebActivity;
import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ItemRankListViewModel extends MultiItemViewModel<RankFragmentModel> {
    /**
     * The game entry this row was built from; it stays null for the placeholder "empty" row, so
     * onClickCommand does nothing there.
     */
    public GameListBeanX.ListDTO gameItem;
    public ObservableField<String> title = new ObservableField<>();
    public ObservableInt free = new ObservableInt();
    public ObservableField<String> icon = new ObservableField<>();
    public ObservableField<String> noticeText = new ObservableField<>();
    /**
     * Starts hidden, and is shown only when the game has a describe label with a non-empty name.
     */
    public ObservableInt noticeLayoutVisible = new ObservableInt(View.GONE);
    public ObservableField<List<LabelInfoDTO>> tagLayoutItemDatas = new ObservableField<>();
    public String link;


    public ItemRankListViewModel(@NonNull RankFragmentModel viewModel) {
        super(viewModel);
    }

    public BindingCommand onClickCommand = new BindingCommand(() -> {
        if (gameItem == null) {
            return;
        }
        gameItem.initVpnStatus();
    });
    public BindingCommand onNoticeClickCommand = new BindingCommand(() -> {
        // link is only set for rows with a notice, so a tap on any other row is ignored instead of
        // opening a page with no url.
        if (ObjectUtils.isEmpty(link)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", link);
        viewModel.startActivity(WebActivity.class, bundle);
    });
}
