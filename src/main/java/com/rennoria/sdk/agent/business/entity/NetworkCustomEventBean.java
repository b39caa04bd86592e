package com.rennoria.sdk.agent.business.entity;

import java.util.List;
import java.util.Map;

/**
 * A request the app measured itself and reports through NetworkManager.reportCustomNetwork.
 * Times are in microseconds, sizes in bytes.
 */
public class NetworkCustomEventBean {
    /**
     * value() returns the constant's name, e.g. "POST", so renaming a constant changes the string
     * that is sent.
     */
    public enum HttpMethod {
        GET, POST, PUT, DELETE;

        public String value() {
            return name();
        }
    }

    /**
     * value() returns the numbers given here, not the ordinals (HTTPS gives 2), so reordering the
     * constants keeps the values and renumbering them does not.
     */
    public enum ProtocolType {
        HTTP(1), HTTPS(2), WEBSOCKET(3), TCP(4), DNS(5);

        private final int value;

        ProtocolType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Where a request failed.
     */
    public enum ErrorOccurrentProcess {
        /**
         * Stages map to 1 to 4, e.g. SSL gives 3. HTTPInstructionResultBean's
         * errorOccurrentProcess holds such a number.
         */
        DNS(1), CONNECT(2), SSL(3), RESPONSE(4);

        private final int value;

        ErrorOccurrentProcess(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private String mRequestUrl;
    private HttpMethod mMethod;
    private String mTargetIp;
    private int mTargetPort;
    /**
     * The setters store the maps they are given without copying, so a later change to a map shows
     * up in this bean.
     */
    private Map<String, String> mRequestHeader;
    private Map<String, String> mResponseHeader;
    private String mResourceType;
    private List<String> mCNameArray;
    /**
     * Every *TimeUs field is in microseconds, so 12 ms is stored as 12000.
     */
    private long mDnsTimeUs;
    private long mConnectTimeUs;
    private long mSslTimeUs;
    private long mRequestTimeUs;
    private long mResponseTimeUs;
    private long mDownloadTimeUs;
    private long mRequestDataSize;
    private long mDownloadSizeByte;
    private ProtocolType mProtocolType;
    /**
     * mErrorCode is a plain int, so 0 is also what an unset code reads as.
     */
    private int mErrorCode;
    private String mErrorMsg;
    private ErrorOccurrentProcess mErrorOccurrentProcess;

    /**
     * Each accessor keeps the m prefix in its name (getmRequestUrl) and only reads or stores its
     * field, with no checks.
     */
    public String getmRequestUrl() { return mRequestUrl; }
    public void setmRequestUrl(String requestUrl) { mRequestUrl = requestUrl; }
    public HttpMethod getmMethod() { return mMethod; }
    public void setmMethod(HttpMethod method) { mMethod = method; }
    public String getmTargetIp() { return mTargetIp; }
    public void setmTargetIp(String targetIp) { mTargetIp = targetIp; }
    public int getmTargetPort() { return mTargetPort; }
    public void setmTargetPort(int targetPort) { mTargetPort = targetPort; }
    public Map<String, String> getmRequestHeader() { return mRequestHeader; }
    public void setmRequestHeader(Map<String, String> requestHeader) { mRequestHeader = requestHeader; }
    public Map<String, String> getmResponseHeader() { return mResponseHeader; }
    public void setmResponseHeader(Map<String, String> responseHeader) { mResponseHeader = responseHeader; }
    public String getmResourceType() { return mResourceType; }
    public void setmResourceType(String resourceType) { mResourceType = resourceType; }
    public List<String> getmCNameArray() { return mCNameArray; }
    public void setmCNameArray(List<String> cNameArray) { mCNameArray = cNameArray; }
    public long getmDnsTimeUs() { return mDnsTimeUs; }
    public void setmDnsTimeUs(long dnsTimeUs) { mDnsTimeUs = dnsTimeUs; }
    public long getmConnectTimeUs() { return mConnectTimeUs; }
    public void setmConnectTimeUs(long connectTimeUs) { mConnectTimeUs = connectTimeUs; }
    public long getmSslTimeUs() { return mSslTimeUs; }
    public void setmSslTimeUs(long sslTimeUs) { mSslTimeUs = sslTimeUs; }
    public long getmRequestTimeUs() { return mRequestTimeUs; }
    public void setmRequestTimeUs(long requestTimeUs) { mRequestTimeUs = requestTimeUs; }
    public long getmResponseTimeUs() { return mResponseTimeUs; }
    public void setmResponseTimeUs(long responseTimeUs) { mResponseTimeUs = responseTimeUs; }
    public long getmDownloadTimeUs() { return mDownloadTimeUs; }
    public void setmDownloadTimeUs(long downloadTimeUs) { mDownloadTimeUs = downloadTimeUs; }
    public long getmRequestDataSize() { return mRequestDataSize; }
    public void setmRequestDataSize(long requestDataSize) { mRequestDataSize = requestDataSize; }
    public long getmDownloadSizeByte() { return mDownloadSizeByte; }
    public void setmDownloadSizeByte(long downloadSizeByte) { mDownloadSizeByte = downloadSizeByte; }
    public ProtocolType getmProtocolType() { return mProtocolType; }
    public void setmProtocolType(ProtocolType protocolType) { mProtocolType = protocolType; }
    public int getmErrorCode() { return mErrorCode; }
    public void setmErrorCode(int errorCode) { mErrorCode = errorCode; }
    public String getmErrorMsg() { return mErrorMsg; }
    public void setmErrorMsg(String errorMsg) { mErrorMsg = errorMsg; }
    public ErrorOccurrentProcess getmErrorOccurrentProcess() { return mErrorOccurrentProcess; }
    public void setmErrorOccurrentProcess(ErrorOccurrentProcess process) { mErrorOccurrentProcess = process; }
}
