package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;

/** Settings: SettingActivity's rows, the image cache, SettingMsgActivity's switches and AboutActivity. */
public class SettingsTest extends ScreenTest {

	@Test
	public void settingsClearTheImageCacheAndOpenEachScreen() {
		signIn("fan1");
		OochImageLoader.getInstance().displayImage(new ImageView(app), backend.url() + "/files/star.png");
		settle();
		SettingActivity settings = start(SettingActivity.class);
		assertTrue("opening settings keeps the image cache", new File(app.getCacheDir(), "volley").list().length > 0);

		click(settings, R.id.set_clear_rlayout);
		assertTrue(toast(), toast().matches("共释放\\d+\\.\\dKb空间"));
		assertFalse(settings.findViewById(R.id.set_clear_rlayout).isEnabled());
		assertEquals(0.0, OochImageLoader.getInstance().clearTotalCache(), 0);

		int[] rows = {R.id.set_msg_rlayout, R.id.set_black_rlayout, R.id.set_advice_rlayout, R.id.set_about_rlayout, R.id.http_config};
		List<Class<? extends Activity>> screens = Arrays.asList(SettingMsgActivity.class, BlackActivity.class, ComplainActivity.class, AboutActivity.class,
				HttpConfigActivity.class);
		for (int i = 0; i < rows.length; i++) {
			click(settings, rows[i]);
			started(settings, screens.get(i));
		}
	}

	@Test
	public void anEmptyCacheLeavesItsRowDisabled() {
		SettingActivity settings = start(SettingActivity.class);
		assertFalse(settings.findViewById(R.id.set_clear_rlayout).isEnabled());
	}

	@Test
	public void messageSwitchesAreKeptAndShownAgain() {
		SettingMsgActivity messages = start(SettingMsgActivity.class);
		boolean sound = SPUtil.getSoundSetting(), shake = SPUtil.getShakeSetting();
		// A switch toggles on a tap; it has no click listener of its own.
		messages.findViewById(R.id.sb_newmsg).performClick();
		messages.findViewById(R.id.sb_sound).performClick();
		assertFalse(SPUtil.getMsgSetting());
		assertEquals(!sound, SPUtil.getSoundSetting());
		assertEquals(shake, SPUtil.getShakeSetting());

		messages = start(SettingMsgActivity.class);
		assertFalse(((CompoundButton) messages.findViewById(R.id.sb_newmsg)).isChecked());
		assertEquals(!sound, ((CompoundButton) messages.findViewById(R.id.sb_sound)).isChecked());
	}

	@Test
	public void aboutShowsTheVersion() {
		assertTrue(texts(start(AboutActivity.class)).contains("卧趣  1.0"));
	}
}
