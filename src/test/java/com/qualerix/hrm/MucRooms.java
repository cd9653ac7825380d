package com.qualerix.hrm;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLFragment;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCHandlerHelper;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCMessageHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCPresenceHandler;
import org.apache.vysper.xmpp.stanza.PresenceStanza;
import org.apache.vysper.xmpp.stanza.XMPPCoreStanza;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.server.components.ComponentStanzaHandlerLookup;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.core.base.handler.XMPPCoreStanzaHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.DiscussionHistory;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.storage.InMemoryRoomStorageProvider;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import standin.ServerStandIn;

/**
 * The group rooms of the test XMPP server (XmppServer): Vysper's XEP-0045 module, plus what the
 * app's Openfire server does and Vysper 0.7 lacks: the owner's room configuration form
 * (muc#owner: name, owners, password; destroy). What happens in a room is recorded in the server
 * stand-in's group tables (see GroupChatActions), as Openfire's room plugin reads its own rooms:
 * a configured room with its owner and name ("muc_room", "muc_member"), a destroyed room, and
 * each message said in a room ("muc_message").
 */
final class MucRooms {

    /**
     * Matches the inner element of incoming owner IQs in verifyNamespace and names the query
     * element of the form reply.
     */
    private static final String OWNER = "http://jabber.org/protocol/muc#owner";
    /**
     * Data-forms namespace given to the form's x element and to each field and value child it
     * contains.
     */
    private static final String DATA = "jabber:x:data";

    private MucRooms() {
    }

    /** The module for the given subdomain, recording into the stand-in that accounts() gives. */
    static MUCModule module(String subdomain, Supplier<ServerStandIn> accounts) {
        // This single Conference is seen by the storage provider, the module and all three
        // handlers, so they all find the same rooms; SerialPresenceHandler also uses it as its
        // lock.
        Conference conference = new Conference("Conference");
        conference.setRoomStorageProvider(new InMemoryRoomStorageProvider() {
            @Override
            public Room createRoom(Entity jid, String name, RoomType... types) {
                // The RecordedRoom is built from the same jid, name and types the provider was
                // asked for, so it describes the same room.
                Room room = new RecordedRoom(jid, name, accounts, types);
                // The superclass still runs its own creation; replace() then writes the
                // RecordedRoom into the provider's rooms map under this jid, so lookups by that
                // jid return it rather than the room the superclass made.
                super.createRoom(jid, name, types);
                return replace(this, jid, room);
            }
        });
        return new MUCModule(subdomain, conference) {
            @Override
            public void initialize(ServerRuntimeContext context) {
                // Runs first so that getStanzaProcessor() has the module's processor and its own
                // handlers before anything is added to it.
                super.initialize(context);
                // The cast assumes the module's processor is a ComponentStanzaProcessor; any other
                // kind fails here with a ClassCastException during initialization.
                ComponentStanzaProcessor processor = (ComponentStanzaProcessor) getStanzaProcessor();
                // Registered through the processor's normal method, unlike the two handlers below,
                // which first() forces to the head of the list.
                processor.addHandler(new OwnerHandler(conference, accounts));
                // MUCMessageHandler needs the module's domain entity; it is read from MUCModule's
                // private field "fullDomain".
                first(processor, new InviteHandler(conference, (Entity) read(MUCModule.class, this, "fullDomain")));
                // Each first() call inserts at index 0, so the later call takes the head:
                // SerialPresenceHandler ends at position 0 and InviteHandler at 1, both ahead of
                // the module's own handlers.
                first(processor, new SerialPresenceHandler(conference));
            }
        };
    }

    /**
     * getDeclaredField only looks at the given class, not its superclasses, so owner must be the
     * class that declares the field. Any reflection failure becomes an IllegalStateException and
     * stops setup at once.
     */
    private static Object read(Class<?> owner, Object of, String name) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the handler before the module's own ones (the first handler that accepts a stanza takes it). */
    @SuppressWarnings("unchecked")
    private static void first(ComponentStanzaProcessor processor, StanzaHandler handler) {
        // Walks processor, then its handler lookup, then the default handler dictionary, and
        // inserts into that dictionary's live handlerList; the unchecked cast assumes the list is
        // mutable.
        Object lookup = read(ComponentStanzaProcessor.class, processor, "componentStanzaHandlerLookup");
        Object dictionary = read(ComponentStanzaHandlerLookup.class, lookup, "defaultHandlers");
        ((List<StanzaHandler>) read(DefaultHandlerDictionary.class, dictionary, "handlerList")).add(0, handler);
    }

