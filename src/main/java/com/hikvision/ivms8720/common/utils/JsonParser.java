/*
 * parseIatResult walks the "ws" array in order and appends the first candidate word of each slot,
 * returning whatever it has built when it stops.
 */
package com.hikvision.ivms8720.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a speech dictation result.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /**
     * A dictation result is {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]},...]}: each word slot
     * in "ws" lists candidate words in "cw", best first. The text is the best word of every slot.
     * Returns "" when the JSON cannot be read.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // A slot with an empty candidate list adds nothing instead of failing.
                if (items.length() > 0) {
                    ret.append(items.getJSONObject(0).getString("w"));
                }
            }
        } catch (Exception e) {
            // Any failure, including null input or a missing key, stops the loop but keeps words
            // already appended, so a partly readable result returns its leading text.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
