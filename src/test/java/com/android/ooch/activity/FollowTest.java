package com.android.ooch.activity;

import static server.Backend.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.google.gson.JsonObject;

import server.UserRoutes;

/** Follows: OtherDetailActivity's follow button, MeFocusFansActivity's lists, follow back and remove a fan. */
public class FollowTest extends ScreenTest {

	private UserRoutes routes() {
		return backend.group(UserRoutes.class);
	}

	private OtherDetailActivity page(JsonObject user) {
		return start(OtherDetailActivity.class, new Intent(app, OtherDetailActivity.class).putExtra("user_id", id(user)));
	}

	/** The list as SetiingAdapter or OtherDetailActivity opens it. */
	private MeFocusFansActivity list(String type, String userType, JsonObject user) {
		return start(MeFocusFansActivity.class, new Intent(app, MeFocusFansActivity.class).putExtra("activity_type", type)
				.putExtra("user_type", userType).putExtra("user_id", id(user)));
	}

	private static List<String> rows(MeFocusFansActivity list) {
		return rows((ListView) list.findViewById(R.id.focus_fans_lv));
	}

	@Test
	public void followAndUnfollowFromAUsersPageWhoseListsShowIt() {
		JsonObject me = signIn("fan1");
		JsonObject star = backend.addUser("star1", PASSWORD);
		OtherDetailActivity page = page(star);
		assertEquals("粉丝 0", text(page, R.id.item_otherdetail_fansbtn));

		click(page, R.id.item_otherdetail_foucusbtn);
		assertEquals(Arrays.asList(id(star)), routes().follows.get(id(me)));
		assertEquals("粉丝 1", text(page, R.id.item_otherdetail_fansbtn));
		assertEquals("增加粉丝", routes().integrals.get(id(star)).get(0).get("title").getAsString());

		click(page, R.id.item_otherdetail_fansbtn);
		MeFocusFansActivity fans = next(page, MeFocusFansActivity.class);
		assertTrue(rows(fans).contains("fan1"));
		assertTrue(rows(list("focus", "me", me)).contains("star1"));

		click(page, R.id.item_otherdetail_foucusbtn);
		assertEquals("粉丝 0", text(page, R.id.item_otherdetail_fansbtn));
		assertTrue(routes().follows.get(id(me)).isEmpty());
		assertTrue(texts(list("focus", "me", me)).contains("暂无关注"));
	}

	@Test
	public void followBackAFanThenRemoveTheFan() {
		JsonObject me = signIn("fan1");
		JsonObject fan = backend.addUser("fan2", PASSWORD);
		routes().follows.put(id(fan), new ArrayList<String>(Arrays.asList(id(me))));
		MeFocusFansActivity fans = list("fans", "me", me);
		assertTrue(rows(fans).containsAll(Arrays.asList("fan2", "关注")));

		click(fans, R.id.focus_fans_itemButton);
		assertEquals(Arrays.asList(id(fan)), routes().follows.get(id(me)));
		assertTrue(rows(fans).contains("好友"));
		assertTrue(rows(list("focus", "me", me)).containsAll(Arrays.asList("fan2", "好友")));

		ListView rows = (ListView) fans.findViewById(R.id.focus_fans_lv);
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo));
		assertTrue(routes().follows.get(id(fan)).isEmpty());
		assertFalse(rows(fans).contains("fan2"));
	}

	@Test
	public void aFansRowRecycledForAFriendFollowsNoOne() {
		JsonObject me = signIn("fan1");
		JsonObject fan = backend.addUser("fan2", PASSWORD);
		JsonObject friend = backend.addUser("fan3", PASSWORD);
		routes().follows.put(id(fan), new ArrayList<String>(Arrays.asList(id(me))));
		routes().follows.put(id(friend), new ArrayList<String>(Arrays.asList(id(me))));
		routes().follows.put(id(me), new ArrayList<String>(Arrays.asList(id(friend))));
		ListView rows = (ListView) list("fans", "me", me).findViewById(R.id.focus_fans_lv);
		// fan2's row (关注) is bound again to fan3 (好友), as the list does when it scrolls.
		View row = row(rows, 1);
		assertEquals("关注", text(row, R.id.focus_fans_itemButton));
		rows.getAdapter().getView(rows.getHeaderViewsCount(), row, rows);
		assertEquals("好友", text(row, R.id.focus_fans_itemButton));

		row.findViewById(R.id.focus_fans_itemButton).performClick();
		settle();
		assertEquals(Arrays.asList(id(friend)), routes().follows.get(id(me)));
	}

	@Test
	public void followingTwiceOrSignedOutIsRefused() {
		JsonObject star = backend.addUser("star1", PASSWORD);
		OtherDetailActivity page = page(star);
		click(page, R.id.item_otherdetail_foucusbtn);
		started(page, SignInActivity.class);

		JsonObject me = signIn("fan1");
		page = page(star);
		routes().follows.put(id(me), new ArrayList<String>(Arrays.asList(id(star))));
		click(page, R.id.item_otherdetail_foucusbtn);
		assertEquals("已经关注了", toast());
		assertEquals("粉丝 0", text(page, R.id.item_otherdetail_fansbtn));
	}
}
