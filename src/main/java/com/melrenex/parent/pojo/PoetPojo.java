package com.melrenex.parent.pojo;

import java.io.Serializable;

/**
 * A poem with its video. notice_time is set when the item is announced but not yet released.
 */
public class PoetPojo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String release_time;
	private String thumbnail_url;
	private String video_link;
	private int is_notice;
	private String notice_time;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getRelease_time() {
		return release_time;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public String getVideo_link() {
		return video_link;
	}

	public int getIs_notice() {
		return is_notice;
	}

	public String getNotice_time() {
		return notice_time;
	}
}
