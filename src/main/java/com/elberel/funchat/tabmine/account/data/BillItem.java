/*
 * Bill subtype used as the element type of account bill pages; it adds no state or behaviour.
 */
package com.elberel.funchat.tabmine.account.data;

import com.elberel.funchat.net.data.Bill;

public class BillItem extends Bill{

    @Override
    public String toString() {
        return super.toString();
    }
}
