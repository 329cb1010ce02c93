/*
 * Looks up QRScanActivity's title bar, barcode view and picture text view under a root View and
 * assigns them to its fields. unbind sets them back to null and forgets the target.
 */
package com.melrenex.parent.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.melrenex.parent.R;
import com.melrenex.common.widget.CommonTitleLayout;

public class QRScanActivity_ViewBinding<T extends QRScanActivity> implements Unbinder {
  protected T target;

  public QRScanActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    target.layoutScan = Utils.findRequiredViewAsType(source, R.id.layout_scan, "field 'layoutScan'", CompoundBarcodeView.class);
    target.tvScanPicture = Utils.findRequiredViewAsType(source, R.id.tv_scan_picture, "field 'tvScanPicture'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a repeated call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTitle = null;
    target.layoutScan = null;
    target.tvScanPicture = null;

    this.target = null;
  }
}
