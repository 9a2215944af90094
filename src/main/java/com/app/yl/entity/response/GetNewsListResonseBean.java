/*
 * One page of notices (DornenorGetNewsList): HTML content, time in seconds, link and title.
 */
package com.app.yl.entity.response;

import java.util.List;

public class GetNewsListResonseBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String content;
        /** Seconds since 1970, as text. */
        private String add_time;
        private String url;
        private String title;

        public String getContent() {
            return content;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
