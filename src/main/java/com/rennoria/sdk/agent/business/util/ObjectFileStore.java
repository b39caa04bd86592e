package com.rennoria.sdk.agent.business.util;

import com.google.gson.Gson;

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
        tmpFileOutputOutputStream.writeObject(object);
        tmpFileOutputOutputStream.flush();
        tmpFileOutputOutputStream.close();
    }

    // 从文件读取对象
    public static Object readObjectFromFile(File file) throws IOException, ClassNotFoundException {
        Object object = null;
        ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
        object = objectInputStream.readObject();
        objectInputStream.close();
        return object;
    }


    // 写文件
    private static void writeJsonToFile(File targetFile, Object object) {
        String content = new Gson().toJson(object);
        FileOutputStream localFileOutputStream;
        try {
            localFileOutputStream = new FileOutputStream(targetFile);
            localFileOutputStream.write(content.getBytes());
            localFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }


    // 找到文件、读出文件
    private static Object readJsonFromFile(File targetFile, Class<?> cls) {
        try {
            FileInputStream localFileInputStream = new FileInputStream(targetFile);
            StringBuilder localStringBuilder = new StringBuilder();
            byte[] arrayOfByte = new byte[1024];
            int i;
            while ((i = localFileInputStream.read(arrayOfByte)) != -1) {
                localStringBuilder.append(new String(arrayOfByte, 0, i));
            }
            localFileInputStream.close();
            Object result = new Gson().fromJson(localStringBuilder.toString(), cls);
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

}
