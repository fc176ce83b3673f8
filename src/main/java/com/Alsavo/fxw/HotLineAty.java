/*
 * Shows the customer-service hotline screen: on creation it requests contact details through
 * AboutUs.service, and onComplete fills the phone number, hours, email, mailbox address, postcode
 * and recipient labels from the response's data object. Tapping the number opens a confirm dialog
 * whose positive button dials whatever text the button shows at that moment, so a real number is
 * dialled only after the response has filled it in.
 */
package com.Alsavo.fxw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.http.AboutUs;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.view.AlertDialog;

import java.util.Map;

public class HotLineAty extends BaseAty {

	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;

	private String service_tel;
	private AboutUs aboutUs;

	@ViewInject(R.id.btn_mine_call)
	private TextView btn_mine_call;
	@ViewInject(R.id.tc_call_youbian)
	private TextView tc_call_youbian;
	@ViewInject(R.id.tv_call_email)
	private TextView tv_call_email;
	@ViewInject(R.id.tv_call_shouxin)
	private TextView tv_call_shouxin;
	@ViewInject(R.id.tv_call_xinxiang)
	private TextView tv_call_xinxiang;
	@ViewInject(R.id.tv_mine_hours)
	private TextView tv_mine_hours;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgressDialog();
		// aboutUs is assigned only in initialized(), so that must already have run by this point;
		// the progress dialog is shown first so the screen waits on this request.
		aboutUs.service(this);
	}
	@Override
	protected void requestData() {	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_hot_line_aty;
	}

	@Override
	public void onComplete(final String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Any URL containing "service" is handled here, and fields are applied only when flag
		// equals "success"; a missing key is joined into its label as the text null, e.g. "邮编:
		// null".
		if(requestUrl.contains("service")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))) {
				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				String tel_time = data.get("tel_time");
				String email = data.get("email");
				String email_address = data.get("email_address");
				String postcode = data.get("postcode");
				String receiver = data.get("receiver");
				service_tel = data.get("service_tel");
				btn_mine_call.setText(service_tel);
				tv_mine_hours.setText(tel_time);
				tv_call_email.setText("客服邮箱: " + email);
				tv_call_xinxiang.setText("信箱地址: " + email_address);
				tc_call_youbian.setText("邮编: " + postcode);
				tv_call_shouxin.setText("收信人: " + receiver);
			}
		}
	}

	@OnClick(R.id.btn_mine_call)
	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
				case R.id.btn_mine_call:
					new AlertDialog(this).builder().setTitle("提示")
							.setMsg("tel: "+btn_mine_call.getText().toString())
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// ACTION_CALL places the call directly instead of opening the
									// dialer, which Android allows only with the CALL_PHONE
									// permission; the number is read from the button text again at
									// tap time.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+btn_mine_call.getText().toString()));
									startActivity(intent);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
					break;
			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void initialized() {
		aty_title3_tv_center.setText("客服热线");
		aboutUs = new AboutUs();
	}
}
