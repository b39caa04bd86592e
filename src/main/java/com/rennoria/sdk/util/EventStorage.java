package com.rennoria.sdk.util;

import com.google.gson.Gson;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.util3.ContextProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a copy of each web event the SDK takes, one JSON line each, in files/rennoria/events; the
 * file starts over past 1 MiB.
 */
public final class EventStorage {
    private static final long MAX_BYTES = 1024 * 1024;

    private EventStorage() {
    }

    public static synchronized void save(EventBean event) {
        try {
            File dir = new File(ContextProvider.getContext().getFilesDir(), "rennoria");
            // Without the folder nothing is saved and nothing is logged.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, "events");
            // Appends while the file is under 1 MiB; otherwise the file is truncated and this line
            // starts it anew. It holds at most about 1 MiB plus one line.
            try (OutputStream out = new FileOutputStream(file, file.length() < MAX_BYTES)) {
                out.write((new Gson().toJson(event) + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Logger.getInstance().error("EventStorage save error", e);
        }
    }
}
