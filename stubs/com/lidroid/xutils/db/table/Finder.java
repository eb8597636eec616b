// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.table;

/** A @Finder field: which rows of the target entity belong to an entity. */
public class Finder {
    public final Table table;
    public final Class<?> targetType;
    public final String valueColumn;
    public final String targetColumn;
    public final String descTargetColumn;

    Finder(Table table, com.lidroid.xutils.db.annotation.Finder finder, Class<?> targetType) {
        this.table = table;
        this.targetType = targetType;
        this.valueColumn = finder.valueColumn();
        this.targetColumn = finder.targetColumn();
        this.descTargetColumn = finder.descTargetColumn();
    }
}
