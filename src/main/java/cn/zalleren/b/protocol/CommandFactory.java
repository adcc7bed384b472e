/*
 * Turns one received packet into a typed command. It reads the header from the buffer's current
 * position and switches on header.id to construct a fresh instance of the matching Packet
 * subclass. That instance then reads its own body from the same buffer, starting right after the
 * header. An unknown ID is logged and yields null with its body bytes left unread;
 * SocketConnection skips null results and drops the packet by its length prefix. The parsed header
 * is a local and is not stored in the returned command, so the command's header holds whatever ID
 * its own constructor set.
 */
package cn.zalleren.b.protocol;

import cn.zalleren.AppLogger;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.b.b.gamemsg.MailListCommand;
import cn.zalleren.b.b.gamemsg.NameInfo;
import cn.zalleren.b.b.gamemsg.PropChangeCommand;
import cn.zalleren.b.b.gamemsg.PropUseMessage;
import cn.zalleren.b.b.gamemsg.BagInfoCommand;
import cn.zalleren.b.b.gamemsg.RoomTreeCommand;
import cn.zalleren.b.b.gamemsg.OnlineCountCommand;
import cn.zalleren.b.b.gamemsg.ItemList;
import cn.zalleren.b.b.gamemsg.RegionInfo;
import cn.zalleren.b.b.gamemsg.TaskListCommand;
import cn.zalleren.model.protocol.command.CreateTableCommand;
import cn.zalleren.b.b.gamemsg.UpdateCommand;
import cn.zalleren.b.b.gamemsg.UserGameInfoMessage;
import cn.zalleren.b.b.gamemsg.ArrayListMessage;
import cn.zalleren.b.b.gamemsg.TableRefreshCommand;
import cn.zalleren.b.b.gamemsg.ExchangeListCommand;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.b.b.gamemsg.LoginNameMessage;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.b.b.gamemsg.CloudConfigCommand;
import cn.zalleren.b.b.gamemsg.NicknameCommand;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.b.b.gamemsg.GoodsListCommand;
import cn.zalleren.b.b.gamemsg.GivePropCommand;
import cn.zalleren.b.b.gamemsg.PaymentCommand;
import cn.zalleren.b.b.gamemsg.GoodsPaymentListCommand;
import cn.zalleren.b.b.gamemsg.LikeCommand;
import cn.zalleren.b.b.gamemsg.ShortValueMessage;
import cn.zalleren.net.protocol.roommsg.MatchRankListCommand;
import cn.zalleren.net.protocol.roommsg.SeatIndexCommand;
import cn.zalleren.net.protocol.roommsg.LevelCommand;
import cn.zalleren.net.protocol.roommsg.RankCommand;

/**
 * Builds the command matching the header ID and reads its body from the buffer.
 */
