/*
 * Toggles the detail area of an ExpandableSlotRow row when it is tapped, using the expand icon's
 * selected state as the open or closed flag.
 */
package com.bytedance.mtesttools.adapter;

import android.view.View;

import com.bytedance.mtesttools.model.ModuleConfig;

public final class SelectClickListener implements View.OnClickListener {
    public final ExpandableSlotRow.RowHolder owner;
    public final ModuleConfig config;

    public SelectClickListener(ExpandableSlotRow.RowHolder owner, ModuleConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final void onClick(View v) {
        ExpandableSlotRow.RowHolder self = owner;
        // Taps do nothing while the expand icon is hidden, so such rows can't expand.
        if (self.expandIcon.getVisibility() == View.VISIBLE) {
            self.expandIcon.setSelected(!self.expandIcon.isSelected());
            self.detailView.setVisibility(self.expandIcon.isSelected() ? View.VISIBLE : View.GONE);
            // updateDetail runs whenever contentView is visible after the toggle, on collapse as
            // well as on expand.
            if (self.contentView.getVisibility() == View.VISIBLE) {
                self.updateDetail(config);
            }
        }
    }
}
