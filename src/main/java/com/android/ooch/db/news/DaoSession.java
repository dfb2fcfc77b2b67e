/*
 * Holds one greenDAO session over a SQLite database with two DAOs, one for chat records and one
 * for news items. For each DAO, the constructor copies the shared config, gives the copy its own
 * identity scope, builds the DAO and registers it under its entity class. That registration is
 * what lets generic session calls such as insert or queryBuilder(News.class) reach the right DAO.
 */
package com.android.ooch.db.news;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatNewsDaoConfig;
    private final DaoConfig newsDaoConfig;

    private final ChatNewsDao chatNewsDao;
    private final NewsDao newsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                    daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope local to this session instead of writing it into the
        // shared map. A map with no entry for the class fails here with a NullPointerException.
        chatNewsDaoConfig = daoConfigMap.get(ChatNewsDao.class).clone();
        chatNewsDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        chatNewsDao = new ChatNewsDao(chatNewsDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);

        registerDao(ChatNews.class, chatNewsDao);
        registerDao(News.class, newsDao);
    }

    /**
     * Empties both entity caches; rows in the database are untouched.
     */
    public void clear() {
        chatNewsDaoConfig.getIdentityScope().clear();
        newsDaoConfig.getIdentityScope().clear();
    }

    public ChatNewsDao getChatNewsDao() {
        return chatNewsDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

}
