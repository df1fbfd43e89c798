/*
 * Holds one advertisement's image link, title, validity and web link. The fields have package
 * access, so classes in this bean package can write them without going through the setters.
 */
package com.evrovan.wificallingmidlibrary.bean;

public class AdBean {
    String imageUrl;
    String title;
    /**
     * Starts at 0, so a validity that was never set reads as zero.
     */
    long validity = 0;
    String webUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getValidity() {
        return validity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidity(long validity) {
        this.validity = validity;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
