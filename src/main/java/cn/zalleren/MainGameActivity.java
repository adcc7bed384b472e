/*
 * Abstract base activity for the game: it sets up a fullscreen landscape window, shows
 * App.dispatcher and starts App.hallApp, forwarding back, pause, resume and destroy to them. It
 * holds the static Tencent instance; a QQ login result reaches loginListener through
 * onActivityResult and ends in handleQqLogin, which saves the credentials and restarts the
 * process. Offer-wall requests start in exchangePoints, and OfferWallPointListener reports back
 * through pointRequestPending and pendingPoints.
 */
package cn.zalleren;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.dm.android.DMOfferWall;
import cn.dm.android.data.listener.CheckPointListener;

import cn.zalleren.model.GameContext;
import cn.zalleren.b.prefs.PrefsHelper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

public abstract class MainGameActivity extends Activity {
    private static String logTag = "MainActivity";
    private PackageChangeReceiver packageReceiver;
    public IUiListener loginListener = new QqLoginListener(this);
    /**
     * Static, so it outlives activity recreation and is created only when still null in onCreate.
     */
    public static Tencent tencent;
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    private CheckPointListener pointListener = new OfferWallPointListener(this);
    /**
     * True while an offer-wall request is outstanding; OfferWallPointListener clears it on
     * response or error, so only one request runs at a time.
     */
    boolean pointRequestPending;
    /**
     * Item count waiting on a successful consume, which OfferWallPointListener sends to the server
     * and then resets to 0.
     */
    int pendingPoints;

    public int getDesignWidth() {
        return 800;
    }

    public int getDesignHeight() {
        return 480;
    }

    public abstract int resolveCode(String code);

    /**
     * Returns null by default; onCreate ignores the result, and App.dispatcher and App.hallApp
     * must be set by the time it returns.
     */
    public App createBridge(MainGameActivity activity) {
        return null;
    }

