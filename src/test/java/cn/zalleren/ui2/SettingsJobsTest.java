/*
 * Runs the whole app under Robolectric from launch to the hall and checks, through the player's
 * taps and keys, the settings switches, help tabs, quitting, update downloads, the disconnection
 * message box, broadcast receivers and asset loaders. Each test opens a named Launch through
 * hall(name), which returns only once the dispatcher shows the hall page. The tests act through
 * tap, back and the activity's shadow. They read results from prefs, ShadowLog, started intents,
 * the killed-process record and SettingsService's static received list. That list, the silent flag
 * and the killed-process record are shared by every test, which is why reset() clears them first.
 * Private widgets of screens are reached by name through field(), and saveWithDialog paints a
 * platform dialog over the screen for a PNG.
 */
package cn.zalleren.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;

import cn.zalleren.Launch;
import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.ChangeInfoMessage;
import cn.zalleren.b.b.gamemsg.TaskListCommand;
import cn.zalleren.b.b.gamemsg.PaymentCommand;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.b.protocol.HeartbeatPacket;
import cn.zalleren.b.protocol.LogoutCommand;
import cn.zalleren.game.SoundEffects;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.LoginInfo;
import cn.zalleren.model.ShopItem;
import cn.zalleren.model.TaskEntry;
import cn.zalleren.ui.ConfigLoader;
import cn.zalleren.ui.GifImage;
import cn.zalleren.ui.ItemList;
import cn.zalleren.ui.Widget;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.FeedbackAgent;
import gameserver.GameServer;
import gameserver.SettingsService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

