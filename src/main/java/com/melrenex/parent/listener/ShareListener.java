/*
 * Callbacks that share to two targets, each given an int share type.
 */
package com.melrenex.parent.listener;

public interface ShareListener {
	public void shareToWX(int shareType);
	public void shareToQQ(int shareType);
}
