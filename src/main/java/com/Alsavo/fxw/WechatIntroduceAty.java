/*
 * Shows an HTML snippet passed in the intent extra wechat_content in a WebView with smaller text,
 * under a fixed title set in initialized().
 */
package com.Alsavo.fxw;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.Alsavo.fxw.base.BaseAty;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WechatIntroduceAty extends BaseAty{
	@ViewInject(R.id.wechat_web)
	private WebView wechat_web;
	private WebSettings set;
	/** 微信主内容 */
	private String wechat_content;
	/** 头标题中间文本 */
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set = wechat_web.getSettings();
		set.setTextSize(WebSettings.TextSize.SMALLER);
		// The intent must carry extras; the HTML is loaded with a null base URL as UTF-8
		// text/html.
		wechat_content = this.getIntent().getExtras().getString("wechat_content");
		wechat_web.loadDataWithBaseURL(null, wechat_content, "text/html", "utf-8", null);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_wechat_introduce;
	}

	@Override
	protected void initialized() {
		aty_title3_tv_center.setText("微信介绍");
	}
	@Override
	protected void requestData() {
	}
}
