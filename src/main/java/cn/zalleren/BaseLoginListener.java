/*
 * Base QQ login callback that logs cancel, success and error, and on success casts the result to
 * JSONObject and passes it to onAuthorized, which does nothing unless overridden.
 */
package cn.zalleren;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseLoginListener implements IUiListener {
    final MainGameActivity activity;

    BaseLoginListener(MainGameActivity activity) {
        this.activity = activity;
    }

    protected void onAuthorized(JSONObject values) {
    }

    @Override
    public void onCancel() {
        Log.d("Kestrel", "登入取消");
    }

    @Override
    public void onComplete(Object values) {
        Log.d("Kestrel", "登入成功");
        // A result that is not a JSONObject throws ClassCastException here.
        onAuthorized((JSONObject) values);
    }

    @Override
    public void onError(UiError e) {
        Log.d("Kestrel", "登入失败");
    }

}
