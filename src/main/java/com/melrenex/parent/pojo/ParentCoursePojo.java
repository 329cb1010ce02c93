/*
 * Data holder for one course entry: an int id, grade and category ids, a title and description,
 * video and thumbnail links, a category name, and release and notice times. Each field is private
 * behind a plain getter and setter that store and return values unchanged, with no validation or
 * conversion.
 */
package com.melrenex.parent.pojo;

public class ParentCoursePojo {
	/**
	 * Times stay as strings, so any parsing or formatting is up to callers.
	 */
	private String release_time;
	private int id;
	private String title;
	private String des;
	private String video_link;
	private String thumbnail_url;
	private String notice_time;
	private int grade_id;
	private int category_id;
	/**
	 * is_notice is an int flag with no range check; any value is accepted and unset fields default
	 * to 0 or null.
	 */
	private int is_notice;
	private String category_name;

	public String getRelease_time() {
		return release_time;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getVideo_link() {
		return video_link;
	}

	public void setVideo_link(String video_link) {
		this.video_link = video_link;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getIs_notice() {
		return is_notice;
	}

	public void setIs_notice(int is_notice) {
		this.is_notice = is_notice;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getNotice_time() {
		return notice_time;
	}

	public void setNotice_time(String notice_time) {
		this.notice_time = notice_time;
	}

}
