/*
 * Uploads an attachment in three steps: upload stores the entity row, reads the whole file, and
 * posts it Base64-encoded with its file name as the key. The UploadTracker kept on the entity then
 * receives the answer. On success it stores the row again through store, which both classes share.
 */
package com.sellarel.cloud.comp.upload;

import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.base.database.DatabaseManager;
import com.sellarel.cloud.base.network.NetworkTask;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;

/**
 * Sends attachments to the server (/upload): the row is stored, the file is sent under its key and
 * the row is marked done once the server has it.
 */
public class UploadManager {

    /**
     * The upload state of a sent attachment (new ones are -1, ready ones 1).
     */
    public static final int STATE_DONE = 2;

    public static void upload(UploadEntity entity) {
        // The row is stored before the read, so it exists even when the file can't be read and
        // nothing is sent.
        store(entity);
        byte[] bytes;
        try {
            // The whole file is held in memory, and then again as Base64 text.
            bytes = Files.readAllBytes(entity.getLocalFile().toPath());
        } catch (IOException e) {
            Logger.warn(UploadManager.class.getSimpleName(), "unreadable attachment: " + e);
            return;
        }
        Account account = entity.getBelongAccount();
        JSONObject body = new JSONObject();
        try {
            // NO_WRAP keeps the Base64 text on one line inside the JSON string.
            body.put("access_token", account == null ? null : account.getAccessToken())
                    .put("key", entity.getFileName()).put("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        entity.tracker = new UploadTracker(entity);
        new NetworkTask("/upload", body, entity.tracker).execute();
    }

    static void store(UploadEntity entity) {
        try {
            Dao<UploadEntity, Integer> dao = DatabaseManager.getHelper().getDao(UploadEntity.class);
            dao.createOrUpdate(entity);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
