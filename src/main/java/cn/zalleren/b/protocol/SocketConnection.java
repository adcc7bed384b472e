/*
 * Runs one TCP client connection on its own thread, which the constructor starts. run connects,
 * then keeps reading bytes into a buffer, cuts out whole length-prefixed packets, turns each into
 * a command through CommandFactory and hands it to the ListenerGroup. The connected flag keeps the
 * loop going, and disconnect or stop clear it. online gates the heartbeats sent by checkHeartbeat,
 * which only sends when it is called with the current time. sendCommand writes to the output
 * stream opened by connect, so it depends on connect having succeeded.
 */
package cn.zalleren.b.protocol;

import cn.zalleren.AppLogger;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.PacketBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("unchecked")
public class SocketConnection implements Runnable
{
    /**
     * Loop condition for run; cleared by disconnect, stop, a failed connect and an exception in
     * the loop.
     */
    boolean connected = false;
    Socket socket = null;
    /**
     * Set from listeners.allReady() at connect and cleared when run ends; heartbeats go out only
     * while it is true.
     */
    boolean online = false;
    String host;
    int port;
    DataInputStream input = null;
    DataOutputStream output = null;
    Thread thread = null;
    /**
     * run reads socket bytes into the array returned by packet.getBuffer() and then parses them
     * through packet from position 0.
     */
    PacketBuffer packet = new PacketBuffer();
    /**
     * Count of bytes held at the front of that array that are not yet consumed. It persists across
     * reads, so a packet split over several reads is reassembled.
     */
    int bufferLength = 0;
    long lastHeartbeatTime = new Date().getTime();

