/*
 * Reads the list of WxArticle entries from a reply, beside BaseNet's code and description.
 */
package com.evrovan.wificallingmidlibrary.bean;

import java.util.List;

/**
 * 公众号文章列表
 */
public class WxArticle_list extends BaseNet {
    private List<WxArticle> wxarticle_list;

    public List<WxArticle> getWxarticle_list() {
        return wxarticle_list;
    }
}
