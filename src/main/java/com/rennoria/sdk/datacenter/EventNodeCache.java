package com.rennoria.sdk.datacenter;

import android.os.Handler;

import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.launch.SessionInfo;
import com.rennoria.sdk.lifecycle.NativeActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The data center's trees. A start record opens a node, under the latest node still open (or as a
 * root), with the record's action id as its uuid; its end record closes it. Events whose uuid is a
 * node's are linked there by DataCenterService. A tree is handed out (getEventList) once its root
 * has closed and SETTLE_MS have passed for the events of its records to arrive: the events of its
 * topmost nodes that have one, with the events linked below them. Saved events are handed out as
 * they are.
 */
final class EventNodeCache {
    private static final long SETTLE_MS = 3000;
    private static final int MSG_NODE = 2;

    private final Map<String, EventNode> nodes = new HashMap<>();
    private final Map<String, EventNode> open = new LinkedHashMap<>();
    private final List<EventNode> settled = new ArrayList<>();
    private final List<EventBean> saved = new ArrayList<>();
    private Handler handler;
    private boolean methods = true;
    private boolean activities = true;
    private boolean sessions = true;

    private EventNodeCache() {
    }

    /**
     * Settled trees are handed to the handler's thread (message 2) from now on; the nodes a
     * previous run left open are closed.
     */
    synchronized void init(Handler handler) {
        this.handler = handler;
        closeAll();
    }

    /**
     * Which records open trees: method records (clicks, traced spans), activity lifecycle
     * records, launch records.
     */
    synchronized void configure(boolean methods, boolean activities, boolean sessions) {
        this.methods = methods;
        this.activities = activities;
        this.sessions = sessions;
    }

    synchronized void addRecord(NativeActionEvent record) {
        if (record.getKey() == null || record instanceof MethodData && !methods
                || record instanceof ActivityEvent && !activities || record instanceof SessionInfo && !sessions) {
            return;
        }
        if (record.getPhase() == 0) {
            String uuid = record.getActionId() != null ? record.getActionId() : UUID.randomUUID().toString();
            EventNode node = new EventNode(uuid, record.getMethodName(), record.getType());
            EventNode parent = null;
            for (EventNode candidate : open.values()) {
                parent = candidate;
            }
            if (parent != null && !parent.addChild(node)) {
                return;
            }
            nodes.put(uuid, node);
            open.put(record.getKey(), node);
        } else {
            EventNode node = open.remove(record.getKey());
            if (node != null) {
                close(node);
            }
        }
    }

    /**
     * Takes a settled tree for the next getEventList.
     */
    synchronized void addNode(EventNode root) {
        if (nodes.get(root.getUuid()) == root) {
            settled.add(root);
        }
    }

    /**
     * The root of the tree the uuid's node is in; null when it has none (or was handed out).
     */
    synchronized EventNode getTree(String uuid) {
        EventNode node = nodes.get(uuid);
        while (node != null && node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }

    synchronized EventNode getNode(String uuid) {
        return nodes.get(uuid);
    }

    synchronized void putEvent(String uuid, EventBean event) {
        EventNode node = nodes.get(uuid);
        if (node != null) {
            node.setEventBean(event);
        }
    }

    synchronized void saveEvent(EventBean event) {
        saved.add(event);
    }

    synchronized List<EventBean> getEventList() {
        List<EventBean> events = new ArrayList<>(saved);
        saved.clear();
        for (EventNode root : settled) {
            collect(root, events);
            forget(root);
        }
        settled.clear();
        return events;
    }

    /**
     * In the background the open nodes close, so their trees settle.
     */
    synchronized void updateAppState(AppStateData state) {
        if (state == AppStateData.BACKGROUND) {
            closeAll();
        }
    }

    private void closeAll() {
        for (String key : new ArrayList<>(open.keySet())) {
            close(open.remove(key));
        }
    }

    /**
     * Once a tree's root and all its nodes are closed, it settles.
     */
    private void close(EventNode node) {
        node.markFinished(true);
        EventNode root = getTree(node.getUuid());
        if (root == null || !root.isFinished() || isOpenBelow(root)) {
            return;
        }
        if (handler == null || !handler.sendMessageDelayed(handler.obtainMessage(MSG_NODE, root), SETTLE_MS)) {
            settled.add(root);
        }
    }

    private boolean isOpenBelow(EventNode root) {
        for (EventNode node : open.values()) {
            if (getTree(node.getUuid()) == root) {
                return true;
            }
        }
        return false;
    }

    private static void collect(EventNode node, List<EventBean> events) {
        if (node.getEventBean() != null) {
            events.add(node.getEventBean());
            return;
        }
        if (node.getEvents() != null) {
            events.addAll(node.getEvents());
        }
        if (node.getChildren() != null) {
            for (EventNode child : node.getChildren()) {
                if (child.getEventBean() == null) {
                    collect(child, events);
                }
            }
        }
    }

    private void forget(EventNode node) {
        nodes.remove(node.getUuid());
        if (node.getChildren() != null) {
            for (EventNode child : node.getChildren()) {
                forget(child);
            }
        }
    }

    static final class Holder {
        static final EventNodeCache instance = new EventNodeCache();

        private Holder() {
        }
    }
}
