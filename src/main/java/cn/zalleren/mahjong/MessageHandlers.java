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
     * canAct starts true, is set true by every deal and false at the end of every round start, so
     * the chat view is cleared at round start only on the first round or after a deal since the
     * last one.
     */
    public static boolean canAct = true;
    /**
     * waiting is true from round start until the next deal arrives.
     */
    public static boolean waiting = false;
    /**
     * idle is false only while onRoundStart runs; onPlayCard passes it to drawSpecial.
     */
    public static boolean idle = true;

    public static void onPlayerMove(MahjongTable3 parent, Packet packet) {
        DicePacket data = (DicePacket) packet;

        parent.menuView.showDice(data.actionType, data.result);
    }

    /**
     * 消息处理器:游戏开始
     */
    public static void onRoundStart(MahjongTable3 parent, Packet packet) {
        int i;
        idle = false;
        waiting = true;
        SoundEffects.playSound(SoundEffects.gameStartSound);
        MahjongTable3.gameState = 1;

        RoundStartPacket data = (RoundStartPacket) packet;
        // The dealer arrives as a server seat index in the version field and is mapped to a local
        // seat with toSeat below.
        short dealerName = data.version;

        for (i = 0; i < 4; i++) {
            SeatView seat = MahjongTable3.players.seats[i];
            //初始化玩家等待框
            seat.seatControl.restart();
            //初始化碰杠牌
            seat.discardView.reset();

            // Only seat 0, the local player's seat, receives the saved and backup tile data.
            if (i == 0) {
                seat.seatControl.spareTiles = data.password;
                seat.seatControl.backupTiles = data.deviceId;
            }

            if (canAct) {
                //初始化聊天记录
                MahjongTable3.chatView.hideActions();
            }
        }

        // This must stay after the loop; cleared earlier, the chat clear above would never run for
        // this round.
        canAct = false;

        parent.onRoundReset();

        //初始化庄家图标
        short bankerId = (short) MahjongTable3.toSeat(dealerName);
        MahjongTable3.players.rotateOrientation(bankerId);
        MahjongTable3.players.seats[bankerId].dealerIcon.setEnabled(true);

        for (int j = 0; j < 4; j++) {
            // Walks server seats starting at the dealer, e.g. dealer 2 gives 2, 3, 0, 1. The
            // account array is indexed by server seat, so each sound goes to the mapped local
            // seat. This expects dealerName in 0 to 3.
            int seatId = (dealerName + j) % 4;
            MahjongTable3.chatView.hideActions();
            MahjongTable3.instance.infoLabel.setEnabled(true);

            int logicalSeatId = MahjongTable3.toSeat(seatId);
            MahjongTable3.players.seats[logicalSeatId].playEffectSound((int) data.account[seatId], true);
        }

        //请求发牌
        HallApp.getInstance().trySend(new SeatInfoPacket());

        // Set back only after the deal request has been sent.
        idle = true;
    }


    /**
     * 消息处理器:玩家操作
     */
    public static void onPlayCard(MahjongTable3 parent, Packet packet) {
        PlayerActionPacket data = (PlayerActionPacket) packet;
        short bankerName = data.score;
        short nextSeat = data.rank;
        int drawPile = data.action;
        byte byteValue = data.tile;
        byte vipLevel = data.vipLevel;
        boolean id = data.drawn;
        int count = data.wins;
        MahjongTable3.currentRound = data.round;
        //清除
        MahjongTable3.chatView.hideActions();

        byte bankerId = (byte) MahjongTable3.toSeat(bankerName);
        byte nextId = (byte) MahjongTable3.toSeat(nextSeat);

        SeatView playerZero = MahjongTable3.players.seats[bankerId];
        parent.replaceDesk(drawPile, bankerId);
        MahjongHand seatCard = playerZero.seatControl;

        // drawPile picks both the voice and the branch below, so it must be a valid index into
        // actionSounds. The literal string "null" marks an action with no voice; a seat without a
        // player gets none either.
        String sound = SoundEffects.tileSoundNames[drawPile];
        if (!sound.equals("null") && playerZero.player != null) {
            // channel 为 0 时播放带 "g_" 前缀的语音
            SoundEffects.playVoice(MahjongTable3.players.seats[bankerId].player.channel == 0 ? "g_" + sound : sound);
        }

        // Both the acting seat and the local seat are unlocked. When the local player acts, these
        // are the same hand.
        if (!seatCard.isOpen) seatCard.unlockTiles();

        MahjongHand selfCard = MahjongTable3.players.seats[0].seatControl;
        if (!selfCard.isOpen) selfCard.unlockTiles();

        //显示摸牌数量
        parent.showRemainCount(count);

        switch (drawPile) {
            case 1:
                switch (vipLevel) {
                    case 1 -> seatCard.removeGang(byteValue, nextId);
                    case 2 -> {
                        seatCard.removeMeld(byteValue, nextId);
                        if (MahjongTable3.seatInfo != null) {
                            MahjongTable3.seatInfo.hideIfParented();
                            MahjongTable3.seatInfo = null;
                        }
                    }
                    case 3 -> seatCard.removeKind(byteValue);
                }
                break;
            case 4:
                MahjongTable3.chatView.hideActions();
                break;
            case 5:
                // The run starts at byteValue - vipLevel + 1, e.g. tile 7 with vipLevel 2 starts
                // the chow at 6.
                seatCard.addChow((byte) (byteValue - vipLevel + 1), byteValue);
                if (MahjongTable3.seatInfo != null) {
                    MahjongTable3.seatInfo.hideIfParented();
                    MahjongTable3.seatInfo = null;
                }
                break;
            case 6:
                seatCard.addPong(byteValue, nextId);
                if (MahjongTable3.seatInfo != null) {
                    MahjongTable3.seatInfo.hideIfParented();
                    MahjongTable3.seatInfo = null;
                }
                break;
            case 7:
                playerZero.setTingVisible(true);
                // Unlike case 8, this also sets loadPending before refreshing.
                playerZero.seatControl.loadPending = true;
                seatCard.refreshAll();
                break;
            case 8:
                playerZero.setTingVisible(true);
                seatCard.refreshAll();
                break;
            case 9: {
                AccountState pLayerInf = MahjongTable3.players.seats[bankerId].player;

                // The sound is skipped when the seat has no player, but the tiles are still
                // applied.
                if (pLayerInf != null)
                    SoundEffects.playTileSound(byteValue, pLayerInf.channel);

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
     * 消息处理器:发牌
     */
    public static void onDealHands(MahjongTable3 parent, Packet packet) {
        canAct = true;
        waiting = false;

        //重置牌局
        parent.resetGame();

        //获取服务端的发牌数据
        RoundEndPacket data = (RoundEndPacket) packet;
        byte[][] tiles = data.playerHands;

        // The local player's server seat. Local seat i shows tiles[(offset + i) % 4], e.g. offset
        // 2 gives seat 0 hand 2 and seat 1 hand 3.
        int offset = MahjongTable3.players.seats[0].seatIndex;

        int i, len;
        MahjongTable3.chatView.readyButton.setEnabled(true);

        for (i = 0, len = tiles.length; i < len; i++) {
            int seatId = (offset + i) % 4;
            MahjongTable3.players.seats[i].seatControl.rebuildFrom(HandPattern.sortTiles(tiles[seatId]));
            //隐藏准备头像
            MahjongTable3.players.seats[i].setHeadVisible(false);
        }

        if (((RoundEndPacket) packet).seed != 2) {
            AccountLayer.create(parent, (RoundEndPacket) packet, true);
        } else {
            parent.addChild(parent.tileFactory.playLj());
        }
    }

    /**
     * 消息处理器:发送消息
     */
    public static void onMessage(MahjongTable3 parent, Packet packet) {
        parent.sendMessage((GameRecordPacket) packet);
    }

    /**
     * 消息处理器:准备状态
     */
    public static void onTileState(MahjongTable3 parent, Packet packet) {
        ReadyStatePacket data = (ReadyStatePacket) packet;

        int seatId = MahjongTable3.toSeat(data.seatIndex);

        // The ready icon is left untouched while the seat's ting icon is shown.
        if (!MahjongTable3.players.seats[seatId].tingIcon.isEnabled()) {
            //设置准备图标
            MahjongTable3.players.seats[seatId].setHeadVisible(data.ready);

            // Only the local seat drives the send button.
            if (seatId == 0) {
                MahjongTable3.chatView.autoButton.setEnabled(data.ready);
            }
        }
    }

    public static void onOperation(MahjongTable3 parent, Packet packet) {
        ActionOfferPacket chatData = (ActionOfferPacket) packet;

        byte[] msg = chatData.text;
        byte[] quickText = chatData.extraPayload;
        MahjongTable3.currentRound = chatData.timestamp;

        MahjongTable3.chatView.setOptions(msg, quickText);

        // handleMessage below runs whether or not sender is empty.
        if (chatData.sender.length > 0) {
            System.out.println("有操作啊");
        }

        MahjongTable3.chatView.showActions(chatData.sender);
    }

    public static void onMeldPrompt(MahjongTable3 parent, Packet packet) {
        TurnPacket scoreData = (TurnPacket) packet;

        // pointCount carries the server seat index.
        byte seat = (byte) MahjongTable3.toSeat(scoreData.pointCount);

        parent.startRound(scoreData.total, seat);

    }

    /**
     * 消息处理器:手牌数据
     */
    public static void onHandUpdate(MahjongTable3 parent, Packet packet) {
        HandTilesPacket simpleData = (HandTilesPacket) packet;

        // The length field carries the seat index here, not a text length.
        short index = simpleData.length;
        byte[] data = HandPattern.sortTiles(simpleData.text);

        byte seatId = (byte) MahjongTable3.toSeat(index);

        MahjongTable3.players.seats[seatId].seatControl.rebuildFrom(data);
    }

    public static void onCallTile(MahjongTable3 parent, Packet packet) {
        FlowerPacket scoreData = (FlowerPacket) packet;

        short index = scoreData.itemId;
        byte playType = scoreData.count;
        byte dataValue = scoreData.slot;

        byte seat = (byte) MahjongTable3.toSeat(index);

        MahjongTable3.players.seats[seat].playEffectSound(dataValue, true);

    }

}
