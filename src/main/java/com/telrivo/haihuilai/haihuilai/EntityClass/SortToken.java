/*
 * Holds three text forms of one name; each field starts as an empty string rather than null.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

public class SortToken {

    /**
     * 简拼
     */
    public String simpleSpell = "";

    /**
     * 全拼
     */
    public String wholeSpell = "";

    /**
     * 汉字
     */
    public String chName = "";
}
