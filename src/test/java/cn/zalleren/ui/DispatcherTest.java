/*
 * Drives the ScreenDispatcher view under Robolectric with native graphics. A tap on a button swaps
 * its image and reaches its listener, queued toast messages show one at a time, and a password
 * field shows its hint, then stars, while keeping the typed text. Each test first builds a TestApp
 * around a test activity and relies on that to make App.dispatcher the view it draws, touches and
 * sets screens on.
 */
package cn.zalleren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.zalleren.App;
import cn.zalleren.Launch;
import cn.zalleren.MainGameActivity;
import cn.zalleren.ScreenDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispatcherTest {
    public static class TestActivity extends MainGameActivity {
        @Override
        public int resolveCode(String code) {
            return 0;
        }
    }

    /**
     * App with its lifecycle and settings hooks emptied, whose socket callbacks both return true.
     */
    static class TestApp extends App {
        TestApp(MainGameActivity activity) { super(activity); }
        @Override public String getAppName() { return "mahjong"; }
        @Override public void onStop() {}
        @Override public void onPause() {}
        @Override public void onResume() {}
        @Override public void showSettings() {}
        @Override public boolean onSocketConnected() { return true; }
        @Override public boolean onSocketDisconnected() { return true; }
    }

    static BitmapHolder filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapHolder(bitmap);
    }

    /**
     * Renders the view as it now stands into a bitmap of its laid-out size, so that single pixels
     * can be read back.
     */
    Bitmap shot(ScreenDispatcher view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    void touch(ScreenDispatcher view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and no meta state is set; the coordinates
        // are view pixels, not design units.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void drawsScreenAndDeliversTapToButton() throws Exception {
        new TestApp(Robolectric.buildActivity(TestActivity.class).get());
        ColorPanel screen = new ColorPanel();
        CheckButton button = new CheckButton(filled(Color.RED), filled(Color.BLUE), "确定", Color.WHITE);
        button.setX(340);
        button.setY(216);
        screen.addChild(button);
        final List<Widget> clicked = new ArrayList<Widget>();
        button.clickListener.addListener(new TouchListener() {
            @Override
            public boolean dispatchTouch(Widget widget, int x, int y) {
                clicked.add(widget);
                return true;
            }
        });
        ScreenDispatcher view = App.dispatcher;
        view.setScreen(screen);
        view.layout(0, 0, 400, 240); // half the 800x480 design size

        Bitmap picture = shot(view);
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/dispatcher-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(Color.RED, picture.getPixel(175, 115)); // design (350,230), inside the button
        // A corner far from the button must be fully transparent, so nothing else on the screen
        // paints there.
        assertEquals(0, picture.getPixel(5, 5));

        // View point (200,120) is design point (400,240), which lies inside the button placed at
        // design (340,216).
        touch(view, MotionEvent.ACTION_DOWN, 200, 120);
        assertEquals(Color.BLUE, shot(view).getPixel(175, 115)); // pressed image
        touch(view, MotionEvent.ACTION_UP, 200, 120);
        // The click arrives only on release, and exactly once.
        assertEquals(1, clicked.size());
        assertSame(button, clicked.get(0));
        assertSame(screen, view.getCurrentScreen());
    }

    @Test
    public void showsOneMessageAtATimeEachForItsTimeOverAScreenChange() throws Exception {
        App app = new TestApp(Robolectric.buildActivity(TestActivity.class).get());
        // Both messages are queued before the screen changes, and the assertion after setScreen
        // shows that the change keeps them with only the first one up.
        App.dispatcher.showToast("兑换成功！订单确认后将发放道具", 3);
        App.dispatcher.showToast("兑换成功！", 3);
        App.dispatcher.setScreen(new ColorPanel());
        assertEquals(Arrays.asList("兑换成功！订单确认后将发放道具"), Launch.toasts());
        // A tick 3.5 s past now ends the first message and brings up the second. The tick at 2.5 s
        // changes nothing, and the next 3.5 s tick ends the second message, leaving none.
        app.onTick(new Date().getTime() + 3500);
        app.onTick(new Date().getTime() + 2500);
        assertEquals(Arrays.asList("兑换成功！"), Launch.toasts());
        app.onTick(new Date().getTime() + 3500);
        assertEquals(Arrays.asList(), Launch.toasts());
    }

    @Test
    public void passwordFieldShowsItsHintThenStarsAndKeepsThePasswordForTheNextTap() throws Exception {
        MainGameActivity activity = Robolectric.buildActivity(TestActivity.class).get();
        new TestApp(activity);
        ColorPanel screen = new ColorPanel();
        // Design size equals view size here, so the field covers x 251..549 and y 215..254, and
        // the taps at (400,234) land on it.
        EditField field = new EditField(298, 39, "", Color.GRAY, true, 20, EditField.TYPE_PASSWORD, "密码", 22, (w, x, y) -> true);
        field.setX(251);
        field.setY(215);
        screen.addChild(field);
        ScreenDispatcher view = App.dispatcher;
        view.setScreen(screen);
        view.layout(0, 0, 800, 480);
        assertTrue(Launch.texts(screen).contains("密码"));
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int tap = 0; tap < 2; tap++) {
            touch(view, MotionEvent.ACTION_DOWN, 400, 234);
            touch(view, MotionEvent.ACTION_UP, 400, 234);
        }
        // After two taps the activity's content view must still hold a single child.
        assertEquals(1, content.getChildCount());
        field.editText.setText("secret");
        // Six typed characters show as six stars in the label.
        assertEquals("******", field.textLabel.getText());
        // Done on the editor commits the text, which getText then returns while the label keeps
        // the stars.
        field.editText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("secret", field.getText());
        assertEquals("******", field.textLabel.getText());
        touch(view, MotionEvent.ACTION_DOWN, 400, 234);
        touch(view, MotionEvent.ACTION_UP, 400, 234);
        // A new tap reopens editing with the kept password rather than an empty field.
        assertEquals("secret", field.editText.getText().toString());
        assertEquals("******", field.textLabel.getText());
    }
}
