/*
 * Serializable bean for one entry of class homework: a date kept as a string, one homework content
 * object and a list of description objects, read and written through plain accessors with no
 * validation.
 */
package com.melrenex.parent.pojo;

import com.melrenex.common.pojo.HomeworkcontentBean;
import com.melrenex.common.pojo.HomeworkdescriptionBean;

import java.io.Serializable;
import java.util.List;

public class ClassWorkPojo implements Serializable{

    private String date;
    private HomeworkcontentBean homeworkcontent;
    private List<HomeworkdescriptionBean> homeworkdescription;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public HomeworkcontentBean getHomeworkcontent() {
        return homeworkcontent;
    }

    public void setHomeworkcontent(HomeworkcontentBean homeworkcontent) {
        this.homeworkcontent = homeworkcontent;
    }

    public List<HomeworkdescriptionBean> getHomeworkdescription() {
        return homeworkdescription;
    }

    public void setHomeworkdescription(List<HomeworkdescriptionBean> homeworkdescription) {
        this.homeworkdescription = homeworkdescription;
    }

    /**
     * A fixed serialVersionUID makes deserialization compare against this value instead of one
     * computed from the class shape; any non-null homework objects must themselves be
     * Serializable, or writing this bean fails.
     */
    private static final long serialVersionUID = -7060210544600464481L;
}
