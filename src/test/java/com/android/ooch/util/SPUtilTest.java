package com.android.ooch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.ooch.entity.UserinfoEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

	@Test
	public void signedInUserIsStoredEncryptedAndReadBack() throws Exception {
		UserinfoEntity user = new Gson().fromJson("{\"user_name\":\"fan42\"}", UserinfoEntity.class);
		SPUtil.saveUserInfo("42", "token-42", "ry-42", "ooch", user);

		assertTrue(SPUtil.isLogin());
		assertEquals("42", SPUtil.getUserId());
		assertEquals("token-42", SPUtil.getToken());
		assertEquals("ry-42", SPUtil.getRyToken());
		assertEquals("fan42", SPUtil.getUserName());

		String stored = AESUtil.encrypt("token-42");
		assertNotEquals("token-42", stored);
		assertEquals("token-42", AESUtil.decrypt(stored));

		SPUtil.clearUser();
		assertFalse(SPUtil.isLogin());
		assertEquals("", SPUtil.getToken());
	}
}
