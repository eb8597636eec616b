/*
 * Empty serializable marker type with no fields, only a fixed version UID.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class LikeRecentListItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
