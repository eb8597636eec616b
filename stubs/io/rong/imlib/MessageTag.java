/*
 * Stand-in for RongCloud IM SDK (io.rong.imlib.MessageTag): names a message content class (its object
 * name, e.g. "RC:TxtMsg") and how the local store keeps it (flag).
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored. */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread. */
    int ISCOUNTED = 3;
    /** Status message: delivered, never stored. */
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED;
}
