package com.android.ooch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.db.news.ChatNews;
import com.android.ooch.db.news.NewsDaoUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 趣聊: the users chatted with, as stored in ChatNews when a chat is started from a profile.
 * Tapping one opens the RongIM conversation with that user.
 */
public class ConversationListActivity extends BaseActivity {

	private List<ChatNews> mChats = new ArrayList<ChatNews>();
	private List<String> mNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private View mEmptyTv;

	@Override
	protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {
		title.setText("趣聊");
	}

	@Override
	public void createView(View parentView, Bundle savedInstanceState) {
		mEmptyTv = parentView.findViewById(R.id.conversation_empty_tv);
		ListView listView = (ListView) parentView.findViewById(R.id.conversation_lv);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatNews chat = mChats.get(position);
				RongIM.getInstance().startConversation(ConversationListActivity.this,
						Conversation.ConversationType.PRIVATE, chat.getUser_id(), chat.getNick_name());
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_conversation_list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A chat started from a profile meanwhile adds a row.
		mChats = NewsDaoUtils.getInstance(this).queryChats();
		mNames.clear();
		for (ChatNews chat : mChats) {
			mNames.add(chat.getNick_name());
		}
		mAdapter.notifyDataSetChanged();
		mEmptyTv.setVisibility(mChats.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