    public void checkHeartbeat(long now) {
        final long SECONDS = 1000;
        // The gap must exceed 4000 ms. For example, last 10000 and now 14001 sends a heartbeat,
        // but now 14000 does not.
        if (now - this.lastHeartbeatTime > SECONDS * 4) {
            if (this.online) {
                sendCommand(new HeartbeatPacket());
            }
            // The timestamp advances even when offline, so a connection that comes online waits up
            // to one more interval for its first heartbeat.
            this.lastHeartbeatTime = now;
        }
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean sendCommand(Packet command) {
        boolean success = false;
        try {
            PacketBuffer packet = new PacketBuffer();
            command.header.write(packet);
            command.write(packet);
            // The position after the body equals the total bytes written, header included.
            int offset = packet.getPosition();
            packet.setPosition(0);
            // Goes back to the start and writes that total as a short over the leading bytes of
            // the header's size field, then sends exactly that many bytes.
            packet.writeShort((short) offset);
            this.output.write(packet.getBuffer(), 0, offset);
            success = true;
        }
        catch (IOException e) {
            AppLogger.logException(e);
        }
        return success;
    }

    public boolean sendCommands(ArrayList commands) {
        boolean success = true;
        try {
            for (Object command : commands) {
                // The false result of sendCommand is not checked, so success turns false only when
                // an exception escapes, such as a ClassCastException for an element that is not a
                // Packet.
                sendCommand((Packet) command);
            }
        }
        catch (Exception e) {
            AppLogger.logException(e);
            success = false;
        }
        return success;
    }

    public boolean connect() {
        boolean success = true;
        try {
            this.lastHeartbeatTime = new Date().getTime();
            cn.zalleren.AppLogger.logDebug(null, "创建Socket");
            this.socket = new Socket();
            // Waits at most 30000 ms; a timeout or refusal throws IOException, which makes connect
            // return false.
            this.socket.connect(new InetSocketAddress(this.host, this.port), 30000);
            cn.zalleren.AppLogger.logDebug(null, "连接Socket成功");
            this.input = new DataInputStream(this.socket.getInputStream());
            this.output = new DataOutputStream(this.socket.getOutputStream());
            this.connected = true;
            // True only if every listener reports ready; the constructor has already added one
            // listener.
            this.online = this.listeners.allReady();
        }
        catch (IOException e) {
            AppLogger.logException(e);
            success = false;
        }
        return success;
    }

    public void disconnect() {
        try {
            // Only clears the flag. run closes the socket once its loop checks the flag, which
            // happens after the current blocking read returns.
            this.connected = false;
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void stop() {
        this.connected = false;
    }

    /**
     * Initialized before the constructor body runs, even though it is declared here, so
     * addListener in the constructor finds the group.
     */
    public ListenerGroup listeners = new ListenerGroup();

    public SocketConnection(String host, int port, ConnectionListener listener) {
        this.host = host;
        this.port = port;
        this.listeners.addListener(listener);
        // The thread starts last, so run sees host, port and the listener already set.
        this.thread = new Thread(this);
        this.thread.start();
    }

    public boolean isLanAddress() {
        boolean valid = false;
        if ((this.host.startsWith("192.168")) || (this.host.startsWith("10.")) || (this.host.equals("127.0.0.1")) || (this.host.toLowerCase().equals("localhost"))) {
            return true;
        }
        try {
            // A host name such as "example.org" splits into two parts and skips the check. Four
            // parts that are not all numbers throw NumberFormatException, which is logged, and the
            // method returns false.
            String[] buff = this.host.split("\\.");
            if (buff.length == 4) {
                int a1 = Integer.parseInt(buff[0]);
                int a2 = Integer.parseInt(buff[1]);
                int a3 = Integer.parseInt(buff[2]);
                int a4 = Integer.parseInt(buff[3]);
                if (((a1 == 172) && (a2 >= 16) && (a2 < 32)) || ((a1 == 127) && (a2 == 0) && (a3 == 0) && (a4 == 1))) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            cn.zalleren.AppLogger.logDebug(null, "IsLan(" + this.host + ") error");
            AppLogger.logException(e);
        }

        return valid;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // When connect fails the thread ends here after polling the listeners; no read loop runs.
        if (!connect()) {
            this.connected = false;
            AppLogger.logDebug(null, "网络创建异常！");
            this.listeners.allConnected();
            return;
        }
        try {
            int available, offset, packetLength;
            byte[] data = this.packet.getBuffer();
            // Reads fill data only up to 40960 bytes, and any single packet length must stay below
            // this cap.
            int dataLength = 40960;
            Packet command;
            while (this.connected) {
                available = socket.getReceiveBufferSize();
                if (available < 0) {
                    continue;
                }
                // Appends after bytes already buffered. End of stream (-1): the server closed the
                // connection, so the loop ends; HallApp's 25 s no-packet check then reports it.
                available = input.read(data, bufferLength, dataLength - bufferLength);
                if (available < 0) break;
                if (available <= 0) {
                    continue;
                }
                bufferLength = bufferLength + available;
                // At least a full header must be buffered before its first int can be read as the
                // length.
                if (bufferLength < PacketHeader.SIZE) {
                    continue;
                }
                // The first int of the buffer is taken as the total packet length, header
                // included.
                packetLength = ByteUtil.readInt(data, 0);
                // An out-of-range length throws IOException, which the catch below handles by
                // ending the thread with connected cleared.
                if ((packetLength < PacketHeader.SIZE) || (packetLength >= dataLength)) {
                    throw new IOException("Invalid packet length: " + packetLength);
                }
                // Handles every complete packet already buffered. For example, with 30 bytes held
                // and a 12-byte packet, one packet is dispatched and 18 bytes remain for the next
                // check.
                while ((packetLength >= PacketHeader.SIZE) && (packetLength < dataLength) && (bufferLength >= packetLength)) {
                    offset = 0;
                    packet.setPosition(offset);
                    // Reads the header and body starting at position 0. An exception thrown while
                    // parsing is outside the inner try, so it ends the loop through the outer
                    // catch.
                    command = CommandFactory.create(this.packet);
                    if (command != null) {
                        // Exceptions from listeners are only logged, so one failing handler does
                        // not stop the connection.
                        try {
                            this.listeners.notifyListeners(command);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    }
                    // Shifts the leftover bytes to the front. In the example above, bytes 12 to 29
                    // move to 0 to 17.
                    bufferLength = bufferLength - packetLength;
                    for (int i = 0; i < bufferLength; i++) {
                        data[i] = data[i + packetLength];
                    }
                    // With fewer than 2 bytes left, packetLength keeps its previous value. That
                    // value is at least 8 and larger than bufferLength, so the loop exits to read
                    // more.
                    if (bufferLength >= 2) {
                        packetLength = ByteUtil.readInt(data, 0);
                    }
                }
            }
            // Reached when the stream ends or connected is cleared; online is reset so no further
            // heartbeats are sent.
            socket.close();
            this.online = false;
            input = null;
            output = null;
            thread = null;

        }
        catch (Exception e) {
            AppLogger.logException(e);
            this.listeners.allConnected();
            this.connected = false;
        }
    }
}
