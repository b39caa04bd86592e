/*
 * Plain holder of public send and received counts, a loss percentage, minimum, maximum and average
 * values and a result string; toString prints all seven fields.
 */
package com.rennoria.sdk.common.onlineTools;

public class PingResultBean {
	
	public int send;
	public int received;
	public double lostPercent;
	
	public double min;
	public double max;
	public double avg;
	
	public String pingResult;

	@Override
	public String toString() {
		return "PingResultBean{send=" + send + ", received=" + received
				+ ", lostPercent=" + lostPercent + ", min=" + min + ", max="
				+ max + ", avg=" + avg + ", pingResult='" + pingResult + "'}";
	}

}
