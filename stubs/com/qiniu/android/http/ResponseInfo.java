// Stand-in for the Qiniu upload SDK (its host can't be pointed at this machine): the HTTP outcome of one upload, -1 when the network failed.
package com.qiniu.android.http;

public final class ResponseInfo {

    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}
