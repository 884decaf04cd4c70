/*
 * Read-only holder for one pay order. With no constructor arguments or setters, its private fields
 * can be set only by reflection, as JSON parsing does, and that parsing matches keys against these
 * exact snake_case names, so renaming a field breaks the match for its key. A key absent from the
 * JSON leaves its field at the Java default: 0 for pay_money, level and vip_lv, and null for the
 * strings.
 */
package com.fensatia.game.demo.entity;

/** The page's pay order (JSON from bz_android.pay). */
public class PayData {

    private double pay_money;
    private String role_id;
    private String role_name;
    private int level;
    private String cp_server_id;
    private String cp_server_name;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String cp_order_id;
    private int vip_lv;
    private String ext;

    public double getPay_money() {
        return pay_money;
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

    public String getCp_server_id() {
        return cp_server_id;
    }

    public String getCp_server_name() {
        return cp_server_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public int getVip_lv() {
        return vip_lv;
    }

    public String getExt() {
        return ext;
    }
}
