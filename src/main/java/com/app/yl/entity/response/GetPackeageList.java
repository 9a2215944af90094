/*
 * One membership package plan of DornenorSaveGetPacketList (read with fastjson from the numeric
 * keys of "data").
 */
package com.app.yl.entity.response;

/**
 * Every field stays text as sent, price included; fastjson fills each through its setter by JSON
 * key name, so renaming a setter breaks the mapping.
 */
public class GetPackeageList {
    private String id;
    private String package_id;
    private String name;
    /**
     * A string, so parsing or formatting the amount is left to the reader; a missing key leaves it
     * null.
     */
    private String price;
    private String intro;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
