/*
 * Checks packet framing by hand: a message is written into a PacketBuffer header first and body
 * after, then read back from the same buffer, and each test asserts that reading stops exactly
 * where writing did.
 */
package cn.zalleren.b.protocol;

import static org.junit.Assert.assertEquals;

import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.UserScore;
import cn.zalleren.net.message.SeatInfoPacket;
import cn.zalleren.net.protocol.roommsg.MatchRankListCommand;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;

public class PacketFramingTest {
    @Test
    public void headerAndBodyRoundTrip() {
        MatchRankListCommand sent = new MatchRankListCommand();
        sent.from = 3;
        sent.to = 4;
        for (String name : new String[] {"东风", "west"}) {
            UserScore score = new UserScore();
            score.name = name;
            score.wins = name.length();
            score.score = -7;
            sent.items.add(score);
        }
        PacketBuffer out = new PacketBuffer();
        sent.header.write(out);
        sent.write(out);
        // The end position after writing is the packet's total length, which then overwrites the
        // start of the header as a short.
        int length = out.getPosition();
        out.setPosition(0);
        out.writeShort((short) length);
        // ByteUtil.readInt at offset 0 must give back the same length that was written as a short.
        assertEquals(length, ByteUtil.readInt(out.getBuffer(), 0));

        out.setPosition(0);
        // Rereading from offset 0 parses the header, including the length just written, and leaves
        // the buffer at the body.
        PacketHeader header = new PacketHeader(out);
        assertEquals(1574, header.id);
        MatchRankListCommand read = new MatchRankListCommand();
        read.read(out);
        // Ending at the written length shows the body reader consumed exactly what was written,
        // with two records, a negative score, and both a non-ASCII and an ASCII name.
        assertEquals(length, out.getPosition());
        assertEquals(2, read.items.size());
        UserScore second = (UserScore) read.items.get(1);
        assertEquals("west", second.name);
        assertEquals(-7, second.score);
        assertEquals("东风", ((UserScore) read.items.get(0)).name);
    }

    @Test
    public void aDealRequestWithoutCardsGoesOut() {
        // MessageHandlers.onRoundStart sends a bare SeatInfoPacket, its card arrays null.
        PacketBuffer out = new PacketBuffer();
        // Writing with the arrays still null must not fail; reading it back yields an empty card
        // array and a zero total bet.
        new SeatInfoPacket().write(out);
        int length = out.getPosition();
        out.setPosition(0);
        SeatInfoPacket read = new SeatInfoPacket();
        read.read(out);
        assertEquals(length, out.getPosition());
        assertEquals(0, read.cards.length);
        assertEquals(0, read.totalBet);
    }

    @Test
    public void anAfternoonCalendarReadsBackAsItsDate() {
        Calendar calendar = Calendar.getInstance();
        // Date's deprecated constructor counts years from 1900 and months from 0; hour 14 checks
        // that a time after noon reads back unchanged.
        calendar.setTime(new Date(124, 0, 5, 14, 25, 30));
        PacketBuffer out = new PacketBuffer();
        out.writeCalendar(calendar);
        out.setPosition(0);
        assertEquals(new Date(124, 0, 5, 14, 25, 30), out.readDate());
    }
}
