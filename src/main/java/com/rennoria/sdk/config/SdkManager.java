package com.rennoria.sdk.config;

import com.google.gson.Gson;
import com.rennoria.sdk.action.ActionService;
import com.rennoria.sdk.agent.Agent;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.UploadNetDataResult;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.agent.business.entity.transfer.UploadDataResponseBean;
import com.rennoria.sdk.core.AgentCore;
import com.rennoria.sdk.datacenter.DataCenterService;
import com.rennoria.sdk.lag.LagService;
import com.rennoria.sdk.launch.SessionManager;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.network.NetworkManager;
import com.rennoria.sdk.session.listener.SessionChangeListener;
import com.rennoria.sdk.sysevent.EventReporter;
import com.rennoria.sdk.user.UserService;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.util3.FileUtil;
import com.rennoria.sdk.util3.GzipUtil;
import com.rennoria.sdk.view.ViewTracker;
import com.rennoria.sdk.webevent.WebViewService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the SDK's data manager (the applied config and the uploads) and its session manager.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    /**
     * Both are created with the manager and are never replaced.
     */
    private final DataManager dataManager = new DataManager();
    private final SessionManager sessionManager = new SessionManager();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Packs what the services collected into uploads for the config's upload address. An upload
     * that fails is kept on disk (gzipped, named by its request id) and sent again, with the same
     * request id, before the next new one.
     */
    public static final class DataManager {
        /**
         * The config in effect.
         */
        public volatile ConfigResponseBean configState = new ConfigResponseBean();
        /**
         * Told when the session changes (session replay).
         */
        public volatile SessionChangeListener sessionListener;

        public void upload() {
            // The kept uploads live under rennoria/upload in the app's internal files directory.
            File dir = FileUtil.createDirectory(new File(ContextProvider.getContext().getFilesDir(), "rennoria/upload").getPath());
            // Kept uploads are sent first. When one fails, the new body is not sent and is kept as
            // well, which preserves order.
            boolean online = sendKept(dir);
            // Each new upload gets a fresh id, while kept ones resend under their file name, which
            // is the id they first had.
            String requestId = UUID.randomUUID().toString();
            byte[] body = pack(requestId);
            // With nothing collected, no new upload is made and nothing is written.
            if (body == null) {
                return;
            }
            // The collected events were already taken in pack, so if this write fails, the body is
            // logged and lost.
            if (!online || send(body, requestId).isNeedSave()) {
                try {
                    FileUtil.writeBytesToFile(new File(dir, requestId).getPath(), GzipUtil.compress(body));
                } catch (Exception e) {
                    Logger.getInstance().error("upload could not be kept", e);
                }
            }
        }

        /**
         * Sends the kept uploads, oldest first, until one fails; false when one failed.
         */
        private boolean sendKept(File dir) {
            File[] kept = dir.listFiles();
            // listFiles gives null when the directory is missing or cannot be read; that counts as
            // nothing to resend.
            if (kept == null) {
                return true;
            }
            // Sorted oldest first by modification time, so uploads arrive in the order they were
            // made.
            Arrays.sort(kept, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : kept) {
                try {
                    if (send(GzipUtil.decompress(FileUtil.readBytesFromFile(file.getPath())), file.getName()).isNeedSave()) {
                        // Stops at the first failure, leaving that file and every later one for
                        // the next upload.
                        return false;
                    }
                } catch (Exception e) {
                    Logger.getInstance().error("kept upload %s is unreadable", file.getName(), e);
                }
                // Reached on success and on an unreadable file, so a corrupt file is removed
                // rather than blocking the queue every time.
                file.delete();
            }
            return true;
        }

        private UploadNetDataResult send(byte[] body, String requestId) {
            String address = configState.mUploadAddress;
            // With no upload address yet, the result asks to save, so the data waits on disk.
            if (address == null) {
                return new UploadNetDataResult(null, true);
            }
            byte[] response = AgentCore.getInstance().getServices().getNetwork().getHttpClient()
                    .post(body, address + ConfigManager.getInstance().getUrlParams(), requestId);
            UploadDataResponseBean result = null;
            try {
                // A null or unparsable answer counts as a failed upload.
                result = response == null ? null
                        : new Gson().fromJson(new String(response, StandardCharsets.UTF_8), UploadDataResponseBean.class);
            } catch (RuntimeException e) {
                Logger.getInstance().error("upload answer is not readable", e);
            }
            boolean sent = result != null && result.isUploadSuccessful();
            if (sent) {
                // The pending user key is cleared only on a confirmed upload.
                UserService.getInstance().clearPendingUserKey();
            }
            return new UploadNetDataResult(result, !sent);
        }

        /**
         * The upload body: the session, the events collected since the last upload, and the user
         * infos, event attributes and views their keys refer to. Null when nothing was collected.
         */
        private byte[] pack(String requestId) {
            UserService users = UserService.getInstance();
            List<EventBean> events = new ArrayList<>();
            List<EventBean> userChanges = users.getUserInfoChangeEvents();
            // Null results from the user, action and lag sources are skipped; the other sources
            // are added as returned.
            if (userChanges != null) {
                events.addAll(userChanges);
            }
            events.addAll(NetworkManager.getNetworkEvents());
            events.addAll(NetworkManager.getSpanEvents());
            List<EventBean> actions = ActionService.getInstance().drainEvents(true);
            if (actions != null) {
                events.addAll(actions);
            }
            events.addAll(ViewTracker.getInstance().drainEvents());
            events.addAll(SdkManager.getInstance().getSessionManager().drainEvents());
            events.addAll(WebViewService.takeEvents());
            List<EventBean> lags = LagService.getInstance().fetchEvents(true);
            if (lags != null) {
                events.addAll(lags);
            }
            events.addAll(EventReporter.Holder.INSTANCE.drainEvents());
            // The trees the data center linked the others into, and the crashes it keeps.
            events.addAll(DataCenterService.getInstance().drainEvents());
            // Returns before release, so no keys are given back when nothing was collected.
            if (events.isEmpty()) {
                return null;
            }
            // Keys must be released before the user info, attribute and view lists are read below,
            // so those lists include what these events refer to.
            release(events);
            // The LinkedHashMap keeps the keys in this order in the JSON.
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("s", SdkManager.getInstance().getSessionManager().getSessionId());
            body.put("v", Agent.getAgentVersion());
            // The upload time on the server's clock: local now plus the last config's offset.
            body.put("mt", ConfigManager.toServerTime(ConfigManager.currentTime(), ConfigManager.serverTimeOffset));
            body.put("cmt", configState.getMonitorConfig().getMonitorTime());
            body.put("pu", users.getPendingUserInfoKey(requestId));
            body.put("evs", events);
            body.put("uis", users.getUserInfoBeans());
            body.put("eas", users.getEventAttributes());
            body.put("vis", users.getViewInfos());
            return new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        }

        /**
         * Gives back the keys the events took, so their user infos, attributes and views are
         * queued for this upload.
         */
        private static void release(List<EventBean> events) {
            UserService users = UserService.getInstance();
            for (EventBean event : events) {
                users.releaseUserInfo(event.mUserInfoKey, true);
                users.releaseAttributesKey(event.mAttributesKey, true);
                users.releaseViewInfo(event.mStateIndex, true);
                if (event.mRelatedEvents != null) {
                    // Recurses into related events at any depth, so nested events' keys are
                    // released too.
                    release(event.mRelatedEvents);
                }
            }
        }
    }
}
