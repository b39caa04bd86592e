package com.rennoria.sdk.agent.business.entity;

/**
 * A web page's navigation timing marks, in milliseconds.
 */
public class WebviewPerformanceTiming {
    public long ns;
    public long fs;
    public long reqs;
    public long rsps;
    public long rspe;
    public long dcles;
    public long dclee;
    public long di;
    public long dc;
    public long dl;
    public long les;
    public long lee;
    public long ues;
    public long uee;
    public long cs;
    public long ce;
    public long dls;
    public long dle;
    public long rds;
    public long rde;
    public long scs;
    public long fp;
    public long fcp;
    public long lcp;
}
