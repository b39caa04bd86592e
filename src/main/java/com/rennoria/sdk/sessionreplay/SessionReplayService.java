/*
 * Records a replay of the app as a series of compressed screenshots plus touch events, groups them
 * into numbered packages on disk, and hands finished packages to SessionReplayExecutor for upload.
 * Capture runs on the main handler through one shared Runnable that calls takeScreenshot. That
 * method draws the window through a Flutter renderer, PixelCopy or View.draw, masks sensitive
 * views, and posts the bitmap to the service's own handler thread. handleMessage dispatches
 * everything on that thread: it encodes frames and touches into imageBatch and eventBatch, runs
 * the upload and capture timers, and reacts to foreground, background, crash and lag messages.
 * applyConfiguration must run before start(), which registers the listeners and posts MSG_INIT to
 * build the session directory and request header.
 */
package com.rennoria.sdk.sessionreplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.rennoria.sdk.action.NativeCrashCallBackData;
import com.rennoria.sdk.agent.Agent;
import com.rennoria.sdk.agent.SensitiveViewRule;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.sessionReplay.Location;
import com.rennoria.sdk.agent.business.entity.sessionReplay.MobileSessionReplayData;
import com.rennoria.sdk.agent.business.entity.sessionReplay.Rect;
import com.rennoria.sdk.agent.business.entity.sessionReplay.SensitiveInfo;
import com.rennoria.sdk.agent.business.entity.sessionReplay.SessionReplayImage;
import com.rennoria.sdk.agent.business.entity.sessionReplay.SessionReplayRequestBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.agent.engine.crash.CrashEngine;
import com.rennoria.sdk.agent.engine.crash.CrashEventListener;
import com.rennoria.sdk.agent.engine.crash.ErrorEventListener;
import com.rennoria.sdk.agent.engine.crash.NativeCrashEngine;
import com.rennoria.sdk.agent.engine.crash.SessionEventListener;
import com.rennoria.sdk.agent.engine.crash.anr.AnrEngine;
import com.rennoria.sdk.agent.engine.state.AppStateListener;
import com.rennoria.sdk.agent.engine.state.StateEngine;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.config.SdkManager;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.crashdata.ErrorData;
import com.rennoria.sdk.crashdata.JavaCrashData;
import com.rennoria.sdk.events.EventCollector;
import com.rennoria.sdk.events.EventHub.EventFilter;
import com.rennoria.sdk.events.EventHub.EventType;
import com.rennoria.sdk.info.BytesEncoder;
import com.rennoria.sdk.info.DeviceInfoCollector;
import com.rennoria.sdk.info.ExternalStorageChecker;
import com.rennoria.sdk.info.InternalStorageChecker;
import com.rennoria.sdk.info.StorageState;
import com.rennoria.sdk.input.ReplayDataListener;
import com.rennoria.sdk.input.SessionReplayData;
import com.rennoria.sdk.input.SessionReplayEngine;
import com.rennoria.sdk.metric.MetricEvent;
import com.rennoria.sdk.metric.MetricEventEngine;
import com.rennoria.sdk.metric.MetricEventListener;
import com.rennoria.sdk.session.listener.SessionChangeListener;
import com.rennoria.sdk.user.UserService;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.util3.FileUtil;
import com.rennoria.sdk.util3.ProcessUtil;
import com.rennoria.sdk.util3.ReflectUtil;
import com.rennoria.sdk.util3.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.FlutterNativeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 会话回放服务
 */
