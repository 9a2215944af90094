/*
 * The discover page's banner: one page per ad, its image loaded with Glide.
 */
package com.app.yl.adapter;

import com.app.yl.entity.response.AdBean;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public class ImageAdapter extends BannerImageAdapter<AdBean.AdListBean> {
    public ImageAdapter(List<AdBean.AdListBean> ads) {
        super(ads);
    }

    @Override
    public void onBindView(BannerImageHolder holder, AdBean.AdListBean data, int position, int size) {
        Glide.with(holder.itemView).load(data.getImage_url()).into(holder.imageView);
    }
}
