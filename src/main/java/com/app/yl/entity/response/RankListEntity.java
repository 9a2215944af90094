/*
 * One page of a ranking (DornenorGetRankList).
 */
package com.app.yl.entity.response;

import java.util.List;

public class RankListEntity {
    private List<GameListBeanX.ListDTO> list;

    public List<GameListBeanX.ListDTO> getList() {
        return list;
    }
}
