package cn.zalleren.b.b.gamemsg;

/**
 * Class with no members; unlike the packet types here, it does not extend Packet.
 */
public class EmptyNoticeMessage {
}
