package com.android.ooch.activity;

import static server.Backend.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

import server.UserRoutes;

/** Block a user from MenuPopWindow, list and unblock in BlackActivity, report through ComplainActivity. */
public class BlacklistTest extends ScreenTest {

	private UserRoutes routes() {
		return backend.group(UserRoutes.class);
	}

	/** Taps the item of the user page's more menu (举报 0, 拉黑 1). */
	private OtherDetailActivity menu(JsonObject user, int item) {
		OtherDetailActivity page = start(OtherDetailActivity.class,
				new Intent(app, OtherDetailActivity.class).putExtra("user_id", id(user)));
		click(page, R.id.base_func);
		ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup_list);
		items.performItemClick(null, item, 0);
		settle();
		return page;
	}

	@Test
	public void blockAUserThenListAndUnblockThem() {
		JsonObject me = signIn("fan1");
		JsonObject troll = backend.addUser("troll", PASSWORD);
		menu(troll, 1);
		assertEquals("已拉黑", toast());
		assertEquals(Arrays.asList(id(troll)), routes().blocks.get(id(me)));

		BlackActivity black = start(BlackActivity.class);
		ListView rows = (ListView) black.findViewById(R.id.black_list_lv);
		assertTrue(rows(rows).contains("troll"));
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo));
		assertEquals("已移除", toast());
		assertTrue(routes().blocks.get(id(me)).isEmpty());
		assertFalse(rows(rows).contains("troll"));
	}

	@Test
	public void aLoadMoreThatFailsCanBeTriedAgain() {
		JsonObject me = signIn("fan1");
		List<String> blocked = new ArrayList<String>();
		for (int i = 0; i < 21; i++) {
			blocked.add(id(backend.addUser("troll" + i, PASSWORD)));
		}
		routes().blocks.put(id(me), blocked);
		BlackActivity black = start(BlackActivity.class);
		ListView rows = (ListView) black.findViewById(R.id.black_list_lv);
		assertFalse(rows(rows).contains("troll20"));

		SPUtil.saveHttpConfigUrl("http://127.0.0.1:1");
		click(row(rows, 20));
		SPUtil.saveHttpConfigUrl(backend.url());
		click(row(rows, 20));
		assertTrue(rows(rows).contains("troll20"));
	}

	@Test
	public void followingABlockedUserUnblocksThem() {
		JsonObject me = signIn("fan1");
		JsonObject troll = backend.addUser("troll", PASSWORD);
		routes().blocks.put(id(me), new ArrayList<String>(Arrays.asList(id(troll))));
		BlackActivity black = start(BlackActivity.class);
		OtherDetailActivity page = start(OtherDetailActivity.class,
				new Intent(app, OtherDetailActivity.class).putExtra("user_id", id(troll)));
		click(page, R.id.item_otherdetail_foucusbtn);
		assertTrue(routes().blocks.get(id(me)).isEmpty());
		assertFalse(rows((ListView) black.findViewById(R.id.black_list_lv)).contains("troll"));
	}

	@Test
	public void reportAUserWithTheirNameFilledIn() {
		JsonObject me = signIn("fan1");
		OtherDetailActivity page = menu(backend.addUser("troll", PASSWORD), 0);
		ComplainActivity complain = next(page, ComplainActivity.class);
		assertEquals("举报内容:troll\n举报原因:\n", text(complain, R.id.complain_contentEt));
		type(complain, R.id.complain_cellEt, "13800000001");
		click(complain, R.id.complain_btn);

		assertEquals("提交成功", toast());
		assertTrue(complain.isFinishing());
		JsonObject complaint = routes().complaints.get(0);
		assertEquals("13800000001", complaint.get("contact").getAsString());
		assertEquals(id(me), complaint.get("_user_id").getAsString());
	}
}
