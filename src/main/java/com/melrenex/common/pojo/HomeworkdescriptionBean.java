/*
 * Serializable, getter-only pair for one section of a homework description: its title and its
 * content text.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;

/**
 * 作业说明的一段：标题和内容
 */
public class HomeworkdescriptionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
