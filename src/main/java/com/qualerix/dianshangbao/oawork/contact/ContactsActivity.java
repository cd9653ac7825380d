/*
 * Runs a contact picker screen that hosts one or two ContactFragment tabs in a ViewPager, chosen
 * by the action_type and show_type extras. The chosen contacts live in selectedContacts. That list
 * is mirrored by badge views in searchDataView, and the two stay index-aligned: each add appends
 * to both, and each removal drops the same index from both. Fragments report taps through
 * onSelecteContact, which toggles the contact and recomputes the select-all flag. The select-all
 * row replaces the whole selection with the current tab's list. The confirm text returns the
 * selection and flag as a SelectedContactsData, while either back path returns RESULT_OK with an
 * empty bundle.
 */
package com.qualerix.dianshangbao.oawork.contact;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.dianshangbao.chat.ChatContactsActivity;
import com.qualerix.dianshangbao.oawork.adapter.CommonFgtAdapter;
import com.qualerix.dianshangbao.oawork.contact.model.Contact;
import com.qualerix.dianshangbao.oawork.contact.model.OnSearchContact;
import com.qualerix.dianshangbao.oawork.contact.sortlistview.CharacterParser2;
import com.qualerix.dianshangbao.oawork.contact.view.SearchDataView;
import com.qualerix.dianshangbao.oawork.contact.view.SearchDialog;
import com.qualerix.hrm.R;
import com.qualerix.weidiget.IndicatorBar;
import com.bumptech.glide.Glide;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.my.baselibrary.manage.datamanage.beans.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AvatarColors;
import unnamed.DensityUtil;
import unnamed.ToastUtil2;

public class ContactsActivity extends BaseActivity implements ContactFragment.OnSelectContactListener {
    private SearchDataView searchDataView;
    private OnSearchContact searchListener;
    private ViewPager viewPager;
    private IndicatorBar indicatorBar;
    /**
     * actionType picks the layout: 0 and 3 give company tabs, 1 gives search only, 2 gives all
     * tabs. showType picks the tabs: 5 means both, 4 departments only, 3 colleagues only. The
     * defaults hold only without extras, because Bundle.getInt returns 0 for a missing key.
     */
    private int actionType = 0, showType = 5, currentPage = 0;
    private CharacterParser2 characterParser;
    /**
     * Mirrors the selected state of img_contact_all and is sent back with the result.
     */
    private boolean allSelected = false;
    private View allContactView,companyView;
    /**
     * Width and height in pixels of each badge in the selected strip.
     */
    private int itemSize = DensityUtil.dip2px(30);
    /**
     * Stays index-aligned with the badges in searchDataView. It starts as a copy of the incoming
     * list.
     */
    private List<Contact> selectedContacts = new ArrayList<>();
    /**
     * The incoming list itself. It is shown as badges once, in initViews.
     */
    private List<Contact> initialContacts;

    /**
     * Passed unchanged to the fragments so they can pre-mark earlier selections.
     */
    SelectedContactsData selectedData;

    /**
     * Tab labels, indexed like fragments when both tabs exist.
     */
    private List<String> titles = Arrays.asList("同事","部门");
    private List<Fragment> fragments = new ArrayList<>();
    private ContactFragment currentFragment, colleagueFragment, departmentFragment;

    /**
     * The fragment that receives search text. It is switched to the current tab on every page
     * change.
     */
    public void setFilterData(OnSearchContact searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts);
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();

        // Extras are read here before initTitle and initViews, because both depend on actionType,
        // showType and allSelected.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionType = bundle.getInt("action_type");
            showType = bundle.getInt("show_type");
            /**
             * 此变量为类对象的序列化 contacts 序列化的类数据  selectAll 是否全选
             */
            selectedData =(SelectedContactsData) bundle.getSerializable("selected_data");

