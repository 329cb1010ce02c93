/*
 * Event classes that screens post to one another; most carry no fields, and the two with a
 * constructor keep the student id they were given.
 */
package com.melrenex.parent.utils;

/**
 * EventBus events of the parent app.
 */
public class Events {
    public static class NoEvent {
    }

    //宝宝添加并绑定成功
    public static class AddBabySucEvent {
    }

    public static class BindStudentEvent {
    }

    public static class UnbindStudentEvent {
    }

    public static class BabyChgProfileEvent {
        /**
         * Set only by the constructor; nothing in the class changes it later.
         */
        private int studentId;

        public BabyChgProfileEvent(int studentId) {
            this.studentId = studentId;
        }
    }

    //提交作业得到一朵小红花
    public static class AddAwardEvent {
        private int studentId;

        public AddAwardEvent(int studentId) {
            this.studentId = studentId;
        }
    }

    //会员支付成功
    public static class BabyVIPPayedEvent {
    }

    public static class OrderChgEvent {
    }

    //从推送打开班级圈
    public static class PushTimelineEvent {
    }
}
