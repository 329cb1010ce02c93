// Stand-in for the Ping++ payment SDK (billing service, not rebuilt): every payment comes back unpaid ("cancel")
// through PaymentActivity to the caller's onActivityResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1001;

    public static void createPayment(Activity activity, String charge, String appId) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }
}
