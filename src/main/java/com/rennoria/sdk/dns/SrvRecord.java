package com.rennoria.sdk.dns;

import com.rennoria.sdk.domain.DomainName;

/**
 * A DNS SRV record: the host offering the service, its priority (lower first) and its weight
 * among the records of one priority.
 */
public final class SrvRecord {
    public int priority;
    public int weight;
    public DomainName target;
}
