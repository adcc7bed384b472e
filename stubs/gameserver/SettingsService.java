package gameserver;

import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.protocol.command.UpdateCommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stands in for the game server's update notice and its side of a connection: sends an UpdateCommand
 * (the new version's loopback URL) when a test asks, keeps every request the clients sent (logout,
 * heartbeats, pay results, installed-package reports), and can go silent or drop a client, as a
 * server that stopped answering or closed the socket does.
 */
public final class SettingsService {
    /** Every request the clients sent, in order. */
    public static final List<Packet> received = new CopyOnWriteArrayList<>();
    /** While set, the server reads requests but answers none. */
    public static volatile boolean silent;

    /** Client.handle's first step: logs the request; false while silent. */
    static boolean receive(GameServer.Client client, Packet request) {
        received.add(request);
        return !silent;
    }

    public static void sendUpdate(GameServer.Client client, boolean forced, String url, String description) {
        UpdateCommand update = new UpdateCommand();
        update.forced = forced;
        update.url = url;
        update.description = description;
        client.send(update);
    }

    /** Closes the client's socket, as a server going down does. */
    public static void drop(GameServer.Client client) {
        client.close();
    }

    /** How many requests of a type the clients sent. */
    public static long count(Class<? extends Packet> type) {
        return received.stream().filter(type::isInstance).count();
    }
}
