/*
 * Stores and reads session-replay data as files: a JSON bean, a device-info file, image files and
 * one touch-event file per directory. Events go through one static buffered stream. The first
 * append to an empty file writes an encoded "{\"msd\":[" prefix, later appends write an encoded
 * comma first, and endSessionEvents writes an encoded "]}" through that same stream.
 * readSessionImages joins the image files into an encoded bracketed list, and readSessionEvents
 * returns the event file's bytes as stored. Because the stream and its path are shared static
 * state, the appends and the end call for one file must come in order.
 */
package com.rennoria.sdk.sessionreplay;

import android.text.TextUtils;

import com.rennoria.sdk.agent.business.entity.sessionReplay.SessionReplayRequestBean;
import com.rennoria.sdk.info.BytesEncoder;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.log.ILogger;
import com.rennoria.sdk.util3.FileUtil;
import com.rennoria.sdk.util3.StringUtils;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SessionReplayFileUtils {

    /**
     * One buffered stream, open on the event file at outputPath. appendSessionEvent reopens it when
     * given another file, and endSessionEvents writes only to that file.
     */
    private static BufferedOutputStream outputStream;
    private static String outputPath;

    /**
     * readSessionEvents and readDeviceInfo read these fixed names directly under the directory
     * they are given.
     */
    private static String touchEventFileName = "touchEvent";
    private static String deviceInfoFileName = "deviceInfo";
    private static String imageFileSuffix = ".image";

    private static final String TAG = "SessionReplayFileUtils-";
    /**
     * Encoded forms of "[", "," and "]", filled lazily by readSessionImages; an empty array means
     * not yet encoded.
     */
    private static  byte[] arrayStart = new byte[0];
    private static  byte[] arraySeparator = new byte[0];
    private static  byte[] arrayEnd = new byte[0];

    private static final ILogger LOGGER = Logger.getLogger();

    /**
     * Returns FileUtil's result, or false when the write throws IOException.
     */
    public static boolean saveSessionReplayBean(SessionReplayRequestBean  bean, String path) {
        boolean result = false;
        try {
            result = FileUtil.writeStringToFile(path,  new Gson().toJson(bean));
        } catch (IOException e) {
            LOGGER.error(TAG + " writeSessionReplayBean", e);
        }
        return result;
    }

    /**
     * Returns "" when parentPath is empty or the directory is missing, otherwise the text of
     * parentPath/deviceInfo.
     */
    public static  String readDeviceInfo(String parentPath) {
        String deviceInfo ="";
        if (!TextUtils.isEmpty(parentPath)) {
            File dir = new File(parentPath);
            if (dir.exists()) {
                String deviceInfoFile = parentPath + File.separator + deviceInfoFileName;
                deviceInfo = FileUtil.readStringFromFile(deviceInfoFile);
            }
        }

        return deviceInfo;

    }

    /**
     * Writes the raw bytes without append mode, so any old content is replaced. Returns false for
     * an empty path, a failed createFile, or any Throwable during the write.
     */
    public static boolean saveSessionImage(byte[] image, String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        FileOutputStream fos = null;

        try {
            boolean isCreated = FileUtil.createFile(path);
            if (!isCreated) {
                return false;
            }
            File file = new File(path);
            try {
                fos = new FileOutputStream(file);
                fos.write(image);
                fos.flush();

            } catch (Throwable e) {
                // Closes the stream and rethrows, so the outer catch logs the error and returns
                // false.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable closeError) {
                        Logger.getLogger().error("saveByteArrayToFile error ", closeError);
                    }
                }
                throw e;
            }
            // A failure while closing after a successful write is only logged.
            try {
                fos.close();
            } catch (Throwable e) {
                Logger.getLogger().error("saveByteArrayToFile error ", e);
            }
        } catch (Throwable e) {
            LOGGER.error(TAG + " writeSessionImage", e);
            return false;
        }
        return  true;
    }

    public static byte[] readSessionImages(String parentPath) {
        // If any array is still empty, all three are encoded again; if encoding throws they stay
        // unfilled, and a later call retries.
        if ((arrayStart.length == 0) || (arraySeparator.length == 0) || (arrayEnd.length == 0)) {
            try {
                arraySeparator = BytesEncoder.encode(",".getBytes());
                arrayStart = BytesEncoder.encode("[".getBytes());
                arrayEnd = BytesEncoder.encode("]".getBytes());
            } catch (Throwable e) {
                LOGGER.errorMessage("readSessionImage error " + e);
                return null;
            }
        }

        List<File> files = new ArrayList<File>();
        File dir = new File(parentPath);
        if (!dir.exists()) {
            return null;
        }

        File[] childFiles = dir.listFiles(new SessionImageFilter());
        // Returns null, not an empty list, when the directory has no matching files.
        if (childFiles == null || childFiles.length == 0) {
            return null;
        }

        files = Arrays.asList(childFiles);

        if (files.size() <= 0) {
            return concatBytes(arrayStart, arrayEnd);
        }
        // For files A and B the result is enc("[") + A + enc(",") + B + enc("]"), with image bytes
        // copied as stored and in listFiles order. Any read failure discards everything and
        // returns null.
        byte[] images = arrayStart;
        for (int i = 0; i< files.size(); i++) {
            try {
              if (i != 0) {
                  images = concatBytes(images, arraySeparator);
              }
                byte[] image = FileUtil.readBytesFromFile(files.get(i).getAbsolutePath());
                images = concatBytes(images, image);
            } catch (IOException e) {
                LOGGER.error(TAG + " readSessionImage", e);
                return  null;
            }
        }
        images = concatBytes(images, arrayEnd);

        return images;
    }

    /**
     * Returns false for empty bytes, an empty path, a failed createFile or any exception while
     * writing.
     */
    public static boolean appendSessionEvent(byte[] sessionEventBytes, String path) {
        if (sessionEventBytes == null || sessionEventBytes.length == 0) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            boolean isCreated = FileUtil.createFile(path);
            if (!isCreated) {
                return false;
            }
            File file = new File(path);

            // An empty file means this is its first event, so a fresh stream is opened and the
            // prefix is written before the event.
            if (file.length() == 0) {
                openAppending(file, path);
                byte[] touchEventStart = "{\"msd\":[".getBytes();
                touchEventStart = BytesEncoder.encode(touchEventStart);
                outputStream.write(touchEventStart);
            } else {
                byte[] separator = ",".getBytes();
                separator = BytesEncoder.encode(separator);

                // The file already has data but the stream is not open on it in this process, so
                // reopen it in append mode before writing the separator.
                if (outputStream == null || !path.equals(outputPath)) {
                    openAppending(file, path);
                }
                outputStream.write(separator);
            }
                // The flush after every event pushes it to the file even if endSessionEvents is
                // never called.
                outputStream.write(sessionEventBytes);
                outputStream.flush();
        } catch (Exception e) {
            LOGGER.error(TAG + " writeSessionEvent", e);
            return false;
        }

        return true;
    }

    /** Closes the stream open on another event file, if any, and opens one appending to this file. */
    private static void openAppending(File file, String path) throws IOException {
        // If closing the old stream throws, no new stream is opened and appendSessionEvent returns
        // false.
        if (outputStream != null) {
            outputStream.close();
        }
        outputStream = new BufferedOutputStream(new FileOutputStream(file, true));
        outputPath = path;
    }

    /**
     * Writes the suffix and flushes but leaves the stream open, so call it only after the last
     * append for this path.
     */
    public static boolean endSessionEvents(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        // With no stream opened on this file by appendSessionEvent in this process, there is
        // nothing to terminate.
        if (outputStream == null || !path.equals(outputPath)) {
            return false;
        }

        try {
            byte[] touchEventEnd =  "]}".getBytes();
            touchEventEnd = BytesEncoder.encode(touchEventEnd);
            outputStream.write(touchEventEnd);
            outputStream.flush();
        } catch (Exception e) {
            LOGGER.error(TAG + " writeSessionEventEnd", e);
            return false;
        }
        return true;
    }

    public static byte[] readSessionEvents(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return null;
        }

        // Returns the encoded bytes as they were written, or null when the directory is missing or
        // the read fails.
        String sessionEventFile = dirPath + File.separator + touchEventFileName;
        try {
            return FileUtil.readBytesFromFile(sessionEventFile);
        } catch (IOException e) {
            LOGGER.error(TAG + " readSessionEvent", e);
        }

        return null;
    }

    /**
     * For example, [1,2] and [3] give [1,2,3]; both arrays must be non-null.
     */
    public static byte[] concatBytes(byte[] bytes1, byte[] bytes2) {
        byte[] result = new byte[bytes1.length + bytes2.length];
        System.arraycopy(bytes1, 0, result, 0, bytes1.length);
        System.arraycopy(bytes2, 0, result, bytes1.length, bytes2.length);
        return result;
    }
}
