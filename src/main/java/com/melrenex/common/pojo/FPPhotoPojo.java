/*
 * Serializable holder for one photo: an id and its picture address.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;

public class FPPhotoPojo implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    public String id;

    public String pic_url;
}
