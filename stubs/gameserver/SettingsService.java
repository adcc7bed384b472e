package gameserver;

import cn.zalleren.b.b.gamemsg.UpdateCommand;
import cn.zalleren.b.protocol.Packet;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stands in for the game server's update notice and its side of a connection: sends an UpdateCommand
 * (the new version's loopback URL, served slowly so the download shows its progress) when a test asks, keeps every request the clients sent (logout,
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

    /** The URL of a file of the server's folder sent at about 100 KB a second, as over a slow network. */
    public static String slowUrl(GameServer server, String path) {
        try {
            server.files.createContext("/slow/", exchange -> {
                File file = new File(server.fileRoot, exchange.getRequestURI().getPath().substring(6)).getCanonicalFile();
                if (!file.toPath().startsWith(server.fileRoot.toPath())) throw new IOException("outside the folder");
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int i = 0; i < body.length; i += 10240) {
                        out.write(body, i, Math.min(10240, body.length - i));
                        out.flush();
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        } catch (IllegalArgumentException alreadyServed) {
        }
        return server.fileUrl("slow/" + path);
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
