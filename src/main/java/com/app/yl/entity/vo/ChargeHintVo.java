/*
 * One feature tile of the charge screen: its image uri, text and sub text.
 */
package com.app.yl.entity.vo;

public class ChargeHintVo {
    private final String url;
    private final String text;
    private final String subText;

    public ChargeHintVo(String url, String text, String subText) {
        this.url = url;
        this.text = text;
        this.subText = subText;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getSubText() {
        return subText;
    }
}
