package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.entity.StarDreamItem;
import com.android.ooch.fragment.MeWishFragment;
import com.google.gson.JsonObject;

import server.DreamRoutes;

/** Wishes: WishDetailActivity, funding with InvestActivity, publishing with PublishWishActivity, MeWishFragment. */
public class WishTest extends ScreenTest {

	private DreamRoutes dreams() {
		return backend.group(DreamRoutes.class);
	}

	/** The catalogue wish of 小鹿, 录一张单曲 (1000 coins asked, none given). */
	private JsonObject wish() {
		JsonObject popstar = dreams().popstarOf(backend.userBy("user_name", "小鹿"));
		for (JsonObject wish : dreams().wishes) {
			if (wish.get("_popstar_id").equals(popstar.get("popstar_id"))) {
				return wish;
			}
		}
		return null;
	}

	/** The wish's page as the star dream page opens it. */
	private WishDetailActivity openWish() {
		return start(WishDetailActivity.class, new Intent(app, WishDetailActivity.class)
				.putExtra("VALUE", wish().get("wish_id").getAsString()).putExtra("enable", 6).putExtra("TITLE", "录一张单曲"));
	}

	private static ListView list(Activity wish) {
		return (ListView) wish.findViewById(R.id.dreaminvest_comments_lv);
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString();
	}

	@Test
	public void aWishShowsItsWholeTextAndTakesComments() {
		JsonObject fan = signIn("fan1");
		WishDetailActivity wish = openWish();
		View content = row(list(wish), 0);
		assertEquals("想把自己写的第一首歌录成单曲，送给每一位领养我的人。", text(content, R.id.content_tv));
		assertEquals("小鹿", text(row(list(wish), 1), R.id.sender_tv));
		assertEquals("2099-12-31", text(row(list(wish), 1), R.id.date_tv));

		long now = SystemClock.uptimeMillis();
		View description = content.findViewById(R.id.content_tv);
		description.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		description.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		ShowTextActivity whole = next(wish, ShowTextActivity.class);
		assertEquals("想把自己写的第一首歌录成单曲，送给每一位领养我的人。", text(whole, R.id.text));

		type(wish, R.id.et_sendmessage, "加油");
		click(wish, R.id.btn_send);
		JsonObject comment = wish().getAsJsonArray("_comments").get(0).getAsJsonObject();
		assertEquals("加油", comment.get("content").getAsString());
		assertEquals(fan.get("user_id"), comment.get("from_user_id"));
		assertEquals("加油", text(row(list(wish), 2), R.id.reply_contentTv));
	}

