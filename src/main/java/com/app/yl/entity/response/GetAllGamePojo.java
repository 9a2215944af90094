/*
 * The catalogue reply of DornenorGetAllGameConfig: the game groups, the categories and the token
 * that names this version of the list.
 */
package com.app.yl.entity.response;

import java.util.List;

public class GetAllGamePojo {
    private List<GameListBeanX> gameList;
    private List<TypesBean> types;
    private String list_token;

    public List<GameListBeanX> getGameList() {
        return gameList;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public String getList_token() {
        return list_token;
    }
}
