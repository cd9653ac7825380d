package standin;

import static standin.ServerStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chat: the XMPP server's room plugin ("plugins/mucChat/..."), which SmackManager calls with
 * GET query fields and whose replies it reads as bare text (JSON lists, or a status digit). The
 * groups' state is kept in tables "muc_room" (room = the room JID's local part, naturalName,
 * roomPassword, owner = bare JID, destroyed "0"/"1") and "muc_member" (room, jid = bare JID, role);
 * the XMPP server records there what happens in its rooms (a room configured by its owner, renamed,
 * destroyed) and in "muc_message" the messages said in a room (room, fromJID, sentDate in seconds,
 * body).
 */
class GroupChatActions {

    /** The reply field that ServerStandIn sends as the bare body. */
    static final String PLAIN = "plain_text_reply";

    static JsonObject plain(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty(PLAIN, text);
        return reply;
    }

    static void register(ServerStandIn server) {
        Store db = server.store;

        // mucchat?JID=..&type=room: the rooms the user belongs to; ?roomID=..&type=room: that room;
        // ?roomName=..&type=member: the room's members [{jid, role}].
        server.on("mucChat/mucchat", (param, form) -> {
            if ("member".equals(form.get("type"))) {
                JsonArray list = new JsonArray();
                for (JsonObject member : members(db, form.get("roomName"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("jid", str(member, "jid"));
                    m.addProperty("role", str(member, "role"));
                    list.add(m);
                }
                return plain(list.toString());
            }
            if (form.containsKey("roomID")) {
                return plain(rooms(db, live(db, form.get("roomID"))).toString());
            }
            return plain(rooms(db, roomsOf(db, form.get("JID"))).toString());
        });

        // roominfo?name=ROOM: that room; roominfo?JID=..: the user's rooms (RoomModel list).
        server.on("mucChat/roominfo", (param, form) -> {
            if (form.containsKey("name")) {
                return plain(rooms(db, live(db, form.get("name"))).toString());
            }
            return plain(rooms(db, roomsOf(db, form.get("JID"))).toString());
        });

        // dealroom?type=join&roomName=R&JIDS=a,b: adds members (the room is recorded if the XMPP
        // server has not yet); type=kick: removes them; ?roomID=R&type=delete: destroys the room.
        // The reply is the room's member count.
        server.on("mucChat/dealroom", (param, form) -> {
            String type = form.get("type");
            if ("delete".equals(type)) {
                JsonObject room = db.find("muc_room", "room", form.get("roomID"));
                if (room == null) {
                    return plain("0");
                }
                room.addProperty("destroyed", "1");
                db.table("muc_member").removeIf(m -> str(m, "room").equals(str(room, "room")));
                return plain("1");
            }
            String roomName = form.get("roomName");
            if (roomName == null || roomName.isEmpty()) {
                return plain("0");
            }
            JsonObject room = room(db, roomName);
            for (String jid : (form.containsKey("JIDS") ? form.get("JIDS") : "").split(",")) {
                String bare = bare(jid);
                if (bare.isEmpty()) {
                    continue;
                }
                if ("kick".equals(type)) {
                    db.table("muc_member").removeIf(m -> str(m, "room").equals(roomName) && str(m, "jid").equals(bare));
                } else if ("join".equals(type) && member(db, roomName, bare) == null) {
                    addMember(db, roomName, bare, "member");
                }
            }
            return plain(String.valueOf("1".equals(str(room, "destroyed")) ? 0 : members(db, roomName).size()));
        });

        // checkinfo?JID=..&roomName=R: "1" the room was destroyed, "2" the user is a member,
        // "0" not (GroupChatActivity reads the digit).
        server.on("mucChat/checkinfo", (param, form) -> {
            JsonObject room = db.find("muc_room", "room", form.get("roomName"));
            if (room != null && "1".equals(str(room, "destroyed"))) {
                return plain("1");
            }
            return plain(room != null && member(db, str(room, "room"), bare(form.get("JID"))) != null ? "2" : "0");
        });

        // offmessage?toJID=ROOM@..&roomTrueName=..&time=T: the room's messages said after T
        // (seconds), oldest first, as [{fromJID, toJID, roomTrueName, sentDate, body}].
        server.on("mucChat/offmessage", (param, form) -> {
            String toJid = form.containsKey("toJID") ? form.get("toJID") : "";
            String roomName = toJid.contains("@") ? toJid.substring(0, toJid.indexOf('@')) : toJid;
            long after = parseLong(form.get("time"));
            if (after > 100000000000L) {
                // The app sends its session time in milliseconds.
                after /= 1000;
            }
            JsonObject room = db.find("muc_room", "room", roomName);
            JsonArray list = new JsonArray();
            for (JsonObject said : db.all("muc_message", "room", roomName)) {
                if (parseLong(str(said, "sentDate")) <= after) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("fromJID", str(said, "fromJID"));
                m.addProperty("toJID", toJid);
                m.addProperty("roomTrueName", room == null ? str(said, "room") : str(room, "naturalName"));
                m.addProperty("sentDate", str(said, "sentDate"));
                JsonElement body = said.get("body");
                try {
                    m.add("body", JsonParser.parseString(body.getAsString()));
                } catch (RuntimeException notJson) {
                    continue;
                }
                list.add(m);
            }
            return plain(list.toString());
        });
    }

    /** The room's record, made if none exists yet. */
    static JsonObject room(Store db, String roomName) {
        JsonObject room = db.find("muc_room", "room", roomName);
        if (room == null) {
            room = new JsonObject();
            room.addProperty("room", roomName);
            room.addProperty("naturalName", roomName);
            room.addProperty("roomPassword", "");
            room.addProperty("owner", "");
            room.addProperty("destroyed", "0");
            db.insert("muc_room", room);
        }
        return room;
    }

    static void addMember(Store db, String roomName, String bareJid, String role) {
        JsonObject member = new JsonObject();
        member.addProperty("room", roomName);
        member.addProperty("jid", bareJid);
        member.addProperty("role", role);
        db.insert("muc_member", member);
    }

    private static JsonObject member(Store db, String roomName, String bareJid) {
        for (JsonObject m : db.all("muc_member", "room", roomName)) {
            if (str(m, "jid").equals(bareJid)) {
                return m;
            }
        }
        return null;
    }

    private static List<JsonObject> members(Store db, String roomName) {
        return db.all("muc_member", "room", roomName);
    }

    /** The room if it exists and was not destroyed, as a list of zero or one. */
    private static List<JsonObject> live(Store db, String roomName) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject room = db.find("muc_room", "room", roomName);
        if (room != null && !"1".equals(str(room, "destroyed"))) {
            out.add(room);
        }
        return out;
    }

    private static List<JsonObject> roomsOf(Store db, String jid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : db.all("muc_member", "jid", bare(jid))) {
            out.addAll(live(db, str(m, "room")));
        }
        return out;
    }

    private static JsonArray rooms(Store db, List<JsonObject> rooms) {
        JsonArray list = new JsonArray();
        for (JsonObject room : rooms) {
            JsonObject r = new JsonObject();
            r.addProperty("name", str(room, "room"));
            r.addProperty("naturalName", str(room, "naturalName"));
            r.addProperty("roomPassword", str(room, "roomPassword"));
            list.add(r);
        }
        return list;
    }

    /** "1001@chat.example/Smack" gives "1001@chat.example". */
    static String bare(String jid) {
        if (jid == null) {
            return "";
        }
        jid = jid.trim();
        return jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
