/*
 * Applies mahjong table packets from the server to MahjongTablePage and its static players and
 * controls. Each handler casts the packet to its message type, maps server seat numbers to local
 * seats with toSeat, then updates seats, hands and action buttons. A round opens with
 * onRoundStart, which resets the seats, marks the banker, shows flowers and asks for seat data.
 * onAction and the offer, turn and hand handlers then run during play, and onSettlement ends the
 * round by showing every hand and the result. The static flags canAct, waiting and idle carry
 * state between these calls.
 */
package cn.zalleren.mahjong;

import cn.zalleren.game.SoundEffects;
import cn.zalleren.model.AccountState;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.net.message.DicePacket;
import cn.zalleren.net.message.ActionOfferPacket;
import cn.zalleren.net.message.GameRecordPacket;
import cn.zalleren.net.message.FlowerPacket;
import cn.zalleren.net.message.RoundStartPacket;
import cn.zalleren.net.message.PlayerActionPacket;
import cn.zalleren.net.message.ReadyStatePacket;
import cn.zalleren.net.message.RoundEndPacket;
import cn.zalleren.net.message.TurnPacket;
import cn.zalleren.net.message.SeatInfoPacket;
import cn.zalleren.net.message.HandTilesPacket;
import cn.zalleren.ui2.HallApp;

/**
 * 麻将牌桌的消息处理器
 */
public class MessageHandlers {
    /**
     * canAct starts true, is set true by every settlement and false at the end of every round start,
     * so the action controls are hidden at round start only on the first round or after a settlement
     * since the last one.
     */
    public static boolean canAct = true;
    /**
     * waiting is true from round start until the round's settlement arrives.
     */
    public static boolean waiting = false;
    /**
     * idle is false only while onRoundStart runs; onAction passes it to drawSpecial.
     */
    public static boolean idle = true;

    public static void onDice(MahjongTablePage parent, Packet packet) {
        DicePacket data = (DicePacket) packet;

        parent.menuView.showDice(data.actionType, data.result);
    }

    /**
     * 消息处理器:游戏开始
     */
    public static void onRoundStart(MahjongTablePage parent, Packet packet) {
        int i;
        idle = false;
        waiting = true;
        SoundEffects.playSound(SoundEffects.gameStartSound);
        MahjongTablePage.gameState = 1;

        RoundStartPacket data = (RoundStartPacket) packet;
        // Server seat number of the banker; it indexes the flower counts raw and is mapped with
        // toSeat for the seat views.
        short dealerName = data.version;

        for (i = 0; i < 4; i++) {
            SeatView seat = MahjongTablePage.players.seats[i];
            //初始化玩家等待框
            seat.seatControl.restart();
            //初始化碰杠牌
            seat.discardView.reset();

            if (i == 0) {
                // Only the local seat, index 0, takes the spare and backup tile values from the
                // packet.
                seat.seatControl.spareTiles = data.password;
                seat.seatControl.backupTiles = data.deviceId;
            }

            if (canAct) {
                //隐藏操作按钮
                MahjongTablePage.controls.hideActions();
            }
        }

        // This must stay after the loop; cleared earlier, the hiding above would never run for
        // this round.
        canAct = false;

        parent.onRoundReset();

        //初始化庄家图标
        short bankerId = (short) MahjongTablePage.toSeat(dealerName);
        // Seats are reoriented around the banker before its dealer icon is turned on.
        MahjongTablePage.players.rotateOrientation(bankerId);
        MahjongTablePage.players.seats[bankerId].dealerIcon.setEnabled(true);

        for (int j = 0; j < 4; j++) {
            // Walks the server seats starting at the banker and wrapping at four: a banker at 2
            // gives 2, 3, 0, 1.
            int seatId = (dealerName + j) % 4;
            MahjongTablePage.controls.hideActions();
            MahjongTablePage.instance.infoLabel.setEnabled(true);

            int logicalSeatId = MahjongTablePage.toSeat(seatId);
            // Flower counts are indexed by server seat but drawn on the matching local seat.
            MahjongTablePage.players.seats[logicalSeatId].showFlowers((int) data.account[seatId], true);
        }

        //请求发牌
        HallApp.getInstance().trySend(new SeatInfoPacket());

        idle = true;
    }


