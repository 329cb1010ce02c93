/*
 * Read-only holder for one page of paint works: the page count and a list of items, each with an
 * id and an image url. The items are Serializable, but the page wrapper is not.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 我的涂鸦作品，分页返回
 */
public class FPMyPaintPojo {

    private int pagecount;

    private List<SingleWorkBean> list;

    public int getPagecount() {
        return pagecount;
    }

    public List<SingleWorkBean> getList() {
        return list;
    }

    public static class SingleWorkBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;

        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
