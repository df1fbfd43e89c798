/*
 * Holds three string fields for one result record, with getters, setters and a `toString` that
 * prints each field in quotes. The fields are package-private, so code in the same package can
 * also read or set them directly.
 */
package com.evrovan.ebauth.biz.json.result;

public class PubIp {
    String cip;
    String cname;
    String cid;

    public String getCid() {
        return cid;
    }

    public String getCip() {
        return cip;
    }

    public String getCname() {
        return cname;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    @Override
    public String toString() {
        return "PubIp{" +
                "cip='" + cip + '\'' +
                ", cname='" + cname + '\'' +
                ", cid='" + cid + '\'' +
                '}';
    }
}
