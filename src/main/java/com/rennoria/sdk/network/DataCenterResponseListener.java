package com.rennoria.sdk.network;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.events.EventHub;

/**
 * Callback for the data center check of an event. A successful response is only logged, and
 * nothing is queued again.
 */
class DataCenterResponseListener implements EventHub.Callback {
    private EventSampler collector;

    DataCenterResponseListener(EventSampler eventSampler) {
        this.collector = eventSampler;
    }

    @Override
    public final void onResult(boolean success, EventBean bean) {
        EventSampler.logger.info("Span checkDataCenterResp :%b", success);
        // Hands the event back to the network thread when the data center check fails.
        if (!success) {
            NetworkManager.Holder.INSTANCE.sendData(20, bean);
        }
    }
}
