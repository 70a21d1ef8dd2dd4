/*
 * Sends the app's HTTP requests through one shared asynchronous client, configured once at class
 * load with three retries, a 20-second timeout and the library's URL encoding turned off. The
 * URL-only GET percent-encodes the URL itself with escape before sending. The object-based GET and
 * POST instead turn the object's fields into request parameters by reflection, walking from its
 * class up through every superclass, and pass the URL unchanged. All entry points are protected
 * static, so callers in this package such as Methods reach them directly; every call returns at
 * once and the handler receives the result later.
 */
package com.example.shb_landlord.tools;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WebUtils {

    private static final int MAXRETRIES = 3;

    /**
     * One client serves the whole app and is created when the class loads, so every request shares
     * its retry and timeout settings.
     */
    private static final AsyncHttpClient httpClient = new AsyncHttpClient();
    static {
        // 设置重试次数和超时时间 (the second argument is the pause between retries, left at its default)
        httpClient.setMaxRetriesAndTimeout(MAXRETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        // The timeout is in milliseconds, so 20 seconds.
        httpClient.setTimeout(20000);
        // The client's own URL encoding first decodes the URL, which turns an encoded "&" back
        // into a separator; the URLs go out as the screens built them, see escape().
        httpClient.setURLEncodingEnabled(false);
    }
    private static AsyncHttpClient getHttpClient() {
        return httpClient;
    }
    private static RequestParams getParams() {
        RequestParams params = new RequestParams();
        return params;
    }

    protected final static void getRequest(Object requestObj, String url, AsyncHttpResponseHandler resp) {
        RequestParams params = getParams();
        // Fields of requestObj become the query parameters; on this path the URL itself is not
        // passed through escape.
        setParam(requestObj, params);
        AsyncHttpClient httpClient = getHttpClient();
        if (httpClient != null) {
            Log.v("TAG", "url+params===" + url + params.toString());
            httpClient.get(url, params, resp);
        }
    }

    protected final static void getRequest(String url, AsyncHttpResponseHandler resp) {
        AsyncHttpClient httpClient = getHttpClient();
        if (httpClient != null) {
            Log.v("TAG", "url===" +url);
            // Because the client's own encoding is off, escape is the only encoding this URL gets.
            httpClient.get(escape(url), resp);
        }
    }

    protected final static void postRequest(Object requestObj, String url, AsyncHttpResponseHandler resp) {
        RequestParams params = getParams();
        setParam(requestObj, params);
        AsyncHttpClient httpClient = getHttpClient();
        if (httpClient != null) {
            httpClient.post(url, params, resp);
        }
    }

    /**
     * Percent-encodes what a URL can't carry as typed (spaces, Chinese text, quotes, a lone %),
     * and keeps the escapes that are already there.
     */
    private static String escape(String url) {
        StringBuilder out = new StringBuilder();
        // Escaping works on UTF-8 bytes, so each non-ASCII character becomes several escapes: a
        // Chinese character of three bytes turns into three %XX groups.
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            char c = (char) (bytes[i] & 0xff);
            // A % counts as an existing escape only when two hex digits follow it, and those
            // digits are then copied as ordinary characters on the next passes. A lone % becomes
            // %25, so 100% turns into 100%25.
            boolean escaped = c == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
            // The c < 0x80 test matters: UTF-8 bytes above 0x7F, cast to char, fall in the Latin-1
            // range, where isLetterOrDigit can return true and would let raw bytes through.
            // Reserved characters such as & = ? / are kept, so the query structure stays intact.
            if (escaped || (c < 0x80 && (Character.isLetterOrDigit(c) || "-._~!$&'()*+,/:;=?@".indexOf(c) >= 0))) {
                out.append(c);
            } else {
                // Every other byte becomes % followed by two uppercase hex digits, so a space
                // becomes %20.
                out.append(String.format("%%%02X", (int) c));
            }
        }
        return out.toString();
    }

    @SuppressWarnings("rawtypes")
    private static void setParam(Object requestObj, RequestParams params) {
        if (null != requestObj) {
            Class clazz = requestObj.getClass();
            if (null != clazz) {
                reflect(clazz, params, requestObj);
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private final static void reflect(Class clazz, RequestParams params, Object requestObj) {
        if (null == clazz || null == params)
            return;
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            // Static and synthetic fields are skipped, so only declared instance fields become
            // parameters.
            if (Modifier.isStatic(fields[i].getModifiers()) || fields[i].isSynthetic()) {
                continue;
            }
            // Fields whose declared type is exactly List or ArrayList are left out; other
            // collection types are still put as plain values.
            if (!isList(fields[i])) {
                try {
                    // The field name is the parameter key, and the field's current value is the
                    // parameter value.
                    params.put(fields[i].getName(), fields[i].get(requestObj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 如果是集合，暂时不需要做什么处理
            }
        }

        // 自定义对象继承于某一个类，子类无法获得父类属性值
        Class superclass = clazz.getSuperclass();
        if (null != superclass) {
            // Recursion continues up to Object, so inherited fields are sent as well as those
            // declared on the object's own class.
            reflect(superclass, params, requestObj);
        }
    }

    @SuppressWarnings({ "unused", "rawtypes", "unchecked" })
    private final static boolean isList(Field field) {
        if (null == field) {
            return false;
        }
        // The check compares the declared type's class name, so a field typed as LinkedList or
        // Collection is not recognised here.
        String name = field.getType().getName();

        String List_name = List.class.getName();
        String ArrayList_name = ArrayList.class.getName();
        if (List_name.equals(name) || ArrayList_name.equals(name)) {
            return true;
        }
        return false;
    }
}
