/*
 * Shows ad network configs, one row each, with the same recycling pattern as the slot list.
 * getView inflates a row only when no view is recycled, caches its children in an AdnViewHolder
 * kept as the tag, and calls bindInfo. bindInfo asks ManifestChecker, by the config's adnType,
 * which of two tags to enable and whether the manifest check applies and passes. It then sets a
 * listener that opens the network's detail screen. The adapter's context is shared with that
 * listener and with the manifest check.
 */
package com.bytedance.mtesttools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.bytedance.mtesttools.R;
import com.bytedance.mtesttools.model.AdnConfig;
import com.bytedance.mtesttools.util.ManifestChecker;

public final class AdnAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Filled by the caller; getView casts each entry to AdnConfig, so it must hold only those.
     */
    public final ArrayList items = new ArrayList();

    public AdnAdapter(Context context) {
        this.context = context;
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
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        AdnAdapter.AdnViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mtt_adn_row, parent, false);
            vh = new AdnViewHolder();
            vh.adapter = this;
            vh.rowLayout = (RelativeLayout) view.findViewById(R.id.mtt_adn_row_layout);
            vh.icon = (ImageView) view.findViewById(R.id.mtt_adn_icon);
            vh.title = (TextView) view.findViewById(R.id.mtt_adn_title);
            vh.primaryTag = (TextView) view.findViewById(R.id.mtt_adn_primary_tag);
            vh.secondaryTag = (TextView) view.findViewById(R.id.mtt_adn_secondary_tag);
            vh.statusText = (TextView) view.findViewById(R.id.mtt_adn_status_tag);
            // The tag holds the holder, so recycled rows reuse the views already looked up.
            view.setTag(vh);
        } else {
            vh = (AdnViewHolder) view.getTag();
        }
        AdnConfig item = (AdnConfig) this.getItem(position);
        vh.bindInfo(item);

        return view;
    }

    public final class AdnViewHolder {
        public AdnAdapter adapter;
        public RelativeLayout rowLayout;
        public ImageView icon;
        public TextView title;
        public TextView primaryTag;
        public TextView secondaryTag;
        public TextView statusText;

        public final void bindInfo(AdnConfig config) {
            // Only a positive resource id is set; otherwise the image is left untouched.
            if (config.iconRes > 0) {
                icon.setImageResource(config.iconRes);
            }
            // Title, tags and status are bound for every config, so a recycled row does not keep
            // its previous text.
            {
                title.setText(config.name);

                boolean unsupportted = ManifestChecker.isCheckUnsupported(config.adnType);

                boolean supportAppOpen = ManifestChecker.isPrimarySupported(config.adnType);
                // An enabled tag also has its selection cleared, since setEnabled alone leaves a
                // recycled row's selected state in place.
                if (supportAppOpen) {
                    this.primaryTag.setEnabled(true);
                    this.primaryTag.setSelected(false);
                } else {
                    this.primaryTag.setEnabled(false);
                }

                boolean supportNative = ManifestChecker.isSecondarySupported(config.adnType);
                if (supportNative) {
                    this.secondaryTag.setEnabled(true);
                    this.secondaryTag.setSelected(false);
                } else {
                    this.secondaryTag.setEnabled(false);
                }
                // When the check is unsupported, the status shows an enabled, selected label and
                // isManifestReady is never called. Otherwise it reads "Manifest", enabled and
                // unselected when the manifest is ready, disabled when not.
                if (unsupportted) {
                    statusText.setEnabled(true);
                    statusText.setSelected(true);
                    statusText.setText("不支持检测");
                } else {
                    boolean manifestReady =
                            ManifestChecker.isManifestReady(adapter.context, config.adnType);
                    statusText.setText("Manifest");
                    if (manifestReady) {
                        statusText.setEnabled(true);
                        statusText.setSelected(false);
                    } else {
                        statusText.setEnabled(false);
                    }
                }
            }
            // Rebuilt on every bind, so a tap opens the config now shown in this row.
            rowLayout.setOnClickListener(new AdnClickListener(this, config));
        }
    }
}