            if (selectedData != null) {
                initialContacts = selectedData.contacts;
                allSelected = selectedData.selectAll;

                if (initialContacts != null) {
                    // addAll copies into a separate list, so later toggles leave initialContacts
                    // as it was.
                    selectedContacts.addAll(initialContacts);
                }
            }
        }

        try {
            // Clears ChatContactsActivity's static select_member whenever it holds a value.
            if (ChatContactsActivity.select_member != null) {
                ChatContactsActivity.select_member = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initTitle();
        initViews();
    }

    private void initViews() {
        characterParser = new CharacterParser2();
        indicatorBar = (IndicatorBar) findViewById(R.id.tab_contact);
        viewPager = (ViewPager) findViewById(R.id.viewpager_contacts);
        companyView=findViewById(R.id.rl_contact_company);
        allContactView = findViewById(R.id.rl_contact_all);
        if (allSelected) {
            findViewById(R.id.img_contact_all).setSelected(true);
        }
        allContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全选
                if(currentFragment.getAdapter()!=null){
                    if (allSelected) {
                        allSelected = false;
                        currentFragment.getAdapter().setAllSelect(allSelected);

                        findViewById(R.id.img_contact_all).setSelected(false);

                        if (selectedContacts.size() > 0) {
                            searchDataView.removeAllDataView();
                        }
                        selectedContacts.clear();

                    } else {
                        allSelected = true;
                        currentFragment.getAdapter().setAllSelect(allSelected);
                        findViewById(R.id.img_contact_all).setSelected(true);

                        if (selectedContacts.size() > 0) {
                            searchDataView.removeAllDataView();
                            selectedContacts.clear();
                        }
                        searchDataView.addDataList(currentFragment.getAdapter().getList());

                        selectedContacts.addAll(currentFragment.getAdapter().getList());
                    }
                }

            }
        });

        searchDataView = (SearchDataView) findViewById(R.id.rl_contact_data_search);
        searchDataView.setShowDataNumber(7);
        searchDataView.setOnSearchViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    // Resets the current tab to its full list before the dialog opens. The
                    // dialog's query then goes to the same listener.
                    searchListener.searchContact("");
                }

                new SearchDialog(ContactsActivity.this).setSearchData(new SearchDialog.OnSearchDataListener() {
                    @Override
                    public void onSearchData(String name) {
                        searchListener.searchContact(name);
                    }
                }).setLayoutParams().show();

            }
        });
        indicatorBar.setPageChange(new IndicatorBar.PageChangeListener() {
            @Override
            public void onPageChange(int index) {
                // Keeps currentPage, currentFragment, the search target and the title in step with
                // the visible tab.
                currentPage = index;
                currentFragment = (ContactFragment) fragments.get(index);
                setFilterData((OnSearchContact)fragments.get(index));
                setTitleContent(titles.get(index));
            }
        });

        // Fills fragments. The lines below read fragments.get(currentPage) with currentPage 0, so
        // at least one tab must have been added by this point.
        applyShowType(actionType, showType);

        setFilterData((OnSearchContact)fragments.get(currentPage));
        currentFragment = (ContactFragment) fragments.get(currentPage);

        if (initialContacts != null && initialContacts.size() > 0) {
            // These badges are added as a batch without addContactView. selectedContacts already
            // holds the same contacts from baseInit, so the alignment holds.
            searchDataView.addDataList(initialContacts);
        }

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the pager hides the current tab's side bar. Returning false lets
                // the pager still handle the swipe.
                currentFragment.hideSideBar();
                return false;
            }
        });
    }

    @Override
    protected void titleBtnBack() {
        // Returns RESULT_OK with an empty "result" bundle, so callers find no "data" key. The
        // hardware back key does the same.
        Intent intentResult = new Intent();
        intentResult.putExtra("result", new Bundle());
        setResult(RESULT_OK, intentResult);

        finish();
    }

    @Override
    protected void rightTextOnClick() {
        // An empty selection is refused with a toast. Past this check the result carries the live
        // selectedContacts list together with allSelected.
        if (selectedContacts.size() == 0) {
            ToastUtil2.show("至少选择一项");
            return;
        }
        Intent intentResult = new Intent();

        Bundle bundle = new Bundle();
        if (selectedContacts.size() > 0) {
            if (allSelected) {
                bundle.putSerializable("data", new SelectedContactsData(selectedContacts, true));
            } else {
                bundle.putSerializable("data", new SelectedContactsData(selectedContacts, false));
            }
        } else {
            bundle.putSerializable("data", null);
        }
        intentResult.putExtra("result", bundle);
        setResult(RESULT_OK, intentResult);

        finish();
    }

    private void applyShowType(int actionType, int showType) {
        // Any other actionType adds no fragments.
        switch (actionType) {
            case 0://公司通讯录与部门地址簿
            case 3:
                setupCompanyTabs(showType);
                break;
            case 1://只要搜索框即可
                setupSearchOnly(showType);
                break;
            case 2:
                setupAllTabs(showType);
                break;
            default:

                break;
        }
    }

    private void setupSearchOnly(int showType) {
        // Shows the search strip but hides the company row and select-all, and passes the earlier
        // selection to the tabs.
        searchDataView.setVisibility(View.VISIBLE);
        companyView.setVisibility(View.GONE);
        allContactView.setVisibility(View.GONE);
        addContactFragments(showType);
        setupPager();
    }

    private void setupAllTabs(int showType) {
        searchDataView.setVisibility(View.VISIBLE);
        companyView.setVisibility(View.GONE);
        // Select-all is hidden when showType is 5.
        if (showType==5) {
            allContactView.setVisibility(View.GONE);
        }else {
            allContactView.setVisibility(View.VISIBLE);
        }
        addContactFragments(showType);
        setupPager();
    }

    /**
     * Both tabs are added, colleagues first, when showType is 5. showType 4 adds only the
     * department tab and 3 adds only colleagues. Every fragment gets the prior selection and dept
     * id "0".
     */
    private void addContactFragments(int showType) {
        // Any showType other than 3, 4 or 5 adds nothing. Every tab uses the logged-in user's
        // visit id.
        User user = DataManager.getInstance(BaseApplication.getContext()).getUser();
        if (showType == 5) {
            departmentFragment = ContactFragment.newInstance(1,user.getVisit_id(),"0",selectedData);
            colleagueFragment = ContactFragment.newInstance(0, user.getVisit_id(),"0",selectedData);
            fragments.add(colleagueFragment);
            fragments.add(departmentFragment);
        } else if(showType == 4){
            departmentFragment = ContactFragment.newInstance(1,user.getVisit_id(),"0",selectedData);
            fragments.add(departmentFragment);
        }else if(showType == 3){
            colleagueFragment = ContactFragment.newInstance(0, user.getVisit_id(),"0",selectedData);
            fragments.add(colleagueFragment);
        }
    }

    private void setupCompanyTabs(int showType) {
        // Hides the search strip and select-all and passes no earlier selection. Only showType 5
        // adds tabs here.
        searchDataView.setVisibility(View.GONE);

        allContactView.setVisibility(View.GONE);

        companyView.setVisibility(View.VISIBLE);

        if (showType == 5) {
            colleagueFragment = ContactFragment.newInstance(0, DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id(),"0");
            departmentFragment = ContactFragment.newInstance(1, DataManager.getInstance(BaseApplication.getContext())
                    .getUser().getVisit_id(),"0");
            fragments.add(colleagueFragment);
            fragments.add(departmentFragment);
        }
        setupPager();
    }

    private void setupPager(){
        CommonFgtAdapter adapter = new CommonFgtAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The indicator is used only when there are exactly two tabs; a single tab hides it.
        if (fragments.size()==2) {
            indicatorBar.setTitles(titles);
            indicatorBar.setViewPager(viewPager);
        }else {
            indicatorBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle() {
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();

        // actionType 3 hides the confirm text, so rightTextOnClick can't be triggered from it in
        // that mode.
        if(actionType==3) {
            setRightTextHide();
        } else {
            setRightTextContent("确定");
        }
        // Starts with the first tab's label; page changes replace it.
        setTitleContent("同事");
    }

    @Override
    public void onSelecteContact(Contact entity) {
        // Any tap while allSelected is true clears the flag, because membership has just changed.
        // Otherwise the flag is set once the selection size equals the current tab's list size.
        // For example, with 10 rows and 9 selected, tapping the tenth makes both sizes 10, so
        // allSelected becomes true.
        toggleContact(entity);

        if (allSelected) {
            allSelected = false;
            findViewById(R.id.img_contact_all).setSelected(false);
        } else {
            if (selectedContacts.size() == currentFragment.getAdapter().getList().size()) {
                allSelected = true;
                findViewById(R.id.img_contact_all).setSelected(true);
            }
        }
    }

    private void toggleContact(Contact entity) {
        // A match by contact id is checked first, so indexOfContact finds that same row and its
        // fallback of 0 is not reached here. The badge and the list entry are removed at that
        // shared index.
        if (containsContact(entity)) {
            int index = indexOfContact(entity);
            searchDataView.removeDataView(index);

            selectedContacts.remove(index);
            return;
        }
        // 当前集合包含这个对象, 也删除
        if (selectedContacts.contains(entity)) {
            searchDataView.removeDataView(selectedContacts.indexOf(entity));
            selectedContacts.remove(entity);

            return;
        }

        // Neither check matched, so the contact is added as a new badge.
        addContactView(entity);
    }

    private boolean containsContact(Contact entity) {
        if (selectedContacts == null || selectedContacts.size() <= 0) {
            return false;
        }

        Iterator<Contact> iterator = selectedContacts.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getContactId().equals(entity.getContactId())) {
                return true;
            }
        }
        return false;
    }

    private int indexOfContact(Contact entity) {
        if (selectedContacts != null && selectedContacts.size() > 0) {
            for (int i = 0; i < selectedContacts.size(); i++) {
                if (selectedContacts.get(i).getContactId().equals(entity.getContactId())) {
                    return i;
                }
            }
        }
        // Returns 0 when no id matches, so callers must check containsContact first.
        return 0;
    }

    private void addContactView(Contact contact) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        lp.rightMargin = DensityUtil.dip2px(10);

        // A contact with a picture gets an image badge loaded by Glide. One without gets a colored
        // text badge built from its name.
        if (!TextUtils.isEmpty(contact.getContactPic())) {
            ImageView imageView = new ImageView(this);
            Glide.with(ContactsActivity.this)
                    .load(contact.getContactPic())
                    .crossFade()
                    .into(imageView);
            searchDataView.addDataView(imageView, lp);
        } else {
            TextView textView = new TextView(ContactsActivity.this);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.contact_shape);
            // The shape drawable comes from a resource, and mutate gives this view its own copy.
            // Recoloring it in bindNameView then affects only this badge.
            textView.getBackground().mutate();
            bindNameView(textView, contact.getContactName());

            searchDataView.addDataView(textView, lp);
        }
        // Appended after its badge, which keeps the list and strip indices aligned.
        selectedContacts.add(contact);
    }

    private void bindNameView(TextView badgeView, String contactName) {
        if (!TextUtils.isEmpty(contactName)) {
            try {
                // The color key is the upper-cased first pinyin letter of the last character: a
                // selling of "li" gives the key "L", and a non-letter gives "#". Any exception,
                // such as an empty selling or a background that is not a GradientDrawable, is
                // caught. The badge then keeps the shape's color, but its text is still set.
                String pinyin = characterParser.getSelling(contactName.substring(contactName.length() - 1, contactName.length
                        ())).substring(0, 1).toUpperCase();

                if (pinyin.matches("[A-Z]"))
                    ((GradientDrawable) badgeView.getBackground()).setColor(Color.parseColor(AvatarColors
                            .getColor(pinyin)));
                else
                    ((GradientDrawable) badgeView.getBackground()).setColor(Color.parseColor(AvatarColors
                            .getColor("#")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows only the last two characters, so a four-character name "abcd" shows "cd".
            // Names of two characters or fewer are shown whole.
            if (contactName.length() > 2) {
                badgeView.setText(contactName.substring(contactName.length() - 2, contactName.length
                        ()));
            } else {
                badgeView.setText(contactName);
            }

        } else {
            // An empty or null name gets the "#" color and blank text.
            try {
                ((GradientDrawable) badgeView.getBackground()).setColor(Color.parseColor(AvatarColors
                        .getColor("#")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            badgeView.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key like titleBtnBack and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentResult = new Intent();
            intentResult.putExtra("result", new Bundle());
            setResult(RESULT_OK, intentResult);

            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds a selection and its select-all flag. It arrives as the "selected_data" extra and is
     * sent back under "data". Java serialization requires every Contact in the list to be
     * serializable whenever the bundle is written out.
     */
    public static class SelectedContactsData implements Serializable{
        public List<Contact> contacts;
        public boolean selectAll;

        public SelectedContactsData (List<Contact> contacts, boolean selectAll) {
            this.contacts = contacts;
            this.selectAll = selectAll;
        }
    }
}