    /**
     * Invitations sent through a room, relayed to the invitee for the inviter as Openfire does:
     * the app's carry a subject beside the invite, which Vysper 0.7 refuses, and the app sends them
     * while it is still rejoining the room under its own nick, when Vysper does not count it as
     * an occupant.
     */
    static class InviteHandler extends MUCMessageHandler {
        /**
         * Kept here as well because the room must be looked up by bare JID in both verify and
         * execute.
         */
        private final Conference conference;

        InviteHandler(Conference conference, Entity moduleDomain) {
            super(conference, moduleDomain);
            this.conference = conference;
        }

        /**
         * Only an x element in the muc#user namespace that holds an invite child counts; x
         * elements of other namespaces are passed over, and null means the message carries no
         * invite.
         */
        private static XMLElement invite(Stanza stanza) {
            for (XMLElement x : stanza.getInnerElementsNamed("x")) {
                if ("http://jabber.org/protocol/muc#user".equals(x.getNamespaceURI()) && first(x, "invite") != null) {
                    return x;
                }
            }
            return null;
        }

        @Override
        public boolean verify(Stanza stanza) {
            // Stanzas without an invite, without a to address, or addressed to a room that does
            // not exist are refused here and so fall through to the handlers after this one.
            return super.verify(stanza) && invite(stanza) != null && stanza.getTo() != null
                    && conference.findRoom(stanza.getTo().getBareJID()) != null;
        }

