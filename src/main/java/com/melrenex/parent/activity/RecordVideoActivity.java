/*
 * Reuses the shared video recording screen, supplying PostTimelineActivity as the posting activity
 * class the base asks for.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseRecordVideoActivity;

public class RecordVideoActivity extends BaseRecordVideoActivity {

    @Override
    protected Class<?> getPostTimelineActivityName() {
        return PostTimelineActivity.class;
    }
}
