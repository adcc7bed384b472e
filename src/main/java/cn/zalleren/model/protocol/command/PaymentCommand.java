package cn.zalleren.model.protocol.command;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.PacketBuffer;

/**
 * 消息类型1033(0x0409) 支付：服务器下发支付方式（payType -2 金币、-1 不支持、0 短信、6 U派、127 支付宝，127 时带支付宝参数），
 * 客户端回传支付结果 result。消息体同 RoomDetail
 */
public class PaymentCommand extends Packet {
    public int userId;
    public int paymentId;
    public int goodsId;
    public int count;
    public int price;
    public byte payType;
    public String smsNumber = "";
    public String smsContent = "";
    public String result = "";
    public String extraInfo = "";
    public String partner = "";
    public String sellerId = "";
    public String outTradeNo = "";
    public String notifyUrl = "";
    public String signKey = "";

    public PaymentCommand() {
        super(1033);
    }

    @Override
    public void writeBody(PacketBuffer buffer) {
        buffer.writeInt(this.userId);
        buffer.writeInt(this.paymentId);
        buffer.writeInt(this.goodsId);
        buffer.writeInt(this.count);
        buffer.writeInt(this.price);
        buffer.writeByte(this.payType);
        buffer.writeString(this.smsNumber);
        buffer.writeString(this.smsContent);
        buffer.writeString(this.result);
        buffer.writeShortString(this.extraInfo);
        if (this.payType == 127) {
            buffer.writeString(this.partner);
            buffer.writeString(this.sellerId);
            buffer.writeShortString(this.outTradeNo);
            buffer.writeShortString(this.notifyUrl);
            buffer.writeShortString(this.signKey);
        }
    }

    @Override
    public void readBody(PacketBuffer buffer) {
        this.userId = buffer.readInt();
        this.paymentId = buffer.readInt();
        this.goodsId = buffer.readInt();
        this.count = buffer.readInt();
        this.price = buffer.readInt();
        this.payType = buffer.readByte();
        this.smsNumber = buffer.readString();
        this.smsContent = buffer.readString();
        this.result = buffer.readString();
        this.extraInfo = buffer.readShortString();
        if (this.payType == 127) {
            this.partner = buffer.readString();
            this.sellerId = buffer.readString();
            this.outTradeNo = buffer.readShortString();
            this.notifyUrl = buffer.readShortString();
            this.signKey = buffer.readShortString();
        }
    }
}
