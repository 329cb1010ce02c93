package com.melrenex.parent.pojo;

/**
 * A child in the red flower ranking of a class. idx is the rank the screen works out.
 */
public class ClassStudentFlowerPopjo {
	private String name;
	private String photo;
	private int award;
	private int idx;

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public int getAward() {
		return award;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}
}
