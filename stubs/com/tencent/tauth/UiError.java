// Stand-in for the QQ SDK (not served; the QQ service is not rebuilt): why a QQ share failed.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
