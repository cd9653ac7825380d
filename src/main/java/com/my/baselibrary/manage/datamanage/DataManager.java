/*
 * Process-wide entry point to the app's data managers. The single instance builds all seven
 * managers on the application context when first requested, and most methods forward to
 * UserManager or HrmUserManager. logout() fans out to five managers in a fixed order.
 */
package com.my.baselibrary.manage.datamanage;

import android.content.Context;
import android.text.TextUtils;

import com.my.baselibrary.manage.datamanage.beans.HrmUserBean;
import com.my.baselibrary.manage.datamanage.beans.User;

public class DataManager {

    private Context context;

    private UserManager userManager = null;

    private StoreManager storeManager = null;

    private SystemSettingManager systemSettingManager = null;

    private MessageManager messageManager = null;

    private AcountsManager acountsManager = null;

    private QuickEntryManager quickEntryManager = null;

    private HrmUserManager hrmUserManager = null;

    //单例模式
    private static DataManager dataManager = null;


    private DataManager(Context context) {
        // Holding the application context rather than the caller's keeps an Activity passed to
        // getInstance from being retained by the singleton.
        this.context = context.getApplicationContext();
        systemSettingManager = new SystemSettingManager(this.context);
        userManager = new UserManager(this.context);
        storeManager = new StoreManager(this.context);
        messageManager = new MessageManager(this.context);
        acountsManager = new AcountsManager(this.context);
        quickEntryManager = new QuickEntryManager(this.context);
        hrmUserManager = new HrmUserManager(this.context);
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the first check from each building an instance. Only the first caller's
     * context is used.
     */
    public static DataManager getInstance(Context context) {
        if (dataManager == null) {
            synchronized (DataManager.class) {
                if (dataManager == null)
                    dataManager = new DataManager(context.getApplicationContext());
            }
        }
        return dataManager;
    }

    public void setUser(User user) {
        userManager.setUser(user);
    }

    public void setHrmUser(HrmUserBean hrmUserBean) {
        hrmUserManager.setHrmUserBean(hrmUserBean);
    }

    public void saveUser() {
        userManager.save();
    }


    public User getUser() {
        return userManager.getUser();
    }

    public HrmUserBean getHRMUser() {
        return hrmUserManager.getHrmUserBean();
    }

    public int getUserID() {
        // A user with user_id "42" gives 42, and no user or an empty id gives 0; a non-numeric id
        // makes Integer.valueOf throw NumberFormatException.
        return (getUser() != null && !TextUtils.isEmpty(getUser().getUser_id())) ? Integer.valueOf(getUser().getUser_id()) : 0;
    }

    public String getImNo() {
        // Returns null unless the user has a non-empty user_id, even when im_no itself is set.
        return (getUser() != null && !TextUtils.isEmpty(getUser().getUser_id())) ? getUser().getIm_no() : null;
    }

    public boolean isAdmin() {
        // True only when user_nature equals "1"; the field is dereferenced directly, so a stored
        // user must have it set.
        return getUser() != null && getUser().getUser_nature().equals("1");
    }

    public boolean isHasLogin() {
        return userManager.isHasLogin();
    }

    public boolean isLogin() {
        return userManager.isLogin();
    }

    public boolean isHaveCompanyName() {
        return userManager.isHaveCompanyName();
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Replacing a manager here also changes which instance logout() and the forwarding methods
     * use.
     */
    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public SystemSettingManager getSystemSettingManager() {
        return systemSettingManager;
    }

    public StoreManager getStoreManager() {
        return storeManager;
    }

    public void setStoreManager(StoreManager storeManager) {
        this.storeManager = storeManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public void setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    public AcountsManager getAcountsManager() {
        return acountsManager;
    }

    public void setAcountsManager(AcountsManager acountsManager) {
        this.acountsManager = acountsManager;
    }

    public QuickEntryManager getQuickEntryManager() {
        return quickEntryManager;
    }

    public void setQuickEntryManager(QuickEntryManager quickEntryManager) {
        this.quickEntryManager = quickEntryManager;
    }

    public void setAnniversaryCount(int count) {
        userManager.setAnniversaryCount(count);
    }

    public int getAnniversaryCount() {
        return userManager.getAnniversaryCount();
    }

    public void delete() {
    }

    /**
     * The accounts and quick-entry managers are not logged out here, so their stored data is kept.
     */
    public void logout() {
        userManager.logout();
        systemSettingManager.logout();
        storeManager.logout();
        messageManager.logout();
        hrmUserManager.logout();
    }
}