    /**
     * 消息处理器:玩家操作
     */
    public static void onAction(MahjongTablePage parent, Packet packet) {
        PlayerActionPacket data = (PlayerActionPacket) packet;
        short bankerName = data.score;
        short nextSeat = data.rank;
        int drawPile = data.action;
        byte byteValue = data.tile;
        byte vipLevel = data.vipLevel;
        boolean id = data.drawn;
        int count = data.wins;
        // The round value from each action is kept on the table page; onActionOffer sets the same
        // field from its offers.
        MahjongTablePage.currentRound = data.round;
        //清除
        MahjongTablePage.controls.hideActions();

        // The acting seat and the seat named by rank are both converted to local seats; the second
        // is passed on to the kong and pong calls.
        byte bankerId = (byte) MahjongTablePage.toSeat(bankerName);
        byte nextId = (byte) MahjongTablePage.toSeat(nextSeat);

        SeatView playerZero = MahjongTablePage.players.seats[bankerId];
        // The desk is updated for the action code before any branch below runs.
        parent.replaceDesk(drawPile, bankerId);
        MahjongHand seatCard = playerZero.seatControl;

        // drawPile picks both the voice and the branch below, so it must be a valid index into
        // actionSounds. The literal string "null" marks an action with no voice; a seat without a
        // player gets none either.
        String sound = SoundEffects.tileSoundNames[drawPile];
        if (!sound.equals("null") && playerZero.player != null) {
            // gender 为 0 时播放带 "g_" 前缀的语音
            SoundEffects.playVoice(MahjongTablePage.players.seats[bankerId].player.gender == 0 ? "g_" + sound : sound);
        }

        // The acting seat's hand and the local hand are each unlocked if not already open, so the
        // local hand is also unlocked when another seat acts.
        if (!seatCard.isOpen) seatCard.unlockTiles();

        MahjongHand selfCard = MahjongTablePage.players.seats[0].seatControl;
        if (!selfCard.isOpen) selfCard.unlockTiles();

        //显示摸牌数量
        parent.showRemainCount(count);

        // Code 1 is a kong whose kind comes from vipLevel, 5 a chow, 6 a pong, 7 and 8 show the
        // ting icon, 9 sounds and applies a tile, and 10 a special draw. Other codes change
        // nothing beyond the common steps above.
        switch (drawPile) {
            case 1:
                switch (vipLevel) {
                    // vipLevel 1 calls upgradeToKong, 2 calls addKong and clears the last discard,
                    // and 3 adds a concealed kong; other values change nothing.
                    case 1 -> seatCard.upgradeToKong(byteValue, nextId);
                    case 2 -> {
                        seatCard.addKong(byteValue, nextId);
                        if (MahjongTablePage.lastDiscard != null) {
                            MahjongTablePage.lastDiscard.hideIfParented();
                            MahjongTablePage.lastDiscard = null;
                        }
                    }
                    case 3 -> seatCard.addConcealedKong(byteValue);
                }
                break;
            case 4:
                MahjongTablePage.controls.hideActions();
                break;
            case 5:
                // The first chow tile is byteValue minus vipLevel plus one: tile 15 with vipLevel
                // 2 gives 14, so addChow gets 14 and 15.
                seatCard.addChow((byte) (byteValue - vipLevel + 1), byteValue);
                if (MahjongTablePage.lastDiscard != null) {
                    MahjongTablePage.lastDiscard.hideIfParented();
                    MahjongTablePage.lastDiscard = null;
                }
                break;
            case 6:
                seatCard.addPong(byteValue, nextId);
                if (MahjongTablePage.lastDiscard != null) {
                    MahjongTablePage.lastDiscard.hideIfParented();
                    MahjongTablePage.lastDiscard = null;
                }
                break;
            case 7:
                playerZero.setTingVisible(true);
                // Unlike code 8, code 7 also sets loadPending on the acting hand before refreshing
                // it.
                playerZero.seatControl.loadPending = true;
                seatCard.refreshAll();
                break;
            case 8:
                playerZero.setTingVisible(true);
                seatCard.refreshAll();
                break;
            case 9: {
                AccountState pLayerInf = MahjongTablePage.players.seats[bankerId].player;

                if (pLayerInf != null)
                    SoundEffects.playTileSound(byteValue, pLayerInf.gender);

                parent.applyTiles(byteValue, bankerId, id);
                break;
            }
            case 10:
                seatCard.drawSpecial(byteValue, idle);
                break;
            default:
                break;
        }
    }

