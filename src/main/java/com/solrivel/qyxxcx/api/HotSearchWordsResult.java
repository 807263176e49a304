/*
 * Holds hot search words as a bare string array and offers only a JSONObject constructor.
 */
package com.solrivel.qyxxcx.api;

import org.json.JSONObject;

/**
 *
 * 发布内容: 热搜词返回的数据
 *
 */
public class HotSearchWordsResult extends BaseResultJsonObj {
    private static final long serialVersionUID = 6123364911650345457L;
    public String[] data;

    public HotSearchWordsResult(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public String toString() {
        // Joins the words with no separator, so ["ab","c"] and ["a","bc"] both print "abc". A null
        // array prints an empty string.
        StringBuffer sbf = new StringBuffer();
        if (data != null) {
            for (String str : data) {
                sbf.append(str);
            }
        }
        return new String(sbf);
    }
}
