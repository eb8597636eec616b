/*
 * Holds two separate String lists, safty and abuse, each null until set; the spelling is part of
 * the getter and setter names, so renaming the field changes the bean property.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class UnwantedWordsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> safty;
    private List<String> abuse;

    public List<String> getSafty() {
        return safty;
    }

    public void setSafty(List<String> safty) {
        this.safty = safty;
    }

    public List<String> getAbuse() {
        return abuse;
    }

    public void setAbuse(List<String> abuse) {
        this.abuse = abuse;
    }
}
