/*
 * Process-wide holder of the logged-in user, backed by the "user_inf" SharedPreferences file. The
 * singleton constructor builds a UserInfoVo from the stored keys when a user_id is present and
 * otherwise leaves it null. getUser rebuilds one from the same keys on demand, even when nothing
 * is stored, and saveUser writes every field back with commit. Several getters replace the static
 * instance with a freshly loaded one when the user is null, so callers should go through getIns
 * each time rather than keep a reference. The notification id and the upload flag are read and
 * written straight to preferences.
 */
package com.qualerix.dianshangbao.user.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.my.baselibrary.base.BaseApplication;

import unnamed.AppLog;
import unnamed.StringUtil2;

public class UserCenter {
    private UserInfoVo user;
    /**
     * Created eagerly when the class loads, and the constructor reads preferences, so the
     * application context must already be available the first time this class is touched.
     */
    private static UserCenter instance = new UserCenter();
    private boolean hasUpLoadJPushId = false;

    private UserCenter() {
        SharedPreferences sp = BaseApplication.getContext()
                .getSharedPreferences("user_inf", Context.MODE_PRIVATE);
        int savedUserId = sp.getInt("user_id", -1);
        // -1 is the missing-key default and means no user has been saved.
        if (savedUserId == -1) {
            user = null;

        } else {
            user = new UserInfoVo();
            user.setVisit_id(sp.getString("visit_id", ""));
            user.setUser_id(sp.getInt("user_id", -1));
            user.setUser_name(sp.getString("user_name", ""));
            user.setNickname(sp.getString("nickname", ""));
            user.setName(sp.getString("name", ""));
            user.setEmp_no(sp.getString("emp_no", ""));
            user.setPic(sp.getString("pic", ""));
            user.setDept_id(sp.getString("dept_id", ""));
            user.setPosition_id(sp.getString("position_id", ""));
            user.setDept_name(sp.getString("dept_name", ""));
            user.setPosition_name(sp.getString("position_name", ""));
            user.setCompany_name(sp.getString("company_name", ""));
            user.setCompany_logo(sp.getString("company_logo", ""));
            user.setIm_no(sp.getString("im_no", ""));
            user.setIm_password(sp.getString("im_password", "123456"));
            user.setAll_num(sp.getInt("all_num", 0));
            user.setNo_dept_num(sp.getInt("no_dept_num", 0));
            user.setOwn_dept_num(sp.getInt("own_dept_num", 0));
            user.setNotifactionId(sp.getString("notifaction_Id", ""));
            user.setIs_init(sp.getInt("is_init", 0));

            if (user != null) {
                // Logs the IM number and the three department counts just loaded.
                AppLog.w("pass", "--"+user.getIm_no() + "--------"
                        + "---" + user.getAll_num() + "---"+user.getNo_dept_num()+"--"+user.getOwn_dept_num());
                if(!TextUtils.isEmpty(user.getIm_no())){
                }
            }
        }
    }

    public static UserCenter getIns() {


        return instance;
    }

    public UserInfoVo getUser() {
        // Never returns null: with nothing stored it builds and caches a user whose user_id is -1
        // and whose strings are empty.
        if (user == null) {
            SharedPreferences sp = BaseApplication.getContext()
                    .getSharedPreferences("user_inf", Context.MODE_PRIVATE);
            user = new UserInfoVo();
            user.setVisit_id(sp.getString("visit_id", ""));
            user.setUser_id(sp.getInt("user_id", -1));
            user.setUser_name(sp.getString("user_name", ""));
            user.setNickname(sp.getString("nickname", ""));
            user.setName(sp.getString("name", ""));
            user.setEmp_no(sp.getString("emp_no", ""));
            user.setPic(sp.getString("pic", ""));
            user.setDept_id(sp.getString("dept_id", ""));
            user.setPosition_id(sp.getString("position_id", ""));
            user.setDept_name(sp.getString("dept_name", ""));
            user.setPosition_name(sp.getString("position_name", ""));
            user.setCompany_name(sp.getString("company_name", ""));
            user.setCompany_logo(sp.getString("company_logo", ""));
            user.setIm_no(sp.getString("im_no", ""));
            user.setIm_password(sp.getString("im_password", "123456"));
            user.setAll_num(sp.getInt("all_num", 0));
            user.setNo_dept_num(sp.getInt("no_dept_num", 0));
            user.setOwn_dept_num(sp.getInt("own_dept_num", 0));
            user.setNotifactionId(sp.getString("notifaction_Id", ""));
            user.setIs_init(sp.getInt("is_init", 0));
        }
        return user;
    }

