package com.melrenex.parent.pojo;

import java.io.Serializable;

/**
 * A relative following a child: type is the relation kind (mother, father or other), iphone the
 * relative's phone number.
 */
public class StudentRelation implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private String name;
	private String iphone;
	private String photo;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getIphone() {
		return iphone;
	}

	public String getPhoto() {
		return photo;
	}
}
