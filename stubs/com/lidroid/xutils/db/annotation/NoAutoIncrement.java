// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a primary key that the app sets itself. */
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {

}
