/*
 * Accepts a file only when its name does not end with the recorder's sessionId, which is read
 * again on every call.
 */
package com.rennoria.sdk.sessionreplay;

import java.io.File;
import java.io.FileFilter;

final class ExcludeSuffixFileFilter implements FileFilter {
    private SessionReplayService recorder;
    ExcludeSuffixFileFilter(SessionReplayService recorder) {
        this.recorder = recorder;
    }
    @Override
    public boolean accept(File file) {
        return !file.getName().endsWith(recorder.sessionId);
    }
}
