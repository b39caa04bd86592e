/*
 * Wraps calls on the three native client types so that each call is passed through and then
 * reported to SocketTradeValuation. Most methods pick the target by runtime type; the Request and
 * RequestResponse overloads instead cast directly to the one type that offers that signature. Each
 * method catches any Throwable from the native call, so the valuation hook after the try block
 * always runs. When a call is skipped or fails, the caller gets a sentinel result: -10 for Start,
 * Stop and the first two Request overloads, -99 for RequestResponse and the long-length Request.
 */
package com.rennoria.sdk.agent.engine.external;

import android.os.SystemClock;
import android.text.TextUtils;

import com.rennoria.sdk.agent.engine.network.socket.business.SocketTradeValuation;
import com.rennoria.sdk.log.Logger;

import nativeclass.NativeBSClient;
import nativeclass.NativeMsgClient;
import nativeclass.NativeTradeClient;

public class TradeInstrumentation {

    /**
     * Does not call the client at all; it only forwards the control notification to the valuation
     * hook.
     */
    public static void CtrlNotify(Object client, int msgType, int payloadSize) {
        SocketTradeValuation.onCtrlNotify(client, msgType, payloadSize);
    }

    /**
     * If the client is none of the three native types, nothing is dispatched, but onSetConnect is
     * still reported with the same arguments.
     */
    public static void SetConnect(Object client,long keyTrade, Object[] tradeOptions,int keyLen) {
        try {
            SystemClock.elapsedRealtime();
            if (client instanceof NativeTradeClient) {
                ((NativeTradeClient) client).SetConnect(keyTrade,tradeOptions,keyLen);
            } else if (client instanceof NativeBSClient) {
                ((NativeBSClient) client).SetConnect(keyTrade,tradeOptions,keyLen);
            } else if (client instanceof NativeMsgClient) {
                ((NativeMsgClient) client).SetConnect(keyTrade,tradeOptions,keyLen);
            }
        } catch (Throwable t) {
        }
        SocketTradeValuation.onSetConnect(client,keyTrade,tradeOptions,keyLen);
    }

    public static int Start(Object client, long keyTrade) {
        // -10 is returned as-is when the client matches no native type or Start throws.
        int startRes = -10;
        long endTime = 0;
        long startTime = 0;
        try {
            startTime = SystemClock.elapsedRealtime();
            if (client instanceof NativeTradeClient) {
                startRes = ((NativeTradeClient) client).Start(keyTrade);
            } else if (client instanceof NativeBSClient) {
                startRes = ((NativeBSClient) client).Start(keyTrade);
            } else if (client instanceof NativeMsgClient) {
                startRes = ((NativeMsgClient) client).Start(keyTrade);
            }
            endTime = SystemClock.elapsedRealtime();
            // endTime now holds the call's duration rather than a timestamp, e.g. start 1000 ms
            // and end 1250 ms give 250; it stays 0 if Start threw.
            endTime = endTime - startTime;
        } catch (Throwable t) {
        }
        SocketTradeValuation.onStart(client,keyTrade,startRes,endTime,startTime);
        return startRes;
    }

    public static int Stop(Object client, long keyTrade) {
        int res = -10;
        try {
            if (client instanceof NativeTradeClient) {
                res = ((NativeTradeClient) client).Stop(keyTrade);
            } else if (client instanceof NativeBSClient) {
                res = ((NativeBSClient) client).Stop(keyTrade);
            } else if (client instanceof NativeMsgClient) {
                res = ((NativeMsgClient) client).Stop(keyTrade);
            }
        } catch (Throwable t) {
        }
        // Only the key is reported here; neither the client nor the result reaches the hook.
        SocketTradeValuation.onStop(keyTrade);
        return res;
    }

    public static int Request(Object client, long keyTrade, Object payload, byte[] authData, int authDataSize) {
        long startTime = 0;
        long spendTime = 0;
        int result = -10;
        try {
            startTime = SystemClock.elapsedRealtime();
            // A client of another type throws ClassCastException here; it is caught, so the result
            // stays -10 and spendTime stays 0.
            result = ((NativeTradeClient) client).Request(keyTrade,payload,authData,authDataSize);
            spendTime = SystemClock.elapsedRealtime() - startTime;
        } catch (Throwable t) {
        }
        SocketTradeValuation.onRequest(client, keyTrade, authDataSize, result, spendTime);
        return result;
    }

    public static int Request(Object client, long keyTrade, int requestType, int authDataSize, String authData) {
        long startTime = 0;
        long spendTime = 0;
        int result = -10;
        try {
            startTime = SystemClock.elapsedRealtime();
            result = ((NativeMsgClient) client).Request(keyTrade,requestType,authDataSize,authData);
            spendTime = SystemClock.elapsedRealtime() - startTime;
        } catch (Throwable t) {
        }
        // The reported size is the string's character count, e.g. "abc" gives 3, with null or
        // empty counted as 0; authDataSize itself is not reported.
        SocketTradeValuation.onRequest(client, keyTrade, TextUtils.isEmpty(authData) ? 0 : authData.length(), result, spendTime);
        return result;
    }

    public static void SetCallback(Object client, long tradeObjectPtr, Object callback) {
        try {
            SystemClock.elapsedRealtime();
            if (client instanceof NativeTradeClient) {
                ((NativeTradeClient) client).SetCallback(tradeObjectPtr,callback);
            } else if (client instanceof NativeBSClient) {
                ((NativeBSClient) client).SetCallback(tradeObjectPtr,callback);
            } else if (client instanceof NativeMsgClient) {
                ((NativeMsgClient) client).SetCallback(tradeObjectPtr,callback);
            }
        } catch (Throwable th) {
            // Unlike SetConnect, a failure here is logged before the hook is still called.
            Logger.getInstance().log("SetCallback Error: %s", th);
        }
        SocketTradeValuation.onSetCallback(client, tradeObjectPtr, callback);
    }

    public static int RequestResponse(Object client, long keyTrade, int requestType,int authDataLen, String authData) {
        long startTime = 0;
        int result = -99;
        try {
            startTime = SystemClock.elapsedRealtime();
            result = ((NativeBSClient) client).RequestResponse(keyTrade,requestType,authDataLen,authData);
        } catch (Throwable th) {
            Logger.getInstance().log("RequestResponse Error: %s", th);
        }
        // The duration is taken after the try block, so it is measured even when the call threw
        // and includes the time spent logging.
        SocketTradeValuation.onRequestResponse(client, keyTrade, TextUtils.isEmpty(authData) ? 0 : authData.length(), result, SystemClock.elapsedRealtime() - startTime);
        return result;
    }

    public static int Request(Object client, long keyTrade, long authDataLen) {
        long startTime = 0;
        int result = -99;
        try {
            startTime = SystemClock.elapsedRealtime();
            result = ((NativeBSClient) client).Request(keyTrade,authDataLen);
        } catch (Throwable th) {
            Logger.getInstance().log("Request Error: %s", th);
        }
        // The size is always reported as 0, whatever authDataLen is.
        SocketTradeValuation.onRequest(client, keyTrade, 0, result, SystemClock.elapsedRealtime() - startTime);
        return result;
    }
}
