/*
 * Binder registered for QRScanActivity: bind returns a fresh QRScanActivity_ViewBinding for the
 * target and source as its Unbinder.
 */
package com.melrenex.parent.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QRScanActivity_ViewBinder implements ViewBinder<QRScanActivity> {
  @Override public Unbinder bind(Finder finder, QRScanActivity target, Object source) {
    return new QRScanActivity_ViewBinding<>(target, finder, source);
  }
}
