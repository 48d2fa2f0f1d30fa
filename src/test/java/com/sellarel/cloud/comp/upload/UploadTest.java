/*
 * Checks how FetalHeartModule.uploadAttachment turns fetal heart records with a sound file into
 * upload rows and sends the file to the stub server. It also checks how UploadCache lists pending
 * uploads. Each test logs in one account, writes a small sound file to the app's files directory,
 * and clears DataCache's static map. tearDown clears that map again, so no cached record leaks
 * into the next test. Uploads run asynchronously, so tests poll the stored UploadEntity rows, the
 * server's file store or the tracker's log. A row reaches UploadManager.STATE_DONE once the server
 * has the file; a failed send leaves it in state 1 and pending.
 */
package com.sellarel.cloud.comp.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.dao.Dao;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.modules.AccountProxy;
import com.sellarel.cloud.base.controller.module.modules.FetalHeartModule;
import com.sellarel.cloud.base.database.DatabaseManager;
import com.sellarel.cloud.base.util.DataCache;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.testing.TestCloud;
import com.sellarel.testing.TestModules;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * File content; its length, 9, is part of the expected server key.
     */
    private static final byte[] SOUND = { 'R', 'I', 'F', 'F', 1, 2, 3, 4, 5 };

    private CloudServer server;

    private Account account;

    private File wav;

    @Before
    public void setUp() throws Exception {
        server = TestCloud.startServer();
        server.addAccount(TestCloud.account("13800000001", null, "secret", "Ann"));
        assertEquals(0, TestCloud.login("13800000001", "secret"));
        account = AccountProxy.getInstance().getCurrentAccount();
        wav = new File(CloudApplication.getInstance().getFilesDir(), "heart.wav");
        Files.write(wav.toPath(), SOUND);
        clearDataCache();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        clearDataCache();
    }

    /**
     * DataCache keeps its entries in a private static field, reached here by reflection.
     */
    private static void clearDataCache() throws Exception {
        Field data = DataCache.class.getDeclaredField("data");
        data.setAccessible(true);
        ((Map<?, ?>) data.get(null)).clear();
    }

    /**
     * Inserts a record for the logged-in account and reads it back through FetalHeartCache, so the
     * bean is the one the app would load.
     */
    private FetalHeart record(String uid, String recordID, String path) throws Exception {
        TestModules.insert(FetalHeart.class, "master_account_id, measure_uid, record_id, wav_address", account.getId(), uid,
                recordID, path);
        return new FetalHeartCache(account).queryForMeasureUID(uid);
    }

    /**
     * Reads every upload row afresh on each call, for any account.
     */
    private static List<UploadEntity> rows() {
        return new UploadCache().read();
    }

    /**
     * Waits until there is exactly one upload row and it has reached the given state.
     */
    private void awaitUploadState(final int state) throws Exception {
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return rows().size() == 1 && rows().get(0).getUploadState() == state;
            }
        });
    }

    @Test
    public void recordSoundIsUploaded() throws Exception {
        FetalHeartModule.uploadAttachment(record("fh-1", "R1", wav.getPath()));
        awaitUploadState(UploadManager.STATE_DONE);
        // The key is built from the record id and the file size: R1 with 9 bytes gives
        // fh/R1_9.wav.
        String key = "fh/R1_" + SOUND.length + ".wav";
        assertArrayEquals(SOUND, server.measure.getFile(key));
        assertEquals(key, rows().get(0).getFileName());
        // The row keeps both the server key and the local path, and a finished row is no longer
        // pending.
        assertEquals(wav.getPath(), rows().get(0).getLocalPath());
        assertTrue(UploadCache.listPendingUploads(account).isEmpty());
    }

    @Test
    public void cachedRecordSoundIsUploaded() throws Exception {
        // The no-argument form uploads the record held in DataCache under the FetalHeart class
        // name; the first call runs with nothing there, the second after a record is put.
        FetalHeartModule.uploadAttachment();
        DataCache.put(FetalHeart.class.getName(), record("fh-1", "R7", wav.getPath()));
        FetalHeartModule.uploadAttachment();
        awaitUploadState(UploadManager.STATE_DONE);
        assertArrayEquals(SOUND, server.measure.getFile("fh/R7_" + SOUND.length + ".wav"));
    }

    @Test
    public void eachRecordOfAListIsUploaded() throws Exception {
        // A null inside the list is skipped, and the records around it are still sent.
        FetalHeartModule.uploadAttachment(Arrays.asList(record("fh-1", "R1", wav.getPath()), null,
                record("fh-2", "R2", wav.getPath())));
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return server.measure.getFile("fh/R2_" + SOUND.length + ".wav") != null
                        && server.measure.getFile("fh/R1_" + SOUND.length + ".wav") != null;
            }
        });
    }

    @Test
    public void recordsThatCantBeUploadedAreLeft() throws Exception {
        // A null record, a null record id, an empty path and a null path each create no upload
        // row.
        FetalHeartModule.uploadAttachment((FetalHeart) null);
        FetalHeartModule.uploadAttachment(record("fh-1", null, wav.getPath()));
        FetalHeartModule.uploadAttachment(record("fh-2", "R2", ""));
        FetalHeartModule.uploadAttachment(record("fh-3", "R3", null));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void failedSendStaysReady() throws Exception {
        // The server refuses every upload, so the send fails.
        server.route("/upload", new CloudServer.Route() {

            @Override
            public JSONObject answer(JSONObject body) throws JSONException {
                return CloudServer.fail(50000, "disk full");
            }
        });
        FetalHeartModule.uploadAttachment(record("fh-1", "R1", wav.getPath()));
        // The tracker logging under its class name is taken as the sign that the send has
        // finished.
        TestCloud.await(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag(UploadTracker.class.getSimpleName()).isEmpty();
            }
        });
        // The row stays in state 1 and is still listed as pending for the account.
        assertEquals(1, rows().get(0).getUploadState());
        assertEquals(1, UploadCache.listPendingUploads(account).size());
    }

    @Test
    public void pendingUploadsAreTheAccountsReadyOnes() throws Exception {
        Account other = new Account();
        other.setId(1001);
        // Rows are created directly with the ORMLite DAO.
        Dao<UploadEntity, Integer> dao = DatabaseManager.getHelper().getDao(UploadEntity.class);
        dao.create(entity("a-ready", account, true));
        dao.create(entity("a-new", account, false));
        dao.create(entity("b-ready", other, true));
        dao.create(entity("a-ready-2", account, true));
        // Only this account's prepared rows count; the other account's ready row and the
        // unprepared row are left out.
        List<UploadEntity> pending = UploadCache.listPendingUploads(account);
        assertEquals(2, pending.size());
        // The probes have no owner and were never prepared, so the match can't depend on owner or
        // readiness.
        assertTrue(pending.contains(new UploadEntity("a-ready", wav)));
        assertTrue(pending.contains(new UploadEntity("a-ready-2", wav)));
        // A null account gives null, not an empty list.
        assertNull(UploadCache.listPendingUploads(null));
        List<UploadEntity> all = rows();
        // read returns every row, whatever its account or state, in creation order.
        assertEquals(Arrays.asList(new UploadEntity("a-ready", wav), new UploadEntity("a-new", wav),
                new UploadEntity("b-ready", wav), new UploadEntity("a-ready-2", wav)), all);
    }

    /**
     * Builds an unsaved entity for key over the test file; prepare marks it ready, which
     * listPendingUploads requires.
     */
    private UploadEntity entity(String key, Account owner, boolean ready) {
        UploadEntity entity = new UploadEntity(key, wav);
        entity.setBelongAccount(owner);
        if (ready) {
            entity.prepare();
        }
        return entity;
    }
}
