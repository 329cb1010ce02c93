package com.melrenex.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable theme record with id, title, cover and an ArrayList of FPPhotoPojo photos;
 * FPPhotoPojo is Serializable too, so the list can be written out.
 */
public class FPThemePojo implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    public String id;

    public ArrayList<FPPhotoPojo> origin_url;

    public String theme_cover;

    public String title;
}
