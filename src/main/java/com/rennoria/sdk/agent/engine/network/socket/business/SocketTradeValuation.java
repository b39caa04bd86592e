/*
 * Builds network timing records for a connection-based client from static callbacks. onSetConnect
 * stores one connection frame per connection pointer in frameDataMap, and onSetCallback maps a
 * callback object to that pointer. onStart stamps the start time, and onCtrlNotify(type 0) finds
 * the frame through the callback, sets its duration and dispatches it. onRequest and
 * onRequestResponse instead dispatch a new one-off frame that copies the connection's address, and
 * onStop drops the connection frame. The two maps are read and written only under the class lock,
 * but the frames themselves are changed outside it.
 */
package com.rennoria.sdk.agent.engine.network.socket.business;

import android.os.SystemClock;
import android.text.TextUtils;

import com.rennoria.sdk.action2.ServiceRegistry;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.netmonitor.DataDispatcher;
import com.rennoria.sdk.info.AgentInfo;
import com.rennoria.sdk.log.AgentLog;
import com.rennoria.sdk.metrics.FrameData;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javaclient.ConnectItem;

public class SocketTradeValuation {
    /**
     * "tcp" labels connection frames; onCtrlNotify skips frames with an empty protocol, and
     * onStart is where this class sets it on a connection frame.
     */
    private static String tcpProtocol = "tcp";
    /**
     * Label for the one-off per-request frames built in onRequest and onRequestResponse.
     */
    private static String tcpSendProtocol = "tcp_send";

    /**
     * Maps a connection pointer to its connection frame. It is created lazily by onSetConnect, so
     * every lookup returns early until the first connect.
     */
    private static Map<Long, FrameData> frameDataMap;
    /**
     * Maps a callback object to a connection pointer, so onCtrlNotify can reach a frame from only
     * the callback it receives.
     */
    private static Map<Object, Long> frameDataCallMap;

    public static void onStart(Object recv, long cPtr, int cCnt, long cLev, long timeouts) {
        AgentLog.debug("dw onStart: " + recv + " - " + cPtr + " - " + cCnt + " - " + cLev + " - " + timeouts);
        try {
            FrameData frame;

            synchronized (SocketTradeValuation.class) {
                if (frameDataMap != null) {
                    frame = frameDataMap.get(cPtr);
                } else {
                    AgentLog.debug("dw onStart frameDataMap is null");
                    return;
                }
            }

            if (frame == null) {
                AgentLog.debug("dw onStart frameData is null or size == 0");
                return;
            }
            // A name-based UUID of the frame's hash code; onCtrlNotify recomputes it to end this
            // span, and the two match only if frame.hashCode() returns the same value at both
            // points.
            String span = UUID.nameUUIDFromBytes(String.valueOf(frame.hashCode()).getBytes()).toString();
            ServiceRegistry.getInstance().begin(span, 17, "span");
            frame.setProtocol(tcpProtocol);
            frame.agentInfo = AgentInfo.current();
            // Start time is in elapsedRealtime milliseconds, the same clock onCtrlNotify subtracts
            // from.
            frame.setStartTime(SystemClock.elapsedRealtime());

            frame.setConnectCount(cCnt);

        } catch (Throwable e) {
            AgentLog.debug("dw onStart exception", e);
        }
    }

    public static void onRequest(Object recv, long cPtr, int htp, int mp, long timeouts) {
        AgentLog.debug("dw onRequest: " + recv + " - " + cPtr + " - " + htp + " - " + mp + " - " + timeouts);
        try {
            FrameData connectionFrame;
            synchronized (SocketTradeValuation.class) {
                if (frameDataMap != null) {
                    connectionFrame = frameDataMap.get(cPtr);
                } else {
                    AgentLog.debug("dw onRequest frameDataMap is null");
                    return;
                }
            }

            if (connectionFrame == null) {
                AgentLog.debug("dw onRequest connectionFrame is null");
                return;
            }

            FrameData frameData = new FrameData();
            frameData.setAddress(connectionFrame.getAddress());
            frameData.setId(connectionFrame.getId());
            frameData.setPort(connectionFrame.getPort());
            frameData.setHost(connectionFrame.getHost());
            frameData.setRequestSize(htp);
            frameData.setRequestType(mp);
            // The int cast keeps the low 32 bits, so for example 4294967296 becomes 0.
            frameData.setTimeout((int) timeouts);
            frameData.setProtocol(tcpSendProtocol);
            // The hash is taken after the fields are set, and the span is begun and ended at once,
            // so it records no duration.
            String spanId = UUID.nameUUIDFromBytes(String.valueOf(frameData.hashCode()).getBytes()).toString();
            ServiceRegistry.getInstance().begin(spanId, 17, "span");
            ServiceRegistry.getInstance().end(spanId, 17, "span");
            // This overwrites the id copied from the connection frame above.
            frameData.setId(spanId);

            frameData.complete();

            DataDispatcher.getInstance().dispatch(frameData);

        } catch (Throwable e) {
            AgentLog.debug("dw onRequest exception", e);
        }
    }