    /**
     * 消息处理器:结算
     */
    public static void onSettlement(MahjongTablePage parent, Packet packet) {
        // Setting canAct lets the next onRoundStart hide the action controls, and clearing waiting
        // marks that no round is in progress.
        canAct = true;
        waiting = false;

        //重置牌局
        parent.resetGame();

        //获取服务端的结算数据
        RoundEndPacket data = (RoundEndPacket) packet;
        byte[][] tiles = data.playerHands;

        // Server seat number of the local seat; local seat i shows hand (offset + i) % 4, so with
        // offset 3 seat 0 shows hand 3 and seat 1 shows hand 0.
        int offset = MahjongTablePage.players.seats[0].seatIndex;

        int i, len;
        MahjongTablePage.controls.readyButton.setEnabled(true);

        for (i = 0, len = tiles.length; i < len; i++) {
            int seatId = (offset + i) % 4;
            MahjongTablePage.players.seats[i].seatControl.rebuildFrom(HandPattern.sortTiles(tiles[seatId]));
            //隐藏准备头像
            MahjongTablePage.players.seats[i].setHeadVisible(false);
        }

        // A seed other than 2 opens the settlement AccountLayer; seed 2 adds the widget from
        // tileFactory.playLj to the table instead.
        if (((RoundEndPacket) packet).seed != 2) {
            AccountLayer.create(parent, (RoundEndPacket) packet, true);
        } else {
            parent.addChild(parent.tileFactory.playLj());
        }
    }

    /**
     * 消息处理器:断线重连
     */
    public static void onRestore(MahjongTablePage parent, Packet packet) {
        parent.restoreGame((GameRecordPacket) packet);
    }

    /**
     * 消息处理器:托管状态
     */
    public static void onAutoPlay(MahjongTablePage parent, Packet packet) {
        ReadyStatePacket data = (ReadyStatePacket) packet;

        // The packet's seat index is a server seat and is mapped to the local seat first.
        int seatId = MahjongTablePage.toSeat(data.seatIndex);

        // The trustee head is left untouched while the seat's ting icon is shown.
        if (!MahjongTablePage.players.seats[seatId].tingIcon.isEnabled()) {
            //设置托管头像
            MahjongTablePage.players.seats[seatId].setHeadVisible(data.ready);

            // Only the local seat drives the auto button.
            if (seatId == 0) {
                MahjongTablePage.controls.autoButton.setEnabled(data.ready);
            }
        }
    }

    public static void onActionOffer(MahjongTablePage parent, Packet packet) {
        ActionOfferPacket chatData = (ActionOfferPacket) packet;

        byte[] chowOptions = chatData.text;
        byte[] kongOptions = chatData.extraPayload;
        // The offer's timestamp becomes the current round, the same field that onAction sets.
        MahjongTablePage.currentRound = chatData.timestamp;

        MahjongTablePage.controls.setOptions(chowOptions, kongOptions);

        // showActions below runs whether or not sender is empty.
        if (chatData.sender.length > 0) {
            System.out.println("有操作啊");
        }

        MahjongTablePage.controls.showActions(chatData.sender);
    }

    public static void onTurn(MahjongTablePage parent, Packet packet) {
        TurnPacket scoreData = (TurnPacket) packet;

        // pointCount names the server seat whose turn starts; total is passed along to startRound.
        byte seat = (byte) MahjongTablePage.toSeat(scoreData.pointCount);

        parent.startRound(scoreData.total, seat);

    }

    /**
     * 消息处理器:手牌数据
     */
    public static void onHandUpdate(MahjongTablePage parent, Packet packet) {
        HandTilesPacket simpleData = (HandTilesPacket) packet;

        // The length field carries the server seat index here; the tiles are sorted before the
        // hand is rebuilt.
        short index = simpleData.length;
        byte[] data = HandPattern.sortTiles(simpleData.text);

        byte seatId = (byte) MahjongTablePage.toSeat(index);

        MahjongTablePage.players.seats[seatId].seatControl.rebuildFrom(data);
    }

    public static void onFlowers(MahjongTablePage parent, Packet packet) {
        FlowerPacket scoreData = (FlowerPacket) packet;

        short index = scoreData.itemId;
        byte playType = scoreData.count;
        // slot is the value shown on the mapped seat's flower display.
        byte dataValue = scoreData.slot;

        byte seat = (byte) MahjongTablePage.toSeat(index);

        MahjongTablePage.players.seats[seat].showFlowers(dataValue, true);

    }

}
