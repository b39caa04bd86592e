package com.rennoria.sdk.sessionreplay;

import java.io.File;
import java.io.FileFilter;

/**
 * The image files of a session replay package ("<time>.image").
 */
final class SessionImageFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // Directories named "*.image" are skipped, and the suffix test is case-sensitive.
        return file.isFile() && file.getName().endsWith(".image");
    }
}
