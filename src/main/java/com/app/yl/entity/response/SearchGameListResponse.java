package com.app.yl.entity.response;

import java.util.List;

/**
 * The games found by DornenorSearchGamelist.
 */
public class SearchGameListResponse {
    private List<GameListBeanX.ListDTO> list;

    public List<GameListBeanX.ListDTO> getList() {
        return list;
    }
}
