package com.qualerix.dianshangbao.oawork;

import com.qualerix.dianshangbao.oawork.model.AppealChildData;
import com.qualerix.dianshangbao.oawork.model.AppealParentData;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendance appeal types offered on the appeal screen. The ids are the codes sent to the
 * server as sign_appeal_type (parent) and sub_type (child). Type 3, business trip, asks for the
 * destination city; the leave sub-types use the leave type codes of the leave screen.
 */
public class AppealCategoryProvider {

    /**
     * A new list on every call, with nothing selected.
     */
    public static List<AppealParentData> getData() {
        List<AppealParentData> groups = new ArrayList<AppealParentData>();

        List<AppealChildData> leaves = new ArrayList<AppealChildData>();
        leaves.add(new AppealChildData(1, "事假"));
        leaves.add(new AppealChildData(2, "病假"));
        leaves.add(new AppealChildData(3, "调休"));
        leaves.add(new AppealChildData(4, "年休假"));
        leaves.add(new AppealChildData(5, "婚假"));
        leaves.add(new AppealChildData(6, "生育假"));
        leaves.add(new AppealChildData(7, "丧假"));
        groups.add(new AppealParentData(1, "请假", leaves));

        groups.add(new AppealParentData(2, "外勤", new ArrayList<AppealChildData>()));
        groups.add(new AppealParentData(3, "出差", new ArrayList<AppealChildData>()));
        groups.add(new AppealParentData(4, "忘记打卡", new ArrayList<AppealChildData>()));
        groups.add(new AppealParentData(5, "其他", new ArrayList<AppealChildData>()));
        return groups;
    }
}
