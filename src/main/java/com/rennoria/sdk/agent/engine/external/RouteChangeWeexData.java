/*
 * Immutable pair of a route-change event bean and the time it was recorded, handed out unchanged
 * through its two getters.
 */
package com.rennoria.sdk.agent.engine.external;

import com.rennoria.sdk.agent.business.entity.RouteChangeEventBean;

public class RouteChangeWeexData {
	private long eventTime;
	private RouteChangeEventBean routeChangeData;
	public RouteChangeWeexData(long eventTime,RouteChangeEventBean routeChangeData){
		this.eventTime = eventTime;
		this.routeChangeData = routeChangeData;
	}
	public long getEventTime(){
		return eventTime;
	}
	public RouteChangeEventBean getRouteChangeData(){
		return routeChangeData;
	}
}
