/*
 * Holds the weekly exchange figures returned by the server, which ExchangeCashActivity reads to
 * pick its screen state and button action. toString lists only the first five numbers.
 */
package com.elberel.funchat.tabmine.rankings;

public class ExchangeData {
    public int total_minutes;
    public int exchange_money;
    public int per_minutes;
    public int per_minutes_change;
    public int limit;
    public int exchanged_money;
    public int exchanged_money_all;
    public ShareInfo share;
    @Override
    public String toString() {
        return "ExchangeData{" +
                "total_minutes=" + total_minutes +
                ", exchange_money=" + exchange_money +
                ", per_minutes=" + per_minutes +
                ", per_minutes_change=" + per_minutes_change +
                ", limit=" + limit +
                '}';
    }
}
