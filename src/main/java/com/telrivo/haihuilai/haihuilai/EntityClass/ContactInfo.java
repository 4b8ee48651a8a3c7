/*
 * Holds a contact's name and phone as two strings, stored exactly as passed with no formatting or
 * validation of the phone value.
 */
package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 手机通讯录中的联系人
 */
public class ContactInfo {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
