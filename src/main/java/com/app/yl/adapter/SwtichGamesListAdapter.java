/*
 * Abstract RecyclerView adapter that keeps its own list of game entries and leaves view-holder
 * creation and binding to subclasses. Every mutator changes the backing list and then calls
 * notifyDataSetChanged, so the whole list is redrawn rather than updated per item. Stable ids are
 * switched on in the constructor, and each id comes from the item's hashCode, letting RecyclerView
 * match rows across those full refreshes.
 */
package com.app.yl.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.app.yl.entity.response.SwtichAllGameResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class SwtichGamesListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<SwtichAllGameResponse.GameListDTO> items = new ArrayList<>();

    public SwtichGamesListAdapter() {
        // This must be set before the adapter is attached, because RecyclerView rejects changing
        // it once observers are registered.
        setHasStableIds(true);
    }

    public void add(SwtichAllGameResponse.GameListDTO item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, SwtichAllGameResponse.GameListDTO item) {
        // A position below zero or above the current size throws IndexOutOfBoundsException, while
        // a position equal to the size appends.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends SwtichAllGameResponse.GameListDTO> collection) {
        // A null collection is ignored and triggers no refresh.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * An empty call adds nothing but still refreshes the list, since the wrapped list is not null.
     */
    public void addAll(SwtichAllGameResponse.GameListDTO... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(SwtichAllGameResponse.GameListDTO item) {
        // Only the first equal element is removed; an absent item leaves the list unchanged but
        // still triggers a refresh.
        items.remove(item);
        notifyDataSetChanged();
    }

    public SwtichAllGameResponse.GameListDTO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        SwtichAllGameResponse.GameListDTO item = getItem(position);
        return item.hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
