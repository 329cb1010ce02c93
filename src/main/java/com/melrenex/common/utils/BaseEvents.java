/*
 * Defines typed message objects that tell screens about changes such as deleted timeline posts,
 * comment or like updates, video playback requests and logout. Classes with fields take every
 * value in their constructor and expose it only through getters, so a receiver can read the values
 * but cannot reassign them. The empty classes carry meaning by their type alone.
 */
package com.melrenex.common.utils;

import com.melrenex.common.pojo.LaudUserItem;
import com.melrenex.common.pojo.TimelineComment;

import java.util.ArrayList;

public class BaseEvents {
    //更新界面的事件定义
    public static class FinishEvent {
    }

    //更新界面的事件定义
    public static class NoEvent {
    }

    public static class DelTimeLineEvent {
        private int timelineId;

        public DelTimeLineEvent(int timelineId) {
            this.timelineId = timelineId;
        }

        public int getDelTimelineId() {
            return timelineId;
        }
    }

    public static class DelFPEvent {
        private String delFpid;

        public DelFPEvent(String fpID) {
            this.delFpid = fpID;
        }

        public String getDelFpId() {
            return delFpid;
        }
    }

    /**
     * Carries a timeline id with a comments list, the same shape as AddTimeLineCommentEvent. Only
     * the class tells a receiver whether comments were removed or added.
     */
    public static class DelTimeLineCommentEvent {
        private int timelineId;
        /**
         * Stores the reference the sender passed, not a copy, so later changes to that list are
         * visible to receivers.
         */
        private ArrayList<TimelineComment> comments;

        public DelTimeLineCommentEvent(int timelineId, ArrayList<TimelineComment> comments) {
            this.timelineId = timelineId;
            this.comments = comments;
        }

        public int getDelTimelineId() {
            return timelineId;
        }

        public ArrayList<TimelineComment> getComments() {
            return comments;
        }
    }
    public static class AddTimeLineCommentEvent {
        private int timelineId;
        private ArrayList<TimelineComment> comments;

        public AddTimeLineCommentEvent(int timelineId, ArrayList<TimelineComment> comments) {
            this.timelineId = timelineId;
            this.comments = comments;
        }

        public int getAddCommentTimelineId() {
            return timelineId;
        }

        public ArrayList<TimelineComment> getComments() {
            return comments;
        }
    }

    public static class ChgTimeLineFavEvent {
        private int timelineId;
        private ArrayList<LaudUserItem> laudUsers;
        /**
         * Kept as an int flag rather than a boolean. isFavPhoto returns it unchanged, so receivers
         * compare it against the values the sender uses.
         */
        private int isFaved;

        public ChgTimeLineFavEvent(int timelineId, ArrayList<LaudUserItem> laudUsers, int isFaved) {
            this.timelineId = timelineId;
            this.laudUsers = laudUsers;
            this.isFaved = isFaved;
        }

        public int getChgTimelineFavId() {
            return timelineId;
        }

        public ArrayList<LaudUserItem> getFavPeople() {
            return laudUsers;
        }

        public int isFavPhoto() {
            return isFaved;
        }
    }

    public static class WebPlayVideoEvent{
        /**
         * An int code passed through unchanged; this class gives it no fixed set of values.
         */
        private int type;
        private String name;
        public WebPlayVideoEvent(int tp,String nm){
            this.type=tp;
            this.name=nm;
        }

        public int getType() {
            return type;
        }

        public String getVideoName() {
            return name;
        }
    }

    public static class FinishUpdateEvent {
        /**
         * The outcome of an update, read back as a single boolean through getUpdateState.
         */
        private boolean state;

        public FinishUpdateEvent(boolean state) {
            this.state = state;
        }

        public boolean getUpdateState() {
            return state;
        }
    }

    public static class PostNewNoticeEvent {
    }

    public static class PostPicsEvents{
    }

    public static class ClearCacheEvents {
    }


    //用户完成注册后的事件信息
    public static class RegSucEvent {
    }

    public static class LogoutSucEvent{
    }

    public static class PhotoChangedEvent{
    }

}
