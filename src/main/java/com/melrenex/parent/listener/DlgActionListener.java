/*
 * Callbacks for a dialog's confirm and cancel buttons, one per button.
 */
package com.melrenex.parent.listener;

public interface DlgActionListener {
	public void confirmBtnClick();
	public void cancelBtnClick();
}
