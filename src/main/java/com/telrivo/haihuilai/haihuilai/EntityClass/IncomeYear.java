/*
 * Pairs a year string with a list of IncomeMonth entries; the list is handed out as stored, not
 * copied, and is null until set.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

import java.util.List;

/**
 * 年收入
 */
public class IncomeYear {

    private List<IncomeMonth> months;
    private String year;

    public List<IncomeMonth> getMonths() {
        return months;
    }

    public void setMonths(List<IncomeMonth> months) {
        this.months = months;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
