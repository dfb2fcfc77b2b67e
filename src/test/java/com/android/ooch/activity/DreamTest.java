package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.fragment.RoadFragment;
import com.android.ooch.view.PagerSlidingTabStrip;
import com.google.gson.JsonObject;

import server.DreamRoutes;

/** The road tab, a star dream's page and adopting a popstar: RoadFragment, DreamDetailActivity, adoption. */
public class DreamTest extends ScreenTest {

	private DreamRoutes dreams() {
		return backend.group(DreamRoutes.class);
	}

	private JsonObject popstar(String name) {
		return dreams().popstarOf(backend.userBy("user_name", name));
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString();
	}

	/** The intent as Android hands it to the started screen: its extras copied through a Parcel. */
	private static Intent copied(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(StarDreamItem.class.getClassLoader());
		return copy;
	}

	/** The road tab of the tab shell, its list read from the stand-in. */
	private ListView road(FunctionsActivity main) {
		return (ListView) main.findViewById(R.id.common_lv);
	}

	/** Taps a road row; off Wi-Fi the data-charge warning is accepted first. */
	private <T extends android.app.Activity> T open(FunctionsActivity main, int row, Class<T> screen) {
		clickRow(road(main), row);
		clickInDialog(R.id.confirm);
		return start(screen, copied(started(main, screen)));
	}

	@Test
	public void roadTabListsPopstarsLatestVideoFirstAndOpensTheVideoOfOneNotAdopted() {
		signIn("fan1");
		FunctionsActivity main = start(FunctionsActivity.class);
		ListView list = road(main);

		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("舞团新编排练习", text(row(list, 0), R.id.name));
		assertEquals("第一次登台试唱", text(row(list, 1), R.id.name));
		assertEquals("0", text(row(list, 0), R.id.follow_num));
		StarDreamVideoPlayerActivity player = open(main, 0, StarDreamVideoPlayerActivity.class);
		assertEquals(popstar("阿杰").get("popstar_id").getAsString(),
				((StarDreamItem) player.getIntent().getParcelableExtra("VALUE")).getPopstar_id());
	}

	@Test
	public void dreamPageOfAnAdoptedPopstarShowsItsVideosWishesAndInvestors() {
		JsonObject fan = signIn("fan2");
		JsonObject popstar = popstar("阿杰");
		popstar.getAsJsonArray("_adopters").add(fan.get("user_id"));
		for (JsonObject wish : dreams().wishes) {
			if (wish.get("_popstar_id").equals(popstar.get("popstar_id"))) {
				wish.getAsJsonObject("_funders").addProperty(fan.get("user_id").getAsString(), 300);
			}
		}
		DreamDetailActivity dream = open(start(FunctionsActivity.class), 0, DreamDetailActivity.class);

		assertEquals("阿杰", text(dream, R.id.dream_name));
		assertEquals("街舞少年，想带舞团去参加全国大赛", text(dream, R.id.dream_desc));
		assertFalse(dream.findViewById(R.id.dream_adopt).isShown());
		ListView list = (ListView) dream.findViewById(R.id.dream_lv);
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("舞团新编排练习", text(row(list, 0), R.id.content_tv));
		click(dream, R.id.dream_tab_wish);
		assertEquals("去比赛的路费", text(row(list, 0), R.id.name_tv));
		assertEquals("筹集中", text(row(list, 0), R.id.state_tv));
		clickRow(list, 0);
		assertEquals("去比赛的路费", next(dream, WishDetailActivity.class).getIntent().getStringExtra("TITLE"));
		click(dream, R.id.dream_tab_investor);
		assertEquals("fan2", text(row(list, 0), R.id.name_tv));
		assertEquals("300", text(row(list, 0), R.id.amount_tv));
		click(dream, R.id.dream_tab_video);
		clickRow(list, 1);
		next(dream, VideoDetailActivity.class);
	}

	@Test
	public void adoptingFromTheVideoPlayerPaysThePriceAndListsThePopstarInMyStarDreams() {
		JsonObject fan = signIn("fan3");
		fan.addProperty("balance", 500);
		FunctionsActivity main = start(FunctionsActivity.class);
		StarDreamVideoPlayerActivity player = open(main, 0, StarDreamVideoPlayerActivity.class);
		player.onBackPressed();
		clickInDialog(R.id.yes);
		clickInDialog(R.id.confirm);

		assertEquals("领养成功", toast());
		assertEquals(300, fan.get("balance").getAsInt());
		assertEquals(11, backend.transactions.get(0).get("transaction_type").getAsInt());
		assertTrue(dreams().adopted(fan, popstar("阿杰")));
		Intent dream = shadowOf(player).getNextStartedActivity();
		assertEquals(DreamDetailActivity.class.getName(), dream.getComponent().getClassName());
		assertTrue(dream.getBooleanExtra("from_ly", false));
		assertTrue(player.isFinishing());
		assertFalse(start(DreamDetailActivity.class, copied(dream)).findViewById(R.id.dream_adopt).isShown());
		open(main, 0, DreamDetailActivity.class);

		ListView mine = null;
		for (Fragment page : start(MeStarDreamActivity.class).getSupportFragmentManager().getFragments()) {
			if (page instanceof RoadFragment) {
				mine = (ListView) page.getView().findViewById(R.id.common_lv);
			}
		}
		assertEquals("舞团新编排练习", text(row(mine, 0), R.id.name));
	}

