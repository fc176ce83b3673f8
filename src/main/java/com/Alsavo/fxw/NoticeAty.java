/*
 * Displays a notice page as HTML. initialized() sets the title and creates AboutUs, which onCreate
 * needs before it requests the notice. onComplete then loads the "data" field of a successful
 * response into the WebView.
 */
package com.Alsavo.fxw;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.http.AboutUs;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class NoticeAty extends BaseAty {
	
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;
	@ViewInject(R.id.web_notice)
	private WebView web_notice;
	private AboutUs aboutUs;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webSettings = web_notice.getSettings();
		
		// The WebView renders text one size smaller than its default.
		webSettings.setTextSize(WebSettings.TextSize.SMALLER);
		showProgressDialog();
		// aboutUs is created only in initialized(), so that method must have run before this call.
		aboutUs.notice(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_notice;
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("notice")) {
			Map<String, String> map =  JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				String data = map.get("data");
				// data is HTML markup loaded with no base URL, so relative links inside it have no
				// address to resolve against.
				web_notice.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			}
		}
		
		
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void initialized() {
		aty_title3_tv_center.setText("公告");
		aboutUs = new AboutUs();
	}

}
