/*
 * Builds nodes of an event tree: each node keeps a uuid, method name, type, its event bean and
 * related-event list, plus links to its parent, children and tree root. addChild links a child in
 * both directions and counts it on the root, refusing new nodes once the root's count reaches the
 * cap, and getTreeSize reads that count from any node in the tree. A private helper also orders
 * SRV records by priority and, within each priority, by weighted random choice.
 */
package com.rennoria.sdk.datacenter;

import com.rennoria.sdk.agent.business.entity.ActionEventInfoBean;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.dns.SrvRecord;
import com.rennoria.sdk.domain.DomainName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class EventNode {
    /**
     * tree identifier
     */
    private String uuid;
    private int type = 0;
    /**
     * Event bean of this node
     */
    private EventBean currentEvent;
    /**
     * Related events of this node
     */
    private List<EventBean> events;
    /**
     * eventNode methodName
     */
    private String methodName;
    /**
     * Action information
     */
    private ActionEventInfoBean actionInfo;
    private boolean finished = false;
    /**
     * The parent node of the current eventNode
     */
    private EventNode parent;
    private List<EventNode> children;
    /**
     * Cap on nodes added below one root; the root itself is not counted.
     */
    private static final int MAX_CHILDREN = 200;
    /**
     * Number of nodes added to the tree, counted on the root node
     */
    private transient AtomicInteger childCount;
    /**
     * Root of the tree, or null when this node is the root; addChild sets it so that every count
     * lands on one node.
     */
    private EventNode root;
    public EventNode(String uuid, String methodName, int type) {
        childCount = new AtomicInteger(0);
        this.uuid = uuid;
        this.methodName = methodName;
        this.type = type;
    }

    public EventNode() {
        childCount = new AtomicInteger(0);
    }

    /**
     * Checks the whole tree's count, not just this node's children: once a root has 200 added
     * descendants, a child offered at any depth is refused with false and stays unlinked. A child
     * added to a root points at that root, while deeper children take their parent's root.
     */
    public final boolean addChild(EventNode child) {
        //Discard the current node if the number of nodes exceeds the upper limit
        if (getTreeSize() >= MAX_CHILDREN) {
            return false;
        }
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        child.parent = this;
        if (root == null) {
            child.root = this;
            incrementCount();
        } else {
            child.root = root;
            root.incrementCount();
        }
        return true;
    }

    public final int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * Follows root links until it reaches a node without one and returns that node's count; since
     * addChild points nodes straight at the root, this is usually one step.
     */
    public final int getTreeSize() {
        EventNode rootNode = this;
        while (true) {
            EventNode parent = rootNode.root;
            if (parent != null) {
                rootNode = parent;
            } else {
                return rootNode.childCount.get();
            }
        }
    }

    private void incrementCount() {
        childCount.incrementAndGet();
    }

    public final EventNode getParent() {
        return this.parent;
    }

    public final void clearParent(EventNode parent) {
        this.parent = null;
    }

    public final String getUuid() {
        return uuid;
    }

    public final EventBean getEventBean() {
        return currentEvent;
    }

    public final void setEventBean(EventBean eventBean) {
        this.currentEvent = eventBean;
    }

    public final List<EventBean> getEvents() {
        return events;
    }

    public final void setEvents(List<EventBean> events) {
        this.events = events;
    }

    public final List<EventNode> getChildren() {
        return children;
    }

    public final void setChildren(List<EventNode> children) {
        this.children = children;
    }

    public final String getMethodName() {
        return methodName;
    }

    private void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public final ActionEventInfoBean getActionInfo() {
        return actionInfo;
    }

    public final void setActionInfo(ActionEventInfoBean actionInfo) {
        this.actionInfo = actionInfo;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void markFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public final String toString() {
        final StringBuilder stringBuilder = new StringBuilder("EventNode{");
        stringBuilder.append("uuid='").append(uuid).append('\'');
        stringBuilder.append("mMethodName='").append(methodName).append('\'');
        stringBuilder.append("mType='").append(type).append('\'');
        stringBuilder.append(", mCurrentEventBean=").append(currentEvent);
        stringBuilder.append(", eventNodes=");

        // Children are printed through their own toString, so printing a root prints the whole
        // subtree.
        List<EventNode> eventNodes = children;
        stringBuilder.append(eventNodes != null ? Arrays.asList(eventNodes.toArray()) : null)
                .append(", childrenCount=").append(childCount).append('}');

        return stringBuilder.toString();
    }

    /**
     * Orders the records by priority; inside one priority the records are picked at random,
     * weighted by their weight.
     */
    private static List<SrvRecord> sortByPriorityAndWeight(Collection<SrvRecord> records) {
        // A lone record whose target is the root domain yields an empty list.
        if (records.size() == 1 && records.iterator().next().target.equals(DomainName.ROOT)) {
            return Collections.emptyList();
        }
        // Groups records by priority in a TreeMap, so lower priority values come first in the
        // result.
        SortedMap map = new TreeMap<>();
        for (SrvRecord record : records) {
            Integer priority = record.priority;
            List group = (List) map.get(priority);
            if (group == null) {
                group = new LinkedList<>();
                map.put(priority, group);
            }
            group.add(record);
        }
        List<SrvRecord> result = new ArrayList<>(records.size());
        for (List group : (Collection<List>) map.values()) {
            // Repeats a weighted draw without replacement until the group is empty.
            while (true) {
                int size = group.size();
                if (size <= 0) {
                    break;
                }
                int[] cumulativeWeights = new int[size];
                Iterator iterator = group.iterator();
                int totalWeight;
                // every record counts one extra when no record of the group has a weight
                int zeroWeightBonus;
                // Sets zeroWeightBonus to 0 if any record has a positive weight and to 1 if none
                // does, so an all-zero group is drawn evenly; totalWeight is reset here for the
                // sum below.
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    totalWeight = 0;
                    if (!hasNext) {
                        zeroWeightBonus = 1;
                        break;
                    }
                    if (((SrvRecord) iterator.next()).weight > 0) {
                        zeroWeightBonus = 0;
                        break;
                    }
                }
                int index = 0;
                // Builds running sums: weights 10 and 30 give cumulative values 10 and 40, while
                // three zero weights with the bonus give 1, 2 and 3.
                for (SrvRecord record : (List<SrvRecord>) group) {
                    totalWeight += record.weight + zeroWeightBonus;
                    cumulativeWeights[index] = totalWeight;
                    index++;
                }
                // With sums 10 and 40, a draw of 25 selects index 1; a total of zero falls back to
                // a uniform random index.
                result.add((SrvRecord) group.remove(totalWeight == 0 ? (int) (Math.random() * size)
                        : selectIndex(cumulativeWeights, Math.random() * totalWeight)));
            }
        }
        return result;
    }

    /**
     * Returns the first position whose cumulative value exceeds value, or the array length when
     * none does.
     */
    private static int selectIndex(int[] cumulativeWeights, double value) {
        int length = cumulativeWeights.length;
        int index = 0;
        for (int position = 0; position < length && !(value < cumulativeWeights[position]); position++) {
            index++;
        }
        return index;
    }
}
