// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the primary key (else the field named id); int or long keys count up unless @NoAutoIncrement. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
