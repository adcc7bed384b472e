package gameserver;

import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.LoginInfo;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.model.TaskEntry;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The stand-in game server's data file (data.txt beside it): one record a line, "kind key=value ...".
 * Each kind is one of the project's own model classes and each key a public field of it ("a.b" sets
 * field b of field a). Values hold no spaces; numbers may be hex; a Date is a day offset from now; an
 * array is comma-separated. "config" lines are the parts of the cloud config string.
 */
final class GameData {
    static final Map<String, Class<?>> KINDS = Map.of("login", LoginResultCommand.class, "node", RecordNode.class, "room", RoomNode.class,
            "prop", PropInfo.class, "goods", GoodsItem.class, "payment", ItemInfo.class, "notice", ChatCommand.class,
            "task", TaskEntry.class, "mail", MessageRecord.class, "game", LoginInfo.class);

    final Map<String, List<String[]>> lines = new LinkedHashMap<>();
    final List<String> config = new ArrayList<>();

    GameData(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
            if (parts[0].equals("config")) config.add(parts[1]);
            else lines.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(parts);
        }
    }

    /** Fresh records of a kind, in file order. */
    @SuppressWarnings("unchecked")
    <T> List<T> make(String kind) {
        return make(kind, KINDS.get(kind));
    }

    /** Fresh records of a kind another service reads, of the given class. */
    @SuppressWarnings("unchecked")
    <T> List<T> make(String kind, Class<?> type) {
        List<T> made = new ArrayList<>();
        for (String[] parts : lines.getOrDefault(kind, List.of())) {
            try {
                Object record = type.getConstructor().newInstance();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    set(record, parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                made.add((T) record);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(String.join(" ", parts), e);
            }
        }
        return made;
    }

    /** The room tree as RoomTreeCommand reads it: the root, its child, three groups, then each room under its group. */
    RecordNode tree() {
        List<RecordNode> nodes = make("node");
        RecordNode root = nodes.get(0), top = nodes.get(1);
        root.addChild(top);
        for (RecordNode group : nodes.subList(2, 5)) top.addChild(group);
        for (RoomNode room : this.<RoomNode>make("room")) {
            for (Object group : top.children) {
                if (((RecordNode) group).code == room.roundedCode()) ((RecordNode) group).addChild(room);
            }
        }
        return root;
    }

    static void set(Object target, String key, String value) throws ReflectiveOperationException {
        int dot = key.indexOf('.');
        Field field = target.getClass().getField(dot < 0 ? key : key.substring(0, dot));
        Class<?> type = field.getType();
        if (dot >= 0) {
            Object inner = field.get(target);
            if (inner == null) field.set(target, inner = type.getConstructor().newInstance());
            set(inner, key.substring(dot + 1), value);
        } else if (type == int[].class || type == short[].class) {
            String[] items = value.split(",");
            Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                java.lang.reflect.Array.set(array, i, type == int[].class ? (Object) Integer.decode(items[i]) : Short.decode(items[i]));
            }
            field.set(target, array);
        } else {
            field.set(target, type == String.class ? value : type == int.class ? Integer.decode(value)
                    : type == long.class ? Long.decode(value) : type == short.class ? Short.decode(value)
                    : type == byte.class ? Byte.decode(value) : type == boolean.class ? Boolean.valueOf(value)
                    : new Date(System.currentTimeMillis() + Long.parseLong(value) * 86400000L));
        }
    }
}
