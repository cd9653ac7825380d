package com.qualerix.dianshangbao.oawork;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;

import com.qualerix.dianshangbao.mailist.model.DepartMentUserVo;
import com.qualerix.dianshangbao.oawork.model.MemberInfoVo;
import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.LogUtils;

public class CityListActivity extends BaseActivity implements View.OnClickListener, CommonToolbarListener {

    private int selectedIndex = -1;
    private List<DepartMentUserVo> departments = new ArrayList<>();
    private List<MemberInfoVo> members = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initView();
        loadCities();
    }

    private void initView() {


    }


    private void loadCities() {
        List<String> list = readCityList();
        Gson gson = new Gson();
        LogUtils.w("city", gson.toJson(list));
    }

    // Reads the text of every <item> element in assets/city.xml; null on read or parse error.
    private List<String> readCityList() {
        List<String> cityList = new ArrayList<>();
        InputStream inputStream = null;
        XmlPullParser parserFromFile = null;
        try {
            parserFromFile = Xml.newPullParser();
            inputStream = getAssets().open("city.xml");
            parserFromFile.setInput(inputStream, "UTF-8");
            int eventType = parserFromFile.getEventType();
            while (parserFromFile.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parserFromFile.getEventType() == XmlPullParser.START_TAG) {
                    if ("item".equals(parserFromFile.getName())) {
                        parserFromFile.next();
                        cityList.add(parserFromFile.getText());
                    }
                }
                parserFromFile.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return cityList;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLeftImageListener() {
        finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
