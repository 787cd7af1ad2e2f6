/*
 * Plain data object for a quick-statistics report holding start and end times, a total and a
 * balance, all ints, set through the full constructor or the setters.
 */
package com.dortatec.sdk.coupon.coupon.quick;

/**
 * 快捷统计的数据类
 */
public final class CreateReportObject {
    /**
     * Read back through getSTime and getETime; both stay 0 when the no-argument constructor is
     * used.
     */
    private int sTime;
    private int eTime;
    private int total;
    private int balance;

    public CreateReportObject(int sTime, int eTime, int total, int balance) {
        this.sTime = sTime;
        this.eTime = eTime;
        this.total = total;
        this.balance = balance;
    }

    /**
     * Leaves all four fields at 0 until the setters assign them.
     */
    public CreateReportObject() {
    }

    public final int getBalance() {
        return balance;
    }

    public final int getETime() {
        return eTime;
    }

    public final int getSTime() {
        return sTime;
    }

    public final int getTotal() {
        return total;
    }

    public final void setBalance(int v) {
        balance = v;
    }

    public final void setETime(int v) {
        eTime = v;
    }

    public final void setSTime(int v) {
        sTime = v;
    }

    public final void setTotal(int v) {
        total = v;
    }

    /**
     * For (1, 2, 3, 4) the output is CreateReportObject{sTime=1, eTime=2, total=3, balance=4}.
     */
    public String toString() {
        return "CreateReportObject{sTime=" + this.sTime + ", eTime=" + this.eTime + ", total=" + this.total + ", balance=" + this.balance + '}';
    }
}
