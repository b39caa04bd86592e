/*
 * Stand-in for a trading app's native business-service client (nativeclass.NativeBSClient; a host
 * this app does not have): the SDK's TradeInstrumentation forwards the client's calls to it and
 * times them. There is no native library behind it: every call does nothing; a start, stop or request answers 0.
 */
package nativeclass;

public class NativeBSClient {
    public void SetConnect(long keyTrade, Object[] tradeOptions, int keyLen) {
    }

    public int Start(long keyTrade) {
        return 0;
    }

    public int Stop(long keyTrade) {
        return 0;
    }

    public int RequestResponse(long keyTrade, int requestType, int authDataLen, String authData) {
        return 0;
    }

    public int Request(long keyTrade, long authDataLen) {
        return 0;
    }

    public void SetCallback(long tradeObjectPtr, Object callback) {
    }
}
