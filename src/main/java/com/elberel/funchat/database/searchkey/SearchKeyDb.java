package com.elberel.funchat.database.searchkey;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

/**
 * 搜索历史关键字。SearchKeyFactory sets id to uid + trimmed key, so searching the same key again
 * replaces its row with a new createTime.
 */
@Table(name = "SearchKeyDb")
public class SearchKeyDb {
    @Id
    @NotNull
    @Unique
    @Column(column = "id")
    public String id;

    /** 关键字 */
    @Column(column = "key")
    public String key;

    /** 所属用户id */
    @Column(column = "uid")
    public int uid;

    /** 创建时间，毫秒 */
    @Column(column = "createTime")
    public long createTime;

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "SearchKeyDb{id='" + id + "', key='" + key + "', uid=" + uid + ", createTime=" + createTime + "}";
    }
}
