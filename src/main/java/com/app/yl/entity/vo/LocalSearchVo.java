/*
 * One search history entry, stored in LiteOrm.
 */
package com.app.yl.entity.vo;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("local_search")
public class LocalSearchVo {
    /**
     * LiteOrm assigns the id on insert, so saving the same name twice gives two rows unless
     * duplicates are removed first.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
