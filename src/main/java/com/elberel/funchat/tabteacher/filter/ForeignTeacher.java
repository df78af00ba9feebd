package com.elberel.funchat.tabteacher.filter;

import com.elberel.funchat.tabteacher.TeacherItem;

/**
 * 按筛选条件查到的外教
 */
public class ForeignTeacher extends TeacherItem {
}
