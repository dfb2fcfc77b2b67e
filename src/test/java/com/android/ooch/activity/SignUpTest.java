package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.qupai.MoreMusicActivity;
import com.duanqu.qupai.sdk.android.QupaiRecordActivity;
import com.google.gson.JsonObject;

import server.DreamRoutes;

/** Becoming an artist (SignUpActivity) and a popstar's short video (VideoSendActivity, the Qupai recorder). */
public class SignUpTest extends ScreenTest {

	private DreamRoutes dreams() {
		return backend.group(DreamRoutes.class);
	}

	private SignUpActivity signUpPage() {
		SignUpActivity.mDataList.clear();
		FunctionsActivity main = start(FunctionsActivity.class);
		assertEquals("我要报名", text(main, R.id.base_func_txt));
		click(main, R.id.base_func);
		SignUpActivity signUp = next(main, SignUpActivity.class);
		type(signUp, R.id.name_value, "林小歌");
		type(signUp, R.id.phone_value, "13812345678");
		type(signUp, R.id.email_value, "singer@example.com");
		type(signUp, R.id.introduction_value, "会唱歌也会写歌");
		return signUp;
	}

	private void pickPhotos(SignUpActivity signUp, int count) {
		// The field typed last keeps the focus (Robolectric keeps it apart from the views).
		shadowOf(signUp).setCurrentFocus(signUp.findViewById(R.id.introduction_value));
		((GridView) signUp.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		clickInDialog(R.id.album);
		ImageBucketChooseActivity album = next(signUp, ImageBucketChooseActivity.class);
		clickRow((ListView) album.findViewById(R.id.image_bucket_lv), 0);
		for (int i = 0; i < count; i++) {
			((GridView) album.findViewById(R.id.image_choose_gv)).performItemClick(null, i, i);
		}
		click(album, R.id.base_func);
		backTo(album, signUp);
	}

	@Test
	public void aUserSignsUpWithPhotosAndThenTheTabShellOffersVideoUpload() throws Exception {
		JsonObject user = signIn("singer");
		galleryPhotos(2);
		SignUpActivity signUp = signUpPage();
		pickPhotos(signUp, 2);
		click(signUp, R.id.sign_up_btn);

		assertEquals("恭喜报名成功，请静候佳音", toast());
		assertTrue(signUp.isFinishing());
		JsonObject application = dreams().signUps.get(0);
		assertEquals("林小歌", application.get("name").getAsString());
		assertEquals(2, application.getAsJsonArray("photos").size());
		assertEquals(1, user.get("is_popstar").getAsInt());
		assertEquals("会唱歌也会写歌", dreams().popstarOf(user).get("popstar_description").getAsString());
		assertEquals(1, ((GridView) start(SignUpActivity.class).findViewById(R.id.gridView)).getCount());

		// The tab shell reads the popstar fields of the user as the sign-in saved them.
		signInAs(user);
		FunctionsActivity main = start(FunctionsActivity.class);
		assertTrue(main.findViewById(R.id.base_func_icon).isShown());
		click(main, R.id.base_func);
		next(main, VideoSendActivity.class);
	}

	@Test
	public void signUpNeedsAPhoneNumberAndAPhoto() throws Exception {
		signIn("singer2");
		SignUpActivity signUp = signUpPage();
		type(signUp, R.id.phone_value, "12812345678");
		click(signUp, R.id.sign_up_btn);
		assertEquals("请输入正确的手机号码", ((EditText) signUp.findViewById(R.id.phone_value)).getError().toString());
		type(signUp, R.id.phone_value, "13812345678");
		click(signUp, R.id.sign_up_btn);
		assertEquals("至少上传一张靓照", toast());
		assertEquals(0, dreams().signUps.size());
	}

	/** A popstar's video upload page: the recorder opens over it. */
	private VideoSendActivity videoPage(JsonObject star) {
		dreams().popstar(star, "舞者", 100);
		signInAs(star);
		FunctionsActivity main = start(FunctionsActivity.class);
		click(main, R.id.base_func);
		return next(main, VideoSendActivity.class);
	}

	@Test
	public void aPopstarRecordsAVideoAndItsUploadLeadsTheRoad() {
		JsonObject star = signIn("dancer");
		VideoSendActivity send = videoPage(star);
		QupaiRecordActivity recorder = next(send, QupaiRecordActivity.class);
		click(labelled(recorder.getWindow().getDecorView(), "更多音乐"));
		next(recorder, MoreMusicActivity.class);
		click(labelled(recorder.getWindow().getDecorView(), "拍摄"));
		returnResult(send, recorder);
		type(send, R.id.content_et, "新编街舞");
		click(send, R.id.send_btn);

		assertEquals("上传成功", toast());
		assertTrue(send.isFinishing());
		JsonObject video = dreams().videos.get(0);
		assertEquals("新编街舞", video.get("video_name").getAsString());
		assertEquals(dreams().popstarOf(star).get("popstar_id"), video.get("_popstar_id"));
		String file = video.get("video_url").getAsString().replaceFirst(".*/files/", "");
		assertTrue(new String(backend.files.get(file)).startsWith("recording "));
		ListView road = (ListView) start(FunctionsActivity.class).findViewById(R.id.common_lv);
		assertEquals("新编街舞", text(row(road, 0), R.id.name));
	}

	@Test
	public void anUploadNeedsATitleAndCancellingTheRecorderLeavesThePage() {
		VideoSendActivity send = videoPage(signIn("dancer2"));
		QupaiRecordActivity recorder = next(send, QupaiRecordActivity.class);
		click(labelled(recorder.getWindow().getDecorView(), "拍摄"));
		returnResult(send, recorder);
		click(send, R.id.send_btn);
		assertEquals("视频标题不能为空", toast());
		assertFalse(send.isFinishing());

		send = videoPage(signIn("dancer3"));
		recorder = next(send, QupaiRecordActivity.class);
		click(labelled(recorder.getWindow().getDecorView(), "取消"));
		returnResult(send, recorder);
		assertTrue(send.isFinishing());
		assertEquals(4, dreams().videos.size());
	}
}
