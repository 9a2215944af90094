/*
 * Defines a RecyclerView holder for rank list rows that only wraps the item view and keeps no
 * fields.
 */
package com.app.yl.ui.home.fragment.main.rank.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MyRankViewHolder extends RecyclerView.ViewHolder {


    public MyRankViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
