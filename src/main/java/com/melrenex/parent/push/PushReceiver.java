/*
 * Handles JPush broadcasts for the parent app. onReceive logs every extra through printBundle and
 * then branches on the intent action. Custom messages go to createNotification, received
 * notifications to receivingNotification, and opened notifications to openNotification. Custom
 * messages are '###'-separated text that become a local notification; opened notifications carry a
 * JSON extra whose "type" picks one of six screens, opened only while the shared preference
 * HAS_LOGIN is true. The NotificationManager in nm is fetched on the first broadcast and reused,
 * so createNotification relies on onReceive having set it.
 */
package com.melrenex.parent.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.activity.ClassNoticeActivity;
import com.melrenex.parent.activity.ClassTimelineActivity;
import com.melrenex.parent.activity.HWHistoryActivity;
import com.melrenex.parent.activity.ParentCourseActivity;
import com.melrenex.parent.activity.PoetActivity;
import com.melrenex.parent.activity.StoryActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:极光推送接收类接收自定义消息、客户注册成功、状态、通知
 * and to perform custom processing.
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Null until the first onReceive call fills it, then kept for the life of this receiver
     * instance.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // Extras are formatted for every action before branching; printBundle iterates
        // bundle.keySet(), so it expects a non-null extras Bundle.
        CommonUtil.trackLogDebug("onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            CommonUtil.trackLogDebug("JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CommonUtil.trackLogDebug("接受到推送下来的自定义消息");
            String strMsg = intent.getExtras().getString(JPushInterface.EXTRA_MESSAGE);
            createNotification(context, strMsg);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            CommonUtil.trackLogDebug("接受到推送下来的通知");
            receivingNotification(context, bundle);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // The JSON extra is parsed here only to log type, class_id and class_name, and nothing
            // acts on the values. A missing key reads as 0 from optInt or "" from optString, and
            // any parse failure is caught and printed.
            try {
                JSONObject extrasJson = new JSONObject(extras);
                int type = extrasJson.optInt("type");
                int classid = extrasJson.optInt("class_id");
                String className = extrasJson.optString("class_name");
                CommonUtil.trackLogDebug("TYPE = " + type + ":CLASSID = " + classid + ":CLASSNAME = " + className);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            CommonUtil.trackLogDebug("用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            CommonUtil.trackLogDebug("Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 接收通知
     *
     * @param context
     * @param bundle
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // Only logs the title, alert text and JSON extra of the delivered notification.
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        CommonUtil.trackLogDebug(" title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        CommonUtil.trackLogDebug("message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        CommonUtil.trackLogDebug("extras : " + extras);
    }

    /**
     * 点击通知
     *
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle) {
        int type;
        int classid;
        int studentId;
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // If the extra is null or malformed, the method returns before any screen is chosen. A
        // missing "type" reads as 0 through optInt, falls to the final else and opens nothing.
        try {
            JSONObject extrasJson = new JSONObject(extras);
            type = extrasJson.optInt("type");
            classid = extrasJson.optInt("class_id");
            extrasJson.optString("class_name");
            studentId = extrasJson.optInt("student_id");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // This is the same HAS_LOGIN key that the API callbacks set to false on a 401 reply, so a
        // logged-out user's tap starts no activity.
        if (SPUtil.getInstance().getValue("HAS_LOGIN", false)) {
            Intent mIntent;
            // Types 1 to 3 send class_id and types 4 to 6 send student_id, all under the same
            // INT_PARAME key; type 2 also sets BOOLEAN_PARAME true. For example, type 4 with
            // student_id 17 opens PoetActivity with INT_PARAME 17.
            if (type == 1) {          //通知
                mIntent = new Intent(context, ClassNoticeActivity.class);
                mIntent.putExtra(IntentActivityUtil.INT_PARAME, classid);
            } else if (type == 2) {   //朋友圈
                mIntent = new Intent(context, ClassTimelineActivity.class);
                mIntent.putExtra(IntentActivityUtil.INT_PARAME, classid);
                mIntent.putExtra(IntentActivityUtil.BOOLEAN_PARAME, true);
            } else if (type == 3) {   //作业
                mIntent = new Intent(context, HWHistoryActivity.class);
                mIntent.putExtra(IntentActivityUtil.INT_PARAME, classid);
            } else if (type == 4) {   //看诗选页
                mIntent = new Intent(context, PoetActivity.class);
                mIntent.putExtra(IntentActivityUtil.INT_PARAME, studentId);
            } else if (type == 5) {   //不挂科页
                mIntent = new Intent(context, ParentCourseActivity.class);
                mIntent.putExtra(IntentActivityUtil.INT_PARAME, studentId);
            } else if (type == 6){   //国学页
                mIntent = new Intent(context, StoryActivity.class);
                mIntent.putExtra(IntentActivityUtil.INT_PARAME, studentId);
            } else {
                return;
            }
            // PUSH_PARAME marks the launch as coming from a push. FLAG_ACTIVITY_NEW_TASK is
            // required because a receiver's Context is not an Activity.
            mIntent.putExtra(IntentActivityUtil.PUSH_PARAME, true);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    private void createNotification(Context mCtx, String msgNotification) {
        Intent intent = null;
        int strID = 0;
        // Expects "type###text###id" with integer first and third fields. For example,
        // "2###abc###15" gives ClassTimelineActivity with STRING_PARAM "abc" and INT_PARAME 15.
        String[] msgStrs = msgNotification.split("###");
        int type = Integer.parseInt(msgStrs[0]);
        if (type == 1) {
            intent = new Intent(mCtx, ClassNoticeActivity.class);
            strID = R.string.str_notification_content_notice;
        } else if (type == 2) {
            intent = new Intent(mCtx, ClassTimelineActivity.class);
            strID = R.string.str_notification_content_photo;
        } else if (type == 3) {
            intent = new Intent(mCtx, HWHistoryActivity.class);
            strID = R.string.str_notification_content_work;
        }
        // unknown message type: nothing to open
        if (intent == null) {
            return;
        }
        intent.putExtra(IntentActivityUtil.INT_PARAME, Integer.parseInt(msgStrs[2]));
        intent.putExtra(IntentActivityUtil.STRING_PARAM, msgStrs[1]);

        // The content text comes from strID and the second field through StringUtil.CpStrStrPara;
        // the title is the app name.
        String notifContent = StringUtil.CpStrStrPara(strID, msgStrs[1]);

        // With request code 0 and FLAG_CANCEL_CURRENT, an earlier PendingIntent for the same
        // target activity is cancelled and replaced, so a tap carries the latest message's extras.
        PendingIntent pi = PendingIntent.getActivity(mCtx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx);
        builder.setContentTitle(StringUtil.CpStrGet(R.string.app_name))
                .setContentText(notifContent)
                .setSmallIcon(R.drawable.about_logo)
                .setContentIntent(pi)
                .setAutoCancel(true);

        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        nm.notify(0, builder.build());
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes one line per extra, reading the notification id with getInt, the
        // connection-change flag with getBoolean and other keys with getString. The JSON extra is
        // expanded into one line per JSON key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty JSON extra only logs a line and adds nothing; calling isEmpty assumes
                // the extra is present as a string.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("MyReceiver", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds nothing for this key, and the loop moves on to the rest.
                    CommonUtil.trackLogDebug("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
