/*
 * Keeps one chat manager per process that links XMPP messaging to per-account SQLite storage and
 * to UI watchers. Incoming chat and push messages arrive through the listener callbacks and are
 * parsed on a single-thread executor. Each one is stored as a record in a MsgRecords database and
 * summarized into one MsgSessions row per peer or room, and then the watchers are told on the main
 * thread. Outgoing text is stored first and then handed to SmackManager. File messages are stored
 * as sending, uploaded over HTTP, and then sent or marked failed. Both database names include the
 * current IM number, so DataManager must already hold the logged-in account before any storage or
 * login call.
 */
package com.qualerix.dianshangbao.chat.manage;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qualerix.dianshangbao.StartUpActivity;
import com.qualerix.dianshangbao.chat.bean.PushMsgBean;
import com.qualerix.dianshangbao.chat.datamanage.DBManager;
import com.qualerix.dianshangbao.chat.group.manage.GroupChatManager;
import com.qualerix.dianshangbao.chat.group.model.GroupChatEntity;
import com.qualerix.dianshangbao.chat.listener.XmppListener;
import com.qualerix.dianshangbao.chat.model.ChatEntity;
import com.qualerix.dianshangbao.chat.model.ChatSessionEntity;
import com.qualerix.dianshangbao.chat.model.IMPushMessageModel;
import com.qualerix.dianshangbao.chat.model.MsgStructEntity;
import com.qualerix.dianshangbao.chat.model.UploadChatVideoModel;
import com.qualerix.dianshangbao.chat.model.XmppAccount;
import com.qualerix.dianshangbao.chat.model.XmppMessage;
import com.qualerix.dianshangbao.chat.tools.TopMessage;
import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.hrm.R;
import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapUtils;
import unnamed.DebugLog;
import unnamed.DensityUtil;
import unnamed.ExecutorManager;
import unnamed.FileDownloader;
import unnamed.GsonHolder;
import unnamed.LogUtils;
import unnamed.AppLog;
import okhttp3.Request;
import unnamed.StringJoinUtil;
import unnamed.ToastUtil2;

/**
 * Receives connection, push and SMS callbacks as the three XmppListener interfaces. imLogin and
 * the other login paths register this instance with SmackManager, so incoming traffic ends up in
 * onNewMessageComing and OnNewPushMessage.
 */
