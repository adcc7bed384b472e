package cn.zalleren.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.zalleren.App;
import cn.zalleren.Launch;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.ui.Widget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ProfileJobsTest {
    static HallApp hall() {
        return HallApp.getInstance();
    }

    static Launch start(String name) throws Exception {
        Launch app = new Launch(name);
        assertTrue(app.runUntil(ProfileJobsTest::inHall, 30000));
        return app;
    }

    static boolean inHall() {
        return App.instance != null && hall().hallPage != null && App.dispatcher.getCurrentScreen() == hall().hallPage;
    }

    static boolean shows(Class<?> screen) {
        return screen.isInstance(App.dispatcher.getCurrentScreen());
    }

    // Typing into the hidden edit text a tapped EditField opened, then the keyboard's action key.
    static void type(String text, int action) {
        ViewGroup content = App.activity.findViewById(android.R.id.content);
        EditText edit = (EditText) content.getChildAt(content.getChildCount() - 1);
        edit.setText(text);
        edit.onEditorAction(action);
    }

    static String toasts() throws ReflectiveOperationException {
        Field toasts = App.dispatcher.getClass().getDeclaredField("toasts");
        toasts.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (Object toast : ((List<?>) toasts.get(App.dispatcher)).toArray()) texts.addAll(Launch.texts((Widget) toast));
        return texts.toString();
    }

    static AccountState user(Launch app) {
        return app.server.clients.get(0).user;
    }

    // Profile screen > region list > the province's cities > a city, then the region list closed.
    static void pickRegion(Launch app, int province, int city) throws Exception {
        app.tap(hall().infoPage.locationButton);
        assertTrue(app.runUntil(() -> shows(LocationDialog.class), 5000));
        app.tap(LocationDialog.instance.itemLabels[province]);
        assertTrue(app.runUntil(() -> shows(LocationPicker.class), 5000));
        app.tap(LocationPicker.current.optionLabels[city]);
        assertTrue(app.runUntil(() -> shows(LocationDialog.class), 5000));
        app.tap(LocationDialog.instance.closeButton);
        assertTrue(app.runUntil(() -> shows(UserInfoScreen.class), 5000));
    }

    @Test
    public void profileShowsThePlayerAndChangesNicknameAndRegion() throws Exception {
        try (Launch app = start("12-profiletest")) {
            app.tap(hall().hallPage.headImage);
            assertTrue(app.runUntil(() -> shows(UserInfoScreen.class), 5000));
            List<String> texts = Launch.texts(hall().infoPage);
            assertTrue(texts + "", texts.contains("金币：" + user(app).loginAt) && texts.contains("未设置") && texts.contains("积分：0"));
            assertEquals(user(app).device, hall().infoPage.nameField.getText());
            app.tap(hall().infoPage.nameField);
            type("麻将高手", EditorInfo.IME_ACTION_DONE);
            app.tap(hall().infoPage.renameButton);
            assertTrue(app.runUntil(() -> "麻将高手".equals(GameContext.statusText), 5000));
            assertEquals("麻将高手", user(app).device);
            long gold = user(app).loginAt;
            pickRegion(app, 3, 1);
            texts = Launch.texts(hall().infoPage);
            assertTrue(texts + "", texts.contains("河北") && texts.contains("石家庄"));
            // The region task is reported: the server keeps the region and pays the task.
            assertTrue(app.runUntil(() -> GameContext.pendingTime == gold + 500, 5000));
            assertEquals(3, user(app).province);
            assertEquals(1, user(app).city);
            app.runUntil(() -> false, 300);
            app.save("12-profile");
            app.tap(hall().infoPage.quitButton);
            assertTrue(app.runUntil(ProfileJobsTest::inHall, 5000));
            assertTrue(Launch.texts(hall().hallPage).contains("麻将高手"));
        }
    }
}
