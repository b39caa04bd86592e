/*
 * Compresses and decompresses whole byte arrays in memory with GZIP. Data is copied through a 1
 * KiB buffer between a ByteArrayInputStream and a ByteArrayOutputStream. Each public method wraps
 * its input, runs the matching stream helper and returns the collected bytes. Errors, such as
 * corrupt GZIP data, propagate to the caller as exceptions.
 */
package com.rennoria.sdk.util3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {
    private static int BUFFER_SIZE = 1 << 10;
    private static String GZIP_SUFFIX = ".gz";

    /**
     * toByteArray is read only after gzipStream has closed the GZIPOutputStream, which writes the
     * GZIP trailer. Reading it earlier would give incomplete output.
     */
    public static byte[] compress(byte[] data) throws Exception {
        byte[] output;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        gzipStream(bais, baos);
        output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }

    private static void gzipStream(InputStream in, OutputStream out) throws Exception {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        byte[] buf = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buf, 0, BUFFER_SIZE)) != -1) {
            gzip.write(buf, 0, count);
        }
        gzip.flush();
        gzip.close();
    }

    public static byte[] decompress(byte[] compressedData) throws Exception {
        byte[] output;
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        gunzipStream(bais, baos);
        output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }

    /**
     * Reads until the GZIP stream returns -1. Closing gunzip also closes the wrapped input, while
     * the output stream is left for the caller to close.
     */
    private static void gunzipStream(InputStream in, OutputStream out) throws Exception {
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = gunzip.read(buffer, 0, BUFFER_SIZE)) != -1) {
            out.write(buffer, 0, n);
        }
        gunzip.close();
    }
}
