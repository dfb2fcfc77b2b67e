package com.android.ooch.activity;

import static server.Backend.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.ArtistRoutes;
import server.GossipRoutes;
import server.LotteryRoutes;
import server.UserRoutes;

/** Another user's page: OtherDetailActivity's header and tabs, OtherDataActivity's details. */
public class OtherUserTest extends ScreenTest {

	/** A user as the registration makes one, with a post, an artist followed and a lottery joined. */
	private JsonObject star() {
		JsonObject star = backend.addUser("star1", PASSWORD);
		star.addProperty("nick_name", "小星");
		star.addProperty("signature", "爱唱歌");
		star.addProperty("gender", "f");
		star.addProperty("birthday", "1995-03-05 00:00:00");
		star.addProperty("location", "上海");
		backend.group(GossipRoutes.class).add(star, "", "今天见到偶像了", new JsonArray());
		backend.group(ArtistRoutes.class).follows.put(id(star), new ArrayList<String>(Arrays.asList("3")));
		backend.group(LotteryRoutes.class).stakes.add(JsonParser.parseString("{_lottery_id: 'L1', _option_id: 'L1-0', _user_id: '"
				+ id(star) + "', amount: 2}").getAsJsonObject());
		return star;
	}

	private OtherDetailActivity page(JsonObject user) {
		return start(OtherDetailActivity.class, new Intent(app, OtherDetailActivity.class).putExtra("user_id", id(user)));
	}

	/** The rows of the lists in the pager's pages, once the given tab is shown. */
	private List<String> tab(OtherDetailActivity page, int index) {
		ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
		pager.setCurrentItem(index);
		settle();
		return lists(pager);
	}

	private static List<String> lists(View view) {
		List<String> rows = new ArrayList<String>();
		if (view instanceof AdapterView) {
			rows.addAll(rows((AdapterView<?>) view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return rows;
	}

	@Test
	public void anotherUsersPageShowsTheirHeaderAndTheirPostsStarsAndLotteries() {
		signIn("fan1");
		OtherDetailActivity page = page(star());

		assertEquals("小星", text(page, R.id.item_otherdetail_nicktv));
		assertEquals("爱唱歌", text(page, R.id.item_otherdetail_signtv));
		assertEquals("" + (Calendar.getInstance().get(Calendar.YEAR) - 1995), text(page, R.id.tv_user_age));
		assertEquals(Arrays.asList("星闻", "星踪", "竞猜"), texts(page.findViewById(R.id.tabs)));
		assertTrue(tab(page, 0).contains("今天见到偶像了"));
		assertTrue(tab(page, 1).contains("陈月"));
		assertTrue(tab(page, 2).contains("演唱会上会唱新歌吗？"));
	}

	@Test
	public void theirDetailsShowGenderAgeSignAndArea() {
		OtherDetailActivity page = page(star());
		click(page, R.id.item_otherdetail_btn);
		OtherDataActivity data = next(page, OtherDataActivity.class);
		assertEquals("小星", text(data, R.id.other_nick));
		assertEquals("女", text(data, R.id.other_sex));
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1995) + "岁", text(data, R.id.other_age));
		assertEquals("双鱼座", text(data, R.id.other_constellation));
		assertEquals("  上海", text(data, R.id.other_area));
		assertEquals("爱唱歌", text(data, R.id.other_gexingqianming));
	}

	@Test
	public void aPopstarsDreamTabOffersAdoptionOrShowsTheyBlockedTheViewer() {
		JsonObject me = signIn("fan1");
		JsonObject star = star();
		star.addProperty("is_popstar", 1);
		OtherDetailActivity page = page(star);
		assertEquals(Arrays.asList("星梦", "星闻", "星踪", "竞猜"), texts(page.findViewById(R.id.tabs)));
		click(((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0));
		idleFor(200);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("领养"));

		backend.group(UserRoutes.class).blocks.put(id(star), new ArrayList<String>(Arrays.asList(id(me))));
		page = page(star);
		click(((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0));
		idleFor(200);
		assertEquals(Arrays.asList("关闭"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	@Test
	public void ownPageHasNoFollowChatOrMoreMenu() {
		JsonObject me = signIn("fan1");
		OtherDetailActivity page = page(me);
		assertEquals("fan1", text(page, R.id.item_otherdetail_nicktv));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.item_otherdetail_foucusbtn).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.item_otherdetail_chatbtn).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.base_func).getVisibility());
	}
}
