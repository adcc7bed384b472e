/*
 * Drives one app start in the Robolectric test process: it resets the app's static state, writes
 * the server address file, fakes a Wi-Fi network, builds the launcher activity, and then advances
 * the main looper in steps while the GameServer answers on real threads. Each step compares the
 * dispatcher's current screen with the last one seen and saves a PNG when it has changed. Tests
 * use tap, type, texts and toasts to act on and read the screens, and use close in
 * try-with-resources to stop the activity, the server and the app's socket reader threads. The
 * constructor must run before any of these, since it builds the activity they reach through App.
 */
package cn.zalleren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.mahjong.MahjongActivity;
import cn.zalleren.mahjong.MahjongTablePage;
import cn.zalleren.model.GameContext;
import cn.zalleren.ui.Labeled;
import cn.zalleren.ui.Widget;
import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start: the stand-in game server, mobiip_sdmj.txt pointing the app at it, the
 * launcher activity built and resumed, and the main looper run in frame steps, with a screenshot under
 * target/screens/ each time the dispatcher's current screen changes.
 */
public final class Launch implements AutoCloseable {
    public final GameServer server;
    public final ActivityController<MahjongActivity> activity;
    /** The socket readers of the apps launched since the last close (an app closed by its test without close() too). */
    static final List<Thread> READERS = new ArrayList<>();
    /**
     * Screenshots are written relative to the working directory.
     */
    final File screens = new File("target/screens");
    final String name;
    /**
     * The screen last saved; it is null until the first snapshot, so a null current screen at
     * start is not saved.
     */
    Widget shown;
    /**
     * Counts screenshots, numbering them from 1 in the order taken.
     */
    int shots;

    public Launch(String name) throws IOException {
        this(name, new GameServer(0, GameServer.DATA, new File("target/files")));
        server.start();
    }

    /** Launches the app against a running server (as after a restart of the app). */
    public Launch(String name, GameServer server) throws IOException {
        this.name = name;
        this.server = server;
        // Resets the statics of these three classes first, so values left by an earlier launch in
        // the same JVM don't reach this one.
        for (Class<?> type : new Class<?>[] {GameContext.class, MahjongTablePage.class, PrefsHelper.class}) renew(type);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File setting = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mobiip_sdmj.txt");
        setting.getParentFile().mkdirs();
        // The settings file gets two lines, ip and port, which point the app at the local server.
        Files.write(setting.toPath(), ("ip:127.0.0.1\nport:" + server.port() + "\n").getBytes(StandardCharsets.UTF_8));
        // On Wi-Fi, named as a device names it (NetHelper reads the type name; Robolectric's default network has none).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        activity = Robolectric.buildActivity(MahjongActivity.class).setup();
        // Reads the network client's reader thread through reflection right after setup; it may be
        // null, which close allows for.
        READERS.add(ReflectionHelpers.getField(ReflectionHelpers.getField(cn.zalleren.ui2.HallApp.getInstance(), "netClient"), "thread"));
        // Saves the first screen shown after setup.
        snapOnChange();
    }

    /** Launches against a stand-in server whose data is GameServer.DATA changed by edit, written to target/NAME.txt. */
    public static Launch withData(String name, UnaryOperator<String> edit) throws IOException {
        File data = new File("target/" + name + ".txt");
        // The edit function gets the whole data file as text and returns its replacement; the
        // server is started before the app launches.
        Files.writeString(data.toPath(), edit.apply(Files.readString(GameServer.DATA.toPath())));
        return new Launch(name, new GameServer(0, data, new File("target/files")).start());
    }

