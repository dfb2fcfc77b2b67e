// Stand-in for RongCloud IM's conversation screen, which no registry serves: it shows the other
// user's name and the messages between the current user and that user, and sends typed text to
// that user through RongIM's in-process store (nothing leaves the machine).
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class ConversationActivity extends Activity {
	static final String TARGET_ID = "targetId";
	static final String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String targetId = getIntent().getStringExtra(TARGET_ID);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra(TITLE));
		title.setTextSize(18);
		root.addView(title);
		ListView list = new ListView(this);
		final List<String> lines = RongIM.getInstance().getMessages(targetId);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		final EditText input = new EditText(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					RongIM.getInstance().send(targetId, text);
					lines.clear();
					lines.addAll(RongIM.getInstance().getMessages(targetId));
					adapter.notifyDataSetChanged();
					input.setText("");
				}
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
	}
}
