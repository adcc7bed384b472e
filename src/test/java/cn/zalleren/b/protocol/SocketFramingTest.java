/*
 * Starts a loopback server socket, connects a SocketConnection to it, and writes framed packet
 * bytes from the accepted peer in chosen chunks, checking that the connection's reader rebuilds
 * and separates packets by their length prefix. The listener queues every packet it is handed, so
 * each test waits on the queue with a timeout instead of sleeping. frame rebuilds the wire layout:
 * the header, then the body, with the total length written over the first two bytes. A third test
 * closes the peer and waits for the reader thread field to clear.
 */
package cn.zalleren.b.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zalleren.b.b.gamemsg.NicknameCommand;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.PropInfo;
import cn.zalleren.b.b.gamemsg.ItemList;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SocketConnection hands its listener whole packets however the bytes arrive on a loopback socket. */
@RunWith(RobolectricTestRunner.class)
public class SocketFramingTest {
    /**
     * The connection's reader thread adds to this queue and the test thread polls it; the blocking
     * queue makes that handoff thread-safe and lets poll wait with a timeout.
     */
    private final LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<>();
    private ServerSocket server;
    private Socket peer;
    private SocketConnection connection;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Every packet handed to the listener is queued and acknowledged with true, so the tests
        // see packets in the order the reader dispatched them.
        connection = new SocketConnection("127.0.0.1", server.getLocalPort(), new ConnectionListener() {
            @Override
            public boolean handleCommand(Packet packet) {
                received.add(packet);
                return true;
            }

            @Override
            public boolean isConnected() {
                return false;
            }

            @Override
            public boolean isReady() {
                return true;
            }
        });
        // Bounds the accept below to five seconds, so a connection that never dials fails the
        // setup with a timeout instead of hanging the run.
        server.setSoTimeout(5000);
        peer = server.accept();
        // Turning off Nagle makes each write go out at once; the split test needs its first 12
        // bytes to leave as a separate segment before the rest.
        peer.setTcpNoDelay(true);
    }

    @After
    public void close() throws Exception {
        connection.disconnect();
        peer.close();
        server.close();
    }

    /** The bytes sendCommand puts on the wire for this packet. */
    private static byte[] frame(Packet packet) {
        PacketBuffer buffer = new PacketBuffer();
        // The header is written before the body, and the buffer's position after both gives the
        // whole frame length; rewinding to 0 and writing that as a short fills the first two
        // bytes, so the length counts itself (a 30-byte frame starts with 30).
        packet.header.write(buffer);
        packet.write(buffer);
        int length = buffer.getPosition();
        buffer.setPosition(0);
        buffer.writeShort((short) length);
        // The backing array can be longer than what was written, so it is cut to the frame length.
        return Arrays.copyOf(buffer.getBuffer(), length);
    }

    /**
     * Three props with ids 1 to 3 and names 道具1 to 道具3; the split test needs this frame to run
     * past byte 12.
     */
    private static ItemList props() {
        ItemList list = new ItemList();
        for (int id = 1; id <= 3; id++) {
            PropInfo prop = new PropInfo();
            prop.propId = id;
            prop.propName = "道具" + id;
            list.items.add(prop);
        }
        return list;
    }

    @Test
    public void packetSplitAcrossTwoReadsArrivesWhole() throws Exception {
        byte[] bytes = frame(props());
        OutputStream out = peer.getOutputStream();
        // Only the first 12 bytes are sent; the 300 ms pause followed by an empty queue shows the
        // reader held back a partial frame instead of dispatching it.
        out.write(bytes, 0, 12);
        out.flush();
        Thread.sleep(300);
        assertNull(received.poll());
        out.write(bytes, 12, bytes.length - 12);
        out.flush();
        // The remaining bytes complete the frame, and the cast checks that the reader decoded it
        // as an ItemList with all three props intact.
        ItemList read = (ItemList) received.poll(5, TimeUnit.SECONDS);
        assertEquals(3, read.items.size());
        assertEquals("道具3", ((PropInfo) read.items.get(2)).propName);
    }

    @Test
    public void twoPacketsInOneReadArriveSeparately() throws Exception {
        NicknameCommand nickname = new NicknameCommand();
        nickname.text = "ok";
        byte[] first = frame(props());
        byte[] second = frame(nickname);
        // The two frames are joined into one array and sent in one write, so the reader must stop
        // at the first frame's length and dispatch the second as its own packet, in order.
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        peer.getOutputStream().write(both);
        peer.getOutputStream().flush();
        assertEquals(3, ((ItemList) received.poll(5, TimeUnit.SECONDS)).items.size());
        NicknameCommand read = (NicknameCommand) received.poll(5, TimeUnit.SECONDS);
        assertEquals("ok", read.text);
    }

    @Test
    public void aPeerThatClosesEndsTheReader() throws Exception {
        peer.close();
        // Polls up to 50 times at 100 ms, about five seconds, for the reader to clear its thread
        // field after the peer's close ends the stream.
        for (int i = 0; i < 50 && connection.thread != null; i++) Thread.sleep(100);
        assertNull(connection.thread);
    }
}