    public void saveUser(UserInfoVo user) {
        // A null argument re-saves the cached user; if that is also null, the getUser_id call
        // below throws NullPointerException.
        if (user == null) {
            user = this.user;
        }
        this.user = user;
        SharedPreferences sp = BaseApplication.getContext()
                .getSharedPreferences("user_inf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("user_id", user.getUser_id());
        editor.putString("visit_id", user.getVisit_id());
        editor.putString("user_name", user.getUser_name());
        editor.putString("nickname", user.getNickname());
        editor.putString("name", user.getName());
        editor.putString("emp_no", user.getEmp_no());
        editor.putString("pic", user.getPic());
        editor.putString("dept_id", user.getDept_id());
        editor.putString("position_id", user.getPosition_id());
        editor.putString("dept_name", user.getDept_name());
        editor.putString("position_name", user.getPosition_name());
        editor.putString("company_name", user.getCompany_name());
        editor.putString("company_logo", user.getCompany_logo());
        editor.putString("im_no", user.getIm_no());
        editor.putString("im_password", user.getIm_password());
        editor.putInt("all_num", user.getAll_num());
        editor.putInt("no_dept_num", user.getNo_dept_num());
        editor.putInt("own_dept_num", user.getOwn_dept_num());
        editor.putInt("is_init", user.getIs_init());
        // A blank notification id is not written, so the value already stored is kept.
        if (StringUtil2.isNotBlank(user.getNotifactionId())) {
            editor.putString("notifaction_Id", user.getNotifactionId());
        }
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    /**
     * 获取用户ID
     */

    public int getUserId() {
        if (user == null) {
            // The reload replaces the shared instance, but the value returned below still comes
            // from this object's own field, so it is 0 while that field is null.
            instance = new UserCenter();
        }
        return user == null ? 0 : user.getUser_id();
    }

    public void setNotifactionId(String notifactionId) {
        SharedPreferences sp = BaseApplication.getContext()
                .getSharedPreferences("user_inf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes only to preferences; the cached user object's notification id is not updated.
        editor.putString("notifaction_Id", notifactionId);
        editor.commit();
    }

    public String getNotifactionId() {
        SharedPreferences sp = BaseApplication.getContext()
                .getSharedPreferences("user_inf", Context.MODE_PRIVATE);
        return sp.getString("notifaction_Id", "");
    }

    public void setHasUpLoadJPushId(boolean hasUpload) {
        SharedPreferences sp = BaseApplication.getContext()
                .getSharedPreferences("user_inf", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("has_upload_jpush_id", hasUpload);
        editor.commit();
        // The field mirrors the stored flag, but IsHasUpLoadJPushId reloads it from preferences on
        // every call, so preferences decide the answer.
        hasUpLoadJPushId = hasUpload;
    }


    public boolean IsHasUpLoadJPushId() {
        SharedPreferences sp = BaseApplication.getContext()
                .getSharedPreferences("user_inf", Context.MODE_PRIVATE);
        hasUpLoadJPushId = sp.getBoolean("has_upload_jpush_id", false);
        return hasUpLoadJPushId;
    }


    private String fallbackImNo = "0";

    public void setImno(String fallbackImNo) {
        this.fallbackImNo = fallbackImNo;
    }

    /**
     * 获取聊天Id
     */
    public String getImno() {
        if (user == null) {
            // The replacement instance copies fallbackImNo so a value set through setImno is not
            // reset to "0".
            UserCenter fresh = new UserCenter();
            fresh.fallbackImNo = fallbackImNo;
            instance = fresh;
        }
        // Without a user this returns fallbackImNo, which is "0" unless setImno changed it.
        return user == null ? fallbackImNo : user.getIm_no();
    }

    public String getImPassword() {
        if (user == null) {
            instance = new UserCenter();
        }
        // Returns "0" when this object has no user, even though the shared instance has just been
        // reloaded.
        return user == null ? "0" : user.getIm_password();
    }


    /**
     * Returns false in every case.
     */
    public boolean isPrincess() {
        return false;
    }


    public boolean getVIP(){

        // Loads the user when missing, yet the method returns false in every case.
        if(user==null)
        {
            getUser();
        }
        return false;

    }


}
