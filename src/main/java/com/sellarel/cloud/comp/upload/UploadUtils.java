/*
 * Builds the server key of an upload from its type, record id, length and the file's extension.
 */
package com.sellarel.cloud.comp.upload;

/**
 * Names of uploaded files.
 */
public class UploadUtils {

    /**
     * @return the file name's extension without the dot ("wav" for "/a/b.wav"), or "" when it has
     *         none
     */
    public static String getSuffix(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "/a.b/c" gives "", while "b.wav"
        // with no slash gives "wav".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /**
     * @return the key the server keeps the file under: "fh/R1_2048.wav" for type "fh", record "R1",
     *         2048 bytes and suffix "wav"
     */
    public static String createUploadKey(String type, String recordId, long fileLength, String suffix) {
        // suffix must not be null; an empty one drops the dot, giving for example "fh/R1_2048".
        return type + "/" + recordId + "_" + fileLength + (suffix.length() == 0 ? "" : "." + suffix);
    }
}
