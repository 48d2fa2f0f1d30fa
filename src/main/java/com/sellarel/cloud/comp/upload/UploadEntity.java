/*
 * Maps one upload record to an ORMLite table whose columns hold the file name, local path, owning
 * account id, type and upload state. The File and tracker fields live in memory only. The
 * file-name constructor starts the state at -1, and prepare sets it to 1, the state that
 * UploadCache.listPendingUploads selects together with type 0, which resetType sets. Entities
 * compare equal by file name.
 */
package com.sellarel.cloud.comp.upload;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.util.AssertUtil;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.AppConfig;

import java.io.File;

@DatabaseTable
public final class UploadEntity extends BaseIdDatabaseContent {

    /**
     * ORMLite builds rows through this no-argument constructor, which leaves upload_state and type
     * at 0.
     */
    public UploadEntity() {
        
    }

    /**
     * The null check on the name runs only when AppConfig.debug is set.
     */
    public UploadEntity(String fileName, File file) {

        mFileName = fileName;
        mFile = file;

         if (AppConfig.debug) {
            AssertUtil.notNull(mFileName, "mFileName");
         }
        uploadState = -1;

    }


    @DatabaseField(columnName = "upload_state")
    private int uploadState;
    final boolean initialized = true;
    UploadTracker tracker;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * As a foreign field, only the account's id is stored, the value that UploadCache matches with
     * forAccount.getId.
     */
    @DatabaseField(columnName = "master_account_id", foreign = true)
    private Account belongAccount;

    /**
     * The account whose attachment this is.
     */
    public final void setBelongAccount(Account account) {
        belongAccount = account;
    }

    public final Account getBelongAccount() {
        return belongAccount;
    }

    /**
     * Ready to upload (state 1).
     */
    public final void prepare() {
        uploadState = 1;
    }

    /**
     * @return the uploadState
     */
     public final int getUploadState() {
     return uploadState;
     }

    /**
     * @param uploadState
     *            the uploadState to set
     */
    public final void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * 设置文件本地路径
     *
     * @param path
     */
    public final void setLocalPath(String path) {
        localPath = path;
    }

    /**
     * 将类型重置为 0
     */
    public final void resetType() {
        type = 0;
    }

    @DatabaseField(columnName = "file_local_address")
    private String localPath;

    /**
     * 获取文件的本地路径
     *
     * @return
     */
    public final String getLocalPath() {
        return localPath;
    }

    @DatabaseField(columnName = "file_name")
    private String mFileName;

    /**
     * 获取文件的名字
     *
     * @return
     */
    public final String getFileName() {
        return mFileName;
    }

    private File mFile;

    /**
     * With no File from the constructor, one is built from the local path on the first call and
     * kept. A later setLocalPath does not change it.
     */
    public final File getLocalFile() {
        if (mFile == null) {
            mFile = new File(getLocalPath());
        }
        return mFile;
    }

    /**
     * 按文件名比较
     */
    @Override
    public final boolean equals(Object o) {
        // TextUtils.equals treats two null names as equal. Anything that is not an UploadEntity
        // falls back to the inherited equals.
        if (o != null && o instanceof UploadEntity) {
            UploadEntity att = (UploadEntity) o;
            return TextUtils.equals(mFileName, att.mFileName);
        }
        return super.equals(o);
    }

}
