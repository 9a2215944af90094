/*
 * One area (server region) of a game, as the game list and game info replies send it; checked marks
 * the user's pick in the area dialog. Serializable, since area lists travel in Parcels and Hawk.
 */
package com.app.yl.entity.response;

import java.io.Serializable;

public class AreaListDTO implements Serializable {
    private String area_id;
    private String area_name;
    private String game_id;
    /** The area's own acceleration method (AccType code), or null. */
    private Integer acc_method;
    private boolean checked;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public Integer getAcc_method() {
        return acc_method;
    }

    public void setAcc_method(Integer acc_method) {
        this.acc_method = acc_method;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