// Issue 15: settings, help, quit, update, disconnection, receivers and loaders, run from the start against the stand-in.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SettingsJobsTest {
    /**
     * write() creates its files below this directory, which is relative to the working directory
     * of the test run.
     */
    static final File FILES = new File("target/files/settings");

    @Before
    public void reset() {
        // count() and find() read this static list, so without clearing it a test would see
        // messages sent during an earlier test and pass too early.
        SettingsService.received.clear();
        // The second half of the disconnection test sets this flag, so it is put back here rather
        // than left for the next test.
        SettingsService.silent = false;
        // Several tests assert that the process was not killed or that it was. A kill recorded by
        // an earlier test would make wasKilled true from the start.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void settingsSwitchesGoToPrefsGovernSoundAndSurviveARestart() throws Exception {
        try (Launch app = hall("15-settings-a")) {
            tap(app, hall().hallPage.settingButton);
            Widget settings = App.dispatcher.getCurrentScreen();
            assertEquals("SettingDialog", settings.getClass().getSimpleName());
            // One tap turns music off, which the prefs check below expects as false.
            tap(app, field(settings, "musicSwitch"));
            // musicBackSwitch is tapped twice, so it ends where it started and the prefs check
            // expects true. This shows a second tap turns a switch back.
            tap(app, field(settings, "musicBackSwitch"));
            tap(app, field(settings, "musicBackSwitch"));
            app.save("15-settings");
            assertFalse(PrefsHelper.getBoolean("music"));
            assertTrue(PrefsHelper.getBoolean("musicback"));
            ShadowLog.clear();
            // With music off, playing the button sound must log nothing that names buttons.ogg;
            // the check relies on a played sound being logged with its file name.
            SoundEffects.playSound(SoundEffects.buttonsSound);
            assertFalse(logged("buttons.ogg"));
            // Back closes the settings dialog rather than leaving the app, and the hall page is
            // shown again.
            back(app);
            assertTrue(App.dispatcher.getCurrentScreen() == hall().hallPage);
        }
        // A second Launch starts from the prefs the first one wrote. Both switches must come up as
        // saved: music off, background music on.
        try (Launch app = hall("15-settings-b")) {
            tap(app, hall().hallPage.settingButton);
            Widget settings = App.dispatcher.getCurrentScreen();
            // getSelected() gives one flag per item, and each switch has a single item.
            assertArrayEquals(new boolean[] {false}, ((ItemList) field(settings, "musicSwitch")).getSelected());
            assertArrayEquals(new boolean[] {true}, ((ItemList) field(settings, "musicBackSwitch")).getSelected());
            // Tapping music on again is written to prefs at once and lets the button sound
            // through, so the log now holds buttons.ogg.
            tap(app, field(settings, "musicSwitch"));
            assertTrue(PrefsHelper.getBoolean("music"));
            ShadowLog.clear();
            SoundEffects.playSound(SoundEffects.buttonsSound);
            assertTrue(logged("buttons.ogg"));
        }
    }

    @Test
    public void helpTabsFeedbackAndAMoreGamesDownload() throws Exception {
        try (Launch app = hall("15-help-a")) {
            tap(app, hall().hallPage.helpButton);
            Widget help = App.dispatcher.getCurrentScreen();
            assertEquals("HelpScreen", help.getClass().getSimpleName());
            app.save("15-help");
            // The about tab enables versionLabel, and its texts must include the version label
            // text.
            tap(app, field(help, "aboutTab"));
            assertTrue(((Widget) field(help, "versionLabel")).isEnabled());
            assertTrue(Launch.texts(help).toString().contains("版本号"));
            // The more tab enables roomPanel, which lists every game the server sent, each by its
            // nickname.
            tap(app, field(help, "moreTab"));
            assertTrue(((Widget) field(help, "roomPanel")).isEnabled());
            // The games the server sent at login.
            for (LoginInfo game : app.server.games()) assertTrue(Launch.texts(help).contains(game.nickname));
            // The condition never holds, so runUntil just runs the app for the full 500 ms before
            // the screenshot.
            app.runUntil(() -> false, 500);
            app.save("15-help-more");
            // The game shown by the current item. Its phone field names the saved file and its
            // password field holds the download URL, as the checks below use them.
            LoginInfo game = (LoginInfo) field(field(help, "currentItem"), "info");
            tap(app, field(field(help, "currentItem"), "downloadButton"));
            // The download is expected at the external storage path plus phone plus ".apk", for
            // example a phone of "abc" gives ".../abc.apk".
            File saved = new File(ByteUtil.getExternalStoragePath() + game.phone + ".apk");
            Intent install = waitForActivity(app);
            assertEquals(Uri.parse("file://" + saved.getPath()), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The saved bytes must equal the server's file of the same name, taken from the last
            // path segment of the URL.
            byte[] apk = Files.readAllBytes(new File("stubs/gameserver/games", Uri.parse(game.password).getLastPathSegment()).toPath());
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            // With storage unmounted, the same button cannot save a file, so it opens the URL
            // itself with ACTION_VIEW.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            tap(app, field(field(help, "currentItem"), "downloadButton"));
            Intent browse = waitForActivity(app);
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals(game.password, browse.getDataString());
            // Storage is mounted again so the rest of this launch runs with it available.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

            tap(app, field(help, "feedbackButton"));
            assertEquals(ConversationActivity.class.getName(), waitForActivity(app).getComponent().getClassName());
            // Opening feedback must have put a reply with this text into the default conversation.
            assertTrue(new FeedbackAgent(App.context).getDefaultConversation().replies.contains("山东麻将游戏问题"));
            // Back from the feedback page returns to the hall page, not the help screen.
            back(app);
            assertTrue(App.dispatcher.getCurrentScreen() == hall().hallPage);
        }
    }

    @Test
    public void quitByBackKeyAndByButtonEndsTheProcessAndBackClosesADialogFirst() throws Exception {
        try (Launch app = hall("15-quit-a")) {
            // The server's games are offered on quitting.
            back(app);
            // Back in the hall opens QuitDialog and does not end the process.
            assertTrue(App.dispatcher.getCurrentScreen() == QuitDialog.instance);
            // A second back closes the dialog first, so the process is still alive afterwards.
            back(app);
            assertTrue(App.dispatcher.getCurrentScreen() == hall().hallPage);
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            // A third back opens the dialog again, and its quitButton ends the process.
            back(app);
            tap(app, QuitDialog.instance.quitButton);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));

            // The kill from the back-key path is cleared, so the check at the end proves only the
            // button path.
            ShadowProcess.clearKilledProcesses();
            tap(app, hall().hallPage.quitButton);
            QuitDialog quit = QuitDialog.instance;
            assertTrue(App.dispatcher.getCurrentScreen() == quit);
            // The dialog holds an item view for one of the server's games. The screenshot and the
            // tap below need it.
            assertNotNull(quit.itemView);
            app.save("15-quit");
            tap(app, quit.itemView);
            // Tapping the game item downloads it and starts the installer on external storage path
            // plus phone plus ".apk", as in the help test.
            assertEquals(Uri.parse("file://" + ByteUtil.getExternalStoragePath() + quit.itemView.info.phone + ".apk"), waitForActivity(app).getData());
            back(app);
            assertTrue(App.dispatcher.getCurrentScreen() == hall().hallPage);
            tap(app, hall().hallPage.quitButton);
            tap(app, QuitDialog.instance.quitButton);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void updatePromptDownloadsWithProgressAndHandsTheFileToTheInstaller() throws Exception {
        // 200000 bytes from a Random seeded with the size, so the expected content is the same on
        // every run.
        byte[] apk = write("update/mahjong.apk", 200000);
        try (Launch app = hall("15-update-a")) {
            GameServer.Client client = app.server.clients.get(0);
            // A prompt that is not forced, with a slow URL, so the download can be seen part-way
            // through.
            SettingsService.sendUpdate(client, false, SettingsService.slowUrl(app.server, "settings/update/mahjong.apk"), "新版本：修正了一些问题");
            assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本：修正了一些问题", shadowOf(prompt).getMessage().toString());
            // The positive button starts the download. Idling the main looper lets the
            // ProgressDialog be shown before it is read.
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Progress must rise above 0 and still be under 100 a further 100 ms later, which
            // proves it is reported while the transfer runs.
            assertTrue(app.runUntil(() -> progress.getProgress() > 0, 5000));
            app.runUntil(() -> false, 100);
            assertTrue(progress.getProgress() < 100);
            saveWithDialog("15-update", progress);
            // Once the download finishes, the installer intent points at the saved file, and the
            // file matches the generated bytes.
            Intent install = waitForActivity(app);
            File saved = new File(ByteUtil.getExternalStoragePath() + "mahjong.apk");
            assertEquals(Uri.parse("file://" + saved.getPath()), install.getData());
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

            // A forced prompt this time, with the normal file URL.
            SettingsService.sendUpdate(client, true, app.server.fileUrl("settings/update/mahjong.apk"), "必须更新");
            // The earlier prompt is still the latest dialog until the new one appears, so the wait
            // is on the message rather than on any dialog.
            assertTrue(app.runUntil(() -> "必须更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
            AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
            // A forced prompt cannot be cancelled. Its negative button finishes the activity and
            // logs out.
            assertFalse(shadowOf(forced).isCancelable());
            forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(app.activity.get().isFinishing());
            assertTrue(app.runUntil(() -> SettingsService.count(LogoutCommand.class) > 0, 5000));
        }
    }

    @Test
    public void disconnectionShowsTheMessageBoxWhoseButtonsEndOrRestartTheApp() throws Exception {
        try (Launch app = hall("15-disconnected-a")) {
            // The loop runs the app in 100 ms steps for up to 12 s and records the wall clock at
            // the first and second rise of the heartbeat count. For example, rises at 1.2 s and
            // 5.2 s give 4000 ms, inside the 3500 to 5000 range.
            long first = 0, second = 0;
            long end = System.currentTimeMillis() + 12000;
            long seen = SettingsService.count(HeartbeatPacket.class);
            while (second == 0 && System.currentTimeMillis() < end) {
                app.runUntil(() -> false, 100);
                if (SettingsService.count(HeartbeatPacket.class) > seen) {
                    seen = SettingsService.count(HeartbeatPacket.class);
                    if (first == 0) first = System.currentTimeMillis();
                    else second = System.currentTimeMillis();
                }
            }
            assertTrue("heartbeats 4 s apart: " + (second - first), second - first > 3500 && second - first < 5000);

            // Dropping the server side of the connection must be seen by the client, whose
            // netClient goes offline.
            SettingsService.drop(app.server.clients.get(0));
            assertTrue(app.runUntil(() -> !hall().netClient.isOnline(), 5000));
            // 25 s with no packet: the wall clock the check reads is skipped ahead, not waited for.
            GameContext.lastPacketTime = new Date().getTime() - 25001;
            // The message box is shown as Toast.current and becomes the dispatcher's current
            // screen.
            assertTrue(app.runUntil(() -> Toast.current != null && App.dispatcher.getCurrentScreen() == Toast.current, 3000));
            assertTrue(Launch.texts(Toast.current).toString().contains("网络连接已经断开"));
            app.save("15-disconnected");
            // closeButton restarts the app: it starts MahjongActivity with FLAG_ACTIVITY_CLEAR_TOP
            // and then ends the process.
            tap(app, Toast.closeButton);
            Intent restart = shadowOf(app.activity.get()).getNextStartedActivity();
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertEquals("cn.zalleren.mahjong.MahjongActivity", restart.getComponent().getClassName());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
        // The kill from the first launch is cleared, so the second launch proves its own.
        ShadowProcess.clearKilledProcesses();
        try (Launch app = hall("15-disconnected-b")) {
            // With SettingsService silent, the same 25 s gap brings up the same box. Its
            // confirmButton ends the process without a restart check.
            SettingsService.silent = true;
            GameContext.lastPacketTime = new Date().getTime() - 25001;
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == Toast.current, 3000));
            assertTrue(Launch.texts(Toast.current).toString().contains("网络连接已经断开"));
            tap(app, Toast.confirmButton);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    /** The server sends task 7: download and install cn.example.demo. */
    static void sendDownloadTask(Launch app) throws Exception {
        // The target is "package;url". The package name is what the PACKAGE_ADDED broadcast in the
        // tests must match.
        TaskEntry task = new TaskEntry();
        task.id = 7;
        task.type = 7;
        task.count = 1;
        task.startTime = new Date();
        task.endTime = new Date();
        task.config = new ShopItem();
        task.config.name = "下载游戏";
        task.config.desc = "安装推荐游戏";
        task.config.action = "download";
        task.config.target = "cn.example.demo;" + app.server.fileUrl("settings/games/demo.apk");
        TaskListCommand tasks = new TaskListCommand();
        tasks.items.add(task);
        app.server.clients.get(0).send(tasks);
        // Waiting until the task is stored means a broadcast sent right after has a task to match.
        assertTrue(app.runUntil(() -> GameContext.taskById.containsKey(7), 5000));
    }

    @Test
    public void receiversReportAnInstalledDownloadAndAnSmsPayResultAndKeepTheBattery() throws Exception {
        try (Launch app = hall("15-receivers")) {
            GameServer.Client client = app.server.clients.get(0);
            sendDownloadTask(app);
            // An install of cn.example.demo is reported as a ChangeInfoMessage. It carries label
            // "download", count 7 (the task id), amount 1 and type equal to the user id.
            App.context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.example.demo")));
            assertTrue(app.runUntil(() -> SettingsService.count(ChangeInfoMessage.class) > 0, 5000));
            ChangeInfoMessage report = (ChangeInfoMessage) find(ChangeInfoMessage.class);
            assertEquals("download", report.label);
            assertEquals(7, report.count);
            assertEquals(1, report.amount);
            assertEquals((int) GameContext.userId, report.type);

            // ownerName "10086" becomes the SMS destination, as the checks below show.
            PaymentCommand order = new PaymentCommand();
            order.tableId = 1;
            order.capacity = 1;
            order.layout = 0;
            order.ownerName = "10086";
            order.name = "PAY1";
            client.send(order);
            assertTrue(app.runUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 5000));
            assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
            PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
            // Firing the sent intent with RESULT_OK makes the client report the payment to the
            // server with notice "success".
            sent.send(App.context, Activity.RESULT_OK, null);
            assertTrue(app.runUntil(() -> SettingsService.count(PaymentCommand.class) > 0, 5000));
            assertEquals("success", ((PaymentCommand) find(PaymentCommand.class)).notice);

            // Level 37 on a scale of 100 must end up as App.batteryLevel 37.
            App.context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
            app.runUntil(() -> App.batteryLevel == 37, 2000);
            assertEquals(37, App.batteryLevel);
        }
    }

    @Test
    public void loadersPlayAGifReadTheConfigAndKeepPrefsOnDisk() throws Exception {
        try (Launch app = new Launch("15-loaders")) {
            // The GIF is 48 pixels wide. Each loop pass draws it on a 48x48 bitmap and samples the
            // centre pixel, then advances it by 200, 400, 600 and 800 ms.
            GifImage gif = new GifImage("help/frames.gif", 0, GifImage.ALIGN_OFFSET, 0, 0);
            assertEquals(48, gif.getWidth());
            int[] colours = new int[4];
            for (int i = 0; i < 4; i++) {
                Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                gif.draw(new Canvas(bitmap));
                colours[i] = bitmap.getPixel(24, 24);
                gif.advance(200L * (i + 1));
            }
            // Sample i must have channel i strongest, taking the channels in red, green, blue
            // order. For i = 0 red must exceed both green and blue, for i = 1 green must exceed
            // blue and red, and so on.
            for (int i = 0; i < 3; i++) {
                int[] rgb = {Color.red(colours[i]), Color.green(colours[i]), Color.blue(colours[i])};
                assertTrue(Integer.toHexString(colours[i]), rgb[i] > rgb[(i + 1) % 3] && rgb[i] > rgb[(i + 2) % 3]);
            }
            // By the fourth sample the animation has ended: nothing is drawn, so the pixel is 0,
            // and the image is disabled.
            assertEquals(0, colours[3]);
            assertFalse(gif.isEnabled());

            ShadowLog.clear();
            // Building a ConfigLoader logs each key it reads as key=value, including the screen
            // width and the version.
            new ConfigLoader();
            assertTrue(logged("screen/width=800"));
            assertTrue(logged("version=1"));

            PrefsHelper.putString("lastloginid", "玩家甲");
            // The value must be on disk in the XML of the shared prefs file. Then the cache is
            // dropped, so getString has to read the value back from that file.
            File prefs = new File(App.context.getDataDir(), "shared_prefs/MahjongActivity.xml");
            assertTrue(new String(Files.readAllBytes(prefs.toPath()), "UTF-8").contains("玩家甲"));
            dropCachedPrefs();
            assertEquals("玩家甲", PrefsHelper.getString("lastloginid"));
        }
    }

    // ---- the user's hands and eyes ----

    static Launch hall(String name) throws Exception {
        // Waits up to 30 s for the hall page, then runs one more second and checks again. This
        // catches a screen that pops up over the hall just after it opens.
        Launch app = new Launch(name);
        BooleanSupplier inHall = () -> hall().hallPage != null && App.dispatcher.getCurrentScreen() == hall().hallPage;
        assertTrue(app.runUntil(inHall, 30000));
        app.runUntil(() -> false, 1000);
        assertTrue("settled in the hall: " + App.dispatcher.getCurrentScreen(), inHall.getAsBoolean());
        return app;
    }

    static HallApp hall() {
        return HallApp.getInstance();
    }

    /**
     * The cast lets callers pass the Object that field() returns without casting it themselves.
     */
    static void tap(Launch app, Object widget) throws ReflectiveOperationException {
        app.tap((Widget) widget);
    }

    /** The back key, pressed and released on the activity. */
    static void back(Launch app) {
        // Both the down and the up event are sent, since back handling may act on either. Idling
        // the main looper then runs anything the key posted.
        Activity activity = app.activity.get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent waitForActivity(Launch app) throws InterruptedException {
        // getNextStartedActivity consumes the intent it returns, so the one found inside the
        // lambda is kept in this one-slot array for the caller.
        Intent[] started = new Intent[1];
        BooleanSupplier next = () -> (started[0] = shadowOf(app.activity.get()).getNextStartedActivity()) != null;
        assertTrue(app.runUntil(next, 10000));
        return started[0];
    }

    static byte[] write(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        // The seed is the size, so two calls with the same size give the same bytes.
        new Random(size).nextBytes(bytes);
        File file = new File(FILES, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    static Object find(Class<?> type) {
        // The first received message of that type in arrival order. It throws if none arrived, so
        // callers wait on count() first.
        return SettingsService.received.stream().filter(type::isInstance).findFirst().get();
    }

    static boolean logged(String text) {
        // Log entries with no message are skipped, and text only has to appear somewhere in the
        // message.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
    }

    /** The screen with an Android dialog drawn over its middle. */
    static void saveWithDialog(String name, Dialog dialog) throws Exception {
        // Under Robolectric a dialog's decor may never have been laid out. It is then measured to
        // at most 600 by 400 and laid out at the origin, so it has a size to draw.
        View decor = dialog.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        View view = App.dispatcher;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // The decor is centred over the screen. For example, an 800x480 view and a 500x300 decor
        // give an offset of (150, 90).
        canvas.translate((view.getWidth() - decor.getWidth()) / 2f, (view.getHeight() - decor.getHeight()) / 2f);
        decor.draw(canvas);
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Searching starts at the runtime class and moves up. A field declared on a subclass wins
        // over one with the same name higher up, and only when no class in the chain has it does
        // NoSuchFieldException reach the caller.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Drops PrefsHelper's cached preferences, as a new process starts without them. */
    static void dropCachedPrefs() throws ReflectiveOperationException {
        // The static field is set to null, so the next PrefsHelper read has to go back to the
        // stored preferences.
        Field prefs = PrefsHelper.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    // Issue 25.67: leaving the app and coming back keeps one package receiver, so an install is reported once and
    // closing the app leaves none registered.
    @Test
    public void anInstallAfterLeavingAndComingBackIsReportedOnceAndClosingLeavesNoPackageReceiver() throws Exception {
        try (Launch app = hall("25-receivers")) {
            sendDownloadTask(app);
            // The activity goes through a full pause, stop, restart and resume before the install,
            // the way it does when the player leaves and comes back.
            app.activity.pause().stop().restart().resume();
            App.context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.example.demo")));
            assertTrue(app.runUntil(() -> SettingsService.count(ChangeInfoMessage.class) > 0, 5000));
            // The extra 500 ms gives a second report time to arrive, and the count must still be
            // exactly one.
            app.runUntil(() -> false, 500);
            assertEquals(1, SettingsService.count(ChangeInfoMessage.class));
        }
        // Read after the Launch is closed: no registered receiver of the application may still be
        // a PackageChangeReceiver.
        java.util.List<String> left = new java.util.ArrayList<>();
        for (var receiver : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            left.add(receiver.getBroadcastReceiver().getClass().getSimpleName());
        }
        assertFalse(left + "", left.contains("PackageChangeReceiver"));
    }
}
