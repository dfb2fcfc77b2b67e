package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.fragment.FSPhotosFragment;
import com.android.ooch.fragment.FollowStarFragment;
import com.android.ooch.fragment.StarFragment;
import com.android.ooch.fragment.StarTrackFragment;
import com.android.ooch.fragment.TrackedFragment;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.pullgird.PullToRefreshGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.ArtistRoutes;

/**
 * Following stars: the star tab (StarTrackFragment, StarFragment, TrackedFragment), an artist's
 * page (FollowStarDetailActivity with FSFootFragment and FSPhotosFragment), buying a schedule,
 * sharing, ArtistSearchActivity, StarsActivity's check-in, MyFSActivity, OtherStarActivity and
 * StarRoadActivity, against the stand-in's ArtistRoutes and data.json's artists.
 */
public class FollowStarsTest extends ScreenTest {

	@Test
	public void starTabListsArtistsAndTheTrackedPageFollowsFollowAndUnfollow() {
		JsonObject user = signIn("fan1");
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.slid_follow_star);
		FollowStarFragment tab = (FollowStarFragment) fragment(main.getSupportFragmentManager().getFragments(), FollowStarFragment.class);
		ListView all = page(tab, StarFragment.class);
		assertEquals(Arrays.asList("林小星", "上海电影节红毯", "趣粉(12)", "周大明", "", "趣粉(30)", "陈月", "", "趣粉(5)"),
				rows(page(tab, StarTrackFragment.class)).subList(2, 11));
		assertEquals(Arrays.asList("林小星", "趣粉儿(12)", "追踪"), texts(row(all, "林小星")));
		assertFalse(rows(page(tab, TrackedFragment.class)).contains("林小星"));

		click(row(all, "林小星").findViewById(R.id.follow_btn));
		assertEquals(Arrays.asList("林小星", "趣粉儿(13)", "已追踪"), texts(row(all, "林小星")));
		assertEquals(Arrays.asList("1"), backend.group(ArtistRoutes.class).follows.get(user.get("user_id").getAsString()));
		ListView tracked = page(tab, TrackedFragment.class);
		assertTrue(texts(row(tracked, "林小星")).contains("趣粉儿(13)"));