        @Override
        public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext context, boolean outbound,
                                               SessionContext session, SessionStateHolder state) {
            // The relayed copy carries only the invite element, so a subject or any other child of
            // the original message is dropped before Vysper's helper sees it.
            List<XMLFragment> only = new ArrayList<>();
            only.add(invite(stanza));
            List<org.apache.vysper.xml.fragment.Attribute> attributes = new ArrayList<>(stanza.getAttributes());
            // When the client left out from, the sender's full JID is taken from the session so
            // the invitation can still name the inviter.
            if (stanza.getFrom() == null) {
                attributes.add(new org.apache.vysper.xml.fragment.Attribute("from",
                        XMPPCoreStanzaHandler.extractSenderJID(XMPPCoreStanza.getWrapper(stanza), session).getFullQualifiedName()));
            }
            // Rebuilt with the original element name, namespace, prefix and attributes, plus the
            // added from when it was missing.
            Stanza bare = new Stanza(stanza.getNamespaceURI(), stanza.getName(), stanza.getNamespacePrefix(), attributes, only);
            try {
                // The helper builds the invitee's message from the rebuilt stanza and the room's
                // password; relayStanza sends it to the to address the helper set.
                Stanza relayed = MUCHandlerHelper.createInviteMessageStanza(bare,
                        conference.findRoom(stanza.getTo().getBareJID()).getPassword());
                relayStanza(relayed.getTo(), relayed, context);
            } catch (org.apache.vysper.xmpp.addressing.EntityFormatException e) {
                // a malformed invitee address: nothing to relay
            }
            // No response goes back to the inviter; the only output is the relayed invitation.
            return null;
        }
    }

    /**
     * Room presences one at a time. A client that rejoins a room under another nick (Smack's join
     * while joined: leave, then join) sends both presences at once, and Vysper may take them
     * together or the join first, as a change of nick; a leave of a nick the occupant no longer
     * has is then dropped instead of removing him under his new nick, as a server that keeps the
     * order would end.
     */
    static class SerialPresenceHandler extends MUCPresenceHandler {
        /**
         * The conference is shared with the module, so locking on it serializes presences handled
         * here across all rooms and sessions.
         */
        private final Conference conference;

        SerialPresenceHandler(Conference conference) {
            super(conference);
            this.conference = conference;
        }

        @Override
        protected Stanza executePresenceLogic(PresenceStanza stanza, ServerRuntimeContext context, SessionContext session) {
            // One presence at a time: a leave and a join from one client are each finished before
            // the next begins, in the order they reach this point.
            synchronized (conference) {
                // Only an unavailable presence sent to a room/nick address by a known sender is
                // screened; every other presence goes straight to the superclass.
                if ("unavailable".equals(stanza.getAttributeValue("type")) && stanza.getTo() != null
                        && stanza.getTo().isResourceSet() && stanza.getFrom() != null) {
                    Room room = conference.findRoom(stanza.getTo().getBareJID());
                    Occupant occupant = room == null ? null : room.findOccupantByJID(stanza.getFrom());
                    // Example: the occupant's nick is already b after a nick change; a leave sent
                    // to room/a is stale and returns null, so he stays as b. A leave to room/b, or
                    // from a JID not in the room, reaches the superclass.
                    if (occupant != null && !occupant.getNick().equals(stanza.getTo().getResource())) {
                        return null;
                    }
                }
                // Still inside the lock, so the superclass's handling is serialized as well.
                return super.executePresenceLogic(stanza, context, session);
            }
        }
    }

    /** Puts the recording room in place of the plain one the provider made. */
    private static Room replace(InMemoryRoomStorageProvider provider, Entity jid, Room room) {
        try {
            // The provider's private rooms map; put overwrites any entry already stored for jid.
            java.lang.reflect.Field field = InMemoryRoomStorageProvider.class.getDeclaredField("rooms");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            java.util.Map<Entity, Room> rooms = (java.util.Map<Entity, Room>) field.get(provider);
            rooms.put(jid, room);
            return room;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A room whose discussion is also recorded as the room's messages in the stand-in. */
    static class RecordedRoom extends Room {
        /**
         * The history returned by getHistory() in place of the superclass's, so every appended
         * message passes through the recording below.
         */
        private final DiscussionHistory history;

        RecordedRoom(Entity jid, String name, Supplier<ServerStandIn> accounts, RoomType... types) {
            super(jid, name, types);
            history = new DiscussionHistory() {
                @Override
                public void append(Stanza stanza, Occupant sender) {
                    // The room's own history is kept first, even when the recording below is
                    // skipped.
                    super.append(stanza, sender);
                    XMLElement body = first(stanza, "body");
                    ServerStandIn server = accounts.get();
                    // Stanzas without a body, and senders whose JID is unknown, are kept in the
                    // history but not stored.
                    if (server == null || body == null || sender == null || sender.getJid() == null) {
                        return;
                    }
                    JsonObject said = new JsonObject();
                    // The room column holds the node part of the room's JID, the same key
                    // OwnerHandler uses for "muc_room" and "muc_member".
                    said.addProperty("room", jid.getNode());
                    // The bare JID drops the sender's resource, so a message from user@host/phone
                    // is stored as from user@host.
                    said.addProperty("fromJID", sender.getJid().getBareJID().getFullQualifiedName());
                    // Whole seconds since the epoch as a string; integer division drops the
                    // milliseconds, e.g. 1234567 ms becomes "1234".
                    said.addProperty("sentDate", String.valueOf(System.currentTimeMillis() / 1000));
                    // A body element with no text is stored as an empty body.
                    said.addProperty("body", body.getInnerText() == null ? "" : body.getInnerText().getText());
                    server.store.insert("muc_message", said);
                }
            };
        }

        /** Set by the owner's configuration; a room is made temporary, and Vysper's types are fixed. */
        volatile boolean persistent;
        /** Set by the owner's configuration (muc#roomconfig_changesubject). */
        volatile boolean openSubject;

        @Override
        public DiscussionHistory getHistory() {
            return history;
        }

        @Override
        public boolean isRoomType(RoomType type) {
            // Once set, persistent answers true for Persistent and false for Temporary, whatever
            // types the room was created with; until then the superclass decides.
            if (persistent && (type == RoomType.Persistent || type == RoomType.Temporary)) {
                return type == RoomType.Persistent;
            }
            // OpenSubject is only ever added here; both flags are set to true by OwnerHandler and
            // never cleared, so the superclass's answer applies only until they are set.
            if (openSubject && type == RoomType.OpenSubject) {
                return true;
            }
            return super.isRoomType(type);
        }
    }

    /** The owner's configuration form (get, submit) and the room's destruction. */
    static class OwnerHandler extends DefaultIQHandler {
        private final Conference conference;
        private final Supplier<ServerStandIn> accounts;

        OwnerHandler(Conference conference, Supplier<ServerStandIn> accounts) {
            this.conference = conference;
            this.accounts = accounts;
        }

        @Override
        protected boolean verifyNamespace(Stanza stanza) {
            // Takes any IQ whose inner element is in the muc#owner namespace, for both get and
            // set.
            return verifyInnerNamespace(stanza, OWNER);
        }

        @Override
        protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
            // The reply goes back to the requester with the request's id; query and x are opened
            // here and closed together at the end.
            StanzaBuilder reply = StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT, stanza.getID())
                    .startInnerElement("query", OWNER).startInnerElement("x", DATA).addAttribute("type", "form");
            field(reply, "FORM_TYPE", "hidden", "http://jabber.org/protocol/muc#roomconfig");
            // Prefilled with the stored natural name, or the room JID's node when no row exists
            // yet.
            field(reply, "muc#roomconfig_roomname", "text-single", nameOf(stanza.getTo()));
            field(reply, "muc#roomconfig_roomdesc", "text-single", "");
            // A null value writes the field with no value element, so the owners list starts
            // empty.
            field(reply, "muc#roomconfig_roomowners", "jid-multi", null);
            field(reply, "muc#roomconfig_maxusers", "list-single", "30");
            field(reply, "muc#roomconfig_roomsecret", "text-private", "");
            // Every flag is offered as "0"; the form does not reflect flags already set on the
            // live room.
            String[] flags = {"muc#roomconfig_changesubject", "muc#roomconfig_persistentroom", "muc#roomconfig_membersonly",
                    "muc#roomconfig_allowinvites", "muc#roomconfig_passwordprotectedroom", "muc#roomconfig_enablelogging",
                    "x-muc#roomconfig_reservednick", "x-muc#roomconfig_canchangenick", "x-muc#roomconfig_registration",
                    "muc#roomconfig_publicroom"};
            for (String flag : flags) {
                field(reply, flag, "boolean", "0");
            }
            // The two ends close x and then query before building.
            return reply.endInnerElement().endInnerElement().build();
        }

        @Override
        protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
            ServerStandIn server = accounts.get();
            // The room is identified by the bare JID the IQ was sent to; its node is the key used
            // in the tables.
            Entity roomJid = stanza.getTo().getBareJID();
            // Compared as a bare JID, so the owner is accepted from any resource.
            String sender = XMPPCoreStanzaHandler.extractSenderJID(stanza, session).getBareJID().getFullQualifiedName();
            String roomName = roomJid.getNode();
            JsonObject room = server == null ? null : server.store.find("muc_room", "room", roomName);
            // An empty owner means the room has no row yet or no owner, and the first submitter
            // becomes its owner below.
            String owner = room == null ? "" : room.get("owner").getAsString();
            // Example: stored owner a@h and sender b@h gets this auth/forbidden error; sender a@h,
            // or any sender while the owner is empty, goes on.
            if (!owner.isEmpty() && !owner.equals(sender)) {
                // Only the room's owner configures or destroys it.
                return StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.ERROR, stanza.getID())
                        .startInnerElement("error").addAttribute("type", "auth")
                        .startInnerElement("forbidden", "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
                        .endInnerElement().build();
            }
            // A set without a query yields null; first() accepts a null parent, so the destroy
            // check also yields null and the set is treated as configuration.
            XMLElement query = first(stanza, "query");
            if (first(query, "destroy") != null) {
                conference.deleteRoom(roomJid);
                if (server != null) {
                    // room() creates a row when none exists, so destroying an unrecorded room
                    // still leaves a row marked "1".
                    JsonObject gone = room(server, roomName);
                    gone.addProperty("destroyed", "1");
                    // Every member row of this room goes, the owner's included.
                    server.store.table("muc_member").removeIf(m -> roomName.equals(m.get("room").getAsString()));
                }
            } else if (server != null) {
                JsonObject configured = room(server, roomName);
                XMLElement form = first(query, "x");
                // A submit without a form changes no field, but still makes the sender owner when
                // the room had none.
                for (XMLElement field : form == null ? new ArrayList<XMLElement>() : form.getInnerElementsNamed("field")) {
                    String var = field.getAttributeValue("var");
                    List<String> values = values(field);
                    // An empty roomname is ignored, while a roomsecret with no value clears the
                    // stored password to "".
                    if ("muc#roomconfig_roomname".equals(var) && !values.isEmpty()) {
                        configured.addProperty("naturalName", values.get(0));
                    } else if ("muc#roomconfig_roomsecret".equals(var)) {
                        configured.addProperty("roomPassword", values.isEmpty() ? "" : values.get(0));
                    } else if ("muc#roomconfig_changesubject".equals(var) && !values.isEmpty()
                            && ("1".equals(values.get(0)) || "true".equals(values.get(0)))) {
                        // Occupants may set the subject (the app's messages all carry one).
                        Room live = conference.findRoom(roomJid);
                        // Only "1" or "true" set the flag, and only on a live RecordedRoom; "0",
                        // "false" or a room missing from the conference change nothing.
                        if (live instanceof RecordedRoom) {
                            ((RecordedRoom) live).openSubject = true;
                        }
                    } else if ("muc#roomconfig_persistentroom".equals(var) && !values.isEmpty()
                            && ("1".equals(values.get(0)) || "true".equals(values.get(0)))) {
                        // A persistent room stays when its last occupant leaves.
                        Room live = conference.findRoom(roomJid);
                        if (live instanceof RecordedRoom) {
                            ((RecordedRoom) live).persistent = true;
                        }
                    }
                }
                // Ownership is assigned once, on the first accepted submit; later submits only
                // reach this point when the sender already owns the room.
                if (owner.isEmpty()) {
                    configured.addProperty("owner", sender);
                    boolean listed = false;
                    // The |= keeps listed true once any row matches, so the sender gets at most
                    // one new member row.
                    for (JsonObject m : server.store.all("muc_member", "room", roomName)) {
                        listed |= sender.equals(m.get("jid").getAsString());
                    }
                    if (!listed) {
                        JsonObject member = new JsonObject();
                        member.addProperty("room", roomName);
                        member.addProperty("jid", sender);
                        member.addProperty("role", "owner");
                        server.store.insert("muc_member", member);
                    }
                }
            }
            // The same empty result answers both a destroy and a submit.
            return StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT, stanza.getID()).build();
        }

        private String nameOf(Entity roomJid) {
            ServerStandIn server = accounts.get();
            JsonObject room = server == null ? null : server.store.find("muc_room", "room", roomJid.getNode());
            return room == null ? roomJid.getNode() : room.get("naturalName").getAsString();
        }

        /**
         * Find-or-create: a missing row is inserted with the room name as its natural name, an
         * empty password and owner, and "0" for destroyed.
         */
        private static JsonObject room(ServerStandIn server, String roomName) {
            JsonObject room = server.store.find("muc_room", "room", roomName);
            if (room == null) {
                room = new JsonObject();
                room.addProperty("room", roomName);
                room.addProperty("naturalName", roomName);
                room.addProperty("roomPassword", "");
                room.addProperty("owner", "");
                room.addProperty("destroyed", "0");
                server.store.insert("muc_room", room);
            }
            return room;
        }

        private static void field(StanzaBuilder form, String var, String type, String value) {
            // Both field and value are put in the data-forms namespace explicitly.
            form.startInnerElement("field", DATA).addAttribute("var", var).addAttribute("type", type);
            if (value != null) {
                form.startInnerElement("value", DATA).addText(value).endInnerElement();
            }
            form.endInnerElement();
        }

        private static List<String> values(XMLElement field) {
            List<String> out = new ArrayList<>();
            for (XMLElement value : field.getInnerElementsNamed("value")) {
                // All value children in document order; a value without text becomes "", so an
                // empty submitted value is still counted.
                out.add(value.getInnerText() == null ? "" : value.getInnerText().getText());
            }
            return out;
        }
    }

    /**
     * Accepts a null parent and returns null, so calls can be nested such as first(first(stanza,
     * "query"), "x") without checks in between.
     */
    private static XMLElement first(XMLElement parent, String name) {
        if (parent == null) {
            return null;
        }
        List<XMLElement> found = parent.getInnerElementsNamed(name);
        return found.isEmpty() ? null : found.get(0);
    }
}
