/*
 * Accepts null entries and every file whose name does not end with "deviceInfo", so listings keep
 * all but device-info files.
 */
package com.rennoria.sdk.sessionreplay;

import java.io.File;
import java.io.FileFilter;

final class NonDeviceInfoFileFilter implements FileFilter {
    private SessionReplayService recorder;
    NonDeviceInfoFileFilter(SessionReplayService recorder) {
        this.recorder = recorder;
    }
    @Override
    public boolean accept(File file) {
        return file == null || !file.getName().endsWith("deviceInfo");
    }
}
