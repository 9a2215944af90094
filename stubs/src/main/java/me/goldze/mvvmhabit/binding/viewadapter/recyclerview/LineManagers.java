/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.binding.viewadapter.recyclerview.LineManagers in the
 * modified copy the older client was built with (horizontal(int), vertical(int); library not
 * served): factories of RecyclerView item spacing.
 */
package me.goldze.mvvmhabit.binding.viewadapter.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LineManagers {

    public interface LineManagerFactory {
        RecyclerView.ItemDecoration create(RecyclerView recyclerView);
    }

    /** A gap of {@code size} pixels below each item (rows stacked top to bottom). */
    public static LineManagerFactory horizontal(final int size) {
        return recyclerView -> new Gap(0, size);
    }

    /** A gap of {@code size} pixels right of each item (items side by side). */
    public static LineManagerFactory vertical(final int size) {
        return recyclerView -> new Gap(size, 0);
    }

    private static final class Gap extends RecyclerView.ItemDecoration {
        private final int right;
        private final int bottom;

        Gap(int right, int bottom) {
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, right, bottom);
        }
    }
}
