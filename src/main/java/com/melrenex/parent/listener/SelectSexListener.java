/*
 * Receives a chosen sex as a boolean, where true means male.
 */
package com.melrenex.parent.listener;

public interface SelectSexListener {
	public void selectUserSex(boolean bMale);
}
