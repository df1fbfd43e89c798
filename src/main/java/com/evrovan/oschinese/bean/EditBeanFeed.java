/*
 * Pairs an integer id with a content string; the fields are package-private, so code outside the
 * package reaches them only through the getters and setters.
 */
package com.evrovan.oschinese.bean;

public class EditBeanFeed {

    int id;
    String content;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EditBeanFeed{" +
                "id=" + id +
                ", content='" + content + '\'' +
                '}';
    }
}
