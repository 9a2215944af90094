/*
 * Opens AdnDetailActivity for the tapped network row, passing its AdnConfig under the key
 * "adn_config".
 */
package com.bytedance.mtesttools.adapter;

import android.content.Intent;
import android.view.View;

import com.bytedance.mtesttools.act.AdnDetailActivity;
import com.bytedance.mtesttools.model.AdnConfig;

public final class AdnClickListener implements View.OnClickListener {
    public final AdnAdapter.AdnViewHolder owner;
    public final AdnConfig config;

    public AdnClickListener(AdnAdapter.AdnViewHolder owner, AdnConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final void onClick(View v) {
        Intent inent = new Intent(owner.adapter.context, AdnDetailActivity.class);
        inent.putExtra("adn_config", config);
        // Uses whatever Context was given to AdnAdapter's constructor, and no result is awaited,
        // unlike slot rows, which use startActivityForResult.
        owner.adapter.context.startActivity(inent);
    }
}
