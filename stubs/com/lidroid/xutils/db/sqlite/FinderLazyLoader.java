// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.Finder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/** Loads, when asked, the rows that a @Finder field names for one value of its column. */
public class FinderLazyLoader<T> {
    private final Finder finder;
    private final Object value;

    public FinderLazyLoader(Finder finder, Object value) {
        this.finder = finder;
        this.value = value;
    }

    private Selector selector() {
        Selector selector = Selector.from(finder.targetType).where(finder.targetColumn, "=", value);
        if (finder.descTargetColumn.length() > 0) {
            selector.orderBy(finder.descTargetColumn, true);
        }
        return selector;
    }

    public List<T> getAllFromDb() throws DbException {
        return finder.table.db.findAll(selector());
    }

    public T getFirstFromDb() throws DbException {
        return finder.table.db.findFirst(selector());
    }
}
