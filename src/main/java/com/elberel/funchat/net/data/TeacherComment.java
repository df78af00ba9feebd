/*
 * Serializable holder for one comment on a teacher, with the commenter's name, phone and avatar,
 * two star values and a VIP flag read through isVip.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class TeacherComment implements Serializable {
    /**
     * Kept fixed so Java serialization still matches stored instances while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 25L;

    public int id;
    public int is_vip;
    public int cid;
    public int tch_id;
    public int uid;
    public String content;
    public int teach_star;
    public String connect_star;
    public int status;
    public long create_time;
    public String nickname;
    public String mobile;
    public String avatar;

    /**
     * True only when is_vip equals 1; 0, 2 or any other value reads as not VIP.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    @Override
    public String toString() {
        return "TeacherComment [id=" + id + ", cid=" + cid + ", tch_id=" + tch_id + ", uid=" + uid + ", content="
                + content + ", teach_star=" + teach_star + ", connect_star=" + connect_star + ", status=" + status
                + ", create_time=" + create_time + ", nickname=" + nickname + ", mobile=" + mobile + ", avatar="
                + avatar + "]";
    }
}
