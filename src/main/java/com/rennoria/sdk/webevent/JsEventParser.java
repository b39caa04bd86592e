/*
 * Turns JSON batches of web-page events into EventBean lists, and reports custom page-performance
 * timings. parseEvents reads one keyed array twice, once through Gson for the shared fields and
 * once as raw JSON. It then fills each bean's view info and a type-specific payload from its "v"
 * value. For h5, action and routechange entries it also adds nested related events from
 * parseRelatedEvents, which recurses on "revts". reportPagePerformance is the instance path: it
 * uses the Gson and EventSink given to the constructor to build an h5 event from a timing payload
 * and record it.
 */
package com.rennoria.sdk.webevent;

import android.text.TextUtils;

import com.rennoria.sdk.agent.business.entity.ActionEventInfoBean;
import com.rennoria.sdk.agent.business.entity.ConsoleEventInfoBean;
import com.rennoria.sdk.agent.business.entity.CrashEventInfoBean;
import com.rennoria.sdk.agent.business.entity.CustomEventMapInfoBean;
import com.rennoria.sdk.agent.business.entity.CustomLog;
import com.rennoria.sdk.agent.business.entity.CustomMetricEventInfo;
import com.rennoria.sdk.agent.business.entity.CustomSpeedTestEventBean;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.EventViewInfoBean;
import com.rennoria.sdk.agent.business.entity.H5EventInfoBean;
import com.rennoria.sdk.agent.business.entity.JSErrorEventInfoBean;
import com.rennoria.sdk.agent.business.entity.NetworkEventInfoBean;
import com.rennoria.sdk.agent.business.entity.RouteChangeEventBean;
import com.rennoria.sdk.agent.business.entity.SpanEventInfoBean;
import com.rennoria.sdk.agent.business.entity.UserInfoChangeBean;
import com.rennoria.sdk.agent.business.entity.ViewEventInfoBean;
import com.rennoria.sdk.agent.business.entity.WebviewPerformanceTiming;
import com.rennoria.sdk.agent.engine.webview.entity.PagePerformanceTiming;
import com.rennoria.sdk.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.rennoria.sdk.data.Base32Util;

import java.util.ArrayList;
import java.util.List;

public class JsEventParser {

    /**
     * Receives the events built by reportPagePerformance; only the EventSink constructor sets it.
     */
    private EventSink eventSink;
    /**
     * Gson instance used by reportPagePerformance; the static parsers create their own instead.
     */
    private Gson gson;
    /**
     * Leaves eventSink and gson unset, so an instance built here cannot run reportPagePerformance;
     * the static parsers need no instance.
     */
    public JsEventParser() {
    }

