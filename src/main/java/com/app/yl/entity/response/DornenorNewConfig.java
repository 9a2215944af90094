/*
 * The app configuration of DornenorGetNewConfig, kept as JSON in SP "newConfig": the app update
 * offer, the home page's categories and game groups, the rank tabs, the feedback types and the
 * splash ads.
 */
package com.app.yl.entity.response;

import java.util.List;

public class DornenorNewConfig {
    private String mobile_version_code;
    private String mobile_version_name;
    private String mobile_upgrade_title;
    private String mobile_upgrade_content;
    private String android_download_url;
    /** "1" when the update must be taken. */
    private String is_force_mobile_update;
    private List<TypesBean> game_types;
    private List<GameListBeanX> game_list;
    private List<RankTypeListDTO> rankType_list;
    private List<FeedbackTypeListDTO> feedbackType_list;
    private List<AdDTO> operateAdList;

    public String getMobile_version_code() {
        return mobile_version_code;
    }

    public String getMobile_version_name() {
        return mobile_version_name;
    }

    public String getMobile_upgrade_title() {
        return mobile_upgrade_title;
    }

    public String getMobile_upgrade_content() {
        return mobile_upgrade_content;
    }

    public String getAndroid_download_url() {
        return android_download_url;
    }

    public String getIs_force_mobile_update() {
        return is_force_mobile_update;
    }

    public List<TypesBean> getGame_types() {
        return game_types;
    }

    public List<GameListBeanX> getGame_list() {
        return game_list;
    }

    public List<RankTypeListDTO> getRankType_list() {
        return rankType_list;
    }

    public List<FeedbackTypeListDTO> getFeedbackType_list() {
        return feedbackType_list;
    }

    public List<AdDTO> getOperateAdList() {
        return operateAdList;
    }

    /** A feedback type; checked marks the user's pick on the feedback screen. */
    public static class FeedbackTypeListDTO {
        private String id;
        private String name;
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /** A rank tab. */
    public static class RankTypeListDTO {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** A splash ad. */
    public static class AdDTO {
        private String id;
        private String image;
        private String url;
        private String title;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
