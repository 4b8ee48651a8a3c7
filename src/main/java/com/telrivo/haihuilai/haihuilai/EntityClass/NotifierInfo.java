/*
 * Pairs a name with a count kept as a string, so a value such as "5" must be parsed by the caller
 * before any arithmetic.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 全球伙伴未读数
 */
public class NotifierInfo {

    private String count;
    private String name;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
