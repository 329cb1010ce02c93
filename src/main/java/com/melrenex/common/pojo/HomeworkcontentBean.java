/*
 * Serializable, getter-only pair holding one homework's picture url and video url; either stays
 * null if it was never filled.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;

/**
 * 作业的图片和视频
 */
public class HomeworkcontentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picurl;

    private String videourl;

    public String getPicurl() {
        return picurl;
    }

    public String getVideourl() {
        return videourl;
    }
}
