/*
 * Turns smiley codes in text into image spans, or swaps them for alias text. The constructor loads
 * the smiley texts from resources, checks their count against DrawableArray.DEFAULT_SMILEY_RES_IDS
 * and compiles one pattern matching any of them. replaceGif, getFace and replaceEmojToAlias each
 * scan input with that pattern and cut the same middle part out of every match to name an asset or
 * alias.
 */
package com.renlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvavio.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {
	public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;
	private HashMap<String, Integer> mSmileyToRes;
	private Pattern mPattern;
	public String[] mSmileyTexts;
	public String[] propCategoryTexts;
	private Context mContext;

	public SmileyParser(Context context) {
		mContext = context;

		mSmileyTexts = mContext.getResources().getStringArray(
				DEFAULT_SMILEY_TEXTS);

		mSmileyToRes = buildSmileyToRes();
		mPattern = buildPattern();
	}

	private HashMap<String, Integer> buildSmileyToRes() {
		if (DrawableArray.DEFAULT_SMILEY_RES_IDS.length != mSmileyTexts.length) {
			// Throw an exception if someone updated DEFAULT_SMILEY_RES_IDS
			// and failed to update arrays.xml
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(
				mSmileyTexts.length);
		for (int i = 0; i < mSmileyTexts.length; i++) {
			smileyToRes.put(mSmileyTexts[i],
					DrawableArray.DEFAULT_SMILEY_RES_IDS[i]);
		}
		return smileyToRes;
	}

	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(
				mSmileyTexts.length * 3);

		patternString.append('(');
		// Each text is quoted so its characters match literally; alternatives are tried in array
		// order, so an earlier text wins where it is a prefix of a later one.
		for (String s : mSmileyTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// replace the | with a )
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	public SpannableStringBuilder replaceGif(TextView tview, String context) {
		SpannableStringBuilder builder = new SpannableStringBuilder(context);
		Matcher matcher = mPattern.matcher(context);
		while (matcher.find()) {
			String key = matcher.group();
			// Drops the first eight characters and the last one of the match to get the file tag;
			// a match shorter than nine characters throws.
			String tag = key.substring(8, key.length() - 1);
			String path = "face/png/f" + tag + ".png";
			// Loads the asset bitmap synchronously on the calling thread through the shared
			// ImageLoader.
			ImageSpan imageSpan = new ImageSpan(mContext, ImageLoader
					.getInstance().loadImageSync("assets://" + path));
			builder.setSpan(imageSpan, matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	public SpannableStringBuilder getFace(CharSequence str) {
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		Matcher matcher = mPattern.matcher(str);
		while (matcher.find()) {
			String key = matcher.group();
			String tag = key.substring(8, key.length() - 1);
			String path = "face/png/f" + tag + ".png";
			InputStream is;
			try {
				is = mContext.getAssets().open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
				builder.setSpan(imageSpan, matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder;
	}
	
	public String replaceEmojToAlias(String str) {
		Matcher matcher = mPattern.matcher(str);
		while (matcher.find()) {
			String aliasStr = "";
			boolean isFounded = false;
			String key = matcher.group();
			// The alias array holds "key->alias" lines; the key looked up is the match's middle
			// part rewrapped as [emot:1,…].
			String tag = "[emot:1,"+key.substring(8, key.length() - 1)+"]";
			String[] emonStrs = mContext.getResources()
					.getStringArray(R.array.default_smiley_texts_alias);
			for(int i=0; i<emonStrs.length; i++){
				String aliasLine = emonStrs[i];
				String[] aliasItem = aliasLine.split("->");
				if(aliasItem[0].equals(tag)){
					aliasStr = aliasItem[1];
					isFounded = true;
					break;
				}
			}
			if(isFounded){
				// Replaces every copy of the tag in str; the matcher keeps scanning the original
				// string, so these rewrites do not shift later matches.
				str = str.replace(tag, aliasStr);
			}
		}
		return str;
	}

}
