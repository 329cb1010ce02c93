/*
 * Serializable bean for one homework entry. It holds a list of description beans, a single content
 * bean, a category name, a lesson name, a date, a total and two separate String identifiers, id
 * and work_id. Each field is reached only through its own getter and setter, and no setter
 * validates or copies its argument.
 */
package com.melrenex.common.pojo;

import java.io.Serializable;
import java.util.List;

public class ClassWorkPojo implements Serializable {

    /**
     * Serialized data is checked against this number when read back. FPPhotoPojo and FPThemePojo
     * declare the same value, which Java allows because the check is made per class.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    public List<HomeworkdescriptionBean> getHomeworkdescription() {
        return homeworkdescription;
    }

    public void setHomeworkdescription(List<HomeworkdescriptionBean> homeworkdescription) {
        this.homeworkdescription = homeworkdescription;
    }

    /**
     * Serializing an instance with a non-null list or content bean needs those bean types, and the
     * list's class, to be Serializable too; otherwise writeObject throws NotSerializableException.
     */
    private List<HomeworkdescriptionBean> homeworkdescription;
    private HomeworkcontentBean homeworkcontent;
    private String category_name;
    private String work_id;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date;


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    /**
     * Plain int, so it reads 0 until setTotal is called.
     */
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;


    public HomeworkcontentBean getHomeworkcontent() {
        return homeworkcontent;
    }

    public void setHomeworkcontent(HomeworkcontentBean homeworkcontent) {
        this.homeworkcontent = homeworkcontent;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    private String lessonName;

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

}
