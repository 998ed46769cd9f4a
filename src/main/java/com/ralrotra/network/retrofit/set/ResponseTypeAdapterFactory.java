/*
 * Checks the status envelope of each JSON object Gson parses before normal deserialisation. Gson
 * asks this factory for every type, nested field types included. The returned adapter reads the
 * value as a tree, and when an object carries codeKey it compares that code with successCode and
 * throws ApiException on a mismatch. The key names and codes are static, so the setters change
 * them for every instance and for all later parses. On loginExpiredCode the static errorListener
 * is also notified on the main thread.
 */
package com.ralrotra.network.retrofit.set;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.orhanobut.logger.Logger;

import java.io.IOException;

public class ResponseTypeAdapterFactory implements TypeAdapterFactory {

    private String dataKey;//数据data字段
    private static String codeKey = "rescode";//接口状态码字段
    private static String descKey = "resdesc";//接口消息字段
    private static int successCode = 0;//请求成功状态码
    private static int loginExpiredCode = -999; //登录过期

    private Handler handler;
    private static ErrorListener errorListener;

    public ResponseTypeAdapterFactory(String dataKey) {
        this.dataKey = dataKey;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate parses normally and the wrapper
        // does not wrap itself again.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        // nullSafe makes a JSON null yield null without calling read, and writes null values as
        // null.
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = elementAdapter.read(in);
                // Arrays and primitives skip the envelope check and go straight to the delegate.
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String json = jsonObject.toString();
                    if (NetConfig.debug) {
                        Logger.json(json);
                    }
                    if (jsonObject.has(codeKey)) {
                        // With the default keys, {"rescode":3,"resdesc":"x"} throws
                        // ApiException(3, "x"), while a rescode of 0 falls through to the
                        // delegate.
                        int statusCode = jsonObject.get(codeKey).getAsInt();
                        final String desc = jsonObject.get(descKey).getAsString();
                        if (statusCode != successCode) {
                            if (statusCode == loginExpiredCode) {
                                //统一处理
                                handler = new Handler(Looper.getMainLooper());
                                // The listener runs later on the main looper, after this read has
                                // already thrown, and it looks up errorListener only at run time.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errorListener != null) {
                                            errorListener.onError(desc);
                                        }
                                    }
                                });
                                throw new ApiException(statusCode, desc);
                            } else {
                                if (NetConfig.debug) {
                                    Logger.d("statusCode==" + statusCode);
                                    Logger.d("msg==" + desc);
                                }
                                throw new ApiException(statusCode, desc);
                            }
                        } else {
                            if (NetConfig.debug) {
                                Logger.d("成功statusCode==" + statusCode);
                            }
                        }
                    }
                }
                // The delegate receives the whole object, envelope fields included, rather than a
                // nested field.
                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }

    /**
     * The listener is static, so one registration serves every factory, and setting null stops the
     * callbacks.
     */
    public static void setErrorListener(ErrorListener errorListener) {
        ResponseTypeAdapterFactory.errorListener = errorListener;
    }

    public static String getCodeKey() {
        return codeKey;
    }

    public static void setCodeKey(String codeKey) {
        ResponseTypeAdapterFactory.codeKey = codeKey;
    }

    public static String getDescKey() {
        return descKey;
    }

    public static void setDescKey(String descKey) {
        ResponseTypeAdapterFactory.descKey = descKey;
    }

    public static int getSuccessCode() {
        return successCode;
    }

    public static void setSuccessCode(int successCode) {
        ResponseTypeAdapterFactory.successCode = successCode;
    }

    public static int getLoginExpiredCode() {
        return loginExpiredCode;
    }

    public static void setLoginExpiredCode(int loginExpiredCode) {
        ResponseTypeAdapterFactory.loginExpiredCode = loginExpiredCode;
    }
}
