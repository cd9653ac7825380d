package unnamed;

import java.io.Serializable;

/**
 * One option of a checkable choice list: its id (special_id), its label (shop_name) and whether
 * it is checked.
 */
public class OptionItemBean implements Serializable {

    private String special_id;
    private String shop_name;
    private boolean check;

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
