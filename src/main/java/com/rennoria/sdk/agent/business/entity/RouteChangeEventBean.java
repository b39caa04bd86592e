/*
 * Route change event serialized by Gson under short keys, on top of the fields it inherits from
 * BaseEventInfo. Most string fields start as "" so they are written even when never set. alias and
 * pvid start null, and a default Gson omits them until they are assigned. clientType starts at 2
 * unless a caller overrides it.
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteChangeEventBean extends BaseEventInfo {
    @SerializedName("tu")
    public String toUrl = "";
    @SerializedName("fu")
    public String fromUrl = "";
    @SerializedName("d")
    public long duration;
    @SerializedName("sta")
    public int status;
    @SerializedName("al")
    public String alias;
    @SerializedName("pt")
    public String path = "";
    @SerializedName("rt")
    public String root = "";
    @SerializedName("pu")
    public String pageUrl = "";
    @SerializedName("fw")
    public String framework = "";
    @SerializedName("ic")
    public boolean isCustom;
    @SerializedName("ctp")
    public int clientType = 2;
    @SerializedName("pvid")
    public String pvid;
    @SerializedName("ns")
    public long navigationStart;
    /**
     * Null until assigned, so "wri" is left out of the JSON when no resources are attached.
     */
    @SerializedName("wri")
    public List<WebviewResourceBean> mWebviewResources;

    /**
     * Lists only the fields declared here, not those inherited from BaseEventInfo.
     */
    @Override
    public String toString() {
        return "RouteChangeEventBean{" +
                "toUrl='" + toUrl + '\'' +
                ", fromUrl='" + fromUrl + '\'' +
                ", duration=" + duration +
                ", status=" + status +
                ", alias='" + alias + '\'' +
                ", path='" + path + '\'' +
                ", root='" + root + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", framework='" + framework + '\'' +
                ", isCustom=" + isCustom +
                ", clientType=" + clientType +
                ", pvid='" + pvid + '\'' +
                ", navigationStart=" + navigationStart +
                ", mWebviewResources=" + mWebviewResources +
                '}';
    }
}
