/*
 * A tag shown on a game row ("label_info" / "link_list"): its text, title, colour ("#RRGGBB") and
 * an optional link opened in WebActivity.
 */
package com.app.yl.entity.response;

import java.io.Serializable;

public class LabelInfoDTO implements Serializable {
    private String name;
    private String title;
    private String color;
    private String link;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }
}
