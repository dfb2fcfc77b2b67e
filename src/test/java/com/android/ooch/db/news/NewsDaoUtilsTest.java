package com.android.ooch.db.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDaoUtilsTest {

	private static News news(String type, String date, String content) {
		News news = new News();
		news.setType(type);
		news.setDate(date);
		news.setContent(content);
		return news;
	}

	@Test
	public void storesListsAndDeletesNews() {
		NewsDaoUtils dao = NewsDaoUtils.getInstance(RuntimeEnvironment.getApplication());
		dao.deleteAll();
		dao.insertIntoNews(news("reply", "1000", "older"));
		dao.insertIntoNews(news("reply", "2000", "newer"));
		dao.insertIntoNews(news("follow", "1500", "fan"));

		List<News> replies = dao.queryNews();
		assertEquals(2, replies.size());
		assertEquals("newer", replies.get(0).getContent());
		assertEquals("older", replies.get(1).getContent());
		assertEquals(1, dao.queryFans().size());

		dao.deleteNews();
		assertEquals(0, dao.queryNews().size());
		assertEquals(1, dao.queryFans().size());
		dao.deleteFans();
		assertEquals(0, dao.queryFans().size());
	}

	@Test
	public void keepsOneChatPerUser() {
		NewsDaoUtils dao = NewsDaoUtils.getInstance(RuntimeEnvironment.getApplication());
		ChatNews chat = new ChatNews();
		chat.setUser_id("7");
		chat.setNick_name("old name");
		dao.insertIntoChat(chat);
		ChatNews again = new ChatNews();
		again.setUser_id("7");
		again.setNick_name("new name");
		dao.insertIntoChat(again);

		assertEquals("new name", dao.queryChat("7").getNick_name());
		dao.deleteChat("7");
		assertNull(dao.queryChat("7"));
	}
}
