package com.rennoria.sdk.agent.engine.webview.entity;

/**
 * The timing a web page reports for itself through the bridge.
 */
public class PagePerformanceTiming {
    /**
     * There are no setters or constructor arguments, so values only arrive by reflection, and
     * renaming a field changes what fills it. Fields the page leaves out stay 0, null or false.
     */
    private long ns;
    private long fs;
    private long reqs;
    private long rsps;
    private long rspe;
    private long dcles;
    private long dclee;
    private long di;
    private long dc;
    private long dl;
    private long les;
    private long lee;
    private long ues;
    private long uee;
    private long cs;
    private long ce;
    private long dls;
    private long dle;
    private long rds;
    private long rde;
    private long scs;
    private long fp;
    private long fcp;
    private long lcp;
    private String pvid;
    private String url;
    /**
     * An unset flag is false, so a timing is reported unless the page asks otherwise.
     */
    private boolean customFilter;

    public long getNs() {
        return ns;
    }

    public long getFs() {
        return fs;
    }

    public long getReqs() {
        return reqs;
    }

    public long getRsps() {
        return rsps;
    }

    public long getRspe() {
        return rspe;
    }

    public long getDcles() {
        return dcles;
    }

    public long getDclee() {
        return dclee;
    }

    public long getDi() {
        return di;
    }

    public long getDc() {
        return dc;
    }

    public long getDl() {
        return dl;
    }

    public long getLes() {
        return les;
    }

    public long getLee() {
        return lee;
    }

    public long getUes() {
        return ues;
    }

    public long getUee() {
        return uee;
    }

    public long getCs() {
        return cs;
    }

    public long getCe() {
        return ce;
    }

    public long getDls() {
        return dls;
    }

    public long getDle() {
        return dle;
    }

    public long getRds() {
        return rds;
    }

    public long getRde() {
        return rde;
    }

    public long getScs() {
        return scs;
    }

    public long getFp() {
        return fp;
    }

    public long getFcp() {
        return fcp;
    }

    public long getLcp() {
        return lcp;
    }

    public String getPvid() {
        return pvid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when the page asked that this timing not be reported.
     */
    public boolean isCustomFilter() {
        return customFilter;
    }
}
