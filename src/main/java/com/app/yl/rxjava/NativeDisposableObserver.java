/*
 * Receives one native reply string ({"status":"ok","msg":...,"data":...}) and hands its data to
 * onResult as T (the type argument of the subclass; for String the data's text). A sentinel body
 * (ErrorType) or a failed call shows a toast and runs onRequestError; status or data.type "kick"
 * runs onKick; "logout" (the session ended) is broadcast as "com.dornenor.loginout"; any other
 * non-ok status shows the reply's msg and runs onTypeError. With showDialog the view model's
 * progress dialog is up while the call runs.
 */
package com.app.yl.rxjava;

import android.content.Intent;

import com.app.yl.eums.ErrorType;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.observers.DisposableObserver;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.utils.ToastUtils;

public abstract class NativeDisposableObserver<T> extends DisposableObserver<String> {
    private static final Gson GSON = new Gson();
    private final BaseViewModel viewModel;
    private final boolean showDialog;

    public NativeDisposableObserver(BaseViewModel viewModel) {
        this(viewModel, false);
    }

    public NativeDisposableObserver(BaseViewModel viewModel, boolean showDialog) {
        this.viewModel = viewModel;
        this.showDialog = showDialog;
    }

    public abstract void onResult(T t);

    /** The call failed (no reply, or a reply that is no JSON). */
    protected void onRequestError() {
    }

    /** The server refused the call (a non-ok status). */
    protected void onTypeError() {
    }

    /** Another device holds the account's connection. */
    protected void onKick() {
    }

    @Override
    protected void onStart() {
        if (showDialog && viewModel != null) viewModel.showDialog();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(String body) {
        if (ErrorType.DECRYPT_ERROR.getCode().equals(body) || ErrorType.CURL_ERROR.getCode().equals(body)) {
            ToastUtils.showShort(ErrorType.valueOfKey(body));
            onRequestError();
            return;
        }
        JsonObject root;
        try {
            root = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            LogUtils.e("reply is no JSON object: " + body);
            ToastUtils.showShort("网络异常");
            onRequestError();
            return;
        }
        String status = text(root, "status");
        JsonElement data = root.get("data");
        String type = data != null && data.isJsonObject() ? text(data.getAsJsonObject(), "type") : "";
        if ("kick".equals(status) || "kick".equals(type)) {
            onKick();
            return;
        }
        // The session has ended: the home screen's LogOutReceiver tells the user and opens login.
        if ("logout".equals(status) || "logout".equals(type)) {
            Utils.getApp().sendBroadcast(new Intent("com.dornenor.loginout").setPackage(Utils.getApp().getPackageName()));
            return;
        }
        if (!"ok".equals(status)) {
            String msg = text(root, "msg");
            ToastUtils.showShort(msg.isEmpty() ? "操作失败" : msg);
            onTypeError();
            return;
        }
        Type resultType = resultType();
        if (resultType == String.class) {
            onResult((T) (data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString()));
        } else {
            onResult(GSON.fromJson(data, resultType));
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("native call failed: " + e);
        if (showDialog && viewModel != null) viewModel.dismissDialog();
        ToastUtils.showShort("网络异常");
        onRequestError();
    }

    @Override
    public void onComplete() {
        if (showDialog && viewModel != null) viewModel.dismissDialog();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** T as the subclass names it (an anonymous subclass of NativeDisposableObserver<T>). */
    private Type resultType() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == NativeDisposableObserver.class) {
                return ((ParameterizedType) s).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }
}