    /**
     * Same steps as onRequest, except that logging happens inside the try block.
     */
    public static void onRequestResponse(Object recv, long cPtr, int htp, int mp, long timeouts) {
        try {
            AgentLog.debug("dw onRequestResponse: " + recv + " - " + cPtr + " - " + htp + " - " + mp + " - " + timeouts);
            FrameData connectionFrame;
            synchronized (SocketTradeValuation.class) {
                if (frameDataMap != null) {
                    connectionFrame = frameDataMap.get(cPtr);
                } else {
                    AgentLog.debug("dw onRequestResponse frameDataMap is null");
                    return;
                }
            }

            if (connectionFrame == null) {
                AgentLog.debug("dw onRequestResponse connectionFrame is null");
                return;
            }

            FrameData frameData = new FrameData();
            frameData.setAddress(connectionFrame.getAddress());
            frameData.setId(connectionFrame.getId());
            frameData.setPort(connectionFrame.getPort());
            frameData.setHost(connectionFrame.getHost());
            frameData.setRequestSize(htp);
            frameData.setRequestType(mp);
            frameData.setProtocol(tcpSendProtocol);
            frameData.setTimeout((int) timeouts);
            String spanId = UUID.nameUUIDFromBytes(String.valueOf(frameData.hashCode()).getBytes()).toString();
            ServiceRegistry.getInstance().begin(spanId, 17, "span");
            ServiceRegistry.getInstance().end(spanId, 17, "span");
            frameData.setId(spanId);

            frameData.complete();

            DataDispatcher.getInstance().dispatch(frameData);

        } catch (Throwable e) {
            AgentLog.debug("onRequestResponse exception", e);
        }
    }

    public static void onCtrlNotify(Object recv, int type, int mp) {
        // Any type other than 0 is ignored.
        if (type == 0) {
            try {
                AgentLog.debug("dw  onCtrlNotify: " + recv + " - " + type + " - " + mp);

                FrameData frame;
                synchronized (SocketTradeValuation.class) {
                    Long callPtr = null;
                    // An empty map is treated the same as a missing one.
                    if (frameDataCallMap == null || frameDataCallMap.size() == 0) {
                        AgentLog.debug("dw onCtrlNotify frameDataCallMap is null");
                        return;
                    } else {
                        callPtr = frameDataCallMap.get(recv);
                        if (callPtr == null) {
                            AgentLog.debug("dw onCtrlNotify client is null");
                            return;
                        }
                    }
                    if (frameDataMap != null) {
                        frame = frameDataMap.get(callPtr);
                    } else {
                        AgentLog.debug("dw onCtrlNotify frameDataMap is null");
                        return;
                    }
                }

                if (frame == null || TextUtils.isEmpty(frame.getProtocol())) {
                    AgentLog.debug("dw onCtrlNotify frame is null or size == 0");
                    return;
                }
                String span = UUID.nameUUIDFromBytes(String.valueOf(frame.hashCode()).getBytes()).toString();
                ServiceRegistry.getInstance().end(span, 17, "span");
                frame.setId(span);
                // For example, a start of 10000 and a current time of 10250 give a duration of 250
                // ms.
                frame.setDuration((int) (SystemClock.elapsedRealtime() - frame.getStartTime()));
                // The frame stays in frameDataMap after dispatch until onStop removes it.
                frame.complete();

                DataDispatcher.getInstance().dispatch(frame);

            } catch (Throwable e) {
                AgentLog.debug("dw onCtrlNotify exception", e);
            }
        }
    }

