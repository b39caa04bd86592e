package com.rennoria.sdk.webevent;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.common.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<EventBean> so Gson builds EventBean elements.
 */
final class EventBeanListType extends TypeToken<List<EventBean>> {
}
