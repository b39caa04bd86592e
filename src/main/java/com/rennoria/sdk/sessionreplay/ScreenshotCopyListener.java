/*
 * Receives the result of a PixelCopy into the given bitmap and acts on it by result code. On
 * success it draws the recorder's sensitive-view masks over the copied pixels with a fully
 * transparent white paint, marks the frame as a VIEW event and passes it to the recorder's
 * onFrameCaptured. When the source had no data it only asks the recorder to retry the capture. On
 * an unknown error it also clears the recorder's pixelCopyEnabled flag before asking for the
 * retry. Other result codes get no action.
 */
package com.rennoria.sdk.sessionreplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.PixelCopy;
import android.view.View;

import com.rennoria.sdk.input.SessionReplayData;
import com.rennoria.sdk.log.Logger;

final class ScreenshotCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    private SessionReplayService recorder;
    private Bitmap bitmap;
    private View view;
    private SessionReplayData frame;

    ScreenshotCopyListener(final SessionReplayService recorder, final Bitmap bitmap, final View view, final SessionReplayData frame) {
        this.recorder = recorder;
        this.bitmap = bitmap;
        this.view = view;
        this.frame = frame;
    }

    @Override
    public void onPixelCopyFinished(final int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            final Canvas canvas = new Canvas(bitmap);
            // Convert view to bitmap
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setARGB(0, 255, 255, 255);
            recorder.drawSensitiveMasks(view, canvas, paint, false);
            frame.setEventType(SessionReplayData.EventType.VIEW.getValue());
            recorder.onFrameCaptured(frame.getEventType(), frame);
        } else if (copyResult == PixelCopy.ERROR_SOURCE_NO_DATA) {
            Logger.getInstance().info("RennoRia-SessionReplay-takeScreenshot PixelCopy faild:"+ copyResult);
            recorder.postCaptureRetry();
        } else if (copyResult == PixelCopy.ERROR_UNKNOWN) {
            Logger.getInstance().info("RennoRia-SessionReplay-takeScreenshot PixelCopy faild:"+ copyResult);
            recorder.pixelCopyEnabled = false;
            recorder.postCaptureRetry();
        }
    }
}
