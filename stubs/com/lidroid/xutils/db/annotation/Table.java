// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the table of an entity class (its simple name when not given). */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
