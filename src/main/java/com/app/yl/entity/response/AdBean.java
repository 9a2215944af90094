/*
 * The banner ads of DornenorGetAdList: image, link and title of each.
 */
package com.app.yl.entity.response;

import java.util.List;

/**
 * Only getters are shown; the fields are filled from the reply data.
 */
public class AdBean {
    /**
     * Null when the reply has no ad list, so callers should check it before iterating.
     */
    private List<AdListBean> ad_list;

    public List<AdListBean> getAd_list() {
        return ad_list;
    }

    /**
     * One banner: its image, the link opened on a tap and its title.
     */
    public static class AdListBean {
        private String image_url;
        private String jump_url;
        private String title;

        public String getImage_url() {
            return image_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getTitle() {
            return title;
        }
    }
}
