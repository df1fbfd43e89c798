/*
 * Holds a phone number, a name and an int type as public fields.
 */
package com.evrovan.oschinese.bean;

public class PhoneInfo {

    public String phone;
    /**
     * name has no getter or setter, so it is read and written only through the public field.
     */
    public String name;
    public int type;

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PhoneInfo{" +
                "phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
