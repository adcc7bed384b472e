/*
 * After a successful QQ login it logs an elapsed-time mark and passes the JSON result to
 * MainGameActivity.handleQqLogin.
 */
package cn.zalleren;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

class QqLoginListener extends BaseLoginListener {
    final MainGameActivity activity2;

    QqLoginListener(MainGameActivity activity) {
        super(activity);
        activity2 = activity;
    }

    @Override
    protected void onAuthorized(JSONObject values) {
        Log.d("Kestrel_QQSDK",
                "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        activity2.handleQqLogin(values);
    }
}