    /** Gives a class's statics the values a new process starts with: its static initializer run afresh in a throwaway loader. */
    static void renew(Class<?> type) throws IOException {
        byte[] code;
        // Reads the class's bytecode through its own loader, looking up the binary name with dots
        // turned into slashes.
        try (InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
            code = in.readAllBytes();
        }
        // The anonymous loader defines the class itself instead of asking its parent, so it gets a
        // second, uninitialized copy whose other references still resolve to the parent's classes.
        Class<?> fresh = new ClassLoader(type.getClassLoader()) {
            Class<?> define() {
                return defineClass(type.getName(), code, 0, code.length);
            }
        }.define();
        try {
            for (Field field : type.getDeclaredFields()) {
                // Only non-final statics are copied; final ones keep their current values.
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                Field initial = fresh.getDeclaredField(field.getName());
                field.setAccessible(true);
                initial.setAccessible(true);
                // Reading the copy's static field runs the copy's static initializer, so the
                // original class receives freshly initialized values.
                field.set(null, initial.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs frames (50 ms each) while the server answers, until done or millis of real time passed. */
    public boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is in real time, whereas each frame advances the looper's clock by 50 ms.
        long end = System.currentTimeMillis() + millis;
        // done is checked before the deadline, so a condition that is already true returns true at
        // once without running a frame; with done never true, as in StartApp, the loop runs until
        // the deadline and returns false.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // The short real sleep lets the server and socket threads run between frames.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            snapOnChange();
        }
        return true;
    }

    void snapOnChange() {
        Widget screen = App.dispatcher.getCurrentScreen();
        if (screen != shown) {
            shown = screen;
            // File names read NAME-N-Screen; for example, the second change in a launch named
            // start, to no screen, gives start-2-none.
            save(name + "-" + ++shots + "-" + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
    }

    /** Saves the dispatcher view as target/screens/NAME.png. */
    public File save(String shot) {
        View view = App.dispatcher;
        // Bitmap.createBitmap rejects a width or height of 0, so a view not yet laid out still
        // yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, shot + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Taps the middle of a widget: a down and an up on the dispatcher view at its screen position. */
    public void tap(Widget widget) throws ReflectiveOperationException {
        Field parent = Widget.class.getDeclaredField("parent");
        parent.setAccessible(true);
        int x = widget.getWidth() / 2, y = widget.getHeight() / 2;
        // Adds the offsets of the widget and of each ancestor below the root; the root, whose
        // parent is null, adds nothing. A 100 by 40 widget at x 10 inside a parent at x 200 gives
        // x = 50 + 10 + 200 = 260.
        for (Widget w = widget; parent.get(w) != null; w = (Widget) parent.get(w)) {
            x += w.getX();
            y += w.getY();
        }
        tap(x, y);
    }

    /** Taps a point of the 800x480 design space. */
    public void tap(int x, int y) {
        View view = App.dispatcher;
        // Scales from the app's screen size to the view's pixels: with a view 1600 wide and a
        // screen width of 800, x 260 becomes 520.
        float sx = x * view.getWidth() / (float) App.instance.getScreenWidth(), sy = y * view.getHeight() / (float) App.instance.getScreenHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
        // The up event is stamped 50 ms after the down; idling the main looper afterwards runs
        // whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the input that the last tapped EditField opened, then presses the keyboard's done key. */
    public void type(String text) {
        android.view.ViewGroup content = activity.get().findViewById(android.R.id.content);
        // The input is taken to be the last child of the content view, the one added most
        // recently.
        android.widget.TextView input = (android.widget.TextView) content.getChildAt(content.getChildCount() - 1);
        input.setText(text);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the toasts on screen. */
    public static List<String> toasts() throws ReflectiveOperationException {
        List<String> texts = new ArrayList<>();
        // Walks an array copy of the toast collection.
        for (Object toast : App.dispatcher.toasts.toArray()) texts.addAll(texts((Widget) toast));
        return texts;
    }

    /** The texts of the visible labels under a widget. */
    @SuppressWarnings("unchecked")
    public static List<String> texts(Widget widget) throws ReflectiveOperationException {
        List<String> texts = new ArrayList<>();
        // An invisible or disabled widget hides its whole subtree; the walk is depth first, with a
        // widget's text before its children's.
        if (!widget.isVisible() || !widget.isEnabled()) return texts;
        if (widget instanceof Labeled && ((Labeled) widget).getText() != null) texts.add(((Labeled) widget).getText());
        Field children = Widget.class.getDeclaredField("children");
        children.setAccessible(true);
        for (Widget child : (List<Widget>) children.get(widget)) texts.addAll(texts(child));
        return texts;
    }

    @Override
    public void close() throws IOException {
        // Takes the activity through pause, stop and destroy, in that order, before the server is
        // closed.
        activity.pause().stop().destroy();
        server.close();
        // The apps' socket readers end here, so their disconnect callbacks can't reach the next launch's screens.
        try {
            // Each join waits at most 5 seconds; an interrupt stops the waiting and restores the
            // flag, and the list is still cleared.
            for (Thread reader : READERS) if (reader != null) reader.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        READERS.clear();
    }
}
