/*
 * The games found by DornenorSearchGamelist.
 */
package com.app.yl.entity.response;

import java.util.List;

public class SearchGameListResponse {
    /**
     * Null, not empty, when the reply has no "list" key, so check before iterating.
     */
    private List<GameListBeanX.ListDTO> list;

    public List<GameListBeanX.ListDTO> getList() {
        return list;
    }
}
