package com.rennoria.sdk.agent.engine.external;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;

/**
 * Bitmap-decode hooks called by the app in place of BitmapFactory. For now each passes the call on
 * to BitmapFactory; the SDK's decode timing joins here when the SDK is built.
 */
public class BitmapFactoryInstrumentation {

    /**
     * Returns whatever BitmapFactory returns, null when it cannot decode; nothing is timed or
     * recorded.
     */
    public static Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(pathName, opts);
    }

    /**
     * Offset and length go through unchanged, so BitmapFactory's own bounds checks apply.
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
    }
}
