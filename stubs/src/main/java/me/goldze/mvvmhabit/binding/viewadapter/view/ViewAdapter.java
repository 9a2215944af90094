/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.binding.viewadapter.view.ViewAdapter (library not
 * served): the click binding adapter the older client's binding classes call.
 */
package me.goldze.mvvmhabit.binding.viewadapter.view;

import android.view.View;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ViewAdapter {
    /** Minimum time between two clicks that are both passed on, when throttling is asked for. */
    private static final long CLICK_INTERVAL_MS = 1000;

    public static void onClickCommand(View view, final BindingCommand clickCommand, final boolean isThrottleFirst) {
        view.setOnClickListener(new View.OnClickListener() {
            /** When the last click was passed on (throttled mode only). */
            private long last;

            @Override
            public void onClick(View v) {
                if (clickCommand == null) return;
                long now = System.currentTimeMillis();
                if (isThrottleFirst && now - last < CLICK_INTERVAL_MS) return;
                last = now;
                clickCommand.execute();
            }
        });
    }
}
