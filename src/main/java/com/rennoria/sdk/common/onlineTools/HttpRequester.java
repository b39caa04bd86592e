/*
 * Sends one HTTP or HTTPS request with a given method, body, headers and timeout, and records its
 * outcome in an HTTPInstructionResultBean that is returned even after a failure. sendRequest
 * clamps the timeout, has openConnection build the connection and applies the headers. It then
 * times the DNS lookup, connect, body write, first byte and download with
 * SystemClock.uptimeMillis; each timing is multiplied by 1000 and raised to at least 999. The
 * response code, message, headers and, within the downloadSize limit, the Base64 body are stored
 * beside the timings, and any exception becomes error fields instead.
 */
package com.rennoria.sdk.common.onlineTools;

import android.os.SystemClock;
import android.text.TextUtils;

import com.rennoria.sdk.agent.business.entity.NetworkCustomEventBean;
import com.rennoria.sdk.agent.business.entity.instruction.HTTPInstructionResultBean;
import com.rennoria.sdk.agent.engine.external.HttpFilterInstrumentation;
import com.rennoria.sdk.error.ErrorParser;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.log.ILogger;
import com.rennoria.sdk.metrics.NetworkRequestData;
import com.rennoria.sdk.data.Base64Util;
import com.rennoria.sdk.util3.NetUtils;
import com.rennoria.sdk.util3.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequester {
	private static final String TAG = "HttpRequester";
	/**
	 * Converts second timeouts to milliseconds in openConnection, and scales the millisecond
	 * timings by 1000 before they are stored.
	 */
	private static final int MILLIS_PER_SECOND = 1000;
	/**
	 * 计时结果的最小值。
	 */
	private final static int MIN_TIMING_VALUE = MILLIS_PER_SECOND-1;
	private ILogger log = Logger.getInstance();
	
	  public final HTTPInstructionResultBean sendRequest(String urlStr, String method, String requestBody,Map<String, Object> requestHeader, int connectionTimeOut,int downloadSize)
	  {
	    // The request fields are filled in first, so the bean still describes the request if
	    // anything below throws.
	    HTTPInstructionResultBean result = new HTTPInstructionResultBean();
	    result.setRequestUrl(urlStr);
	    result.setMethod(method);
	    if(!TextUtils.isEmpty(requestBody)){
	    	result.setRequestBody(requestBody);
	    }
	    if(requestHeader!=null){
	    	result.setRequestHeader(StringUtils.format(NetUtils.serializeMap(requestHeader)));
	    }
	    OutputStream outputStream = null;

	    URLConnection urlConn = null;
	    InputStream in = null;
	    boolean isHttp = false;
	    int urlConnTime = connectionTimeOut;
	    ByteArrayOutputStream bos = null;
	    try
	    {
	      isHttp = urlStr.startsWith("http://");
	      // connectionTimeOut is in seconds and is capped at 120: 300 becomes 120, while 30 stays
	      // 30. Zero or less passes through unchanged, and openConnection then sets no timeout.
	      int httpUrlConnTime = 120;
	      if (urlConnTime <= 120) {
	        httpUrlConnTime = urlConnTime;
	      }
	      urlConnTime = httpUrlConnTime;
	      
	      urlConn = openConnection(urlStr, isHttp, method, urlConnTime);
	      
	      // Headers must be set before the connect below. A null header value makes toString
	      // throw, which the outer catch records as the error.
	      if(requestHeader!=null&&requestHeader.size()>0){
	    	  for (Map.Entry<String, Object> entry : requestHeader.entrySet()) {
	    	 
	    		  urlConn.setRequestProperty(entry.getKey(), entry.getValue().toString());
	    	  }
	      
	      }
	      int dnsTime;
	      try {
	    	  // A malformed URL gives a DNS time of 0, which the Math.max below raises to 999.
	    	  dnsTime = NetUtils.getDnsTime(new URL(urlStr).getHost());
	      } catch (MalformedURLException e) {
	    	  dnsTime = 0;
	      }
	      result.setDnsTime(Math.max(dnsTime*MILLIS_PER_SECOND, MIN_TIMING_VALUE));
	      long connectStartTime = SystemClock.uptimeMillis();
	      urlConn.connect();
	      // the body is sent before the response is read; its write time is the request time
	      long writeTime = 0;
	      if(requestBody!=null){
	    	  long writeStartTime = SystemClock.uptimeMillis();
	    	  outputStream = urlConn.getOutputStream();
	  		  outputStream.write(requestBody.getBytes());

	  		  outputStream.flush();

	  		  writeTime = SystemClock.uptimeMillis()- writeStartTime;
	    	}
	      int responseCode=0;
	      if(isHttp){
	    	  responseCode = ((HttpURLConnection)urlConn).getResponseCode();
	      }else{
	    	  responseCode = ((HttpsURLConnection)urlConn).getResponseCode();
	      }
	      // without a request body the whole connect time counts as request time
	      long requestTime = SystemClock.uptimeMillis()- connectStartTime;
	      // Connect and SSL time are not measured separately: the connect-to-response span is
	      // split 2/7 and 5/7. For a 70 ms span, connectTime is 20 and SSL is 50, stored as 20000
	      // and 50000; a 0 ms span stores 999 for both.
	      long connectTime = requestTime*2/7;
	      result.setConnectTime(Math.max(connectTime*MILLIS_PER_SECOND, MIN_TIMING_VALUE));
	      result.setSslTime(Math.max((requestTime - connectTime)*MILLIS_PER_SECOND, MIN_TIMING_VALUE));
	     
	      // With a body, the stored request time is only the write time; without one, it stays the
	      // full span.
	      if(requestBody!=null){
	  		  requestTime = writeTime;
	    	}
	      result.setRequestTime(Math.max(requestTime*MILLIS_PER_SECOND, MIN_TIMING_VALUE));

	      // A status from 400 to 600 inclusive is recorded as an HTTP error at process 4, with the
	      // server's reason phrase. The code itself is stored below for every status.
	      if ((responseCode >= 400) && (responseCode <= 600)) {
	        // error code of response
	    	  result.setErrorPlatform("http");
	    	  result.setErrorOccurrentProcess(4);
	    	  if(isHttp){
	    		  result.setErrorMsg(((HttpURLConnection) urlConn).getResponseMessage());
	    	  }else{
	    		  result.setErrorMsg(((HttpsURLConnection) urlConn).getResponseMessage());
	    	  }
	    	
	      }
	      // HttpsURLConnection is a subclass of HttpURLConnection, so this cast holds for both
	      // schemes.
	      result.setMethod(((HttpURLConnection)urlConn).getRequestMethod());
	      result.setErrorCode(responseCode);
	      NetUtils.HeaderInfo responseHeader = NetUtils.parseHeaderFields(urlConn.getHeaderFields());
			if (!TextUtils.isEmpty(responseHeader.headers)) {
				result.setResponseHeader(responseHeader.headers);
			}
	      try
	      {
	        in = urlConn.getInputStream();
	      } catch (IOException ioe) {
	        in = null;
	      }
	      
	      // getInputStream throws for error statuses, so the error stream is tried next; this
	      // keeps error bodies readable.
	      if (in == null) {
	      	try {
	      		in = ((HttpURLConnection) urlConn).getErrorStream();
	      	  } catch (Exception ioe) {
	      		  in = null;
	      	  }
	      }

	      if (in != null)
	      {
	        // read the server's output
	        int contentLength = urlConn.getContentLength();
	        // getContentLength gives -1 when the length is unknown, so the raw header is tried
	        // next. A non-numeric header value throws into the outer catch.
	        if (contentLength <= 0) {
	          List<String> contentLengthHeaderValue = urlConn.getHeaderFields().get("Content-Length");
	          if ((contentLengthHeaderValue != null) && (contentLengthHeaderValue.size() > 0)) {
	            contentLength = Integer.parseInt(contentLengthHeaderValue.get(0));
	          }
	        }
	        // Bodies declared at least downloadSize long are not read, and only their size is
	        // stored. With downloadSize 1024, a declared 2048 skips reading, while an unknown
	        // length of -1 always reads.
	        if (contentLength >= downloadSize) {
	        	result.setDownloadSize(contentLength);
	        }else{
	        	bos = new ByteArrayOutputStream();
		        byte[] buffer = new byte[512];
		        int size = 0;
		        long downloadStartTime = SystemClock.uptimeMillis();
		        while ((size = in.read(buffer)) != -1) {
		        	// Only the first chunk sets the response time, the time from starting to read
		        	// until that chunk arrives, and only while the bean's value is still zero or
		        	// less.
		        	if(result.getResponseTime()<=0){
		  			  result.setResponseTime(Math.max((SystemClock.uptimeMillis()- downloadStartTime)*MILLIS_PER_SECOND, MIN_TIMING_VALUE));
		  		    }
		          bos.write(buffer, 0, size);
		          
		        }
		        long downloadTime = SystemClock.uptimeMillis()- downloadStartTime;
	  		    result.setDownloadTime(Math.max(downloadTime*MILLIS_PER_SECOND, MIN_TIMING_VALUE));
		        result.setDownloadSize(bos.size());
		        // The body is kept, Base64-encoded, only when what was actually read fits within
		        // downloadSize; larger bodies leave just the size.
		        if(bos.size()<=downloadSize){
		        	result.setResponseBody(Base64Util.encodeBase64(bos.toByteArray()));
		        }
	        }
	      }
	    }
	    catch (Throwable t)
	    {
	      // On failure the bean gets the exception text. ErrorParser fills a retryCount field from
	      // the exception, and that value is stored as the error process.
	      Logger.getInstance().errorMessage(TAG + " URL: " + urlStr + "    timeOut:" + urlConnTime + "\r\n" + t.toString());
	      result.setErrorMsg(t.toString());
	      NetworkRequestData failure =new NetworkRequestData();
	      ErrorParser.parse(t,failure);
	      result.setErrorOccurrentProcess(failure.retryCount);
	    }
	    finally
	    {
	      // Cleanup errors are only logged, so the filled bean is still returned.
	      try
	      {
	        if (bos != null) {
	          bos.close();
	        }
	        if (in != null) {
	          in.close();
	        }
	        if (outputStream != null) {
	        	outputStream.close();
	          }
	        if (urlConn != null)
	        {
	          if (isHttp) {
	            ((HttpURLConnection)urlConn).disconnect();
	          } else {
	            ((HttpsURLConnection)urlConn).disconnect();
	          }
	        }
	      }
	      catch (Throwable t)
	      {
	        this.log.warn(TAG, t);
	      }
	    }
	    return result;
	  }
	  
	  private static String contentTypeHeader = "Content-Type";
	  
	  
	  private static URLConnection openConnection(String url, boolean isHttp, String method, int urlConnTime)
			    throws Exception
	  {
		  // The connection runs through HttpFilterInstrumentation before it is configured, so
		  // every setting goes to the connection it returns.
		  URLConnection connection = HttpFilterInstrumentation.openConnectionFilter(new URL(url).openConnection());

	    // Input and output are enabled only for POST.
	    if(NetworkCustomEventBean.HttpMethod.POST.value().equals(method)){
	    	connection.setDoInput(true);
	    	connection.setDoOutput(true);
	    }
	    if (isHttp) {
	      ((HttpURLConnection)connection).setRequestMethod(method);
	    } else {
	      ((HttpsURLConnection)connection).setRequestMethod(method);
	    }
	    // Seconds are converted to milliseconds here; a non-positive value leaves the platform's
	    // default timeouts in place.
	    if (urlConnTime > 0)
	    {
	      connection.setConnectTimeout(urlConnTime * MILLIS_PER_SECOND);
	      connection.setReadTimeout(urlConnTime * MILLIS_PER_SECOND);
	    }
	    return connection;
	  }
}
