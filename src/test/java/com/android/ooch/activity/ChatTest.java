package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.fragment.MeFragment2;
import com.google.gson.JsonObject;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;

/**
 * Chat (趣聊) through the RongCloud stand-in: a chat started on a profile (OtherDetailActivity),
 * the red points of the tab shell and of the me tab, and ConversationListActivity.
 */
public class ChatTest extends ScreenTest {

	@Test
	public void aMessageSentFromAProfileShowsRedPointsToItsReceiverUntilRead() {
		JsonObject bob = backend.addUser("bob", PASSWORD);
		signIn("alice");
		Intent profile = new Intent(app, OtherDetailActivity.class).putExtra("user_id", bob.get("user_id").getAsString());
		OtherDetailActivity other = start(OtherDetailActivity.class, profile);
		click(other, R.id.item_otherdetail_chatbtn);
		ConversationActivity chat = next(other, ConversationActivity.class);
		assertTrue(texts(content(chat)).contains("bob"));
		find(chat, EditText.class).setText("你好");
		click(find(chat, Button.class));
		assertEquals(Arrays.asList("alice: 你好"), rows(find(chat, ListView.class)));

		signInAs(bob);
		ActivityController<FunctionsActivity> shell = Robolectric.buildActivity(FunctionsActivity.class).setup();
		FunctionsActivity main = shell.get();
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_me_tips).getVisibility());
		click(main, R.id.slid_me);
		MeFragment2 me = (MeFragment2) fragment(main.getSupportFragmentManager().getFragments(), MeFragment2.class);
		ListView menu = (ListView) me.getView().findViewById(R.id.listview);
		assertEquals(Arrays.asList("趣聊", "1"), texts(row(menu, "趣聊")));

		menu.performItemClick(row(menu, "趣聊"), position(menu, "趣聊"), 0);
		ConversationListActivity chats = next(main, ConversationListActivity.class);
		ListView partners = (ListView) chats.findViewById(R.id.conversation_lv);
		// The device's chat list also keeps bob, whom alice chatted with on this device.
		assertEquals(Arrays.asList("bob", "alice"), rows(partners));
		partners.performItemClick(row(partners, "alice"), position(partners, "alice"), 0);
		ConversationActivity read = next(chats, ConversationActivity.class);
		assertEquals(Arrays.asList("alice: 你好"), rows(find(read, ListView.class)));

		shell.pause().resume();
		settle();
		assertEquals(View.GONE, main.findViewById(R.id.main_me_tips).getVisibility());
		assertEquals(Arrays.asList("趣聊"), texts(row(menu, "趣聊")));
		assertEquals(0, RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
	}

	@Test
	public void signedOutChatAsksForSignInAndAnEmptyChatListSaysSo() {
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.slid_me);
		MeFragment2 me = (MeFragment2) fragment(main.getSupportFragmentManager().getFragments(), MeFragment2.class);
		ListView menu = (ListView) me.getView().findViewById(R.id.listview);
		menu.performItemClick(row(menu, "趣聊"), position(menu, "趣聊"), 0);
		next(main, SignInActivity.class);

		signIn("alice");
		ConversationListActivity chats = start(ConversationListActivity.class);
		assertEquals(View.VISIBLE, chats.findViewById(R.id.conversation_empty_tv).getVisibility());
		assertEquals(Arrays.asList(), rows((ListView) chats.findViewById(R.id.conversation_lv)));
	}

	private static View content(Activity screen) {
		return screen.findViewById(android.R.id.content);
	}

	/** The first view of the type on the screen. */
	private static <T extends View> T find(Activity screen, Class<T> type) {
		T found = find(content(screen), type);
		if (found == null) {
			throw new AssertionError("no " + type.getSimpleName());
		}
		return found;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static View row(ListView list, String text) {
		return list.getAdapter().getView(position(list, text), null, list);
	}
}
