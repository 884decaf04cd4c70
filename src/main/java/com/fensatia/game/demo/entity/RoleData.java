/*
 * Read-only holder for one role report. It has no constructor arguments or setters, so only
 * reflection-based JSON parsing fills it, and field names must equal the snake_case keys. Fields
 * left unset keep Java defaults, so a missing level or coin reads as 0 and a missing role_name as
 * null.
 */
package com.fensatia.game.demo.entity;

/** The page's role report (JSON from bz_android.doReportLog). */
public class RoleData {

    private String rtype;
    private String cp_server_id;
    private String cp_server_name;
    private String role_id;
    private String role_name;
    private int level;
    private int coin;
    /**
     * create_ts and power are long, so values past the int range, such as 3000000000, still fit.
     */
    private long create_ts;
    /**
     * vip_lv is a String here but an int in PayData, so the same key name is parsed into different
     * types by the two classes.
     */
    private String vip_lv;
    private int gender;
    private long power;
    private String part_id;
    private String part_name;
    private String part_leader_id;
    private String part_leader_name;
    private int profession_id;
    private String profession_name;

    public String getRtype() {
        return rtype;
    }

    public String getCp_server_id() {
        return cp_server_id;
    }

    public String getCp_server_name() {
        return cp_server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getLevel() {
        return level;
    }

    public int getCoin() {
        return coin;
    }

    public long getCreate_ts() {
        return create_ts;
    }

    public String getVip_lv() {
        return vip_lv;
    }

    public int getGender() {
        return gender;
    }

    public long getPower() {
        return power;
    }

    public String getPart_id() {
        return part_id;
    }

    public String getPart_name() {
        return part_name;
    }

    public String getPart_leader_id() {
        return part_leader_id;
    }

    public String getPart_leader_name() {
        return part_leader_name;
    }

    public int getProfession_id() {
        return profession_id;
    }

    public String getProfession_name() {
        return profession_name;
    }
}
