package cn.zalleren;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Callback that handleQqLogin passes to a Tencent connect object; on success it only logs the
 * returned JSON, and it ignores cancel and error.
 */
class UserInfoListener implements IUiListener {
    final MainGameActivity activity;

    UserInfoListener(MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object values) {
        Log.d("Kestrel", "获取用户信息成功");
        Log.d("Kestrel", ((JSONObject) values).toString());
    }

    @Override
    public void onError(UiError error) {

    }
}
