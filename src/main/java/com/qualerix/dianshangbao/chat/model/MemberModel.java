package com.qualerix.dianshangbao.chat.model;

/**
 * One occupant of a chat room in the member list returned (JSON) by the Openfire mucChat plugin:
 * the occupant's JID and affiliation ("owner", "member", ...).
 */
public class MemberModel {

    private String jid;
    private String role;

    public String getJid() {
        return jid;
    }

    public String getRole() {
        return role;
    }
}