	@Test
	public void theVideoPlayerRefusesAdoptionTwiceOrWithTooFewCoins() {
		JsonObject fan = signIn("fan4");
		fan.addProperty("balance", 150);
		FunctionsActivity main = start(FunctionsActivity.class);
		StarDreamVideoPlayerActivity player = open(main, 0, StarDreamVideoPlayerActivity.class);
		player.onBackPressed();
		clickInDialog(R.id.yes);
		clickInDialog(R.id.confirm);
		assertEquals("请充值200.0趣币", dialogText());
		assertEquals(150, fan.get("balance").getAsInt());
		assertFalse(player.isFinishing());

		popstar("阿杰").getAsJsonArray("_adopters").add(fan.get("user_id"));
		player.onBackPressed();
		clickInDialog(R.id.yes);
		clickInDialog(R.id.confirm);
		assertEquals("已经领养", toast());
		Intent dream = shadowOf(player).getNextStartedActivity();
		assertFalse(dream.getBooleanExtra("from_ly", true));
		assertFalse(start(DreamDetailActivity.class, copied(dream)).findViewById(R.id.dream_adopt).isShown());
		assertEquals(150, fan.get("balance").getAsInt());
	}

	@Test
	public void theDreamPageAdoptsThePopstarItShowsAndSendsTheUserToRechargeWhenShort() {
		JsonObject fan = signIn("fan5");
		StarDreamItem item = new StarDreamItem();
		item.setPopstar_id(popstar("小鹿").get("popstar_id").getAsString());
		item.setAdoption_price(100);
		DreamDetailActivity dream = start(DreamDetailActivity.class,
				new Intent(app, DreamDetailActivity.class).putExtra("VALUE", item));
		assertTrue(dream.findViewById(R.id.dream_adopt).isShown());

		click(dream, R.id.dream_adopt);
		assertEquals("您需要支付100趣币", dialogText());
		clickInDialog(R.id.confirm);
		assertEquals("趣币不足", toast());
		assertEquals(RechargeActivity.class.getName(), shadowOf(dream).getNextStartedActivity().getComponent().getClassName());

		fan.addProperty("balance", 100);
		click(dream, R.id.dream_adopt);
		clickInDialog(R.id.confirm);
		assertEquals("领养成功", toast());
		assertFalse(dream.findViewById(R.id.dream_adopt).isShown());
		assertEquals(0, fan.get("balance").getAsInt());
		assertTrue(dreams().adopted(fan, popstar("小鹿")));
	}

	@Test
	public void aPopstarsProfileOffersAdoptionOnItsDreamTab() {
		JsonObject fan = signIn("fan6");
		fan.addProperty("balance", 120);
		JsonObject star = backend.userBy("user_name", "琪琪");
		OtherDetailActivity profile = start(OtherDetailActivity.class,
				new Intent(app, OtherDetailActivity.class).putExtra("user_id", star.get("user_id").getAsString()));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) profile.findViewById(R.id.tabs);

		click(tabs.getChildAt(0));
		idleFor(200);
		clickInDialog(R.id.adoptebtn);
		clickInDialog(R.id.confirm);
		assertEquals("请充值30趣币", dialogText());

		fan.addProperty("balance", 150);
		click(tabs.getChildAt(0));
		idleFor(200);
		clickInDialog(R.id.adoptebtn);
		clickInDialog(R.id.confirm);
		assertEquals("领养成功", toast());
		assertTrue(dreams().adopted(fan, popstar("琪琪")));
		Intent dream = shadowOf(profile).getNextStartedActivity();
		assertEquals(DreamDetailActivity.class.getName(), dream.getComponent().getClassName());
		assertTrue(((StarDreamItem) dream.getParcelableExtra("VALUE")).is_adoption());

		Intent again = new Intent(app, OtherDetailActivity.class).putExtra("user_id", star.get("user_id").getAsString());
		profile = start(OtherDetailActivity.class, again);
		click(((PagerSlidingTabStrip) profile.findViewById(R.id.tabs)).getChildAt(0));
		idleFor(200);
		assertTrue(((StarDreamItem) started(profile, DreamDetailActivity.class).getParcelableExtra("VALUE")).is_adoption());
	}
}
