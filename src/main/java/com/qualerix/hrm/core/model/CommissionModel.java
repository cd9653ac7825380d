/*
 * Holds four String properties (nick, plat_from, special_id, seller_plus) with plain accessors and
 * no checks.
 */
package com.qualerix.hrm.core.model;

public class CommissionModel {
    /**
     * Each getter returns null for a field that was never set; setters accept any value, including
     * null or empty.
     */
    private String nick;
    private String plat_from;
    private String special_id;
    private String seller_plus;

    public String getSeller_plus() {
        return seller_plus;
    }

    public void setSeller_plus(String seller_plus) {
        this.seller_plus = seller_plus;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPlat_from() {
        return plat_from;
    }

    public void setPlat_from(String plat_from) {
        this.plat_from = plat_from;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }
}
