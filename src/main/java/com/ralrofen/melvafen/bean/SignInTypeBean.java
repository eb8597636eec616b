/*
 * Carries a sign-in method as a type code plus an email and password; the no-argument constructor
 * leaves type 0 and both strings null, which matches neither code named on the three-argument
 * constructor.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class SignInTypeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String email;
    private String password;

    public SignInTypeBean() {
    }

    /** type 1 = email sign-in (email + password kept), type 2 = Facebook sign-in. */
    public SignInTypeBean(int type, String email, String password) {
        this.type = type;
        this.email = email;
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
