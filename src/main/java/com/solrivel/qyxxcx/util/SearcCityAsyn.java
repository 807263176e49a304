/*
 * Filters a city list on a background thread by matching pinyin against the search text, then
 * passes the matches to CityActivity. setList must be called before execute with non-empty text,
 * because doInBackground iterates the list. respCode is 0 for empty text and 1 otherwise, and only
 * 1 leads to a reload.
 */
package com.solrivel.qyxxcx.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solrivel.qyxxcx.R;
import com.solrivel.qyxxcx.activity.CityActivity;
import com.solrivel.qyxxcx.model.City;
import com.solrivel.qyxxcx.model.CommonRespInfo;

import java.util.ArrayList;
import java.util.List;

public class SearcCityAsyn extends AsyncTask<String, Integer, CommonRespInfo> {

    /**
     * It is cast to Activity in onPostExecute, so it must be one.
     */
    private Context mContext;
    private List<City> cities;
    /**
     * Matches build up here and are never cleared, which works because an AsyncTask runs only
     * once.
     */
    private List<City> searchList = new ArrayList<City>();
    private String str;

    public SearcCityAsyn(Context context) {

        this.mContext = context;
    }

    public void setList(List<City> cities) {

        this.cities = cities;
    }

    @Override
    protected CommonRespInfo doInBackground(String... str) {

        CommonRespInfo code = new CommonRespInfo();
        // Only the first argument is used.
        this.str = str[0];
        if (TextUtils.isEmpty(this.str)) {
            code.respCode = 0;

        } else {
            // getPinYin gives the full spelling at index 0 and the initials at index 1, as the
            // match below uses them.
            String searchString = FormatUtile.getPinYin(this.str)[0].toLowerCase();//搜索的字母
            for (int j = 0; j < cities.size(); j++) {
                City city = cities.get(j);
                if (city.getCityName() != null) {
                    String[] backAll = FormatUtile.getPinYin(city.getCityName());
                    String all = backAll[0];
                    String one = backAll[1];
                    //如果搜索的是这个城市的全拼或者首字母             如果是多音字城市的话就让它按z来搜索
                    if (all.startsWith(searchString) || one.startsWith(searchString)) {
                        // The full spelling must also start with the city's lowercased chr letter,
                        // or with "z" for the one city named by this resource string.
                        if (all.startsWith(TextUtils.equals(city.getCityName(), mContext.getResources().getString(R.string.qxb_20_select_city_double_pronounce)) ? "z" : city.getChr().toLowerCase())) {
                            searchList.add(city);
                        }

                    }
                }
            }
            code.respCode = 1;
        }
        return code;
    }

    @Override
    protected void onPostExecute(CommonRespInfo commonRespInfo) {

        super.onPostExecute(commonRespInfo);
        if (commonRespInfo.respCode == 1) {
            if (!((Activity) mContext).isFinishing()) {
                if (mContext instanceof CityActivity) {
                    // Two empty City placeholders go in front of the matches before the list is
                    // handed to reloadData.
                    searchList.add(0, new City());
                    searchList.add(1, new City());
                    ((CityActivity) mContext).reloadData(searchList, 1, true);
                }
            }

        }
    }
}
