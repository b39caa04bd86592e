/*
 * Uploads session-replay cache data to the configured URL as multipart/form-data, doing the work
 * on a looper thread looked up by name. Callers post three kinds of message: a directory scan, one
 * cached-file upload, and a real-time chunk that carries its request bean. MessageHandler routes
 * these to scanDirectory, uploadCachedSession or uploadRealtimeSession. All three meet in
 * buildMultipartBody and uploadSessionData, which checks the network type, sends through
 * sendRequest and, on success, deletes the cached files and posts the next queued path.
 * pendingPaths, uploading and lastResponseCode are shared by these calls, and init must run before
 * any post method.
 */
package com.rennoria.sdk.sessionreplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rennoria.sdk.agent.business.entity.sessionReplay.SessionReplayDataResBean;
import com.rennoria.sdk.agent.business.entity.sessionReplay.SessionReplayRequestBean;
import com.rennoria.sdk.agent.business.entity.transfer.UploadDataResponseBean;
import com.google.gson.Gson;
import com.rennoria.sdk.core.AgentCore;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.log.ILogger;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.util3.FileUtil;
import com.rennoria.sdk.util3.NetworkUtil;
import com.rennoria.sdk.util3.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SessionReplayExecutor {

    private SessionReplayExecutor() {
    }

    private static final String TAG_PREFIX = "SessionReplayExecutor-";
    /**
     * Multipart delimiter passed to buildMultipartBody; it must not occur inside any part's bytes,
     * because the body builder does not scan the parts for it.
     */
    private final String boundary = "session_replay_data";

    private String threadName = "OR-SessionReplayExecutor";
    /**
     * Stays null until the first init; later inits keep the same handler and its looper.
     */
    private volatile MessageHandler handler;
    ILogger logger;
    private volatile String sessionReplayUrl = "";
    /**
     * When false, uploadSessionData sends only while NetworkUtil reports "WiFi".
     */
    private volatile boolean allowCellularUploading = false;
    /**
     * Set by init. While it is false, the scan drain halts and both upload paths put their path
     * back into pendingPaths instead of sending.
     */
    private AtomicBoolean configEnabled = new AtomicBoolean(false);
    private static SessionReplayExecutor instance;
    /**
     * Each init overwrites it; deleteEmptyDir never removes a directory with this name.
     */
    private static String sessionId;
    /**
     * Query text appended directly to sessionReplayUrl; it is read from ConfigManager on the first
     * init and again by sendRequest whenever it is empty.
     */
    private String urlParams;

    public static SessionReplayExecutor getInstance() {
        if (instance == null) {
            instance = new SessionReplayExecutor();
        }
        return instance;
    }

    /**
     * Every call resets uploading and configEnabled. The handler, logger and urlParams are built
     * only on the first call, while handler is still null, and every post method needs that
     * handler.
     */
    public void init(String sessionReplayUrl, boolean allowCellularUploading, boolean isConfig, String sessionId) {
        this.sessionReplayUrl = sessionReplayUrl;
        this.allowCellularUploading = allowCellularUploading;
        SessionReplayExecutor.sessionId = sessionId;
        uploading.set(false);
        configEnabled.set(isConfig);
        if (handler == null) {
            Looper looper = ThreadRegistry.getInstance().getLooper(threadName);
            handler = new MessageHandler(looper);
            logger = Logger.getLogger();
            urlParams = ConfigManager.getInstance().getUrlParams();
        }
        logger.info("sessionReplay init sessionReplayUrl %s, allowCellularUploading %b, isConfig %b, sessionId %s",
                sessionReplayUrl, allowCellularUploading, isConfig, sessionId);
    }

    /**
     * Upload queue kept in insertion order without duplicates; every method that picks a path
     * takes the first element, and re-adding a present path keeps its place.
     */
    private LinkedHashSet<String> pendingPaths = new LinkedHashSet<>();
    private Gson gson = new Gson();
    /**
     * True from the moment scanDirectory starts a drain until uploadPendingCache empties the
     * queue.
     */
    volatile private AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * Values of Message.what that MessageHandler switches on.
     */
    private final int MSG_SCAN_CACHE = 0;
    private final int MSG_UPLOAD_FILE = 1;
    private final int MSG_UPLOAD_SESSION = 2;
    private final int MSG_RESERVED = 3;

    /**
     * Queues a scan of the directory at path; the scan runs later on the handler's thread.
     */
    public void postScanCache(String path) {
        Message message = handler.obtainMessage(MSG_SCAN_CACHE);
        message.obj = path;
        handler.sendMessage(message);
    }

    /**
     * New paths go ahead of queued ones, and a path found in both keeps its place from the new
     * set: with pending {a, b} and paths {c, a} the queue becomes {c, a, b} and one upload message
     * for c is posted.
     */
    public void addPendingPaths(LinkedHashSet<String> paths) {
        if (paths.size() == 0) {
            return;
        }
        Message message = handler.obtainMessage(MSG_UPLOAD_FILE);
        if (pendingPaths.size() == 0) {
            pendingPaths.addAll(paths);
        } else {
            LinkedHashSet<String> tempQueue = new LinkedHashSet<>();
            tempQueue.addAll(paths);
            tempQueue.addAll(pendingPaths);
            pendingPaths = tempQueue;
        }
        Iterator<String> iterator = pendingPaths.iterator();
        if (iterator.hasNext()) {
            message.obj = iterator.next();
        }
        handler.sendMessage(message);
    }

    /**
     * Called only from uploadNextPending, to chain the next cached upload after a success.
     */
    private void postUploadFile(String path) {
        Message message = handler.obtainMessage(MSG_UPLOAD_FILE);
        message.obj = path;
        handler.sendMessage(message);
    }

    /**
     * The bean travels in obj and the path in the Bundle under "path"; handleMessage reads both
     * back for uploadRealtimeSession.
     */
    public void postSessionUpload(String path, SessionReplayRequestBean reqBean) {
        Message message = handler.obtainMessage(MSG_UPLOAD_SESSION);
        message.obj = reqBean;
        Bundle data = new Bundle();
        data.putString("path", path);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Returns false for an empty path, a missing directory or one with no listable entries.
     * Otherwise it queues every entry except one named exactly "deviceInfo" and returns true,
     * whether or not a drain starts.
     */
    private boolean scanDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File sessionPath = new File(path);
        if (!sessionPath.exists()) {
            return false;
        }
        File[] files = sessionPath.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        for (File file : files) {
            if (null != file && !file.getName().equals("deviceInfo")) {
                pendingPaths.add(file.getAbsolutePath());
            }
        }
        // The flag keeps a second scan from starting a parallel drain. A failed upload in
        // uploadPendingCache leaves it set, so later scans only enqueue until init resets it.
        if (!uploading.get()) {
            uploading.set(true);
            uploadPendingCache();
        }
        return true;
    }

    /**
     * Uploads the cached session files of the pending queue one after another and stops at the first failed upload.
     */
    private void uploadPendingCache() {
        // An empty queue ends the drain and clears the flag, so the next scan can start a new one.
        if (pendingPaths.size() == 0) {
            uploading.set(false);
            return;
        }
        int size = pendingPaths.size();
        Iterator<String> iterator = pendingPaths.iterator();
        String path = "";
        if (iterator.hasNext()) {
            path = iterator.next();
        }
        File sessionPath = new File(path);
        // A path already gone from disk is dropped, and the drain goes on with the rest.
        if (!sessionPath.exists()) {
            pendingPaths.remove(path);
            uploadPendingCache();
            return;
        }
        // With uploads disabled the drain halts here, leaving uploading set and the path queued.
        if (!configEnabled.get()) {
            return;
        }
        logger.info("executeUploadCacheSession %s ", path);
        // False is passed, so ConfigManager's pause state is not consulted on this path; only
        // configEnabled can hold the upload back.
        uploadCachedSession(path, false);
        // lastResponseCode is 200 only when the server took the upload; a rejected code, no
        // response or no request (off WiFi) leaves -1 and stops this drain.
        if (lastResponseCode != 200) {
            return;
        }
        pendingPaths.remove(path);
        File parentFile = sessionPath.getParentFile();
        deleteEmptyDir(parentFile);
        // Goes on with the new head of the queue in the same call stack.
        if (pendingPaths.size() > 0) {
            uploadPendingCache();
        } else {
            uploading.set(false);
        }
    }

    /**
     * Deletes a directory that is empty or holds only a deviceInfo file; the current sessionId's
     * directory and a null or unlistable directory are left alone.
     */
    private void deleteEmptyDir(File parentFile) {
        if (parentFile == null) {
            return;
        }
        if (parentFile.getName().equals(sessionId)) {
            return;
        }
        File[] files = parentFile.listFiles();
        // With only deviceInfo inside, files.length is 1 and the name matches, so the whole
        // directory is deleted, deviceInfo included.
        if (files != null && (files.length == 0 || (files.length == 1 && files[0].getName().equals("deviceInfo")))) {
            logger.info("deleteEmptyFile %s ", parentFile.getAbsolutePath());
            FileUtil.deleteRecursively(parentFile);
        }
    }


    /**
     * Upload a real-time session chunk via multipart/form-data format; event and image data missing
     * from the request bean are read from the cache path
     *
     * @param path the cache path of the session chunk
     * @param reqBean the request bean of the session chunk
     */
    private boolean uploadRealtimeSession(String path, SessionReplayRequestBean reqBean) {
        // Returns false without sending when the bean or path is missing, uploads are disabled or
        // paused, or no image exists. Otherwise it returns true after the send, whatever the
        // server answered, even if building the body threw.
        if (reqBean == null || TextUtils.isEmpty(path)) {
            logger.warn("SessionReplayRequestBean is null,stop upload!");
            return false;
        }
        if (!configEnabled.get() || ConfigManager.getInstance().isUploadPaused()) {
            // Only the path is queued for a later drain; the bean itself is not kept.
            pendingPaths.add(path);
            return false;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("s", reqBean.session);
            params.put("v", reqBean.version);
            // mt is the send time, while st below is the chunk's recorded start; both go through
            // toServerTime with the shared offset.
            params.put("mt", ConfigManager.toServerTime(ConfigManager.currentTime(), ConfigManager.serverTimeOffset));
            params.put("cmt", reqBean.configMonitorTime);
            params.put("di", gson.toJson(reqBean.mDeviceInfo));
            if (reqBean.mUserInfo != null) {
                params.put("ui", gson.toJson(reqBean.mUserInfo));
            }
            params.put("ai", gson.toJson(reqBean.mAppInfo));
            params.put("st", ConfigManager.toServerTime(reqBean.startTime, ConfigManager.serverTimeOffset));
            params.put("ud", reqBean.unitDuration);
            if (reqBean.dataFusionInfo != null && !TextUtils.isEmpty(reqBean.dataFusionInfo.mAppFusionInfo)) {
                params.put("dfi", gson.toJson(reqBean.dataFusionInfo));
            }
            // Event data is optional: with neither a bean value nor a cached file, the part is
            // left out.
            if (reqBean.event == null) {
                byte[] eventCache = SessionReplayFileUtils.readSessionEvents(path);
                if (eventCache != null) {
                    params.put("event", eventCache);
                }
            } else {
                params.put("event", reqBean.event);
            }
            // Image data is required: with neither source, the cache path is deleted and nothing
            // is sent.
            if (reqBean.image == null) {
                byte[] imageCache = SessionReplayFileUtils.readSessionImages(path);
                if (imageCache == null) {
                    logger.warn("real time read image is empty,delete %s: ", path);
                    FileUtil.deleteRecursively(new File(path));
                    return false;
                } else {
                    params.put("image", imageCache);
                }
            } else {
                params.put("image", reqBean.image);
            }
            uploadSessionData(path, buildMultipartBody(params, boundary));
        } catch (IOException e) {
            logger.logException(TAG_PREFIX + "uploadSessionSub", e);
        }
        return true;
    }

    /**
     * Upload event and image files via multipart/form-data format
     *
     * @param path the path of event and image cache path
     * @param uploadPaused true keeps the path pending instead of uploading it
     */
    private boolean uploadCachedSession(String path, boolean uploadPaused) {
        // Returns false without sending for an empty path, disabled or paused uploads, missing
        // deviceInfo or images, or deviceInfo that parses to null; otherwise it returns true after
        // the send, whatever the outcome.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A LinkedHashSet add leaves a path that is already queued in its place.
        if (!configEnabled.get() || uploadPaused) {
            pendingPaths.add(path);
            logger.warn("not upload session %s ", path);
            return false;
        }
        logger.info("uploadSessionSub %s ", path);
        // A null eventCache is put into params but dropped by buildMultipartBody, which writes
        // only String, byte[] and Long values.
        byte[] eventCache = SessionReplayFileUtils.readSessionEvents(path);
        byte[] imageCache = SessionReplayFileUtils.readSessionImages(path);
        String deviceInfo = SessionReplayFileUtils.readDeviceInfo(path);
        // The deviceInfo file holds the request bean as JSON; without it the chunk cannot be
        // described, so its files are deleted instead of retried.
        if (TextUtils.isEmpty(deviceInfo)) {
            logger.error("read bean is empty, delete " + path);
            FileUtil.deleteRecursively(new File(path));
            pendingPaths.remove(path);
            return false;
        }
        if (imageCache == null) {
            logger.error("read image is empty, delete " + path);
            FileUtil.deleteRecursively(new File(path));
            pendingPaths.remove(path);
            return false;
        }

        try {
            SessionReplayRequestBean reqBean = gson.fromJson(deviceInfo, SessionReplayRequestBean.class);
            // A null bean leaves both the files and the queue entry in place.
            if (reqBean == null) {
                logger.error("gson fromJson is null! info: %s", deviceInfo);
                return false;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("s", reqBean.session);
            params.put("v", reqBean.version);
            params.put("mt", ConfigManager.toServerTime(ConfigManager.currentTime(), ConfigManager.serverTimeOffset));
            params.put("cmt", reqBean.configMonitorTime);
            params.put("di", gson.toJson(reqBean.mDeviceInfo));
            params.put("ai", gson.toJson(reqBean.mAppInfo));
            if (reqBean.mUserInfo != null) {
                params.put("ui", gson.toJson(reqBean.mUserInfo));
            }
            params.put("st", ConfigManager.toServerTime(reqBean.startTime, ConfigManager.serverTimeOffset));
            params.put("ud", reqBean.unitDuration);
            if (reqBean.dataFusionInfo != null && !TextUtils.isEmpty(reqBean.dataFusionInfo.mAppFusionInfo)) {
                params.put("dfi", gson.toJson(reqBean.dataFusionInfo));
            }

            params.put("event", eventCache);
            params.put("image", imageCache);

            uploadSessionData(path, buildMultipartBody(params, boundary));
        } catch (IOException e) {
            logger.logException("SessionReplayExecutor- uploadSessionSub", e);
        }
        return true;
    }

    /**
     * Construct multipart/form-data format byte data
     *
     * @param params   Map containing the form field names and their values
     * @param boundary the multipart boundary
     * @return Constructed byte data
     * @throws IOException throws exceptions
     */
    private static byte[] buildMultipartBody(Map<String, Object> params, String boundary) throws IOException {
        // Each part is the delimiter line, a Content-Disposition header, a blank line, the value
        // and CRLF; byte arrays become file parts named after their key, typed
        // application/octet-stream. Values of other types, and nulls, are skipped. For {s: "abc"}
        // the body is --session_replay_data, the header with name="s", a blank line, abc, then
        // --session_replay_data--. Part order follows HashMap iteration, so it is not fixed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bos.write(("--" + boundary + "\r\n").getBytes());
            // String and Long values are encoded as UTF-8, while header lines use the platform
            // default charset through getBytes().
            if (entry.getValue() instanceof String) {
                bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes());
                bos.write(((String) entry.getValue()).getBytes(StandardCharsets.UTF_8));
                bos.write("\r\n".getBytes());
            } else if (entry.getValue() instanceof byte[]) {
                bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + entry.getKey() + "\"\r\n").getBytes());
                bos.write("Content-Type: application/octet-stream\r\n\r\n".getBytes());
                bos.write((byte[]) entry.getValue());
                bos.write("\r\n".getBytes());
            }  else if (entry.getValue() instanceof Long) {
                bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes());
                bos.write(Long.toString(((Long) entry.getValue()).longValue()).getBytes(StandardCharsets.UTF_8));
                bos.write("\r\n".getBytes());
            }
        }
        bos.write(("--" + boundary + "--\r\n").getBytes());
        return bos.toByteArray();
    }

    /**
     * Sends the multipart body, only over WiFi unless cellular uploading is allowed, and deletes the cached file on success
     *
     * @param path         File path
     * @param postData     byte array data
     * @return whether the upload succeeded
     */
    synchronized private boolean uploadSessionData(String path, byte[] postData) {
        boolean result = false;
        // Reset to -1 first, so a skipped or failed send shows up as a failure to
        // uploadPendingCache; only sendRequest sets it back to 200.
        lastResponseCode = -1;

        // Without cellular permission, any network type other than "WiFi" skips the request and
        // counts as a failure.
        if (!allowCellularUploading) {
            if (NetworkUtil.getNetworkType().equals("WiFi")) {
                // The request id comes from the path, so every retry of the same path reuses one
                // id.
                result = sendRequest(postData, uuidFromPath(path));
            }
        } else {
            result = sendRequest(postData, uuidFromPath(path));
        }

        if (result) {
            logger.info("upload session file succeed and delete ,file path " + path);
            // Clean up upload files
            FileUtil.deleteRecursively(new File(path));
            File parentFile = new File(path).getParentFile();
            deleteEmptyDir(parentFile);
            // Remove the path from the pending queue
            pendingPaths.remove(path);
            // The next queued path is posted as a new message instead of being uploaded inline.
            uploadNextPending();
        } else {
            logger.info("upload session file fail,file path " + path);
            // A failed path stays where it is in the queue, or is added at the tail if it was not
            // there.
            pendingPaths.add(path);
        }
        return result;
    }

    /**
     * Posts an upload message for the current head only; an empty queue posts nothing.
     */
    synchronized private void uploadNextPending() {
        if (pendingPaths.size() > 0) {
            Iterator<String> iterator = pendingPaths.iterator();
            if (iterator.hasNext()) {
                postUploadFile(iterator.next());
            }
        }
    }

    /**
     * Empties the queue; the files on disk are kept.
     */
    public synchronized void clearPending() {
        if (pendingPaths != null) {
            pendingPaths.clear();
        }
    }

    /**
     * Sends the body to the session replay URL and checks the response code
     */
    synchronized private boolean sendRequest(byte[] postBytes, String requestId) {
        // Returns true only when the parsed response code is RC_OK or 20105, and then sets
        // lastResponseCode to 200. A null response, any other code or any exception returns false.
        try {
            byte[] result;
            if (TextUtils.isEmpty(urlParams)) {
                urlParams = ConfigManager.getInstance().getUrlParams();
            }
            logger.info("SessionReplay urlParams str:: \n %s", urlParams);
            result = AgentCore.getInstance().getServices().getNetwork().getHttpClient().post(postBytes, sessionReplayUrl + urlParams, requestId);
            if (result != null) {
                String responseStr = new String(result);
                logger.info("SessionReplay Response origin str:: \n %s", responseStr);
                // If fromJson yields null, the field read below throws into the catch, which
                // returns false.
                SessionReplayDataResBean resBean = (SessionReplayDataResBean) StringUtils.fromJson(responseStr, SessionReplayDataResBean.class);
                logger.info("SessionReplay Response : \n %s", ILogger.Format.JSON, resBean);

                if (resBean.mResponseCode == UploadDataResponseBean.RC_OK
                        || resBean.mResponseCode == 20105) {
                    lastResponseCode = 200;
                    logger.info("SessionReplay response ok，response code %d", resBean.mResponseCode);
                    return true;
                } else {
                    logger.info("SessionReplay response failed");
                    return false;
                }
            } else {
                lastResponseCode = -1;
            }
        } catch (Exception e) {
            logger.logException("Upload parse exception :  ", e);
        }
        return false;
    }

    /**
     * Starts at 200 and is written only by uploadSessionData (-1) and sendRequest (200 or -1);
     * uploadPendingCache reads it right after each upload to tell whether the server took it.
     */
    private int lastResponseCode = 200;

    /**
     * Handles the scan and upload messages on the executor's looper
     */
    public final class MessageHandler extends Handler {
        private SessionReplayExecutor executor;

        protected MessageHandler(Looper looper) {
            super(looper);
            executor = SessionReplayExecutor.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Exceptions from every branch are caught here, so the looper thread goes on handling
            // later messages.
            try {
                switch (msg.what) {
                    case MSG_SCAN_CACHE:
                        executor.scanDirectory((String) msg.obj);
                        break;
                    case MSG_UPLOAD_FILE:
                        // The pause state is read when the message is handled, so a paused upload
                        // only puts the path back in the queue.
                        executor.uploadCachedSession((String) msg.obj, ConfigManager.getInstance().isUploadPaused());
                        break;
                    case MSG_UPLOAD_SESSION:
                        String path = msg.getData().getString("path");
                        executor.uploadRealtimeSession(path, (SessionReplayRequestBean) msg.obj);
                        break;
                }
            } catch (Exception e) {
                executor.logger.logException("SessionReplayExecutor- handleMessage", e);
            }
        }
    }



    /**
     * Name-based UUID from the path's bytes: equal paths always give the same id.
     */
    private static String uuidFromPath(String path) {
        return UUID.nameUUIDFromBytes(path.getBytes()).toString();
    }
}
