/*
 * Shows waterfall slot configs in a list, one inflated row per item. getView inflates a row only
 * when no recycled view is passed in, caches the row's child views in an AdSlotViewHolder stored
 * as the view's tag, then calls bindInfo. bindInfo fills the icon, title, badge and test-status
 * label, and attaches an AdSlotClickListener. The owning activity is shared with that listener,
 * which opens the slot's detail screen.
 */
package com.bytedance.mtesttools.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.bytedance.mtesttools.R;
import com.bytedance.mtesttools.model.WaterfallConfig;

public final class AdSlotAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * Raw list filled by the caller and read directly by getCount and getItem; getView casts each
     * entry to WaterfallConfig, so it must hold only those.
     */
    public final ArrayList items = new ArrayList();

    public AdSlotAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        AdSlotViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.mtt_mediation_slot_row, parent, false);
            vh = new AdSlotViewHolder();
            vh.adapter = this;
            vh.rowLayout = (RelativeLayout) view.findViewById(R.id.mtt_slot_row_layout);
            vh.icon = (ImageView) view.findViewById(R.id.mtt_adn_icon);
            vh.title = (TextView) view.findViewById(R.id.mtt_slot_title);
            vh.badge = (TextView) view.findViewById(R.id.mtt_adn_badge);
            vh.status = (TextView) view.findViewById(R.id.mtt_adn_status);
            // Keeping the holder as the tag lets a recycled view skip inflation and the
            // findViewById lookups on later calls.
            view.setTag(vh);
        } else {
            vh = (AdSlotViewHolder) view.getTag();
        }
        WaterfallConfig item = (WaterfallConfig) this.getItem(position);
        vh.bindInfo(item);

        return view;
    }

    public final class AdSlotViewHolder {
        public AdSlotAdapter adapter;
        public RelativeLayout rowLayout;
        public ImageView icon;
        public TextView title;
        public TextView badge;
        public TextView status;

        public final void bindInfo(WaterfallConfig config) {
            // Only a positive resource id is applied; 0 or a negative value leaves the ImageView
            // as it is.
            if (config.iconRes > 0) {
                icon.setImageResource(config.iconRes);
            }
            title.setText(config.name);
            int type = config.type;
            // The badge shows for type 1 or 2 only; for example, type 3 sets it to GONE, so it
            // takes no space in the row.
            boolean isGdt = type == 1 || type == 2;
            if (isGdt) {
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
            // 0: not tested, 1: test passed, anything else: test failed
            int status = config.testStatus;
            if (status == 0) {
                this.status.setText("未测试");
                this.status.setEnabled(true);
                this.status.setSelected(true);
            } else if (status == 1) {
                this.status.setText("测试完成");
                this.status.setEnabled(true);
                this.status.setSelected(false);
            } else {
                this.status.setText("测试失败");
                this.status.setEnabled(false);
            }
            // A new listener is built on each bind, so a tap carries the config bound now rather
            // than the one a recycled row showed before.
            rowLayout.setOnClickListener(new AdSlotClickListener(this, config));
        }
    }
}
