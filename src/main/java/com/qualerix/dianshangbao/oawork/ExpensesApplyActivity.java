/*
 * Runs the screen for filing an expense claim: the user builds rows of typed amounts, picks
 * recipients, attaches pictures and sends the claim. onCreate reads the launch extras, finds the
 * views, requests the expense type list (cached through UserCache) and starts with one empty row.
 * On send, locally selected images in Bimp.tempSelectBitmap are first compressed to thumbnail
 * files by ImageUploadTask and sent by UploadPic. The returned picture ids are recorded before
 * commitApply posts the claim; with no selected images commitApply runs at once. The member list
 * keeps a placeholder entry at its end that opens the contacts picker. When launched with
 * from_chat 1, the current user is preset as a member and the result intent carries a chat summary
 * built from the first complete row and the server reply.
 */
package com.qualerix.dianshangbao.oawork;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.net.HttpCallbacks;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.adapter.ExpensesApplyAdapter;
import com.qualerix.dianshangbao.oawork.adapter.MemberInfoAdapter;
import com.qualerix.dianshangbao.oawork.model.ChatExpensesModel;
import com.qualerix.dianshangbao.oawork.model.ExpensesItemModel;
import com.qualerix.dianshangbao.oawork.model.ExpensesTypeModel;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.dianshangbao.oawork.model.MultipleExpensesModel;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.activity.UploadPictureActivity;
import com.qualerix.albumlibrary.model.PicInfoModel;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.qualerix.weidiget.CommonConfirmDialog;
import com.qualerix.weidiget.ConfirmDialog2;
import com.qualerix.weidiget.ExtendListView;
import com.qualerix.weidiget.NestGridView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AvatarUploader;
import unnamed.DataListNotifier;
import unnamed.DensityUtil;
import unnamed.GsonHolder;
import unnamed.LoadingDialog;
import unnamed.OaNetApi;
import okhttp3.Request;
import unnamed.StringJoinUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil2;
import unnamed.UserCache;
import unnamed.AppLog;
import unnamed.DialogUtil;
import unnamed.StringUtil3;
import unnamed.NumberFormatUtils2;
import unnamed.ExpenseTypeDialog;

/**
 * 报销申请
 */
