/*
 * Wraps a list of IncomeDetail entries; getTransactions returns the stored list itself, and it is
 * null until setTransactions is called.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 月收入明细
 */
public class IncomeMonthList {

    private List<IncomeDetail> transactions;

    public List<IncomeDetail> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<IncomeDetail> transactions) {
        this.transactions = transactions;
    }
}
