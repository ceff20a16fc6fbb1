/*
 * Shows a searchable list of countries and their phone codes in a RecyclerView, filled from a
 * bundled JSON asset. loadData reads the asset through getString and parseCountryJson, which
 * builds countrylist and records in index the rows whose phoneCode is "0". initAdapter shows that
 * list and installs the search listener only if countrylist is already filled, so loadData must
 * run before initViews. The index bar maps a touched letter to one of the recorded rows and
 * scrolls there. Typing in the search box swaps the adapter contents for a filtered copy, or back
 * to the full list when the box is empty.
 */
package mobi.welrano.accelerator.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.CountryCodeAdapter;
import mobi.welrano.accelerator.apiplus.api.entity.CountryCodeEntity;
import mobi.welrano.accelerator.util.HuayuPinyinHelper;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.view.IndexBarView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCodeActivity extends AppBaseActivity implements View.OnClickListener {
    private static final String TAG = "AreaCodeActivity";
    private static final String mCountryFile = "chineseCountryJson.txt";
    private List index;//记录首字母Item的位置
    private EditText search_et;
    private ImageView close_img, clear_img;
    private String mCountryJsonString;
    private ArrayList<CountryCodeEntity.DataBean> countrylist;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView countrycode_rv;
    private CountryCodeAdapter countryCodeAdapter;
    private IndexBarView indexbar_sbv;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        indexbar_sbv = (IndexBarView) findViewById(R.id.indexbar_sbv);
        search_et = (EditText) findViewById(R.id.countrycodesearch_et);//搜索
        clear_img = (ImageView) findViewById(R.id.clear_img);//清除搜索
        close_img = (ImageView) findViewById(R.id.close_img);//关闭界面
        countrycode_rv = (RecyclerView) findViewById(R.id.countrycode_rv);
        close_img.setOnClickListener(this);
        clear_img.setOnClickListener(this);
        initAdapter();
        initIndexBar();
    }

    private void initIndexBar() {
        indexbar_sbv.setOnTouchLetterChangeListener(new IndexBarView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String s) {
                // Takes the touched letter's character code. For "C" that is 67, so index.get(2)
                // gives the third recorded row. These positions come from the full list, so they
                // match the shown rows only while no search filter is active.
                int position = (Integer.valueOf(s.toCharArray()[0]));
                linearLayoutManager.scrollToPositionWithOffset((int) index.get(position - 65), 0);//第一个参数为字母所在位置，上一行的A-65，其中的65就是A的字符
                linearLayoutManager.setStackFromEnd(false);//false表示正常显示，true是逆序显示
            }

        });

    }

    private void initAdapter() {
        if (countryCodeAdapter == null) {
            countryCodeAdapter = new CountryCodeAdapter();
        }
        linearLayoutManager = new LinearLayoutManager(this);
        countrycode_rv.setLayoutManager(linearLayoutManager);
        countrycode_rv.setAdapter(countryCodeAdapter);

        // Skipped when loadData has not run or parsed nothing, which leaves an empty adapter with
        // no search listener attached.
        if (countrylist != null && countrylist.size() > 0) {
            countryCodeAdapter.addDatas(countrylist, true, true);
            setSearch(countrylist);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_countrycode;
    }

    @Override
    protected void loadData() {
        if (index == null)
            index = new ArrayList();
        // If opening the asset fails, mCountryJsonString stays null, so the emptiness check below
        // skips parsing and countrylist stays null.
        try {
            mCountryJsonString = getString(getAssets().open(mCountryFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mCountryJsonString)) {
            countrylist = parseCountryJson();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                finish();
                break;
            // Emptying the box fires onTextChanged with empty text, which restores the full list
            // and hides this clear icon.
            case R.id.clear_img:
                search_et.setText("");
                break;
        }
    }

    /*
     *   设置搜索逻辑
     */
    private void setSearch(final ArrayList<CountryCodeEntity.DataBean> list) {
        //监听EditText
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any nonempty text takes this branch, even text made only of spaces. Trimming
                // turns spaces into an empty key, and every string contains the empty string, so
                // the whole list is shown again.
                if (s.length() > 0) {
                    clear_img.setVisibility(View.VISIBLE);

                    ArrayList<CountryCodeEntity.DataBean> datas = new ArrayList<>(
                            startFuzzySearch(list, s.toString().trim()));
                    countryCodeAdapter.addDatas(datas, true, true);
                    //显示“清除”按钮
                    clear_img.setVisibility(View.VISIBLE);
                } else {
                    clear_img.setVisibility(View.GONE);
                    // Restores the full list that was captured when setSearch installed this
                    // watcher.
                    countryCodeAdapter.addDatas(list, true, true);//显示所有国家
                    //隐藏“清除”按钮
                    clear_img.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 搜索方法
     */
    private ArrayList<CountryCodeEntity.DataBean> startFuzzySearch(ArrayList<CountryCodeEntity.DataBean> list, String searchKey) {
        ArrayList<CountryCodeEntity.DataBean> result = new ArrayList<>();
        String country, countrypinyin, countrycode, phonecode, pinyinkey;
        // Matching is a case-insensitive substring test on five fields, and any single hit keeps
        // the entry, in the original order. For example, the key "86" matches any phoneCode
        // containing 86, such as 86 or 886. Spaces are removed from both pinyin fields but not
        // from the key, so a key that still has an inner space cannot match those two fields.
        searchKey = searchKey.toLowerCase();
        for (int i = 0; i < list.size(); i++) {
            CountryCodeEntity.DataBean bean = list.get(i);
            country = bean.getCountryName().toLowerCase();
            countrypinyin = bean.getCountryPinyin().replace(" ", "").toLowerCase();
            countrycode = bean.getCountryCode().toLowerCase();
            phonecode = bean.getPhoneCode().toLowerCase();
            pinyinkey = bean.getPinyinKey().replace(" ", "").toLowerCase();
            if (country.contains(searchKey)
                    || countrypinyin.contains(searchKey)
                    || countrycode.contains(searchKey)
                    || phonecode.contains(searchKey)
                    || pinyinkey.contains(searchKey)) {
                result.add(bean);
            }
        }
        return result;
    }

    private ArrayList<CountryCodeEntity.DataBean> parseCountryJson() {
        ArrayList<CountryCodeEntity.DataBean> list = new ArrayList<>();
       JSONObject rootObject = JsonParser.parseString(mCountryJsonString);
        JSONArray data = JsonParser.getJSONArray(rootObject, "data");
        // Any missing field defaults to an empty string. fl holds the first letters computed by
        // the helper from the country name and becomes the pinyin key used by the search.
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = JsonParser.getObjectFromArray(data, i);
            String countryName = JsonParser.getString(obj, "countryName", "");
            String countryPinyin = JsonParser.getString(obj, "countryPinyin", "");
            String phoneCode = JsonParser.getString(obj, "phoneCode", "");
            String countryCode = JsonParser.getString(obj, "countryCode", "");

            String fl = HuayuPinyinHelper.getFirstLettersLo(countryName);
            CountryCodeEntity.DataBean bean = new CountryCodeEntity.DataBean(countryName, countryPinyin, phoneCode, countryCode, fl);
            list.add(bean);
            // Every entry is added, so i is also the entry's row in the full list. Rows with
            // phoneCode "0" are stored in index as scroll targets for the letter bar.
            if (phoneCode.equals("0")) {
                index.add(Integer.valueOf(i));
            }

        }
        return list;
    }

    /**
     * Reads the stream as UTF-8 line by line and appends a newline after every line. The result
     * therefore ends with a newline, unless the stream is empty, which gives an empty string. Read
     * errors are printed, and whatever was read before the error is returned. Closing the reader
     * in finally also closes the wrapped stream.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
