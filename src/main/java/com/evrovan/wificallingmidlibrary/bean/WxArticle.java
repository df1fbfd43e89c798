/*
 * Describes one article with nine public String fields and paired accessors, and it can pass
 * through Java serialization. Because the fields are public, code may read or assign them directly
 * and skip the setters, which do nothing beyond assignment. The show_qrcode and allow_share flags
 * stay text, so checks compare them against "1" or "0" as strings.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.io.Serializable;

/**
 * 文章信息
 */
public class WxArticle implements Serializable {

    public String articleid; //文章ID
    public String title; //文章标题
    public String wxabstract; //文章摘要
    /**
     * Cover, thumbnail and url hold address text as received. Nothing here checks that they form
     * valid URLs before they are loaded or opened.
     */
    public String cover; //文章封面URL
    public String thumbnail; //文章缩略图URL
    public String url; //文章URL
    public String createtime; //文章创建时间
    /**
     * A null value, or any value other than the two listed codes, is kept as is, so each caller
     * decides how to treat it.
     */
    public String show_qrcode; //是否显示二维码：1 显示； 0 不显示
    public String allow_share; //是否允许分享：1 允许分享； 0 不允许分享

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWxabstract(String wxabstract) {
        this.wxabstract = wxabstract;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setShow_qrcode(String show_qrcode) {
        this.show_qrcode = show_qrcode;
    }

    public void setAllow_share(String allow_share) {
        this.allow_share = allow_share;
    }

    public String getArticleid() {
        return articleid;
    }

    public String getTitle() {
        return title;
    }

    public String getWxabstract() {
        return wxabstract;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getShow_qrcode() {
        return show_qrcode;
    }

    public String getAllow_share() {
        return allow_share;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Works like the other setters: plain assignment, with null accepted.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        // Builds one line of the form WxArticle{articleid='...', ...} for logging, in which null
        // fields appear as 'null'.
        return "WxArticle{" +
                "articleid='" + articleid + '\'' +
                ", title='" + title + '\'' +
                ", wxabstract='" + wxabstract + '\'' +
                ", cover='" + cover + '\'' +
                ", url='" + url + '\'' +
                ", createtime='" + createtime + '\'' +
                ", show_qrcode='" + show_qrcode + '\'' +
                ", allow_share='" + allow_share + '\'' +
                '}';
    }
}
