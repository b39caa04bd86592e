package com.rennoria.sdk.core;

import android.content.Context;

import com.google.gson.Gson;
import com.rennoria.sdk.action.ActionService;
import com.rennoria.sdk.action2.ActivityTitleHelper;
import com.rennoria.sdk.agent.Agent;
import com.rennoria.sdk.agent.engine.crash.CrashEngine;
import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.instruction.FileInstructionResultBean;
import com.rennoria.sdk.agent.business.entity.instruction.InstructionResultBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.common.onlineTools.FileUploader;
import com.rennoria.sdk.common.onlineTools.HttpRequester;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.config.SdkManager;
import com.rennoria.sdk.datacenter.DataCenterService;
import com.rennoria.sdk.lag.LagService;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.module.BaseModule;
import com.rennoria.sdk.network.NetworkManager;
import com.rennoria.sdk.sessionreplay.SessionReplayService;
import com.rennoria.sdk.sysevent.EventReporter;
import com.rennoria.sdk.user.UserService;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.view.ViewTracker;
import com.rennoria.sdk.view.ViewType;
import com.rennoria.sdk.webevent.EventSink;
import com.rennoria.sdk.webevent.WebViewService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's core: on its own thread it downloads the config, applies it, starts the services it
 * enables, runs its instructions and uploads what they collect at the config's interval.
 */
public final class AgentCore {
    private static final long CONFIG_RETRY_SECONDS = 30;
    private static final AgentCore INSTANCE = new AgentCore();

    private final Services services = new Services();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "OR-Core-Thread");
        thread.setDaemon(true);
        return thread;
    });
    private String configAddress;

    private AgentCore() {
    }

    public static AgentCore getInstance() {
        return INSTANCE;
    }

    public Services getServices() {
        return services;
    }

    public synchronized void start(Context context, String appId, String configAddress) {
        if (ConfigManager.getInstance().isStarted()) {
            Logger.getInstance().warn("RennoRia already started");
            return;
        }
        ContextProvider.setContext(context);
        ActivityTitleHelper.setAgentInfo(appId, ConfigManager.isHarmonyOs() ? ViewType.ABILITY : ViewType.ACTIVITY);
        this.configAddress = configAddress;
        ConfigManager.getInstance().setStarted(true);
        // The launch is followed from the start, so the config can still enable its report.
        SdkManager.getInstance().getSessionManager().start();
        worker.execute(this::configure);
    }

    /**
     * Downloads and applies the config, then uploads at its interval; retries the download every
     * 30 s until one succeeds.
     */
    private void configure() {
        ConfigResponseBean config = downloadConfig();
        if (config == null) {
            worker.schedule(this::configure, CONFIG_RETRY_SECONDS, TimeUnit.SECONDS);
            return;
        }
        SdkManager.DataManager data = SdkManager.getInstance().getDataManager();
        data.configState = config;
        ConfigManager.getInstance().apply(config);
        // A run outside the sample rate collects nothing.
        if (ConfigManager.getInstance().isSampled()) {
            services.start(ConfigManager.getInstance().moduleNames);
        }
        long interval = Math.max(1, config.getMonitorConfig().mUploadInterval);
        worker.scheduleWithFixedDelay(() -> {
            try {
                data.upload();
            } catch (RuntimeException e) {
                Logger.getInstance().error("upload failed", e);
            }
        }, interval, interval, TimeUnit.SECONDS);
        if (config.mInstructions != null) {
            for (ConfigResponseBean.Instruction instruction : config.mInstructions) {
                EventSink.getInstance().record(run(instruction), BaseEventInfo.EVENT_TYPE_INSTRUCTION);
            }
        }
    }

    /**
     * Runs an instruction of the config: an HTTP probe, or a file upload whose result holds the
     * file's path once the server took it.
     */
    private static InstructionResultBean run(ConfigResponseBean.Instruction instruction) {
        if (!"file".equals(instruction.mType)) {
            return new HttpRequester().sendRequest(instruction.mUrl, instruction.mMethod, instruction.mBody,
                    instruction.mHeaders, instruction.mTimeout, instruction.mDownloadSize);
        }
        FileInstructionResultBean result = new FileInstructionResultBean();
        if (new FileUploader().uploadFile(new File(instruction.mFilePath), instruction.mUrl) != null) {
            result.setFilePath(instruction.mFilePath);
        }
        return result;
    }

    /**
     * Posts the SDK's version to the config address (with the app and device ids in the query);
     * null when the request fails or the answer is not a config.
     */
    private ConfigResponseBean downloadConfig() {
        String body = new Gson().toJson(Collections.singletonMap("v", Agent.getAgentVersion()));
        byte[] response = services.getNetwork().getHttpClient().post(body.getBytes(StandardCharsets.UTF_8),
                configAddress + ConfigManager.getInstance().getUrlParams(), null);
        if (response == null) {
            return null;
        }
        try {
            return new Gson().fromJson(new String(response, StandardCharsets.UTF_8), ConfigResponseBean.class);
        } catch (RuntimeException e) {
            Logger.getInstance().error("config is not readable", e);
            return null;
        }
    }

    /**
     * The SDK's services by the module name the config enables them with, and its network.
     */
    public static final class Services {
        private final Network network = new Network();
        private final Map<String, BaseModule> modules = new LinkedHashMap<>();

        Services() {
            modules.put("user", UserService.getInstance());
            modules.put("network", NetworkManager.getInstance());
            modules.put("action", ActionService.getInstance());
            modules.put("datacenter", DataCenterService.getInstance());
            modules.put("view", ViewTracker.getInstance());
            modules.put("webview", WebViewService.getInstance());
            modules.put("sessionreplay", SessionReplayService.getInstance());
            modules.put("lag", LagService.getInstance());
            modules.put("sysevent", EventReporter.Holder.INSTANCE);
        }

        public Network getNetwork() {
            return network;
        }

        void start(List<String> moduleNames) {
            for (Map.Entry<String, BaseModule> module : modules.entrySet()) {
                if (moduleNames.contains(module.getKey())) {
                    module.getValue().start();
                }
            }
            // The crash handler is an engine, not a module.
            if (moduleNames.contains("crash")) {
                CrashEngine.getInstance().install();
            }
        }
    }

    public static final class Network {
        private final HttpClient httpClient = new HttpClient();

        public HttpClient getHttpClient() {
            return httpClient;
        }
    }
}
