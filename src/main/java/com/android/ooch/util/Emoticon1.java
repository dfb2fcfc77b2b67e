/*
 * Turns emoticon codes inside text into inline images by attaching ImageSpans over the matched
 * characters. The constructor's init call loads the code strings from the emot_default_arr
 * resource. It then builds three things from them: an alternation string with brackets escaped, a
 * quoted Pattern, and a code-to-drawable map that pairs the i-th code with the i-th entry of
 * mDefaultEmoticonRsIdArray. getSmileyCharSequence and getLengthOnEndIsSmiley compile the
 * alternation string on every call, while addSmileySpans reuses the prebuilt Pattern and map.
 */
package com.android.ooch.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.android.ooch.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Emoticon1
{
	/**
	 * Static, so each construction with a non-null context replaces the context that every
	 * instance, including the singleton, uses for resources.
	 */
	private static Context mContext;
	private Pattern pattern;
	private HashMap<String, Integer> smileyMap;

	public static Emoticon1 mEmoticon;

	/**
	 * Position matters: entry i is the drawable for the i-th code in the emot_default_arr string
	 * array, and both lookup paths rely on that pairing.
	 */
	public static Integer[] mDefaultEmoticonRsIdArray = {
			R.drawable.wq_baozi, R.drawable.wq_beilvti,
			R.drawable.wq_gaichiyaole, R.drawable.wq_polengshui,
			R.drawable.wq_shipenzi,
			R.drawable.ooch_emoji_aini, R.drawable.ooch_emoji_bishi,
			R.drawable.ooch_emoji_duang, R.drawable.ooch_emoji_jidong,
			R.drawable.ooch_emoji_jinging, R.drawable.ooch_emoji_jingya,
			R.drawable.ooch_emoji_mmd, R.drawable.ooch_emoji_qilai,
			R.drawable.ooch_emoji_sq, R.drawable.ooch_emoji_sx,
			R.drawable.ooch_emoji_tq, R.drawable.ooch_emoji_wanan,
			R.drawable.ooch_emoji_xh, R.drawable.ooch_emoji_xx,
			R.drawable.ooch_emoji_xxd, R.drawable.ooch_emoji_youjing,
			R.drawable.ooch_emoji_yue, R.drawable.ooch_emoji_zaijia,
			R.drawable.ooch_emoji_zan, R.drawable.ooch_emoji_zuile };
		
	
	private static String[] mDefaultEmoticonStringArray;

	public final static int SMILEY_INVALID_RES_ID = android.R.color.transparent;
	/**
	 * All codes joined with '|', with every '[' and ']' backslash-escaped; set by
	 * initEmoticonPattern and compiled afresh by its two readers.
	 */
	private static String mDefaultRegExpress;
	
	/**
	 * 获取默认的表情资源Id数组
	 */
	public final int getDefaultEmoticonRsId(int position) {
		return mDefaultEmoticonRsIdArray[position];
	}
	
	/**
	 * 获取默认的表情资源长度
	 * Default emoticon Resource array
	 */
	public final int getDefaultEmoticonCount() {
		return mDefaultEmoticonRsIdArray.length;
	}

	/**
	 * 获取默认表情对应的字符串
	 */
	public final String getDefaultEmoticonString(int idx){
		if(mDefaultEmoticonStringArray == null) {
			// Reloads the codes when the static array is null, which needs mContext from an
			// earlier init.
			mDefaultEmoticonStringArray = mContext.getResources().getStringArray(R.array.emot_default_arr);
		}
		return mDefaultEmoticonStringArray[idx] ;
	}
	
	public static Emoticon1 getInstance(Context mContext) {
		// Created only once; a context passed on later calls is ignored here.
		if (mEmoticon == null) {
			mEmoticon = new Emoticon1(mContext);
		}

		return mEmoticon;
	}

	public Emoticon1(Context context){
		init(context);
	}
	
	
	public void init(Context context) {
		if (context != null) {
			mContext = context;
			// Must come first, because the pattern and map builders below all read this array.
			mDefaultEmoticonStringArray = mContext.getResources().getStringArray(R.array.emot_default_arr);
			initSmileyPatterns();
			pattern = buildPattern();
			smileyMap = buildSmileyToRes();
		}
	}


	private void initSmileyPatterns() {
		
		initEmoticonPattern();
	}

	private void initEmoticonPattern() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < mDefaultEmoticonStringArray.length; i++) {
			buf.append(mDefaultEmoticonStringArray[i]);
			if (i<(mDefaultEmoticonStringArray.length-1)) {
				buf.append("|");
			}
		}
		// For hypothetical codes [a] and [b] the result is \[a\]|\[b\], so brackets match
		// literally instead of forming character classes.
		mDefaultRegExpress = buf.toString().replace("[", "\\[").replace("]", "\\]");
	}
	
	
	/**
	 * 将文本中的emoji表情替换为SpannableStringbuilder
	 * 
	 * @param text
	 */
	public final CharSequence getSmileyCharSequence(CharSequence text, int fontSize, boolean enableFlag) {
		SpannableStringBuilder spannable;
		if (text == null) {
			spannable = null;
		} else {
			Drawable smileyDrawbale = null;
			int count = -1;
			int textLen = text.length();
			spannable = new SpannableStringBuilder(text);
			String totalReg = mDefaultRegExpress;
			
			Pattern smileyPattern = Pattern.compile(totalReg);
			Matcher patternMatcher = smileyPattern.matcher(text);
			// enableFlag true aligns images to the line bottom, false to the text baseline.
			int verticalStyle = enableFlag ? ImageSpan.ALIGN_BOTTOM
					: ImageSpan.ALIGN_BASELINE;

			while (patternMatcher.find()) {
				int startPosition = patternMatcher.start();
				int endPosition = patternMatcher.end();

				String smileyCode = spannable.subSequence(startPosition,
						endPosition).toString();
				// Recovers the code's index by exact string comparison; that same index selects
				// the drawable, and -1 skips the match.
				count = findInDefaultCodeArray(smileyCode); 
				if (count != -1) {
					// 表情替换后的文本长度
					textLen += (1 - (endPosition - startPosition));
					
					smileyDrawbale = mContext.getResources()
							.getDrawable(mDefaultEmoticonRsIdArray[count]);

					// Sizes the image as a fontSize square, e.g. 40 gives 40 by 40 pixels, so it
					// follows the caller's text size.
					smileyDrawbale.setBounds(0, 0, fontSize, fontSize);

					// The code characters stay in the text and the span draws over them;
					// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
					spannable.setSpan(new ImageSpan(smileyDrawbale,
							verticalStyle), startPosition, endPosition,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return spannable;
	}

	/**
	 * 将输入的文本在默认的表情中查找对应的索引，找不到返回-1
	 * @param text
	 */
	private int findInDefaultCodeArray(String text) {
		// Returns the first equal code, so with duplicate codes the lowest index wins.
		int rs = 0;
		for (String smileyText : mDefaultEmoticonStringArray) {
			if (smileyText.equals(text)) {
				return rs;
			}
			rs++;
		}
		rs = -1;
		return rs;
	}

	/**
	 * 计算文本末尾的表情长度，末尾不是表情时返回-1
	 */
	public int getLengthOnEndIsSmiley(CharSequence text) {
		int textLength = text.length();
		String totalReg = mDefaultRegExpress;
		
		Pattern smileyPattern = Pattern.compile(totalReg);
		Matcher patternMatcher = smileyPattern.matcher(text);
		int tmpLength = -1;
		while (patternMatcher.find()) {
			int startPosition = patternMatcher.start();
			int endPosition = patternMatcher.end();
			// For "hi[a]" with a code [a] this yields 3; text that does not end in a code keeps
			// -1.
			if (endPosition == textLength) {
				tmpLength = endPosition - startPosition;
			}
		}
		return tmpLength;
	}

	
	/**
	* Builds the regular expression we use to find smileys in {@link #addSmileySpans}.
	*/
	private Pattern buildPattern() {
	// Set the StringBuilder capacity with the assumption that the average
	// smiley is 3 characters long.
	StringBuilder patternString = new StringBuilder(mDefaultEmoticonStringArray.length * 3);

	// Build a regex that looks like (:-):-(:-D...), but escaping the smileys
	// properly so they will be interpreted literally by the regex matcher.
	patternString.append('(');
	// Pattern.quote makes each code match literally; the '|' left after the last code is turned
	// into ')' below.
	for (String s : mDefaultEmoticonStringArray) {
	patternString.append(Pattern.quote(s));
	patternString.append('|');
	}
	// Replace the extra '|' with a ')'
	patternString.replace(patternString.length() - 1, patternString.length(), ")");

	return Pattern.compile(patternString.toString());
	}

	/**
	* Builds the hashtable we use for mapping the string version of a smiley (e.g. ":-)") to a
	* resource ID for the icon version.
	*/
	private HashMap<String, Integer> buildSmileyToRes() {
		if (mDefaultEmoticonRsIdArray.length != mDefaultEmoticonRsIdArray.length) {
		throw new IllegalStateException("Smiley resource ID/text mismatch");
		}

		HashMap<String, Integer> smileyToRes =
		new HashMap<String, Integer>(mDefaultEmoticonRsIdArray.length);
		// The bound comes from the drawable array, so the code array needs at least as many
		// entries; a duplicate code keeps the later drawable.
		for (int i = 0; i < mDefaultEmoticonRsIdArray.length; i++) {
			smileyToRes.put(mDefaultEmoticonStringArray[i], mDefaultEmoticonRsIdArray[i]);
		}

		return smileyToRes;
	}

	

	public CharSequence addSmileySpans(CharSequence text) {
	SpannableStringBuilder builder = new SpannableStringBuilder(text);

	Matcher matcher = pattern.matcher(text);
	while (matcher.find()) {
	int resId = smileyMap.get(matcher.group());
	// This ImageSpan constructor keeps the drawable's own size, unlike the fontSize bounds in
	// getSmileyCharSequence.
	builder.setSpan(new ImageSpan(mContext, resId),
	matcher.start(), matcher.end(),
	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	return builder;
	}

}
