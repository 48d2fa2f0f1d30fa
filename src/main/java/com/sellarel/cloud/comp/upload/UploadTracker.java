/*
 * Receives the /upload answer for one entity. Code 0 sets STATE_DONE and rewrites the row through
 * UploadManager.store; any other code only logs the file name.
 */
package com.sellarel.cloud.comp.upload;

import com.sellarel.framework.Logger;
import com.sellarel.framework.task.TaskCallback;

/**
 * Follows one attachment's send: when the server has the file the row is marked done; a failed
 * send leaves it ready for a later try.
 */
class UploadTracker implements TaskCallback {

    private final UploadEntity entity;

    UploadTracker(UploadEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onComplete(int errorCode, Object data) {
        if (errorCode == 0) {
            entity.setUploadState(UploadManager.STATE_DONE);
            // Without this store the done state would exist only in memory.
            UploadManager.store(entity);
        } else {
            Logger.warn(UploadTracker.class.getSimpleName(), "not uploaded (" + errorCode + "): " + entity.getFileName());
        }
    }
}
