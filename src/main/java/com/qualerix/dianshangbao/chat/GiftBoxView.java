/*
 * Tabbed gift panel built from the gift JSON held by ChatManager. init inflates the layout and
 * finds the tab group, and initContent must be called after it to build the pages. Each element of
 * the "tab" array becomes a RadioButton plus a hidden page of eight GiftView slots filled from
 * that element's "content" keys. Checking a tab shows its page, and the first tab is clicked once
 * all pages are added.
 */
package com.qualerix.dianshangbao.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.qualerix.dianshangbao.chat.manage.ChatManager;
import com.qualerix.dianshangbao.chat.model.GiftEntity;
import com.qualerix.hrm.R;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GsonHolder;

public class GiftBoxView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;
    private View root;

    private RadioGroup rgTab;
    private RelativeLayout rlContent;
    private ViewGroup.LayoutParams tabParams;

    public GiftBoxView(Context context) {
        super(context);
        init(context);
    }

    public GiftBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root element's layout_ attributes are dropped and
        // addView gives it default parameters.
        root = inflater.inflate(R.layout.gift_box_view, null);
        addView(root);

        rgTab = (RadioGroup) findViewById(R.id.rgTab);
    }

    public void initContent(GiftView.GiftInterface giftInterface) {
        // The static radio0 button only supplies layout parameters for the generated tabs; they
        // are read before removeAllViews drops it from the group.
        RadioButton rb = (RadioButton) root.findViewById(R.id.radio0);
        tabParams = rb.getLayoutParams();
        rlContent = (RelativeLayout) root.findViewById(R.id.rlContent);
        rgTab.removeAllViews();

        JSONObject giftJson = ChatManager.getIns().getGiftJson();
        // With no gift JSON the group stays empty and no page is created.
        if(giftJson == null)
            return;

        try {
            JSONArray tab = giftJson.getJSONArray("tab");
            for(int i = 0; i < tab.length(); i++) {
                    JSONObject page = tab.getJSONObject(i);
                    addPage(giftInterface,page.getString("name"), page.getJSONArray("content"));
            }
            // Clicking the first tab checks it, which fires its listener and shows its page. A
            // JSONException on any page stops the loop, keeps the pages already added and skips
            // this click.
            rgTab.getChildAt(0).performClick();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addPage(GiftView.GiftInterface giftInterface, String name, final JSONArray content) throws JsonSyntaxException, JSONException {
        RadioButton radioButton = new RadioButton(context);
        radioButton.setLayoutParams(tabParams);
        radioButton.setText(name);
        // A transparent button drawable and zero padding hide the radio circle, so each tab shows
        // only centred text on the gift_box_tab background.
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setPadding(0, 0, 0, 0);
        radioButton.setBackgroundResource(R.drawable.gift_box_tab);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(0xff666666);
        rgTab.addView(radioButton);

        final View contentView = inflater.inflate(R.layout.gift_box_content, null);
        contentView.findViewById(R.id.gv0);
        rlContent.addView(contentView);
        // Every page starts hidden; only the listener below shows it.
        contentView.setVisibility(GONE);

        int i;
        for(i = 0; i < content.length(); i++) {
            // Each content entry is a key into the top-level gift JSON; the object it names is
            // converted by Gson into a GiftEntity.
            JSONObject giftJson = ChatManager.getIns().getGiftJson().getJSONObject(content.getString(i));
            GiftEntity entity = GsonHolder.getIns().fromJson(giftJson.toString(), GiftEntity.class);

            // Slots are found by id arithmetic, so gv0 to gv7 must be consecutive ids in
            // gift_box_content; with i = 2 the lookup is R.id.gv0 + 2.
            GiftView giftView = (GiftView) contentView.findViewById(R.id.gv0 + i);
            giftView.setGiftInterface(giftInterface);
            giftView.setEntity(entity);
        }
        // Unused slots are hidden from the last one down: with 5 entries, slots 7, 6 and 5 become
        // INVISIBLE and keep their place in the grid.
        for(i = 7; i >= content.length(); i--) {
            GiftView giftView = (GiftView) contentView.findViewById(R.id.gv0 + i);
            giftView.setVisibility(INVISIBLE);
        }

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    contentView.setVisibility(VISIBLE);
                }
                else {
                    // Pages are stacked in rlContent, and only the checked tab's page is visible.
                    contentView.setVisibility(INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
