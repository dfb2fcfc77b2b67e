package com.android.ooch.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.ooch.R;
import com.android.ooch.util.Emoticon1;

/**
 * The emoticon panel: a grid of the emoticons of Emoticon1 and a delete key. A tap writes the
 * emoticon's code, shown as its picture, at the cursor of the edit text given by setBgEditText,
 * or else of the screen's comment box (et_sendmessage); the delete key removes the emoticon or
 * character before the cursor. The panel starts hidden; getView() is what the screens show and
 * hide. It sits below the views that the layout puts inside this one.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	private static final int COLUMNS = 7;

	private final Emoticon1 mEmoticon;
	private final ScrollViewWithGridView mPanel;
	private EditText mEditText;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEmoticon = Emoticon1.getInstance(context);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		mPanel = new ScrollViewWithGridView(context);
		mPanel.setNumColumns(COLUMNS);
		mPanel.setPadding(pad, pad, pad, pad);
		mPanel.setVerticalSpacing(pad);
		mPanel.setBackgroundColor(0xfff2f2f2);
		mPanel.setAdapter(new FaceAdapter());
		mPanel.setOnItemClickListener(this);
		mPanel.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() != View.NO_ID) {
				params.addRule(BELOW, getChildAt(i).getId());
			}
		}
		addView(mPanel, params);
	}

	public View getView() {
		return mPanel;
	}

	/**
	 * Hides the other views of this layout and keeps the panel open, for a screen that has its
	 * own edit box.
	 */
	public void setOnlyEmojiVisibale() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(getChildAt(i) == mPanel ? View.VISIBLE : View.GONE);
		}
	}

	public void setBgEditText(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EditText editText = mEditText != null ? mEditText
				: (EditText) getRootView().findViewById(R.id.et_sendmessage);
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		if (position < mEmoticon.getDefaultEmoticonCount()) {
			CharSequence face = mEmoticon.getSmileyCharSequence(
					mEmoticon.getDefaultEmoticonString(position), (int) editText.getTextSize(), true);
			text.replace(Math.min(start, end), Math.max(start, end), face);
		} else if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			int length = mEmoticon.getLengthOnEndIsSmiley(text.subSequence(0, start));
			text.delete(start - (length > 0 ? length : 1), start);
		}
	}

	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The emoticons and the delete key.
			return mEmoticon.getDefaultEmoticonCount() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				int size = (int) (32 * getResources().getDisplayMetrics().density);
				image = new ImageView(getContext());
				image.setLayoutParams(new AdapterView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			image.setImageResource(position < mEmoticon.getDefaultEmoticonCount()
					? mEmoticon.getDefaultEmoticonRsId(position) : android.R.drawable.ic_input_delete);
			return image;
		}
	}
}
