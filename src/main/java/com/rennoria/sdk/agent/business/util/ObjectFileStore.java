/*
 * Saves objects to files and loads them back in two formats. The public pair uses Java
 * serialization; the object graph must be serializable, and IO or class-lookup failures propagate
 * to the caller. Each stream is closed in a finally block. The private pair uses Gson JSON and
 * absorbs failures: writing ignores IOException, and reading returns null on any throwable.
 */
package com.rennoria.sdk.agent.business.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectFileStore {

    // 对象写到文件
    public static void writeObjectToFile(Object object, File dataFile) throws Exception {
        // FileOutputStream truncates an existing dataFile before anything is written.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(dataFile));
        try {
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
        } finally {
            objectOutputStream.close();
        }
    }

    // 从文件读取对象
    public static Object readObjectFromFile(File file) throws IOException, ClassNotFoundException {
        Object object = null;
        // The ObjectInputStream constructor reads the stream header at once, so an empty or
        // foreign file fails here.
        ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
        try {
            object = objectInputStream.readObject();
        } finally {
            objectInputStream.close();
        }
        return object;
    }


    // 写文件
    private static void writeJsonToFile(File targetFile, Object object) {
        String content = new Gson().toJson(object);
        try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            // Bytes use the platform default charset, and readJsonFromFile decodes with that same
            // default.
            outputStream.write(content.getBytes());
        } catch (IOException ignored) {
        }
    }


    // 找到文件、读出文件
    private static Object readJsonFromFile(File targetFile, Class<?> cls) {
        // A missing file, a read error or malformed JSON all end in the catch below and return
        // null.
        try (FileInputStream inputStream = new FileInputStream(targetFile)) {
            // Bytes are decoded once, whole, so no character is split between chunks.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new Gson().fromJson(new String(bytes.toByteArray()), cls);
        } catch (Throwable t) {
            return null;
        }
    }

}
