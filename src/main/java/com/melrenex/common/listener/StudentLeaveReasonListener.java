/*
 * One callback that carries the chosen leave type as an int.
 */
package com.melrenex.common.listener;

/**
 * 请假原因选择的回调，参数为选中的请假类型
 */
public interface StudentLeaveReasonListener {
    void studentLeaveStatus(int leaveReason);
}