    /**
     * Parses the JSON array stored under {@code eventType} into events; entries without a "v" value
     * or of an unknown type are skipped. On any failure the events parsed so far are returned.
     */
    public static List<EventBean> parseEvents(String events, String eventType) {
        List<EventBean> result = new ArrayList<EventBean>();
        // An empty string returns an empty list at once, before any JSON parsing.
        if (events.isEmpty()) {
            return result;
        }
        Gson gson = null;

        try {
            gson = new Gson();
            // The input must be a JSON object; a top-level array or malformed text throws and ends
            // in the catch block with the list still empty.
            JsonObject jsonObject = JsonParser.parseString(events).getAsJsonObject();
            // A missing key gives null here, so the toString call below throws and the caught
            // failure returns the empty list.
            JsonElement jsonElement = jsonObject.get(eventType);
            // Gson reads the whole array once for the common fields. Below, the same array is
            // walked as raw JSON, so beans.get(i) and jsonArray.get(i) must describe the same entry.
            List<EventBean> beans = gson.fromJson(jsonElement.toString(), new EventBeanListType().getType());
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (int i = 0; i < beans.size(); i++) {
                EventBean bean = beans.get(i);
                JsonObject entry = jsonArray.get(i).getAsJsonObject();
                // Entries without "v" are skipped and never added to the result, even though Gson
                // already built a bean for them. Example: three entries where only the second has
                // "v" give a one-element list.
                if (entry.has("v")) {
                    // toString turns the element back into JSON text so Gson can decode it into
                    // the type-specific class chosen below.
                    String value = entry.get("v").toString();
                    if(entry.has("evi")) {
                        // A bad "evi" object is only logged; the entry is still kept, just without
                        // eviForJs.
                        try {
                            bean.eviForJs = gson.fromJson(entry.get("evi").toString(), EventViewInfoBean.class);
                        } catch (Throwable t) {
                            Logger.getInstance().error("js eei error", t);
                        }
                    } else {
                        Logger.getInstance().warn("js evi = null");
                    }

                    // eventType is the same for every entry, so this check gives the same answer
                    // each time: for a key outside the list below, every entry is skipped and the
                    // result stays empty.
                    boolean knownType = false;
                    switch (eventType) {
                        case "userchange":
                        case "console":
                        case "h5":
                        case "action":
                        case "customevent":
                        case "jserror":
                        case "network":
                        case "view":
                        case "routechange":
                        case "customlog":
                        case "custommetric":
                        case "speedtest":
                        case "span":
                        case "crash":
                            knownType = true;
                            break;
                        default:
                            break;
                    }

                    if (!knownType) {
                        continue;
                    }

                    // The payload class is chosen by the array's key, not by each bean's own
                    // mEventType. A decoding failure here throws out of the loop, so only beans
                    // added earlier are returned.
                    switch (eventType) {
                        case "userchange":
                            bean.mEventInfo = gson.fromJson(value, UserInfoChangeBean.class);
                            break;
                        case "console":
                            bean.mEventInfo = gson.fromJson(value, ConsoleEventInfoBean.class);
                            break;
                        case "h5":
                            bean.mEventInfo = gson.fromJson(value, H5EventInfoBean.class);
                            // Only h5, action and routechange entries read nested "revts"; the
                            // other types ignore that field.
                            if (entry.get("revts") != null) {
                                String revts = entry.get("revts").toString();
                                if (!TextUtils.isEmpty(revts)) {
                                    bean.mRelatedEvents = parseRelatedEvents(revts, gson);
                                }
                            }

                            break;
                        case "action":
                            bean.mEventInfo = gson.fromJson(value, ActionEventInfoBean.class);
                            if (entry.get("revts") != null) {
                                String revts = entry.get("revts").toString();
                                if (!TextUtils.isEmpty(revts)) {
                                    bean.mRelatedEvents = parseRelatedEvents(revts, gson);
                                }
                            }
                            break;
                        case "customevent":
                            bean.mEventInfo = gson.fromJson(value, CustomEventMapInfoBean.class);
                            break;
                        case "jserror":
                            bean.mEventInfo = gson.fromJson(value, JSErrorEventInfoBean.class);
                            break;
                        case "network":
                            bean.mEventInfo = gson.fromJson(value, NetworkEventInfoBean.class);
                            break;
                        case "view":
                            bean.mEventInfo = gson.fromJson(value, ViewEventInfoBean.class);
                            break;
                        case "routechange":
                            bean.mEventInfo = gson.fromJson(value, RouteChangeEventBean.class);
                            if (entry.get("revts") != null) {
                                String revts = entry.get("revts").toString();
                                if (!TextUtils.isEmpty(revts)) {
                                    bean.mRelatedEvents = parseRelatedEvents(revts, gson);
                                }
                            }
                            break;
                        case "customlog":
                            bean.mEventInfo = gson.fromJson(value, CustomLog.class);
                            break;
                        case "custommetric":
                            bean.mEventInfo = gson.fromJson(value, CustomMetricEventInfo.class);
                            break;
                        case "speedtest":
                            bean.mEventInfo = gson.fromJson(value, CustomSpeedTestEventBean.class);
                            break;
                        case "span":
                            bean.mEventInfo = gson.fromJson(value, SpanEventInfoBean.class);
                            break;
                        case "crash":
                            bean.mEventInfo = gson.fromJson(value, CrashEventInfoBean.class);
                            break;
                        default:
                            break;
                    }

                    // The bean is added only after its payload and related events are set, so a
                    // failure partway through leaves it out.
                    result.add(bean);
                }
            }
            return result;
        } catch (Throwable e) {
            Logger.getInstance().error("js 数据处理异常: %s", e);
            Logger.getInstance().debug("js 原始数据: %s", events);
        }

        return result;
    }


