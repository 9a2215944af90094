/*
 * A game category of the catalogue ("types"): numeric id as text, name and icon; stored in LiteOrm
 * with the game list.
 */
package com.app.yl.entity.response;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("game_types")
public class TypesBean {
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
