/*
 * Drives the app's match flows end to end under Robolectric, on an 800x480 landscape screen with
 * native graphics. Each test starts a Launch, waits until the hall page is the dispatcher's
 * current screen, then taps widgets and polls with runUntil until the screen or the server's match
 * state changes. The static helpers read the HallApp singleton and App.dispatcher, so they always
 * act on whichever app is running. signAndStart must come before playGame: the first seats the
 * player at a started timed match, and the second finishes that game and reaches the waiting
 * frame. Restart tests destroy the activity and open a second Launch on the same server, so the
 * server's match state carries over.
 */
package cn.zalleren.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zalleren.App;
import cn.zalleren.Launch;
import cn.zalleren.mahjong.AccountLayer;
import cn.zalleren.mahjong.MahjongTablePage;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.TableState;
import cn.zalleren.ui.Widget;
import com.umeng.socialize.controller.UMSocialService;
import gameserver.MatchService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// Issue 13: the match jobs, run from the start by taps against the stand-in server.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MatchJobsTest {
    /**
     * Match codes, compared with each row's getMatchInfo().code and used as keys into the server's
     * matches map. FULL is used as the match that starts when full, TIMED as the one that starts
     * on time.
     */
    static final int FULL = 0x15010201, TIMED = 0x15010202;

    static HallApp hall() {
        return HallApp.getInstance();
    }

    static boolean inHall() {
        // hallPage is null until the hall loads, and it is checked first. Without that check, a
        // null current screen would compare equal to a null hallPage and report the hall too
        // early.
        return hall().hallPage != null && top() == hall().hallPage;
    }

    static Widget top() {
        return App.dispatcher.getCurrentScreen();
    }

    static boolean shows(String text) {
        try {
            // A message may be drawn on the current screen or shown as a toast, so both are
            // searched by substring. Reflection failures become unchecked so this can be called
            // inside runUntil's lambdas.
            return Launch.texts(top()).stream().anyMatch(t -> t.contains(text)) || Launch.toasts().stream().anyMatch(t -> t.contains(text));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static MatchItem row(int code) {
        // A linear scan over the hall's match rows; a missing code throws instead of returning
        // null, so the failure names the row.
        for (MatchItem item : hall().hallPage.matchItems) if (item.getMatchInfo().code == code) return item;
        throw new AssertionError("no row " + code);
    }

    static Launch start(String name) throws Exception {
        Launch app = new Launch(name);
        // Every test begins on the match list: the app gets up to 30 s to reach the hall, and then
        // the match tab is opened.
        assertTrue(app.runUntil(MatchJobsTest::inHall, 30000));
        tapMatchTab(app);
        return app;
    }

    // The match tab is tapped at its title's centre.
    static void tapMatchTab(Launch app) throws ReflectiveOperationException {
        app.tap(hall().hallPage.matchTab.title);
    }

    // Signs up for the timed match from its row, then the server starts it: the player is taken to the table.
    // One wall for every match game (a drawn game shows no settlement): the player deals, the game waits for the player.
    static void signAndStart(Launch app, MatchService.Match match) throws Exception {
        // The seed is set before the sign-up so that the table the server starts below deals with
        // it.
        app.server.tables.seed = 0L;
        app.tap(row(TIMED).signupButton);
        // The server is asked to start the match only after the sign-up's notice appears, so the
        // start runs once the sign-up has been handled. Being the top screen is not enough
        // afterwards; the table page must also be active.
        assertTrue(app.runUntil(() -> shows("比赛将准时开赛"), 10000));
        app.server.matches.start(TIMED);
        assertTrue(app.runUntil(() -> top() == hall().tablePage && hall().tablePage.active, 10000));
    }

    static Widget field(Object owner, String name) throws ReflectiveOperationException {
        // Only the runtime class's own declared fields are searched, not its superclasses, and the
        // value is cast to Widget. A field inherited from a superclass therefore throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Widget) field.get(owner);
    }

    // Auto play ends the player's game; after its settlement ("again") the table waits for the other tables.
    static void playGame(Launch app) throws Exception {
        // The game menu is held statically by MahjongTablePage.controls; it must be opened before
        // the button inside it can be tapped.
        Object menu = MahjongTablePage.controls.gameMenu;
        app.tap(field(menu, "openButton"));
        app.tap(field(menu, "trushButton"));
        assertTrue(app.runUntil(() -> top() == AccountLayer.instance, 20000));
        app.tap(field(AccountLayer.instance, "againButton"));
        // Reaching the waiting frame also needs the text about the unfinished table, which proves
        // the server still holds the other table open.
        assertTrue(app.runUntil(() -> top() == MatchWaitingFrame.instance && shows("还有1桌未完成"), 10000));
    }

    @Test
    public void matchListShowsStartTimesAndCountsAndOpensTheDetailPage() throws Exception {
        try (Launch app = start("13-list")) {
            assertTrue(shows("满人赛") && shows("满4人即开") && shows("定时赛") && shows("6月15日 12:30"));
            app.save("13-match-list");
            // Tapping the number label rather than the sign-up button opens the match's wait page
            // with the match details.
            app.tap(row(TIMED).numberLabel);
            assertTrue(app.runUntil(() -> top() == hall().waitPage, 5000));
            assertTrue(shows("第1名:2000金币") && shows("100金币报名费") && shows("已报名人数：0") && shows("开赛倒计时：00:2"));
            app.tap(hall().waitPage.signUpButton);
            // The sign-up count rising from 0 to 1 and the fee notice both come back from the
            // server after the tap.
            assertTrue(app.runUntil(() -> shows("已报名人数：1") && shows("已扣除100金币"), 10000));
            app.save("13-match-detail");
        }
    }

    @Test
    public void signUpAndWithdrawWithConfirmationAndACancelledMatchsNotice() throws Exception {
        try (Launch app = start("13-sign")) {
            MatchService.Match match = app.server.matches.matches.get(FULL);
            app.tap(row(FULL).signupButton);
            assertTrue(app.runUntil(() -> top() == hall().matchPage && shows("报名成功，满4人开赛"), 10000));
            assertTrue(app.runUntil(() -> shows("/4(人满开赛)") && hall().matchPage.enrollCount.getText().equals("1"), 5000));
            assertEquals(1, match.signed.size());
            app.tap(hall().matchPage.quitButton);
            assertTrue(shows("您确定要退赛吗？"));
            // The confirmation dialog alone does not withdraw; the server still holds the sign-up
            // until the dialog is confirmed.
            assertEquals(1, match.signed.size());
            app.tap(Toast.confirmButton);
            assertTrue(app.runUntil(() -> top() == hall().hallPage && shows("退赛成功，报名费已返还"), 10000));
            assertTrue(match.signed.isEmpty());

            MatchService.Match timed = app.server.matches.matches.get(TIMED);
            // Gold is read before the timed sign-up. The 100 fee must be taken from it, and the
            // server's cancellation must return it exactly.
            long gold = GameContext.gold;
            app.tap(row(TIMED).signupButton);
            assertTrue(app.runUntil(() -> timed.signed.size() == 1 && row(TIMED).quitButton.isEnabled(), 10000));
            assertTrue(app.runUntil(() -> GameContext.gold == gold - 100, 5000));
            app.server.matches.cancel(TIMED, "报名人数不足，比赛取消，报名费已返还");
            assertTrue(app.runUntil(() -> top() == Toast.current && shows("报名人数不足，比赛取消"), 10000));
            assertTrue(app.runUntil(() -> GameContext.gold == gold, 5000));
            assertTrue(row(TIMED).signupButton.isEnabled());
            app.save("13-cancel");
        }
    }

    @Test
    public void aMatchIsPlayedRankedAndAwarded() throws Exception {
        try (Launch app = start("13-play")) {
            MatchService.Match match = app.server.matches.matches.get(TIMED);
            signAndStart(app, match);
            assertEquals(TIMED, GameContext.roomId);
            playGame(app);
            assertTrue(shows("当前积分：") && shows("当前排名：") && shows("/8"));
            app.save("13-waiting");
            app.tap(MatchWaitingFrame.instance.rankButton);
            assertTrue(app.runUntil(() -> top() == MatchRankPage.current && shows("比赛中") && shows("第1名"), 10000));
            app.save("13-rank");
            app.tap(MatchRankPage.current.quitButton);
            assertTrue(top() == MatchWaitingFrame.instance);
            // Index 0 is taken as the app's own connection; its user is the server-side account
            // that the prize is paid into.
            AccountState user = app.server.clients.get(0).user;
            long gold = user.gold;
            // Raising the player's server score before the tables finish puts the player first.
            // The award checked below is therefore the first prize, gold + 2000.
            match.players.get(0).score = 100000; // the player places first
            app.server.matches.finishTables(TIMED);
            assertTrue(app.runUntil(() -> top() == MatchDialog.current && shows("您在本赛事取得的最好成绩是第"), 20000));
            app.save("13-award");
            app.tap(MatchDialog.current.confirmButton);
            assertTrue(app.runUntil(MatchJobsTest::inHall, 10000));
            // The first place's prize: the hall's gold follows the server's.
            assertEquals(gold + 2000, user.gold);
            // The hall's gold label must show the server's gold exactly, as a decimal string.
            assertEquals("" + user.gold, hall().hallPage.goldText.getText());

            // Leaving the table during the next match: confirmed, the server's MatchExitCommand takes the player to the hall.
            tapMatchTab(app);
            signAndStart(app, match);
            Object menu = MahjongTablePage.controls.gameMenu;
            app.tap(field(menu, "openButton"));
            app.tap(field(menu, "leaveButton"));
            assertTrue(top() == Toast.current && shows("强行退出"));
            app.tap(Toast.confirmButton);
            // Leaving must also drop the table page and clear the player's sign-up on the server,
            // not only show the hall.
            assertTrue(app.runUntil(() -> MatchJobsTest.inHall() && hall().tablePage == null, 10000));
            assertTrue(match.signed.isEmpty());
        }
    }

    @Test
    public void aPlayerWhoComesBackIsTakenIntoTheMatch() throws Exception {
        Launch app = start("13-back");
        MatchService.Match match = app.server.matches.matches.get(TIMED);
        signAndStart(app, match);
        playGame(app);
        // The first app is not closed with try-with-resources. Its activity is torn down here
        // while the player is still in the match, so the new Launch reconnects to a match in
        // progress.
        app.activity.pause().stop().destroy();
        try (Launch again = new Launch("13-back2", app.server)) {
            assertTrue(again.runUntil(() -> top() == MatchWaitingFrame.instance && shows("还有1桌未完成") && hall().tablePage != null, 30000));
            // The reconnect sets this flag; the waiting frame above must already be shown with the
            // table page kept.
            assertTrue(GameContext.matchReconnecting);
            again.server.matches.finishTables(TIMED);
            assertTrue(again.runUntil(() -> top() == MatchDialog.current, 20000));
            // The finished match's row offers the sign-up again.
            again.tap(MatchDialog.current.confirmButton);
            assertTrue(again.runUntil(MatchJobsTest::inHall, 10000));
            tapMatchTab(again);
            again.tap(row(TIMED).numberLabel);
            // After the match finishes, the sign-up on its wait page is enabled again.
            assertTrue(again.runUntil(() -> top() == hall().waitPage && hall().waitPage.signUpButton.isEnabled(), 5000));
        }
    }

    // Issue 18: a player who comes back during a match game has the game counted: the waiting frame shows the server's match score.
    @Test
    public void aPlayerWhoComesBackDuringAGameSeesTheMatchScore() throws Exception {
        Launch app = start("18-back");
        MatchService.Match match = app.server.matches.matches.get(TIMED);
        signAndStart(app, match);
        // The player's TableState on the server; its score is set before the restart, and the
        // waiting frame must show exactly that value after the game is counted.
        TableState self = match.players.get(0);
        self.score = 500; // the server's score from earlier games
        app.activity.pause().stop().destroy();
        try (Launch again = new Launch("18-back2", app.server)) {
            assertTrue(again.runUntil(() -> top() == hall().tablePage && hall().tablePage.active, 30000));
            playGame(again);
            // self.score is read after playGame, so any points the finished game added are
            // included in the expected text.
            assertTrue(shows("当前积分：" + self.score));
            again.save("18-back-score");
        }
    }

    @Test
    public void theWaitingFrameSharesToTheWeixinCircleAndOffersAQuickBuy() throws Exception {
        // This static share status outlives the test, so the finally block puts it back for the
        // tests that follow.
        UMSocialService.shareStatus = UMSocialService.STATUS_SUCCESS;
        try (Launch app = start("13-share")) {
            signAndStart(app, app.server.matches.matches.get(TIMED));
            playGame(app);
            app.tap(MatchWaitingFrame.instance.shareButton);
            assertTrue(app.runUntil(() -> shows("分享成功"), 5000));
            assertTrue(ShareScene.instance.shareText.contains("定时赛中与咱老乡对战正酣"));
            app.save("13-waiting-share");
            app.tap(field(MatchWaitingFrame.instance, "quickBuyButton"));
            assertTrue(app.runUntil(() -> top() == Toast.current && shows("立得10000金币。金额2"), 5000));
            app.save("13-waiting-quickbuy");
        } finally {
            UMSocialService.shareStatus = UMSocialService.STATUS_NO_CLIENT;
        }
    }

    // Issue 25.31: after a sign-up, the match detail page names a prop fee option that the player doesn't hold.
    @Test
    public void theMatchDetailPageNamesAPropFeeThePlayerDoesNotHold() throws Exception {
        // withData rewrites the launch data before start: the title entry gets a second option
        // appended. Only the fee label's text is checked afterwards.
        try (Launch app = Launch.withData("25-matchdata", data -> data
                .replace("title=-1:0 ", "title=-1:0;20:1 "))) {
            assertTrue(app.runUntil(MatchJobsTest::inHall, 30000));
            tapMatchTab(app);
            app.tap(row(FULL).signupButton);
            assertTrue(app.runUntil(() -> top() == hall().matchPage, 10000));
            assertEquals("免费或1张鸡蛋", hall().matchPage.feeLabel.getText());
        }
    }
}