    /** Parses nested related events recursively; returns null for empty input. */
    private static List<EventBean> parseRelatedEvents(String events, Gson gson) {
        List<EventBean> beans = null;
        if (!TextUtils.isEmpty(events)) {
            // Parse errors here are not caught locally; they propagate up to the catch in
            // parseEvents, which then drops the top-level bean being built.
            JsonArray jsonArray = JsonParser.parseString(events).getAsJsonArray();
            beans = gson.fromJson(events, new EventBeanListType().getType());

            // The loop pairs beans.get(i) with jsonArray.get(i), so both must hold the same entries
            // in the same order.
            if (beans != null && jsonArray != null) {

                if (beans.size() > 0) {
                    for (int i = 0; i < beans.size(); i++) {
                        EventBean bean = beans.get(i);
                        JsonObject entry = jsonArray.get(i).getAsJsonObject();
                        // Entries without "v" are not removed: they stay in the returned list with
                        // only the fields Gson filled from the array.
                        if (!entry.has("v")) {
                            continue;
                        }

                        if(entry.has("evi")) {
                                try {
                                    bean.eviForJs = gson.fromJson(entry.get("evi").toString(), EventViewInfoBean.class);
                                } catch (Throwable t) {
                                    Logger.getInstance().error("js eei error", t);
                                }
                            } else {
                            Logger.getInstance().warn("js evi = null");
                        }

                        // Here the payload class comes from each bean's own mEventType. Only
                        // routechange, span and network get a payload decoded from "v"; beans of
                        // any other type are returned without one.
                        if (TextUtils.equals(bean.mEventType, "routechange")) {
                            bean.mEventInfo = gson.fromJson(entry.get("v").toString(), RouteChangeEventBean.class);
                        } else if(TextUtils.equals(bean.mEventType, "span")) {
                            bean.mEventInfo = gson.fromJson(entry.get("v").toString(), SpanEventInfoBean.class);
                        } else if(TextUtils.equals(bean.mEventType, "network")) {
                            bean.mEventInfo = gson.fromJson(entry.get("v").toString(), NetworkEventInfoBean.class);
                        }

                        // Every nested entry with "v" recurses on its own "revts", whatever its
                        // type, so the recursion depth follows the nesting in the input.
                        if (entry.get("revts") != null) {
                            String revts = entry.get("revts").toString();
                            if (!TextUtils.isEmpty(revts)) {
                                bean.mRelatedEvents = parseRelatedEvents(revts, gson);
                            }
                        }
                    }
                }
            }

        }
        // Null only when the input string is empty or Gson yields null; otherwise this is the list
        // Gson built, with its beans filled in place.
        return beans;
    }

    /**
     * Use this constructor for reportPagePerformance: it creates the Gson instance and stores the
     * sink that receives the built events.
     */
    public JsEventParser(EventSink eventSink) {
        this.gson = new Gson();
        this.eventSink = eventSink;
    }

    public void reportPagePerformance(Base32Util busEvent) {
        try {
            // busEvent.text carries the timing JSON; malformed text raises JsonSyntaxException,
            // which is caught below, and nothing is recorded.
            PagePerformanceTiming pagePerformanceTiming = gson.fromJson(busEvent.text,
                    PagePerformanceTiming.class);

            // Payloads marked by isCustomFilter are dropped before any event is built.
            if (pagePerformanceTiming.isCustomFilter()) {
                return;
            }

            H5EventInfoBean h5EventInfoBean = new H5EventInfoBean();

            // startTime comes from the bus event's timestamp rather than from the timing payload,
            // and isCustom marks events built on this path.
            h5EventInfoBean.startTime = busEvent.timestamp;
            h5EventInfoBean.isCustom = true;
            h5EventInfoBean.mPvid = pagePerformanceTiming.getPvid();

            h5EventInfoBean.mRequestUrl = pagePerformanceTiming.getUrl();

            WebviewPerformanceTiming timing = new WebviewPerformanceTiming();
            // Each timing value is copied under the same field name; a new field in
            // PagePerformanceTiming is not sent unless it is copied here too.
            timing.ns = pagePerformanceTiming.getNs();
            timing.fs = pagePerformanceTiming.getFs();
            timing.reqs = pagePerformanceTiming.getReqs();
            timing.rsps = pagePerformanceTiming.getRsps();
            timing.rspe = pagePerformanceTiming.getRspe();
            timing.dcles = pagePerformanceTiming.getDcles();
            timing.dclee = pagePerformanceTiming.getDclee();
            timing.di = pagePerformanceTiming.getDi();
            timing.dc = pagePerformanceTiming.getDc();
            timing.dl = pagePerformanceTiming.getDl();
            timing.les = pagePerformanceTiming.getLes();
            timing.lee = pagePerformanceTiming.getLee();
            timing.ues = pagePerformanceTiming.getUes();
            timing.uee = pagePerformanceTiming.getUee();
            timing.cs = pagePerformanceTiming.getCs();
            timing.ce = pagePerformanceTiming.getCe();
            timing.dls = pagePerformanceTiming.getDls();
            timing.dle = pagePerformanceTiming.getDle();
            timing.rds = pagePerformanceTiming.getRds();
            timing.rde = pagePerformanceTiming.getRde();
            timing.scs = pagePerformanceTiming.getScs();
            timing.fp = pagePerformanceTiming.getFp();
            timing.fcp = pagePerformanceTiming.getFcp();
            timing.lcp = pagePerformanceTiming.getLcp();

            h5EventInfoBean.mWebviewPerformanceTiming = timing;

            // Recorded under the "h5" type, the same key parseEvents maps to H5EventInfoBean.
            eventSink.record(h5EventInfoBean, "h5");
        } catch (JsonSyntaxException e) {
            Logger.getInstance().warn("WebviewService CustomH5performance is error %s.",
                    e.getMessage());
        }
    }
}
