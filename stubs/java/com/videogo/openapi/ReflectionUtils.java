// Stand-in for the vendor cloud video SDK's request serialiser (com.videogo.openapi), written from
// its callers: an object's fields (named by @Serializable where given) become a JSON object.
package com.videogo.openapi;

import com.videogo.openapi.annotation.Serializable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionUtils {

    public static JSONObject convObjectToJSON(Object object) throws JSONException {
        JSONObject json = new JSONObject();
        if (object == null) {
            return json;
        }
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Serializable serializable = field.getAnnotation(Serializable.class);
                String name = serializable != null ? serializable.name() : field.getName();
                if (json.has(name)) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    throw new JSONException("cannot read " + name);
                }
                if (value != null) {
                    json.put(name, toJSONValue(value));
                }
            }
        }
        return json;
    }

    private static Object toJSONValue(Object value) throws JSONException {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return value instanceof Character ? value.toString() : value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJSONValue(item));
            }
            return array;
        }
        return convObjectToJSON(value);
    }
}
