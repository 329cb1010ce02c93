/*
 * Reports one fixed event id to Umeng's MobclickAgent per user action; the play and share methods
 * also send a label string with the event. No method keeps state or checks its arguments.
 */
package com.melrenex.parent.utils;

import android.content.Context;

import com.melrenex.parent.MainApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Umeng custom events of the parent app, one event id per user action.
 */
public class UMengEventAnalyticsUtils {

    /**
     * Uses the application instance instead of a passed context, so it can be called where no
     * Activity is at hand.
     */
    public static void LoginEvent() {
        MobclickAgent.onEvent(MainApplication.getInstance(), "parent_login");
    }

    public static void AskforLeaveEvent(Context context) {
        MobclickAgent.onEvent(context, "ask_for_leave");
    }

    public static void CheckRecipeEvent(Context context) {
        MobclickAgent.onEvent(context, "check_recipe");
    }

    public static void NoticeEvent(Context context) {
        MobclickAgent.onEvent(context, "send_notice");
    }

    public static void ParentAddStudentEvent(Context context) {
        MobclickAgent.onEvent(context, "parent_add_student");
    }

    public static void RecvTimelineEvent(Context context) {
        MobclickAgent.onEvent(context, "recv_timeline");
    }

    public static void RecvWorkEvent(Context context) {
        MobclickAgent.onEvent(context, "recv_work");
    }

    public static void SendPhotoEvent(Context context) {
        MobclickAgent.onEvent(context, "send_photo");
    }

    public static void SendVideoEvent(Context context) {
        MobclickAgent.onEvent(context, "send_video");
    }

    public static void SubmitHomeworkEvent(Context context) {
        MobclickAgent.onEvent(context, "submit_homework");
    }

    // name为课程的"标题#分类"
    public static void PlayCourseEvent(Context context, String name) {
        // The name is sent as the event's label, so counts split by course.
        MobclickAgent.onEvent(context, "play_course", name);
    }

    public static void PlayPoetEvent(Context context, String name) {
        // Same labelling as PlayCourseEvent, under its own event id.
        MobclickAgent.onEvent(context, "play_poet", name);
    }

    public static void PlayStoryEvent(Context context, String name) {
        MobclickAgent.onEvent(context, "play_story", name);
    }

    // channel: 0 微信，1 QQ
    public static void ShareEvent(Context context, int channel) {
        // Any channel other than 0 is reported as qq, for example 2 as well.
        MobclickAgent.onEvent(context, "share", channel == 0 ? "wechat" : "qq");
    }
}
