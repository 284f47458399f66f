/*
 * Plain holder for one share: how it is shared, its share code and the receiving user, all strings
 * that stay null until set. Unlike the other entities, it is not Serializable.
 */
package com.ixralin.std.entity;

public class UserShare {

    private String shareType; // 共享方式

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    private String sid; // 共享码

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    private String destUser; // 接受共享用户

    public String getDestUser() {
        return destUser;
    }

    public void setDestUser(String destUser) {
        this.destUser = destUser;
    }

}