public class ExpensesApplyActivity extends BaseActivity implements View.OnClickListener,
        PhotoManage.IPictureUpdate, CommonToolbarListener {

    private CommonToolBar toolBar;

    private ExtendListView expenseListView;
    private TextView addItemView;
    private TextView totalView;
    private HorizontalScrollView scrollView;
    /**
     * Horizontal strip of picture tiles inside scrollView; tiles are inserted before its last
     * child, which keeps the add button at the end.
     */
    private LinearLayout contentLayout;
    private ImageView addImageView;
    /**
     * Shows the member list through memberAdapter, not pictures; a tap on its last cell opens the
     * contacts picker.
     */
    private NestGridView pictureGrid;
    private Button sendButton;
    private ExpensesApplyAdapter itemAdapter;
    private MemberInfoAdapter memberAdapter;

    /**
     * Kept as the last entry of members; the tap handler, the size check in commitApply and the id
     * join all rely on that position.
     */
    private MemberInfoVo placeholderMember;
    /**
     * Preset first member when opened from chat, built from the launch extras.
     */
    private MemberInfoVo selfMember;
    /**
     * One model per expense row; the adapter edits these objects in place and updateTotal and
     * commitApply read them back.
     */
    private List<ExpensesItemModel> expenseItems = new ArrayList<>();

    /**
     * Selected recipients followed by the placeholder, so the real count is size minus one.
     */
    public List<MemberInfoVo> members = new ArrayList<>();

    /**
     * Thumbnails from the latest compression pass; the upload callbacks delete these files once
     * the upload ends.
     */
    private List<File> imageFiles = new ArrayList<>();
    /**
     * Every picture id that is sent as pic_ids: ids from the picker upload in openPicker plus ids
     * from the submit-time upload in UploadPic.
     */
    private List<String> uploadedPicIds = new ArrayList<>();
    /**
     * Ids added by the submit-time upload. They are taken out of uploadedPicIds before the next
     * submit-time upload.
     */
    private List<String> submitPicIds = new ArrayList<>();

    /**
     * Passed to the uploader and also chooses how UploadPic parses the upload reply.
     */
    private int uploadType = 1;

    /**
     * Tile width and height in pixels, reused by the scroll offset maths.
     */
    private int imageSize = DensityUtil.dip2px(75);

    private List<ExpensesTypeModel> expenseTypes = new ArrayList<>();
    /**
     * Index preselected in the type dialog, set from the row's current type just before the dialog
     * opens.
     */
    private int selectedTypeIndex = 0;
    private List<MultipleExpensesModel> multipleExpenses = new ArrayList<>();
    private boolean hasPermission = false;

    /**
     * 1 when opened from chat, which adds the self member, fills chatExpenses and puts it into the
     * result intent.
     */
    private int fromChat = 0;
    /**
     * Filled in commitApply and again from the server reply, then serialized into the result
     * intent by finishWithResult.
     */
    private ChatExpensesModel chatExpenses=new ChatExpensesModel();

    /**
     * Kept so initMembers can read the chat user's picture, name and id after onCreate.
     */
    private Bundle extras=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registers as picture watcher so pictureUpdate can rebuild the strip. initViews must run
        // before initListeners, because the listeners, adapters and initMembers use the found
        // views and extras. loadExpenseTypes starts early so the type dialog usually has data by
        // its first opening.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses_apply);
        PhotoManage.getIns().addPicUpdateWatcher(this);
        extras=getIntent().getExtras();
        fromChat=extras.getInt("from_chat",0);
        initViews();
        loadExpenseTypes();
        initListeners();
    }

    private void initListeners() {
        sendButton.setOnClickListener(this);
        addItemView.setOnClickListener(this);
        addImageView.setOnClickListener(this);

        // Runs before the adapter is built so the grid starts with the placeholder and, from chat,
        // the self member.
        initMembers();

        memberAdapter = new MemberInfoAdapter(this, members);
        pictureGrid.setAdapter(memberAdapter);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last cell is the placeholder: it sends the current list as JSON with request
                // code 1, and onActivityResult takes the reply. Any other cell removes that
                // member, e.g. with [self, A, placeholder] a tap on 0 leaves [A, placeholder].
                if (position == members.size() - 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("list", new Gson().toJson(members));
                    com.qualerix.dianshangbao.base.BaseActivity.showForResult(ExpensesApplyActivity.this,
                            ContactsListActivity.class, bundle, 1, true);
                } else {
                    members.remove(position);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        });

        itemAdapter = new ExpensesApplyAdapter(expenseItems, this);
        expenseListView.setAdapter(itemAdapter);
        itemAdapter.setCallback(new ExpensesApplyAdapter.ExpensesCallback() {

            @Override
            public void chooseTypeListener(int position) {

                if (expenseItems.get(position).getType() != null) {

                    // Maps a type id to a dialog index by subtracting one, e.g. id "3" preselects
                    // index 2, so it relies on the list being ordered by consecutive ids starting
                    // at 1; a row without a type preselects the first entry.
                    selectedTypeIndex = Integer.valueOf(expenseItems.get(position).getType().getId()) - 1;
                } else {

                    selectedTypeIndex = 0;
                }
                showTypeDialog(position);
            }

            @Override
            public void deleteItemlistener(int position) {

                removeExpenseItem(position);
            }

            @Override
            public void edittingvaluelistener(int position, String value) {

                // Every edit recomputes the whole total instead of adjusting it by the edited
                // value.
                updateTotal(position, value);
            }
        });
        // The form opens with one blank row ready for input.
        addExpenseItem();
    }

    private void showTypeDialog(final int position) {

        // With no types loaded yet, the cached payload fills the list at once and a fresh request
        // is also sent; when that reply arrives, parseTypeList pushes it into the open dialog.
        if (expenseTypes.size() == 0) {
            String string = UserCache.getExpensesApplyType();
            if (StringUtil3.isNotBlank(string)) {

                parseTypeList(string);
            }
            loadExpenseTypes();
        }

        // A new dialog per opening, stored in typeDialog so a late type reply can refresh it while
        // it is showing.
        typeDialog = new ExpenseTypeDialog(this, R.style.more_dialog,
                expenseTypes, selectedTypeIndex, 50);
        typeDialog.setCallback(new ExpenseTypeDialog.Callback() {

            @Override
            public void callBack(int index) {

                // index points into expenseTypes as it stands when the choice is made, and the row
                // keeps that model object.
                expenseItems.get(position).setType(expenseTypes.get(index));

                itemAdapter.notifyDataSetChanged();
            }
        });
        typeDialog.show();
    }

    /**
     * Expected shape: code "0" and data holding a "result" array. Entries with id "0" or the name
     * "选择事项" are left out. A non-empty result replaces the list, so parsing the cached and the
     * loaded payload keeps one copy of each entry. Any exception is printed, and entries added
     * before it stay in the list.
     */
    private void parseTypeList(String json) {

        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object1 = new JSONObject(json);
                if (object1.getString("code").equals("0")) {
                    JSONObject object2 = new JSONObject(object1.getString("data"));
                    JSONArray jsonArray = object2.optJSONArray("result");

                    if (jsonArray != null && jsonArray.length() > 0) {

                        expenseTypes.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            ExpensesTypeModel tm = new ExpensesTypeModel();
                            Gson mGson = new Gson();
                            tm = mGson.fromJson(jsonArray.opt(i).toString(), ExpensesTypeModel.class);
                            if (!tm.getId().equals("0")
                                    && !tm.getName().equals("选择事项"))
                                expenseTypes.add(tm);
                        }

                        // Lets a reply that arrives while the dialog is open replace the dialog's
                        // list in place.
                        if (typeDialog != null && typeDialog.isShowing()) {

                            typeDialog.updateData(expenseTypes);
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void loadExpenseTypes() {

        User user = DataManager.getInstance(this).getUser();
        String visit_id = user.getVisit_id();
        String user_id = user.getUser_id();
        // The same "3" is sent with the claim in commitApply.
        OaNetApi.getIns().getExpensesApplyType(visit_id, user_id, "3",
                new ResponseCallback<String>() {

                    @Override
                    public void successful(String url, String obj) {

                        if (!TextUtils.isEmpty(obj)) {
                            parseTypeList(obj);

                            // Caches the raw payload only after a non-empty reply; showTypeDialog
                            // reads it back when the list is still empty.
                            UserCache.setExpenseApplyType(obj);
                        }
                    }

                    @Override
                    public boolean fail(String url, String error) {

                        return false;
                    }
                }, String.class);
    }

    private void initMembers() {

        // Type -1 marks the placeholder cell; it is added first so it ends up last once other
        // members are inserted before it.
        placeholderMember = new MemberInfoVo();
        placeholderMember.setPic("");
        placeholderMember.setName("请选择");
        placeholderMember.setType(-1);
        members.add(placeholderMember);

        // From chat the self member goes to index 0 with type -2 and counts as a real member, so
        // members.size() is already 2 and the member check in commitApply passes without any
        // picked contact.
        if (fromChat == 1) {
            selfMember = new MemberInfoVo();
            selfMember.setPic(extras.getString("pic"));
            selfMember.setName(extras.getString("username"));
            selfMember.setId(extras.getString("user_id"));
            selfMember.setType(-2);
            members.add(0, selfMember);
        }
    }

    private void addExpenseItem() {

        ExpensesItemModel item = new ExpensesItemModel();

        expenseItems.add(item);

        itemAdapter.notifyDataSetChanged();
    }

    private void removeExpenseItem(int position) {

        expenseItems.remove(position);

        itemAdapter.notifyDataSetChanged();
    }

    private void updateTotal(int position, String value2) {

        // Sums every row with a non-blank value, e.g. values "12.5", blank and "30" give 42.5,
        // which is then formatted for totalView.
        double total = 0;

        for (int i = 0; i < expenseItems.size(); i++) {
            if (StringUtil3.isNotBlank(expenseItems
                    .get(i).getValue())) {

                total += Double
                        .valueOf(expenseItems.get(i)
                                .getValue());
            }
        }

        totalView.setText(NumberFormatUtils2
                .formatFloatNumber(total));
    }

    private void initViews() {

        initCommonToolBar();
        toolBar = getCommonToolBar();
        toolBar.setTitle("报销");
        toolBar.showLeftImageView();
        toolBar.setmListener(this);


        expenseListView = (ExtendListView) findViewById(R.id.expenses_apply_list_view);
        addItemView = (TextView) findViewById(R.id.expenses_apply_add_item);
        totalView = (TextView) findViewById(R.id.expenses_apply_total);
        scrollView = (HorizontalScrollView) findViewById(R.id.expenses_apply_horizontalscrollview);
        contentLayout = (LinearLayout) findViewById(R.id.expenses_apply_content);
        addImageView = (ImageView) findViewById(R.id.expenses_apply_add_img);
        pictureGrid = (NestGridView) findViewById(R.id.expenses_apply_picture_gridview);
        sendButton= (Button) findViewById(R.id.expenses_apply_send_msg);
        // The send button's enabled flag doubles as the in-flight flag checked at the top of
        // commitApply.
        sendButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expenses_apply_add_img:
                checkPermissionsAndPick();
                break;
            case R.id.expenses_apply_add_item:
                addExpenseItem();
                break;
            case R.id.expenses_apply_send_msg:
                submit();
                break;
        }
    }

    private ExpenseTypeDialog typeDialog;

    private void submit() {

        // Ids added by an earlier submit-time upload are removed before uploading again. For
        // example, a first attempt adds 11 and 12 to both lists and its commit fails; the retry
        // removes 11 and 12, so pic_ids does not carry both the old and the new ids for the same
        // images. Ids from openPicker are never in submitPicIds and stay.
        if (Bimp.tempSelectBitmap.size() > 0) {
            uploadedPicIds.removeAll(submitPicIds);
            submitPicIds.clear();
            LoadingDialog.showWaittingDialog(this);
            new ImageUploadTask().execute(Bimp.tempSelectBitmap);
        }else {
            // No local selection, so only ids already uploaded through openPicker are sent.
            LoadingDialog.showWaittingDialog(this);
            commitApply();
        }

    }

    private void commitApply(){

        // A second tap while a request is pending only shows a toast and sends nothing.
        if(!sendButton.isEnabled()){
            ToastUtil2.show("正在发送中，请稍后！");
            return;
        }
        // Fewer than two entries means only the placeholder, so no recipient has been chosen.
        if (members.size() < 2) {

            LoadingDialog.closeWaittingDialog();
            ToastUtil2.show("请选择添加联系人");
        }else if (expenseItems == null || expenseItems.size() <= 0){
            LoadingDialog.closeWaittingDialog();
            ToastUtil2.show("请至少填写一个报销明细");
        }else {
            // Only rows with both a type and a non-blank amount are sent. For example, rows (type,
            // "20"), (no type, "5") and (type, "") give one entry, and firstItem is the first row
            // that qualifies.
            List<MultipleExpensesModel> multipleExpenses= new ArrayList<>();
            ExpensesItemModel firstItem = null;
            for (int i = 0; i < expenseItems.size(); i++) {
                if (expenseItems.get(i).getType() != null) {
                    if (StringUtil3.isNotBlank(expenseItems.get(i)
                            .getValue())) {
                        MultipleExpensesModel model = new MultipleExpensesModel();
                        model.setFee_type(expenseItems.get(i).getType().getId());
                        model.setFees(expenseItems.get(i).getValue());
                        model.setRemark(expenseItems.get(i).getDescription());
                        multipleExpenses.add(model);
                        if (firstItem == null) {
                            firstItem = expenseItems.get(i);
                        }
                    }
                }
            }
            // Rows exist but none is complete, so the same prompt as for an empty list is shown.
            if(multipleExpenses.size()<=0){

                LoadingDialog.closeWaittingDialog();
                ToastUtil2.show("请至少填写一个报销明细");
            }else {

                User user = DataManager.getInstance(this).getUser();
                String members_adds = "";
                String pic_ids = "";
                // Stops before the last index so the placeholder's id is left out, e.g. members
                // with ids 7 and 9 plus the placeholder give "7,9".
                for (int i = 0; i < members.size() - 1; i++) {
                    members_adds = i == 0 ? members.get(i).getId()
                            : members_adds + "," + members.get(i).getId();
                }
                // Joined the same way; the result stays an empty string when no picture was
                // uploaded.
                for (int i = 0; i < uploadedPicIds.size(); i++) {
                    pic_ids = i == 0 ? uploadedPicIds.get(i)
                            : pic_ids + "," + uploadedPicIds.get(i);
                }

                // Disabled until the request ends; the success and failure callbacks both restore
                // the text and enabled state.
                sendButton.setText("正在发送");
                sendButton.setEnabled(false);

                // The chat summary describes only the first complete row. firstItem is non-null
                // here because multipleExpenses has at least one entry.
                if (fromChat==1){
                    chatExpenses.setFlow_type_id(3);
                    chatExpenses.setFee_type(Integer.valueOf(firstItem.getType().getId()));
                    chatExpenses.setName(user.getName());
                    chatExpenses.setSendId(user.getUser_id());
                    chatExpenses.setWorkType(3);
                    chatExpenses.setFee_name(firstItem.getType().getName());
                    chatExpenses.setFees(firstItem.getValue());
                    chatExpenses.setRemark(firstItem.getDescription());
                }

                OaNetApi.getIns().commitExpensesApply(
                        user.getVisit_id(), user.getUser_id(),members_adds,pic_ids,multipleExpenses, "3",
                        new ResponseCallback<String>() {

                            @Override
                            public void successful(String url, String obj) {

                                sendButton.setText("确认发送");
                                sendButton.setEnabled(true);

                                LoadingDialog.closeWaittingDialog();
                                // Only code "0" closes the screen. Any other code leaves it open
                                // with the button usable again, and malformed JSON is printed
                                // without a message to the user.
                                if (!StringUtil2.isBlank(obj)) {
                                    AppLog.e("baoxiao_successful", obj);
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(obj);
                                        if (jsonObject.getString("code").equals("0")) {

                                            ToastUtil2.show("报销申请成功，等待审批！");
                                            if (fromChat==1){
                                                // Copies the server's scene type, flow type and
                                                // record id into the chat summary before
                                                // finishWithResult serializes it.
                                                JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
                                                if (jsonObject2!=null){
                                                    JSONObject jsonObject3=new JSONObject(jsonObject2.getString("result"));
                                                    chatExpenses.setScene_type(jsonObject3.getInt("scene_type"));
                                                    chatExpenses.setFlow_type_id(jsonObject3.getInt("flow_type_id"));
                                                    chatExpenses.setWorkId(jsonObject3.getString("id"));
                                                }
                                            }
                                            // "2" tells the caller the claim was sent.
                                            finishWithResult("2");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public boolean fail(String url,
                                                String error) {

                                sendButton.setText("确认发送");
                                sendButton.setEnabled(true);

                                LoadingDialog.closeWaittingDialog();

                                return false;
                            }
                        }, String.class);

            }

        }

    }

    @Override
    public void pictureUpdate() {

        // Called through PhotoManage when the shared picture selection changes; rebuilds the strip
        // from Bimp.tempSelectBitmap.
        refreshPictureViews();
    }

    /**
     * Compresses images off the main thread, then starts the upload from onPostExecute, which runs
     * on the main thread.
     */
    class ImageUploadTask extends AsyncTask<List<ImageItem>, Integer, List<File>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<File> doInBackground(List<ImageItem>... params) {

            return compressImages(params);
        }

        @Override
        protected void onPostExecute(List<File> fileList) {

            postCompress(fileList);
        }

        /**
         * Replaces the activity's imageFiles with a new list so the upload callbacks delete
         * exactly this pass's thumbnails. Any exception makes the method return null, which
         * UploadPic treats as a failed submit.
         */
        protected List<File> compressImages(List<ImageItem>... params) {

            List<File> imageFiles = null;
            try {
                ExpensesApplyActivity.this.imageFiles = new ArrayList<>();

                List<ImageItem> imageItems = params[0];

                for (int i = 0; i < imageItems.size(); i++) {

                    ExpensesApplyActivity.this.imageFiles.add(toThumbnailFile(imageItems.get(i)));
                }

                imageFiles = ExpensesApplyActivity.this.imageFiles;
            } catch (Exception e) {

                e.printStackTrace();
            }
            return imageFiles;
        }

        protected void postCompress(List<File> paramList) {
            // The upload starts only after every thumbnail of this pass has been written.
            super.onPostExecute(paramList);

            UploadPic(paramList);
        }
    }


    private File toThumbnailFile(ImageItem imageItem) {
        return createThumbnail(imageItem.getImagePath());
    }

    private File createThumbnail(String path) {
        // The thumbnail folder under external storage is created on first use.
        String root = Environment.getExternalStorageDirectory() + "/dianshangbao/thumbnail/";
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name joins the md5 of the source path with a timestamp to the second, so the same
        // image compressed in a later second gets a new file; createNewFile leaves an existing
        // file of the same name in place.
        File thumbnail = new File(root + StringJoinUtil.md5(path) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        try {
            thumbnail.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Writes the compressed copy of the source image to the thumbnail path; the source file is
        // left as it is.
        StringJoinUtil.compressImageNew(path, thumbnail.getAbsolutePath(), 200);
        return thumbnail;
    }

    public void UploadPic(List<File> files) {
        // A null list means compression failed, so the waiting dialog is closed and a failure
        // toast is shown.
        if (files != null) {

            AvatarUploader.getIns().uploadAvatar(files, uploadType, new HttpCallbacks.ResponseCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    // Changes the button to a retry label, deletes this pass's thumbnails on a
                    // background thread and reports failure; nothing is recorded in the id lists.
                    DialogUtil.closeWaittingDialog();

                    sendButton.setText("重新发送");
                    sendButton.setEnabled(true);

                    new Thread() {
                        @Override
                        public void run() {

                            try {
                                if (imageFiles != null && imageFiles.size() > 0) {
                                    for (int i = 0; i < imageFiles.size(); i++) {
                                        File file = imageFiles.get(i);
                                        file.delete();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    ToastUtil2.show("提交失败");

                    e.printStackTrace();

                }

                @Override
                public void onResponse(String data) {

                    try {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject responseJson = new JSONObject(data);
                            if (responseJson.getString("code").equals("0")) {
                                // With uploadType 2 the result is read but no id is recorded; the
                                // other branch stores the ids.
                                if (uploadType == 2) {
                                    JSONObject dataJson = new JSONObject(
                                            responseJson.getString("data"));
                                    String result = dataJson.getString("result");

                                } else {
                                    JSONObject dataJson = new JSONObject(
                                            responseJson.getString("data"));
                                    String result = dataJson.getString("result");
                                    // A result containing "[" is parsed as an array of pictures;
                                    // otherwise it is read as one picture object.
                                    if (result.indexOf("[") > -1) {
                                        List<PicInfoModel> picInfoModels = new Gson()
                                                .fromJson(result,
                                                        new TypeToken<List<PicInfoModel>>() {
                                                        }.getType());

                                        if (picInfoModels != null && picInfoModels.size() > 0) {
                                            for (int i = 0; i < picInfoModels.size(); i++) {
                                                String pId = picInfoModels.get(i).getId() + "";
                                                // Each id goes into both lists, so a later submit
                                                // can strip it again through submitPicIds.
                                                uploadedPicIds.add(pId);
                                                submitPicIds.add(pId);
                                            }
                                        }
                                    } else {
                                        JSONObject fileJson = new JSONObject(result);
                                        String fileUrl = "";
                                        // Both branches read full_file, which is only logged here;
                                        // the id is what the claim needs.
                                        if (uploadType == 1) {
                                            fileUrl = fileJson
                                                    .getString("full_file");
                                        } else {
                                            fileUrl = fileJson
                                                    .getString("full_file");
                                            String file_thumb = fileJson
                                                    .getString("full_file_thumb");
                                        }
                                        String fileId = fileJson.getString("id");

                                        AppLog.w("upfile", fileUrl);

                                        uploadedPicIds.add(fileId);
                                        submitPicIds.add(fileId);
                                    }
                                }

                                // The claim is posted only after all ids of this upload are
                                // recorded. The thumbnails are then deleted on a background
                                // thread, whatever the commit's outcome.
                                commitApply();

                                new Thread() {
                                    @Override
                                    public void run() {

                                        try {
                                            if (imageFiles != null && imageFiles.size() > 0) {
                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                    File file = imageFiles.get(i);
                                                    file.delete();
                                                }
                                            }

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                // A non-zero code ends the submit without posting the claim.
                                LoadingDialog.closeWaittingDialog();
                                ToastUtil2.show("提交失败");
                            }

                        }
                    } catch (Exception e) {

                        LoadingDialog.closeWaittingDialog();
                        ToastUtil2.show("提交失败");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LoadingDialog.closeWaittingDialog();
            ToastUtil2.show("提交失败");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for request code 1, the contacts picker, changes state; other results
        // leave the members as they are.
        switch (resultCode) {
            case RESULT_OK:

                switch (requestCode) {
                    case 1:
                        String list = data.getStringExtra("result");

                        if (TextUtils.isEmpty(list)) {

                            break;
                        }

                        // The returned list replaces members as a whole; an empty extra leaves the
                        // current list untouched.
                        members = GsonHolder.getIns().fromJson(list,
                                new TypeToken<List<MemberInfoVo>>() {
                                }.getType());

                        User user = DataManager.getInstance(this).getUser();
                        // Drops the first entry when it is the signed-in user, comparing
                        // getUser_id rather than getId.
                        if (0 < members.size() && user.getUser_id()
                                .equals(members.get(0).getUser_id())) {
                            members.remove(0);
                        }
                        // Appends the same placeholder object again so the last-cell tap logic and
                        // the commit join keep working.
                        members.add(placeholderMember);
                        memberAdapter.addItemLast(members);

                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void checkPermissionsAndPick() {

        // Storage and camera are requested together. On grant the picker opens; on denial a tip
        // explains what is missing.
        setPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                new PermissionCallback() {
                    @Override
                    public void permissionGranted() {

                        hasPermission = true;
                        openPicker();
                    }

                    @Override
                    public void permissionDenied() {

                        hasPermission = false;
                        showNoPermissionTip("缺少权限",
                                "该功能需要内存卡、照相机等相关的权限，使用该功能请重新授权",
                                false, "");
                    }
                });
    }

    private void openPicker() {
        // Caps the local selection at nine images.
        if (Bimp.tempSelectBitmap.size() >= 9) {
            CommonConfirmDialog.toast(getResources().getString(R.string.only_choose_num));
        } else {
            UploadPictureActivity.launch(this,
                    new UploadPictureActivity.OnUploadSuccess() {

                        @Override
                        public void onUploadSuccess(String path, File file, String pictureId) {

                            // Picker uploads go only into uploadedPicIds, not submitPicIds, so the
                            // clean-up in submit never removes them.
                            uploadedPicIds.add(pictureId);

                            showUploadedPicture(path, pictureId);
                        }
                    }, true, 150, 0, 1);
        }
    }

    /**
     * imagePath is the local image path loaded by Glide. pictureId is stored as the view tag.
     */
    private void showUploadedPicture(String imagePath, String pictureId) {

        try {
            if (!TextUtils.isEmpty(imagePath)) {

                // Index 0 is the image view and index 1 its container, as built by
                // createPictureViews.
                View[] views = createPictureViews();

                final ImageView view = (ImageView) views[0];
                final RelativeLayout layout = (RelativeLayout) views[1];

                // the clicked layout carries the picture id that is removed on delete
                layout.setTag(pictureId);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ConfirmDialog2 cDialog2 = new ConfirmDialog2(
                                ExpensesApplyActivity.this, "是否删除", "", "确定",
                                "取消", "");
                        cDialog2.show();
                        cDialog2.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                            @Override
                            public void doConfirm(String str) {

                                cDialog2.dismiss();

                                // Removing by the tag's id drops only this picture from pic_ids,
                                // then its tile leaves the strip.
                                String removedId = v.getTag().toString();

                                uploadedPicIds.remove(removedId);

                                contentLayout.removeView(v);
                            }

                            @Override
                            public void doCancel() {

                                cDialog2.dismiss();
                            }
                        });
                    }
                });


                Glide.with(this)
                        .load(imagePath)
                        .placeholder(R.drawable.zhiai_defalut)
                        .crossFade()
                        .into(view);

                // Inserting at childCount - 1 keeps the add button as the last child.
                contentLayout.addView(layout, contentLayout.getChildCount() - 1);
                // After 100 ms the strip scrolls once it has more than four children. For example,
                // six children scroll to 2 * (imageSize + 10 dp) pixels.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int childCount = contentLayout.getChildCount();
                        if (childCount > 4) {
                            childCount = childCount - 4;
                            scrollView.smoothScrollTo(
                                    childCount * (imageSize + DensityUtil.dip2px(10)), 0);
                        }
                    }
                }, 100);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选完后刷新视图
     */
    private void refreshPictureViews() {
        try {
            // An empty selection returns early and leaves the strip as it was.
            if (Bimp.tempSelectBitmap != null
                    && Bimp.tempSelectBitmap.size() > 0) {

                // Rebuilds from scratch with a new add button first; each tile is then inserted
                // before the last child, e.g. two pictures give [add], then [p1, add], then [p1,
                // p2, add].
                contentLayout.removeAllViews();
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        StringJoinUtil.dp2px(75), StringJoinUtil.dp2px(75));
                ImageView addImageView = new ImageView(this);
                addImageView.setLayoutParams(layoutParams1);
                addImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                addImageView.setImageResource(R.drawable.upload_img_icon);
                addImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermissionsAndPick();
                    }
                });
                contentLayout.addView(addImageView);

                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {

                    View[] views = createPictureViews();
                    final ImageView view = (ImageView) views[0];
                    final RelativeLayout layout = (RelativeLayout) views[1];

                    // The tag is the ImageItem itself, so a confirmed delete removes it from the
                    // shared selection and submit will not upload it.
                    layout.setTag(Bimp.tempSelectBitmap.get(i));

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ConfirmDialog2 cDialog2 = new ConfirmDialog2(
                                    ExpensesApplyActivity.this, "是否删除", "", "确定",
                                    "取消", "");
                            cDialog2.show();
                            cDialog2.setClicklistener(new ConfirmDialog2.ConfirmCallback() {
                                @Override
                                public void doConfirm(String str) {

                                    cDialog2.dismiss();

                                    try {
                                        ImageItem item = (ImageItem) v.getTag();
                                        Bimp.tempSelectBitmap.remove(item);

                                        contentLayout.removeView(v);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void doCancel() {

                                    cDialog2.dismiss();
                                }
                            });
                        }
                    });

                    view.setImageBitmap(Bimp.tempSelectBitmap.get(i)
                            .getBitmap());
                    contentLayout.addView(layout,
                            contentLayout.getChildCount() - 1);
                    // One delayed scroll is posted per tile; the last one to run sets the final
                    // position.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int childCount = contentLayout.getChildCount();
                            if (childCount > 4) {
                                childCount = childCount - 4;
                                scrollView.smoothScrollTo(
                                        childCount * (imageSize + DensityUtil.dip2px(10)), 0);
                            }
                        }
                    }, 100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a tile: an imageSize square image with a 10 dp right margin, wrapped in a container
     * that shares the same layout params.
     */
    private View[] createPictureViews() {
        View[] views = new View[2];

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                StringJoinUtil.dp2px(15), StringJoinUtil.dp2px(15));

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams1.rightMargin = DensityUtil.dip2px(10);
        ImageView view = new ImageView(this);
        view.setLayoutParams(layoutParams1);
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        final ImageView iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.not_allow_icon);
        // A 15 dp icon pinned to the container's top-right corner, drawn over the image.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconView.setLayoutParams(layoutParams);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(layoutParams1);

        layout.addView(view);
        layout.addView(iconView);

        views[0] = view;
        views[1] = layout;

        return views;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Bimp.tempSelectBitmap is static and shared, so it is cleared on destroy; the next
            // screen then starts with no selection. Unregistering stops later picture updates from
            // reaching this finished activity.
            Bimp.tempSelectBitmap.clear();
            PhotoManage.getIns().removePicUpdateWatcher(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLeftImageListener() {
        // The toolbar back icon closes the screen with the cancel code "1", the same as the
        // hardware back key.
        finishWithResult("1");
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        return false;
    }

    /**
     * Result "1" means closed without sending and "2" means sent. From chat the chatExpenses
     * summary is added as JSON. Every exit also notifies DataListNotifier before finishing.
     */
    private void finishWithResult(String str) {
        Intent intent=new Intent();
        intent.putExtra("result", str);
        if (fromChat == 1) {
            intent.putExtra("data",new Gson().toJson(chatExpenses));
        }
        setResult(RESULT_OK, intent);
        DataListNotifier.getIns().notifyPUpdate("2");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the caller always receives a result intent.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult("1");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
