/*
 * Pairs a peer number with a mark type string on top of BaseNet.
 */
package com.evrovan.wificallingmidlibrary.bean;

public class PeernumberMarkypeBean extends BaseNet
{

    /**
     * Both fields are public, so callers may bypass the accessors. Either way the value is stored
     * unchecked, and toString shows both in quotes.
     */
    public String peernumber;
    public String marktype;

    public String getMarktype()
    {
        return marktype;
    }

    public String getPeernumber()
    {
        return peernumber;
    }

    public void setMarktype(String marktype)
    {
        this.marktype = marktype;
    }

    public void setPeernumber(String peernumber)
    {
        this.peernumber = peernumber;
    }

    @Override
    public String toString() {
        return "PeernumberMarkypeBean{" +
                "peernumber='" + peernumber + '\'' +
                ", marktype='" + marktype + '\'' +
                '}';
    }
}
