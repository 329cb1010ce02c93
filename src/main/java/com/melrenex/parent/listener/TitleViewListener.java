/*
 * Callbacks for presses on a title bar's back icon, right action and right menu.
 */
package com.melrenex.parent.listener;

public interface TitleViewListener {
	public void onBackIconPress();
	public void onRightActionPress();
	public void onRightMenuPress();
}
