package com.rennoria.sdk.jsonadapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes a custom event's string "info" that holds a JSON object as that object, so it has the
 * shape of the map form's "info"; any other text is written as a string. Reads either back as text.
 */
public final class StringInfoJsonAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // Only a JSON object is written inline. "[1]", "5" or "abc" are written as strings.
        if (isObject(value)) {
            out.jsonValue(value);
        } else {
            // A null value goes out as JSON null.
            out.value(value);
        }
    }

    @Override
    public String read(JsonReader in) {
        JsonElement element = JsonParser.parseReader(in);
        // Numbers and booleans come back as their text. An object comes back in compact form, so
        // {"a": 1} reads as {"a":1}.
        return element.isJsonNull() ? null : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static boolean isObject(String value) {
        try {
            return value != null && JsonParser.parseString(value).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
