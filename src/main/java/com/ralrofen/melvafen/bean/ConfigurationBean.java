/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class ConfigurationBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
