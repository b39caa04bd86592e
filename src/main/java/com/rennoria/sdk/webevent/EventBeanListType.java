/*
 * Captures the generic type List<EventBean> so Gson can deserialize JSON arrays into event lists.
 */
package com.rennoria.sdk.webevent;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class EventBeanListType extends TypeToken<List<EventBean>> {
}
