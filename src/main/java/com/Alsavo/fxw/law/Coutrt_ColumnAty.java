/*
 * Shows one court column: onCreate requests it with the o_id taken from the launching intent, and
 * onComplete fills the name, title, an HTML body in the WebView and a banner image whose tap opens
 * f_url. A right-side slide panel built in initialized holds notice, message, weibo and link
 * entries plus a horizontal list. Tapping the logo opens that panel and asks AboutUs for introduce
 * data, which fills the list and the link. onComplete tells the two replies apart only by whether
 * the request URL contains "column" or "introduce".
 */
package com.Alsavo.fxw.law;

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
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.LeaveMessageAty;
import com.Alsavo.fxw.NoticeAty;
import com.Alsavo.fxw.R;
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

/**
 * 案列专栏
 *
 */
public class Coutrt_ColumnAty extends BaseAty {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.icon_logo)
	private RoundedImageView icon_logo;
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;

	// 引入场景
	@ViewInject(R.id.court_img)
	private ImageView court_img;
	/**
	 * Target of the banner tap. It is null until the column reply arrives, so an earlier tap fails
	 * inside onClick's try block.
	 */
	private String f_url;

	@ViewInject(R.id.court_title)
	private TextView court_title;// 案例名称
	@ViewInject(R.id.court_content_web)
	private WebView court_content_web;
	private WebSettings set;

	private String[] datas;
	private int[] imgs;
	private Context mContext;

	private TextView tv_weibo, tv_comment, tv_link;

	private XCSlideView mSlideViewLeft;
	/**
	 * First value returned by DensityUtil.getScreenWidthAndHeight, read in initialized and used
	 * only to size the slide panel.
	 */
	private int mScreenWidth = 0;
	
	private MyRecyclerAdapter adapter;
	private MyItemClickListener mItemClickListener;
	private RecyclerView main_recycler;
	private XCSlideView mSlideViewRight;// 右滑

	private ImageLoader imageLoader;
	private Office office;
	/**
	 * Read from the launching intent's "o_id" extra in initialized, then sent with the column
	 * request in onCreate.
	 */
	private String o_id;// 专栏id


	private AboutUs aboutUs;
	private List<Map<String, String>> recycler_list_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// court_content_web and office are used right after this call, so both must already be set
		// up when super.onCreate returns.
		super.onCreate(savedInstanceState);

		set = court_content_web.getSettings();
		set.setTextSize(WebSettings.TextSize.SMALLER);
		
		showProgressDialog();
		office.column(o_id, this);
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.aty_coutrt__column;
	}

	@OnClick({R.id.court_img,R.id.icon_logo})
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.court_img:
			try {
				 // Any failure here is swallowed and the tap does nothing, such as a null f_url
				 // before the column data has loaded or no app able to view the URI.
				 Uri uri = Uri.parse(f_url);
				  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				  startActivity(intent);
			} catch (Exception e) {

			}

			break;
		case R.id.icon_logo:
			// show() is called only when the panel is hidden, so a second tap leaves it open, but
			// the introduce data is requested again on every tap.
			if (!mSlideViewRight.isShow()) {
				mSlideViewRight.show();
			}
			showProgressDialog();
			aboutUs.introduce(this);
			break;
		default:
			break;
		}

	}

	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Both branches parse the reply as a flat map and act only when flag equals "success"; any
		// other flag leaves the screen unchanged. The data field is parsed again as a second map.
		super.onComplete(requestUrl, jsonStr);
		
		if (requestUrl.contains("column")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {

				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map
						.get("data"));
				String title = data.get("title");
				String content = data.get("content");// content本质是html代码
				String f_pic = data.get("f_pic");
				// Kept in a field so the banner click in onClick can open it later.
				f_url = data.get("f_url");
				String name = data.get("name");

				court_title.setText(name);
				// content holds HTML markup and is rendered as a page with no base URL.
				court_content_web.loadDataWithBaseURL(null,
						content, "text/html", "utf-8", null);
				imageLoader.disPlay(court_img, f_pic);

				tv_title.setText(title);
			}
		} else if (requestUrl.contains("introduce")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));

				String microblog = data.get("microblog");
				String microblog_url = data.get("microblog_url");
				final String url = data.get("url");

				// Each introduce reply replaces the list instead of appending to it, and the
				// adapter is attached to main_recycler again.
				recycler_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
				adapter.setList(recycler_list_data);
				main_recycler.setAdapter(adapter);
				tv_link.setText(url);
				tv_weibo.setText(microblog);

				// A new listener is set on each reply and captures that reply's url, so the link
				// opens the latest value.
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

	@Override
	protected void initialized() {
		// The logo starts hidden, although the stored logo image is still loaded into it below.
		icon_logo.setVisibility(View.GONE);

		aboutUs = new AboutUs();
		recycler_list_data = new ArrayList<Map<String,String>>();
		imageLoader = new ImageLoader(this);
		String logo = PreferenceUtil.readString(getApplicationContext(),
				PreferenceUtil.sp_logo);
		imageLoader.disPlay(icon_logo, logo);

		office = new Office();
		// getExtras() is dereferenced directly, so the activity must be started with extras.
		o_id = getIntent().getExtras().getString("o_id");
		aty_title3_tv_center.setText("法院专栏");

		imgs = new int[] { R.drawable.icon_yiyuan, R.drawable.icon_yiyuan,
				R.drawable.icon_yiyuan };

		mContext = this;
		mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];

		// right 右侧
		mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
		View menuViewRight = LayoutInflater.from(mContext).inflate(
				R.layout.layout_slideview, null);

		TextView tv_notice = (TextView) menuViewRight
				.findViewById(R.id.tv_notice);
		main_recycler = (RecyclerView) menuViewRight
				.findViewById(R.id.main_recycler);

		tv_weibo = (TextView) menuViewRight.findViewById(R.id.tv_weibo);
		tv_comment = (TextView) menuViewRight.findViewById(R.id.tv_comment);
		tv_link = (TextView) menuViewRight.findViewById(R.id.tv_link);

		mSlideViewRight.setMenuView(this, menuViewRight);
		// The panel takes two thirds of the screen width. For example, 1080 * 6 / 9 = 720. The
		// multiplication comes first so integer division does not drop precision.
		mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9);

		tv_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(NoticeAty.class,null);
			}
		});
		tv_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(LeaveMessageAty.class,null);
			}
		});
		tv_weibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTips(R.drawable.error, "敬请期待");
			}
		});
		// Horizontal list. setHasFixedSize tells RecyclerView that its own size does not depend on
		// the adapter's contents.
		main_recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
		main_recycler.setItemAnimator(new DefaultItemAnimator());
		main_recycler.setHasFixedSize(true);
		// 准备数据
		adapter = new MyRecyclerAdapter(this, mItemClickListener, imageLoader);

	}

	@Override
	protected void requestData() {

	}

}
