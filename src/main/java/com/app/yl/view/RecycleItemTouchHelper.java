/*
 * Drag to move and swipe to delete on a list; the list's owner does the move or the delete.
 */
package com.app.yl.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns list gestures into calls on the owner's callback: a vertical drag reports each step as a
 * from/to move, and a left swipe reports the swiped row's position. The owner must change its data
 * and notify the adapter itself.
 */
public class RecycleItemTouchHelper extends ItemTouchHelper.Callback {
    public interface ItemTouchHelperCallback {
        void onMove(int fromPosition, int toPosition);

        void onItemDelete(int position);
    }

    private final ItemTouchHelperCallback callback;

    public RecycleItemTouchHelper(ItemTouchHelperCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drags go only up or down, swipes only left; a right swipe is ignored.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        callback.onMove(from.getAdapterPosition(), to.getAdapterPosition());
        // Returning true accepts the move, so the next drag step is reported from the new
        // position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        callback.onItemDelete(viewHolder.getAdapterPosition());
    }
}
