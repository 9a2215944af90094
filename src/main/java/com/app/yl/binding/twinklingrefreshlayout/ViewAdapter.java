/*
 * Binding adapter that lets layout XML connect a TwinklingRefreshLayout's pull-to-refresh and
 * load-more gestures to BindingCommands, by installing one listener that runs the matching
 * command.
 */
package com.app.yl.binding.twinklingrefreshlayout;

import androidx.databinding.BindingAdapter;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ViewAdapter {
    /**
     * Because requireAll is false, a layout may set only one of the two attributes; the unset one
     * arrives as null, and that gesture then runs no command.
     */
    @BindingAdapter(value = {"onRefreshCommand", "onLoadMoreCommand"}, requireAll = false)
    public static void onRefreshAndLoadMoreCommand(TwinklingRefreshLayout twinklingRefreshLayout,
                                                   final BindingCommand onRefreshCommand,
                                                   final BindingCommand onLoadMoreCommand) {
        // One listener object handles both gestures, so the two commands are captured together
        // when the binding runs.
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The null check keeps a layout that binds only onLoadMoreCommand from failing
                // when a refresh fires.
                if (onRefreshCommand != null) {
                    onRefreshCommand.execute();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Same guard as for refresh: with only onRefreshCommand bound, load-more still
                // calls the base adapter but runs nothing.
                if (onLoadMoreCommand != null) {
                    onLoadMoreCommand.execute();
                }
            }
        });
    }

}
