package com.melrenex.common.listener;

public interface SelectSexListener {
    /**
     * bMale 为 true 表示选择了男
     */
    void selectUserSex(boolean bMale);
}
