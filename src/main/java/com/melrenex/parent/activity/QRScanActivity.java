/*
 * Scans a QR code from the camera or from a picked image to obtain a class id, which is returned
 * to the caller through setResult. Both sources feed processQrcodeText, which accepts one result
 * per three seconds: it sets processing and posts a delayed message whose handler clears the flag.
 * The screen ends only for the join-class scan type with a string that JoinClass.parseScanString
 * accepts. Anything else shows an error toast.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.melrenex.parent.R;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.parent.utils.IntentActivityUtil;
import com.melrenex.parent.utils.JoinClass;
import com.melrenex.parent.utils.QRCodeUtil;
import com.melrenex.parent.utils.UriPathUtil;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.widget.CommonTitleLayout;

import java.util.List;

public class QRScanActivity extends BaseActivity {
    @BindView(R.id.layout_title)
    CommonTitleLayout layoutTitle;
    @BindView(R.id.layout_scan)
    CompoundBarcodeView layoutScan;
    @BindView(R.id.tv_scan_picture)
    TextView tvScanPicture;

    public int scanType = -1;

    private int REQUEST_CODE_PICK_IMAGE = 0x01;
    /**
     * Any message clears processing. processQrcodeText posts message 0 three seconds after
     * accepting a scan.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            processing = false;
            return true;
        }
    });

    private BarcodeCallback scanCallBack = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            processQrcodeText(result.getText());
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    private boolean processing = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    public void initViews() {
        // Continuous decoding keeps calling scanCallBack while a code stays in view, which is why
        // processQrcodeText throttles.
        layoutScan.decodeContinuous(scanCallBack);
        layoutScan.setStatusText("");
        // Defaults to TO_JOINT_CLASS when the launching intent carries no such extra.
        scanType = getIntent().getIntExtra(IntentActivityUtil.INT_PARAME, IntentActivityUtil.TO_JOINT_CLASS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only between onResume and onPause.
        layoutScan.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        layoutScan.pause();
    }

    private void processQrcodeText(String msg) {
        CommonUtil.trackLogDebug("SCAN RESULT = " + msg);

        if (TextUtils.isEmpty(msg)) {
            CommonUtil.showToast(R.string.str_err_qrcode_img);
        } else {
            // 3秒内只处理一次扫描结果
            if (processing == false) {
                // The flag is set before the content is checked, so an unrecognised code also
                // blocks further scans for three seconds.
                processing = true;
                mHandler.sendEmptyMessageDelayed(0, 3000);

                if (scanType == IntentActivityUtil.TO_JOINT_CLASS && JoinClass.parseScanString(msg)) {
                    Intent intent = new Intent();
                    // The class id is read from JoinClass after parseScanString has returned true
                    // for this text.
                    intent.putExtra(IntentActivityUtil.INT_PARAME, JoinClass.ClassIdInQrcode);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    CommonUtil.showToast(R.string.str_err_qrcode_img);
                }
            }
        }
    }

    @Override
    public void onRightMenuPress() {
        finish();
    }

    public void selectPicToQrcode(View view) {
        Intent intent = new Intent();

        /* 开启Pictures画面Type设定为image */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setType("image/*");
        //使用Intent.createChooser封装下之后，系统会给出提示
        Intent wrapperIntent = Intent.createChooser(intent, getString(R.string.str_scan_from_pic));
        startActivityForResult(wrapperIntent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A picked image takes the same path as a camera scan: URI to file path, decoded to
            // text, then processQrcodeText with its throttle.
            processQrcodeText(QRCodeUtil.parseQRcodeBitmap(UriPathUtil.getPath(this, data.getData())));
        } else {
            // Cancelled picks and other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending reset message before releasing the handler.
        mHandler.removeMessages(0);
        mHandler = null;
    }
}
