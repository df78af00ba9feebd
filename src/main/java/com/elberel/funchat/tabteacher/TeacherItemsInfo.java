/*
 * Wraps one page of TeacherItem results through FZPageDate and adds only a toString that prints
 * the inherited paging fields and the data list.
 */
package com.elberel.funchat.tabteacher;

import refactor.service.net.FZPageDate;

public class TeacherItemsInfo extends FZPageDate<TeacherItem> {

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TeacherItemsInfo [total=");
        builder.append(total);
        builder.append(", page=");
        builder.append(page);
        builder.append(", page_size=");
        builder.append(page_size);
        builder.append(", pages=");
        builder.append(pages);
        builder.append(", data=");
        builder.append(data);
        builder.append("]");
        return builder.toString();
    }

}
