/*
 * Sets or clears the launcher icon badge through ShortcutBadger. Every vendor method takes the
 * same path through send.
 */
package com.renlelin.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标上的未读数（角标）。各厂商的做法由 ShortcutBadger 按当前桌面选择。
 */
public class BadgeUtil {

	private static BadgeUtil badgeUtil;

	public static BadgeUtil getInstance() {
		if (badgeUtil == null) {
			badgeUtil = new BadgeUtil();
		}
		return badgeUtil;
	}

	private void send(Context context, int count) {
		// Zero or a negative count removes the badge instead of showing a number; for example 3
		// shows 3 and 0 clears it.
		if (count > 0) {
			ShortcutBadger.applyCount(context, count);
		} else {
			ShortcutBadger.removeCount(context);
		}
	}

	public void sendToHuawei(Context context, int count) {
		send(context, count);
	}

	public void sendToSony(Context context, int count) {
		send(context, count);
	}

	public void sendToSamsumg(Context context, int count) {
		send(context, count);
	}
}
