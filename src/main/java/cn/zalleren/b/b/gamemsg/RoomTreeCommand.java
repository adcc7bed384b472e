/*
 * Decodes message 1281 into a tree of records and publishes a code-to-node table for the whole
 * client, and encodes such a tree back. readBody places records by position as it reads them.
 * writeBody flattens the tree in that same order and puts each record's state byte first, because
 * on decode that byte chooses the node class.
 */
package cn.zalleren.b.b.gamemsg;

import cn.zalleren.model.GameContext;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.b.protocol.Packet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 树信息消息 - 消息类型1281(0x0501)
 */
public class RoomTreeCommand extends Packet {
    public RecordNode root;

    public RoomTreeCommand() {
        super(1281);
    }

    @Override
    public void writeBody(PacketBuffer buf) {
        // Same order as readBody: root, its child, the three groups, then each group's nodes.
        ArrayList nodes = new ArrayList();
        // Assumes root has a first child; only root, that child, its children and their children
        // are written, so any deeper node is not sent.
        RecordNode top = (RecordNode) this.root.children.get(0);
        nodes.add(this.root);
        nodes.add(top);
        nodes.addAll(top.children);
        for (Object group : top.children) {
            nodes.addAll(((RecordNode) group).children);
        }
        // The count goes out as a short, so a tree of more than 32767 nodes would wrap to a
        // negative count.
        buf.writeShort((short) nodes.size());
        for (Object item : nodes) {
            RecordNode node = (RecordNode) item;
            buf.writeByte(node.state);
            node.write(buf);
        }
    }

    @Override
    public void readBody(PacketBuffer buf) {
        // A fresh table per decode, so nodes of an earlier tree never remain in the published one.
        Hashtable hashtable = new Hashtable();
        short count = buf.readShort();

        // Record 0 is the root and record 1 its child. Records 2 to 4 hang under that child. Later
        // records attach under whichever of those three matches roundedCode, or stay only in the
        // table.
        for (int i = 0; i < count; i++) {
            byte type = buf.readByte();
            RecordNode node;
            // States 3, 4 and 5 decode as RoomNode. state is set before read.
            if (type != 3 && type != 4 && type != 5) {
                node = new RecordNode();
            } else {
                node = new RoomNode();
            }

            node.state = type;
            node.read(buf);
            // A repeated code replaces the earlier node in the table, but the earlier node stays
            // in the tree.
            if (hashtable.containsKey(Integer.valueOf(node.code))) {
                hashtable.remove(Integer.valueOf(node.code));
            }

            hashtable.put(Integer.valueOf(node.code), node);
            if (i == 0) {
                this.root = node;
            } else if (i == 1) {
                this.root.addChild(node);
            } else if (i >= 2 && i <= 4) {
                RecordNode parent = (RecordNode) this.root.children.get(0);
                parent.addChild(node);
            } else {
                // Only the three groups are searched. For example, a record whose roundedCode
                // equals the second group's code is added under children.get(1).
                int roundedCode = node.roundedCode();
                for (int j = 0; j < 3; j++) {
                    RecordNode child = (RecordNode) this.root.children.get(0);
                    RecordNode grandChild = (RecordNode) child.children.get(j);
                    if (roundedCode == grandChild.code) {
                        child = (RecordNode) this.root.children.get(0);
                        grandChild = (RecordNode) child.children.get(j);
                        grandChild.addChild(node);
                        break;
                    }
                }
            }
        }

        // This replaces the whole GameContext.roomById table.
        GameContext.roomById = hashtable;
    }
}
