package com.android.ooch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.activity.ConversationListActivity;
import com.android.ooch.activity.FunctionsActivity;
import com.android.ooch.activity.LevelUpActivity;
import com.android.ooch.activity.MeFocusFansActivity;
import com.android.ooch.activity.MeStarDreamActivity;
import com.android.ooch.activity.MyFSActivity;
import com.android.ooch.activity.MyGossipActivity;
import com.android.ooch.activity.MyGroupDataActivity;
import com.android.ooch.activity.MyGroupStrtegyActivity;
import com.android.ooch.activity.MyLotteryActivity;
import com.android.ooch.activity.MydetailActivity;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SettingActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.wallet.MyOochActivity;
import com.google.gson.JsonObject;

import server.UserRoutes;

/** The me tab (MeFragment2, SetiingAdapter) and growth points (MyGroupDataActivity, /user/api/integral). */
public class MeTabTest extends ScreenTest {

	private FunctionsActivity meTab() {
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.slid_me);
		return main;
	}

	@Test
	public void meTabShowsTheUserAndCountsAndItsMenuOpensEachScreen() {
		JsonObject me = signIn("fan1");
		JsonObject fan = backend.addUser("fan2", PASSWORD);
		backend.group(UserRoutes.class).follows.put(fan.get("user_id").getAsString(),
				new ArrayList<String>(Arrays.asList(me.get("user_id").getAsString())));
		FunctionsActivity main = meTab();

		assertEquals("fan1", text(main, R.id.nickname));
		assertEquals("1", text(main, R.id.me_fans_num_text));
		assertEquals("0", text(main, R.id.me_focus_num_text));

		ListView menu = (ListView) main.findViewById(R.id.listview);
		int[] rows = {2, 4, 6, 7, 8, 9, 11, 13};
		List<Class<? extends Activity>> screens = Arrays.asList(ConversationListActivity.class, MyOochActivity.class, MeStarDreamActivity.class,
				MyGossipActivity.class, MyFSActivity.class, MyLotteryActivity.class, MyGroupDataActivity.class,
				SettingActivity.class);
		shadowOf(main).clearNextStartedActivities();
		for (int i = 0; i < rows.length; i++) {
			menu.performItemClick(null, rows[i] + 1, 0);
			started(main, screens.get(i));
		}
		click(main.findViewById(R.id.me_second_llayout));
		Intent fans = started(main, MeFocusFansActivity.class);
		assertEquals("fans", fans.getStringExtra("activity_type"));
		click(main, R.id.me_user_edit_btn);
		started(main, MydetailActivity.class);
		click(main, R.id.me_userlogo_image);
		started(main, OtherDetailActivity.class);
	}

	@Test
	public void signedOutTheMenuLeadsToSignIn() {
		FunctionsActivity main = meTab();
		assertEquals("0", text(main, R.id.me_fans_num_text));
		shadowOf(main).clearNextStartedActivities();

		((ListView) main.findViewById(R.id.listview)).performItemClick(null, 14, 0);
		started(main, SignInActivity.class);
		click(main.findViewById(R.id.me_first_llayout));
		started(main, SignInActivity.class);
		click(main, R.id.me_user_edit_btn);
		started(main, SignInActivity.class);
	}

	@Test
	public void growthPointsShowTheTotalTodayAndEachEntryAndTheRules() {
		JsonObject me = signIn("fan1");
		UserRoutes routes = backend.group(UserRoutes.class);
		routes.integral(me, "每天登录", 1);
		routes.integral(me, "增加粉丝", 1);
		routes.integrals.get(me.get("user_id").getAsString()).get(1).addProperty("_date", "2015-01-01");

		MyGroupDataActivity group = start(MyGroupDataActivity.class);
		List<String> rows = rows((ListView) group.findViewById(R.id.groupData_lv));
		assertEquals("2", rows.get(1));
		assertEquals(Arrays.asList("(1)", "增加粉丝", "+1", "每天登录", "+1"), rows.subList(rows.size() - 5, rows.size()));

		click(group, R.id.base_func_txt);
		MyGroupStrtegyActivity rules = next(group, MyGroupStrtegyActivity.class);
		assertTrue(rows((ListView) rules.findViewById(R.id.group_lv)).contains("每天登录"));
	}

	@Test
	public void levelUpShowsTheLevelsPictureAndClosesItself() {
		LevelUpActivity up = start(LevelUpActivity.class, new Intent(app, LevelUpActivity.class).putExtra("VALUE", 3));
		assertEquals(com.android.ooch.util.AppHelper.getUserUpgradeIcon(3, up),
				shadowOf(((android.widget.ImageView) up.findViewById(R.id.upgr_im)).getDrawable()).getCreatedFromResId());
		idleFor(5000);
		assertTrue(up.isFinishing());
	}
}
