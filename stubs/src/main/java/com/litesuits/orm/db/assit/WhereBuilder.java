/*
 * Stand-in for LiteOrm's com.litesuits.orm.db.assit.WhereBuilder (library not served): a WHERE
 * clause with ? placeholders and its values, for a class's table.
 */
package com.litesuits.orm.db.assit;

public class WhereBuilder {
    final Class<?> tableClass;
    String where;
    Object[] whereArgs;

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where;
    }

    /** The values as SQLite binds them (text). */
    public String[] getWhereArgs() {
        if (whereArgs == null) return null;
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) args[i] = String.valueOf(whereArgs[i]);
        return args;
    }
}