public class ChatManager implements
        XmppListener.IXmppConnectionListener,
        XmppListener.IXmppMsgPushListener,
        XmppListener.IXmppSMSListener {


    /**
     * notify and clearNotify both use this one id, so each new notification replaces the previous
     * one instead of stacking.
     */
    private static final int MSG_NOTIFY_ID = 0;
    /**
     * Filled by getIns on its first call and then shared by every caller, including the anonymous
     * runnables that call getIns again.
     */
    private static ChatManager instance;
    private LoginThread chatthread;
    /**
     * Rows per page in getHistory: page 1 reads offset 0, page 2 offset 12, page 3 offset 24.
     */
    public static final int PAGE_SIZE = 12;
    /**
     * Stays null until init finds at least one server address; register and login return early
     * while it is null.
     */
    private XmppEngine xmppEngine;
    /**
     * Shared, mutable sender details: sendMessage(toUser, msg, userOp) and sendGifMessage
     * overwrite nickName and avatarUrl from the user cache. newChatEntity, onNewCallLog and
     * newMissedCall copy whatever values are here, so they carry over from the last lookup.
     */
    public String nickName;
    public String avatarUrl;
    public String groupName;
    public String joinRoomList;
    /**
     * -1 means not loaded yet; getInviteUnlocked then returns 0 instead of this value.
     */
    private int inviteUnlocked = -1;
    public boolean needLoadingWelcomeActivity = true;
    /**
     * Cache for the xmppTimeDelay setting; 0 doubles as "not loaded", so a stored 0 is read from
     * settings again on every getTimeDelay call.
     */
    private long timeDelay = 0;
    /**
     * The notify methods walk these lists with for-each on the main thread. Adding or removing a
     * watcher from inside one of its own callbacks would therefore throw
     * ConcurrentModificationException.
     */
    private ArrayList<OnMessageUpdate> msgComingWatcherList = new ArrayList<OnMessageUpdate>();
    private ArrayList<onMsgPicUpdate> msgPicWatcherList = new ArrayList<onMsgPicUpdate>();
    /**
     * Read by onNewMessageComing before it builds notification text; enableNotify and
     * disableNotify toggle it.
     */
    public boolean shouldNotify = true;
    private static final int MSG_LOGIN = 1;

    private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * getVipGif looks user ids up here and returns null for any id without an entry.
     */
    private HashMap<String, String> vipGifMap = new HashMap<String, String>();
    /**
     * Recipient used by sendExtSmilyMsg; it starts as "0" until setCurUserId is called.
     */
    private String curUserId = "0";

    /**
     * Passed to XmppEngine as the domain argument, while the host comes from the first entry of
     * the server list.
     */
    public final static String SERVER_DOMAIN = "203.0.113.10";
    /**
     * Port given to XmppEngine by init; 5222 is the standard XMPP client port.
     */
    public final static int PORT = 5222;
    /**
     * Separate SmackManager object used only by CheckOpenfireStatus; every other path goes through
     * SmackManager.getInstance().
     */
    private SmackManager smack = null;
    private String roomId = "0";

    /**
     * Private so that instances come only from getIns.
     */
    private ChatManager() {
        refreshInviteUnlocked();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getJoinRoomList() {
        return joinRoomList;
    }

    public void setJoinRoomList(String joinRoomList) {
        this.joinRoomList = joinRoomList;
    }

    /**
     * Serializes imLogin runs, so a second login request waits until the previous one finishes
     * instead of running alongside it.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public static ChatManager getIns() {
        // Lazy creation on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void enableNotify() {
        shouldNotify = true;
    }

    public XmppEngine getXmppEngine() {
        return xmppEngine;
    }

    public void disableNotify() {
        // Also cancels the notification already showing, so turning notifications off clears the
        // tray entry right away.
        shouldNotify = false;
        clearNotify();
    }

    private long getTimeDelay() {
        // Loads the setting on first use and caches it; see the field note about 0.
        if (0 == timeDelay) {
            timeDelay = BaseApplication.getInstance().getSetting().getLong("xmppTimeDelay", 0);
        }
        return timeDelay;
    }

    /**
     * 检查xmpp 确保其正常运行
     */
    public void checkConnection(boolean recon) {
        // Only tries to log in when a numeric user id above 0 is stored. recon is passed on as
        // imLogin's isthread flag, which does not change which branch imLogin takes.
        if (DataManager.getInstance(BaseApplication.getInstance()).getUserID() > 0) {
            imLogin(DataManager.getInstance(BaseApplication.getInstance()).getImNo(), recon);
        }
    }

    public void loginOut() {
        // Only logs out the XmppEngine connection; the SmackManager session used by imLogin is not
        // touched.
        if (xmppEngine != null) {
            xmppEngine.logOut();
        }
    }

    public void addMessageUpdateWatcher(OnMessageUpdate msgWatcher) {
        // Watchers receive onNewMsgComing and onUnreadUpdate on the main thread; callers must
        // remove them again to stop the callbacks.
        msgComingWatcherList.add(msgWatcher);
    }

    public void removeMsgComingWatcher(OnMessageUpdate msgWatcher) {
        msgComingWatcherList.remove(msgWatcher);
    }

    public void addPicMessageWatcher(onMsgPicUpdate msgPicWatcher) {
        // Picture watchers are told through notifyPicMesgChanged after picSaveMsg,
        // updatePicSaveMsg and updateMsg.
        msgPicWatcherList.add(msgPicWatcher);
    }

    public void removePicMessageWatcher(onMsgPicUpdate msgPicWatcher) {
        msgPicWatcherList.remove(msgPicWatcher);
    }

    public void register() {
        // init may leave xmppEngine null when no server address is known; in that case nothing is
        // registered.
        init();
        if (null == xmppEngine) {
            return;
        }

        // The account is the IM number from DataManager, and the password is the stored IM
        // password, not the value that buildPassword computes.
        String account = "" + DataManager.getInstance(BaseApplication.getInstance()).getImNo();
        XmppAccount acc = new XmppAccount();
        acc.setAccount(account);
        acc.setPassword(DataManager.getInstance(BaseApplication.getInstance()).getUser().getIm_password());

        DebugLog.logDebug("xmpp register  " + account);
        xmppEngine.setRegisterListener(new XmppListener.IXmppRegisterListener() {
            @Override
            public boolean OnRegisterResponse(XmppAccount account, String ret) {
                if (ret == "ok") {
                    DebugLog.logDebug("xmpp register success: " + account.getAccount());
                } else {
                    DebugLog.logDebug("xmpp register failed: " + ret);
                }
                // The listener removes itself before it calls login, so a later register installs
                // a fresh one. login is tried whether registration succeeded or not.
                xmppEngine.setRegisterListener(null);
                login(DataManager.getInstance(BaseApplication.getInstance()).getImNo());
                return false;
            }
        });
        xmppEngine.register(acc);
    }

    /**
     * 密码是用imid跟约定值，进行md5算出来的
     *
     * @param imNo
     * @return
     */
    private String buildPassword(String imNo) {
        // Builds an MD5 digest of the IM number joined with a fixed suffix through
        // StringJoinUtil.md5; the log line shows only a mask in place of the result.
        DebugLog.logDebug("xmpp account:" + imNo);
        String ret = StringJoinUtil.md5(imNo + "YOUR_PASSWORD_SALT");
        DebugLog.logDebug("xmpp passwd:******");
        return ret;
    }

    private void init() {
        // Creates the engine at most once and always uses the first server in the list; later
        // calls reuse the existing engine even if the list has changed.
        if (xmppEngine == null) {
            List<String> serverList = HttpManager.getDefault().getXmppServer();
            if (serverList.size() > 0) {
                xmppEngine = new XmppEngine(serverList.get(0), PORT, SERVER_DOMAIN);
                xmppEngine.setSMSListener(this);
                xmppEngine.setConnectionListener(this);
            }
        }
        if (null != xmppEngine) {
            // Runs on every call, including when the engine already existed, so each login or
            // register starts without joined rooms.
            xmppEngine.clearRooms();
        }
    }

    public void imLogin(final String accountNo, final boolean isthread) {
        // Empty or null account numbers are dropped before anything is queued.
        if (TextUtils.isEmpty(accountNo)) return;
        // Queued on singleThreadExecutor, so calls run one after another; any exception inside is
        // caught and dropped without logging.
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The run body takes the IM number and password from DataManager again instead
                    // of using accountNo.
                    String imno = DataManager.getInstance(BaseApplication.getInstance()).getImNo();
                    String password = DataManager.getInstance(BaseApplication.getInstance()).getUser().getIm_password();
                    if (isthread) {
                    }
                    int onlineStatus;
                    // The returned status picks one of four sequences. Each sequence ends by
                    // registering the chat, push, SMS, group-room and invite listeners on
                    // SmackManager.
                    onlineStatus = SmackManager.getInstance().IsUserOnLine(imno);
                    // Status 0: reset via checkConnectStatus(0) and log in. The chat listener is
                    // registered either way, but the other four listeners only when login returned
                    // true.
                    if (onlineStatus == 0) {
                        SmackManager.getInstance().checkConnectStatus(0);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", DataManager.getInstance(BaseApplication.getInstance()).getUser().getName());
                        boolean bRet = SmackManager.getInstance().login(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        if (bRet) {
                            SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                            SmackManager.getInstance().setSMSListener(ChatManager.this);
                            GroupChatManager.getIns().setRoomMsgListener();
                            SmackManager.getInstance().InviteListener();
                        }
                    } else if (onlineStatus == 1) {
                        SmackManager.getInstance().onLineStatusCheck(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                    } else if (onlineStatus == 2) {
                        SmackManager.getInstance().checkConnectStatus(2);
                        SmackManager.getInstance().login(imno, password);
                        SmackManager.getInstance().onLineStatusCheck(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                    } else {
                        SmackManager.getInstance().checkConnectStatus(0);
                        SmackManager.getInstance().login(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                    }
                    AppLog.warn("xmpp_service", "---1");
                } catch (Exception e) {
                }
            }
        });
    }
    public void pushCheckConn(){
        // Runs on the shared executor, not on singleThreadExecutor, so it can overlap an imLogin
        // run.
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String imno = DataManager.getInstance(BaseApplication.getInstance()).getImNo();
                    String password = DataManager.getInstance(BaseApplication.getInstance()).getUser().getIm_password();
                    int ret=-1;
                    // Only status 2 leads to a reconnect and re-login here; every other status
                    // only logs ret as -1.
                    int onlineStatus = SmackManager.getInstance().IsUserOnLine(imno);
                    if (onlineStatus == 2) {
                        SmackManager.getInstance().checkConnectStatus(2);
                        SmackManager.getInstance().login(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                        ret=2;
                    }
                    AppLog.warn("xmpp_ret",ret+"");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Main-looper handler. For MSG_LOGIN it only logs the code that mBackgroundRunnable or
     * LoginThread posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_LOGIN:
                    AppLog.warn("xmppp","ret--"+msg.obj);
                    break;
            }
        }
    };

    /**
     * Runs the same four status branches as imLogin, except that status 1 skips onLineStatusCheck.
     * It records which branch ran (0 to 3) and posts that code to mHandler.
     */
    Runnable mBackgroundRunnable = new Runnable() {
        public void run() {
            String imno = DataManager.getInstance(BaseApplication.getInstance()).getImNo();
            String password = DataManager.getInstance(BaseApplication.getInstance()).getUser().getIm_password();
            int ret = 0;
            try {
                int onlineStatus = SmackManager.getInstance().IsUserOnLine(imno);
                if (onlineStatus == 0) {
                    SmackManager.getInstance().checkConnectStatus(0);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", DataManager.getInstance(BaseApplication.getInstance()).getUser().getName());
                    boolean bRet = SmackManager.getInstance().login(imno, password);
                    SmackManager.getInstance().regChatListenter();
                    if (bRet) {
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                    }
                } else if (onlineStatus == 1) {
                    ret = 1;
                    SmackManager.getInstance().regChatListenter();
                    SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                    SmackManager.getInstance().setSMSListener(ChatManager.this);
                    GroupChatManager.getIns().setRoomMsgListener();
                    SmackManager.getInstance().InviteListener();
                } else if (onlineStatus == 2) {
                    ret = 2;
                    SmackManager.getInstance().checkConnectStatus(2);
                    SmackManager.getInstance().login(imno, password);
                    SmackManager.getInstance().regChatListenter();
                    SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                    SmackManager.getInstance().setSMSListener(ChatManager.this);
                    GroupChatManager.getIns().setRoomMsgListener();
                    SmackManager.getInstance().InviteListener();
                } else {
                    ret = 3;
                    SmackManager.getInstance().checkConnectStatus(0);
                    SmackManager.getInstance().login(imno, password);
                    SmackManager.getInstance().regChatListenter();
                    SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                    SmackManager.getInstance().setSMSListener(ChatManager.this);
                    GroupChatManager.getIns().setRoomMsgListener();
                    SmackManager.getInstance().InviteListener();
                }
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_LOGIN;
                // ret is an int boxed into msg.obj, so mHandler logs it as a number.
                msg.obj = ret;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private HandlerThread thread = new HandlerThread("MyHandlerThread");
    /**
     * Thread form of mBackgroundRunnable with the same branches and result codes; it must be
     * started by the caller.
     */
    class LoginThread extends Thread {
        private int retryDelay = 100;

        public LoginThread() {
        }

        public LoginThread(String str) {
            super(str);
        }

        @Override
        public void run() {
                String imno = DataManager.getInstance(BaseApplication.getInstance()).getImNo();
                String password = DataManager.getInstance(BaseApplication.getInstance()).getUser().getIm_password();
                int ret = 0,onlineStatus=0;
                try {
                    // onlineStatus and ret keep their initial 0 if IsUserOnLine throws, and the
                    // catch then only prints the trace.
                    onlineStatus  = SmackManager.getInstance().IsUserOnLine(imno);
                    if (onlineStatus == 0) {
                        SmackManager.getInstance().checkConnectStatus(0);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", DataManager.getInstance(BaseApplication.getInstance()).getUser().getName());
                        boolean bRet = SmackManager.getInstance().login(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        if (bRet) {
                            SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                            SmackManager.getInstance().setSMSListener(ChatManager.this);
                            GroupChatManager.getIns().setRoomMsgListener();
                            SmackManager.getInstance().InviteListener();
                        }
                    } else if (onlineStatus == 1) {
                        ret = 1;
                        SmackManager.getInstance().regChatListenter();
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                    } else if (onlineStatus == 2) {
                        ret = 2;
                        SmackManager.getInstance().checkConnectStatus(2);
                        SmackManager.getInstance().login(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                    } else {
                        ret = 3;
                        SmackManager.getInstance().checkConnectStatus(0);
                        SmackManager.getInstance().login(imno, password);
                        SmackManager.getInstance().regChatListenter();
                        SmackManager.getInstance().setMsgPushListener(ChatManager.this);
                        SmackManager.getInstance().setSMSListener(ChatManager.this);
                        GroupChatManager.getIns().setRoomMsgListener();
                        SmackManager.getInstance().InviteListener();
                    }
                    Message msg = new Message();
                    msg.what = MSG_LOGIN;
                    msg.obj = ret;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }


    }

    public void addChatlistener() {
        // Registers the five listeners again without logging in. It is useful when SmackManager is
        // already connected but its listeners were lost.
        try {
            SmackManager.getInstance().regChatListenter();
            SmackManager.getInstance().setMsgPushListener(ChatManager.this);
            SmackManager.getInstance().setSMSListener(ChatManager.this);
            GroupChatManager.getIns().setRoomMsgListener();
            SmackManager.getInstance().InviteListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查当前的openfire是否在线
     */
    private void CheckOpenfireStatus(String accountNo, String password) {
        // The password is masked in the log line; only the account number is written.
        AppLog.warn("xmpp", accountNo + "----******");
        try {
            // First call: creates this class's own SmackManager and logs in, but registers no
            // listeners until a later call finds it logged on.
            if (null == smack) {
                AppLog.warn("xmppp", "1");
                smack = new SmackManager();
                smack.login(accountNo, password);
            } else if (smack.isLogon()) {
                AppLog.warn("xmppp", "2");
                smack.regChatListenter();
                smack.setMsgPushListener(ChatManager.this);
                smack.setSMSListener(ChatManager.this);
                GroupChatManager.getIns().setRoomMsgListener();
                smack.InviteListener();
            } else {
                AppLog.warn("xmppp", "3");
                smack.rePeatConnect();
                smack.login(accountNo, password);
                smack.setMsgPushListener(ChatManager.this);
                smack.setSMSListener(ChatManager.this);
                GroupChatManager.getIns().setRoomMsgListener();
                smack.InviteListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void imReg(String accountNo, String password) {
        // Either argument empty means no task is started and no result is reported.
        if (TextUtils.isEmpty(accountNo) || TextUtils.isEmpty(password)) return;
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // doInBackground runs off the main thread; onPostExecute passes the result to
                // onRegisterResult, which has an empty body here.
                return registerInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onRegisterResult(result);
            }

            protected void onRegisterResult(Boolean b) {
            }

            protected Boolean registerInBackground(String... params) {
                try {
                    // Registers only when IsUserOnLine reports 0 for the account. Any other
                    // status, or an exception, yields false.
                    if (SmackManager.getInstance().IsUserOnLine(params[0]) == 0) {
                        //注册基本信息
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", DataManager.getInstance(BaseApplication.getInstance()).getUser().getName());
                        boolean bRet = SmackManager.getInstance().registerUser(
                                params[0], params[1], map);
                        return bRet;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }.execute(accountNo, password);
    }

    public void login(final String accountNo) {//account为用户名；
        // An empty account number is only logged; nothing else happens.
        if (TextUtils.isEmpty(accountNo)) {
            DebugLog.logDebug("xmpp 小于0的账号 取消登录 ");
        } else {
            String account = "" + accountNo;
            DebugLog.logDebug("xmpp 正在登录:" + account);

            List<String> serverList = HttpManager.getDefault().getXmppServer();
            // Without a server address no login is tried; this branch only logs.
            if (serverList.size() <= 0) {
                DebugLog.logDebug("登录时发现xmpp 服务器地址为空,重新拉取");
            } else if (TextUtils.isEmpty(account)) {
                DebugLog.logDebug("无账号");
            } else {
                // init builds the engine if needed and clears joined rooms before the login
                // request.
                init();
                if (null == xmppEngine) {
                    return;
                }
                AppLog.warn("xmpp_psss1_232", "******");
                XmppAccount acc = new XmppAccount();
                acc.setAccount(account);
                acc.setPassword(DataManager.getInstance(BaseApplication.getInstance()).getUser().getIm_password());
                // A pending login listener acts as a busy flag, so a second login while one is in
                // flight is skipped rather than queued.
                if (null != xmppEngine.getLoginListener()) {
                    DebugLog.logDebug("xmpp 登录正忙！");
                } else {
                    xmppEngine.setLoginListener(new XmppListener.IXmppLoginListener() {
                        @Override
                        public boolean OnLoginResponse(XmppAccount account, String ret) {
                            if (ret == "ok") {
                                DebugLog.logDebug("xmpp login success: " + ret);
                            } else {
                                DebugLog.logDebug("xmpp login failed: " + ret);
                                // Network-type failures retry after 5000 ms on the main handler.
                                // Any other failure is treated as a missing account and goes to
                                // register, whose response calls login again.
                                if ("bad network" == ret || "error: not ready" == ret) {
                                    AppLog.warn("xmpp", "xmpp 登录异常5秒后重连");
                                    BaseApplication.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            login(accountNo);
                                        }
                                    }, 5000);

                                } else {
                                    DebugLog.logDebug("may be not regist yet!");
                                    register();
                                }
                            }
                            // Clearing the listener after handling the response is what lets the
                            // delayed retry pass the busy check. postDelayed only schedules the
                            // retry, and this line runs before it fires.
                            xmppEngine.setLoginListener(null);
                            return false;
                        }
                    });
                    xmppEngine.login(acc);
                }
            }
        }
    }

    public void clearUnread(String accountNo) {
        // Zeroes both the count and the flag for one peer, then tells watchers through
        // notifyUnreadChanged.
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("update MsgSessions set unread=0,isUnread=0 where im_no= ?", new Object[]{accountNo});
        db.close();
        notifyUnreadChanged();
    }
    //修改群名称
    public void updateGroupName(String roomId, String newName) {
        // Renames every session row of the room; getMsgSession reads the name column, so the list
        // shows the new name after the watcher refresh.
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("update MsgSessions set name=? where roomId= ?", new Object[]{newName, roomId});
        db.close();
        notifyUnreadChanged();
    }

    public void updateMsgUnread(String im, int unreadCount) {

        try {
            // Writes only when the count differs from the stored one. Example: stored 2 and new 5
            // sets unread=5, isUnread=1 and msg to "您有5条工作汇报"; stored 5 and new 5 writes nothing.
            if (unreadCount != getUnreadNum(im, false)) {
                // isUnread mirrors the count as a 0/1 flag because the session list sorts on it.
                int unread = unreadCount > 0 ? 1 : 0;
                String msg = "您有" + unreadCount + "条工作汇报";
                SessionDbHelper dbhelper = new SessionDbHelper();
                SQLiteDatabase db = dbhelper.getWritableDatabase();
                db.execSQL("update MsgSessions set unread=" + unreadCount + ",isUnread=" + unread + ""
                        + ",msg=?  where im_no= ?", new Object[]{msg, im});
                db.close();
                notifyUnreadChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateUnread(String userID) {
        try {
            // getUnreadNum returns 0 when no row exists, so a missing session is treated as 0
            // unread.
            int unreadCount = getUnreadNum(userID, false);
            if (unreadCount >= 0) {
                // Decrements by one with a floor of 0: stored 3 becomes 2 with isUnread 1, stored
                // 1 becomes 0 with isUnread 0, and stored 0 stays 0.
                if (unreadCount > 0) {
                    unreadCount -= 1;
                } else {
                    unreadCount = 0;
                }
                int isUnread = unreadCount > 0 ? 1 : 0;
                SessionDbHelper dbhelper = new SessionDbHelper();
                SQLiteDatabase db = dbhelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    db.execSQL("update MsgSessions set unread=" + unreadCount + ",isUnread=" + isUnread + ""
                            + "  where im_no= ?", new Object[]{userID});
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                    db.close();
                }
                notifyUnreadChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * im  工作汇报统计未读数
     *
     * @param userID
     * @param addOrRe 1 减一，其他值清零
     */
    public void updateReportUnread(String userID, int addOrRe) {
        try {
            int unreadCount = 0;
            int isUnread = 0;
            // Any addOrRe other than 1 leaves unreadCount and isUnread at 0, which clears the count.
            if (addOrRe == 1) {
                // Only a stored negative count ends the method early; otherwise the count drops by
                // one, flooring at 0.
                unreadCount = getUnreadNum(userID, false);
                if (unreadCount < 0) {
                    return;
                }
                if (unreadCount > 0) {
                    unreadCount -= 1;
                } else {
                    unreadCount = 0;
                }
                isUnread = unreadCount > 0 ? 1 : 0;
            }
            SessionDbHelper dbhelper = new SessionDbHelper();
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.beginTransaction();
            try {
                boolean isSet = false;
                String oldMsg = "";
                String newMsg = "";
                // Reads the current preview text so that the message is only rewritten when it
                // already has the report form.
                Cursor cursor = db.rawQuery("select msg as cnt from MsgSessions  where im_no= ?", new String[]{String.valueOf(userID)});
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        oldMsg = cursor.getString(cursor.getColumnIndex("cnt"));
                        break;
                    }
                    cursor.close();
                }
                // Only previews containing "您有" get the new count written into the text. Example:
                // msg "您有3条工作汇报" with addOrRe 1 and unread 3 becomes unread 2 and msg "您有2条工作汇报".
                // Any other preview keeps its text and only the counts change.
                if (!TextUtils.isEmpty(oldMsg)) {
                    int index = oldMsg.indexOf("您有");
                    if (index > -1) {
                        isSet = true;
                        newMsg = "您有" + unreadCount + "条工作汇报";
                    }
                }


                if (isSet) {
                    db.execSQL("update MsgSessions set unread=" + unreadCount + ",isUnread=" + isUnread + "" +
                            ",msg=?  where im_no= ?", new Object[]{newMsg, userID});
                } else {
                    db.execSQL("update MsgSessions set unread=" + unreadCount + ",isUnread=" + isUnread + "" +
                            "  where im_no= ?", new Object[]{userID});
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
            }
            notifyUnreadChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void chatTopById(String userID, int topnews) {
        try {

            SessionDbHelper dbhelper = new SessionDbHelper();
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // topnews is concatenated into the SQL as an integer. getMsgSession sorts by is_top
            // descending, so a higher value moves the session up.
            db.execSQL("update MsgSessions set is_top=" + topnews + "  where im_no= ?", new Object[]{userID});
            db.close();
            notifyUnreadChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void chatRoomById(String roomId, int topnews) {
        try {

            SessionDbHelper dbhelper = new SessionDbHelper();
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // Same as chatTopById but matched on the room id; SQLite column names ignore case, so
            // roomid names the roomId column.
            db.execSQL("update MsgSessions set is_top=" + topnews + "  where roomid= ?", new Object[]{roomId});
            db.close();
            notifyUnreadChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearRoomUnread(String roomId) {
        // Zeroes the count and flag for a group session matched on roomId.
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("update MsgSessions set unread=0,isUnread=0 where roomId= ?", new Object[]{roomId});
        db.close();
        notifyUnreadChanged();
    }

    public int getUnreadMsgCount() {
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // Totals unread over every session row, rooms and notification rows included. With no
        // rows, SUM gives NULL rather than a number.
        Cursor cursor = db.rawQuery("select sum(unread) as cnt from MsgSessions", null);
        int unreadCount = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            // The loop body runs at most once because of the break; it reads only the first row.
            while (!cursor.isAfterLast()) {
                unreadCount = cursor.getInt(cursor.getColumnIndex("cnt"));
                break;
            }
            cursor.close();
        }
        db.close();
        return unreadCount;
    }

    /**
     * 启动线程保存消息
     *
     * @param msg
     */

    public void saveMsg(final ChatEntity msg) {
        // Queued on the shared single-thread service, so saves are written in the order they were
        // queued. A later saveMsg of the same entity always sees the rowId set by an earlier
        // insert.
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {

            @Override
            public void run() {
                // With no logged-in user the message is dropped without being saved.
                if (DataManager.getInstance(BaseApplication.getInstance()).getUser() != null) {
                    String chatid;
                    // chatid is the peer: the sender when someone else sent the message, otherwise
                    // the recipient.
                    if (!msg.getFromUser().equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
                        chatid = msg.getFromUser();
                    } else {
                        chatid = msg.getToUser();
                    }
                    SQLiteDatabase db = null;
                    try {
                        AppLog.warn("chatid",""+chatid);
                        // The helper opens the account-wide MsgRecords database; chatid only sets
                        // the helper's tableName field. The row goes into the shared MsgRecords
                        // table and the userid column tells the chats apart.
                        RecordDbHelper dbhelper = new RecordDbHelper(chatid);
                        db = dbhelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("userid", chatid);
                        values.put("fromUser", msg.getFromUser());
                        values.put("toUser", msg.getToUser());
                        values.put("msg", msg.getMsg());
                        values.put("addTime", msg.getAddTime());
                        values.put("unread", msg.getUnread());
                        values.put("tag", msg.getTag());
                        values.put("localFile", msg.getLocalFile());
                        values.put("chatfile", msg.getChatfile());
                        values.put("fileUnread", msg.isFileUnread() ? 1 : 0);
                        values.put("msgType", msg.getMsgType());
                        values.put("sendState", msg.getSendState());
                        values.put("succeedTbImageUrl", msg.getSucceedTbImageUrl());
                        values.put("messageExtra", msg.getMessageExtra());
                        values.put("succeedHightImageUrl", msg.getSucceedHightImageUrl());
                        values.put("messageFilePath", msg.getMessageFilePath());
                        AppLog.warn("save_msg", "" + msg.getRowId());
                        db.beginTransaction();
                        // rowId 0 means not stored yet, so the row is inserted and the new rowid
                        // is written back into the entity. Example: a picture saved as sending
                        // gets rowid 57, and when the upload finishes, fileSendComplete saves
                        // again and row 57 is updated.
                        if (msg.getRowId() == 0) {
                            msg.setRowId(db.insert("MsgRecords", null, values));
                            // A new row adds its own unread value (1 for received messages) to the
                            // session count; an update adds 0, so saving the same message again
                            // does not count it twice.
                            updateMsgSession(msg,
                                    msg.getUnread());
                        } else {
                            db.update("MsgRecords", values,
                                    " rowId=" + msg.getRowId(), null);
                            updateMsgSession(msg,
                                    0);
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    db.close();
                    AppLog.warn("xmpp", "message=save");
                    // Watchers are told after every save, including status-only updates.
                    notifyNewMsgcoming();
                }
            }
        });
    }

    //修改文件未读状态
    public void updateMsg(final ChatEntity msg) {
        // Updates only the fileUnread column and notifies picture watchers rather than message
        // watchers; the session row is not touched.
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {

            @Override
            public void run() {
                String chatid;
                // Same peer rule as saveMsg; the rowId must already be set by an earlier insert,
                // otherwise no row matches.
                if (!msg.getFromUser().equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
                    chatid = msg.getFromUser();
                } else {
                    chatid = msg.getToUser();
                }
                SQLiteDatabase db = null;
                try {
                    AppLog.warn("chatid",""+chatid);
                    RecordDbHelper dbhelper = new RecordDbHelper(chatid);
                    db = dbhelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("fileUnread", msg.isFileUnread() ? 1 : 0);
                    db.beginTransaction();
                    db.update("MsgRecords", values,
                            " rowId=" + msg.getRowId(), null);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                db.close();
                AppLog.warn("xmpp", "message=save");
                notifyPicMesgChanged();
            }
        });
    }

    /**
     * 在当前线程保存收到的消息
     *
     * @param msg
     */

    public void savePushMsg(final ChatEntity msg) {
        // Same write as saveMsg but done inline on the calling thread. onNewMessageComing already
        // runs on the single-thread service, so a queued save would only run after that task
        // ended.
        String chatid;
        if (!msg.getFromUser().equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
            chatid = msg.getFromUser();
        } else {
            chatid = msg.getToUser();
        }
        SQLiteDatabase db = null;
        try {
            AppLog.warn("chatid",""+chatid);
            RecordDbHelper dbhelper = new RecordDbHelper(chatid);
            db = dbhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userid", chatid);
            values.put("fromUser", msg.getFromUser());
            values.put("toUser", msg.getToUser());
            values.put("msg", msg.getMsg());
            values.put("addTime", msg.getAddTime());
            values.put("unread", msg.getUnread());
            values.put("tag", msg.getTag());
            values.put("localFile", msg.getLocalFile());
            values.put("chatfile", msg.getChatfile());
            values.put("fileUnread", msg.isFileUnread() ? 1 : 0);
            values.put("msgType", msg.getMsgType());
            values.put("sendState", msg.getSendState());
            values.put("succeedTbImageUrl", msg.getSucceedTbImageUrl());
            values.put("messageExtra", msg.getMessageExtra());
            values.put("succeedHightImageUrl", msg.getSucceedHightImageUrl());
            values.put("messageFilePath", msg.getMessageFilePath());
            AppLog.warn("save_msg", "" + msg.getRowId());
            db.beginTransaction();
            // The insert sets rowId before the task returns. A download callback's later saveMsg
            // of the same entity therefore updates this row instead of inserting a second one.
            if (msg.getRowId() == 0) {
                msg.setRowId(db.insert("MsgRecords", null, values));
                updateMsgSession(msg,
                        msg.getUnread());
            } else {
                db.update("MsgRecords", values,
                        " rowId=" + msg.getRowId(), null);
                updateMsgSession(msg,
                        0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
        AppLog.warn("xmpp", "message=save");
        notifyNewMsgcoming();
    }

    /**
     * 同步保存到sqlite3
     *
     * @param msg
     */
    public void picSaveMsg(ChatEntity msg) {
        // Writes to a per-peer table named MsgRecords_ plus the peer id, for example
        // MsgRecords_1001, instead of the shared MsgRecords table. It also writes lat, lon,
        // extSmily, extSmilyName and userOp, which exist only in that table layout.
        String chatid;
        if (!msg.getFromUser().equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
            chatid = msg.getFromUser();
        } else {
            chatid = msg.getToUser();
        }
        try {
            // A pinned chat marks the message as top, so updateMsgSession writes is_top 1 for the
            // session.
            if (TopMessage.getChatSet(chatid)) {
                msg.setTopnews(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When TopMessage.getNoticeSet is true for the peer, the method returns before
            // anything is written or anyone is told. Exceptions from either TopMessage check are
            // printed and otherwise ignored.
            if (TopMessage.getNoticeSet(chatid)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecordDbHelper dbhelper = new RecordDbHelper(chatid);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // CREATE TABLE IF NOT EXISTS makes this safe to run before every write; it creates the
        // per-peer table on first use.
        createMsgTable(chatid, db);
        ContentValues values = new ContentValues();
        values.put("fromUser", msg.getFromUser());
        values.put("toUser", msg.getToUser());
        values.put("msg", msg.getMsg());
        values.put("addTime", msg.getAddTime());
        values.put("unread", msg.getUnread());
        values.put("lat", msg.getLat());
        values.put("lon", msg.getLon());
        values.put("tag", msg.getTag());
        values.put("localFile", msg.getLocalFile());
        values.put("extSmily", msg.isExtSmily() ? 1 : 0);
        values.put("fileUnread", msg.isFileUnread() ? 1 : 0);
        values.put("msgType", msg.getMsgType());
        values.put("sendState", msg.getSendState());
        values.put("extSmilyName", msg.getExtSmilyName());
        values.put("userOp", msg.isUserOp() ? 1 : 0);
        values.put("succeedTbImageUrl", msg.getSucceedTbImageUrl());
        values.put("messageExtra", msg.getMessageExtra());
        values.put("succeedHightImageUrl", msg.getSucceedHightImageUrl());
        values.put("messageFilePath", msg.getMessageFilePath());
        AppLog.warn("save_msg", "" + msg.getRowId());
        if (msg.getRowId() == 0) {
            // The insert and update calls take the table name unquoted, while quotedTableName
            // escapes it for the raw SQL in createMsgTable; both name the same table.
            msg.setRowId(db.insert(quotedTableName(chatid), null, values));
            updateMsgSession(msg,
                    msg.getUnread());
        } else {
            db.update(quotedTableName(chatid), values,
                    " rowId=" + msg.getRowId(), null);
            updateMsgSession(msg, 0);

        }

        db.close();
        notifyPicMesgChanged();
    }

    public void updatePicSaveMsg(ChatEntity msg) {
        // Mirrors picSaveMsg's peer, pin and notice checks, then updates only fileUnread in the
        // per-peer table for the entity's rowId.
        String chatid;
        if (!msg.getFromUser().equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
            chatid = msg.getFromUser();
        } else {
            chatid = msg.getToUser();
        }
        try {
            if (TopMessage.getChatSet(chatid)) {
                msg.setTopnews(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (TopMessage.getNoticeSet(chatid)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecordDbHelper dbhelper = new RecordDbHelper(chatid);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        createMsgTable(chatid, db);
        ContentValues values = new ContentValues();
        values.put("fileUnread", msg.isFileUnread() ? 1 : 0);
        db.update(quotedTableName(chatid), values,
                " rowId=" + msg.getRowId(), null);
        db.close();
        notifyPicMesgChanged();
    }

    /**
     * 群会话
     * @param groupMsg
     */
    public void updateGroupMsgSession(GroupChatEntity groupMsg, int unreadAdd) {
        // Rebuilds one group's session row. The preview gets a "nick:" prefix when the sender
        // nickname is known, so a picture from nickname A shows as "A:[图片]". Command messages show
        // their raw text with no prefix, and a type not listed leaves msg unset.
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            ChatSessionEntity sess = new ChatSessionEntity();
            String senderPrefix = TextUtils.isEmpty(groupMsg.getFriendNickName()) ? "" : groupMsg.getFriendNickName() + ":";
            switch (groupMsg.getMsgType()) {
                case MsgStructEntity.TYPE_SECRET_MSG://[密语]
                    sess.setMsg(senderPrefix+ "[密语]");
                    break;
                case MsgStructEntity.TYPE_TEXT_MSG://"text":
                    if (TextUtils.isEmpty(groupMsg.getMsg())) {
                        sess.setMsg(senderPrefix + groupMsg.getTag());
                    } else {
                        sess.setMsg(senderPrefix+ groupMsg.getMsg());
                    }
                    break;
                case MsgStructEntity.TYPE_PICTURE_MSG://"picture":
                    if (groupMsg.isExtSmily()) {
                        sess.setMsg(senderPrefix + "[原创表情:" + groupMsg.getExtSmilyName() + "]");
                    } else {
                        sess.setMsg(senderPrefix + "[图片]");
                    }
                    break;
                case MsgStructEntity.TYPE_AUDIO_MSG://"audio":
                    sess.setMsg(senderPrefix + "[语音]");
                    break;
                case MsgStructEntity.TYPE_LOCATION_MSG://"location":
                    sess.setMsg(senderPrefix + "[位置]");
                    break;
                case MsgStructEntity.GROUP_COMMAND:
                    sess.setMsg(groupMsg.getMsg());
                    break;
                case MsgStructEntity.TYPE_GIF_MSG:
                    sess.setMsg(senderPrefix + "[动画表情]");
                    break;
                case MsgStructEntity.TYPE_SMALL_VIDEO:
                    sess.setMsg(senderPrefix + "[小视频]");
                    break;
            }
            sess.setTime(groupMsg.getAddTime());
            // New count is the stored count for the room plus unreadAdd. Example: stored 3 with
            // unreadAdd 1 gives 4, and isUnread becomes 1.
            sess.setUnread(getUnreadNum(groupMsg.getRoomId(),true)+unreadAdd);
            sess.setRoom(true);
            sess.setRoomId("" + groupMsg.getRoomId());
            sess.setAvatarUrl(groupMsg.getGroupimg());
            sess.setName(groupMsg.getGroupname());
            ContentValues values = new ContentValues();
            values.put("msg", sess.getMsg());
            values.put("avatarUrl", sess.getAvatarUrl());
            values.put("distance", sess.getDistance());
            values.put("name", sess.getName());
            values.put("roomId", sess.getRoomId());
            values.put("isRoom", sess.isRoom() ? 1 : 0);
            values.put("groupNotice", sess.isGroupNotice() ? 1 : 0);
            values.put("groupPrivate", sess.isGroupPrivate() ? 1 : 0);
            values.put("showGirl", sess.isShowGirl() ? 1 : 0);
            values.put("charm", sess.getCharm());
            values.put("time", sess.getTime());
            values.put("treasure", sess.getTreasure());
            values.put("unread", sess.getUnread());
            values.put("isUnread", sess.getUnread() > 0 ? 1 : 0);
            values.put("userId", sess.getUserId());
            values.put("vip", sess.getVip());
            values.put("userOp", sess.isUserOp() ? 1 : 0);
            values.put("im_no", sess.getIm_no());
            values.put("msg_type", sess.getMsgtype());
            values.put("is_top", sess.getTopnews());
            // Delete plus insert replaces the row in one transaction. Any column not in values,
            // such as isdisturb, goes back to its default, and the row gets a new rowid.
            db.beginTransaction();
            try {
                db.delete("MsgSessions", " roomId=?", new String[]{String.valueOf(groupMsg.getRoomId())});
                db.insert("MsgSessions", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
        } finally {
            // Exceptions from the outer block are swallowed here; the database is still closed.
            if (null != db)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
    }

    /*
     * 更新聊天信息
     */
    public void updateMsgSession(ChatEntity msg,int unreadAdd) {
        // Rebuilds the one-to-one session row for the message's peer, using the same peer rule as
        // saveMsg. saveMsg, savePushMsg, picSaveMsg, deleteChatRecord and oldMsgDataConvert all
        // call it.
        SQLiteDatabase db = null;
        try {
            String chatId;
            if (!msg.getFromUser().equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
                chatId = msg.getFromUser();
            } else {
                chatId = msg.getToUser();
            }
            SessionDbHelper dbhelper = new SessionDbHelper();
            db = dbhelper.getWritableDatabase();
            ChatSessionEntity sess = new ChatSessionEntity();
            sess.setRoom(false);
            sess.setUserOp(msg.isUserOp());
            sess.setDistance("100");
            switch (msg.getMsgType()) {
                case MsgStructEntity.TYPE_SECRET_MSG:
                    sess.setMsg("[密语]");
                    break;
                // Empty text falls back to the tag; call-log entries carry their text only in tag.
                case MsgStructEntity.TYPE_TEXT_MSG:
                    if (TextUtils.isEmpty(msg.getMsg())) {
                        sess.setMsg(msg.getTag());
                    } else {
                        sess.setMsg(msg.getMsg());
                    }
                    break;
                case MsgStructEntity.TYPE_PICTURE_MSG:
                    if (msg.isExtSmily()) {
                        sess.setMsg("[原创表情:" + msg.getExtSmilyName() + "]");
                    } else {
                        sess.setMsg("[图片]");
                    }
                    break;
                case MsgStructEntity.TYPE_AUDIO_MSG:
                    sess.setMsg("[语音]");
                    break;
                case MsgStructEntity.TYPE_LOCATION_MSG:
                    sess.setMsg("[位置]");
                    break;
                case MsgStructEntity.TYPE_GIF_MSG:
                    sess.setMsg("[动画表情]");
                    break;
                case MsgStructEntity.TYPE_SMALL_VIDEO:
                    sess.setMsg("[小视频]");
                    break;
                case MsgStructEntity.TYPE_WORK_MSG:
                    try {
                        if (!TextUtils.isEmpty(msg.getMessageExtra())) {
                            // Work messages encode their kind before "workbenchId". Example:
                            // "2workbenchId88" splits into "2" and "88" and shows "[请假]". "1" and
                            // "3" show "[任务]" and "[报销]". Any other first piece, or no separator,
                            // leaves msg unset, and an exception shows "[任务]".
                            String msgextra[] = msg.getMessageExtra().split("workbenchId");
                            if (msgextra.length > 1) {
                                if (msgextra[0].equals("1")) {
                                    sess.setMsg("[任务]");
                                } else if (msgextra[0].equals("2")) {
                                    sess.setMsg("[请假]");
                                } else if (msgextra[0].equals("3")) {
                                    sess.setMsg("[报销]");
                                }
                            }
                        }
                    } catch (Exception e) {
                        sess.setMsg("[任务]");
                    }
                    break;
            }
            sess.setTime(msg.getAddTime());
            // Count is the stored value plus unreadAdd. Example: 4 stored plus a new incoming
            // message with unread 1 gives 5; an update of an existing row passes 0 and keeps 4.
            sess.setUnread(getUnreadNum("" + chatId,false)+unreadAdd);
            sess.setUserId(chatId);
            sess.setIm_no(chatId);
            sess.setAvatarUrl(msg.getFriendAvatarUrl());
            sess.setName(msg.getFriendNickName());
            sess.setMsgtype(ChatSessionEntity.MESSAGE_TYPE_CHAT);
            sess.setTopnews(msg.getTopnews());//是否置顶
            sess.setFriendIsPrincess(msg.getFriendIsPrincess()==1);
            // A cached user overrides the message's name and avatar. Without one, a download is
            // started and the message's own values are kept for now.
            User user =UserInfoDAO.getUserInfoByUid(sess.getUserId());
            if(user!=null){
                sess.setAvatarUrl(user.getPic());
                sess.setName(user.getName());
            } else {
                UserInfoDAO.downloadUserInfo(sess.getUserId());
            }

            ContentValues values = new ContentValues();
            values.put("msg", sess.getMsg());
            values.put("avatarUrl", sess.getAvatarUrl());
            values.put("distance", sess.getDistance());
            values.put("name", sess.getName());
            values.put("roomId", sess.getRoomId());
            values.put("isRoom", sess.isRoom() ? 1 : 0);
            values.put("groupNotice", sess.isGroupNotice() ? 1 : 0);
            values.put("groupPrivate", sess.isGroupPrivate() ? 1 : 0);
            values.put("showGirl", sess.isShowGirl() ? 1 : 0);
            values.put("charm", sess.getCharm());
            values.put("time", sess.getTime());
            values.put("treasure", sess.getTreasure());
            values.put("unread", sess.getUnread());
            values.put("isUnread", sess.getUnread() > 0 ? 1 : 0);
            values.put("userId", sess.getUserId());
            values.put("vip", sess.getVip());
            values.put("userOp", sess.isUserOp() ? 1 : 0);
            values.put("im_no", sess.getIm_no());
            values.put("msg_type", sess.getMsgtype());
            values.put("is_top", sess.getTopnews());
            // Replaced by delete and insert, so columns left out of values, such as isdisturb,
            // return to their defaults.
            db.beginTransaction();
            try {
                db.delete("MsgSessions", " im_no=?", new String[]{String.valueOf(chatId)});
                db.insert("MsgSessions", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            DebugLog.logDebug("#603行，游标关闭异常");
            e.printStackTrace();
        } finally {
            if (null != db)
                try {
                    db.close();
                } catch (Exception e) {
                }
        }
    }
    private boolean checkRecordIsHave(ChatEntity msg) {
        // Counts session rows for the sender with the same time and notify type; time and type are
        // concatenated into the SQL and the sender is a bound argument. Returns true when at least
        // one row matches.
        boolean isHave = false;
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(1) as num from MsgSessions where time='" + msg.getAddTime() +
                "'  and msg_type=" + msg.getNotifyType() + " and  im_no=?", new String[]{String.valueOf(msg.getFromUser())});
        int totalCount = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                totalCount = cursor.getInt(cursor.getColumnIndex("num"));
                break;
            }
            cursor.close();
        }
        db.close();
        if (totalCount > 0) {
            isHave = true;
        }
        return isHave;
    }

    private void initUserInfo(boolean refresh) {
    }

    private static String quotedTableName(String roomid) {
        // Wraps the table name in double quotes and doubles any quote inside it. Example: peer 12
        // gives "MsgRecords_12", and a"b gives "MsgRecords_a""b", so the id cannot end the
        // identifier early.
        return "\"" + RecordDbHelper.getTableName(roomid).replace("\"", "\"\"") + "\"";
    }

    private void createMsgTable(String roomid, SQLiteDatabase db) {
        // The per-peer table layout used by picSaveMsg and updatePicSaveMsg. Column defaults fill
        // anything those writes leave out, such as unread 1 and fileUnread 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quotedTableName(roomid) +
                " ('msg' text," +
                "'tag' text," +
                "'friendAvatarUrl' text," +
                "'friendNickName' text," +
                "'localFile' text," +
                "'friendIsPrincess' int," +
                "'fromUser' text," +
                "'lat' text," +
                "'lon' text," +
                "'toUser' text, " +
                "'addTime' integer," +
                "'extSmily' int," +
                "'extSmilyName' text," +
                "'unread' integer default 1 ," +
                "'sendState' int default 203," +
                "'msgType' int default 1," +
                "'userOp' int default 0," +
                "'fileUnread' int default 1," +
                "'succeedTbImageUrl' text," +
                "'messageExtra', text," +
                "'succeedHightImageUrl' text," +
                "'messageFilePath' text)");
    }

    public ArrayList<ChatSessionEntity> getMsgSession() {
        ArrayList<ChatSessionEntity> sessionList;
        try {
            // DBManager holds per-category counts for notification sessions; it is closed after
            // the cursor loop.
            DBManager mManager = new DBManager(BaseApplication.getContext());
            SessionDbHelper dbhelper = new SessionDbHelper();
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            // Sort order: pinned first, then sessions with unread, then newest time; the index
            // created in SessionDbHelper.onCreate covers these three columns.
            Cursor cursor = db.rawQuery("select rowid,avatarUrl,msg,name,isRoom,roomId,time,unread,userId,im_no,msg_type,is_top,isdisturb from MsgSessions  order by is_top desc,isUnread desc,time desc", null);
            sessionList = new ArrayList<ChatSessionEntity>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ChatSessionEntity sess = new ChatSessionEntity();
                    sess.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                    sess.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                    sess.setName(cursor.getString(cursor.getColumnIndex("name")));
                    sess.setRoom(cursor.getInt(cursor.getColumnIndex("isRoom")) == 1);
                    sess.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
                    sess.setRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
                    sess.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    sess.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    sess.setIm_no(cursor.getString(cursor.getColumnIndex("im_no")));
                    int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                    sess.setMsgtype(msgType);
                    int unreadNum = cursor.getInt(cursor.getColumnIndex("unread"));
                    // Rows whose msg_type is above 10000 take their count from DBManager instead
                    // of the unread column. addNotifyMession stores 0 in the column for those
                    // types and keeps the real count in DBManager.
                    if (msgType > 10000) {
                        unreadNum = mManager.getMsgNum(msgType);
                    }
                    sess.setUnread(unreadNum);
                    sess.setTopnews(cursor.getInt(cursor.getColumnIndex("is_top")));
                    sess.setIsDisturb(cursor.getInt(cursor.getColumnIndex("isdisturb")));//是否免打扰
                    sessionList.add(sess);
                    // Chat sessions refresh name and avatar from the user cache; misses start a
                    // download and keep the stored values.
                    if (sess.getMsgtype() == ChatSessionEntity.MESSAGE_TYPE_CHAT)//判断系统通知类型
                    {
                        User user =UserInfoDAO.getUserInfoByUid(sess.getIm_no());
                        if(user!=null){
                            sess.setAvatarUrl(user.getPic());
                            sess.setName(user.getName());
                        } else {
                            UserInfoDAO.downloadUserInfo(sess.getIm_no());
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
            if(mManager!=null){
                mManager.closeDB();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception makes the method return null, not an empty list, so callers must check
            // for null.
            sessionList = null;
        }
        return sessionList;
    }

    public ArrayList<ChatSessionEntity> getMsgSessionBack() {
        ArrayList<ChatSessionEntity> sessionList;
        try {
            SessionDbHelper dbhelper = new SessionDbHelper();
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            // Reads every column; the sort here is isUnread, then is_top, then rowid, unlike
            // getMsgSession.
            Cursor cursor = db.rawQuery("select rowid,* from MsgSessions  order by isUnread desc,is_top desc,rowid desc", null);
            sessionList = new ArrayList<ChatSessionEntity>();
            if (cursor != null) {
                cursor.moveToFirst();
                int totalunm = 0;
                while (!cursor.isAfterLast()) {
                    ChatSessionEntity sess = new ChatSessionEntity();
                    sess.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                    sess.setCharm(cursor.getDouble(cursor.getColumnIndex("charm")));
                    sess.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
                    sess.setGroupNotice(cursor.getInt(cursor.getColumnIndex("groupNotice")) == 1);
                    sess.setGroupPrivate(cursor.getInt(cursor.getColumnIndex("groupPrivate")) == 1);
                    sess.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                    sess.setName(cursor.getString(cursor.getColumnIndex("name")));
                    sess.setRoom(cursor.getInt(cursor.getColumnIndex("isRoom")) == 1);
                    sess.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
                    sess.setRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
                    sess.setShowGirl(cursor.getInt(cursor.getColumnIndex("showGirl")) == 1);
                    sess.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    sess.setTreasure(cursor.getFloat(cursor.getColumnIndex("treasure")));
                    sess.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                    sess.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    sess.setIm_no(cursor.getString(cursor.getColumnIndex("im_no")));
                    sess.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
                    sess.setUserOp(cursor.getInt(cursor.getColumnIndex("userOp")) == 1);
                    sess.setMsgtype(cursor.getInt(cursor.getColumnIndex("msg_type")));
                    sess.setTopnews(cursor.getInt(cursor.getColumnIndex("is_top")));
                    sessionList.add(sess);
                    // Sums the unread counts of both reply-type sessions so that the single entry
                    // kept below shows the combined total.
                    if (sess.getMsgtype() == ChatSessionEntity.RECEIVE_REPLY_TYPE_FRIEND || sess.getMsgtype() == ChatSessionEntity.RECEIVE_REPLY_LEAVL_TYPE_FRIEND)//判断系统通知类型
                    {
                        totalunm += sess.getUnread();
                    }
                    if (sess.getMsgtype() == ChatSessionEntity.MESSAGE_TYPE_CHAT)//判断系统通知类型
                    {
                        User user =UserInfoDAO.getUserInfoByUid(sess.getIm_no());
                        if(user!=null){
                            sess.setAvatarUrl(user.getPic());
                            sess.setName(user.getName());
                        } else {
                            UserInfoDAO.downloadUserInfo(sess.getIm_no());
                        }
                    }
                    cursor.moveToNext();
                }
                long type2 = 0;
                long type6 = 0;
                if (sessionList != null && sessionList.size() > 0) {
                    int k = 0;
                    for (int i = 0; i < sessionList.size(); i++) {
                        k++;
                        if (sessionList.get(i).getMsgtype() == ChatSessionEntity.RECEIVE_REPLY_TYPE_FRIEND) {
                            sessionList.get(i).setUnread(totalunm);
                            type2 = sessionList.get(i).getTime();
                        }
                        if (sessionList.get(i).getMsgtype() == ChatSessionEntity.RECEIVE_REPLY_LEAVL_TYPE_FRIEND) {
                            sessionList.get(i).setUnread(totalunm);
                            type6 = sessionList.get(i).getTime();
                        }
                    }

                    // Only the reply session with the later time is kept, and both got the
                    // combined count. Example: type2 time 500 and type6 time 800 removes type2
                    // rows, and equal times also remove type2. remove(i--) steps the index back so
                    // the element that moves into slot i is not skipped.
                    if (type2 != 0 || type6 != 0) {
                        for (int i = 0; i < sessionList.size(); i++) {
                            if (type2 > type6) {
                                if (sessionList.get(i).getMsgtype() == ChatSessionEntity.RECEIVE_REPLY_LEAVL_TYPE_FRIEND) {
                                    sessionList.remove(i--);
                                }
                            } else {
                                if (sessionList.get(i).getMsgtype() == ChatSessionEntity.RECEIVE_REPLY_TYPE_FRIEND) {
                                    sessionList.remove(i--);
                                }
                            }
                        }
                    }
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            sessionList = null;
        }
        return sessionList;
    }

    public ArrayList<ChatSessionEntity> getMsgSessionContact(String name) {
        ArrayList<ChatSessionEntity> sessionList;
        try {
            SessionDbHelper dbhelper = new SessionDbHelper();
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            // name is a bound argument, but % and _ inside it still act as LIKE wildcards. Only
            // msg_type 0 rows are searched.
            Cursor cursor = db.rawQuery("select rowid,* from MsgSessions where msg_type=0  and  name like?", new String[]{"%" + name + "%"});
            sessionList = new ArrayList<ChatSessionEntity>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ChatSessionEntity sess = new ChatSessionEntity();
                    sess.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                    sess.setCharm(cursor.getDouble(cursor.getColumnIndex("charm")));
                    sess.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
                    sess.setGroupNotice(cursor.getInt(cursor.getColumnIndex("groupNotice")) == 1);
                    sess.setGroupPrivate(cursor.getInt(cursor.getColumnIndex("groupPrivate")) == 1);
                    sess.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                    sess.setName(cursor.getString(cursor.getColumnIndex("name")));
                    sess.setRoom(cursor.getInt(cursor.getColumnIndex("isRoom")) == 1);
                    sess.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
                    sess.setRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
                    sess.setShowGirl(cursor.getInt(cursor.getColumnIndex("showGirl")) == 1);
                    sess.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    sess.setTreasure(cursor.getFloat(cursor.getColumnIndex("treasure")));
                    sess.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                    sess.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    sess.setIm_no(cursor.getString(cursor.getColumnIndex("im_no")));
                    sess.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
                    sess.setUserOp(cursor.getInt(cursor.getColumnIndex("userOp")) == 1);
                    sess.setMsgtype(cursor.getInt(cursor.getColumnIndex("msg_type")));
                    sess.setTopnews(cursor.getInt(cursor.getColumnIndex("is_top")));
                    sessionList.add(sess);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            sessionList = null;
        }
        return sessionList;
    }

    public ArrayList<ChatSessionEntity> getMsgSessionList() {
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // One-to-one sessions only (msg_type 0 and isRoom 0), sorted unread first, then pinned,
        // then newest.
        Cursor cursor = db.rawQuery("select rowid,avatarUrl,msg,name,isRoom,roomId,time,unread,userId,im_no,msg_type,is_top from MsgSessions where msg_type=0  and  isRoom=0  order by isUnread desc,is_top desc, time desc", null);
        ArrayList<ChatSessionEntity> sessionList = new ArrayList<ChatSessionEntity>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatSessionEntity sess = new ChatSessionEntity();
                sess.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                sess.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                sess.setName(cursor.getString(cursor.getColumnIndex("name")));
                sess.setRoom(cursor.getInt(cursor.getColumnIndex("isRoom")) == 1);
                sess.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
                sess.setRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
                sess.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                sess.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                sess.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                sess.setIm_no(cursor.getString(cursor.getColumnIndex("im_no")));
                sess.setMsgtype(cursor.getInt(cursor.getColumnIndex("msg_type")));
                sess.setTopnews(cursor.getInt(cursor.getColumnIndex("is_top")));
                sessionList.add(sess);
                if (sess.getMsgtype() == ChatSessionEntity.MESSAGE_TYPE_CHAT)//判断系统通知类型
                {
                    User user =UserInfoDAO.getUserInfoByUid(sess.getIm_no());
                    if(user!=null){
                        sess.setAvatarUrl(user.getPic());
                        sess.setName(user.getName());
                    } else {
                        UserInfoDAO.downloadUserInfo(sess.getIm_no());
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return sessionList;
    }

    public ArrayList<ChatSessionEntity> getMsgSessionListByGroup(int isRoom) {
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // isRoom is concatenated into the SQL; only name, isRoom, roomId and time are filled in
        // the returned entities.
        Cursor cursor = db.rawQuery("select  name,isRoom,roomId,time from MsgSessions where  isRoom=" + isRoom + " ", null);
        ArrayList<ChatSessionEntity> sessionList = new ArrayList<ChatSessionEntity>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatSessionEntity sess = new ChatSessionEntity();
                sess.setName(cursor.getString(cursor.getColumnIndex("name")));
                sess.setRoom(cursor.getInt(cursor.getColumnIndex("isRoom")) == 1);
                sess.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
                sess.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                sessionList.add(sess);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return sessionList;
    }

    public ArrayList<ChatSessionEntity> getMsgSessionListCount(String msg_id) {
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // updateMsgSession deletes before it inserts, so this normally returns zero or one session
        // for the IM number, fully mapped.
        Cursor cursor = db.rawQuery("select rowid,* from MsgSessions where im_no=?", new String[]{String.valueOf(msg_id)});
        ArrayList<ChatSessionEntity> sessionList = new ArrayList<ChatSessionEntity>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatSessionEntity sess = new ChatSessionEntity();
                sess.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                sess.setCharm(cursor.getDouble(cursor.getColumnIndex("charm")));
                sess.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
                sess.setGroupNotice(cursor.getInt(cursor.getColumnIndex("groupNotice")) == 1);
                sess.setGroupPrivate(cursor.getInt(cursor.getColumnIndex("groupPrivate")) == 1);
                sess.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                sess.setName(cursor.getString(cursor.getColumnIndex("name")));
                sess.setRoom(cursor.getInt(cursor.getColumnIndex("isRoom")) == 1);
                sess.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
                sess.setRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
                sess.setShowGirl(cursor.getInt(cursor.getColumnIndex("showGirl")) == 1);
                sess.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                sess.setTreasure(cursor.getFloat(cursor.getColumnIndex("treasure")));
                sess.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
                sess.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                sess.setIm_no(cursor.getString(cursor.getColumnIndex("im_no")));
                sess.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
                sess.setUserOp(cursor.getInt(cursor.getColumnIndex("userOp")) == 1);
                sess.setMsgtype(cursor.getInt(cursor.getColumnIndex("msg_type")));
                sess.setTopnews(cursor.getInt(cursor.getColumnIndex("is_top")));
                sessionList.add(sess);
                if (sess.getMsgtype() == ChatSessionEntity.MESSAGE_TYPE_CHAT)//判断系统通知类型
                {
                    User user =UserInfoDAO.getUserInfoByUid(sess.getIm_no());
                    if(user!=null){
                        sess.setAvatarUrl(user.getPic());
                        sess.setName(user.getName());
                    } else {
                        UserInfoDAO.downloadUserInfo(sess.getIm_no());
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return sessionList;
    }

    public void oldMsgDataConvert() {
        // One-time move from the old numeric-user-id database. Each distinct non-zero partner gets
        // a session rebuilt from its newest old record, and every old message is queued through
        // saveMsg. Group sessions come from GroupChatManager, and the old chatHistory table is
        // dropped at the end.
        SQLiteDatabase db = null;
        try {
            OldChatDbHelper dbhelper = new OldChatDbHelper();
            db = dbhelper.getReadableDatabase();
            // Own user id is excluded, and GROUP BY makes each sender id appear once.
            Cursor cursorFrom = db.rawQuery("select fromUser from chatHistory where fromUser <> " + DataManager.getInstance(BaseApplication.getInstance()).getUserID() + "  group by fromUser", null);
            if (cursorFrom != null) {
                ArrayList<Integer> fromList = new ArrayList<Integer>();
                ArrayList<Integer> usersList = new ArrayList<Integer>();
                cursorFrom.moveToFirst();
                while (!cursorFrom.isAfterLast()) {
                    int user = cursorFrom.getInt(0);
                    if (user != 0) {
                        fromList.add(user);
                        usersList.add(user);
                    }
                    cursorFrom.moveToNext();
                }
                cursorFrom.close();
                Cursor cursorTo = db.rawQuery("select toUser from chatHistory where toUser <> " + DataManager.getInstance(BaseApplication.getInstance()).getUserID() + "  group by toUser", null);
                if (cursorTo != null) {
                    cursorTo.moveToFirst();
                    while (!cursorTo.isAfterLast()) {
                        int user = cursorTo.getInt(0);
                        if (user != 0) {
                            boolean exist = false;
                            // Adds a recipient only if it was not already a sender, so usersList
                            // holds each partner once.
                            for (int x : fromList) {
                                if (x == user) {
                                    exist = true;
                                    break;
                                }
                            }

                            if (!exist) {
                                usersList.add(user);
                            }
                        }
                        cursorTo.moveToNext();
                    }
                    cursorTo.close();
                }
                // Closed before the loop because every helper used below opens its own connection.
                db.close();
                for (int x : usersList) {
                    if (x != 0) {
                        ChatEntity lastHis = getOldLatestHistory(x);
                        updateMsgSession(lastHis, 0);
                        ArrayList<ChatEntity> list = getOldMsgHistory(x);
                        for (ChatEntity entity : list) {
                            // getOldMsgHistory resets rowId to 0, so each queued save inserts a
                            // new row. The saves run on the executor after this method has moved
                            // on.
                            saveMsg(entity);
                        }
                    }
                }
                ArrayList<GroupChatEntity> history = GroupChatManager.getIns().getOldChatSession();
                for (GroupChatEntity session : history) {
                    updateGroupMsgSession(session, 0);
                }
                dropOldMsgTable();
                notifyNewMsgcoming();
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("聊天数据转换失败************************");
        }
    }

    private SharedPreferences getCacheSetting() {
        // Private preferences file named chatsessionCache.
        return BaseApplication.getInstance().getSharedPreferences("chatsessionCache", Context.MODE_PRIVATE);
    }

    public int getUnreadNum(String chatid, boolean qun) {
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor;
        // qun picks the key: true matches roomId, false matches im_no. Only the first row is read,
        // and 0 is returned when none exists.
        if (qun)
            cursor = db.rawQuery("select unread from MsgSessions where roomId=?", new String[]{String.valueOf(chatid)});
        else
            cursor = db.rawQuery("select unread from MsgSessions where im_no=?", new String[]{String.valueOf(chatid)});
        int msgAllNum = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                msgAllNum = cursor.getInt(cursor.getColumnIndex("unread"));
                break;
            }
            cursor.close();
        }
        db.close();
        return msgAllNum;

    }

    private int getChatUnreadNum() {
        // Same total as getUnreadMsgCount, read under the msgnum alias.
        int num = 0;
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select sum(unread) msgnum from MsgSessions", null);
        if (null != cursor) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                num = cursor.getInt(cursor.getColumnIndex("msgnum"));
                break;
            }
            cursor.close();
        }
        db.close();
        return num;
    }

    private ChatEntity mappingChatEntityByPic(Cursor cursor) {
        // Column positions follow getChatPicByUserId's select list: localFile, sendState, msgType.
        ChatEntity entity = new ChatEntity();
        entity.setLocalFile(cursor.getString(0));
        entity.setSendState(cursor.getInt(1));
        entity.setMsgType(cursor.getInt(2));
        return entity;
    }

    private ChatEntity mappingChatEntity(Cursor cursor) {
        // Positions 0 to 13 must follow the select list userid, msg, tag, localFile, addTime,
        // unread, sendState, msgType, fileUnread, messageExtra, chatfile, fromUser, rowid, toUser.
        // Reordering either side moves values into the wrong fields.
        ChatEntity entity = new ChatEntity();
        entity.setUserid(cursor.getString(0));
        entity.setMsg(cursor.getString(1));
        entity.setTag(cursor.getString(2));
        entity.setLocalFile(cursor.getString(3));
        entity.setAddTime(cursor.getLong(4));
        entity.setUnread(cursor.getInt(5));
        entity.setSendState(cursor.getInt(6));
        entity.setMsgType(cursor.getInt(7));
        entity.setFileUnread(cursor.getInt(8) == 1);
        entity.setMessageExtra(cursor.getString(9));
        entity.setChatfile(cursor.getString(10));
        entity.setFromUser(cursor.getString(11));
        entity.setRowId(cursor.getInt(12));
        entity.setToUser(cursor.getString(13));
        return entity;
    }

    /**
     * 只返回用户聊天记录的最新记录
     *
     * @param userId
     * @return
     */
    private ChatEntity getLatestHistory(final String userId) {
        ChatEntity entity = null;
        RecordDbHelper dbhelper = new RecordDbHelper(userId);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // Newest record by rowid, limited to one row, with the peer id bound to all three
        // placeholders. Returns null when nothing matches.
        String sql = "select userid,msg,tag,localFile,addTime,unread," +
                "sendState,msgType,fileUnread,messageExtra,chatfile,fromUser,rowid,toUser from 'MsgRecords' where fromUser=? or toUser=?"
                + " and " + "userid=?  order by rowid desc limit 0,1";
        String uid = String.valueOf(userId);
        Cursor cursor = db.rawQuery(sql, new String[]{uid, uid, uid});
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                entity = mappingChatEntity(cursor);
                break;
            }
            cursor.close();
        }
        db.close();
        return entity;
    }

    public ArrayList<ChatEntity> getHistory(String userId, int page) {
        // Reads page page of twelve, newest first, and builds an oldest-first list by inserting at
        // index 0. Pages start at 1, since the offset is (page - 1) * 12.
        RecordDbHelper dbhelper = new RecordDbHelper(userId);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        String sql = "select userid,msg,tag,localFile,addTime,unread,sendState,msgType," +
                "fileUnread,messageExtra,chatfile,fromUser,rowid,toUser" +
                "  from MsgRecords where fromUser=? or toUser=?" +
                "  and " + " " +
                " userid=? order by rowid  desc limit " + PAGE_SIZE + " offset " + (page - 1) * PAGE_SIZE;
        String uid = String.valueOf(userId);
        Cursor cursor = db.rawQuery(sql, new String[]{uid, uid, uid});
        ArrayList<ChatEntity> messages = new ArrayList<ChatEntity>();
        if (cursor != null) {
            ChatEntity tag = null;
            ChatEntity lastMsg = null;
            long lastTag = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // 汇总显示，每300秒显示一次时间
                ChatEntity entity = mappingChatEntity(cursor);
                // Buckets are fixed five-minute windows (addTime / 300000 ms) counted from the
                // epoch, not gaps between messages. Rows 10:09, 10:02 and 10:00 come out as [tag
                // 10:00, 10:00, 10:02, tag 10:09, 10:09]; messages at 10:04 and 10:06 fall in
                // different windows and get separate tags.
                if (entity.getAddTime() / 300000L != lastTag) {
                    // When the bucket changes, the tag for the previous, newer message goes to the
                    // front just before the current message is added, so it ends up directly above
                    // the oldest message of that newer bucket.
                    if (lastTag != 0 && lastMsg != null) {
                        tag = getTimeTag(lastMsg.getAddTime());
                        messages.add(0, tag);
                    }
                    lastTag = entity.getAddTime() / 300000L;
                }
                messages.add(0, entity);
                cursor.moveToNext();
                lastMsg = entity;
            }
            // Adds one more tag above the oldest message loaded so that the top of every page
            // starts with a time.
            if (lastMsg != null) {
                tag = getTimeTag(lastMsg.getAddTime());
                messages.add(0, tag);
            }
        }
        cursor.close();
        db.close();
        return messages;
    }

    /**
     * 只获取图片集合
     *
     * @param userId
     * @return
     */
    public ArrayList<ChatEntity> getChatPicByUserId(String userId) {
        RecordDbHelper dbhelper = new RecordDbHelper(userId);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // Parentheses limit the peer match to the two user columns before msgType and userid are
        // checked. Up to 1000 rows, newest first in the query and returned oldest first.
        String sql = "select localFile,sendState,msgType from MsgRecords where (fromUser=?" +
                " or toUser=?)" +
                " and msgType=2 " + " and  " +
                " userid=? order by rowid desc limit  0,1000";
        String uid = String.valueOf(userId);
        Cursor cursor = db.rawQuery(sql, new String[]{uid, uid, uid});
        ArrayList<ChatEntity> messages = new ArrayList<ChatEntity>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatEntity entity = mappingChatEntityByPic(cursor);
                messages.add(0, entity);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return messages;
    }

    /**
     * 聊天搜索
     *
     * @param userId
     * @param words
     * @return
     */
    public ArrayList<ChatEntity> ChatSearch(String userId, String words) {
        RecordDbHelper dbhelper = new RecordDbHelper(userId);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // userId only picks the helper, which opens the shared MsgRecords database. The LIKE runs
        // over msg in every chat, and the words are bound with % on both sides. The query has no
        // ORDER BY, and results are reversed from cursor order.
        Cursor cursor = db.rawQuery("select userid,msg,tag,localFile,addTime,unread," +
                "sendState,msgType,fileUnread,messageExtra,chatfile,fromUser,rowid,toUser from MsgRecords  where msg like ?",
                new String[]{"%" + words + "%"});
        ArrayList<ChatEntity> messages = new ArrayList<ChatEntity>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatEntity entity = mappingChatEntity(cursor);
                messages.add(0, entity);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return messages;
    }

    public GroupChatEntity getGroupTimeTag(long time) {
        // 按本地日期判断今天、昨天
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat todayFormat = new SimpleDateFormat("今天  HH:mm");
        SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天 HH:mm");
        SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        GroupChatEntity entity = new GroupChatEntity();
        String tempDay = dayFmt.format(time);
        if (tempDay.equals(dayFmt.format(now))) {
            entity.setTag(todayFormat.format(time));
        } else if (tempDay.equals(dayFmt.format(now - 86400000L))) {
            entity.setTag(yesterdayFormat.format(time));
        } else {
            entity.setTag(dateTimeFormat.format(time));
        }
        return entity;


    }

    /**
     * Times are compared by local calendar date. The 今天 format is used for today, 昨天 for
     * yesterday, and MM-dd HH:mm otherwise.
     */
    public ChatEntity getTimeTag(long time) {
        // 按本地日期判断今天、昨天
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
        // Each call makes new SimpleDateFormat objects, so concurrent calls share no formatter.
        SimpleDateFormat todayFormat = new SimpleDateFormat("今天  HH:mm");
        SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天 HH:mm");
        SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        ChatEntity entity = new ChatEntity();
        String tempDay = dayFmt.format(time);
        if (tempDay.equals(dayFmt.format(now))) {
            entity.setTag(todayFormat.format(time));
        } else if (tempDay.equals(dayFmt.format(now - 86400000L))) {
            entity.setTag(yesterdayFormat.format(time));
        } else {
            entity.setTag(dateTimeFormat.format(time));
        }
        return entity;
    }

    public void deleteChatHistory(final String userId) {
        // Removes the session row first, then the peer's records from the shared MsgRecords table,
        // then tells unread watchers.
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("delete from MsgSessions where im_no=?", new Object[]{userId});
        db.close();
        RecordDbHelper dbhelper1 = new RecordDbHelper(userId);
        SQLiteDatabase db1 = dbhelper1.getWritableDatabase();
        db1.execSQL("delete from 'MsgRecords' where fromUser=? or toUser=?"
                + " and " + "userid=?", new Object[]{userId, userId, userId});
        db1.close();
        notifyUnreadChanged();
    }

    private void dropOldMsgTable() {
        // Drops chatHistory from the old per-user database; called once at the end of
        // oldMsgDataConvert.
        OldChatDbHelper dbhelper = new OldChatDbHelper();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("drop table chatHistory");
        db.close();
    }

    public void deleteChatRecord(ChatEntity msg) {
        String im_no;
        // The peer is the sender when the recipient is this account, otherwise the recipient.
        if (msg.getToUser().equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
            im_no = msg.getFromUser();
        } else {
            im_no = msg.getToUser();
        }
        RecordDbHelper dbhelper1 = new RecordDbHelper(im_no);
        SQLiteDatabase db1 = dbhelper1.getWritableDatabase();
        // rowId is concatenated into the SQL and the row is deleted from the shared MsgRecords
        // table.
        db1.execSQL("delete from 'MsgRecords' where rowid=" + msg.getRowId());
        db1.close();
        // The session preview is rebuilt from the newest remaining record; with none left, the
        // preview is cleared.
        ChatEntity latest = getLatestHistory(im_no);
        if (latest != null) {
            updateMsgSession(latest,
                    0);
        } else {
            SQLiteDatabase db = new SessionDbHelper().getWritableDatabase();
            db.execSQL("update MsgSessions set msg='' where im_no=?", new Object[]{im_no});
            db.close();
        }
    }

    /**
     * Empties the preview of the group session whose last message was deleted.
     */
    public void clearGroupSessionMsg(String roomId) {
        // Writes an empty preview for every row of the room and sends no watcher notification.
        SQLiteDatabase db = new SessionDbHelper().getWritableDatabase();
        db.execSQL("update MsgSessions set msg='' where roomId=?", new Object[]{roomId});
        db.close();
    }

    // 发送
    public void sendMessage(String toUser, String avatarUrl, String nickName, String msg, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl) {
        // Same as the full overload with userOp false.
        sendMessage(toUser, avatarUrl, nickName, msg, false, messageExtra, succeedTbImageUrl, succeedHightImageUrl);
    }

    public void sendMessage(String toUser, String avatarUrl, String nickName, String msg, boolean userOp, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl) {
        // Missing name or avatar are filled from the user cache; if the user is not cached either,
        // the given values are kept.
        if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(nickName)) {
            User user = UserInfoDAO.getUserInfoByUid(toUser);
            if (user != null) {
                nickName = user.getName();
                avatarUrl = user.getPic();
            }
        }
        AppLog.warn("xmpp-user",""+ DataManager.getInstance(BaseApplication.getInstance()).getImNo()+"---"+toUser);
        ChatEntity entity = new ChatEntity();
        // Seconds times 1000, so the stored time is in milliseconds but always a whole second.
        entity.setAddTime(getAdjustedTime() * 1000);
        entity.setFromUser(DataManager.getInstance(BaseApplication.getInstance()).getImNo());
        entity.setToUser(toUser);
        entity.setMsg(msg);
        entity.setUserOp(userOp);
        entity.setFriendAvatarUrl(avatarUrl);
        entity.setFriendNickName(nickName);
        // The local copy is saved as sent before the network call, so the chat shows it even if
        // sending fails.
        entity.setSendState(ChatEntity.SEND_STATE_MSG_SEND_OK);
        saveMsg(entity);

        try {
            // Content goes out URL-encoded as UTF-8 (for example "a b" becomes "a+b"), and
            // onNewMessageComing decodes it on receipt. The raw text is passed separately as
            // plainText.
            sendXmppMessage(toUser, URLEncoder.encode(msg, "UTF-8"), MsgStructEntity.TYPE_TEXT_MSG, false, "", userOp, messageExtra, succeedTbImageUrl, succeedHightImageUrl, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void sendGifSmileMessage(String toUser, String avatarUrl, String nickName, String msg, boolean userOp, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl,int gifType) {
        // Same flow as the text sendMessage but stores gifType as the message type and keeps
        // messageExtra on the local record.
        if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(nickName)) {
            User user = UserInfoDAO.getUserInfoByUid(toUser);
            if (user != null) {
                nickName = user.getName();
                avatarUrl = user.getPic();
            }
        }
        AppLog.warn("xmpp-user",""+ DataManager.getInstance(BaseApplication.getInstance()).getImNo()+"---"+toUser);
        ChatEntity entity = new ChatEntity();
        entity.setAddTime(getAdjustedTime() * 1000);
        entity.setFromUser(DataManager.getInstance(BaseApplication.getInstance()).getImNo());
        entity.setToUser(toUser);
        entity.setMsg(msg);
        entity.setUserOp(userOp);
        entity.setMsgType(gifType);
        entity.setFriendAvatarUrl(avatarUrl);
        entity.setFriendNickName(nickName);
        entity.setSendState(ChatEntity.SEND_STATE_MSG_SEND_OK);
        entity.setMessageExtra(messageExtra);
        saveMsg(entity);

        try {
            sendXmppMessage(toUser, URLEncoder.encode(msg, "UTF-8"), gifType, false, "", userOp, messageExtra, succeedTbImageUrl, succeedHightImageUrl, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(String toUser, String msg) {
        sendMessage(toUser, msg, false);
    }

    public void sendMessage(String toUser, String msg, boolean userOp) {
        // Overwrites the shared nickName and avatarUrl fields; if the user is not cached, the
        // values from an earlier lookup are used. "0" goes in for messageExtra and both image
        // URLs.
        User user = UserInfoDAO.getUserInfoByUid(toUser);
        if (user != null) {
            avatarUrl = user.getPic();
            nickName = user.getName();
        }
        AppLog.warn("send", avatarUrl + "---" + nickName);
        sendMessage(toUser, avatarUrl, nickName, msg, userOp, "0", "0", "0");
    }

    public void sendGifMessage(String toUser, String msg, boolean userOp,int giftType,String messageExtra) {
        // Same shared-field lookup as sendMessage(toUser, msg, userOp), then sends through
        // sendGifSmileMessage with the given type and extra.
        User user = UserInfoDAO.getUserInfoByUid(toUser);
        if (user != null) {
            avatarUrl = user.getPic();
            nickName = user.getName();
        }

        sendGifSmileMessage(toUser, avatarUrl, nickName, msg, userOp, messageExtra, "0", "0",giftType);
    }

    // 离线图片语言上传成功回调
    public void fileSendComplete(ChatEntity entity) {
        // Called after an upload succeeds. msg already holds the uploaded URL and is sent without
        // URL-encoding, with userOp true.
        DebugLog.logDebug("fileSendComplete");
        entity.setSendState(ChatEntity.SEND_STATE_MSG_SEND_OK);
        sendXmppMessage(entity.getToUser(), entity.getMsg(),
                entity.getMsgType(), entity.isExtSmily(), entity.getExtSmilyName(), true,
                entity.getMessageExtra(), entity.getSucceedTbImageUrl(), entity.getSucceedHightImageUrl(), "");
        // Secret messages are sent with their URL but saved with empty text, so the local record
        // keeps no link.
        if (entity.getMsgType() == MsgStructEntity.TYPE_SECRET_MSG) {
            entity.setMsg("");
        }
        // The entity already has a rowId from its first save, so this updates the row to the sent
        // state.
        saveMsg(entity);
    }

    //离线图片语言上传失败回调
    public void fileSendFailed(ChatEntity entity) {
        // Saves the failed state on the same row so that the chat can show it.
        entity.setSendState(ChatEntity.SEND_STATE_FILE_SEND_FAILED);
        saveMsg(entity);
    }

    /**
     * 新建聊天实体
     *
     * @param userId
     * @param localfile
     * @param type
     * @param sendState
     * @param chatfile
     * @return
     */
    private ChatEntity newChatEntity(String userId, String localfile, int type, int sendState, String chatfile) {
        // Sender is this account and the time is whole seconds in milliseconds. Name and avatar
        // come from the shared fields, not from a lookup of userId.
        ChatEntity entity = new ChatEntity();
        entity.setFromUser(DataManager.getInstance(BaseApplication.getInstance()).getImNo());
        entity.setToUser(userId);
        entity.setLocalFile(localfile);
        entity.setChatfile(chatfile);
        entity.setMsgType(type);
        entity.setSendState(sendState);
        entity.setAddTime(getAdjustedTime() * 1000);
        entity.setFriendAvatarUrl(avatarUrl);
        entity.setFriendNickName(nickName);
        return entity;
    }


    public ChatEntity sendPictureMsg(String userId, String localfile, String chatfile) {
        // Saved as sending with rowId 0. saveMsg sets the rowId on the executor, and a later
        // fileSendComplete or fileSendFailed update is queued behind it.
        ChatEntity msg = newChatEntity(userId, localfile, MsgStructEntity.TYPE_PICTURE_MSG, ChatEntity.SEND_STATE_FILE_SENDING, chatfile);
        saveMsg(msg);
        return msg;
    }


    public ChatEntity sendExtSmilyMsg(String localfile, String extSmilyName) {
        // Sent to getCurUserId rather than to a parameter; chatfile is empty.
        ChatEntity msg = newChatEntity(ChatManager.getIns().getCurUserId(), localfile, MsgStructEntity.TYPE_PICTURE_MSG, ChatEntity.SEND_STATE_FILE_SENDING, "");
        msg.setExtSmily(true);
        msg.setExtSmilyName(extSmilyName);
        saveMsg(msg);
        return msg;
    }

    public ChatEntity sendAudioMsg(String userId, int duration, String localfile) {
        // Duration is stored as text in both tag and messageExtra.
        ChatEntity msg = newChatEntity(userId, localfile, MsgStructEntity.TYPE_AUDIO_MSG, ChatEntity.SEND_STATE_FILE_SENDING, "");
        msg.setTag("" + duration);
        msg.setMessageExtra("" + duration);
        saveMsg(msg);
        return msg;
    }

    public ChatEntity sendSecretMsg(String userId, String localfile) {
        ChatEntity msg = newChatEntity(userId, localfile, MsgStructEntity.TYPE_SECRET_MSG, ChatEntity.SEND_STATE_FILE_SENDING, "");
        saveMsg(msg);
        return msg;
    }

    public ChatEntity sendVideoMsg(String userId, String localfile) {
        ChatEntity msg = newChatEntity(userId, localfile, MsgStructEntity.TYPE_SMALL_VIDEO, ChatEntity.SEND_STATE_FILE_SENDING, "");
        saveMsg(msg);
        return msg;
    }


    /**
     * 发送不保存记录的文字消息
     */
    public void sendTextMsgWithOutRecord(String toUser, String msg, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl, String plainText) {
        // Messages to this account's own IM number are dropped. msg is sent as given, without the
        // URL encoding sendMessage applies.
        if (!toUser.equals(DataManager.getInstance(BaseApplication.getInstance()).getImNo())) {
            sendXmppMessage(toUser, msg, MsgStructEntity.TYPE_TEXT_MSG, false, "", messageExtra, succeedTbImageUrl, succeedHightImageUrl, plainText);
        }
    }

    public void sendChatGroupCommand(String roomId, String content, String from, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl, String plainText) {
        // Sends a group command to the room id through the same path as chat messages.
        sendXmppMessage(roomId, content, MsgStructEntity.TYPE_CHAT_GROUP_COMMAND, false, from, messageExtra, succeedTbImageUrl, succeedHightImageUrl, plainText);
    }

    /**
     * 发送xmpp消息
     */

    public String sendXmppMessage(String user, String msg, int type, boolean extSmily,
                                  String extSmilyName, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl, String plainText) {
        // Same as the full overload with userOp false.
        return sendXmppMessage(user, msg, type, extSmily, extSmilyName, false, messageExtra, succeedTbImageUrl, succeedHightImageUrl, plainText);
    }
    public String sendXmppMessage(String user, String msg, int type, boolean extSmily,
                                  String extSmilyName, boolean userOp, String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl, String plainText) {
        AppLog.warn("userinfo1",""+user);
        // packXmppMsg builds the JSON payload, and SmackManager sends it with plainText alongside.
        SmackManager.getInstance().sendMessage(packXmppMsg("" + user, msg, type,
                extSmily, extSmilyName, userOp,messageExtra,succeedTbImageUrl,succeedHightImageUrl), plainText);
        // After every send, pushCheckConn is scheduled, which logs in again only when the online
        // status is 2. Always returns null.
        ExecutorManager.getIns().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                ChatManager.getIns().pushCheckConn();
            }
        });
        return null;
    }

    public XmppMessage packXmppMsg(String user, String msg, int type,
                                   boolean extSmily, String extSmilyName, boolean userOp,
                                   String messageExtra, String succeedTbImageUrl, String succeedHightImageUrl) {
        // The payload is a MsgStructEntity serialized to JSON. Times are in seconds,
        // messageFilePath is empty, and the type is set on both the envelope and the payload.
        XmppMessage xmppMsg = new XmppMessage();
        xmppMsg.setUser(user);
        xmppMsg.setTime(getAdjustedTime());
        xmppMsg.setType(0);
        MsgStructEntity msgStructEntity = new MsgStructEntity();
        msgStructEntity.setMessageExtra(messageExtra);
        msgStructEntity.setMessageFilePath("");
        msgStructEntity.setSucceedHightImageUrl(succeedHightImageUrl);
        msgStructEntity.setSucceedTbImageUrl(succeedTbImageUrl);
        msgStructEntity.setMessageContent(msg);
        msgStructEntity.setMessageType(type);
        msgStructEntity.setMessageTime(getAdjustedTime());
        AppLog.warn("xmpp_msg", GsonHolder.getIns().toJson(msgStructEntity));
        xmppMsg.setMsg(GsonHolder.getIns().toJson(msgStructEntity));
        xmppMsg.setType(type);
        return xmppMsg;

    }

    public void xiaomishu(final String msg) {

        // Builds a message on the main thread and passes it to onNewMessageComing, as if it came
        // from the server, which then does the parsing and saving on the executor.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    XmppMessage xmppMsg = new XmppMessage();
                    MsgStructEntity msgStructEntity = new MsgStructEntity();

                    String json = new Gson().toJson(msgStructEntity);
                    xmppMsg.setMsg(json);
                    ChatManager.getIns().onNewMessageComing(xmppMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void xiaomishumsg(final String msg) {

        // Same as xiaomishu: an empty MsgStructEntity is serialized and handed to
        // onNewMessageComing.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    XmppMessage xmppMsg = new XmppMessage();
                    MsgStructEntity msgStructEntity = new MsgStructEntity();

                    String json = new Gson().toJson(msgStructEntity);
                    xmppMsg.setMsg(json);
                    ChatManager.getIns().onNewMessageComing(xmppMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 监听到通话记录
     *
     * @param minute
     */
    public void onNewCallLog(int minute, String userId, boolean isMissCall) {
        // Saves a call-log entry for userId with the text only in tag. Missed calls add a saving
        // figure of 0.2 per minute, so 10 minutes gives moneyFormat(2.0).
        ChatEntity msg = new ChatEntity();
        SimpleDateFormat callTimeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        Date date = new Date();
        msg.setTag(callTimeFormat.format(date) + " 免费通话" + minute + "分钟" + (isMissCall ? ",节省" + StringJoinUtil.moneyFormat(minute * 0.2F) + "元话费" : ""));
        msg.setAddTime(getAdjustedTime() * 1000);
        msg.setFromUser(userId);
        msg.setFriendAvatarUrl(avatarUrl);
        msg.setFriendNickName(nickName);
        saveMsg(msg);
        // Adds the minutes to the running voiceCallTime total; commit writes it synchronously.
        SharedPreferences settings = BaseApplication.getInstance().getSetting();
        int totalTime = settings.getInt("voiceCallTime", 0) + minute;
        settings.edit().putInt("voiceCallTime", totalTime).commit();
    }


    public void newMissedCall(int userId) {
        // Same shape as onNewCallLog, with a fixed "电话未接通" text and no change to the call-time
        // total.
        ChatEntity msg = new ChatEntity();
        SimpleDateFormat callTimeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        Date date = new Date();
        msg.setTag(callTimeFormat.format(date) + " 电话未接通");
        msg.setAddTime(getAdjustedTime() * 1000);
        msg.setFromUser("" + userId);
        msg.setFriendAvatarUrl(avatarUrl);
        msg.setFriendNickName(nickName);
        saveMsg(msg);
    }

    public long getAdjustedTime() {
        // Whole seconds of device time; timeDelay is not applied here. Callers multiply by 1000
        // where a millisecond time is stored.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * synchronized only covers queueing. The work runs on the shared single-thread service, so
     * incoming messages are handled in arrival order and after any saves queued before them.
     */
    @Override
    public synchronized boolean onNewMessageComing(final XmppMessage msg) {
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
            @Override
            public void run() {
                MsgStructEntity msgStructEntity;
                try {
                    // A body that is not valid JSON for MsgStructEntity is dropped without any
                    // log.
                    msgStructEntity = GsonHolder.getIns().fromJson(msg.getMsg(), MsgStructEntity.class);
                } catch (Exception e) {
                    return;
                }
                AppLog.warn("xmppmsg","ret---"+msg.getMsg()+"msg---"+msg.getUser());
                // Only the listed types are stored; any other message type is ignored.
                switch (msgStructEntity.getMessageType()) {
                    case MsgStructEntity.TYPE_EXT_SMILY_MSG:
                    case MsgStructEntity.TYPE_SECRET_MSG:
                    case MsgStructEntity.TYPE_TEXT_MSG:
                    case MsgStructEntity.TYPE_PICTURE_MSG:
                    case MsgStructEntity.TYPE_AUDIO_MSG:
                    case MsgStructEntity.TYPE_LOCATION_MSG:
                    case MsgStructEntity.TYPE_GIF_MSG:
                    case MsgStructEntity.TYPE_SMALL_VIDEO:
                    case MsgStructEntity.TYPE_WORK_MSG:
                        User fansUser = UserInfoDAO.getUserInfoByUid(msg.getUser());
                        ChatEntity chatMsg = new ChatEntity();
                        // The sender's time is in seconds and is stored in milliseconds, like
                        // local sends.
                        chatMsg.setAddTime(msgStructEntity.getMessageTime() * 1000);
                        // Unknown senders get an empty avatar and their IM number as nickname
                        // until downloadUserInfo fills in more.
                        if (fansUser != null) {
                            chatMsg.setFriendAvatarUrl(fansUser.getPic());
                            chatMsg.setFriendNickName(fansUser.getName());
                        } else {
                            chatMsg.setFriendAvatarUrl("");
                            chatMsg.setFriendNickName(msg.getUser());
                            UserInfoDAO.downloadUserInfo(msg.getUser(),chatMsg);
                        }
                        chatMsg.setFromUser(msg.getUser());
                        chatMsg.setToUser(DataManager.getInstance(BaseApplication.getInstance()).getImNo());
                        chatMsg.setMsgType(msgStructEntity.getMessageType());
                        chatMsg.setSendState(ChatEntity.SEND_STATE_FILE_RECEIVED);
                        chatMsg.setMessageExtra(msgStructEntity.getMessageExtra());
                        chatMsg.setMessageFilePath(msgStructEntity.getMessageFilePath());
                        chatMsg.setSucceedHightImageUrl(msgStructEntity.getSucceedHightImageUrl());
                        chatMsg.setSucceedTbImageUrl(msgStructEntity.getSucceedTbImageUrl());
                        chatMsg.setMessageExtra(msgStructEntity.getMessageExtra());
                        try {
                            // Reverses the sender's URLEncoder step; if UTF-8 is unsupported, the
                            // raw content is kept.
                            chatMsg.setMsg(URLDecoder.decode(msgStructEntity.getMessageContent(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            chatMsg.setMsg(msgStructEntity.getMessageContent());
                            e.printStackTrace();
                        }
                        chatMsg.setUnread(1);


                        // Text, location, GIF and work messages carry no file and are stored as
                        // received. The other types start downloadMsgFile before the save, and its
                        // callbacks queue saveMsg, which runs only after this task has set the
                        // rowId.
                        if (chatMsg.getMsgType() == MsgStructEntity.TYPE_TEXT_MSG || chatMsg.getMsgType() == MsgStructEntity.TYPE_LOCATION_MSG || chatMsg.getMsgType() == MsgStructEntity.TYPE_GIF_MSG
                                || chatMsg.getMsgType() == MsgStructEntity.TYPE_WORK_MSG) {
                            chatMsg.setFileUnread(false);
                            chatMsg.setSendState(ChatEntity.SEND_STATE_FILE_RECEIVED);
                        } else {
                            chatMsg.setSendState(ChatEntity.SEND_STATE_FILE_RECEIVING);
                            downloadMsgFile(chatMsg);
                            // Picture and ext-smily downloads are marked already seen; audio,
                            // video and secret files stay flagged unread until opened.
                            if (chatMsg.getMsgType() == MsgStructEntity.TYPE_PICTURE_MSG || chatMsg.getMsgType() == MsgStructEntity.TYPE_EXT_SMILY_MSG) {
                                chatMsg.setFileUnread(false);
                            } else {
                                chatMsg.setFileUnread(true);
                            }
                        }
                        AppLog.warn("xmppmsg", "file--" + msg.getMsg());
                        //保存消息并发出通知
                        savePushMsg(chatMsg);
                        //文本消息为礼物时准备礼物动画
                        if (msgStructEntity.getMessageType() == MsgStructEntity.TYPE_TEXT_MSG) {
                            // Gift texts start with "[gift:". The first one ever received sets
                            // firstReceiveGifts and injects a tip through xiaomishu; every one
                            // then goes to prepareGiftAniList.
                            if (chatMsg.getMsg().startsWith("[gift:")) {
                                //首次收礼时，提示准备提现
                                if (!BaseApplication.getInstance().getSetting().getBoolean("firstReceiveGifts", false)) {
                                    BaseApplication.getInstance().getSetting().edit().putBoolean("firstReceiveGifts", true).commit();
                                    getIns().xiaomishu("【系统提示】你已经收到\"" + chatMsg.getFriendNickName()
                                            + "\"赠送的礼物，完善账号信息可以提现，[url href=" + HttpManager.getDefault().getAppwap() + "/RecordLog/CashRule.aspx]了解详情[/url]");
                                }
                                prepareGiftAniList(chatMsg.getMsg());
                            }
                        }
                        // Skips notification text for sender "0" and when notifications are turned
                        // off.
                        if (shouldNotify && !msg.getUser().equals("0")) {
                            String notifyTag = "";
                            String senderAvatar = "";
                            String nickname = "";
                            switch (chatMsg.getMsgType()) {
                                case MsgStructEntity.TYPE_TEXT_MSG:
                                    if (TextUtils.isEmpty(chatMsg.getMsg())) {
                                        notifyTag = chatMsg.getTag();
                                    } else {
                                        notifyTag = chatMsg.getMsg();
                                    }
                                    break;
                            }
                            if (fansUser != null) {
                                nickname = fansUser.getName();
                                senderAvatar = fansUser.getPic();
                            }
                        }
                        break;
                }
            }
        });
        return false;
    }


    @Override
    public boolean OnNewPushMessage(final XmppMessage msg) {
        // Push notices are parsed on the same single-thread service as chat messages, and a null
        // or unparsable model is dropped.
        ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
            @Override
            public void run() {
                IMPushMessageModel model = null;
                try {
                    model = GsonHolder.getIns().fromJson(msg.getMsg(), IMPushMessageModel.class);
                    if(null==model){
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // getPushType maps the raw type to a category. Known categories get a fixed user
                // id and title, so all their notices share one session row, while unmatched types
                // keep the model's own values.
                switch(Integer.valueOf(ChatSessionEntity.getPushType(model.getType()+""))){
                    case ChatSessionEntity.PENDING_TYPE_WORK:
                        model.setUserid(ChatSessionEntity.PENDING_TYPE_WORK_ID);
                        model.setTitle("待处理工作");
                        break;
                    case ChatSessionEntity.WORK_TYPE_REPORT:
                        model.setUserid(ChatSessionEntity.WORK_TYPE_REPORT_ID);
                        model.setTitle("工作汇报");
                        break;
                    case ChatSessionEntity.XIAO_BAO_TYPE_FRIEND:
                        model.setUserid(ChatSessionEntity.XIAO_BAO_TYPE_FRIEND_ID);
                        model.setTitle("电商小宝");
                        break;
                    case ChatSessionEntity.SHOP_TYPE_NOTIFY:
                        model.setUserid(ChatSessionEntity.SHOP_TYPE_NOTIFY_ID);
                        model.setTitle("店铺通知");
                        break;
                    case ChatSessionEntity.SYSTEM_PUSH_MSG_TYPE:
                        model.setUserid(ChatSessionEntity.SYSTEM_PUSH_MSG_TYPE_ID);
                        model.setTitle(ChatSessionEntity.getCompanyName());
                        break;
                    case ChatSessionEntity.ALL_REPLY:
                        model.setUserid(ChatSessionEntity.ALL_REPLY_ID);
                        model.setTitle("收到回复");
                        break;
                    case ChatSessionEntity.HEART_CARE:
                        model.setUserid(ChatSessionEntity.HEART_CARE_ID);
                        model.setTitle("暖心关怀");
                        break;
                }
                if(DataManager.getInstance(BaseApplication.getInstance()).getUserID()<=0){
                }
                // Type 0 notices are never stored.
                if(model.getType()!=0){
                    dataDeal(model);
                }

            }
        });
        return false;
    }

    private void dataDeal(IMPushMessageModel msg) {
        // Turns a push notice into a ChatEntity with the category id as both sender and recipient.
        // The push time goes from seconds to milliseconds, and unread is 1.
        ChatEntity chatMsg = new ChatEntity();
        chatMsg.setAddTime(msg.getPush_time()*1000);
        chatMsg.setFromUser(msg.getUserid());
        chatMsg.setToUser(msg.getUserid());
        chatMsg.setMsg(msg.getContent());
        chatMsg.setUserOp(true);
        chatMsg.setUnread(1);
        chatMsg.setFriendAvatarUrl("sdds");
        chatMsg.setFriendNickName(msg.getTitle());
        chatMsg.setSendState(ChatEntity.SEND_STATE_MSG_SEND_OK);
        chatMsg.setNotifyType(msg.getType());
        chatMsg.setIsDisturb(0);
        try {
            // The pin and notice settings become topnews and isDisturb; failures in either check
            // are printed and skipped.
            if (TopMessage.getChatSet(msg.getUserid())) {
                chatMsg.setTopnews(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (TopMessage.getNoticeSet(msg.getUserid())) {
                chatMsg.setIsDisturb(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addNotifyMession(chatMsg);
    }
    public void addNotifyMession(final ChatEntity msg){
        SQLiteDatabase db=null;
        DBManager mDBManager=null;
        int msgtype=0;
        try {
            // msgtype is the category; values above 10000 are parent categories whose counts
            // DBManager keeps.
            msgtype = Integer.valueOf(ChatSessionEntity.getPushType(msg.getNotifyType()+""));
            LogUtils.logWarn("msgnum",msgtype+"---"+msg.getNotifyType());
            String chatId=msg.getFromUser();
            SessionDbHelper dbhelper = new SessionDbHelper();
            db  = dbhelper.getWritableDatabase();
            ChatSessionEntity sess=new ChatSessionEntity();
            sess.setUserOp(msg.isUserOp());
            sess.setMsgtype(msgtype);
            sess.setDistance("100");
            sess.setMsg(msg.getMsg());
            sess.setTime(msg.getAddTime());
            // Count is the stored value plus this notice's unread. Example: 2 stored gives 3.
            sess.setUnread(getUnreadNum(chatId+"",false)+msg.getUnread());
            sess.setUserId(chatId);
            sess.setIm_no(chatId);
            sess.setAvatarUrl(msg.getFriendAvatarUrl());
            sess.setName(msg.getFriendNickName());
            sess.setFriendIsPrincess(msg.getFriendIsPrincess()==1);
            sess.setIsDisturb(msg.getIsDisturb());
            sess.setTopnews(msg.getTopnews());//是否置顶

            ContentValues values = new ContentValues();
            values.put("msg", sess.getMsg());
            values.put("avatarUrl", sess.getAvatarUrl());
            values.put("distance", sess.getDistance());
            values.put("name", sess.getName());
            values.put("roomId", sess.getRoomId());
            values.put("isRoom", sess.isRoom() ? 1 : 0);
            values.put("groupNotice", sess.isGroupNotice() ? 1 : 0);
            values.put("groupPrivate", sess.isGroupPrivate() ? 1 : 0);
            values.put("showGirl", sess.isShowGirl() ? 1 : 0);
            values.put("charm", sess.getCharm());
            values.put("time", sess.getTime());
            values.put("treasure", sess.getTreasure());
            // Parent-category rows keep 0 in the unread columns; getMsgSession reads their count
            // back from DBManager by msg_type.
            if(msgtype>10000){
                values.put("isUnread", 0);
                values.put("unread", 0);
            }else{
                values.put("isUnread", sess.getUnread() > 0 ? 1 : 0);
                values.put("unread", sess.getUnread());
            }

            values.put("userId", sess.getUserId());
            values.put("vip", sess.getVip());
            values.put("userOp", sess.isUserOp() ? 1 : 0);
            values.put("im_no", sess.getIm_no());
            values.put("msg_type", sess.getMsgtype());
            values.put("is_top", sess.getTopnews());
            values.put("isdisturb", sess.getIsDisturb());
            db.beginTransaction();
            try {
                db.delete("MsgSessions", " im_no=?", new String[]{String.valueOf(chatId)});
                db.insert("MsgSessions", null, values);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

            // A child record is saved only when the raw type differs from its parent. Example: if
            // raw type 10003 mapped to 10001, a PushMsgBean with childId 10003, parentId 10001 and
            // msgnum 1 would be saved.
            if(msgtype>10000&&msgtype!=msg.getNotifyType()){
                mDBManager=new DBManager(BaseApplication.getContext());
                PushMsgBean chatMsg=new PushMsgBean();
                chatMsg.setMsgnum(1);
                chatMsg.setChildId(msg.getNotifyType());
                chatMsg.setParentId(msgtype);
                mDBManager.saveSingle(chatMsg);
            }
        }catch (Exception e){
            DebugLog.logDebug("#603行，游标关闭异常");
            e.printStackTrace();
        }finally {
            if(null!=db)
                try {
                    db.close();
                }catch (Exception e){}
            if(null!=mDBManager){
                mDBManager.closeDB();
            }
            // In finally, so watchers refresh even when the write failed.
            notifyNewMsgcoming();
        }
    }

    public void updateMsgUnreadType(final String id ,final String msg){
        SQLiteDatabase db=null;
        try {
            // Sets the unread flag and preview text for one IM number but leaves the count
            // unchanged, and no watcher is told.
            SessionDbHelper dbhelper = new SessionDbHelper();
            db= dbhelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("isUnread", 1);
            values.put("msg", msg);
            String[]  arg= {String.valueOf(id)};
            db.beginTransaction();
            try {
                db.update("MsgSessions",values," im_no=?", arg);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }catch (Exception e){
            DebugLog.logDebug("#603行，游标关闭异常");
            e.printStackTrace();
        }finally {
            if(null!=db)
                try {
                    db.close();
                }catch (Exception e){}
        }
    }
    /**
     * 下载文件
     * @param msg
     */
    public void downloadMsgFile(final ChatEntity msg) {
        // Pictures download their full-size URL; other types download the URL carried in msg,
        // which uploadMsgFile put there on the sender's side.
        String url = MsgStructEntity.TYPE_PICTURE_MSG == msg.getMsgType() ? msg.getSucceedHightImageUrl() : msg.getMsg();
        FileDownloader.download(BaseApplication.getInstance(), url, new FileDownloader.DownloadListener() {


            @Override
            public void updownload(int downloadRate) {
                DebugLog.logDebug("percent:" + downloadRate);
            }

            @Override
            public void success(String localFile) {
                DebugLog.logDebug("文件下载成功：" + localFile);
                // Both callbacks store the result through the queued saveMsg, so the row is
                // updated after the save that first inserted it.
                msg.setSendState(ChatEntity.SEND_STATE_FILE_RECEIVED);
                msg.setLocalFile(localFile);
                saveMsg(msg);
            }

            @Override
            public void failed() {
                DebugLog.logDebug("文件下载失败！");
                msg.setSendState(ChatEntity.SEND_STATE_FILE_RECEIVE_FAILED);
                saveMsg(msg);
            }
        });
    }

    public void uploadMsgFile(final ChatEntity msg) {
        String localFile;
        // Pictures upload chatfile, a separate copy that is deleted after success; other types
        // upload localFile.
        if (msg.getMsgType() == MsgStructEntity.TYPE_PICTURE_MSG) {
            localFile = msg.getChatfile();
        } else {
            localFile = msg.getLocalFile();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("visit_id", DataManager.getInstance(BaseApplication.getInstance()).getUser().getVisit_id());
        params.put("user_id", "" + DataManager.getInstance(BaseApplication.getInstance()).getUserID());
        params.put("is_im_file", "1");
        String parament = new Gson().toJson(params);
        // The signature is MD5 over the method, the exact JSON string sent as param and a fixed
        // suffix, lowercased. Because the same string is signed and sent, HashMap key order cannot
        // make them differ.
        String sign = StringJoinUtil.md5("methodUpload/upload_mobileparam" + parament + "YOUR_SIGN_SALT").toLowerCase();
        String method = "Upload/upload_mobile";
        AppLog.warn("upfile", localFile + "----------------" + sign + "------------" + parament);
        File file = new File(localFile);
        // The file goes in the multipart part uploadFile, next to the method, param and sign
        // fields.
        HttpCallbacks.postAsyn("https://oa.example/oa/ApiMobile/index", new HttpCallbacks.ResponseCallback<String>() {

            @Override
            public void onResponse(String response) {
                AppLog.warn("upfile", response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject responseObject = new JSONObject(response);
                        // Code 0 sends; other codes mark the send failed. Pictures send the
                        // thumbnail URL and delete chatfile; other types send the full file URL.
                        if (responseObject.getString("code").equals("0")) {
                            JSONObject dataObject = new JSONObject(responseObject.getString("data"));
                            JSONObject resultObject = new JSONObject(dataObject.getString("result"));
                            String fullFileUrl = resultObject.getString("full_file");
                            String thumbUrl = resultObject.getString("full_file_thumb");
                            AppLog.warn("upfile", fullFileUrl);
                            msg.setSucceedHightImageUrl(fullFileUrl);
                            msg.setSucceedTbImageUrl(thumbUrl);
                            if (msg.getMsgType() == MsgStructEntity.TYPE_PICTURE_MSG) {
                                msg.setMsg(msg.getSucceedTbImageUrl());
                                File chatFile = new File(msg.getChatfile());
                                chatFile.delete();
                            } else {
                                msg.setMsg(msg.getSucceedHightImageUrl());
                            }
                            ChatManager.getIns().fileSendComplete(msg);
                        } else {
                            ChatManager.getIns().fileSendFailed(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ChatManager.getIns().fileSendFailed(msg);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                AppLog.warn("upfile_fail", "sdsdssd");
                // Network errors mark the message failed, the same as a non-zero code or a parse
                // error.
                ChatManager.getIns().fileSendFailed(msg);
                e.printStackTrace();
            }

        }, file, "uploadFile"

                , new HttpCallbacks.RequestParam("method", method)
                , new HttpCallbacks.RequestParam("param", parament)
                , new HttpCallbacks.RequestParam("sign", sign));


    }

    public void uploadMsgVideo(final ChatEntity msg) {
        try {
            // Uploads the video together with a JPEG thumbnail taken from it; if the thumbnail
            // cannot be made, only the video is sent.
            String localFile = msg.getLocalFile();
            Map<String, String> params = new HashMap<String, String>();
            params.put("visit_id", DataManager.getInstance(BaseApplication.getInstance()).getUser().getVisit_id());
            params.put("user_id", "" + DataManager.getInstance(BaseApplication.getInstance()).getUserID());
            params.put("is_im_file", "1");
            String parament = new Gson().toJson(params);
            String sign = StringJoinUtil.md5("methodUpload/upload_mobileparam" + parament + "YOUR_SIGN_SALT").toLowerCase();
            String method = "Upload/upload_mobile";
            AppLog.warn("upfile", localFile + "----------------" + sign + "------------" + parament);
            File file = new File(localFile);
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The thumbnail is named from the current second, for example 20240101120000.jpg style
            // yyyyMMddHHmmss.
            String   date    =    sDateFormat.format(new Date());
            File thumbFile=   BitmapUtils.saveBitMapToFile( BaseApplication.getInstance(),date + ".jpg", BitmapUtils.getBitmap(localFile), true);
            List<File> files = new ArrayList<File>();
            files.add(file);
            if (thumbFile != null) {
                files.add(thumbFile);
            }
            List<String> partNames = new ArrayList<String>();

            String[] partNameArray;
            if (files != null && files.size() > 0) {
                // Part names follow list order: uploadfile0 is the video and uploadfile1 the
                // thumbnail.
                for (int i = 0; i < files.size(); i++) {
                    partNames.add("uploadfile" + i);
                }
            }

            partNameArray = partNames.toArray(new String[0]);
            HttpCallbacks.postAsyn("https://oa.example/oa/ApiMobile/index", new HttpCallbacks.ResponseCallback<String>() {

                @Override
                public void onResponse(String response) {
                    AppLog.warn("upfile", response);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject data = new JSONObject(response);
                            if (data.getString("code").equals("0")) {
                                UploadChatVideoModel uploadResult = new Gson().fromJson(data.getString("data"), UploadChatVideoModel.class);
                                // With more than one result, the first URL becomes the message
                                // content and the second the thumbnail; with one result, both take
                                // the same URL.
                                if (uploadResult.getTotal_records() > 1) {
                                    msg.setMsg(uploadResult.getResult().get(0).getFull_file());
                                    msg.setSucceedTbImageUrl(uploadResult.getResult().get(1).getFull_file());
                                } else {
                                    msg.setMsg(uploadResult.getResult().get(0).getFull_file());
                                    msg.setSucceedTbImageUrl(uploadResult.getResult().get(0).getFull_file());
                                }
                                ChatManager.getIns().fileSendComplete(msg);
                            } else {
                                ChatManager.getIns().fileSendFailed(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ChatManager.getIns().fileSendFailed(msg);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    AppLog.warn("upfile_fail", "sdsdssd");
                    ChatManager.getIns().fileSendFailed(msg);
                    e.printStackTrace();
                }

            }, files.toArray(new File[0]), partNameArray

                    , new HttpCallbacks.RequestParam("method", method)
                    , new HttpCallbacks.RequestParam("param", parament)
                    , new HttpCallbacks.RequestParam("sign", sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理界面显示内容
     *
     * @param tag
     * @return
     */
    public String parseTagForRead(String tag) {
        // Null or empty gives "", and every "[missedCall]" marker becomes "未接电话".
        if (TextUtils.isEmpty(tag)) {
            return "";
        } else {
            tag = tag.replace("[missedCall]", "未接电话");
        }
        return tag;
    }

    public void notifyNewMsgcoming() {
        // Posted to the main thread; each watcher gets onNewMsgComing followed by onUnreadUpdate.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMessageUpdate msgWatcher : msgComingWatcherList) {
                    AppLog.warn("xmppmsg","新消息派发中");
                    msgWatcher.onNewMsgComing();
                    msgWatcher.onUnreadUpdate();
                }
            }
        });
    }
    public void notifyUnreadChanged() {
        // Only onUnreadUpdate is sent, for count or pin changes that add no message.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnMessageUpdate msgWatcher : msgComingWatcherList) {
                    msgWatcher.onUnreadUpdate();
                }
            }
        });
    }
    public void notifyPicMesgChanged() {
        // Tells picture watchers after picture-table or fileUnread changes.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (onMsgPicUpdate picWatcher : msgPicWatcherList) {
                    picWatcher.onMsgPicdeal();
                }
            }
        });
    }

    /**
     * 消息通知
     *
     * @param roomId
     * @param userId
     * @param nickName
     * @param avatarUrl
     * @param chatMsg
     */
    public void notify(final String roomId, final  String userId, final String nickName, final String avatarUrl, final String chatMsg) {
        // Builds the notification on the main thread. Tapping it opens StartUpActivity with the
        // chat details as extras.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getInstance())
                        .setSmallIcon(R.drawable.notice_icon_small).setContentTitle(nickName).setContentText(parseTagForNotify(chatMsg));
                builder.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.notice_icon));
                NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                builder.setAutoCancel(true);
                // With system sound off, the notification is silent. With it on, a custom sound is
                // set only when more than 3000 ms have passed since msgLastNotify, so a burst of
                // messages makes at most one sound.
                if (!DensityUtil.getSystemSound()) {
                    builder.setSound(null);
                } else {
                    if(System.currentTimeMillis() - 3000 > BaseApplication.getInstance().getSetting().getLong("msgLastNotify", 0)) {
                        BaseApplication.getInstance().getSetting().edit().putLong("msgLastNotify", System.currentTimeMillis()).commit();
                        try {
                            builder.setSound(Uri.parse("android.resource://" + BaseApplication.getInstance().getPackageName() + "/2131623937"));
                        } catch (Exception e) {
                            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                            e.printStackTrace();
                        }
                    }
                }
                Intent intent = new Intent(BaseApplication.getInstance(), StartUpActivity.class);
                intent.putExtra("message", true);
                intent.putExtra("nickName",nickName);
                intent.putExtra("userId", userId);
                intent.putExtra("avatarUrl", avatarUrl);
                intent.putExtra("roomId" , roomId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent whose
                // extras are replaced by the latest chat.
                PendingIntent pendIntent = PendingIntent.getActivity(BaseApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendIntent);
                // Green light, 500 ms on and 1000 ms off.
                builder.setLights(0xff00ff00, 500, 1000);
                manager.notify(MSG_NOTIFY_ID, builder.build());
            }
        });
    }

    private String parseTagForNotify(String tag) {
        // Non-greedy patterns replace each marker on its own: "[gift:a] hi [gift:b]" becomes "礼物
        // hi 礼物".
        tag = tag.replaceAll("\\[papa:(.*?)\\]","图片");
        tag = tag.replaceAll("\\[gift:(.*?)\\]","礼物");
        return tag;
    }

    public void clearNotify() {
        // Cancels only the chat notification id; clearAllNotify cancels every notification of the
        // app.
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(MSG_NOTIFY_ID);
            }
        });
    }
    public void clearAllNotify(){
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();
            }
        });
    }
    public void vibrate() {
        // Vibrates at most once per 3000 ms, tracked in msgLastVibrate. The pattern waits 0 ms,
        // vibrates 150, pauses 50 and vibrates 200; -1 means no repeat.
        if (System.currentTimeMillis() - 3000 > BaseApplication.getInstance().getSetting().getLong("msgLastVibrate", 0)) {
            BaseApplication.getInstance().getSetting().edit().putLong("msgLastVibrate", System.currentTimeMillis()).commit();
            Vibrator v = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(new long[]{0, 150, 50, 200}, -1);
        }
    }


    @Override
    public boolean OnConnectChanged(int state, String err) {

        // Any connection state change drops the joined rooms.
        xmppEngine.clearRooms();
        return false;
    }

    public void timing() {
        DebugLog.logDebug("校时 start");
    }

    @Override
    public boolean onConnectError(String err) {
        ToastUtil2.show("sdsds");
        DebugLog.logDebug("xmpp connection error :" + err);
        // Clears rooms and removes the head of the server list.
        xmppEngine.clearRooms();
        if (HttpManager.getDefault().getXmppServer().size() > 0) {
            HttpManager.getDefault().getXmppServer().remove(0);
        }
        // Retries through checkConnection(false) after 50000 ms when err is "connectionClosed" and
        // after 60000 ms otherwise.
        int retryDelay = "connectionClosed".equals(err) ? 50000 : 60000;
        BaseApplication.getInstance();
        BaseApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkConnection(false);
            }
        }, retryDelay);
        return false;
    }

    /**
     * 群聊删除会话
     *
     * @param roomId
     */
    public void deleteGroupChatHistory(String roomId) {
        try {
            // Removes the room's session row, asks GroupChatManager to delete its history, then
            // tells watchers.
            SessionDbHelper dbhelper = new SessionDbHelper();
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.execSQL("delete from MsgSessions where roomId=?", new Object[]{roomId});
            db.close();
            GroupChatManager.getIns().deleteHistory(roomId);
            notifyNewMsgcoming();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reLogin() {
        // Same as checkConnection(false): queues an imLogin if a user id is stored.
        checkConnection(false);
    }

    public String getVipGif(String userId) {
        return vipGifMap.get(userId);
    }

    public int getInviteUnlocked() {
        // While not loaded, it starts a refresh and reports 0.
        if (inviteUnlocked == -1) {
            refreshInviteUnlocked();
            return 0;
        } else {
            return inviteUnlocked;
        }
    }

    public void refreshInviteUnlocked() {
    }

    public void setCurUserId(String result) {
        curUserId = result;
    }

    public String getCurUserId() {
        return curUserId;
    }

    public JSONObject getGiftJson() {
        // Parsed once from the giftJson setting. An empty or invalid setting leaves the cache
        // null, so it is read again on the next call.
        if (giftJson == null) {
            initGiftConfig();
            String configJson = BaseApplication.getInstance().getSetting().getString("giftJson", "");
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    giftJson = new JSONObject(configJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return giftJson;
    }

    public JSONObject getPapaJson() {
        // Same lazy parse as getGiftJson, using the papaJson setting.
        if (papaJson == null) {
            initGiftConfig();
            String configJson = BaseApplication.getInstance().getSetting().getString("papaJson", "");
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    papaJson = new JSONObject(configJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return papaJson;
    }

    /**
     * Cached gift configuration; null means not parsed yet.
     */
    public JSONObject giftJson;
    private JSONObject papaJson;

    public void initPapaConfig() {

    }

    public void initGiftConfig() {

    }

    public ArrayList<String> getGiftAniList(String msg) {
        ArrayList<String> ret = new ArrayList<String>();
        try {
            // The gift key is msg with "[gift:" and every "]" removed, so "[gift:rose]" looks up
            // "rose".
            JSONObject gifts = getIns().getGiftJson();
            if (gifts == null) {
                return ret;
            }
            JSONObject giftDetail = gifts.getJSONObject(msg.replace("[gift:", "").replace("]", ""));
            JSONArray giftList = giftDetail.getJSONArray("aniList");
            String giftAniDir = giftDetail.getString("giftAniDir");
            // Each aniList entry is prefixed with giftAniDir. A missing key or field ends in the
            // catch and returns whatever was collected, usually an empty list.
            for (int i = 0; i < giftList.length(); i++) {
                ret.add(giftAniDir + giftList.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void prepareGiftAniList(String msg) {
        ArrayList<String> ret = getGiftAniList(msg);
        for (String imgPath : ret) {
        }
    }

    private ArrayList<ChatEntity> getOldMsgHistory(int userId) {
        OldChatDbHelper dbhelper = new OldChatDbHelper();
        // userId is concatenated into the SQL; rows come newest first and are returned oldest
        // first.
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        String sql = "select rowid,* from chatHistory where fromUser=" + userId + " or toUser="
                + userId + " order by rowid desc ";
        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<ChatEntity> messages = new ArrayList<ChatEntity>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatEntity entity = mappingChatEntity(cursor);
                // Reset to 0 so that saveMsg inserts each old message as a new row instead of
                // updating.
                entity.setRowId(0);
                messages.add(0, entity);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return messages;
    }

    private ChatEntity getOldLatestHistory(int userId) {
        // Newest old record for the partner, or null when none exists.
        ChatEntity entity = null;
        OldChatDbHelper dbhelper = new OldChatDbHelper();
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        String sql = "select rowid,* from chatHistory where fromUser=" + userId + " or toUser="
                + userId + " order by rowid desc limit 0,1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                entity = mappingChatEntity(cursor);
                break;
            }
            cursor.close();
        }
        db.close();
        return entity;
    }

    /**
     * Opens the old database named "chat" plus the numeric user id (not the IM number) at version
     * 25.
     */
    class OldChatDbHelper extends SQLiteOpenHelper {

        public OldChatDbHelper() {
            super(BaseApplication.getInstance(), "chat" + DataManager.getInstance(BaseApplication.getInstance()).getUserID(),
                    null, 25);
        }

        /**
         * Empty: this helper only reads a chatHistory table that already exists.
         */
        @Override
        public void onCreate(SQLiteDatabase arg0) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // Checks run top to bottom by old version: indexes below 25, extSmilyName at 23 or
            // lower, lat, lon and extSmily at 22 or lower (an existing extSmily column is
            // tolerated), and a drop at 21 or lower.
            if (oldV < 25) {
                db.execSQL("CREATE INDEX addTime ON chatHistory (addTime)");
                db.execSQL("CREATE INDEX fromUser ON chatHistory (fromUser)");
                db.execSQL("CREATE INDEX toUser ON chatHistory (toUser)");
            }
            if (oldV <= 23) {
                db.execSQL("ALTER TABLE 'chatHistory' add 'extSmilyName' text");
            }
            if (oldV <= 22) {
                db.execSQL("ALTER TABLE 'chatHistory' add  'lat' text ");
                db.execSQL("ALTER TABLE 'chatHistory' add  'lon' text ");
                try {
                    db.execSQL("ALTER TABLE 'chatHistory' add 'extSmily' int");
                } catch (Exception e) {
                }
            }
            if (oldV <= 21) {
                db.execSQL("DROP TABLE 'chatHistory'");
                onCreate(db);
            }
        }
    }

    /**
     * One session database per IM number, at version 12.
     */
    class SessionDbHelper extends SQLiteOpenHelper {
        public SessionDbHelper() {
            super(BaseApplication.getInstance(), "MsgSessions"
                            + DataManager.getInstance(BaseApplication.getInstance()).getImNo(),
                    null, 12);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // msg_type 0 marks chat sessions; is_top and isdisturb default to 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS 'MsgSessions' ('msg' text,'name' text,'time' long,'userId' Integer,'isRoom' int,'roomId' String,'unread' int,'isUnread' int default 0 ,'avatarUrl' text," +
                            "'showGirl' int,'vip' int,'charm' double, " +
                            "'treasure' float,'groupPrivate' int,'groupNotice' int,'userOp' int default 0,'distance' text,'im_no' text,'msg_type' int default 0,'is_top' int default 0,'isdisturb' int default 0)"
            );
            db.execSQL("create index if not exists message_index on MsgSessions (isUnread,is_top,time)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // Any version change drops and recreates the table, so every session row is lost.
            db.execSQL("DROP TABLE 'MsgSessions'");
            onCreate(db);
        }
    }

    /**
     * One records database per IM number, at version 8, shared by every chat; the static form lets
     * quotedTableName call getTableName.
     */
    static class RecordDbHelper extends SQLiteOpenHelper {
        /**
         * Holds the per-peer table name computed from roomId; the shared-table queries in this
         * class do not read it.
         */
        public String tableName = "MsgRecord";
        public RecordDbHelper(String roomId) {
            super(BaseApplication.getInstance(), "MsgRecords" + DataManager.getInstance(BaseApplication.getInstance()).getImNo(),
                    null, 8);
            tableName = getTableName(roomId);
        }

        public static String getTableName(String roomId) {
            // Example: roomId "1001" gives "MsgRecords_1001"; createMsgTable uses this name for
            // the per-peer tables.
            return "MsgRecords_" + roomId;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate only builds the shared MsgRecords table, whose userid column separates
            // chats; per-peer tables are created on demand by createMsgTable.
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ "" + "" + "MsgRecords" + " (msg varchar(1000),"
                    + "tag varchar(20),friendAvatarUrl varchar(500),"
                    + "friendNickName varchar(100),localFile varchar(500),"
                    + "fromUser varchar(30),toUser varchar(30), addTime integer,"
                    + "unread integer default 1 ,sendState int default 203,"
                    + "msgType int default 1," + "fileUnread int default 1,succeedTbImageUrl varchar(300),messageExtra varchar(20),"
                    + "succeedHightImageUrl varchar(300),messageFilePath varchar(300),userid varchar(20),chatfile varchar(600))"
            );
            // Index on the three columns the history queries filter on.
            db.execSQL("create index if not exists chat_index on MsgRecords (fromUser,toUser,userid)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
            // An upgrade drops only the shared MsgRecords table; per-peer tables in the same file
            // are kept.
            db.execSQL("DROP TABLE 'MsgRecords'");
            onCreate(db);
        }
    }


    public void deleteAllMsg() {
        // Deletes both database files of the current account; the old "chat" database is left as
        // it is.
        BaseApplication.getInstance().deleteDatabase("MsgSessions" + DataManager.getInstance(BaseApplication.getInstance()).getImNo());
        BaseApplication.getInstance().deleteDatabase("MsgRecords" + DataManager.getInstance(BaseApplication.getInstance()).getImNo());
        notifyNewMsgcoming();
    }

    public void clearAllUnread() {
        // Zeroes every session's count and flag at once.
        SessionDbHelper dbhelper = new SessionDbHelper();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        db.execSQL("update MsgSessions set unread=0,isUnread=0");
        db.close();
        notifyUnreadChanged();
    }


    /**
     * Called on the main thread through mainHandler whenever sessions or unread counts change.
     */
    public interface OnMessageUpdate {
        public void onNewMsgComing();
        public void onUnreadUpdate();
    }
    /**
     * Called on the main thread after picture records or file-unread flags change.
     */
    public interface onMsgPicUpdate {
        public void onMsgPicdeal();
    }
}
