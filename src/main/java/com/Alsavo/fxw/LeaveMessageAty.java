/*
 * Collects a message and a phone number, checks them in order (content not empty, phone not empty,
 * phone passing RegexUtils.checkMobile) and submits them through FeedBack.addFeedback; a success
 * response shows the server's message as a tip and closes the screen.
 */
package com.Alsavo.fxw;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.http.FeedBack;
import com.Alsavo.fxw.util.RegexUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

public class LeaveMessageAty extends BaseAty {

	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;
	private FeedBack feedBack;
	@ViewInject(R.id.ed_opphone)
	private EditText ed_opphone;
	@ViewInject(R.id.edit_content)
	private EditText edit_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void requestData() {	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_leave_message;
	}

	@Override
	protected void initialized() {
		aty_title3_tv_center.setText("留言");
		feedBack = new FeedBack();
	}

	@Override
	public void onComplete(final String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if(requestUrl.contains("addFeedback")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// On a non-success flag nothing happens here, so the form stays open with its text for
			// another try.
			if("success".equals(map.get("flag"))) {
				showTips(R.drawable.icon_right_tip, map.get("message"));
				finish();
			}
		}
	}

	@OnClick(R.id.tv_submit)
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_submit:
				String content = edit_content.getText().toString();
				String phone = ed_opphone.getText().toString();
				// Only the exact empty string is rejected, so content of only spaces passes; each
				// failed check shows one tip and stops, so the user sees only the first problem.
				if(content == null || content.equals("") ){
					showTips(R.drawable.error, "请输入要提交的内容");
				}else if(phone == null || phone.equals("") ){
					showTips(R.drawable.error, "请输入您的手机号");
				}else if(!RegexUtils.checkMobile(phone)){
					showTips(R.drawable.error, "请检查手机号");
				}else {
					showProgressDialog();
					// The content is sent as typed, without trimming.
					feedBack.addFeedback(content, phone, this);
				}
				break;
		}
	}
}
