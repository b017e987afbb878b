/*
 * An EditText that takes over the paste menu action: it reads the first clipboard item as text,
 * runs it through SmileyParser.getFace and puts the result over the selection. Other actions, and
 * a paste with an empty clipboard, get the normal handling.
 */
package com.renlelin.animation;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renlelin.util.SmileyParser;

/**
 * 聊天输入框：粘贴时把文字里的表情码显示成表情。
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (clip != null && clip.hasPrimaryClip() && clip.getPrimaryClip().getItemCount() > 0) {
				CharSequence text = clip.getPrimaryClip().getItemAt(0).coerceToText(getContext());
				// Offsets can be -1 with no cursor, so both are clamped to 0, and min and max
				// order a backward selection, e.g. start 8 and end 3 replace 3 to 8.
				int start = Math.max(getSelectionStart(), 0);
				int end = Math.max(getSelectionEnd(), 0);
				getText().replace(Math.min(start, end), Math.max(start, end),
						new SmileyParser(getContext()).getFace(text));
				return true;
			}
		}
		return super.onTextContextMenuItem(id);
	}
}
