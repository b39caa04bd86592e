/*
 * Raw Comparator that orders File objects by lastModified time, oldest first. Sorting with it puts
 * the least recently changed files at the front. Passing any object that is not a File throws
 * ClassCastException.
 */
package com.rennoria.sdk.util3;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return FileModifiedComparator.compareLastModified((File) first, (File) second);
    }

    private static int compareLastModified(File file1, File file2) {
        if (file1.lastModified() < file2.lastModified()) {
            return -1;
        } else if (file1.lastModified() == file2.lastModified()) {
            return 0;
        }
        return 1;
    }
}
