/*
 * Holds a paged result of system messages and adds only a toString that prints the paging fields
 * and the data list.
 */
package com.elberel.funchat.tabmine.msgcenter.data;

import com.elberel.funchat.net.data.SystemMsg;

import refactor.service.net.FZPageDate;

public class SyatemMsgsInfo extends FZPageDate<SystemMsg>{
    
    @Override
    public String toString() {
        return "TeacherItemsInfo [total=" + total + ", page=" + page + ", page_size=" + page_size + ", pages=" + pages + ", data=" + data
                + "]";
    }
    
}