public final class SessionReplayService extends EventCollector implements MetricEventListener, ErrorEventListener, CrashEventListener, SessionEventListener, AppStateListener,
    EventFilter, SessionChangeListener, ReplayDataListener {
    /**
     * Prefix for log messages; start() and stop() also pass it to setState as the state name.
     */
    private final String logTagPrefix = "RennoRia-SessionReplay-";
    /**
     * Name of the handler thread started in start() and quit through ThreadRegistry in stop().
     */
    private final String threadName = "OR-SessionReplay-Thread";
    /**
     * Private message codes 10 to 16 share msg.what with the SessionReplayData.EventType values
     * that handleMessage compares first, so none of them may equal one of those values.
     */
    private static final int MSG_UPLOAD_TIMER = 10;
    private static final int MSG_INIT = 11;
    private static final int MSG_APP_FOREGROUND = 12;
    private static final int MSG_APP_BACKGROUND = 13;
    private static final int MSG_CAPTURE_TIMER = 14;
    private static final int MSG_CRASH = 15;
    private static final int MSG_LAG = 16;
    /**
     * it is a keyboard area that is accessible by all
     */
    private static final Rect keyboardArea = new Rect();
    /**
     * it is a sensitive area mask collection.
     */
    private static Map<Integer, List<Rect>> sensitiveMasks = Collections.synchronizedMap(new HashMap<Integer, List<Rect>>());
    /**
     * it is the session replay configuration
     */
    private volatile ConfigResponseBean.ModuleConfiguration.SessionReplayConfiguration configuration;
    /**
     * it is a session id
     */
    volatile String sessionId;
    /**
     * it is a session replay root dir path that is used to save session replay data.
     */
    private volatile String sessionDir;
    /**
     * False when the configuration was applied for offline collection. uploadSession posts nothing
     * unless this and uploadNeeded are both true. Only applyConfiguration sets it true;
     * onSessionChanged and startNewSession set it false.
     */
    private AtomicBoolean uploadEnabled = new AtomicBoolean(false);
    /**
     * Data-URI prefix put in front of each Base64 WebP frame; estimateImageSize strips it again
     * before measuring.
     */
    private static final String IMAGE_DATA_PREFIX = "data:Image/webp;base64,";
    private final String sessionDirName = "sessionReplay";

    /**
     * Cap on touch events held in eventBatch; handleTouchEvent drops further events until
     * uploadSession clears the batch.
     */
    private static final int MAX_TOUCH_EVENTS = 1000;
    /**
     * Bytes in one megabyte, used for the package size limit and for the 1 MB free-space floor in
     * hasFreeSpace.
     */
    private final long bytesPerMegabyte = 1048576L;

    private static final long MILLIS_PER_SECOND = 1_000L;

    /**
     * Number of the package being filled, which names the subdirectory sessionDir/<n>. It starts
     * at 1, startNewPackage raises it, and a new session resets it to 1.
     */
    private final AtomicInteger packageIndex = new AtomicInteger(1);
    /**
     * Estimated byte total of the frames in the current package, taken from estimateImageSize;
     * startNewPackage resets it to zero.
     */
    private long currentPackageSize = 0;
    /**
     * Most recent frame. Its screenSize bounds touch coordinates, and addImageToNewPackage repeats
     * it as the first frame of a new package.
     */
    private SessionReplayImage lastImage = new SessionReplayImage();

    private final Gson gson;

    /**
     * Set while an upload trigger is active: the onlaunch strategy, a crash or a lag. It is
     * cleared by applyUploadStrategy without onlaunch and at a session change.
     */
    private final AtomicBoolean uploadNeeded = new AtomicBoolean(false);
    /**
     * Last known orientation as a SessionReplayData.Side value; frames whose rotation is -1 or
     * unmapped reuse it.
     */
    private final AtomicInteger screenOrientation = new AtomicInteger(1);
    /**
     * Set on a Java crash. The next initService for a session whose id starts with "br" then skips
     * recoverStaleSessions once and clears the flag.
     */
    private final AtomicBoolean crashPending = new AtomicBoolean(false);

    /**
     * Package directories recorded by buildRequestBean for sessions whose id starts with "br".
     * recoverStaleSessions moves their files into the current session and empties the set.
     */
    private final HashSet<String> staleSessionDirs = new HashSet<>();

    /**
     * it is the image's session replay json data batch
     */
    private final List<byte[]> imageBatch;

    /**
     * it is the event's session replay json data batch
     */
    private final List<byte[]> eventBatch;
    /**
     * Header template for the current package: session, start time in microseconds, versions and
     * device data. fillRequestBean fills it and startNewPackage moves startTime forward. Every
     * frame and touch offset is measured from startTime.
     */
    private final SessionReplayRequestBean requestBean;
    /**
     * View-matching rules loaded at the end of initService; isSensitiveView returns false while
     * this is null.
     */
    private ArrayList<SensitiveViewRule> sensitiveRules;
    private WindowManager windowManager;
    /**
     * Capture times in microseconds of recent frames, oldest first, forming the frame-rate window
     * that takeScreenshot checks.
     */
    private volatile List<Long> cacheImageTimes = Collections.synchronizedList(new ArrayList<Long>());
    /**
     * Upload timer period in milliseconds. The starting values 15 and 15 / 10 = 1 apply only until
     * initService sets them from the configuration.
     */
    private long uploadIntervalMs = 15L;
    private long captureIntervalMs = uploadIntervalMs / 10;
    /**
     * True when the current package holds only the repeated last frame; the upload timer then
     * skips the upload unless touch events arrived.
     */
    private AtomicBoolean noNewImage = new AtomicBoolean(false);
    /**
     * it is a view data event that used to take screenshot must wait.
     */
    private volatile SessionReplayData pendingEvent;
    /**
     * 可见时间戳，即APP到后台的时间，用于判断，是否30s内回到前台，30s内回到前台继续延续生命周期。
     */
    private volatile long backgroundTime;
    /**
     * Filled on the first hasFreeSpace call and kept from then on; it is never read again from
     * storage.
     */
    private StorageState storageState;

    /**
     * When true, takeScreenshot uses PixelCopy on API 26 and later if a window is available.
     */
    boolean pixelCopyEnabled = true;

    /**
     * A single shared instance, so cancelCapture can remove every queued post of it from the main
     * handler before a new one is queued.
     */
    private Runnable captureRunnable = new SessionRunnable();

    /**
     * The batches are synchronized lists because the service thread fills them, while onError and
     * onNativeCrash reach uploadSession, which clears them, on whatever thread delivers those
     * callbacks.
     */
    public SessionReplayService(SdkManager sdkManager) {
        super(null);
        gson = new Gson();
        imageBatch = Collections.synchronizedList(new ArrayList<>());
        eventBatch = Collections.synchronizedList(new ArrayList<>());
        requestBean = new SessionReplayRequestBean();
    }

    private static Map<Integer, List<Rect>> getSensitiveMasks() {
        return sensitiveMasks;
    }

    private static void clearSensitiveMasks() {
        sensitiveMasks.clear();
    }

    /**
     * Stores the WebView mask rectangles reported for requestId. drawSensitiveMasks looks masks up
     * by the WebView's hashCode(), so masks are drawn only when requestId equals that value. A
     * JSON null or an empty mask list removes the entry. Any parse failure, including an absent
     * sensitiveInfos key, is swallowed and leaves the map unchanged.
     */
    public final void updateSensitiveInfo(int requestId, String jsonData) {
        try {
            Gson gson = new Gson();
            // 直接获取sensitiveInfos字段
            JsonElement jsonSensitiveInfos = JsonParser.parseString(jsonData).getAsJsonObject().get("sensitiveInfos");

            if (jsonSensitiveInfos.isJsonNull()) {
                sensitiveMasks.remove(requestId);
                return;
            }

            SensitiveInfo sensitiveInfos = gson.fromJson(jsonSensitiveInfos.toString(), SensitiveInfo.class);


            if (sensitiveInfos.getMasks() != null && !sensitiveInfos.getMasks().isEmpty()) {
                // Removing and then putting replaces the whole list, so a new report never merges
                // with older rectangles.
                sensitiveMasks.remove(requestId);
                sensitiveMasks.put(requestId, sensitiveInfos.getMasks());

            } else {
                sensitiveMasks.remove(requestId);
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Stores the configuration and session id and clamps the settings into the ranges the rest of
     * the class relies on. Nothing changes if config or its upload strategy is null. The call
     * neither starts capture nor creates directories; start() and initService do that.
     */
    public final void applyConfiguration(ConfigResponseBean.ModuleConfiguration.SessionReplayConfiguration config, String sessionId, boolean isOfflineCollection) {
        if (config == null || config.mUploadStrategy == null) {
            return;
        }
        // Offline collection still records to disk but keeps uploads switched off.
        uploadEnabled.set(!isOfflineCollection);
        this.configuration = config;
        if (configuration != null) {
            // Quality is passed to Bitmap.compress, which takes 0 to 100; for example 120 becomes
            // 100 and -5 becomes 0.
            if (configuration.mRecordingQuality < 0) {
                configuration.mRecordingQuality = 0;
            } else if (configuration.mRecordingQuality > 100) {
                configuration.mRecordingQuality = 100;
            }

            // At least 1, because takeScreenshot uses this value as both the frame count and the
            // window length in seconds.
            if (configuration.mFramePerSecond <= 0) {
                configuration.mFramePerSecond = 1;
            }

            // At least one second between the captures queued by scheduleCapture.
            if (configuration.mMaxCollectInterval <= 0) {
                configuration.mMaxCollectInterval = 1;
            }

            // Any level other than 1 becomes 2, so drawSensitiveMasks only ever sees level 1,
            // which masks every TextView, or level 2, which masks only EditText.
            if (configuration.mSensitivityLevel != 1) {
                configuration.mSensitivityLevel = 2;
            }
            // Package limit in megabytes, at least 1, which is 1,048,576 bytes.
            if (configuration.mImageMaxSize <= 0) {
                configuration.mImageMaxSize = 1;
            }
        }
        this.sessionId = sessionId;
    }


    /**
     * Runs on the service handler thread. View frames and keyboard or touch events arrive as
     * SessionReplayData under EventType codes; timers and lifecycle messages use the MSG_ codes.
     * Any Throwable is logged here rather than thrown to the looper.
     */
    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }
        try {
            if (msg.what == SessionReplayData.EventType.VIEW.getValue()) {

                SessionReplayData sessionReplayData = (SessionReplayData) msg.obj;
                logger.info(logTagPrefix + "handleViewData: " + Thread.currentThread());
                // A guard failure here returns before the try, so no new capture is scheduled from
                // this frame.
                if (sessionReplayData == null
                        || sessionReplayData.getView() == null
                        || sessionReplayData.getView().get() == null
                        || TextUtils.isEmpty(sessionDir)) {
                    return;
                }

                Bitmap snapshot = null;
                try {

                    // When storage is short, the whole session directory is deleted and the
                    // service stops itself, so recording does not go on without disk space.
                    if (!hasFreeSpace()) {
                        logger.warn("handleViewData: freeSpace is not enough! ,SessionReplayService need stop!");

                        FileUtil.deleteRecursively(new File(sessionDir));
                        stop();
                        return;
                    }

                    // Holds the bitmap set by takeScreenshot or handed over after PixelCopy.
                    snapshot = sessionReplayData.getScreenshot();
                    if (snapshot == null) {
                        return;
                    }

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Timestamps throughout are microseconds: milliseconds times 1000.
                    long time = System.currentTimeMillis() * 1000L;
                    // The package directory is created before the frame file is written. If
                    // startNewPackage moves to the next number below, it creates that directory
                    // itself.
                    FileUtil.createDirectory(sessionDir + File.separator + packageIndex.get());
                    snapshot.compress(Bitmap.CompressFormat.WEBP, configuration.mRecordingQuality, byteArrayOutputStream);
                    String base64String = IMAGE_DATA_PREFIX + Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    int imageSize = estimateImageSize(base64String);

                    // A split needs more than one buffered frame, so a single frame larger than
                    // the limit still goes into the current package.
                    if (currentPackageSize + imageSize > configuration.mImageMaxSize * bytesPerMegabyte && imageBatch.size() > 1) {
                        // image total size out of, need split package!
                        logger.warn("handleViewData splitPackage: image total size out of : %d ", configuration.mImageMaxSize * bytesPerMegabyte);
                        // 切包：上传当前包并开始新包
                        startNewPackage(time);
                    }

                    // The size is counted after any split, so the frame belongs to the package it
                    // is written into.
                    currentPackageSize += imageSize;
                    // screen basics
                    SessionReplayImage sessionReplayImage = new SessionReplayImage();
                    sessionReplayImage.image = base64String;
                    // Offset from the package start. After a split, startNewPackage has just set
                    // startTime to this same time, so the offset is 0.
                    sessionReplayImage.timeOffsetUS = time - requestBean.startTime;

                    // Surface rotations map to sides: 0 to top, 90 to left, 180 to bottom and 270
                    // to right. A value of -1 keeps the previous side.
                    if (sessionReplayData.getScreenOrientation() != -1) {
                        if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_0) {
                            screenOrientation.set(SessionReplayData.Side.top.getValue());
                        } else if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_90) {
                            screenOrientation.set(SessionReplayData.Side.left.getValue());
                        } else if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_180) {
                            screenOrientation.set(SessionReplayData.Side.bottom.getValue());
                        } else if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_270) {
                            screenOrientation.set(SessionReplayData.Side.right.getValue());
                        }
                    }

                    sessionReplayImage.screenOrientation = screenOrientation.get();
                    sessionReplayImage.screenSize = new Rect(0, 0, snapshot.getWidth(), snapshot.getHeight());

                    if (sessionReplayData.isKeyboardVisible()) {
                        keyboardArea.clear();
                    }
                    // A copy is stored because keyboardArea is a static object that later keyboard
                    // events change.
                    sessionReplayImage.setKeyboardArea(new Rect(keyboardArea));
                    byte[] data = BytesEncoder.encode(gson.toJson(sessionReplayImage).getBytes());
                    imageBatch.add(data);
                    // The frame is kept both in memory for the next upload and as a file named by
                    // its timestamp in the package directory, so it stays on disk for
                    // recoverStaleSessions and checkLocalFiles.
                    SessionReplayFileUtils.saveSessionImage(data, sessionDir + File.separator + packageIndex.get() + File.separator + time + ".image");
                    lastImage = sessionReplayImage;
                    // Feeds the frame-rate window read in takeScreenshot.
                    cacheImageTimes.add(time);
                    // A real frame arrived, so the next upload tick is not skipped for lack of new
                    // images.
                    noNewImage.set(false);
                } catch (Exception e) {
                    logger.error(logTagPrefix + "handleViewData error: " + e);
                } finally {
                    // The finally runs on every path inside the try, so the bitmap is freed and
                    // the next capture is scheduled even after an error or an early return.
                    if (snapshot != null) {
                        snapshot.recycle();
                    }
                    scheduleCapture();
                }
            } else if (msg.what == SessionReplayData.EventType.SWIPE.getValue()) {
                handleTouchEvent((SessionReplayData) msg.obj);
            } else if (msg.what == SessionReplayData.EventType.KEYBOARD_SHOWN.getValue()) {
                SessionReplayData sessionReplayData = (SessionReplayData) msg.obj;
                if (sessionReplayData == null
                        || sessionReplayData.getKeyboardArea() == null
                        || TextUtils.isEmpty(sessionDir)) {
                    return;
                }
                // keyboardArea is static, so the area stays set for later frames until a hidden or
                // clean event clears it.
                keyboardArea.init(sessionReplayData.getKeyboardArea());

                // The keyboard event becomes the pending event and a capture is posted at once, so
                // the frame shows the new keyboard state without waiting for the interval.
                pendingEvent = sessionReplayData;
                postCapture();
            } else if (msg.what == SessionReplayData.EventType.KEYBOARD_HIDDEN.getValue()) {
                SessionReplayData sessionReplayData = (SessionReplayData) msg.obj;
                if (sessionReplayData == null || TextUtils.isEmpty(sessionDir)) {
                    return;
                }
                keyboardArea.clear();
                pendingEvent = sessionReplayData;
                postCapture();
            } else if (msg.what == SessionReplayData.EventType.KEYBOARD_CLEAN.getValue()) {
                keyboardArea.clear();
            } else if (msg.what == MSG_UPLOAD_TIMER) {
                // Removing first keeps only one pending timer message.
                removeMessages(MSG_UPLOAD_TIMER);
                // In the background the timer is not reposted; onAppForegrounded starts it again.
                if (ConfigManager.getInstance().isBackground()) {
                    logger.info(logTagPrefix + " handleUploadTimer isBackground, not need upload!");
                    return;
                }

                // The next tick is queued before the checks below, so the timer keeps running
                // while there is nothing to upload.
                sendEmptyMessageDelayed(MSG_UPLOAD_TIMER, uploadIntervalMs);
                if (!uploadNeeded.get()) {
                    logger.info(logTagPrefix + " handleUploadTimer not need upload!");
                    return;
                }
                if (imageBatch.isEmpty()) {
                    logger.info(logTagPrefix + " handleUploadTimer mSessionReplayImages is empty!");
                    return;

                }
                // Skips a package that holds only the repeated last frame from
                // addImageToNewPackage and no touches.
                if (noNewImage.get() && eventBatch.isEmpty()) {
                    logger.info(logTagPrefix + " handleUploadTimer no new image and no events!");
                    return;
                }
                // 切包：上传当前包并开始新包
                long time = System.currentTimeMillis() * 1000L;
                // startNewPackage must run first: it uploads and clears the batches under the old
                // packageIndex, then switches to the new number that addImageToNewPackage writes
                // into.
                startNewPackage(time);

                // 把最后一帧放入新包，时间偏移量为0
                addImageToNewPackage(time);
            } else if (msg.what == MSG_INIT) {
                initService();

            } else if (msg.what == MSG_APP_FOREGROUND) {
                onAppForegrounded();

            } else if (msg.what == MSG_APP_BACKGROUND) {
                onAppBackgrounded();

            } else if (msg.what == MSG_CAPTURE_TIMER) {
                resumeCapture();

            } else if (msg.what == MSG_CRASH) {
                markCrashPending();
            } else if (msg.what == MSG_LAG) {
                restartUpload();
            }
        } catch (Throwable e) {
            logger.error("handleWork error!" + e);
        }
    }

    /**
     * Closes the current session with the background time as its end, then reinitialises from
     * package 1 with the session manager's current id. Both upload flags are cleared first, so
     * uploadSession only saves the closing package to disk and does not post it.
     */
    private void startNewSession() {
        uploadEnabled.set(false);
        uploadNeeded.set(false);
        uploadSession(backgroundTime);
        sessionId = SdkManager.getInstance().getSessionManager().getSessionId();
        packageIndex.set(1);
        logger.info("RennoRia-SessionReplay-appForegrounded: start new Session!");
        initService();
    }

    private void onAppForegrounded() {
        try {
            // Time spent in the background, in microseconds; 30 * 1000 * 1000 = 30,000,000 µs is
            // the 30-second limit below.
            long duration = System.currentTimeMillis() * 1000L - backgroundTime;
            removeMessages(MSG_UPLOAD_TIMER);
            cancelCapture();
            // Within 30 seconds the upload timer restarts whenever an upload is pending; after 30
            // seconds it also needs uploadEnabled.
            if (duration <= 30L * 1000L * 1000L) {
                if (uploadNeeded.get()) {
                    sendEmptyMessageDelayed(MSG_UPLOAD_TIMER, uploadIntervalMs);
                }
            } else if (uploadNeeded.get() && uploadEnabled.get()) {
                // 回到前台超时，仍处于需要上传的状态时，继续倒计时上传
                sendEmptyMessageDelayed(MSG_UPLOAD_TIMER, uploadIntervalMs);
            }
            // Capture and upload timers are cancelled first and then restarted, so returning to
            // the foreground never leaves duplicates queued.
            removeMessages(MSG_CAPTURE_TIMER);
            sendEmptyMessageDelayed(MSG_CAPTURE_TIMER, captureIntervalMs);
            scheduleCapture();
        } catch (Exception e) {
            logger.debug("appForegrounded", e);
        }

    }

    /**
     * Capture timer tick. While in the foreground, it rewrites the current package's deviceInfo
     * header through buildRequestBean with 3 seconds added to the duration. It then reposts itself
     * every captureIntervalMs whatever the app state.
     */
    private void resumeCapture() {
        removeMessages(MSG_CAPTURE_TIMER);
        if (!ConfigManager.getInstance().isBackground()) {
            buildRequestBean(System.currentTimeMillis() * 1000L, true);
        }
        sendEmptyMessageDelayed(MSG_CAPTURE_TIMER, captureIntervalMs);
    }

    /**
     * Stops both timers and any queued capture. backgroundTime, in microseconds, is read by
     * onAppForegrounded and by a session change.
     */
    private void onAppBackgrounded() {
        removeMessages(MSG_UPLOAD_TIMER);
        cancelCapture();
        removeMessages(MSG_CAPTURE_TIMER);
        backgroundTime = System.currentTimeMillis() * 1000L;
    }


    /**
     * Turns a swipe into one encoded JSON record, appends it to the package's touchEvent file and
     * buffers it for upload. The offset is taken from the start of the movement: timestamp minus
     * moveDuration minus the package startTime.
     */
    private void handleTouchEvent(SessionReplayData sessionReplayData) {
        if (sessionReplayData == null
                || sessionReplayData.getLocations() == null
                || TextUtils.isEmpty(sessionDir)) {
            return;
        }
        // Beyond 1000 buffered events, new touches are dropped and are not written to the file
        // either.
        if (eventBatch.size() >= MAX_TOUCH_EVENTS) {
            return;
        }

        // 事件捕获的item情况
        MobileSessionReplayData sessionReplayJson = new MobileSessionReplayData();
        sessionReplayJson.setTimeOffsetUS(sessionReplayData.getTimeStamp() - sessionReplayData.getMoveDuration() - requestBean.startTime);
        sessionReplayJson.setType(SessionReplayData.EventType.SWIPE.getValue());

        if (sessionReplayData.getLocations() != null) {
            // Each point is clamped into the last frame. With a 1080 × 2340 frame, x = 1200
            // becomes 1080 and x = -5 becomes 0. The Location objects are changed in place.
            for (Location location : sessionReplayData.getLocations()) {
                if (lastImage != null && lastImage.screenSize != null) {
                    if (location.x > lastImage.screenSize.width) {
                        location.x = lastImage.screenSize.width;
                    }
                    if (location.y > lastImage.screenSize.height) {
                        location.y = lastImage.screenSize.height;
                    }
                }
                location.x = location.x > 0.0f ? location.x : 0.0f;
                location.y = location.y > 0.0f ? location.y : 0.0f;
            }
        }
        sessionReplayJson.setLocations(sessionReplayData.getLocations());
        sessionReplayJson.setMoveDuration(sessionReplayData.getMoveDuration());
        try {
            byte[] byteArray = BytesEncoder.encode(gson.toJson(sessionReplayJson).getBytes());
            // packageIndex is used through its string form here, which gives the same number as
            // get().
            SessionReplayFileUtils.appendSessionEvent(byteArray, sessionDir + File.separator + packageIndex + File.separator + "touchEvent");
            eventBatch.add(byteArray);
        } catch (Throwable e) {
            logger.error(logTagPrefix + "handleTouchEvent error!" + e);
        }
    }

    /**
     * Same clamping as the loop in handleTouchEvent: at most the last frame's width and height,
     * and at least 0.
     */
    private void clampLocation(Location location) {
        if (lastImage != null && lastImage.screenSize != null) {
            if (location.x > lastImage.screenSize.width) {
                location.x = lastImage.screenSize.width;
            }
            if (location.y > lastImage.screenSize.height) {
                location.y = lastImage.screenSize.height;
            }
        }
        location.x = location.x > 0.0f ? location.x : 0.0f;
        location.y = location.y > 0.0f ? location.y : 0.0f;
    }

    /**
     * Rotation of the default display, one of the Surface.ROTATION_ values. The WindowManager is
     * cached on first use; if it or the display cannot be read, ROTATION_90 is returned.
     */
    private int getDisplayRotation() {
        int rotation = Surface.ROTATION_90;
        try {
            if (windowManager == null) {
                Context context = ContextProvider.getContext();
                if (context != null) {
                    Object service = context.getSystemService(Context.WINDOW_SERVICE);
                    if (service != null) {
                        windowManager = (WindowManager) service;
                    }
                }
            }
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay != null) {
                rotation = defaultDisplay.getRotation();
            }
        } catch (Throwable ignored) {
        }

        return rotation;
    }

    /**
     * Runs on the main handler from SessionRunnable, or on the thread that calls onReplayData. It
     * applies the frame-rate window and draws the window into an RGB_565 bitmap through a Flutter
     * renderer, PixelCopy or View.draw with masks. It then sends the bitmap to the service thread
     * as a VIEW message.
     */
    private void takeScreenshot(SessionReplayData sessionReplayData) {
        logger.info(logTagPrefix + "takeScreenshot: " + Thread.currentThread());
        if (sessionReplayData == null
                || sessionReplayData.getView() == null
                || sessionReplayData.getView().get() == null
                || TextUtils.isEmpty(sessionDir)
                || ConfigManager.isCaptureDisabled()) {
            // The event is kept as pending and retried after the collect interval, so capture
            // resumes once the view, the directory or the capture switch allows it.
            pendingEvent = sessionReplayData;
            scheduleCapture();
            return;
        }
        // The rotation is read here on the capture side and carried in the data to the service
        // thread.
        sessionReplayData.setScreenOrientation(getDisplayRotation());

        pendingEvent = sessionReplayData;
        // Cancels any queued capture so it is not duplicated. The next one is scheduled once this
        // image has been processed, or at once when the frame-rate window is full.
        cancelCapture();
        try {
            logger.info("handleViewData cacheImageTime.size(): %d", cacheImageTimes.size());
            // Frame-rate window. Once mFramePerSecond capture times are cached, a new screenshot
            // is skipped while the oldest of them is no more than mFramePerSecond seconds old.
            // With mFramePerSecond = 3 the window is 3 * 1000 * 1000 = 3,000,000 µs, so at most
            // three frames per three seconds.
            // The service thread adds capture times, so the list is read under its lock.
            synchronized (cacheImageTimes) {
                if (cacheImageTimes.size() >= configuration.mFramePerSecond) {
                    // 时间窗口内已达到帧数上限时跳过本次截图
                    Iterator<Long> iterator = cacheImageTimes.iterator();
                    // 最早的缓存时间
                    Long oldestImageTime = iterator.next();
                    long timeIntervalMicros = System.currentTimeMillis() * 1000L - oldestImageTime;
                    if (timeIntervalMicros <= configuration.mFramePerSecond * MILLIS_PER_SECOND * 1000L) {
                        logger.warn("handleViewData: out of fps!");
                        scheduleCapture();
                        return;
                    }
                    // The oldest time leaves the window, which makes room for the frame about to
                    // be taken; the service thread adds its time once the frame is stored.
                    iterator.remove();
                }
            }

            // Cleared first so that a failure below does not leave an older bitmap on the reused
            // pending event.
            sessionReplayData.setScreenshot(null);
            View view = sessionReplayData.getView().get();
            if (view == null) {
                return;
            }

            // Order matters: drawFlutterBitmap reads the result slots by these positions.
            final String[] CLASS_NAMES = new String[]{
                    "io.flutter.embedding.android.FlutterView",
                    "io.flutter.embedding.android.FlutterSurfaceView",};
            WeakReference[] weakReferences = null;
            final DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
            int width;
            int height;
            boolean useScreenSize = false;

            // The view's own size is used when it covers the screen within 2 pixels on both axes.
            // For example, a 1080 × 2338 view on a 1080 × 2340 display passes, since 2338 + 2 ≥
            // 2340.
            if (view.getWidth() + 2 >= displayMetrics.widthPixels && view.getHeight() + 2 >= displayMetrics.heightPixels) {
                width = view.getWidth();
                height = view.getHeight();
            } else {
                // view 小于屏幕时按屏幕尺寸绘制，并按 view 在屏幕中的位置平移
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
                useScreenSize = true;
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            sessionReplayData.setScreenshot(bitmap);
            Canvas viewBitmapCanvas = new Canvas(bitmap);
            // White background, so areas the view does not paint show white rather than black.
            viewBitmapCanvas.drawColor(Color.WHITE);

            if (ContextProvider.isFlutterApp()) {
                weakReferences = new WeakReference[CLASS_NAMES.length];
                findFlutterViews((ViewGroup) view, CLASS_NAMES, weakReferences);
            }
            // On the Flutter path the screenshot becomes the Flutter bitmap returned by
            // drawFlutterBitmap, or null when none could be read.
            if (ContextProvider.isFlutterApp() && weakReferences != null) {
                bitmap = drawFlutterBitmap(viewBitmapCanvas, weakReferences);
                logger.info(logTagPrefix + "takeScreenshot FlutterProject field");
            } else {

                Window window = sessionReplayData.getWindow().get();
                // PixelCopy is asynchronous and ScreenshotCopyListener receives the result, so
                // this path returns without sending a message. A failed request retries after 500
                // ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null && pixelCopyEnabled) {
                    logger.info(logTagPrefix + "takeScreenshot: PixelCopy");

                    android.graphics.Rect srcRect = new android.graphics.Rect(0, 0, width, height);
                    try {
                        PixelCopy.request(window, srcRect, bitmap, new ScreenshotCopyListener(this, bitmap, view, sessionReplayData),
                                ContextProvider.getHandler());
                    } catch (Throwable e) {
                        logger.debug("takeScreenshot: ", e);
                        postCaptureRetry();
                    }
                    return;
                } else {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setDither(true);
                    paint.setFilterBitmap(true);
                    // The paint starts fully transparent; drawSensitiveMasks sets it to black for
                    // each mask.
                    paint.setARGB(0, 0xFF, 0xFF, 0xFF);
                    if (useScreenSize) {
                        final int[] viewLocation = new int[2];
                        view.getLocationOnScreen(viewLocation);
                        viewBitmapCanvas.save();
                        viewBitmapCanvas.drawPaint(paint);
                        // Shifts drawing to the view's screen position, so the bitmap lines up
                        // with the screen coordinates that drawSensitiveMasks uses in this mode.
                        viewBitmapCanvas.translate(viewLocation[0], viewLocation[1]);
                        view.draw(viewBitmapCanvas);
                        viewBitmapCanvas.restore();

                        viewBitmapCanvas.drawPaint(paint);
                        drawSensitiveMasks(view, viewBitmapCanvas, paint, true);
                    } else {
                        // When the view fills the screen, drawing is clipped to its own bounds.
                        viewBitmapCanvas.clipRect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        view.draw(viewBitmapCanvas);

                        viewBitmapCanvas.drawPaint(paint);
                        drawSensitiveMasks(view, viewBitmapCanvas, paint, false);
                    }
                }
            }

            // Only the Flutter path can reach here with null, and a retry is queued after 500 ms.
            if (bitmap == null) {
                postCaptureRetry();
                return;
            }
            sessionReplayData.setScreenshot(bitmap);
            sessionReplayData.setEventType(SessionReplayData.EventType.VIEW.getValue());
            // Posts the finished bitmap to the service thread, where the VIEW branch of
            // handleMessage compresses and stores it and then frees it.
            sendMessage(sessionReplayData.getEventType(), sessionReplayData);
        } catch (Throwable e) {
            logger.error("takeScreenshot error!" + e);
            scheduleCapture();
        }
    }

    /**
     * Draws the first readable Flutter frame onto the canvas at the view's screen position and
     * returns that Flutter bitmap. For a FlutterView it reads the private flutterSurfaceView field
     * and its renderer, falling back to the FlutterJNI of the view's native view. For a
     * FlutterSurfaceView it reads the renderer directly. Failures are logged and the next slot is
     * tried; null means nothing was read.
     */
    private Bitmap drawFlutterBitmap(Canvas canvas, WeakReference[] weakReferences) {
        Bitmap flutterBmp = null;
        io.flutter.embedding.android.FlutterSurfaceView flutterSurfaceView = null;
        FlutterRenderer flutterRenderer = null;
        int[] coords = new int[2];
        // 遍历找到的 Flutter 视图
        for (int i = 0; i < 2; i++) {
            if (weakReferences[i] != null && weakReferences[i].get() != null && TextUtils.equals(weakReferences[i].get().getClass().getName(), "io.flutter.embedding.android.FlutterView")) {
                try {
                    FlutterView flutterView = (FlutterView) weakReferences[i].get();
                    Field field = flutterView.getClass().getDeclaredField("flutterSurfaceView");
                    field.setAccessible(true);
                    Object flutterSurface = field.get(flutterView);
                    if (flutterSurface != null) {
                        flutterSurfaceView = (io.flutter.embedding.android.FlutterSurfaceView) flutterSurface;
                        flutterRenderer = (FlutterRenderer) readFieldValue("flutterRenderer", flutterSurfaceView);
                        if (flutterRenderer != null) {
                            flutterSurfaceView.getLocationOnScreen(coords);
                            flutterBmp = flutterRenderer.getBitmap();
                            if (flutterBmp != null) {
                                canvas.drawBitmap(flutterBmp, coords[0], coords[1], null);
                                return flutterBmp;
                            }
                        }
                    }
                    FlutterNativeView nativeView = (FlutterNativeView) ReflectUtil.invokeMethod(flutterView, "getFlutterNativeView", new Object[0]);
                    if (nativeView != null) {
                        Method getFlutterJNIMethod = nativeView.getClass().getDeclaredMethod("getFlutterJNI");
                        getFlutterJNIMethod.setAccessible(true);
                        FlutterJNI flutterJNI = (FlutterJNI) getFlutterJNIMethod.invoke(nativeView);
                        flutterBmp = flutterJNI.getBitmap();

                        ReflectUtil.invokeMethod(flutterView, "getLocationOnScreen", new Object[]{coords});
                        if (flutterBmp != null) {
                            canvas.drawBitmap(flutterBmp, coords[0], coords[1], null);
                            return flutterBmp;
                        }
                    }

                } catch (Throwable e) {
                    logger.debug(e.toString());
                }
            }
            if (weakReferences[i] != null && weakReferences[i].get() != null && TextUtils.equals(weakReferences[i].get().getClass().getName(), "io.flutter.embedding.android.FlutterSurfaceView")) {
                try {
                    // 遍历 FlutterSFView
                    flutterSurfaceView = (io.flutter.embedding.android.FlutterSurfaceView) weakReferences[i].get();
                    flutterRenderer = (FlutterRenderer) readFieldValue("flutterRenderer", flutterSurfaceView);

                    if (flutterRenderer != null) {
                        flutterSurfaceView.getLocationOnScreen(coords);
                        flutterBmp = flutterRenderer.getBitmap();
                        if (flutterBmp != null) {
                            canvas.drawBitmap(flutterBmp, coords[0], coords[1], null);
                            return flutterBmp;
                        }
                    }
                } catch (Throwable e) {
                    logger.debug(logTagPrefix + " FlutterSFView flutterBmp " + " error!", e);
                }
            }

        }
        logger.debug("drawFlutterBitmap: null");
        return null;
    }

    /**
     * Reads a field by name through findField, returning null if the field is absent or cannot be
     * read.
     */
    private static Object readFieldValue(String fieldName, Object target) {
        Object value = null;
        try {
            Field field = findField(fieldName, target.getClass());
            if (field != null) {
                field.setAccessible(true);
                value = field.get(target);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Walks the class and its superclasses up to Object, without including Object. When the name
     * is flutterRenderer, a field whose type name equals FlutterRenderer's class name, ignoring
     * case, also matches, so a field of that type under another name is still found.
     */
    private static Field findField(String fieldName, Class clazz) {
        Field[] declaredFields;
        Field field;
        for (Class tmpClass = clazz; tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {

            declaredFields = tmpClass.getDeclaredFields();

            for (int i = 0; i < declaredFields.length; i++) {
                field = declaredFields[i];
                if (fieldName.equals(field.getName())) {
                    return field;
                } else if (fieldName.equals("flutterRenderer") && field.getType().getName().equalsIgnoreCase(FlutterRenderer.class.getName())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search below parent. Slot k keeps the first view that is an instance of
     * CLASS_NAMES[k], and later matches are ignored. The array is filled in place and also
     * returned.
     */
    private WeakReference[] findFlutterViews(ViewGroup parent, String[] CLASS_NAMES, WeakReference[] weakReferences) {
        if (CLASS_NAMES == null || CLASS_NAMES.length == 0) {
            return null;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                for (int k = 0; k < CLASS_NAMES.length; k++) {
                    if (ReflectUtil.isInstanceOf(child, CLASS_NAMES[k])) {
                        if (weakReferences[k] == null) {
                            weakReferences[k] = new WeakReference(child);
                        }
                    }
                    if (child instanceof ViewGroup) {
                        findFlutterViews((ViewGroup) child, CLASS_NAMES, weakReferences);
                    }
                }
            }
        }
        return weakReferences;
    }

    /**
     * removeCallbacks drops every queued post of captureRunnable, not only the latest.
     */
    private void cancelCapture() {
        Handler mainHandler = ContextProvider.getHandler();
        mainHandler.removeCallbacks(captureRunnable);
    }

    /**
     * Queues the next capture on the main handler after mMaxCollectInterval seconds; for example 3
     * gives 3000 ms. A call does not cancel an earlier queued post.
     */
    private void scheduleCapture() {
        Handler mainHandler = ContextProvider.getHandler();
        mainHandler.postDelayed(captureRunnable, TimeUnit.SECONDS.toMillis(configuration.mMaxCollectInterval));
    }

    /**
     * Immediate capture, used by keyboard events.
     */
    private void postCapture() {
        ContextProvider.getHandler().post(captureRunnable);
    }

    /**
     * A frame PixelCopy finished, handed to the service thread.
     */
    final void onFrameCaptured(int what, Object frame) {
        sendMessage(what, frame);
    }

    /**
     * A retry delay of 500 ms, used when PixelCopy or the Flutter read fails.
     */
    final void postCaptureRetry() {
        ContextProvider.getHandler().postDelayed(captureRunnable, 500);
    }

    /**
     * Same processing as the VIEW branch of handleMessage: compress to WebP, Base64-encode, split
     * the package if it would exceed the size limit, record orientation and keyboard area, then
     * buffer and save the encoded record.
     */
    private void handleViewData(SessionReplayData sessionReplayData) {
        logger.info(logTagPrefix + "handleViewData: " + Thread.currentThread());
        if (sessionReplayData == null
                || sessionReplayData.getView() == null
                || sessionReplayData.getView().get() == null
                || TextUtils.isEmpty(sessionDir)) {
            return;
        }

        Bitmap snapshot = null;
        try {

            if (!hasFreeSpace()) {
                logger.warn("handleViewData: freeSpace is not enough! ,SessionReplayService need stop!");

                FileUtil.deleteRecursively(new File(sessionDir));
                stop();
                return;
            }

            snapshot = sessionReplayData.getScreenshot();
            if (snapshot == null) {
                return;
            }


            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            long time = System.currentTimeMillis() * 1000L;
            FileUtil.createDirectory(sessionDir + File.separator + packageIndex.get());
            snapshot.compress(Bitmap.CompressFormat.WEBP, configuration.mRecordingQuality, byteArrayOutputStream);
            String base64String = IMAGE_DATA_PREFIX + Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            int imageSize = estimateImageSize(base64String);

            // Example: with mImageMaxSize = 2 the limit is 2 × 1,048,576 = 2,097,152 bytes. If
            // 2,000,000 bytes are buffered in two or more frames and the next frame is 150,000
            // bytes, the current package is uploaded and this frame opens the next one.
            if (currentPackageSize + imageSize > configuration.mImageMaxSize * bytesPerMegabyte && imageBatch.size() > 1) {
                // image total size out of, need split package!
                logger.warn("handleViewData splitPackage: image total size out of : %d ", configuration.mImageMaxSize * bytesPerMegabyte);
                // 切包：上传当前包并开始新包
                startNewPackage(time);
            }

            currentPackageSize += imageSize;
            // screen basics
            SessionReplayImage sessionReplayImage = new SessionReplayImage();
            sessionReplayImage.image = base64String;
            sessionReplayImage.timeOffsetUS = time - requestBean.startTime;

            if (sessionReplayData.getScreenOrientation() != -1) {
                if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_0) {
                    screenOrientation.set(SessionReplayData.Side.top.getValue());
                } else if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_90) {
                    screenOrientation.set(SessionReplayData.Side.left.getValue());
                } else if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_180) {
                    screenOrientation.set(SessionReplayData.Side.bottom.getValue());
                } else if (sessionReplayData.getScreenOrientation() == Surface.ROTATION_270) {
                    screenOrientation.set(SessionReplayData.Side.right.getValue());
                }
            }

            sessionReplayImage.screenOrientation = screenOrientation.get();
            sessionReplayImage.screenSize = new Rect(0, 0, snapshot.getWidth(), snapshot.getHeight());

            if (sessionReplayData.isKeyboardVisible()) {
                keyboardArea.clear();
            }
            sessionReplayImage.setKeyboardArea(new Rect(keyboardArea));
            byte[] data = BytesEncoder.encode(gson.toJson(sessionReplayImage).getBytes());
            imageBatch.add(data);
            SessionReplayFileUtils.saveSessionImage(data, sessionDir + File.separator + packageIndex.get() + File.separator + time + ".image");
            lastImage = sessionReplayImage;
            cacheImageTimes.add(time);
            noNewImage.set(false);
        } catch (Exception e) {
            logger.error(logTagPrefix + "handleViewData error: " + e);
        } finally {
            if (snapshot != null) {
                snapshot.recycle();
            }
            scheduleCapture();
        }
    }

    /**
     * Approximates the decoded byte count from Base64 text: after removing the prefix and '='
     * padding, the length minus a quarter of it. For 800 characters, 800 / 8 = 100, shifted left
     * to 200, gives 600 bytes. Empty input gives 0.
     */
    private static int estimateImageSize(String base64String) {
        if (TextUtils.isEmpty(base64String)) {
            return 0;
        }
        int payloadLength = base64String.replaceAll(IMAGE_DATA_PREFIX, "").replaceAll("=", "").length();
        return payloadLength - ((payloadLength / 8) << 1);
    }

    /**
     * A status above 0 returns true and a status of 0 returns false. At -1, the free space of the
     * storage path is read, and 1 MB or less counts as full. Any other value, a null path or a
     * failed read returns true.
     */
    private boolean hasFreeSpace() {
        // check free space
        if (storageState == null) {
            if (ConfigManager.isExternalStorageEnabled()) {
                storageState = ExternalStorageChecker.check();
            } else {
                storageState = InternalStorageChecker.check();
            }
        }
        if (storageState.status > 0) {
            return true;
        }
        if (storageState.status == 0) {
            return false;
        }

        if (storageState.status == -1) {
            String sdcard = StringUtils.getStoragePath();
            if (sdcard != null) {
                try {
                    if (new File(sdcard).getFreeSpace() <= bytesPerMegabyte) {
                        return false;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return true;
    }

    /**
     * 根据敏感级别绘制敏感控件和webview敏感区域
     */
    final void drawSensitiveMasks(View view, Canvas viewBitmapCanvas, Paint paint, boolean useScreenSize) {
        // 获取所有的子view
        final Map<Integer, View> webviews = new HashMap<>();
        // Every descendant of the root in depth-first order; the root itself is not checked.
        List<View> viewList = collectChildViews(view);
        for (int i = 0; i < viewList.size(); i++) {
            View child = viewList.get(i);
            // Level 1 masks every TextView, which includes EditText; level 2 masks only EditText.
            // Views that match a configured rule are masked at either level.
            if (configuration.mSensitivityLevel == 1 && child instanceof TextView
                    || configuration.mSensitivityLevel == 2 && child instanceof EditText
                    || isSensitiveView(child)) {
                // 遮罩固定为黑色
                viewBitmapCanvas.save();
                int[] loc = new int[2];
                child.getLocationOnScreen(loc);
                paint.setColor(Color.BLACK);
                // Coordinates must match how takeScreenshot drew. With a full-screen bitmap, the
                // clip is the child's screen position and size; otherwise it is the child's
                // globally visible rectangle.
                if (useScreenSize) {
                    final int[] viewLocation = new int[2];
                    child.getLocationOnScreen(viewLocation);
                    viewBitmapCanvas.clipRect(viewLocation[0], viewLocation[1], viewLocation[0] + child.getWidth(), viewLocation[1] + child.getHeight());
                } else {
                    android.graphics.Rect visibleRect = new android.graphics.Rect();
                    child.getGlobalVisibleRect(visibleRect);
                    viewBitmapCanvas.clipRect(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom);
                }
                // drawPaint fills the whole clip, and restore removes the clip before the next
                // child.
                viewBitmapCanvas.drawPaint(paint);
                viewBitmapCanvas.restore();
            }

            // WebViews are keyed by hashCode() so their masks can be found in sensitiveMasks; the
            // second class is matched by its full name.
            if (child instanceof WebView || "com.tencent.smtt.sdk.WebView".equals(child.getClass().getName())) {
                webviews.put(child.hashCode(), child);
            }
        }

        /*
         * 绘制webview内的敏感区域，而非控件
         */
        if (!webviews.isEmpty() && configuration.mSensitivityLevel > 0) {
            int[] loc = new int[2];
            for (Integer viewKey : webviews.keySet()) {
                List<Rect> maskRects = sensitiveMasks.get(viewKey);
                if (maskRects != null) {
                    for (Rect maskRect : maskRects) {
                        viewBitmapCanvas.save();
                        View webView = webviews.get(viewKey);
                        if (webView != null) {
                            webView.getLocationOnScreen(loc);
                            // 设置敏感区域画笔颜色为黑色
                            paint.setColor(Color.BLACK);
                            // Mask values are in dp, converted to pixels and clamped inside the
                            // WebView. At density 3, x = 10 and width = 20 give left = loc + 30
                            // and right = loc + 90. A rectangle wholly outside clamps both sides
                            // to the same edge and is skipped below.
                            int left = loc[0] + Math.min(Math.max(dpToPx(maskRect.x), 0), webView.getWidth());
                            int top = loc[1] + Math.min(Math.max(dpToPx(maskRect.y), 0), webView.getHeight());
                            int right = loc[0] + Math.min(Math.max(dpToPx(maskRect.x + maskRect.width), 0), webView.getWidth());
                            int bottom = loc[1] + Math.min(Math.max(dpToPx(maskRect.y + maskRect.height), 0), webView.getHeight());
                            if (left == right || top == bottom) {
                                logger.debug("%s drawViewWithMatte: out of view size, skip!", logTagPrefix);
                                continue;
                            }
                            viewBitmapCanvas.clipRect(left, top, right, bottom);
                            viewBitmapCanvas.drawPaint(paint);
                            viewBitmapCanvas.restore();
                        }
                    }
                }
            }

        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
     */
    private static int dpToPx(float dp) {
        final float scale = ContextProvider.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Checks the configured rules in order and returns true at the first match. VIEW compares the
     * full class name, ID the numeric id, and STRING_ID the resource entry name. Null rules and
     * rules without a type are skipped.
     */
    private boolean isSensitiveView(View view) {
        if (sensitiveRules == null || view == null) {
            return false;
        }
        for (SensitiveViewRule rule : sensitiveRules) {
            if (rule == null || rule.sensitiveType == null) {
                continue;
            }
            switch (rule.sensitiveType) {
                case VIEW:
                    if (TextUtils.equals(rule.content, view.getClass().getName())) {
                        return true;
                    }
                    break;
                case ID:
                    if (rule.id == view.getId()) {
                        return true;
                    }
                    break;
                case STRING_ID:
                    if (TextUtils.equals(rule.content, getViewResourceName(view))) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns the id's resource entry name, or an empty string when the view has no id, no context
     * or resources, or the lookup throws.
     */
    private static String getViewResourceName(View view) {
        if (view == null) {
            return null;
        }
        try {
            Context context = view.getContext();
            if (context == null) {
                return "";
            }
            if (view.getId() == View.NO_ID || context.getResources() == null) {
                return "";
            }
            return context.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {

            return "";
        }
    }

    /**
     * Order matters: uploadSession must run while packageIndex still names the package being
     * closed. Afterwards, the offsets of new frames and touches are measured from currentTime.
     */
    private void startNewPackage(long currentTime) {
        uploadSession(currentTime);
        packageIndex.addAndGet(1); // 包序号递增
        FileUtil.createDirectory(sessionDir + File.separator + packageIndex.get());
        currentPackageSize = 0;
        requestBean.startTime = currentTime;
    }

    /**
     * The stored lastImage object itself gets offset 0, so its earlier offset is overwritten.
     * noNewImage is set so the next timer tick skips a package holding only this frame unless
     * touches arrive.
     */
    private void addImageToNewPackage(long time) {
        if (lastImage != null) {
            try {
                lastImage.timeOffsetUS = 0L;
                byte[] data = BytesEncoder.encode(gson.toJson(lastImage).getBytes());
                imageBatch.add(data);
                SessionReplayFileUtils.saveSessionImage(data, sessionDir + File.separator + packageIndex.get() + File.separator + time + ".image");
                currentPackageSize += estimateImageSize(lastImage.image);
                noNewImage.set(true);
            } catch (Exception e) {
                logger.debug("RennoRia-SessionReplay- addImageToNewPackage", e);
            }
        }
    }

    /**
     * Builds the upload header for the current package from requestBean plus fresh app, user and
     * fusion info, and saves it as the package's deviceInfo file. unitDuration is microseconds
     * since the package start: start 10,000,000 and now 25,000,000 give 15,000,000, or 18,000,000
     * when appendTimeOffSet adds 3 s.
     */
    private SessionReplayRequestBean buildRequestBean(long currentTime, boolean appendTimeOffSet) {
        ConfigManager.getDefault();

        SessionReplayRequestBean sessionReplayRequestBean = new SessionReplayRequestBean();
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTime / 1000));

        long timeUS = appendTimeOffSet ? 3000000L : 0L;
        sessionReplayRequestBean.unitDuration = currentTime - requestBean.startTime + timeUS;
        sessionReplayRequestBean.session = requestBean.session;
        sessionReplayRequestBean.version = requestBean.version;
        sessionReplayRequestBean.configMonitorTime = requestBean.configMonitorTime;
        sessionReplayRequestBean.mDeviceInfo = requestBean.mDeviceInfo;

        sessionReplayRequestBean.mAppInfo = DeviceInfoCollector.getInstance().getAppInfo();
        sessionReplayRequestBean.mUserInfo = UserService.getInstance().getUserInfo();
        sessionReplayRequestBean.dataFusionInfo = ConfigManager.getInstance().getDataFusionInfo();


        // For sessions whose id starts with "br", the current package and the next one are
        // recorded as stale, so a later initService can move them into the following session
        // through recoverStaleSessions.
        if (!TextUtils.isEmpty(requestBean.session) && requestBean.session.startsWith("br")) {
            if (staleSessionDirs.isEmpty()) {
                staleSessionDirs.add(sessionDir + File.separator + packageIndex);
            }
            staleSessionDirs.add(sessionDir + File.separator + (packageIndex.get() + 1));
        }
        // The monitor time is refreshed on every call and stored back in requestBean.
        requestBean.configMonitorTime = SdkManager.getInstance().getDataManager().configState.getMonitorConfig().getMonitorTime();
        sessionReplayRequestBean.configMonitorTime = requestBean.configMonitorTime;
        sessionReplayRequestBean.startTime = requestBean.startTime;
        SessionReplayFileUtils.saveSessionReplayBean(sessionReplayRequestBean, sessionDir + File.separator + packageIndex + File.separator + "deviceInfo");
        return sessionReplayRequestBean;
    }

    /**
     * Closes the touchEvent file and writes the header for the current package. It posts the
     * package only if both upload flags are set, and clears the in-memory batches in every case.
     * Files stay on disk, so a package that was not posted can still be queued later by
     * startUpload or checkLocalFiles.
     */
    private void uploadSession(long currentTime) {
        SessionReplayFileUtils.endSessionEvents(sessionDir + File.separator + packageIndex + File.separator + "touchEvent");
        SessionReplayRequestBean sessionReplayRequestBean = buildRequestBean(currentTime, false);
        if (uploadNeeded.get() && uploadEnabled.get()) {
            sessionReplayRequestBean.event = buildEventsJson(eventBatch);
            sessionReplayRequestBean.image = buildImagesJson(imageBatch);
            logger.info("uploadSession %s", sessionDir + File.separator + packageIndex);
            SessionReplayExecutor.getInstance().postSessionUpload(sessionDir + File.separator + packageIndex, sessionReplayRequestBean);
        }


        eventBatch.clear();
        imageBatch.clear();
    }

    /**
     * Moves each recorded package directory into the current session's directory under the same
     * package number, rewriting its deviceInfo header with the new session id and monitor time. A
     * path whose header cannot be parsed keeps its entry until the set is cleared at the end, but
     * its other files are still moved.
     */
    private void recoverStaleSessions() {
        String path = "";
        Iterator<String> iterator = staleSessionDirs.iterator();
        try {
            while (iterator.hasNext()) {
                path = iterator.next();
                String[] split = path.split(File.separator);
                // The last path segment is the package number; for example
                // .../sessionReplay/oldId/2 moves to sessionDir/2.
                String targetPath = sessionDir + File.separator + split[split.length - 1];
                FileUtil.createDirectory(targetPath);
                File staleDir = new File(path);
                if (staleDir.exists()) {
                    String content = SessionReplayFileUtils.readDeviceInfo(path);
                    SessionReplayRequestBean savedRequest = gson.fromJson(content, SessionReplayRequestBean.class);
                    if (savedRequest != null) {
                        savedRequest.session = sessionId;
                        savedRequest.configMonitorTime = SdkManager.getInstance().getDataManager().configState.getMonitorConfig().getMonitorTime();
                        SessionReplayFileUtils.saveSessionReplayBean(savedRequest, targetPath + File.separator + "deviceInfo");
                        iterator.remove();
                        // The old header is deleted only after the rewritten one has been saved in
                        // the target.
                        new File(path + File.separator + "deviceInfo").delete();
                    }
                    // Files accepted by NonDeviceInfoFileFilter are renamed into the target
                    // directory.
                    for (File file : staleDir.listFiles(new NonDeviceInfoFileFilter(this))) {
                        if (file != null) {
                            file.renameTo(new File(targetPath + File.separator + file.getName()));
                        }
                    }
                }
            }
            // Only the parent of the last path, the old session directory, is handled here. An
            // upload flag found there is carried over to the current session, and deleting the
            // directory succeeds only once it is empty.
            if (!TextUtils.isEmpty(path)) {
                String parentDirStr = path.substring(0, path.lastIndexOf(File.separator));
                File deviceInfoFile = new File(parentDirStr + File.separator + "deviceInfo");
                if (deviceInfoFile.exists()) {
                    createUploadFlag();
                    deviceInfoFile.delete();
                }
                new File(parentDirStr).delete();

            }
        } catch (Throwable e) {
            logger.info(logTagPrefix, e);
        }
        staleSessionDirs.clear();

    }

    /**
     * Wraps the encoded events as an object holding an msd array. It returns null for an empty
     * batch or on failure.
     */
    private byte[] buildEventsJson(List<byte[]> batch) {
        byte[] resultByteArray = null;
        if (batch == null || batch.isEmpty()) {
            return resultByteArray;
        }
        try {
            byte[] endBracketByteArray = BytesEncoder.encode("]}".getBytes());

            resultByteArray = joinByteArrays(batch, BytesEncoder.encode("{\"msd\":[".getBytes()), endBracketByteArray);

        } catch (Exception e) {
            return null;
        }
        return resultByteArray;
    }

    /**
     * Wraps the encoded frames as a JSON array, or returns null for an empty batch.
     */
    private byte[] buildImagesJson(List<byte[]> batch) {
        byte[] resultByteArray = null;
        if (batch == null || batch.isEmpty()) {
            return resultByteArray;
        }
        try {
            byte[] endBracketByteArray = BytesEncoder.encode("]".getBytes());
            resultByteArray = joinByteArrays(batch, BytesEncoder.encode("[".getBytes()), endBracketByteArray);
        } catch (Exception e) {
            logger.debug("RennoRia-SessionReplay- appendImageByteArray", e);
        }
        return resultByteArray;
    }

    /**
     * 使用逗号隔开连接byte数组
     */
    private byte[] joinByteArrays(List<byte[]> batch, byte[] startBracketByteArray, byte[] endBracketByteArray) {
        byte[] resultArray = null;
        try {
            byte[] commaByteArray = BytesEncoder.encode(",".getBytes());
            if (batch.size() == 0) {
                resultArray = SessionReplayFileUtils.concatBytes(startBracketByteArray, endBracketByteArray);
            } else if (batch.size() == 1) {
                byte[] head = SessionReplayFileUtils.concatBytes(startBracketByteArray, batch.get(0));
                resultArray = SessionReplayFileUtils.concatBytes(head, endBracketByteArray);
            } else {
                for (int i = 0; i < batch.size(); i++) {
                    byte[] endByteArray = SessionReplayFileUtils.concatBytes(startBracketByteArray, batch.get(i));
                    if (i < batch.size() - 1) {
                        endByteArray = SessionReplayFileUtils.concatBytes(endByteArray, commaByteArray);
                    }
                    startBracketByteArray = endByteArray;
                }
                resultArray = SessionReplayFileUtils.concatBytes(startBracketByteArray, endBracketByteArray);
            }
        } catch (Throwable e) {
            logger.debug("RennoRia-SessionReplay- appendByteArray", e);
        }
        return resultArray;
    }

    /**
     * Same as the KEYBOARD_SHOWN branch of handleMessage: store the area in the static
     * keyboardArea and capture at once.
     */
    private void handleKeyboardShown(SessionReplayData sessionReplayData) {
        if (sessionReplayData == null
                || sessionReplayData.getKeyboardArea() == null
                || TextUtils.isEmpty(sessionDir)) {
            return;
        }
        keyboardArea.init(sessionReplayData.getKeyboardArea());
        pendingEvent = sessionReplayData;
        postCapture();
    }

    private void handleKeyboardHidden(SessionReplayData sessionReplayData) {
        if (sessionReplayData == null || TextUtils.isEmpty(sessionDir)) {
            return;
        }
        keyboardArea.clear();
        pendingEvent = sessionReplayData;
        postCapture();
    }

    private static void clearKeyboardArea() {
        keyboardArea.clear();
    }

    @Override
    public final void onMetricEvent(MetricEvent event) {
        if (event == null) {
            return;
        }
        if (MetricEvent.TYPE_FRAGMENT.equals(event.getType())) {
            if (event.getStatus() == 0) {
                scheduleCapture();
                logger.info("handleViewData onFragmentCallback %d", TimeUnit.SECONDS.toMillis(configuration.mMaxCollectInterval));
            }
        }
    }

    /**
     * Returns all descendants in pre-order, each child followed by its own subtree; a view that is
     * not a group gives an empty list.
     */
    private static List<View> collectChildViews(View parent) {
        List<View> viewList = new ArrayList<>();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                viewList.add(child);
                viewList.addAll(collectChildViews(child));
            }
        }
        return viewList;
    }

    /**
     * Same steps as the MSG_UPLOAD_TIMER branch of handleMessage.
     */
    private void handleUploadTimer() {
        removeMessages(MSG_UPLOAD_TIMER);
        if (ConfigManager.getInstance().isBackground()) {
            logger.info(logTagPrefix + " handleUploadTimer isBackground, not need upload!");
            return;
        }

        sendEmptyMessageDelayed(MSG_UPLOAD_TIMER, uploadIntervalMs);
        if (!uploadNeeded.get()) {
            logger.info(logTagPrefix + " handleUploadTimer not need upload!");
            return;
        }
        if (imageBatch.isEmpty()) {
            logger.info(logTagPrefix + " handleUploadTimer mSessionReplayImages is empty!");
            return;

        }
        if (noNewImage.get() && eventBatch.isEmpty()) {
            logger.info(logTagPrefix + " handleUploadTimer no new image and no events!");
            return;
        }
        // 切包：上传当前包并开始新包
        long time = System.currentTimeMillis() * 1000L;
        startNewPackage(time);

        // 把最后一帧放入新包，时间偏移量为0
        addImageToNewPackage(time);

    }

    /**
     * Cleans the sessionReplay directory. Entries older than cacheExpireHours are deleted first.
     * Each remaining session directory is then deleted if it is empty, has no package
     * subdirectory, or has no deviceInfo flag file. A directory with the flag is handed to
     * SessionReplayExecutor for upload.
     */
    private void checkLocalFiles() {
        // scan local files
        File sessionReplayDir = FileUtil.createDirectory(ContextProvider.getContext().getFilesDir().getPath() + File.separator + sessionDirName);
        if (sessionReplayDir == null || !sessionReplayDir.isDirectory()) {
            return;
        }
        File[] sessionFiles = sessionReplayDir.listFiles(new ExcludeSuffixFileFilter(this));
        if (sessionFiles == null || sessionFiles.length == 0) {
            return;
        }
        FileUtil.deleteFilesRecursivelyOlderThan(sessionFiles, TimeUnit.HOURS.toMillis(ConfigManager.getInstance().cacheExpireHours));
        for (int i = 0; i < sessionFiles.length; i++) {
            File sessionFile = sessionFiles[i];
            if (sessionFile == null || !sessionFile.isDirectory()) {
                continue;
            }
            File[] files = sessionFile.listFiles();
            if (files == null || files.length == 0) {
                FileUtil.deleteRecursively(sessionFile);
                continue;
            }
            boolean validFile = false;
            for (File file : files) {
                if (file.isDirectory()) {
                    validFile = true;
                }
            }
            if (!validFile) {
                logger.info(logTagPrefix + " handleUploadTimer isBackground, not need upload!");
                FileUtil.deleteRecursively(sessionFile);
                continue;
            }
            boolean hasDeviceFile = false;
            for (File file : files) {
                if ("deviceInfo".equals(file.getName())) {
                    logger.info("checkLocalFiles uploadLocalSession: %s ", sessionFile.getAbsolutePath());
                    SessionReplayExecutor.getInstance().postScanCache(sessionFile.getAbsolutePath());
                    hasDeviceFile = true;
                }
            }
            if (!hasDeviceFile) {
                FileUtil.deleteRecursively(sessionFile);
            }
        }

    }

    /**
     * Runs on the service thread from MSG_INIT and after a session change. In order, it sets
     * sessionDir, derives the intervals, recovers stale packages, configures the executor and
     * scans old files when uploads are allowed. It then applies the upload strategy, fills the
     * request header, starts the capture timer and schedules the first capture.
     */
    private void initService() {
        try {
            String sessionReplayDirPath = ContextProvider.getContext().getFilesDir().getPath() + File.separator + sessionDirName;
            File sessionReplayDir = FileUtil.createDirectory(sessionReplayDirPath);
            if (sessionReplayDir == null || !sessionReplayDir.isDirectory()) {
                logger.info("SessionReplay init filed: sessionReplayDir is null;");
                return;
            }

            sessionDir = sessionReplayDir.getAbsolutePath() + File.separator + sessionId;
            // The upload cycle in seconds is used only when it is above 5: 10 gives 10,000 ms and
            // a capture tick of 1,000 ms, while 5 or less falls back to 15,000 ms and 1,500 ms.
            uploadIntervalMs = TimeUnit.SECONDS.toMillis(configuration.mUploadCycle > 5 ? configuration.mUploadCycle : 15L);
            captureIntervalMs = uploadIntervalMs / 10;

            // requestBean still holds the previous session's id here, since fillRequestBean runs
            // later, so this test applies to the session being left.
            if (!TextUtils.isEmpty(requestBean.session) && requestBean.session.startsWith("br")) {
                if (!crashPending.get()) {
                    recoverStaleSessions();
                } else {
                    crashPending.set(false);
                }
                SessionReplayExecutor.getInstance().clearPending();
            }
            SessionReplayExecutor.getInstance().init(configuration.mUploadAddress, configuration.mAllowCellularUploading, uploadEnabled.get(), sessionId);

            FileUtil.createDirectory(sessionReplayDirPath);

            // 由于采集不能全部能确保上传，初始化的时候判断一下。
            if (uploadEnabled.get()) {
                checkLocalFiles();
            }
            FileUtil.createDirectory(sessionDir);
            // applyUploadStrategy runs after sessionDir has been created, so the onlaunch flag
            // file has a directory to land in.
            applyUploadStrategy();
            fillRequestBean();
            removeMessages(MSG_CAPTURE_TIMER);
            if (!ConfigManager.getInstance().isBackground()) {
                sendEmptyMessageDelayed(MSG_CAPTURE_TIMER, captureIntervalMs);

            }
            scheduleCapture();
            sensitiveRules = ConfigManager.getInstance().getSensitiveViewRules();
        } catch (Throwable e) {
            logger.error("init error!" + e);
        }
    }

    /**
     * Reads the configured strategy names. lag, crash and anr each register this service with the
     * matching engine, or unregister it when absent. onlaunch marks the session for upload and
     * starts the upload timer. Without onlaunch, uploads wait for a lag or crash trigger to call
     * startUpload.
     */
    private void applyUploadStrategy() {
        if (configuration == null) {
            return;
        }
        if(configuration.mUploadStrategy == null){
            return;
        }
        List<String> strategyList = Arrays.asList(configuration.mUploadStrategy);
        if (strategyList.contains("lag")) {
            addFilter(EventType.LAG, this);
        } else {
            removeFilter(EventType.LAG, this);
        }
        if (strategyList.contains("crash")) {
            CrashEngine.getInstance().registerService(this);
            NativeCrashEngine.getInstance().registerService(this);
        } else {
            CrashEngine.getInstance().unRegisterService(this);
            NativeCrashEngine.getInstance().unRegisterService(this);
        }
        if (strategyList.contains("anr")) {
            AnrEngine.getEngine().registerService(this);
        } else {
            AnrEngine.getEngine().unRegisterService(this);
        }
        if (strategyList.contains("onlaunch")) {
            createUploadFlag();
            uploadNeeded.set(true);
            removeMessages(MSG_UPLOAD_TIMER);
            sendEmptyMessageDelayed(MSG_UPLOAD_TIMER, uploadIntervalMs);
        } else {
            uploadNeeded.set(false);
            removeMessages(MSG_UPLOAD_TIMER);
        }
    }

    /**
     * startTime set here is the zero point for the first package's offsets.
     */
    private void fillRequestBean() {
        requestBean.session = sessionId;
        requestBean.startTime = System.currentTimeMillis() * 1000L;
        requestBean.version = Agent.getAgentVersion();
        requestBean.configMonitorTime = SdkManager.getInstance().getDataManager().configState.getMonitorConfig().getMonitorTime();
        requestBean.mDeviceInfo = DeviceInfoCollector.getInstance().getDeviceInfo();
        requestBean.mAppInfo = DeviceInfoCollector.getInstance().getAppInfo();
    }


    @Override
    public final boolean start() {
        if (configuration == null) {
            logger.warn("mSessionReplayConfiguration is null!");
            stop();
            return false;
        }

        Context context = ContextProvider.getContext();
        if (context != null) {
            final String packageName = context.getPackageName();
            final String curProcessName = ProcessUtil.getProcessName();
            // Only the process whose name equals the package name runs replay; an empty process
            // name is let through.
            if (!StringUtils.isEmpty(curProcessName) && !packageName.equals(curProcessName)) {
                logger.warn("RennoRia-SessionReplay-Only start main process!  curProcess =" + curProcessName);
                ConfigManager.logger.warn("RennoRia-SessionReplay-Only start main process! curProcess =" + curProcessName);
                stop();
                return false;
            }
        }
        if (!running) {
            setState(logTagPrefix, State.STARTING);
            running = true;
            startThread(threadName);
            StateEngine.getEngine().registerService(this);
            SessionReplayEngine.getInstance().registerService(this);
            MetricEventEngine.getInstance().registerService(this);
            SdkManager.getInstance().getDataManager().sessionListener = this;

            setState(logTagPrefix, State.STARTED);
        } else {
            setState(logTagPrefix, State.ALREADY_STARTED);
        }
        sendEmptyMessage(MSG_INIT);
        return true;
    }

    @Override
    public final boolean stop() {
        if (running) {
            setState(logTagPrefix, State.STOPPING);
            running = false;
            CrashEngine.getInstance().unRegisterService(this);
            NativeCrashEngine.getInstance().unRegisterService(this);
            AnrEngine.getEngine().unRegisterService(this);
            StateEngine.getEngine().unRegisterService(this);
            SessionReplayEngine.getInstance().unRegisterService(this);
            removeFilter(EventType.LAG, this);
            MetricEventEngine.getInstance().unRegisterService(this);
            SdkManager.getInstance().getDataManager().sessionListener = null;

            // The thread is removed from ThreadRegistry before quitThread runs.
            ThreadRegistry.getInstance().quitThread(threadName);

            removeMessages(MSG_UPLOAD_TIMER);
            cancelCapture();
            removeMessages(MSG_CAPTURE_TIMER);
            quitThread();
        } else {
            logger.warn("SessionReplayService no need stoped!");
        }
        setState(logTagPrefix, State.STOPPED);
        return true;
    }

    @Override
    public final void onCrash(JavaCrashData javaCrashData) {
        if (!running) {
            return;
        }

        sendEmptyMessage(MSG_CRASH);
    }

    /**
     * startUpload runs before the flag is set. The flag then makes the next initService for a "br"
     * session skip recovery once.
     */
    private void markCrashPending() {
        startUpload();
        crashPending.set(true);
    }

    @Override
    public final void onError(ErrorData errorData) {
        if (!running) {
            return;
        }

        logger.info("RennoRia-SessionReplay-onJavaCrashCallback");
        handleErrorOrNativeCrash();
    }

    /**
     * Stops the capture timer, marks the session directory for upload and closes the current
     * package. The package is posted only if uploads are already needed and enabled.
     */
    private void handleErrorOrNativeCrash() {
        removeMessages(MSG_CAPTURE_TIMER);
        createUploadFlag();
        uploadSession(System.currentTimeMillis() * 1000L);
    }

    @Override
    public final void onNativeCrash(NativeCrashCallBackData nativeCrashCallBackData) {
        if (!running) {
            return;
        }

        handleErrorOrNativeCrash();
    }

    @Override
    public final boolean accept(EventType eventType, EventBean eventBean) {
        if (eventType == EventType.LAG) {
            logger.info("RennoRia-SessionReplay-onLagCallback");
            sendEmptyMessage(MSG_LAG);
        }
        return false;
    }

    private void restartUpload() {
        startUpload();
    }

    /**
     * Puts the flag file in the session directory, turns uploads on and, in the foreground, fires
     * the upload timer at once. Earlier packages are queued as well: with packageIndex 4 the paths
     * sessionDir/1, /2 and /3 are added.
     */
    private void startUpload() {
        createUploadFlag();
        if (!uploadNeeded.get()) {
            uploadNeeded.set(true);
        }

        if (!ConfigManager.getInstance().isBackground()) {
            sendEmptyMessage(MSG_UPLOAD_TIMER);
        }
        // go back to upload all files
        if (packageIndex.get() > 1) {
            LinkedHashSet pathLists = new LinkedHashSet<String>();
            for (int i = 1; i < packageIndex.get(); i++) {
                pathLists.add(sessionDir + File.separator + i);
            }
            SessionReplayExecutor.getInstance().addPendingPaths(pathLists);
        }
    }

    /**
     * An empty deviceInfo file at the session root serves as the upload flag. checkLocalFiles
     * uploads only session directories that contain one, and recoverStaleSessions carries it over
     * to the next session.
     */
    private void createUploadFlag() {
        File sessionReplayFlag;
        try {
            sessionReplayFlag = new File(sessionDir + File.separator + "deviceInfo");
            if (!sessionReplayFlag.exists()) {
                sessionReplayFlag.createNewFile();
            }
        } catch (Throwable e) {
            logger.error("setNeedUploadFlag error!" + e);
        }
    }

    @Override
    public final void onReplayData(SessionReplayData sessionReplayData) {
        if (sessionReplayData == null) {
            return;
        }
        if (!running) {
            return;
        }

        if (sessionReplayData.getEventType() == SessionReplayData.EventType.VIEW.getValue()) {
            takeScreenshot(sessionReplayData);
        } else {
            sendMessage(sessionReplayData.getEventType(), sessionReplayData);
        }
    }

    @Override
    public final void onAppStateChanged(AppStateData appStateData) {
        if (!running) {
            return;
        }
        if (appStateData == null) {
            return;
        }
        if (appStateData == AppStateData.FOREGROUND) {
            sendEmptyMessage(MSG_APP_FOREGROUND);
        } else if (appStateData == AppStateData.BACKGROUND) {
            sendEmptyMessage(MSG_APP_BACKGROUND);
        }
    }

    /**
     * Takes the session manager's current id and restarts package numbering at 1, without touching
     * files or timers.
     */
    private void resetSession() {
        sessionId = SdkManager.getInstance().getSessionManager().getSessionId();
        packageIndex.set(1);
    }


    /**
     * Holds the single instance, created by class initialisation on the first getInstance call.
     */
    static final class SingletonHolder {
        private static final SessionReplayService INSTANCE = new SessionReplayService(null);

        private SingletonHolder() {
        }
    }

    /**
     * Capture tick posted on the main handler. In the foreground it captures the pending event; in
     * the background it only re-queues itself after the collect interval.
     */
    final class SessionRunnable implements Runnable {
        private SessionReplayService owner = SessionReplayService.this;

        @Override
        public final void run() {
            try {
                if (!ConfigManager.getInstance().isBackground()) {
                    owner.takeScreenshot(owner.pendingEvent);
                } else {
                    owner.scheduleCapture();
                }
            } catch (Throwable e) {
                owner.logger.error("SessionRunnable error!" + e);
            }
        }
    }

    public static SessionReplayService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final void onSessionChanged() {
        uploadEnabled.set(false);
        uploadNeeded.set(false);
        uploadSession(backgroundTime);
        sessionId = SdkManager.getInstance().getSessionManager().getSessionId();
        packageIndex.set(1);
        logger.info("RennoRia-SessionReplay-appForegrounded: start new Session!");
        initService();
    }
}