public class CommandFactory
{
    /**
     * The caller must position the buffer at the start of a header; SocketConnection sets the
     * position to 0 before each call.
     */
    public static Packet create(PacketBuffer buffer) {
        // Consumes the size field and then the id field, leaving the buffer at the first body
        // byte.
        PacketHeader header = new PacketHeader(buffer);
        AppLogger.logDebug("CommandFactory", "收到的命令，ID=" + header.id);
        Packet command = null;
        // Case labels must be distinct constant values, so adding an ID that duplicates an
        // existing value, such as another name for 1033 or 513, fails to compile. Each case ends
        // with break, so exactly one constructor runs; without it control would fall into the next
        // case and replace the command with a later class. For example, id 1028 builds a
        // ShortIntMessage, whose readBody then consumes the bytes after the header.
        switch (header.id)
        {
            case CommandCodes.COMMAND_2:
                command = new LogoutCommand();
                break;
            case CommandCodes.COMMAND_3:
                command = new UpdateCommand();
                break;
            case CommandCodes.COMMAND_770:
                command = new UserGameInfoMessage();
                break;
            case CommandCodes.COMMAND_1:
                command = new HeartbeatPacket();
                break;
            // EmptyCommand0 reads no body, so nothing past the header is consumed for ID 0.
            case CommandCodes.COMMAND_0:
                command = new EmptyCommand0();
                break;

            case CommandCodes.COMMAND_256:
                command = new TableRefreshCommand();
                break;
            case CommandCodes.COMMAND_258:
                command = new LoginNameMessage();
                break;
            case CommandCodes.COMMAND_511:
                command = new LoginResultCommand();
                break;

            case CommandCodes.COMMAND_273:
                command = new NicknameCommand();
                break;
            case CommandCodes.COMMAND_274:
                // The classes here are named with their full package because they are not imported
                // at the top of the file.
                command = new cn.zalleren.b.b.gamemsg.MatchPlayerCountCommand();
                break;

            case CommandCodes.COMMAND_1026:
                command = new GoodsListCommand();
                break;

            case CommandCodes.COMMAND_513:
                command = new cn.zalleren.b.b.gamemsg.MatchStageCommand();
                break;
            case CommandCodes.COMMAND_514:
                command = new ChatCommand();
                break;
            case CommandCodes.COMMAND_516:
                command = new RegionInfo();
                break;
            case CommandCodes.COMMAND_517:
                command = new MailListCommand();
                break;
            case CommandCodes.COMMAND_518:
                command = new cn.zalleren.b.b.gamemsg.LongList();
                break;
            case CommandCodes.COMMAND_519:
                command = new ArrayListMessage();
                break;
            case CommandCodes.COMMAND_520:
                command = new TaskListCommand();
                break;
            case CommandCodes.COMMAND_522:
                command = new CreateTableCommand();
                break;

            // The 1025 to 1040 block is mapped in no particular order; only the label values
            // decide the match.
            case CommandCodes.COMMAND_1025:
                command = new ItemList();
                break;
            case CommandCodes.COMMAND_1027:
                command = new BagInfoCommand();
                break;
            case CommandCodes.COMMAND_1028:
                command = new ShortIntMessage();
                break;
            case CommandCodes.COMMAND_1029:
                command = new ShortValueMessage();
                break;
            case CommandCodes.COMMAND_1030:
                command = new GivePropCommand();
                break;
            case CommandCodes.COMMAND_1031:
                command = new PropUseMessage();
                break;
            case CommandCodes.COMMAND_1032:
                command = new PropChangeCommand();
                break;
            case CommandCodes.COMMAND_1035:
                command = new NameInfo();
                break;
            // Because COMMAND_1033_ALT equals COMMAND_1033, packets built with either name arrive
            // here and become PaymentCommand.
            case CommandCodes.COMMAND_1033_ALT:
                command = new PaymentCommand();
                break;
            case CommandCodes.COMMAND_1034:
                command = new GoodsPaymentListCommand();
                break;
            case CommandCodes.COMMAND_1038:
                command = new ExchangeListCommand();
                break;
            case CommandCodes.COMMAND_1039:
                command = new CloudConfigCommand();
                break;
            case CommandCodes.COMMAND_1040:
                command = new LikeCommand();
                break;

            case CommandCodes.COMMAND_1281:
                command = new RoomTreeCommand();
                break;
            case CommandCodes.COMMAND_1282:
                command = new OnlineCountCommand();
                break;

            // 1537 builds a class from the gamemsg package, even though it sits beside the roommsg
            // cases that follow.
            case CommandCodes.COMMAND_1537:
                command = new cn.zalleren.b.b.gamemsg.EnterRoomCommand();
                break;

            // IDs 1552 to 1574 map to the room message classes.
            case CommandCodes.COMMAND_1557:
                command = new cn.zalleren.net.protocol.roommsg.ScoreCommand();
                break;
            case CommandCodes.COMMAND_1552:
                command = new cn.zalleren.net.protocol.roommsg.SignedMatchListCommand();
                break;
            case CommandCodes.COMMAND_1553:
                command = new cn.zalleren.net.protocol.roommsg.GoldCommand();
                break;
            case CommandCodes.COMMAND_1554:
                command = new LevelCommand();
                break;
            case CommandCodes.COMMAND_1555:
                command = new cn.zalleren.net.protocol.roommsg.ShortPairCommand();
                break;
            case CommandCodes.COMMAND_1559:
                command = new cn.zalleren.net.protocol.roommsg.MatchStartCommand();
                break;
            case CommandCodes.COMMAND_1562:
                command = new cn.zalleren.net.protocol.roommsg.PlayerListCommand();
                break;
            case CommandCodes.COMMAND_1563:
                command = new cn.zalleren.net.protocol.roommsg.MatchGameStartCommand();
                break;
            case CommandCodes.COMMAND_1556:
                command = new cn.zalleren.net.protocol.roommsg.TripleIntCommand();
                break;


            case CommandCodes.COMMAND_1558:
                command = new cn.zalleren.net.protocol.roommsg.MatchSignResultCommand();
                break;
            case CommandCodes.COMMAND_1569:
                command = new RankCommand();
                break;
            case CommandCodes.COMMAND_1565:
                command = new cn.zalleren.net.protocol.roommsg.MatchWaitCommand();
                break;
            case CommandCodes.COMMAND_1566:
                command = new cn.zalleren.net.protocol.roommsg.MatchAwardCommand();
                break;
            case CommandCodes.COMMAND_1561:
                command = new cn.zalleren.net.protocol.roommsg.MatchExitCommand();
                break;
            case CommandCodes.COMMAND_1570:
                command = new cn.zalleren.net.protocol.roommsg.MatchCancelCommand();
                break;
            case CommandCodes.COMMAND_1571:
                command = new cn.zalleren.net.protocol.roommsg.IntPairCommand();
                break;
            case CommandCodes.COMMAND_1572:
                command = new cn.zalleren.net.protocol.roommsg.MatchReconnectCommand();
                break;
            case CommandCodes.COMMAND_1573:
                command = new SeatIndexCommand();
                break;
            case CommandCodes.COMMAND_1574:
                command = new MatchRankListCommand();
                break;
            // The 4097 to 4351 cases build classes from the sysmsg package.
            case CommandCodes.COMMAND_4351:
                command = new cn.zalleren.b.b.sysmsg.RoomInfo();
                break;
            case CommandCodes.COMMAND_4097:
                command = new cn.zalleren.b.b.sysmsg.TableReconnectCommand();
                break;
            case CommandCodes.COMMAND_4098:
                command = new cn.zalleren.b.b.sysmsg.PlayerState();
                break;
            // 4099 and 4100 both produce GameStartCommand, and only the received header showed
            // which one arrived; that header is dropped after this method returns.
            case CommandCodes.COMMAND_4099:
                command = new cn.zalleren.b.b.sysmsg.GameStartCommand();
                break;
            case CommandCodes.COMMAND_4100:
                command = new cn.zalleren.b.b.sysmsg.GameStartCommand();
                break;
            case CommandCodes.COMMAND_4101:
                command = new cn.zalleren.b.b.sysmsg.ActionRequest();
                break;
            case CommandCodes.COMMAND_4102:
                command = new cn.zalleren.b.b.sysmsg.GameReconnectCommand();
                break;
            // Like 4097, ID 4103 produces TableReconnectCommand.
            case CommandCodes.COMMAND_4103:
                command = new cn.zalleren.b.b.sysmsg.TableReconnectCommand();
                break;

            case CommandCodes.COMMAND_5383:
                command = new cn.zalleren.net.message.ActionOfferPacket();
                break;
            case CommandCodes.COMMAND_5395:
                command = new cn.zalleren.net.message.DicePacket();
                break;
            case CommandCodes.COMMAND_5392:
                command = new cn.zalleren.net.message.TurnPacket();
                break;

            case CommandCodes.COMMAND_5385:
                command = new cn.zalleren.net.message.ReadyStatePacket();
                break;
            case CommandCodes.COMMAND_5384:
                command = new cn.zalleren.net.message.RoundEndPacket();
                break;
            case CommandCodes.COMMAND_5382:
                command = new cn.zalleren.net.message.PlayerActionPacket();
                break;
            case CommandCodes.COMMAND_5379:
                command = new cn.zalleren.net.message.GameRecordPacket();
                break;
            case CommandCodes.COMMAND_5380:
                command = new cn.zalleren.net.message.RoundStartPacket();
                break;
            case CommandCodes.COMMAND_5393:
                command = new cn.zalleren.net.message.HandTilesPacket();
                break;
            case CommandCodes.COMMAND_5394:
                command = new cn.zalleren.net.message.FlowerPacket();
                break;

            // IDs 1793 to 1817 map to the gamemsg classes. 1794, 1800, 1809, 1811 and 1816
            // have no case.
            case CommandCodes.COMMAND_1793:
                command = new cn.zalleren.b.b.gamemsg.JoinGameCommand();
                break;
            case CommandCodes.COMMAND_1810:
                command = new cn.zalleren.b.b.gamemsg.CustomRoomListCommand();
                break;
            // 1815 and 1797, further down, both produce GameOverCommand.
            case CommandCodes.COMMAND_1815:
                command = new cn.zalleren.b.b.gamemsg.GameOverCommand();
                break;
            case CommandCodes.COMMAND_1795:
                command = new cn.zalleren.b.b.gamemsg.HandsUpCommand();
                break;
            case CommandCodes.COMMAND_1797:
                command = new cn.zalleren.b.b.gamemsg.GameOverCommand();
                break;
            case CommandCodes.COMMAND_1799:
                command = new cn.zalleren.b.b.gamemsg.PingMessage();
                break;
            case CommandCodes.COMMAND_1796:
                command = new cn.zalleren.b.b.gamemsg.LoginInfo();
                break;
            case CommandCodes.COMMAND_1814:
                command = new cn.zalleren.b.b.gamemsg.ScoreMessage();
                break;
            case CommandCodes.COMMAND_1812:
                command = new cn.zalleren.b.b.gamemsg.IdTextMessage();
                break;
            case CommandCodes.COMMAND_1817:
                command = new cn.zalleren.b.b.gamemsg.ChatMessage();
                break;
            case CommandCodes.COMMAND_1813:
                command = new cn.zalleren.b.b.gamemsg.EnterCustomRoomCommand();
                break;
        }
        // The body is read only for a known ID. For an unknown one the buffer stays just past the
        // header, and the receive loop discards the packet by its length.
        if (command != null) {
            // Packet.read delegates to readBody, which starts where the header read stopped. An
            // exception thrown here propagates to the caller.
            command.read(buffer);
        }
        else {
            AppLogger.logDebug("CommandFactory", "暂未实现的命令，ID=" + header.id);
        }
        // Callers must check for null, as SocketConnection does before notifying listeners.
        return command;
    }
}
