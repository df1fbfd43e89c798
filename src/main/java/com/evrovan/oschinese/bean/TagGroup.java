/*
 * Adds a title and a tag list to its base class and routes a label into the inherited field b.
 */
package com.evrovan.oschinese.bean;

import java.util.ArrayList;

public class TagGroup extends c.d.a.c.a_2 {
    public String title;
    public ArrayList<String> tags;

    /**
     * Returns whatever setLabel last stored in b.
     */
    @Override
    public String b() {
        return b;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setLabel(String label) {
        b = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