		tracked.performItemClick(row(tracked, "林小星"), tracked.getPositionForView(row(tracked, "林小星")), 0);
		FollowStarDetailActivity artist = next(main, FollowStarDetailActivity.class);
		assertEquals("林小星", artist.mTitle.getText().toString());
		assertEquals("取消追踪", artist.mFollowTxt.getText().toString());
		click(artist.mFollowTxt);
		assertEquals("追踪", artist.mFollowTxt.getText().toString());
		assertTrue(backend.group(ArtistRoutes.class).follows.get(user.get("user_id").getAsString()).isEmpty());
		assertFalse(rows(page(tab, TrackedFragment.class)).contains("林小星"));
		assertEquals(Arrays.asList("林小星", "趣粉儿(12)", "追踪"), texts(row(all, "林小星")));
	}

	@Test
	public void aStarTabPageThatFailedToLoadIsLoadedByTheNextTry() {
		for (int i = 4; i <= 23; i++) {
			JsonObject artist = new JsonObject();
			artist.addProperty("artist_id", i);
			artist.addProperty("nick_name", "艺人" + i);
			artist.addProperty("avatar", backend.url() + "/files/artist" + i + ".png");
			artist.addProperty("popular", 0);
			artist.add("schedules", new JsonArray());
			backend.group(ArtistRoutes.class).artists.put(String.valueOf(i), artist);
		}
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.slid_follow_star);
		FollowStarFragment tab = (FollowStarFragment) fragment(main.getSupportFragmentManager().getFragments(), FollowStarFragment.class);
		ListView all = page(tab, StarFragment.class);
		View more = all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all);
		SPUtil.saveHttpConfigUrl("http://127.0.0.1:1");
		click(more);
		assertFalse(rows(all).contains("艺人21"));
		SPUtil.saveHttpConfigUrl(backend.url());
		click(more);
		assertTrue(rows(all).containsAll(Arrays.asList("艺人20", "艺人21", "艺人23")));
	}

	@Test
	public void signedOutTheStarTabOffersNoFollowingAndTracksNothing() {
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.slid_follow_star);
		FollowStarFragment tab = (FollowStarFragment) fragment(main.getSupportFragmentManager().getFragments(), FollowStarFragment.class);
		assertEquals(Arrays.asList("林小星", "趣粉儿(12)"), texts(row(page(tab, StarFragment.class), "林小星")));
		View tracked = fragment(tab.getChildFragmentManager().getFragments(), TrackedFragment.class).getView();
		assertEquals(Arrays.asList("暂无追踪"), texts(tracked.findViewById(R.id.nodata_layout)));
		assertFalse(backend.calls.toString().contains("/ooch/api/artists/user/show"));
	}

	@Test
	public void artistPageShowsSchedulesPastOnesAndPicturesAndFoldsItsDescription() {
		FollowStarDetailActivity page = artistPage("1", "林小星");
		assertEquals("林小星", page.mTitle.getText().toString());
		assertEquals(600, ((ViewPager) page.findViewById(R.id.item_followstar_vp)).getAdapter().getCount());
		List<String> foot = rows((ListView) page.findViewById(R.id.followstar_detailXlv));
		// coming schedules, then the past ones under their divider; unpaid descriptions stay hidden
		assertEquals(Arrays.asList("小卧趣努力追踪中~~", "30趣币", "上海电影节红毯", "历史行程", "小卧趣努力追踪中~~", "10趣币"),
				withoutDates(foot));

		View description = page.findViewById(R.id.fs_detailCTv);
		TextView text = (TextView) description.findViewById(R.id.desc_tv);
		assertTrue(text.getText().toString().startsWith("歌手，演员。"));
		assertEquals(1, text.getMaxLines());
		click(text);
		assertEquals(Integer.MAX_VALUE, text.getMaxLines());
		assertEquals(200, description.findViewById(R.id.desc_sv).getLayoutParams().height);
		click(description.findViewById(R.id.desc_op_tv));
		assertEquals(1, text.getMaxLines());

		GridView grid = ((PullToRefreshGridView) fragment(page.getSupportFragmentManager().getFragments(), FSPhotosFragment.class)
				.getView().findViewById(R.id.fs_photoXlv)).getRefreshableView();
		assertEquals(3, grid.getAdapter().getCount());
		click(grid.getChildAt(1).findViewById(R.id.image));
		FSPhotoAlbumActivity album = next(page, FSPhotoAlbumActivity.class);
		assertEquals("2/3", album.mTitle.getText().toString());
	}

	@Test
	public void buyingAScheduleTakesItsPriceAndShowsIt() {
		JsonObject user = signIn("fan3");
		user.addProperty("balance", 100);
		FollowStarDetailActivity page = artistPage("1", "林小星");
		buy(page, "30趣币");
		List<String> shown = texts(page.findViewById(R.id.followstar_detailXlv));
		assertTrue(shown.toString(), shown.contains("北京首都机场T3出发"));
		assertFalse(shown.contains("30趣币"));
		assertEquals(70, user.get("balance").getAsDouble(), 0);
		assertEquals(10, backend.transactions.get(0).get("transaction_type").getAsInt());
		assertEquals(30, backend.transactions.get(0).get("transaction_amount").getAsDouble(), 0);
		assertTrue(rows((ListView) artistPage("1", "林小星").findViewById(R.id.followstar_detailXlv)).contains("北京首都机场T3出发"));
	}

	@Test
	public void tooLittleBalanceOffersRechargeAndTakesNothing() {
		JsonObject user = signIn("fan4");
		user.addProperty("balance", 10);
		FollowStarDetailActivity page = artistPage("1", "林小星");
		buy(page, "30趣币");
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("请充值20趣币", ((TextView) offer.findViewById(R.id.textview)).getText().toString());
		click(offer.findViewById(R.id.confirm));
		Intent recharge = shadowOf(page).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(10, user.get("balance").getAsDouble(), 0);
		assertTrue(backend.transactions.isEmpty());
		assertTrue(rows((ListView) page.findViewById(R.id.followstar_detailXlv)).contains("30趣币"));
	}

	/** Taps the pay button of the schedule row that shows the price, and confirms. */
	private void buy(FollowStarDetailActivity page, String price) {
		click(row((ListView) page.findViewById(R.id.followstar_detailXlv), price).findViewById(R.id.item_followstar_payRlayout));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
	}

	@Test
	public void sharingAnArtistIsToldToTheServer() {
		JsonObject user = signIn("fan5");
		FollowStarDetailActivity page = artistPage("2", "周大明");
		click(page.mFunctionIcon);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx1btn));
		assertEquals("分享成功", toast());
		assertEquals(Arrays.asList(user.get("user_id").getAsString() + "/2"), backend.group(ArtistRoutes.class).shares);
	}

	@Test
	public void signedOutTheArtistPageAsksToSignInBeforeFollowingOrSharing() {
		FollowStarDetailActivity page = artistPage("1", "林小星");
		assertEquals("追踪", page.mFollowTxt.getText().toString());
		click(page.mFollowTxt);
		assertEquals("请先登录！", toast());
		assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		click(page.mFunctionIcon);
		assertEquals(SignInActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(backend.group(ArtistRoutes.class).follows.isEmpty());
	}

	@Test
	public void anUnknownArtistIsTold() {
		artistPage("99", "");
		assertEquals("暂无该明星", toast());
	}

	@Test
	public void searchFindsArtistsToFollowAndOpen() {
		JsonObject user = signIn("fan6");
		ArtistSearchActivity search = start(ArtistSearchActivity.class);
		type(search, R.id.artist_search_et, "周");
		click(search, R.id.artist_search_ib);
		ListView results = (ListView) search.findViewById(R.id.artist_searchLv);
		assertEquals(Arrays.asList("周大明", "趣粉儿(30)"), texts(row(results, "周大明")).subList(0, 2));
		View follow = row(results, "周大明").findViewById(R.id.follow_btn);
		click(follow);
		assertFalse(follow.isEnabled());
		assertEquals(Arrays.asList("2"), backend.group(ArtistRoutes.class).follows.get(user.get("user_id").getAsString()));
		click(search, R.id.artist_search_ib);
		assertFalse(row(results, "周大明").findViewById(R.id.follow_btn).isEnabled());

		results.performItemClick(row(results, "周大明"), results.getPositionForView(row(results, "周大明")), 0);
		FollowStarDetailActivity page = next(search, FollowStarDetailActivity.class);
		assertEquals("周大明", page.mTitle.getText().toString());
		assertEquals("取消追踪", page.mFollowTxt.getText().toString());
	}

	@Test
	public void anEmptySearchIsRefusedBeforeAnyCall() {
		ArtistSearchActivity search = start(ArtistSearchActivity.class);
		type(search, R.id.artist_search_et, "  ");
		click(search, R.id.artist_search_ib);
		assertEquals("搜索条件不能为空!", toast());
		assertTrue(backend.calls.isEmpty());
	}

	@Test
	public void checkInRaisesTheArtistOnceADay() {
		JsonObject user = signIn("fan7");
		StarsActivity stars = start(StarsActivity.class);
		StarsActivity stale = start(StarsActivity.class);
		ListView ranking = (ListView) stars.findViewById(R.id.star_lv);
		assertEquals(Arrays.asList("周大明", "热度: 30", "签到", "林小星", "热度: 12", "签到", "陈月", "热度: 5", "签到"),
				withoutRanks(rows(ranking)));
		click(row(ranking, "林小星").findViewById(R.id.lv_star_item_sign_btn));
		assertEquals(Arrays.asList("林小星", "热度: 13", "已签到"), withoutRanks(texts(row(ranking, "林小星"))));

		// a second check-in the same day, from a screen opened before the first, is refused
		ListView old = (ListView) stale.findViewById(R.id.star_lv);
		click(row(old, "林小星").findViewById(R.id.lv_star_item_sign_btn));
		assertEquals(Arrays.asList("林小星", "热度: 12", "签到"), withoutRanks(texts(row(old, "林小星"))));
		assertEquals(13, backend.group(ArtistRoutes.class).artists.get("1").get("popular").getAsInt());
		ListView again = (ListView) start(StarsActivity.class).findViewById(R.id.star_lv);
		assertFalse(row(again, "林小星").findViewById(R.id.lv_star_item_sign_btn).isEnabled());
	}

	@Test
	public void signedOutCheckInIsRefused() {
		StarsActivity stars = start(StarsActivity.class);
		click(row((ListView) stars.findViewById(R.id.star_lv), "陈月").findViewById(R.id.lv_star_item_sign_btn));
		assertEquals("该用户禁止登录", toast());
		assertEquals(5, backend.group(ArtistRoutes.class).artists.get("3").get("popular").getAsInt());
	}

	private static List<String> withoutRanks(List<String> texts) {
		List<String> rest = new ArrayList<String>();
		for (String text : texts) {
			if (!text.matches("\\d*|下拉刷新|查看更多")) {
				rest.add(text);
			}
		}
		return rest;
	}

	@Test
	public void mySchedulesListTheBoughtOnes() {
		JsonObject user = signIn("fan8");
		backend.group(ArtistRoutes.class).purchases.put(user.get("user_id").getAsString(), new ArrayList<String>(Arrays.asList("201", "101")));
		MyFSActivity mine = start(MyFSActivity.class);
		assertEquals("我的星踪", mine.mTitle.getText().toString());
		ListView list = (ListView) mine.findViewById(R.id.common_lv);
		List<String> rows = rows(list);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("周大明", "5趣币", "成都综艺录制", "林小星", "30趣币", "北京首都机场T3出发")));
		assertTrue(rows.indexOf("周大明") < rows.indexOf("林小星"));
		list.performItemClick(row(list, "林小星"), list.getPositionForView(row(list, "林小星")), 0);
		Intent artist = shadowOf(mine).getNextStartedActivity();
		assertEquals("1", artist.getStringExtra("ID"));
		assertEquals("林小星", artist.getStringExtra("VALUE"));
	}

	@Test
	public void aUsersFollowedArtistsAreListed() {
		JsonObject other = backend.addUser("idol-fan", PASSWORD);
		backend.group(ArtistRoutes.class).follows.put(other.get("user_id").getAsString(), new ArrayList<String>(Arrays.asList("3", "1")));
		JsonObject user = signIn("fan9");
		OtherStarActivity theirs = start(OtherStarActivity.class,
				new Intent(app, OtherStarActivity.class).putExtra("USERID", other.get("user_id").getAsString()));
		assertEquals("TA的追星", theirs.mTitle.getText().toString());
		assertEquals(Arrays.asList("陈月", "趣粉儿(5)", "林小星", "趣粉儿(12)", "上海电影节红毯"),
				withoutRanks(texts(theirs.findViewById(R.id.common_lv))));
		OtherStarActivity mine = start(OtherStarActivity.class,
				new Intent(app, OtherStarActivity.class).putExtra("USERID", user.get("user_id").getAsString()));
		assertEquals("我的追踪", mine.mTitle.getText().toString());
		assertTrue(withoutRanks(texts(mine.findViewById(R.id.common_lv))).isEmpty());
	}

	@Test
	public void starRoadOpensWithItsTitleAndList() {
		StarRoadActivity road = start(StarRoadActivity.class);
		assertEquals("星路详情", road.mTitle.getText().toString());
		assertNotNull(road.findViewById(R.id.star_lv));
		assertTrue(backend.calls.isEmpty());
	}

	/** The texts of the rows less their dates (which read in the machine's time zone). */
	private static List<String> withoutDates(List<String> texts) {
		List<String> rest = new ArrayList<String>();
		for (String text : texts) {
			if (!text.matches("\\d{4}-.*|下拉刷新|查看更多|")) {
				rest.add(text);
			}
		}
		return rest;
	}

	private FollowStarDetailActivity artistPage(String id, String name) {
		Intent intent = new Intent(app, FollowStarDetailActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("VALUE", name);
		return start(FollowStarDetailActivity.class, intent);
	}

	private static ListView page(FollowStarFragment tab, Class<?> type) {
		return (ListView) fragment(tab.getChildFragmentManager().getFragments(), type).getView().findViewById(R.id.common_lv);
	}

	/** The row of the list that shows the text: the shown one, else one its adapter makes. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}
}