	@Test
	public void signingInFromTheWishPageThenCommentingSendsTheComment() {
		WishDetailActivity wish = openWish();
		click(wish, R.id.btn_send);
		started(wish, SignInActivity.class);
		signIn("fan5");
		type(wish, R.id.et_sendmessage, "加油");
		click(wish, R.id.btn_send);
		assertEquals("加油", wish().getAsJsonArray("_comments").get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("加油", text(row(list(wish), 2), R.id.reply_contentTv));
	}

	@Test
	public void fundingAWishTakesTheCoinsAndTellsTheWish() {
		JsonObject fan = signIn("fan2");
		fan.addProperty("balance", 500);
		WishDetailActivity wish = openWish();
		click(row(list(wish), 1).findViewById(R.id.investor_btn));
		InvestActivity invest = next(wish, InvestActivity.class);
		type(invest, R.id.amount_et, "300");
		click(invest, R.id.ok_btn);

		assertEquals("助梦成功", toast());
		assertTrue(invest.isFinishing());
		assertEquals(200, fan.get("balance").getAsInt());
		assertEquals(12, backend.transactions.get(0).get("transaction_type").getAsInt());
		assertEquals(300, wish().get("amount").getAsInt());
		assertEquals(300, wish().getAsJsonObject("_funders").get(fan.get("user_id").getAsString()).getAsInt());
		assertEquals("回复小鹿： 为你投注300趣币助梦", text(row(list(wish), 2), R.id.reply_contentTv));
	}

	@Test
	public void fundingRefusesTooFewCoinsAndAnAmountBelowOne() {
		JsonObject fan = signIn("fan3");
		fan.addProperty("balance", 100);
		WishDetailActivity wish = openWish();
		click(row(list(wish), 1).findViewById(R.id.investor_btn));
		InvestActivity invest = next(wish, InvestActivity.class);
		type(invest, R.id.amount_et, "0");
		click(invest, R.id.ok_btn);
		assertEquals("数量不能小于1", toast());

		type(invest, R.id.amount_et, "300");
		click(invest, R.id.ok_btn);
		assertEquals("请充值200趣币", dialogText());
		assertEquals(100, fan.get("balance").getAsInt());
		assertEquals(0, wish().get("amount").getAsInt());
	}

	/** A popstar's own star dream page, with the balance and one picture in the gallery. */
	private PublishWishActivity publishPage(String name, int balance) throws Exception {
		JsonObject star = signIn(name);
		star.addProperty("balance", balance);
		StarDreamItem item = new StarDreamItem();
		item.setPopstar_id(dreams().popstar(star, "歌手", 100).get("popstar_id").getAsString());
		DreamDetailActivity dream = start(DreamDetailActivity.class, new Intent(app, DreamDetailActivity.class).putExtra("VALUE", item));
		click(dream, R.id.base_func);
		PublishWishActivity publish = next(dream, PublishWishActivity.class);
		type(publish, R.id.wish_title_value, "办一场演唱会");
		type(publish, R.id.wish_instr, "在家乡的体育馆唱给大家听");
		type(publish, R.id.phone_value, "13812345678");
		type(publish, R.id.email_value, "star@example.com");
		type(publish, R.id.count_value, "500");
		galleryPhotos(1);
		return publish;
	}

	private void pickDate(PublishWishActivity publish, int daysAhead) {
		click(publish, R.id.date_RL);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysAhead);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private void pickPhoto(PublishWishActivity publish) {
		click(publish, R.id.publish_lottery_upload);
		clickInDialog(R.id.album);
		ImageBucketChooseActivity album = next(publish, ImageBucketChooseActivity.class);
		clickRow((ListView) album.findViewById(R.id.image_bucket_lv), 0);
		GridView photos = (GridView) album.findViewById(R.id.image_choose_gv);
		photos.performItemClick(null, 0, 0);
		click(album, R.id.base_func);
		backTo(album, publish);
	}

	@Test
	public void aPopstarPublishesAWishThatWaitsForReviewInMyWishes() throws Exception {
		PublishWishActivity publish = publishPage("star1", 1000);
		JsonObject star = backend.userBy("user_name", "star1");
		assertEquals("100", text(publish, R.id.init_count));
		pickDate(publish, 10);
		pickPhoto(publish);
		click(publish, R.id.publish_btn);

		assertEquals("操作成功，请等待审核。", toast());
		assertTrue(publish.isFinishing());
		JsonObject wish = dreams().wishes.get(0);
		assertEquals("办一场演唱会", wish.get("title").getAsString());
		assertEquals(2, wish.get("status").getAsInt());
		assertEquals(100, wish.get("amount").getAsInt());
		assertEquals(500, wish.get("price").getAsInt());
		assertTrue(backend.files.containsKey("wish" + wish.get("wish_id").getAsString() + ".jpg"));
		assertEquals(900, star.get("balance").getAsInt());

		ListView mine = myWishes();
		assertEquals("办一场演唱会", text(row(mine, 0), R.id.name_tv));
		assertEquals("未审核", text(row(mine, 0), R.id.state_tv));
	}

	@Test
	public void publishingKeepsThePictureDeadlineTotalShareAndBalanceRules() throws Exception {
		PublishWishActivity publish = publishPage("star2", 50);
		click(publish, R.id.publish_btn);
		assertEquals("必须上传一张图片", toast());
		pickPhoto(publish);
		pickDate(publish, 3);
		click(publish, R.id.publish_btn);
		assertEquals("助梦截止时间不能小于5天", toast());
		type(publish, R.id.count_value, "99");
		click(publish, R.id.publish_btn);
		assertEquals("梦想总趣币数不能小于100", toast());
		type(publish, R.id.count_value, "500");
		pickDate(publish, 6);
		type(publish, R.id.init_count, "99");
		click(publish, R.id.publish_btn);
		assertEquals("我的初始梦想至少为梦想总数的20%", toast());
		type(publish, R.id.init_count, "100");
		click(publish, R.id.publish_btn);
		assertEquals("请充值50趣币", dialogText());
		assertEquals(2, dreams().wishes.size());
	}

	@Test
	public void theTotalAndInitialAmountTakeWhatTheUserTypes() throws Exception {
		PublishWishActivity publish = publishPage("star3", 1000);
		type(publish, R.id.count_value, "150");
		View root = publish.findViewById(R.id.rootview);
		int bottom = root.getBottom();
		root.layout(root.getLeft(), root.getTop(), root.getRight(), 1);
		root.layout(root.getLeft(), root.getTop(), root.getRight(), bottom);
		assertEquals("150", text(publish, R.id.count_value));

		type(publish, R.id.count_value, "");
		type(publish, R.id.init_count, "30");
		click(publish, R.id.init_cut);
		assertEquals("29", text(publish, R.id.init_count));
	}

	@Test
	public void myWishesComePageByPage() {
		JsonObject fan = signIn("fan4");
		for (int i = 0; i < 25; i++) {
			JsonObject wish = wish().deepCopy();
			wish.addProperty("wish_id", "mine" + i);
			wish.addProperty("title", "心愿" + i);
			wish.getAsJsonObject("_funders").addProperty(fan.get("user_id").getAsString(), 1);
			dreams().wishes.add(0, wish);
		}
		ListView mine = myWishes();
		assertEquals("心愿24", text(row(mine, 0), R.id.name_tv));
		assertEquals(20, mine.getAdapter().getCount() - 2);

		click(row(mine, 20));
		assertEquals(25, mine.getAdapter().getCount() - 2);
		assertEquals("心愿0", text(row(mine, 24), R.id.name_tv));
	}

	/** The 心愿 page of 我的星梦. */
	private ListView myWishes() {
		for (Fragment page : start(MeStarDreamActivity.class).getSupportFragmentManager().getFragments()) {
			if (page instanceof MeWishFragment) {
				return (ListView) page.getView().findViewById(R.id.common_lv);
			}
		}
		return null;
	}
}
