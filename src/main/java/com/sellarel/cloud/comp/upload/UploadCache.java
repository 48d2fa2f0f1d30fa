/*
 * Reads UploadEntity rows through an ORMLite DAO taken from the shared database helper.
 * listPendingUploads filters one account's rows on type 0 and upload_state 1, and read returns
 * every row in ascending id order. Both return null, not a list, when the query cannot run.
 */
package com.sellarel.cloud.comp.upload;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.cache.BaseCache;
import com.sellarel.cloud.base.database.DatabaseManager;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;

import java.sql.SQLException;
import java.util.List;

public class UploadCache extends BaseCache<UploadEntity> {
    
    public final static String TAG = UploadCache.class.getSimpleName();
    
    /**
     * 按账户检索 type 为 0 且 upload_state 为 1 的上传记录
     */
    
    public static List<UploadEntity> listPendingUploads(Account forAccount) {
        
        
        // A null account skips the database entirely and the method returns null.
        boolean accountMissing = false;
        
        if (forAccount == null) {
            Logger.debug(TAG, "--->retrieveAttachment,the account is empty");
            accountMissing = true;
        }
        
        List<UploadEntity> result = null;
        
        // 账户为空时不查询数据库
        if (!accountMissing) {
            try {
                Dao<UploadEntity, Integer> uploadDao = DatabaseManager.getHelper().getDao(UploadEntity.class);
                QueryBuilder<UploadEntity, Integer> queryBuilder = uploadDao.queryBuilder();
                // The three conditions are joined with and(), so a row must match the account id,
                // type 0 and upload_state 1 together. These are the values UploadEntity.resetType
                // and UploadEntity.prepare set.
                Where<UploadEntity, Integer> where = queryBuilder.where();
                where.eq("master_account_id", forAccount.getId());
                where.and();
                where.eq("type", 0);
                where.and();
                where.eq("upload_state", 1);
                PreparedQuery<UploadEntity> preparedQuery = queryBuilder.prepare();
                result = uploadDao.query(preparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            
        }
        return result;
        
        
    }
    
    /**
     * Unlike listPendingUploads, this catches every Exception, including one from getHelper or
     * getDao, and returns null for it.
     */
    @Override
    public List<UploadEntity> read() {
        Dao<UploadEntity, Integer> uploadDao;
        List<UploadEntity> result = null;
        try {
            uploadDao = DatabaseManager.getHelper().getDao(UploadEntity.class);
            QueryBuilder<UploadEntity, Integer> queryBuilder = uploadDao.queryBuilder();
            
            // 按id升序
            queryBuilder.orderBy("id", true);
            
            PreparedQuery<UploadEntity> preparedQuery = queryBuilder.prepare();
            result = uploadDao.query(preparedQuery);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