    /**
     * A call while a request is pending is dropped. exchangePoints(3, 50) consumes 50 points and
     * grants 3 on success; points of 0 or less only query the balance and leave pendingPoints
     * unchanged.
     */
    public void exchangePoints(int count, int points) {
        if (pointRequestPending) return;
        pointRequestPending = true;
        if (points > 0) {
            pendingPoints = count;
            DMOfferWall.getInstance(this).consumePoints(points, pointListener);
        } else {
            DMOfferWall.getInstance(this).checkPoints(pointListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Kestrel", "onActivityResult Call !!!");
        // Only this exact request and result code pair is handed to tencent; every result still
        // goes to super.
        if (10100 == requestCode && 10101 == resultCode)
            tencent.handleLoginData(data, loginListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is never passed to super, so the activity does not finish on back, and back does
        // nothing when hallApp is null.
        if (null != App.hallApp)
            App.hallApp.handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.igexin.b.a_2.a().a(getApplicationContext());
        AppLogger.logDebug(null, "进入MainActivity.onCreate()");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the window setup
        // precedes it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        createBridge(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(App.dispatcher);

        // The update check and the battery registration share one try block, so if the update call
        // throws, the battery receiver is never registered.
        try {
            UmengUpdateAgent.update(this);
            registerReceiver(batteryReceiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            AppLogger.logDebug(null, e.getMessage());
        }
        if (null == tencent) {
            AppLogger.logDebug(logTag, "创建Tencent Instance");
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    this.getApplicationContext());
        }
        // App.hallApp is used here without a null check. The socket thread that start()
        // opens asks isReady under the same lock, so it sees the connection start() stores.
        synchronized (App.dispatcher) { App.hallApp.start(); }
        AppLogger.logDebug(logTag, "离开MainActivity.onCreate()");
    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug(null, "进入MainActivity.onDestroy()");
        try {
            // All steps share one try block; if any throws, the later static resets and the
            // packageReceiver unregistering are skipped without notice.
            unregisterReceiver(batteryReceiver);
            App.hallApp.onStop();
            App.dispatcher.dispose();
            // After this, hallApp is null, which is why onPause, onResume and onBackPressed check
            // it first.
            App.hallApp = null;
            App.dispatcher = null;
            App.activity = null;
            App.secondaryScreen = null;
            AppLogger.logDebug(null, "离开MainActivity.onDestroy()");
            if (packageReceiver != null) {
                unregisterReceiver(packageReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLogger.logDebug(null, "进入MainActivity.onPause()");
        super.onPause();
        if (null != App.hallApp)
            App.hallApp.onPause();
        AppLogger.logDebug(null, "离开MainActivity.onPause()");
        // Keep-screen-on is dropped while paused and set again in onResume.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with MobclickAgent.onResume so the Umeng analytics library can track sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        AppLogger.logDebug(null, "进入MainActivity.onRestart()");
        super.onRestart();
        AppLogger.logDebug(null, "离开MainActivity.onRestart()");
    }

    @Override
    protected void onResume() {
        AppLogger.logDebug(null, "进入MainActivity.onResume()");
        super.onResume();
        if (null != App.hallApp)
            App.hallApp.onResume();
        AppLogger.logDebug(null, "离开MainActivity.onResume()");
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        AppLogger.logDebug(null, "进入MainActivity.onStart()");
        super.onStart();
        // A new receiver is registered on every onStart, in place of the one before, so one stays
        // registered from the first onStart until onDestroy.
        if (packageReceiver != null) unregisterReceiver(packageReceiver);
        packageReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme or no
        // broadcast matches.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        AppLogger.logDebug(null, "离开MainActivity.onStart()");
    }

    @Override
    protected void onStop() {
        AppLogger.logDebug(null, "进入MainActivity.onStop()");
        super.onStop();
        AppLogger.logDebug(null, "离开MainActivity.onStop()");
    }

    /**
     * getString throws on a missing key, and the empty catch then swallows it, so nothing after
     * that key runs.
     */
    void handleQqLogin(JSONObject values) {
        try {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK 2:"
                    + SystemClock.elapsedRealtime());
            String accessToken = values.getString("access_token");
            String expiresIn = values.getString("expires_in");
            String openId = values.getString("openid");
            // The Tencent session is set only when all three values are non-empty, but the
            // preferences and GameContext below are written either way.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)
                    && !TextUtils.isEmpty(openId)) {
                MainGameActivity.tencent.setAccessToken(accessToken, expiresIn);
                MainGameActivity.tencent.setOpenId(openId);
            }
            Log.d("Kestrel_Info", "[token hidden]" + "\n" + expiresIn + "\n" + openId);
            // The openid and token are saved with login type 2; GameContext gets the same values,
            // with the token going into mainTitle.
            PrefsHelper.putInt("lastlogintype", 2);
            PrefsHelper.putString("lastloginid", openId);
            PrefsHelper.putString("lastlogintoken", accessToken);
            GameContext.roomType = 2;
            GameContext.loginName = openId;
            GameContext.mainTitle = accessToken;
            UserInfoListener infoListener = new UserInfoListener(this);
            com.tencent.connect.a_2 info = new com.tencent.connect.a_2(
                    this, MainGameActivity.tencent.getQQToken());
            info.a(infoListener);
            MainGameActivity.tencent.logout(App.activity);
            Log.d("Kestrel_QQSDK", "logout_SDK:"
                    + SystemClock.elapsedRealtime());
            Context context = App.activity.getBaseContext();
            PackageManager pm = context.getPackageManager();
            String packageName = App.activity.getBaseContext()
                    .getPackageName();
            // If the launch intent is null, addFlags throws and the catch ends the method before
            // any restart.
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 结束所有旧的Activity
            App.activity.startActivity(intent);
            // The launch intent is started with CLEAR_TOP before the process is killed, so the app
            // comes back in a fresh process with the saved login.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception ex) {
        }
    }

    final void updateBatteryLevel(int current, int max) {
        // Multiplying before dividing keeps precision: current 37 of max 50 gives 3700 / 50 = 74.
        App.batteryLevel = current * 100 / max;
    }
}
