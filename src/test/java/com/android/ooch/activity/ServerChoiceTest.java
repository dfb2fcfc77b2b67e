package com.android.ooch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.EditText;
import android.widget.RadioButton;

import com.android.ooch.R;
import com.android.ooch.ScreenTest;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.SPUtil;
import com.google.gson.JsonObject;

import server.Backend;

/** HttpConfigActivity: the server setting 0–3 and the typed address; the next request goes there. */
public class ServerChoiceTest extends ScreenTest {

	@Test
	public void typedAddressIsSavedAndTheNextRequestGoesThere() throws Exception {
		Backend other = Backend.start();
		try {
			signIn("fan1");
			HttpConfigActivity config = start(HttpConfigActivity.class);
			assertTrue(((RadioButton) config.findViewById(R.id.rb3)).isChecked());
			type(config, R.id.editText, other.url());
			config.onBackPressed();
			assertTrue(config.isFinishing());
			assertEquals(other.url(), HttpUtil.getHttpsUrl());
			assertFalse(SPUtil.isLogin());

			JsonObject user = other.addUser("fan2", PASSWORD);
			SignInActivity signIn = start(SignInActivity.class);
			type(signIn, R.id.edit_id, "fan2");
			type(signIn, R.id.edit_password, PASSWORD);
			click(signIn, R.id.button_login);
			waitFor("sign-in", () -> signIn.isFinishing());
			assertEquals(user, other.tokens.get(SPUtil.getToken()));
			assertEquals(1, backend.calls.stream().filter(c -> c.startsWith("POST /ooch/api/login")).count());
		} finally {
			other.stop();
		}
	}

	@Test
	public void fixedServersSignOutAndAnEmptyAddressIsRefused() {
		signIn("fan3");
		HttpConfigActivity config = start(HttpConfigActivity.class);
		type(config, R.id.editText, " ");
		config.onBackPressed();
		assertEquals("!", ((EditText) config.findViewById(R.id.editText)).getError().toString());
		assertFalse(config.isFinishing());
		assertTrue(SPUtil.isLogin());

		click(config, R.id.rb1);
		assertEquals(1, SPUtil.getHttpConfig());
		assertEquals(OochConfig.API_URLS_ARRAY[1], HttpUtil.getHttpsUrl());
		assertFalse(SPUtil.isLogin());
		config.onBackPressed();
		assertTrue(config.isFinishing());
	}
}
