/*
 * Opens AdSlotDetailActivity for the row's WaterfallConfig when the row is tapped, reaching the
 * activity through the holder's adapter.
 */
package com.bytedance.mtesttools.adapter;

import android.content.Intent;
import android.view.View;

import com.bytedance.mtesttools.act.AdSlotDetailActivity;
import com.bytedance.mtesttools.model.WaterfallConfig;

public final class AdSlotClickListener implements View.OnClickListener {
    public final AdSlotAdapter.AdSlotViewHolder owner;
    public final WaterfallConfig config;

    public AdSlotClickListener(AdSlotAdapter.AdSlotViewHolder owner, WaterfallConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final void onClick(View v) {
        Intent inent = new Intent(owner.adapter.activity, AdSlotDetailActivity.class);
        // The config travels under the key "water_fall_config", which the detail screen must read
        // back.
        inent.putExtra("water_fall_config", config);
        // Started for a result with request code 22, so the outcome returns to this activity's
        // onActivityResult.
        owner.adapter.activity.startActivityForResult(inent, 22);
    }
}
