/*
 * Shows one article as HTML in a WebView and hosts a right-hand slide menu. onCreate reads the
 * article id and title from the launching intent and requests the article detail through Office.
 * The reply reaches onComplete, which renders the returned HTML. Tapping the logo opens the slide
 * menu and asks AboutUs for the introduce data, whose reply fills the menu's horizontal list, link
 * and microblog text. initialized() builds the request helpers, the image loader and the menu
 * view, and onCreate's own lines depend on it having run.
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

public class Civil_Procedure_LawAty extends BaseAty {
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;
	private String title;
	private String a_id;
	private WebSettings set;
	@ViewInject(R.id.web_content)
	private WebView web_content;
	private Context mContext;
	private XCSlideView mSlideViewLeft;
	private XCSlideView mSlideViewRight;
	private int mScreenWidth = 0;
	private int[] imgs;
	@ViewInject(R.id.img_logo)
	private RoundedImageView img_logo;
	private ImageLoader imageLoader;
	private Office office;
	private RecyclerView main_recycler;
	private MyRecyclerAdapter recyclerAdapter;
	private MyItemClickListener mItemClickListener;
	private TextView tv_weibo, tv_link;
	private TextView tv_comment;
	private AboutUs aboutUs;
	private List<Map<String, String>> recycler_list_data;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the caller to put a_id and title in a Bundle, as CourtCaseAty does when a list
		// row is tapped.
		a_id = getIntent().getExtras().getString("a_id");
		title = getIntent().getExtras().getString("title");
		// This line and the request below use the injected title view and office, which is
		// assigned only in initialized(), so they rely on super.onCreate having done view
		// injection and called initialized().
		aty_title3_tv_center.setText(title);
		//获取WebSettings对象
		set = web_content.getSettings();
		//设置字体大小
		set.setTextSize(WebSettings.TextSize.SMALLER);
		
		// The dialog covers the asynchronous request, whose reply comes back through onComplete
		// with a URL containing articleDetail.
		showProgressDialog();
		office.articleDetail(a_id, this);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_civil__procedure__law;
	}

	@Override
	public void onComplete(String requestUrl,String jsonStr){
		// Replies are routed by a substring of the request URL, and each branch acts only when the
		// JSON flag equals success; any other reply is ignored here.
		super.onComplete(requestUrl, jsonStr);
		//文章详情接口
		if(requestUrl.contains("articleDetail")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				// The content field holds an HTML fragment; with a null base URL, relative links
				// and images in it have no page address to resolve against.
				web_content.loadDataWithBaseURL(null, data.get("content"), "text/html", "utf-8", null);
			}
		}
		//微博接口
		if( requestUrl.contains("introduce") ){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				Map<String, String> map_data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				String microblog = map_data.get("microblog");
				String microblogUrl = map_data.get("microblog_url");
				final String url = map_data.get("url");
				
				// Each introduce reply replaces the menu list, and setAdapter is called again so
				// the horizontal list redraws with the new rows.
				recycler_list_data = JSONUtils.parseKeyAndValueToMapList(map_data.get("list"));
				recyclerAdapter.setList(recycler_list_data);
				main_recycler.setAdapter(recyclerAdapter);
				
				tv_link.setText(url);
				tv_weibo.setText(microblog);
				
				// url is final so the listener can capture it; each reply installs a new listener
				// that opens the link in whichever app handles ACTION_VIEW for it.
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
		img_logo.setVisibility(View.GONE);
		aboutUs = new AboutUs();
		imageLoader = new ImageLoader(this);
		recycler_list_data = new ArrayList<Map<String,String>>();
		// The adapter is created before the menu view exists and gets its rows only when an
		// introduce reply arrives.
		recyclerAdapter = new MyRecyclerAdapter(this,mItemClickListener,imageLoader);
		
		String logo = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_logo);
		imageLoader.disPlay(img_logo, logo);
		
		office = new Office();
		imgs = new int[] {R.drawable.icon_yiyuan,R.drawable.icon_yiyuan,R.drawable.icon_yiyuan};
		mContext = this;
		// Index 0 of the returned pair is the screen width, used to size the slide menu.
		mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
		mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
		View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_slideview, null);
		// 弹出右边布局
		TextView tv_notice = (TextView) menuViewRight.findViewById(R.id.tv_notice);
		main_recycler = (RecyclerView) menuViewRight.findViewById(R.id.main_recycler);
		tv_weibo = (TextView) menuViewRight.findViewById(R.id.tv_weibo);
		tv_comment = (TextView) menuViewRight.findViewById(R.id.tv_comment);
		tv_link = (TextView) menuViewRight.findViewById(R.id.tv_link);
		mSlideViewRight.setMenuView(this, menuViewRight);
		// The menu takes two thirds of the screen width, and integer math multiplies first: a 1080
		// px screen gives 1080 * 6 / 9 = 720 px.
		mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9);
		//通知公告
		tv_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(NoticeAty.class,null);
			}
		});
		//提交留言
		tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LeaveMessageAty.class,null);
			}
		});
		//微博
		tv_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The microblog entry only shows a tip with the error icon and opens nothing.
				showTips(R.drawable.error, "敬请期待");
			}
		});
		
		 //设置layoutManager
        main_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Items scroll sideways because the layout manager is horizontal and not reversed.
        main_recycler.setItemAnimator(new DefaultItemAnimator());
        //设置固定大小
        main_recycler.setHasFixedSize(true);
        
        
	}
	
	@Override
	protected void requestData() {
	}
	
	@Override
	@OnClick({R.id.img_logo})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_logo:
			// show() is skipped when the menu is already open, but the introduce request is sent
			// on every logo tap, so the menu contents are reloaded each time.
			if (!mSlideViewRight.isShow()) {
				// 显示mSlideViewRight侧滑菜单
				mSlideViewRight.show();
			}
			showProgressDialog();
			aboutUs.introduce(this);
			break;
		default:
			break;
		}
	};
}
