/*
 * Drives the whole app under Robolectric through Launch, which runs a local server whose table
 * seed fixes the deal, taps widgets, waits with runUntil and saves screenshots. The helpers are
 * called in a fixed order: hall(name) boots to the hall, enterRoom reaches a full table, ready
 * waits for the deal, and discardDrawn plays one turn. State is read through static singletons
 * such as MahjongTablePage.players, so seat() works only once the table page exists. Reconnect
 * tests destroy the activity and start a second Launch on the same server.
 */
package cn.zalleren.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zalleren.App;
import cn.zalleren.Launch;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameResult;
import cn.zalleren.ui.CheckButton;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.Widget;
import cn.zalleren.ui2.HallApp;
import cn.zalleren.ui2.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 10: a room entered from the hall, a round played at the four-seat table by taps, leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TableJobsTest {
    // This wall deals the player a discard, then a pung of red dragon offered, then (auto play) a win of another seat.
    static final long SEED = 3;

    /**
     * The same singleton the app shows; every wait below compares the dispatcher's current screen
     * with its pages.
     */
    static HallApp hall() {
        return HallApp.getInstance();
    }

    /**
     * Seat 0 is the player's own, and seats 1 to 3 are the ones enterRoom waits to see filled.
     */
    static SeatView seat(int i) {
        return MahjongTablePage.players.seats[i];
    }

    /**
     * The seed is set right after the server starts and before any room is entered, so the first
     * deal already uses it; tests that set another seed do so after this returns and before
     * enterRoom.
     */
    static Launch hall(String name) throws Exception {
        Launch app = new Launch(name);
        app.server.tables.seed = SEED;
        // Waits up to 30 seconds for the app instance, the hall page and the dispatcher showing
        // it, in that order, so the later terms never run on a null.
        assertTrue(app.runUntil(() -> App.instance != null && hall().hallPage != null && App.dispatcher.getCurrentScreen() == hall().hallPage, 30000));
        return app;
    }

    // Taps the first room of the entertainment list; the table comes up with all four seats filled.
    static void enterRoom(Launch app) throws Exception {
        // roomItems is declared on the hall page's superclass, and getDeclaredField does not see
        // inherited fields, so the superclass is looked up first.
        Field items = hall().hallPage.getClass().getSuperclass().getDeclaredField("roomItems");
        items.setAccessible(true);
        app.tap((Widget) ((List<?>) items.get(hall().hallPage)).get(0));
        // Seat 0 is left out of the wait because it holds the player from the start; only the
        // other three seats need their players to arrive.
        assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == MahjongTablePage.instance && seat(1).player != null
                && seat(2).player != null && seat(3).player != null, 30000)); // the first table loads many images
    }

    @Test
    public void enterRoomSeesTheFourSeats() throws Exception {
        try (Launch app = hall("10-enter")) {
            enterRoom(app);
            assertEquals(GameContext.nickname, seat(0).nameLabel.getText());
            for (int i = 1; i < 4; i++) {
                // Each other seat's name and head must be enabled, and its gold label must read
                // exactly String.valueOf(gold), with no formatting.
                assertTrue(seat(i).nameLabel.isEnabled() && seat(i).head.isEnabled());
                assertEquals(String.valueOf(seat(i).player.gold), seat(i).goldLabel.getText());
            }
            app.save("10-table-seats");
        }
    }

    // Ready (the bots are ready already), then the deal; true when the player's turn has come.
    static void ready(Launch app) throws Exception {
        // Waits for all three other seats to show ready before tapping, so the tap completes a
        // full table.
        assertTrue(app.runUntil(() -> seat(1).readyIcon.isEnabled() && seat(2).readyIcon.isEnabled() && seat(3).readyIcon.isEnabled(), 5000));
        app.tap(MahjongTablePage.controls.readyButton);
        // gameState 1 with at least 13 tiles in seat 0's hand means the deal has landed; 14 is
        // also accepted.
        assertTrue(app.runUntil(() -> MahjongTablePage.gameState == 1 && seat(0).seatControl.handTiles.size() >= 13, 10000));
    }

    static boolean myTurn() {
        // The player's turn shows as seat 0's tile sprites enabled together with a drawn tile on
        // display.
        return MahjongTablePage.players.tileSprites[0].isEnabled() && seat(0).seatControl.drawnTile != null && seat(0).seatControl.drawnTile.isEnabled();
    }

    // Tapping a tile lifts it, tapping it again discards it.
    static void discardDrawn(Launch app) throws Exception {
        assertTrue(app.runUntil(TableJobsTest::myTurn, 10000));
        // The drawn tile and the discard count are taken before the taps, so the wait can tell
        // when the discard has landed.
        TileSprite tile = seat(0).seatControl.drawnTile;
        int discards = seat(0).discardView.melds.size();
        app.tap(tile);
        app.tap(tile);
        assertTrue(app.runUntil(() -> seat(0).discardView.melds.size() > discards, 5000));
    }

    @Test
    public void playARoundToTheSettlement() throws Exception {
        try (Launch app = hall("10-round")) {
            enterRoom(app);
            ready(app);
            discardDrawn(app);
            // With SEED 3 the button at index 5 is the pung offer that comes after the player's
            // first discard.
            CheckButton pung = MahjongTablePage.controls.actionButtons[5];
            assertTrue(app.runUntil(pung::isEnabled, 10000));
            // The result is not asserted; the wait only lets the dice finish before the
            // screenshot.
            app.runUntil(() -> MahjongTablePage.instance.menuView.finished, 5000); // the dice have rolled
            app.save("10-table-midround");
            app.tap(pung);
            // 0x41 is dragon face 1 in the tile codes; its appearing among seat 0's meld kinds
            // shows the pung was taken.
            assertTrue(app.runUntil(() -> seat(0).seatControl.meldKinds.contains((byte) 0x41), 5000));
            discardDrawn(app);
            GameMenu menu = MahjongTablePage.controls.gameMenu;
            app.tap(menu.openButton);
            // With SEED 3 the auto play that trushButton starts runs on to another seat's win,
            // which brings up the settlement layer.
            app.tap(menu.trushButton);
            assertTrue(app.runUntil(() -> AccountLayer.instance != null && App.dispatcher.getCurrentScreen() == AccountLayer.instance, 20000));
            app.save("10-settlement");
            assertTrue(Launch.texts(AccountLayer.instance).toString(), Launch.texts(AccountLayer.instance).contains("总计: "));
            // The round's score and experience changes reach the profile's 积分 and 等级.
            app.tap(AccountLayer.instance.backButton);
            app.tap(menu.openButton);
            app.tap(menu.leaveButton);
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().hallPage, 5000));
            Field head = hall().hallPage.getClass().getSuperclass().getDeclaredField("headImage");
            head.setAccessible(true);
            app.tap((Widget) head.get(hall().hallPage));
            // The server keeps the round's GameResult in the user's attributes under
            // GameContext.protocolVersion cast to int, and its startTicks is the value the profile
            // must show after 积分.
            GameResult stats = (GameResult) app.server.clients.get(0).user.attributes.get((int) GameContext.protocolVersion);
            List<String> texts = Launch.texts(App.dispatcher.getCurrentScreen());
            // A non-zero startTicks shows the round changed the score, and level 2 shows the
            // round's experience reached the profile.
            assertTrue(texts.toString(), stats.startTicks != 0 && texts.contains("积分：" + stats.startTicks) && texts.contains("等级：2"));
        }
    }

    @Test
    public void leaveInPlayAfterTheConfirmation() throws Exception {
        try (Launch app = hall("10-leave")) {
            enterRoom(app);
            ready(app);
            GameMenu menu = MahjongTablePage.controls.gameMenu;
            app.tap(menu.openButton);
            app.tap(menu.leaveButton);
            // Leaving mid-round first brings up a Toast as the current screen, and only its
            // confirm button leaves.
            assertTrue(app.runUntil(() -> Toast.current != null && App.dispatcher.getCurrentScreen() == Toast.current, 5000));
            assertTrue(Launch.texts(Toast.current).toString().contains("您正在游戏中"));
            app.tap(Toast.confirmButton);
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().hallPage, 5000));
            // After the confirmed leave the server holds no tables at all.
            assertTrue(app.server.tables.tables.isEmpty());
            // The server's gold now below every room's minimum: quick start's room is refused and the hall stays.
            app.server.clients.get(0).user.gold = 0;
            hall().hallPage.quickStart();
            assertTrue(app.runUntil(() -> GameContext.roomId == -1, 5000));
            assertTrue(App.dispatcher.getCurrentScreen() == hall().hallPage);
        }
    }

    // The app closed mid-round and started again: the login brings the table back as it was.
    @Test
    public void reconnectIntoTheRound() throws Exception {
        // Not opened with try-with-resources because its server must outlive it and serve the
        // second Launch.
        Launch app = hall("10-reconnect");
        enterRoom(app);
        ready(app);
        discardDrawn(app);
        assertTrue(app.runUntil(() -> MahjongTablePage.controls.actionButtons[5].isEnabled(), 10000));
        // Pausing, stopping and destroying the activity stands in for closing the app while the
        // server keeps the table mid-round.
        app.activity.pause().stop().destroy();
        try (Launch again = new Launch("10-reconnect-again", app.server)) {
            assertTrue(again.runUntil(() -> App.dispatcher.getCurrentScreen() == MahjongTablePage.instance && MahjongTablePage.controls.actionButtons[5].isEnabled(), 30000));
            // The restored hand has 13 tiles after the one discard, with the pung offer still
            // pending.
            assertEquals(13, seat(0).seatControl.handTiles.size());
            assertEquals(1, seat(0).discardView.melds.size());
            assertNotNull(seat(1).player);
            again.save("10-reconnected");
            again.tap(MahjongTablePage.controls.actionButtons[5]);
            assertTrue(again.runUntil(() -> seat(0).seatControl.meldKinds.contains((byte) 0x41), 5000));
        }
    }

    // Issue 21: trusteeship (托管) ends with the round; the next round waits for the player's own taps.
    @Test
    public void trusteeshipEndsWithTheRound() throws Exception {
        try (Launch app = hall("21-auto")) {
            enterRoom(app);
            ready(app);
            app.tap(MahjongTablePage.controls.gameMenu.openButton);
            app.tap(MahjongTablePage.controls.gameMenu.trushButton);
            assertTrue(app.runUntil(() -> AccountLayer.instance != null && App.dispatcher.getCurrentScreen() == AccountLayer.instance, 20000));
            // againButton starts the next round, and discardDrawn then needs a turn that the
            // player plays by tapping.
            app.tap(AccountLayer.instance.againButton);
            discardDrawn(app);
        }
    }

    // Each seat's flower count and concealed tiles (face down but for the player's own).
    static String flowersAndHands() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            MahjongHand hand = seat(i).seatControl;
            // The drawn tile counts only when shown and not already in handTiles, so it is not
            // counted twice; the output reads flowers/tiles per seat, each followed by a space.
            int n = hand.drawnTile != null && hand.drawnTile.isEnabled() && !hand.handTiles.contains(hand.drawnTile) ? 1 : 0;
            // Only enabled sprites are counted, so hidden sprites held in the list add nothing.
            for (Object tile : hand.handTiles) if (((TileSprite) tile).isEnabled()) n++;
            s.append(seat(i).flowerTiles.selectedCount).append('/').append(n).append(' ');
        }
        return s.toString();
    }

    // Issue 21: back into the round after the deal's flowers and a bot's pung, each seat shows the same flowers and tiles.
    @Test
    public void reconnectKeepsFlowersAndHiddenTiles() throws Exception {
        Launch app = hall("21-reconnect");
        // Overrides SEED after boot and before entering the room, so the first deal uses 30.
        app.server.tables.seed = 30L; // every seat holds one flower, and a bot pungs before the player's first turn
        enterRoom(app);
        ready(app);
        // Seat 3 holds 10: 13 dealt, minus the two tiles that joined the claimed one in the pung,
        // minus its discard. Seat 0 holds 14 on its turn.
        String held = "1/14 1/13 1/13 1/10 "; // seats 0 to 3: flowers / tiles in hand
        // Waits for seat 3's flower as well as the player's turn, so the snapshot is taken with
        // every seat's flower in place.
        assertTrue(app.runUntil(() -> myTurn() && seat(3).flowerTiles.selectedCount == 1, 10000));
        assertEquals(held, flowersAndHands());
        app.activity.pause().stop().destroy();
        try (Launch again = new Launch("21-reconnect-again", app.server)) {
            // Waiting for 14 tiles means the drawn tile is back in place before the seats are
            // compared.
            assertTrue(again.runUntil(() -> App.dispatcher.getCurrentScreen() == MahjongTablePage.instance && seat(0).seatControl.handTiles.size() == 14, 30000));
            again.save("21-reconnected");
            assertEquals(held, flowersAndHands());
        }
    }

    // The game menu opens the settings dialog, whose music switch flips the stored setting; the remaining tiles and the turn timer count down.
    @Test
    public void settingsRemainingTilesAndTurnTimer() throws Exception {
        try (Launch app = hall("10-settings")) {
            enterRoom(app);
            ready(app);
            assertTrue(app.runUntil(TableJobsTest::myTurn, 10000));
            TextLabel remain = MahjongTablePage.instance.infoLabel, timer = MahjongTablePage.players.countText;
            // Both texts are taken before the settings dialog opens, so the waits below can tell
            // when each one changes.
            String tiles = remain.getText(), seconds = timer.getText();
            assertTrue(tiles, remain.isEnabled() && tiles.startsWith("剩余牌数 ") && timer.isEnabled());
            GameMenu menu = MahjongTablePage.controls.gameMenu;
            app.tap(menu.openButton);
            app.tap(menu.optionButton);
            assertTrue(App.dispatcher.getCurrentScreen() == SettingDialog.instance);
            // The setting is read before the tap and again after it, so the check holds whichever
            // way the music setting started.
            boolean music = SettingDialog.isMusicOn();
            app.tap(SettingDialog.musicSwitch);
            assertEquals(!music, SettingDialog.isMusicOn());
            app.save("10-table-settings");
            app.tap(SettingDialog.closeButton);
            assertTrue(App.dispatcher.getCurrentScreen() == MahjongTablePage.instance);
            // Within three seconds of closing the dialog the turn timer's text must change.
            assertTrue(app.runUntil(() -> !timer.getText().equals(seconds), 3000));
            discardDrawn(app);
            // After the discard and the draws that follow, the remaining-tiles text must change.
            assertTrue(app.runUntil(() -> !remain.getText().equals(tiles), 10000));
        }
    }

    // Issue 28: a drawn tile merged into the hand keeps it in value order, and a seat's tiles and pungs of one round
    // are gone in the next.
    @Test
    public void handsStartAfreshAndStayInOrder() throws Exception {
        try (Launch app = hall("28-hands")) {
            app.server.tables.seed = 30L; // a bot pungs before the player's first turn
            enterRoom(app);
            ready(app);
            assertTrue(app.runUntil(() -> myTurn() && !seat(3).seatControl.meldKinds.isEmpty(), 10000));
            // A copy of seat 3's nodes, including its pung, is taken now, so after the next deal
            // each old node can be checked as null or detached.
            List<Object> pungSeat = new ArrayList<>(seat(3).seatControl.allNodes);
            // Discarding the last hand tile, not the drawn one, makes the drawn tile join
            // handTiles, so the loop below checks where it was merged.
            TileSprite last = (TileSprite) seat(0).seatControl.handTiles.get(seat(0).seatControl.handTiles.size() - 1);
            int discards = seat(0).discardView.melds.size();
            app.tap(last);
            app.tap(last);
            assertTrue(app.runUntil(() -> seat(0).discardView.melds.size() > discards, 5000));
            List<?> hand = seat(0).seatControl.handTiles;
            // Each tileValue must be no greater than the next one, so the hand stays in
            // non-decreasing order.
            for (int i = 1; i < hand.size(); i++) assertTrue(((TileSprite) hand.get(i - 1)).tileValue <= ((TileSprite) hand.get(i)).tileValue);
            app.tap(MahjongTablePage.controls.gameMenu.openButton);
            app.tap(MahjongTablePage.controls.gameMenu.trushButton);
            assertTrue(app.runUntil(() -> AccountLayer.instance != null && App.dispatcher.getCurrentScreen() == AccountLayer.instance, 20000));
            app.tap(AccountLayer.instance.againButton);
            assertTrue(app.runUntil(TableJobsTest::myTurn, 10000));
            // Every node seat 3 held in the last round is either null or has no parent once the
            // new round is dealt.
            for (Object tile : pungSeat) assertTrue(tile == null || ((TileSprite) tile).getParent() == null);
            // Meld kinds and meld values must match in size after the reset, so neither list keeps
            // entries from the last round.
            assertEquals(seat(3).seatControl.meldKinds.size(), seat(3).seatControl.meldValues.size());
        }
    }

    // Issue 28: a seat's gift shop opens also when the prop table has no egg and no flower.
    @Test
    public void giftShopWithoutEggAndFlowerProps() throws Exception {
        try (Launch app = hall("28-gifts")) {
            enterRoom(app);
            // The prop ids are removed only after the table is up, so the player dialog and the
            // gift shop are built without them.
            GameContext.propById.remove(19);
            GameContext.propById.remove(20);
            app.tap(seat(1).head);
            app.tap(PlayerInfoDialog.getInstance().giftButton);
            assertTrue(App.dispatcher.getCurrentScreen() instanceof GiftShopDialog);
        }
    }

    // Issue 28: VIP players at every table: a seat filled again keeps no frame of its last player.
    @Test
    public void aSeatFilledAgainDropsTheLastVipFrame() throws Exception {
        // withData edits the server's data text, appending game.timestamp=3600 to the extraInfo
        // entry; this test skips hall(name), so it waits for the hall itself and its seed is not
        // set.
        try (Launch app = Launch.withData("28-vip", data -> data.replace("game.extraInfo=Score:0", "game.extraInfo=Score:0 game.timestamp=3600"))) {
            assertTrue(app.runUntil(() -> App.instance != null && hall().hallPage != null && App.dispatcher.getCurrentScreen() == hall().hallPage, 30000));
            enterRoom(app);
            // The first occupant and its frame are kept so that, after leaving and coming back,
            // seat 1 can be checked for a different player.
            Object first = seat(1).player, frame = seat(1).vipFrame;
            app.tap(MahjongTablePage.controls.gameMenu.openButton);
            app.tap(MahjongTablePage.controls.gameMenu.leaveButton);
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().hallPage, 5000));
            enterRoom(app);
            assertTrue(app.runUntil(() -> seat(1).player != first && seat(1).vipFrame != null, 10000));
            // children is private to Widget, so it is read by reflection to check that the old
            // frame is no longer a child of PlayerSeats.
            Field children = Widget.class.getDeclaredField("children");
            children.setAccessible(true);
            assertFalse(((List<?>) children.get(PlayerSeats.instance)).contains(frame));
        }
    }

    // Issue 28: the ready-hand panel gives each waiting tile the fan of the hand that it completes.
    @Test
    public void readyPanelCountsEachWaitOnItsOwnHand() throws Exception {
        try (Launch app = hall("28-ting")) {
            // 23 456 789 99 wan, 555 tong and North: without North, wan 1 wins with a pure straight (3 fan), wan 4 plainly (1 fan)
            List<Byte> hand = new ArrayList<>(List.of((byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9,
                    (byte) 9, (byte) 9, (byte) 0x25, (byte) 0x25, (byte) 0x25, (byte) 0x34));
            // The map gives discarding North 0x34 the waits wan 1 and wan 4. The panel texts are
            // fan and tiles left per wait: wan 1 gives 3番 with 4张 left, since the hand holds none
            // of it, and wan 4 gives 1番 with 3张, since the hand holds one.
            TingPanel panel = new TingPanel(hand, new TileSprite((byte) 0x34, 0, true), hand, Map.of((byte) 0x34, List.of((byte) 1, (byte) 4)));
            assertEquals(List.of("3番", "4张", "1番", "3张"), Launch.texts(panel));
        }
    }
}
