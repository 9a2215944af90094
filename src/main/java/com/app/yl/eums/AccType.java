/*
 * Acceleration methods. A game's acc_method from the server names one method, or ALL when the user
 * may choose; AUTO is the default method (SP "accGameMethod").
 */
package com.app.yl.eums;

import com.app.yl.entity.response.AccMethodDto;

import java.util.ArrayList;
import java.util.List;

public enum AccType {
    ALL(0, "全部"),
    AUTO(1, "智能加速"),
    INTERIJ(2, "国际加速");

    private final Integer code;
    private final String message;

    AccType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The method choices of a game: both AUTO and INTERIJ when its acc_method is ALL (or unset),
     * otherwise the one method it names. Each choice carries the game id.
     */
    public static List<AccMethodDto> list(Integer accMethod, String gameId) {
        List<AccMethodDto> list = new ArrayList<>();
        for (AccType type : new AccType[]{AUTO, INTERIJ}) {
            if (accMethod == null || accMethod.equals(ALL.code) || accMethod.equals(type.code)) {
                AccMethodDto dto = new AccMethodDto();
                dto.setId(type.code);
                dto.setName(type.message);
                dto.setGameId(gameId);
                list.add(dto);
            }
        }
        return list;
    }

    /**
     * The method's text for its code; an unknown code gives "".
     */
    public static String valueOfKey(Integer code) {
        for (AccType type : values()) {
            if (type.code.equals(code)) {
                return type.message;
            }
        }
        return "";
    }
}
