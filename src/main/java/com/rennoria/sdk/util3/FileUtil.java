package com.rennoria.sdk.util3;

import com.rennoria.sdk.log.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileUtil {
    /**
     * Writes a String to a file. Creates the file if it does not exist.
     *
     * @param file the output file
     * @param data the data to write to the file
     * @return boolean indicating success
     * @throws IOException if an IO error occurs
     */
    public static boolean writeStringToFile(File file, String data) throws IOException {
        return writeStringToFile(file.getAbsolutePath(), data);
    }

    /**
     * Writes a String to a file. Creates the file if it does not exist.
     *
     * @param filePath the output file path
     * @param data     the data to write to the file
     * @return boolean indicating success
     * @throws IOException if an IO error occurs
     */
    public static boolean writeStringToFile(String filePath, String data) throws IOException {
        // The file and its parent directories are created before data is checked. Empty data
        // therefore leaves an empty file behind and returns false.
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        if (!createFile(filePath)) {
            return false;
        }
        if (StringUtils.isEmpty(data)) {
            return false;
        }
        FileOutputStream out = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter writer = null;
        try {
            // Any existing content is truncated. The writer uses the platform default charset.
            out = new FileOutputStream(filePath);
            outputStreamWriter = new OutputStreamWriter(out);
            writer = new BufferedWriter(outputStreamWriter);
            writer.write(data);
            writer.flush();
        } finally {
            // Closing the writer first flushes its buffer before the underlying stream closes.
            StringUtils.closeQuietly(writer, outputStreamWriter, out);
        }
        return true;
    }

    /**
     * Overwrites the file without creating parent directories, so the directory must already
     * exist. Close errors are only logged.
     */
    public static void writeBytesToFile(String path, byte[] data) throws IOException {
        File dataFile = new File(path);
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(dataFile);
            fs.write(data);
            fs.flush();
        } catch (Throwable th) {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Throwable t) {
                    Logger.getInstance().error("saveByteArrayToFile error ", t);
                }
            }
            // The original failure is rethrown once the stream has been closed.
            throw th;
        }
        try {
            fs.close();
        } catch (Throwable t) {
            Logger.getInstance().error("saveByteArrayToFile error ", t);
        }
    }

    /**
     * Returns null when the file does not exist. The buffer size comes from length() cast to int.
     */
    public static byte[] readBytesFromFile(String path) throws IOException {
        byte[] bytes = null;
        File dataFile = new File(path);
        if (!dataFile.exists()) {
            return null;
        }
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(dataFile);
            bytes = new byte[(int) dataFile.length()];
            fs.read(bytes);
        } catch (Throwable th) {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Throwable t) {
                    Logger.getInstance().error("readByteArrayFromFile error ", t);
                }
            }
            throw th;
        }
        try {
            fs.close();
        } catch (Throwable t) {
            Logger.getInstance().error("readByteArrayFromFile error ", t);
        }
        return bytes;
    }


    /**
     * Create a directory in the filesystem. This function will attempt to create all needed
     * ancestor directories.
     *
     * @param directoryPath Path of the directory to create
     * @return The file representing the directory, null if the path is empty or creation threw
     */
    public static File createDirectory(String directoryPath) {
        // The result of mkdirs is not checked, so the returned File may not exist on disk.
        if (StringUtils.isEmpty(directoryPath)) {
            return null;
        }
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            try {
                directory.mkdirs();
            } catch (Exception e) {
                return null;
            }
        }
        return directory;
    }

    /**
     * Create a file in the filesystem.
     *
     * @param filePath path of the file to create
     * @return boolean indicating success
     * @throws IOException if an IO error occurs
     */
    public static boolean createFile(String filePath) throws IOException {
        // An existing path returns true without touching it. Otherwise the parent directories are
        // made first, because createNewFile fails without them.
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            return file.createNewFile();
        }
        return true;
    }

    /**
     * Reads a file into a String.
     *
     * @param file file to read
     * @return file data as a String
     * @throws IOException if an IO error occurs
     */
    public static String readStringFromFile(File file) throws IOException {
        return readStringFromFile(file.getAbsolutePath());
    }

    /**
     * Reads a file into a String.
     *
     * @param filePath file to read
     * @return file data as a String
     */
    public static String readStringFromFile(String filePath) {
        // Every line ends with "\r\n" whatever the original line ending was. For example, "a\nb"
        // reads back as "a\r\nb\r\n". Any error returns "".
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(filePath);
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\r\n");
            }
            return result.toString();
        } catch (Throwable t) {
            Logger.getInstance().error("File read error " + filePath, t);
        } finally {
            StringUtils.closeQuietly(reader, inputStreamReader, inputStream);
        }
        return "";
    }

    /**
     * Checks only the given entries and does not recurse. A limit of zero or less deletes nothing.
     * A limit of 86400000 removes files untouched for more than a day. Any exception stops the
     * loop silently.
     */
    public static void deleteFilesOlderThan(File[] files, long timeLimitMillis) {
        if (files == null || timeLimitMillis <= 0) {
            return;
        }
        try {
            for (File eachFile : files) {
                long lastModifiedMillis = eachFile.lastModified();
                if ((System.currentTimeMillis() - lastModifiedMillis) > timeLimitMillis) {
                    if (!eachFile.delete()) {
                        Logger.getInstance().errorFormat("file del failed %s. ", eachFile.getName());
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Descends into directories but never deletes the directories themselves, even when they end
     * up empty.
     */
    public static void deleteFilesRecursivelyOlderThan(File[] files, long timeLimitMillis) {
        if (files == null || timeLimitMillis <= 0) {
            return;
        }
        try {
            for (File eachFile : files) {
                if (eachFile.isFile()) {
                    long lastModifiedMillis = eachFile.lastModified();
                    if ((System.currentTimeMillis() - lastModifiedMillis) > timeLimitMillis) {
                        if (!eachFile.delete()) {
                            Logger.getInstance().errorFormat("file del failed %s. ", eachFile.getName());
                        }
                    }
                } else {
                    // listFiles returns null for an unreadable directory. The null check at the
                    // top then ends that branch.
                    deleteFilesRecursivelyOlderThan(eachFile.listFiles(), timeLimitMillis);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns files oldest first. An empty directory gives an empty list.
     */
    private static List<File> listFilesSorted(String dir) {
        List<File> files = listFilesRecursively(dir, new ArrayList<File>());
        if (files != null && files.size() > 0) {
            Collections.sort(files, new FileModifiedComparator());
        }
        return files;
    }

    /**
     * Recursively lists all files in a directory.
     *
     * @param folder the folder to list files for
     * @param files  the list to update with found files
     * @return List of all files found
     */
    private static List<File> listFilesRecursively(String folder, List<File> files) {
        File dir = new File(folder);
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    listFilesRecursively(child.getAbsolutePath(), files);
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * The suffix match is case-sensitive, so "a.LOG" does not match ".log".
     */
    private static List<File> listFilesWithSuffix(String folder, List<File> files, String suffix) {
        File dir = new File(folder);
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isDirectory()) {
                    listFilesWithSuffix(child.getAbsolutePath(), files, suffix);
                } else {
                    if (child.getName().endsWith(suffix)) {
                        files.add(child);
                    }
                }
            }
        }
        return files;
    }

    /**
     * 删除文件夹以及子文件夹中的文件
     */
    public static void deleteRecursively(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
            dir.delete();
        }
    }
}
