/*
 * Shows the legal-adviser answer page: onCreate shrinks the WebView text and requests HTML content
 * through Office.service, which onComplete loads into the WebView. Tapping the logo slides in a
 * right-hand menu and requests introduce data, whose response fills the menu's horizontal list,
 * link text and weibo text. initialized() builds the state all of this needs (request helpers,
 * image loader, slide view, menu views and adapter), so it must have run before any click or
 * response arrives.
 */
package com.Alsavo.fxw;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.adapter.MyRecyclerAdapter;
import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.http.AboutUs;
import com.Alsavo.fxw.http.Office;
import com.Alsavo.fxw.util.DensityUtil;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LawServiceAty extends BaseAty {
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;
	@ViewInject(R.id.img_logo)
	private RoundedImageView img_logo;
	@ViewInject(R.id.law_service_wb)
	private WebView law_service_wb;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_law_service;
	}

	private ImageLoader imageLoader;
	private Office office;
	private AboutUs aboutUs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// law_service_wb is view-injected, so it is usable only after super.onCreate; set keeps
		// its settings object for the rest of the screen's life.
		set = law_service_wb.getSettings();
		set.setTextSize(WebSettings.TextSize.SMALLER);
		showProgressDialog();
		office.service(this);
	}

	@Override
	protected void requestData() {	}

	@OnClick(R.id.img_logo)
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_logo:
			// The menu is shown only if hidden, but introduce is requested on every tap, so
			// repeated taps reload the list each time.
			if (!mSlideViewRight.isShow()) {
				mSlideViewRight.show();
			}
			aboutUs.introduce(this);
			break;
		}
	}

	@Override
	public void onComplete(final String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if(requestUrl.contains("service")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))) {
				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				// A null base URL makes WebView use about:blank as the page origin, so relative
				// links inside the returned content do not resolve against any server.
				law_service_wb.loadDataWithBaseURL(null, data.get("content"), "text/html", "utf-8", null);
			}
		}
		 //对话栏目
		if(requestUrl.contains("introduce")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))) {
				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				final String microblog = data.get("microblog");
				final String microblog_url = data.get("microblog_url");
				final String url = data.get("url");
				// The list is replaced, not appended, and the adapter is attached again, so each
				// response shows only its own items.
				recycler_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
				adapter.setList(recycler_list_data);
				main_recycler.setAdapter(adapter);
				tv_link.setText(url);
				tv_weibo.setText(microblog);
				// The listener captures the final local url, so each response replaces the earlier
				// listener and the link opens the latest address through ACTION_VIEW.
				tv_link.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
			}
		}
		
	}
	private WebSettings set;
	@Override
	protected void initialized() {
		// The logo view starts hidden; the stored logo is still loaded into it below.
		img_logo.setVisibility(View.GONE);
		office = new Office();
		aty_title3_tv_center.setText("法律顾问解答");
		aboutUs = new AboutUs();
		recycler_list_data = new ArrayList<Map<String, String>>();
		imageLoader = new ImageLoader(this);
		// Reads the logo address that MainActivity stores under sp_logo when its logo request
		// succeeds.
		String logo = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_logo);
		imageLoader.disPlay(img_logo, logo);
		mContext = this;
		mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
		// 创建一个向右边滑出的slideview
		mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
		View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_slideview, null);
		main_recycler = (RecyclerView) menuViewRight.findViewById(R.id.main_recycler);
		final TextView tv_notice = (TextView) menuViewRight.findViewById(R.id.tv_notice);
		tv_weibo = (TextView) menuViewRight.findViewById(R.id.tv_weibo);
		tv_comment = (TextView) menuViewRight.findViewById(R.id.tv_comment);
		tv_link = (TextView) menuViewRight.findViewById(R.id.tv_link);
		mSlideViewRight.setMenuView(this, menuViewRight);
		// Integer math with the multiply first: a 1080-pixel-wide screen gives 1080 * 6 / 9 = 720
		// pixels, two thirds of the width.
		mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9);
		tv_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(NoticeAty.class, null);
			}
		});
		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LeaveMessageAty.class, null);
			}
		});
		tv_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The weibo entry only shows a tip; no navigation happens from it.
				showTips(R.drawable.error, "敬请期待");
			}
		});
		// A horizontal, non-reversed list; setHasFixedSize lets the RecyclerView skip re-measuring
		// itself when the adapter's contents change.
		main_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		main_recycler.setItemAnimator(new DefaultItemAnimator());
		main_recycler.setHasFixedSize(true);
		// The adapter shares this screen's image loader and receives its list only when an
		// introduce response arrives.
		adapter = new MyRecyclerAdapter(this, mItemClickListener, imageLoader);
	}

	private MyRecyclerAdapter adapter;
	private MyItemClickListener mItemClickListener;
	private List<Map<String, String>> recycler_list_data;
	private int mScreenWidth = 0;
	private XCSlideView mSlideViewRight;
	private XCSlideView mSlideViewLeft;
	/** 上下文 */
	private Context mContext;
	private int[] imgs;
	private String[] datas;
	private RecyclerView main_recycler;
	private TextView tv_weibo;
	private TextView tv_comment;
	private TextView tv_link;
}
