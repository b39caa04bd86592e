package com.rennoria.sdk.util3;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        File f1 = (File) obj1;
        File f2 = (File) obj2;
        return FileModifiedComparator.compareLastModified(f1, f2);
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
