// Stand-in for the QQ SDK (not served; the QQ service is not rebuilt): how a QQ share ended.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
