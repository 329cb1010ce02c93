/*
 * Getter-only wrapper around a list of past homework entries, as ClassWorkPojo items.
 */
package com.melrenex.common.pojo;

import java.util.ArrayList;

/**
 * 私人课堂的历史作业
 */
public class RspSpWorkList {

    private ArrayList<ClassWorkPojo> list;

    public ArrayList<ClassWorkPojo> getList() {
        return list;
    }
}
