/*
 * The notice line of a game ("describe_label"): its text and the page it links to.
 */
package com.app.yl.entity.response;

import java.io.Serializable;

public class DescribeLabel implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
