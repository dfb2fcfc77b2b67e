/*
 * A lazily created single access point to the local database named "persons". The constructor
 * opens a writable database, creates a DaoSession and keeps that session's chat DAO. News methods
 * go through the session and chat methods go through the DAO. News rows are split by their type
 * text, "reply" or "follow". Chat records are kept to one per user id by replacing any existing
 * record on insert.
 */
package com.android.ooch.db.news;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NewsDaoUtils {

    private static final String TAG = NewsDaoUtils.class.getSimpleName();
    private static NewsDaoUtils mDaoUtils;
    private ChatNewsDao chatNewsDao;
    private DaoMaster master;
    private DaoSession session;


    /**
     * Only the context from the first call is used; later calls return the same instance whatever
     * context they pass.
     */
    public static NewsDaoUtils getInstance(Context context) {
        if (mDaoUtils == null) {
            mDaoUtils = new NewsDaoUtils(context);
        }
        return mDaoUtils;
    }


    /**
     * 完成数据库、会话和聊天Dao的初始化。
     */
    private NewsDaoUtils(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "persons", null);
        // getWritableDatabase opens or creates the database file on the calling thread.
        master = new DaoMaster(helper.getWritableDatabase());
        session = master.newSession();
        chatNewsDao = session.getChatNewsDao();//获取聊天的实例
    }

    /**
     * 插入一条数据
     *
     * @param news
     */
    public void insertIntoNews(News news) {
        session.insert(news);
    }

    /**
     * 查询所有回复消息，按日期倒序
     *
     * @return news。
     */
    public List<News> queryNews() {
        // Sorts on the TEXT date column, so the order follows string comparison.
        List list = session.queryBuilder(News.class).where(NewsDao.Properties.type.eq("reply")).orderDesc(NewsDao.Properties.date).list();
        return list == null ? new ArrayList<News>() : list;
    }

    /**
     * 删除所有回复消息
     */
    public void deleteNews() {
        // The rows leave the database, but objects already cached in the session's identity scope
        // stay there and can still be returned by key.
        session
                .queryBuilder(News.class)
                .where(NewsDao.Properties.type.eq("reply"))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询粉丝
     *
     * @return fansList
     */
    public List<News> queryFans() {
        // Has no ordering, unlike queryNews, so rows come back in whatever order SQLite returns
        // them.
        List<News> list = session.getNewsDao().queryBuilder().where(NewsDao.Properties.type.eq("follow")).list();
        return list == null ? new ArrayList<News>() : list;
    }

    /**
     * 删除粉丝
     */
    public void deleteFans() {
        session
                .getNewsDao()
                .queryBuilder()
                .where(NewsDao.Properties.type.eq("follow"))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes every News row, including rows whose type is neither reply nor follow.
     */
    public void deleteAll(){
        session.deleteAll(News.class);
    }

    /**
     * 插入聊天记录，存在则更新，不存在则加入
     *
     * @param chatNews
     */
    public void insertIntoChat(ChatNews chatNews) {
        // Deleting before inserting keeps at most one record per user id.
        ChatNews news = queryChat(chatNews.getUser_id());//判断，存不存在，存在则删除
        if (news != null) {
            deleteChat(chatNews.getUser_id());
        }
        chatNewsDao.insert(chatNews);//加入
    }

    /**
     * 查询所有聊天记录
     *
     * @return
     */
    public List<ChatNews> queryChats() {
        return chatNewsDao.loadAll();
    }

    /**
     * 查询单个聊天记录
     *
     * @param userid 聊天的用户id
     * @return 查询到的单个聊天记录
     */
    public ChatNews queryChat(String userid) {
        // unique returns null when nothing matches and throws when more than one row matches.
        // insertIntoChat avoids the second case by removing any old record first.
        ChatNews unique = chatNewsDao.queryBuilder().where(ChatNewsDao.Properties.User_id.eq(userid))
                .orderAsc(ChatNewsDao.Properties.User_id).unique();
        return unique;
    }

    /**
     * 根据聊天记录用户id删除聊天记录
     *
     * @param userid
     */
    public void deleteChat(String userid) {
        chatNewsDao.queryBuilder().where(ChatNewsDao.Properties.User_id.eq(userid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
