// Stand-in for the fir.im crash-report SDK (not served; the service is not rebuilt): reports nothing.
package im.fir.sdk;

import android.content.Context;

public class FIR {

    public static void init(Context context) {
    }
}
