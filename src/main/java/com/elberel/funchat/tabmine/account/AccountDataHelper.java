/*
 * Converts server bill and account records into the BillItem, AccountDetailInfo and page types
 * that the account screen displays. getAccountDetailInfo and getBillItemPageData both copy the
 * paging fields and map each Bill through getBillItem, dropping null entries. A converted page can
 * therefore hold fewer items than its source list.
 */
package com.elberel.funchat.tabmine.account;

import com.base.log.AppLog;
import com.elberel.funchat.net.data.AccountInfo;
import com.elberel.funchat.net.data.Bill;
import com.elberel.funchat.tabmine.account.data.AccountDetailInfo;
import com.elberel.funchat.tabmine.account.data.BillItem;

import java.util.ArrayList;
import java.util.List;

import refactor.service.net.FZPageDate;

public class AccountDataHelper {
    private static final String TAG = "AccountDataHelper";

    /**
     * Field-by-field copy. Null input gives null, which both list mappers skip.
     */
    public static BillItem getBillItem(Bill bill) {
        if (bill == null) {
            return null;
        }
        BillItem billItem = new BillItem();
        billItem.amount = bill.amount;
        billItem.pic = bill.pic;
        billItem.state = bill.state;
        billItem.state_str = bill.state_str;
        billItem.title = bill.title;
        billItem.type = bill.type;
        billItem.create_time = bill.create_time;
        billItem.tid = bill.tid;
        AppLog.d(TAG, "getBillItem,billItem:" + billItem);
        return billItem;
    }

    public static AccountDetailInfo getAccountDetailInfo(AccountInfo accountInfo){
        if(accountInfo == null){
            return null;
        }
        AccountDetailInfo accountDetailInfo = new AccountDetailInfo();
        // Copied as they are; the account screen shows prize as the withdrawable amount and
        // total_amount as the total.
        accountDetailInfo.setAmount(accountInfo.amount);
        accountDetailInfo.setPrize(accountInfo.prize);
        accountDetailInfo.setTotalAmount(accountInfo.total_amount);
        
        // The first page is attached only if the nested page and its list exist and are non-empty.
        // Otherwise getFirstPageBills is never set, and the screen shows the no-bill notice.
        if(accountInfo.data != null && accountInfo.data.data != null && accountInfo.data.data.size() != 0){
        	FZPageDate<BillItem> billItemPages = new FZPageDate<BillItem>();
        	billItemPages.page = accountInfo.data.page;
        	billItemPages.page_size = accountInfo.data.page_size;
        	billItemPages.pages = accountInfo.data.pages;
        	billItemPages.total = accountInfo.data.total;

        	List<BillItem> billItemList = new ArrayList<BillItem>();
        	for (Bill oldBillItem : accountInfo.data.data) {
        		BillItem newBillItem = getBillItem(oldBillItem);
        		if(newBillItem != null){
        			billItemList.add(newBillItem);
        		}
        	}
        	billItemPages.data = billItemList;
        	accountDetailInfo.setFirstPageBills(billItemPages);
        	AppLog.d(TAG, "getAccountDetailInfo,billItemPages.data:" + billItemPages.data);
        }
        
        return accountDetailInfo;
    }
    
    public static FZPageDate<BillItem> getBillItemPageData(FZPageDate<Bill> bills){
        if(bills == null){
            return null;
        }
        FZPageDate<BillItem> billItemPages = new FZPageDate<BillItem>();
        // A missing or empty list returns an empty page object with its paging fields left at
        // their defaults, not null. The screen's null-or-empty data check treats it as no more
        // bills.
        if(bills.data == null || bills.data.size() == 0){
            return billItemPages;
        }
        
        billItemPages = new FZPageDate<BillItem>();
        billItemPages.page = bills.page;
        billItemPages.page_size = bills.page_size;
        billItemPages.pages = bills.pages;
        billItemPages.total = bills.total;

        List<BillItem> billItemList = new ArrayList<BillItem>();
        for (Bill oldBillItem : bills.data) {
            BillItem newBillItem = getBillItem(oldBillItem);
            if(newBillItem != null){
                billItemList.add(newBillItem);
            }
        }
        billItemPages.data = billItemList;
        AppLog.d(TAG, "getBillItemPageData,billItemPages.data:" + billItemPages.data);
        return billItemPages;
    }
}
