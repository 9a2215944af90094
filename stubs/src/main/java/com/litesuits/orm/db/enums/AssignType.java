/* Stand-in for LiteOrm's com.litesuits.orm.db.enums.AssignType (library not served): who sets the primary key. */
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The object carries its own key. */
    BY_MYSELF,
    /** SQLite numbers the row. */
    AUTO_INCREMENT
}