    public static void onSetConnect(Object cons, long client, Object[] clis, int cFlag) {
        AgentLog.debug("dw onSetConnect: " + cons + " - " + client + " - " + Arrays.toString(clis) + " - " + cFlag);
        try {
            if(clis == null || clis.length == 0){
                return;
            }
            // Only the first element must be a ConnectItem; it supplies the frame's host, address
            // and port.
            if (clis[0] instanceof ConnectItem) {
                FrameData frameData = new FrameData();

                String[] values = parseConnectItem((ConnectItem) clis[0]);

                // The lookup result is thrown away; the time ConfigManager.currentTime() measures
                // around it becomes the DNS time, and a failed lookup still records the time
                // spent.
                long curTime = ConfigManager.currentTime();
                // The lookup result is discarded; only the time it takes is recorded
                try {
                    InetAddress address = InetAddress.getByName(values[0]);
                    address.getHostAddress();
                } catch (Throwable e) {
                    AgentLog.debug("dw onSetConnect  getByName exception ", e);
                }

                frameData.setHost(values[0]);
                frameData.setDnsTime((int) (ConfigManager.currentTime() - curTime));
                // parseConnectItem returns one element when the port is 0. For example, port 8080
                // gives address "host:8080" and port 8080, while port 0 leaves the address as the
                // bare host.
                if(values.length > 1 && !values[1].equals("0")){
                    frameData.setAddress(values[0] + ":" + values[1]);
                    frameData.setPort(Integer.parseInt(values[1]));
                }else{
                    frameData.setAddress(values[0]);
                }

                // The id is stable for a given client pointer, so the same pointer always yields
                // the same UUID.
                String stringId = UUID.nameUUIDFromBytes(String.valueOf(client).getBytes()).toString();
                frameData.setId(stringId);

                synchronized (SocketTradeValuation.class) {
                    if (frameDataMap == null) {
                        frameDataMap = new HashMap<>();
                    }
                    // Connecting again with the same pointer replaces the earlier frame.
                    frameDataMap.put(client, frameData);
                }

                // Extra items are added after the frame is already in the map. The first address
                // goes under "ConnectItem" and item i under "ConnectItemi". A non-ConnectItem
                // element throws in the cast, leaving the map partly filled.
                if(clis.length > 1){
                    frameData.connectItems = new HashMap<>();
                    frameData.connectItems.put("ConnectItem", frameData.address);
                    for(int i=1; i<clis.length; i++){
                        String[] value = parseConnectItem((ConnectItem) clis[i]);
                        if(value.length > 1 && !value[1].equals("0")){
                            frameData.connectItems.put("ConnectItem" + i, value[0] + ":" + value[1]);
                        }else{
                            frameData.connectItems.put("ConnectItem" + i, value[0]);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            AgentLog.debug("dw onSetConnect exception", e);
        }
    }

    public static void onSetCallback(Object recv, long cPtr, Object callback) {
        try {
            AgentLog.debug("dw onSetCallback: " + recv + " - " + cPtr + " - " + callback);

            synchronized (SocketTradeValuation.class) {
                if (frameDataCallMap == null) {
                    // Weak keys: a callback the app has let go of leaves the map.
                    frameDataCallMap = new WeakHashMap<>();
                }
                // A callback registered again overwrites its pointer.
                frameDataCallMap.put(callback, cPtr);
            }
        } catch (Throwable e) {
            AgentLog.debug("dw onSetCallback  exception ", e);
        }
    }

    public static void onStop(long cPtr) {
        try {
            synchronized (SocketTradeValuation.class) {
                if (frameDataMap != null) {
                    // Exceptions here are ignored, and removing an unknown pointer does nothing.
                    frameDataMap.remove(cPtr);
                } else {
                    AgentLog.debug("dw Stop frameDataMap is null");
                    return;
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Reads the private address and port fields by reflection. On failure it keeps what was read
     * so far, and the address defaults to an empty string. A port of 0 yields one element and any
     * other port two, for example {address, "443"}.
     */
    private static String[] parseConnectItem(ConnectItem item){
        String address = "";
        int port = 0;
        try {
            Class<ConnectItem> clazz = ConnectItem.class;

            Field fieldAddress = clazz.getDeclaredField("address");
            fieldAddress.setAccessible(true);
            address = (String) fieldAddress.get(item);

            Field fieldPort = clazz.getDeclaredField("port");
            fieldPort.setAccessible(true);
            port = fieldPort.getInt(item);

        } catch (Throwable throwable) {
            AgentLog.debug("dw getValue getDeclaredField  exception ", throwable);
        }
        if(port == 0){
            return new String[]{address};
        }
        return new String[]{address, String.valueOf(port)};
    }
}
