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
        ObjectOutputStream tmpFileOutputOutputStream = new ObjectOutputStream(new FileOutputStream(dataFile));
        try {
            tmpFileOutputOutputStream.writeObject(object);
            tmpFileOutputOutputStream.flush();
        } finally {
            tmpFileOutputOutputStream.close();
        }
    }

    // 从文件读取对象
    public static Object readObjectFromFile(File file) throws IOException, ClassNotFoundException {
        Object object = null;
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
        try (FileOutputStream localFileOutputStream = new FileOutputStream(targetFile)) {
            localFileOutputStream.write(content.getBytes());
        } catch (IOException ignored) {
        }
    }


    // 找到文件、读出文件
    private static Object readJsonFromFile(File targetFile, Class<?> cls) {
        try (FileInputStream localFileInputStream = new FileInputStream(targetFile)) {
            // Bytes are decoded once, whole, so no character is split between chunks.
            ByteArrayOutputStream localBytes = new ByteArrayOutputStream();
            byte[] arrayOfByte = new byte[1024];
            int i;
            while ((i = localFileInputStream.read(arrayOfByte)) != -1) {
                localBytes.write(arrayOfByte, 0, i);
            }
            Object result = new Gson().fromJson(new String(localBytes.toByteArray()), cls);
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

}
