/*
 * Holds one account summary for display: three amount values kept as strings and the first page of
 * bill items. Each field is set and read through plain accessors, and toString joins all four
 * fields into one line.
 */
package com.elberel.funchat.tabmine.account.data;

import refactor.service.net.FZPageDate;

public class AccountDetailInfo {

    private String totalAmount;
    private String amount;
    private String prize;
    /**
     * First page of bill entries, wrapped in the paging container from the network layer; null
     * until setFirstPageBills is called.
     */
    private FZPageDate<BillItem> firstPageBills;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public void setFirstPageBills(FZPageDate<BillItem> firstPageBills) {
        this.firstPageBills = firstPageBills;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getPrize() {
        return prize;
    }

    public FZPageDate<BillItem> getFirstPageBills() {
        return firstPageBills;
    }

    @Override
    public String toString() {
        return "AccountDetailInfo{" +
                "totalAmount='" + totalAmount + '\'' +
                ", amount='" + amount + '\'' +
                ", prize='" + prize + '\'' +
                ", firstPageBills=" + firstPageBills +
                '}';
    }
}
