/*
 * Uploads a file's bytes as the body of a POST over HTTP or HTTPS and returns the server's reply
 * as a string, or null on any failure. uploadFile reads the key, cipher name and SSL settings from
 * the ConfigManager singleton and has createConnection open and configure the connection. It then
 * streams the file in 10 KB chunks, ECB-encrypted when both a key and a cipher name are set, and
 * reads and decrypts the reply. The same key-and-cipher test decides both the encryption header
 * set in createConnection and whether the body is encrypted, so the two stay in step.
 */
package com.rennoria.sdk.common.onlineTools;

import android.text.TextUtils;

import com.rennoria.sdk.agent.business.entity.NetworkCustomEventBean;
import com.rennoria.sdk.agent.business.entity.SSLSecurityBean;
import com.rennoria.sdk.agent.business.util.ResponseDecryptor;
import com.rennoria.sdk.agent.engine.external.HttpFilterInstrumentation;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.log.ILogger;
import com.rennoria.sdk.util3.EcbCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

public class FileUploader {
    private static final String TAG = "FileUploader";
    private ILogger log = Logger.getInstance();

    /**
     * 文件上传
     *
     * @param file            记载文件
     * @param url             服务器地址
     * @return 服务器返回的内容，失败时为 null
     */
    public final String uploadFile(File file, String url) {
        URLConnection conn = null;
        InputStream in = null;
        OutputStream outputStream = null;
        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        boolean isHttpStreamSource = false;
        
        try {
            byte[] key = ConfigManager.getInstance().encryptionKey;
            String cipherType = ConfigManager.getInstance().encryptionMethod;
            fis = new FileInputStream(file);
            isHttpStreamSource = url.startsWith("http://");

            // The 5000 is passed straight to setConnectTimeout and setReadTimeout, so it is in
            // milliseconds for both. If createConnection fails it returns null, connect then
            // throws, and the outer catch turns that into a null result.
            conn = createConnection(url, isHttpStreamSource, 5000, key, cipherType, ConfigManager.getInstance().sslSecurityBean);
            conn.connect();

            outputStream = conn.getOutputStream();
            byte[] buffer = new byte[10 * 1024];
            int byteRead;
            long allRead = 0;
            // The file length is how the encrypting loop knows which read is the last one.
            long allLength = file.length();
            if (key != null && !TextUtils.isEmpty(cipherType)) {
                while ((byteRead = fis.read(buffer)) != -1) {
                    allRead += byteRead;
                    // Earlier chunks are whole blocks, encrypted without padding; only the last
                    // chunk's bytes are padded and sent whole, so the upload is the file's ciphertext.
                    if (allRead >= allLength) {
                        // Worked example: a 25000-byte file reads 10240, 10240, then 4520 bytes.
                        // Only the third read brings allRead to 25000, so only those 4520 bytes
                        // are copied out and padded, and byteRead becomes the padded length so the
                        // whole ciphertext is written.
                        buffer = EcbCipher.getInstance().encryptEcb(Arrays.copyOf(buffer, byteRead), key);
                        byteRead = buffer.length;
                    } else {
                        buffer = EcbCipher.getInstance().encryptEcbNoPad(buffer, key);
                    }
                    outputStream.write(buffer, 0, byteRead);
                } // end while
            } else {
                // Without both a key and a cipher name, the file goes out unchanged.
                while ((byteRead = fis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteRead);
                } // end while
            }
            // The file is closed as soon as it is fully read; the second close in the finally
            // block does no harm for a FileInputStream.
            fis.close();
            // Flush output buffer
            outputStream.flush();
            // Get HTTP response status from server
            if (isHttpStreamSource) {
                ((HttpURLConnection) conn).getResponseCode();
            } else {
                ((HttpsURLConnection) conn).getResponseCode();
            }

            // Get HTTP response body from server
            in = null;
            // The response code above is read only to wait for the server's reply, and its value
            // is discarded. If getInputStream throws, as it does on an error status, in stays null
            // and the method returns null.
            try {
                in = conn.getInputStream();
            } catch (IOException ex) {
            }

            if (in != null) {
                int bufferSize = 0;

                // read the server's output
                baos = new ByteArrayOutputStream();
                buffer = new byte[512];
                while ((bufferSize = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, bufferSize);
                } // end while

                // The reply's own BR-Encryption-Method header, together with the configured key
                // and cipher, tells ResponseDecryptor how to turn the body back into plain bytes.
                // Those bytes become a string in the platform default charset.
                String encryptionMethod = conn.getHeaderField("BR-Encryption-Method");
                byte[] dataMsg = baos.toByteArray();
                byte[] decryptedData = ResponseDecryptor.getInstance().decrypt(encryptionMethod, dataMsg, key, cipherType);
                return new String(decryptedData);
            }
        } catch (Throwable e) {
            // Any failure, including a null connection or a decryption error, is logged with the
            // URL and falls through to the null return.
            Logger.getInstance().errorMessage(TAG + " URL: " + url + "    timeOut:5000\r\n" + e.toString());
        } finally {
            // Each resource opened so far is closed here. A failure while closing is only logged,
            // so it never replaces the value already chosen for return.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (conn != null) {
                    if (isHttpStreamSource) {
                        ((HttpURLConnection) conn).disconnect();
                    } else {
                        ((HttpsURLConnection) conn).disconnect();
                    }
                }
            } catch (Throwable e) {
                log.warn(TAG, e);
            }
        } // end try..catch..finally
        return null;
    } // end method

    /**
     * 获取连接
     *
     * @param urlParam
     * @param httpStreamSource
     * @param timeout
     * @return
     */
    private static URLConnection createConnection(String urlParam, boolean httpStreamSource, final int timeout, byte[] key, String cipherType, SSLSecurityBean sslSecurityBean) {
        // Errors are logged, not thrown. The caller may get null when the URL is malformed or
        // opening fails, or a connection that is only partly configured.
        URLConnection urlConn = null;
        try {
            URL url = new URL(urlParam);
            // The connection passes through HttpFilterInstrumentation before any setup, so every
            // setting below applies to the connection it returns.
            urlConn = HttpFilterInstrumentation.openConnectionFilter(url.openConnection());

            urlConn.setDoInput(true);
            // Output must be enabled before connect for uploadFile to obtain the output stream.
            urlConn.setDoOutput(true);
            if (httpStreamSource) {
                ((HttpURLConnection) urlConn).setRequestMethod(NetworkCustomEventBean.HttpMethod.POST.value());
            } else {
                ((HttpsURLConnection) urlConn).setRequestMethod(NetworkCustomEventBean.HttpMethod.POST.value());
                // A custom socket factory and hostname verifier are applied only to HTTPS, and
                // each only when the bean supplies it; otherwise the platform defaults stay.
                if (sslSecurityBean != null) {
                    if (sslSecurityBean.getSslSocketFactory() != null) {
                        ((HttpsURLConnection) urlConn).setSSLSocketFactory(sslSecurityBean.getSslSocketFactory());
                    }
                    if (sslSecurityBean.getHostnameVerifier() != null) {
                        ((HttpsURLConnection) urlConn).setHostnameVerifier(sslSecurityBean.getHostnameVerifier());
                    }
                }
            }

            // Set Timeout for connect to target
            urlConn.setConnectTimeout(timeout);
            // Set Timeout for reading InputStream
            urlConn.setReadTimeout(timeout);

            // This uses the same key-and-cipher test that uploadFile uses to encrypt, so the
            // header is present exactly when the body is ciphertext.
            if (key != null && !TextUtils.isEmpty(cipherType)) {
                urlConn.setRequestProperty("BR-Encryption-Method", cipherType);
            }
        } catch (Throwable e) {
            Logger.getInstance().error(TAG, e);
        } // end try..catch
        return urlConn;
    }
}
