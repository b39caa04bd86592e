/*
 * Wraps another Dns resolver and reports its results into the current FrameData. It records every
 * resolved address and, for host names the frame already lists, the duration of the first lookup.
 */
package com.rennoria.sdk.agent.engine.network.okhttp3.external;

import com.rennoria.sdk.log.AgentLog;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.metrics.FrameData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class Okhttp3Dns implements Dns {
    private Dns delegate;
    private FrameData requestInfo;

    public Okhttp3Dns(Dns delegate, FrameData requestInfo) {
        this.delegate = delegate;
        this.requestInfo = requestInfo;
    }

    /**
     * Lets one resolver instance be pointed at a different frame; later lookups report into that
     * frame.
     */
    public final void setRequestInfo(FrameData requestInfo) {
        this.requestInfo = requestInfo;
    }


    @Override
    public List<InetAddress> lookup(String domain) throws UnknownHostException {
        long start = ConfigManager.currentTime();

        // If the delegate throws UnknownHostException, it propagates before anything is recorded.
        List<InetAddress> list = delegate.lookup(domain);

        // 记录解析得到的ip地址
        if (requestInfo != null) {
            for (InetAddress inetIP : list) {
                requestInfo.addAddress(inetIP.getHostAddress());
            }
        }
        try {
            // Elapsed time in ConfigManager.currentTime units, truncated to int.
            int duration = (int) (ConfigManager.currentTime() - start);
            if (requestInfo != null && requestInfo.getHostNames().contains(domain)) {
                // Only the first positive time is kept; a 30 then a 5 leaves 30.
                if (requestInfo.getDnsTime() <= 0) {
                    requestInfo.setDnsTime(duration);
                }
            }
        } catch (Throwable ignored) {
            AgentLog.debug("replaceDefaultDns failed:");
        }
        return list;
    }
}
