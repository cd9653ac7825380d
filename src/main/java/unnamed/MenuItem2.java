/*
 * Defines menu entries, each with a string id, display name, sort key, default flag and two icon
 * ints. The static helpers all start from the fresh list built by getEntrys. getDefaultEntrys and
 * getChooseEntrys split it by the default flag, while isExisted and findById scan it for a
 * matching id. Each constant is one shared instance with public setters, so a field change is seen
 * by every later helper call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 菜单
 */
public enum  MenuItem2 {
    /**
     * 店铺管理
     */
    StoreManger("1", "店铺管理", 4, true, 1, 1),
    /**
     * 自记账
     */
    Bill("2", "自记账", 6, true, 1, 1),
    /**
     * 成本设置
     */
    Setup("3", "成本设置", 5, true, 1, 1),
    /**
     * 待发货
     */
    WaiteDelivery("4", "待发货", 3, true, 1, 1),
    /**
     * 退款金额
     */
    RefundMoney("7", "退款金额", 1, true, 1, 1),
    /**
     * 日销售报表
     */
    FiguresDaySale("8", "日销售报表", 10, false, 1, 1),
    /**
     * 月销售报表
     */
    FiguresMonthSale("9", "月销售报表", 11, false, 1, 1),
    /**
     * 商品销售统计
     */
    FiguresWareSale("10", "商品销售统计", 12, false, 1, 1),
    /**
     * 日发货统计
     */
    FiguresDeliveryDay("11", "日发货统计", 14, false, 1, 1),
    /**
     * 月发货统计
     */
    FiguresDeliveryMonth("12", "月发货统计", 15, false, 1, 1),
    /**
     * 待发货订单
     */
    FiguresDeliveryOrder("13", "待发货订单", 16, false, 1, 1),
    /**
     * 利润表
     */
    FiguresMargin("15", "利润表", 17, false, 1, 1),
    /**
     * 今日订单
     */
    TodayOrder("16", "今日订单", 2, true, 1, 1),
    /**
     * 商品分析
     */
    WareAnalyse("17", "商品分析", 9, false, 1, 1);

    /**
     * String key that isExisted and findById compare with equals.
     */
    private String id;
    private String name;
    private int sortId;
    private boolean isDefault;
    /**
     * Every constant passes 1 for both icon values.
     */
    private int pressIcon;
    private int normalIcon;

    MenuItem2(String id, String name, int sortId, boolean isDefault, int pressIcon, int normalIcon) {

        this.id = id;
        this.name = name;
        this.sortId = sortId;
        this.isDefault = isDefault;
        this.pressIcon = pressIcon;
        this.normalIcon = normalIcon;
    }


    /**
     * 菜单列表
     * @return 新建的菜单列表
     */
    public static List<MenuItem2> getEntrys() {
        // Only seven of the fourteen constants are listed, in this order rather than by sortId;
        // the rest are never matched by isExisted or findById. A new list is built on each
        // call, so callers may modify it.
        List<MenuItem2> list = new ArrayList<>();
        list.add(StoreManger);
        list.add(Bill);
        list.add(Setup);
        list.add(WaiteDelivery);
        list.add(RefundMoney);
        list.add(TodayOrder);
        list.add(WareAnalyse);
        return list;
    }

    /**
     * 默认菜单
     * @return 默认的菜单项
     */
    public static List<MenuItem2> getDefaultEntrys() {
        // The filtering happens in place on the fresh copy. After a removal the next element
        // shifts into index i, so i-- makes the loop check that index again. With the current
        // flags only WareAnalyse is dropped: at i = 6 it is removed and i goes to 5. The increment
        // brings i back to 6, which equals the new size of 6, so the loop ends.
        List<MenuItem2> list = getEntrys();
        for (int i=0;i<list.size();i++){
            if (!list.get(i).isDefault()){
                list.remove(list.get(i));
                i--;
            }
        }
        return list;
    }


    /**
     * 可选择的菜单
     * @return 非默认的菜单项
     */
    public static List<MenuItem2> getChooseEntrys() {
        // Mirror of getDefaultEntrys that drops the default entries instead, so for the same flags
        // the two results never overlap and together cover getEntrys. With the current flags this
        // yields only WareAnalyse.
        List<MenuItem2> list = getEntrys();
        for (int i=0;i<list.size();i++){
            if (list.get(i).isDefault()){
                list.remove(list.get(i));
                i--;
            }
        }

        return list;
    }

    /**
     * 判断是否在列表里
     *
     * @param id 菜单id
     * @return 是否存在
     */
    public static boolean isExisted(String id) {
        // A null argument yields false, since String.equals returns false for null.
        for (MenuItem2 entrys : getEntrys()) {
            if (entrys.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 根据id查找菜单项
     *
     * @return 找到的菜单项，找不到时为null
     */
    public static MenuItem2 findById(String id) {
        // Returns the first entry whose id matches, or null, so callers must check the result. A
        // null argument also yields null.
        Iterator<MenuItem2> iterator = getEntrys().iterator();
        while (iterator.hasNext()) {
            MenuItem2 entry = iterator.next();
            if (entry.getId().equals(id)){
                return entry;
            }
        }
        return null;

    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public int getPressIcon() {
        return pressIcon;
    }

    public void setPressIcon(int pressIcon) {
        this.pressIcon = pressIcon;
    }

    public String getId() {
        return id;
    }

    /**
     * From now on, isExisted and findById match against the new id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Because the constant is shared, changing this flag moves the entry between the
     * getDefaultEntrys and getChooseEntrys results for all later callers.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
