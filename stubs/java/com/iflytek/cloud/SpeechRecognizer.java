/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud dictation service), written from
 * the app's calls alone: the dictation recogniser. There is no microphone or cloud service here: the
 * "recognised" text is what the setting "iflytek.text" holds when listening starts, taken from
 * setParameter("iflytek.text", text) or else from the system property iflytek.text. On the main
 * thread the listener then gets onBeginOfSpeech, onEndOfSpeech and one final onResult whose JSON is
 * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"<text>"}]}]}
 * (sn: sentence number, ls: last, ws: words, cw: candidates, w: the text). With no text set it
 * gets onError with ErrorCode.MSP_ERROR_NO_DATA (10118) instead.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The setting (parameter or system property) that holds the text to recognise. */
    public static final String TEXT_SETTING = "iflytek.text";

    private final Map<String, String> mParams = new HashMap<String, String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** Sets one setting; setting "params" to null clears all settings. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (listener == null) {
            return ErrorCode.MSP_ERROR_NO_DATA;
        }
        String text = mParams.get(TEXT_SETTING);
        if (text == null) {
            text = System.getProperty(TEXT_SETTING);
        }
        final String heard = text;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (heard == null || heard.trim().isEmpty()) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech recognised"));
                } else {
                    listener.onResult(new RecognizerResult(toResultJson(heard.trim())), true);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** Drops a result not yet delivered. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
