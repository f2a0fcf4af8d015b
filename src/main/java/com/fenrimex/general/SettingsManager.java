/*
 * Holds the message list's swipe settings in one process-wide instance created lazily by
 * getInstance. The values are plain fields with Java defaults of 0 and false until they are set.
 */
package com.fenrimex.general;

/**
 * 消息列表的滑动设置, one shared instance.
 */
public class SettingsManager {
	private static SettingsManager instance;

	private int swipeMode;
	private int swipeActionLeft;
	private boolean swipeOpenOnLongPress;
	private float swipeOffsetLeft;

	/**
	 * Synchronized, so two threads calling it for the first time still share one instance.
	 */
	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public int getSwipeMode() {
		return swipeMode;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public int getSwipeActionLeft() {
		return swipeActionLeft;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	public float getSwipeOffsetLeft() {
		return swipeOffsetLeft;
	}

	public void setSwipeOffsetLeft(float swipeOffsetLeft) {
		this.swipeOffsetLeft = swipeOffsetLeft;
	}
}
