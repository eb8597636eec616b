// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the column of a field (the field's name when not given). */
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";
}
