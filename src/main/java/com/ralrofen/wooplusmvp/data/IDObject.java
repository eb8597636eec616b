package com.ralrofen.wooplusmvp.data;

import java.io.Serializable;

/**
 * An object known by one id: the key under which DatasRepository caches it.
 */
public class IDObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
