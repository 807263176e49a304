package com.solrivel.qyxxcx.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 *包名必须为wxapi 类名必须为 WXEntryActivity
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}
