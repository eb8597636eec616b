package com.ralrofen.melvafen.bean;

import java.io.Serializable;

public class ErrorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String message;

    /** The server's message as sent. */
    public String getRawMessage() {
        return message;
    }

    /** The message the server sent with the error code (shown to the user as is). */
    public String getErrorMsg() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
