/*
 * Holds the single search-history DAO for one database connection and registers it with the base
 * session, so entity-level operations can find it.
 */
package refactor.common.base.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fZSearchHistoryDaoConfig;

    private final FZSearchHistoryDao fZSearchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so this session gets its own identity scope of the requested
        // type instead of sharing cached entities with other sessions.
        fZSearchHistoryDaoConfig = daoConfigMap.get(FZSearchHistoryDao.class).clone();
        fZSearchHistoryDaoConfig.initIdentityScope(type);

        fZSearchHistoryDao = new FZSearchHistoryDao(fZSearchHistoryDaoConfig, this);

        registerDao(FZSearchHistory.class, fZSearchHistoryDao);
    }
    
    public void clear() {
        // Empties only the cached entity instances; rows already stored are untouched.
        fZSearchHistoryDaoConfig.clearIdentityScope();
    }

    public FZSearchHistoryDao getFZSearchHistoryDao() {
        return fZSearchHistoryDao;
    }

}
