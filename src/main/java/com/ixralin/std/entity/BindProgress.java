/*
 * Serializable holder that pairs a bind state flag with a progress text; bindState is false and
 * proContent is null until they are set.
 */
package com.ixralin.std.entity;

import java.io.Serializable;

public class BindProgress implements Serializable {

    private boolean bindState;

    private String proContent;

    public boolean isBindState() {
        return bindState;
    }

    public void setBindState(boolean bindState) {
        this.bindState = bindState;
    }

    public String getProContent() {
        return proContent;
    }

    public void setProContent(String proContent) {
        this.proContent = proContent;
    }

}
