/*
 * Wraps Gson parsing and serialization so that exceptions never reach the caller. Each parse
 * method trims the input, reads it through a lenient JsonReader, and on any exception logs the
 * target type, the input and the stack trace, then returns null. Every call builds a fresh Gson
 * and stores it, together with the reader, in static fields that later calls overwrite. The
 * reporting variants also show a short toast when the failing call runs on a thread named main,
 * while fromJsonNoReport only logs.
 */
package com.weldania.base.x7http;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonParser {
    private static Gson gson;
    private static JsonReader reader;

    /**
     * A null json fails at trim inside the outer try, so the log shows the untrimmed value; a
     * parse failure logs the trimmed text instead, because json is reassigned before falling
     * through.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        Exception e;
        try {
            gson = new Gson();
            String trimmed = json.trim();
            try {
                JsonReader jsonReader = new JsonReader(new StringReader(trimmed));
                reader = jsonReader;
                // Lenient mode lets Gson accept input that strict JSON rejects, such as unquoted
                // names or single-quoted strings.
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, cls);
            } catch (Exception parseError) {
                json = trimmed;
                e = parseError;
            }
        } catch (Exception trimError) {
            e = trimError;
        }
        LogUtils.logError("解析工具类JsonParseUtils：" + cls + "出错,出错的json语句为" + json);
        // The toast is only attempted when the thread name equals main, case-insensitively;
        // callers on other threads get the logs alone.
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            ToastUtils.show("解析工具类异常", Toast.LENGTH_SHORT);
        }
        LogUtils.logError(LogUtils.getStackTraceString(e));
        e.printStackTrace();
        return null;
    }

    public static <T> T fromJsonNoReport(String json, Class<T> cls) {
        Exception e;
        // errorJson is the trimmed text after a parse failure, or the raw argument when trimming
        // itself threw.
        String errorJson;
        try {
            gson = new Gson();
            errorJson = json.trim();
            try {
                JsonReader jsonReader = new JsonReader(new StringReader(errorJson));
                reader = jsonReader;
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, cls);
            } catch (Exception parseError) {
                e = parseError;
            }
        } catch (Exception trimError) {
            e = trimError;
            errorJson = json;
        }
        LogUtils.logError("解析工具类JsonParseUtils：" + cls + "出错,出错的json语句为" + errorJson);
        LogUtils.logError(LogUtils.getStackTraceString(e));
        e.printStackTrace();
        return null;
    }

    /**
     * Same flow as fromJson, but takes a Type so that generic targets, such as a list of a given
     * class, can be described.
     */
    public static <T> T fromJsonType(String json, Type type) {
        Exception e;
        try {
            gson = new Gson();
            String trimmed = json.trim();
            try {
                JsonReader jsonReader = new JsonReader(new StringReader(trimmed));
                reader = jsonReader;
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, type);
            } catch (Exception parseError) {
                json = trimmed;
                e = parseError;
            }
        } catch (Exception trimError) {
            e = trimError;
        }
        LogUtils.logError("解析工具类JsonParseUtils：" + type + "出错,出错的json语句为" + json);
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            ToastUtils.show("解析工具类异常", Toast.LENGTH_SHORT);
        }
        LogUtils.logError(LogUtils.getStackTraceString(e));
        e.printStackTrace();
        return null;
    }

    public static <T> List<T> fromJsonList(String json, final Class<T> cls) {
        Exception e;
        try {
            gson = new Gson();
            String trimmed = json.trim();
            try {
                JsonReader jsonReader = new JsonReader(new StringReader(trimmed));
                reader = jsonReader;
                jsonReader.setLenient(true);
                // Gson needs the element class at runtime, which Class<T> alone cannot express for
                // a list; this type reports ArrayList with cls as its only argument.
                ParameterizedListType listType = new ParameterizedListType(cls);
                return gson.fromJson(jsonReader, listType);
            } catch (Exception parseError) {
                json = trimmed;
                e = parseError;
            }
        } catch (Exception trimError) {
            e = trimError;
        }
        LogUtils.logError("解析工具类JsonParseUtils：" + cls + "出错,出错的json语句为" + json);
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            ToastUtils.show("解析工具类异常", Toast.LENGTH_SHORT);
        }
        LogUtils.logError(LogUtils.getStackTraceString(e));
        e.printStackTrace();
        return null;
    }

    public static String toJson(Object obj) {
        try {
            gson = new Gson();
            return gson.toJson(obj);
        } catch (Exception e) {
            LogUtils.logError("解析工具类JsonParseUtils：" + obj + "出错");
            if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                ToastUtils.show("解析工具类异常", Toast.LENGTH_SHORT);
            }
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
            // A serialization failure yields an empty string rather than null.
            return "";
        }
    }

    /**
     * Minimal ParameterizedType describing ArrayList of elementType; the null owner marks it as a
     * top-level type.
     */
    private static class ParameterizedListType implements ParameterizedType {
        private Type elementType;

        private ParameterizedListType(Type elementType) {
            this.elementType = elementType;
        }

        public Type[] getActualTypeArguments() {
            return new Type[]{this.elementType};
        }

        public Type getRawType() {
            return ArrayList.class;
        }

        public Type getOwnerType() {
            return null;
        }
    }

}
