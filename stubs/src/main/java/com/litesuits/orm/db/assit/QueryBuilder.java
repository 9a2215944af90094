/*
 * Stand-in for LiteOrm's com.litesuits.orm.db.assit.QueryBuilder (library not served): a query on
 * a class's table, with a WHERE clause (? placeholders and values) and an order.
 */
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    final Class<T> queryClass;
    final WhereBuilder whereBuilder;
    String orderBy;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        this.whereBuilder = new WhereBuilder(queryClass);
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        whereBuilder.where(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy = (orderBy == null ? "" : orderBy + ", ") + column + " DESC";
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    public String getOrderBy() {
        return orderBy;
    }
}
