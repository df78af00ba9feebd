/*
 * Invite-share content read from a share link's query; each public String field is filled from the
 * query parameter of the same name, for example share_title.
 */
package com.elberel.funchat.url.data;

/**
 * @Description: 邀请分享内容
 */
public class InviteShareInfo {
    public String share_title;
    public String share_content;
    public String share_pic;
    public String share_url;

    @Override
    public String toString() {
        return "InviteShareInfo{" +
                "share_title='" + share_title + '\'' +
                ", share_content='" + share_content + '\'' +
                ", share_pic='" + share_pic + '\'' +
                ", share_url='" + share_url + '\'' +
                '}';
    }
}
