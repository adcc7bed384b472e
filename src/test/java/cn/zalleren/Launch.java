package cn.zalleren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.zalleren.mahjong.MahjongActivity;
import cn.zalleren.ui.Labeled;
import cn.zalleren.ui.Widget;
import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a start: the stand-in game server, mobiip_sdmj.txt pointing the app at it, the
 * launcher activity built and resumed, and the main looper run in frame steps, with a screenshot under
 * target/screens/ each time the dispatcher's current screen changes.
 */
public final class Launch implements AutoCloseable {
    public final GameServer server;
    public final ActivityController<MahjongActivity> activity;
    final File screens = new File("target/screens");
    final String name;
    Widget shown;
    int shots;

    public Launch(String name) throws IOException {
        this.name = name;
        server = new GameServer(0, GameServer.DATA, new File("target/files"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File setting = new File(Environment.getExternalStorageDirectory(), "mobiip_sdmj.txt");
        setting.getParentFile().mkdirs();
        Files.write(setting.toPath(), ("ip:127.0.0.1\nport:" + server.port() + "\n").getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(MahjongActivity.class).setup();
        snapOnChange();
    }

    /** Runs frames (50 ms each) while the server answers, until done or millis of real time passed. */
    public boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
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
            save(name + "-" + ++shots + "-" + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
    }

    /** Saves the dispatcher view as target/screens/NAME.png. */
    public File save(String shot) {
        View view = App.dispatcher;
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

    /** The texts of the visible labels under a widget. */
    @SuppressWarnings("unchecked")
    public static List<String> texts(Widget widget) throws ReflectiveOperationException {
        List<String> texts = new ArrayList<>();
        if (!widget.isVisible() || !widget.isEnabled()) return texts;
        if (widget instanceof Labeled && ((Labeled) widget).getText() != null) texts.add(((Labeled) widget).getText());
        Field children = Widget.class.getDeclaredField("children");
        children.setAccessible(true);
        for (Widget child : (List<Widget>) children.get(widget)) texts.addAll(texts(child));
        return texts;
    }

    @Override
    public void close() throws IOException {
        activity.pause().stop().destroy();
        server.close();
    }
}
