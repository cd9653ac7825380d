/*
 * Stores and reads strings through DensityUtil's tag storage under keys built from a fixed prefix,
 * the value of StringJoinUtil.getAppVersionCode and DataManager's getUserID, joined with "_". Each
 * setter has a getter that rebuilds the same key, so a value is found again only while both of
 * those values stay the same.
 */
package unnamed;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;

public class UserCache {

    /**
     * Key example: a version value of 12 and a user ID of 345 give "dsb_mail_list_com_12_345".
     */
    public static void setMaillistCahce(String str) {
        DensityUtil.setTagString("dsb_mail_list_com_" + StringJoinUtil.getAppVersionCode(BaseApplication
                .getContext()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    public static String getMaillistCache() {
        return DensityUtil.getTagString("dsb_mail_list_com_" + StringJoinUtil.getAppVersionCode(BaseApplication
                .getContext()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID());
    }

    /**
     * 缓存部门信息
     */
    public static void setMaillistDepart(String str) {
        // Shares its prefix with setWorkReport but has no cache_key part, so with the values above
        // the key is "dsb_mail_list_depart_12_345".
        DensityUtil.setTagString("dsb_mail_list_depart_" + StringJoinUtil.getAppVersionCode(BaseApplication
                .getContext()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    public static String getMaillistDepart() {
        return DensityUtil.getTagString("dsb_mail_list_depart_" + StringJoinUtil.getAppVersionCode(BaseApplication
                .getContext()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID());
    }


    public static void setWorkReport(String cache_key, String str) {
        // cache_key sits between the version value and the user ID: key "weekly" gives
        // "dsb_mail_list_depart_12_weekly_345".
        DensityUtil.setTagString("dsb_mail_list_depart_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext
                ()) + "_" + cache_key + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    /**
     * Must receive the same cache_key that was passed to setWorkReport to find its value.
     */
    public static String getWorkreport(String cache_key) {
        return DensityUtil.getTagString("dsb_mail_list_depart_" + StringJoinUtil.getAppVersionCode(BaseApplication
                .getContext()) + "_" + cache_key + "_" + DataManager.getInstance(BaseApplication.getContext())
                .getUserID());
    }


    public static void setContactUser(String str) {
        // The contact user key is "dsb_contact_" plus the version value and user ID.
        DensityUtil.setTagString("dsb_contact_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext()) +
                "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    public static String getContactUser() {
        return DensityUtil.getTagString("dsb_contact_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext
                ()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID());
    }

    public static void setContactDepart(String str) {
        // Contact departments use the shorter "contactdepart_" prefix, without "dsb_".
        DensityUtil.setTagString("contactdepart_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext()) +
                "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    public static String getContactDepart() {
        return DensityUtil.getTagString("contactdepart_" + StringJoinUtil.getAppVersionCode(BaseApplication
                .getContext()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID());
    }


    /**
     * 请假申请，申请类型、类型明细
     */
    public static void setLeaveapply(String str) {
        // Read back by getLeaveapply with the identical "leaveapply_" key.
        DensityUtil.setTagString("leaveapply_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext()) + "_"
                + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    public static String getLeaveapply() {
        return DensityUtil.getTagString("leaveapply_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext()
        ) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID());
    }

    /**
     * 报销申请，申请类型
     */
    public static void setExpenseApplyType(String str) {
        // The setter and getter names differ (Expense, Expenses), but both use the
        // "expenses_apply_type_" key.
        DensityUtil.setTagString("expenses_apply_type_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext
                ()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    public static String getExpensesApplyType() {
        return DensityUtil.getTagString("expenses_apply_type_" + StringJoinUtil.getAppVersionCode(BaseApplication
                .getContext()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID());
    }

    /**
     * Written here and read by getCompanyinfoByCache under the "companyinfo_" prefix.
     */
    public static void setComInfoCache(String str) {
        DensityUtil.setTagString("companyinfo_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext()) +
                "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID(), str);
    }

    public static String getCompanyinfoByCache() {
        return DensityUtil.getTagString("companyinfo_" + StringJoinUtil.getAppVersionCode(BaseApplication.getContext
                ()) + "_" + DataManager.getInstance(BaseApplication.getContext()).getUserID());
    }
    public static void setChatMsgCache(String cache_key,String str){
        // No separator sits between cache_key and the version value: key "7" with version 12 and
        // user 345 gives "chat_msg_712_345". Here DataManager is obtained with
        // BaseApplication.getInstance() rather than getContext().
        DensityUtil.setTagString("chat_msg_"+cache_key+StringJoinUtil.getAppVersionCode(BaseApplication.getContext()) +
                "_" + DataManager.getInstance(BaseApplication.getInstance()).getUserID(), str);
    }
    public static String  getChatMsgCache(String cache_key){
        // Must use the same cache_key as the setter; the key layout is identical.
        return  DensityUtil.getTagString("chat_msg_"+cache_key+StringJoinUtil.getAppVersionCode(BaseApplication.getContext
        ()) + "_" + DataManager.getInstance(BaseApplication.getInstance()).getUserID());
    }
    public static void setGroupChatMsgCache(String cache_key,String str){
        // Group chats use the "group_chat_msg_" prefix, so a group chat and a one-to-one chat with
        // the same cache_key keep separate entries.
        DensityUtil.setTagString("group_chat_msg_"+cache_key+StringJoinUtil.getAppVersionCode(BaseApplication.getContext
                ()) +"_" + DataManager.getInstance(BaseApplication.getInstance()).getUserID(), str);
    }
    public static String  getGroupChatMsgCache(String cache_key){
        // Same key layout as setGroupChatMsgCache, read back for the given cache_key.
        return  DensityUtil.getTagString("group_chat_msg_"+cache_key+StringJoinUtil.getAppVersionCode(BaseApplication.getContext
                 ()) + "_" + DataManager.getInstance(BaseApplication.getInstance()).getUserID());
    }



}
