/*
 * Lists the articles of one category in a pull-to-refresh list and opens a tapped article in
 * Civil_Procedure_LawAty. The from extra picks the title and the category sent to
 * Office.articleList: "1" maps to "1", "4" to "2" and "5" to "3". Pull-down resets the page
 * counter p to 1 and pull-up increments it. onComplete replaces list_data for page 1 and appends
 * to it for later pages, then ends the refresh animation. The logo tap, slide menu and introduce
 * reply work as in the article screen.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourtCaseAty extends BaseAty {
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;
	/**
	 * Launch code read from the intent; only "1", "4" and "5" lead to a request.
	 */
	private String from;
	@ViewInject(R.id.law_lv)
	private PullToRefreshListView law_lv;
	private MyAdapter adapter;
	private Bundle bundle;
	private List<Map<String, String>> list_data;
	private List<Map<String,String>> list_more_data;
	private Context mContext;
	private XCSlideView mSlideViewLeft;
	private XCSlideView mSlideViewRight;
	private int mScreenWidth = 0;
	private int[] imgs;
	@ViewInject(R.id.img_logo)
	private RoundedImageView img_logo;
	private ImageLoader imageLoader;
	/**
	 * Page number of the latest request, shared by the refresh listener and onComplete, which
	 * reads it to choose between replacing and appending.
	 */
	private int p = 1;
	private Office office;
	private RecyclerView main_recycler;
	private MyRecyclerAdapter recyclerAdapter;
	private MyItemClickListener mItemClickListener;
	private TextView tv_weibo,tv_link;
	private TextView tv_comment;
	private AboutUs aboutUs;
	private ArrayList<Map<String,String>> recycler_list_data;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getExtras().getString("from");
		showProgressDialog();
		// For any other from value no title is set and no request is made, although the progress
		// dialog has already been shown.
		if("1".equals(from)){
			aty_title3_tv_center.setText("法院立案须知");
			office.articleList("1", p, this);
		}
		else if("4".equals(from)){
			aty_title3_tv_center.setText("法律文书格式");
			office.articleList("2", p, this);
		}
		else if("5".equals(from)){
			aty_title3_tv_center.setText("法律法规");
			office.articleList("3", p, this);
		}
		//下拉刷新
		law_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉到头部时刷新
				p = 1;
				showProgressDialog();
				if("1".equals(from)){
					office.articleList("1", p, CourtCaseAty.this);
				}
				else if("4".equals(from)){
					office.articleList("2", p, CourtCaseAty.this);
				}
				else if("5".equals(from)){
					office.articleList("3", p, CourtCaseAty.this);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉到底部加载
				p = p +1;
				showProgressDialog();
				if("1".equals(from)){
					office.articleList("1", p, CourtCaseAty.this);
				}
				else if("4".equals(from)){
					office.articleList("2", p, CourtCaseAty.this);
				}
				else if("5".equals(from)){
					office.articleList("3", p, CourtCaseAty.this);
				}
			}
		});
		// Called once before any reply, so the list does not start in the refreshing state;
		// onComplete and onError call it again after each request.
		law_lv.onRefreshComplete();
		law_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position - 1 maps the tapped row to list_data, treating reported positions as
				// one ahead of the data; the first data row arrives as position 1 and reads index
				// 0.
				bundle.putString("a_id", list_data.get(position - 1).get("a_id"));
				bundle.putString("title", list_data.get(position - 1).get("title"));
				// The receiving screen reads a_id and title from this bundle in its onCreate.
				startActivity(Civil_Procedure_LawAty.class, bundle);
			}
		});
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_court_case;
	}
	
	@Override
	public void onComplete(String requestUrl,String jsonStr){
		// Replies are routed by a substring of the request URL, and each branch acts only when the
		// JSON flag equals success.
		super.onComplete(requestUrl, jsonStr);
		//微博接口
		if( requestUrl.contains("introduce") ){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				Map<String, String> map_data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				String microblog = map_data.get("microblog");
				String microblogUrl = map_data.get("microblog_url");
				final String url = map_data.get("url");
				
				recycler_list_data = JSONUtils.parseKeyAndValueToMapList(map_data.get("list"));
				recyclerAdapter.setList(recycler_list_data);
				main_recycler.setAdapter(recyclerAdapter);
				
				tv_link.setText(url);
				tv_weibo.setText(microblog);
				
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
		//请求列表
		if(requestUrl.contains("articleList")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				// A reply whose data is absent or is the literal text null leaves list_data
				// unchanged, so an empty last page neither clears nor extends the list.
				if( map.get("data") != null && !map.get("data").equals("null") ){
					// When p is 1 the parsed page replaces list_data and the adapter is attached
					// again. Otherwise it is appended: 10 rows already shown plus a second page of
					// 10 give 20 after notifyDataSetChanged.
					if( p == 1 ){
						list_data.clear();
						list_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
						law_lv.setAdapter(adapter);
					}else{
						list_more_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
						list_data.addAll(list_more_data);
						adapter.notifyDataSetChanged();
					}
				}
			}
			// Runs for every articleList reply, success or not, so the pull indicator stops
			// spinning once a reply arrives.
			law_lv.onRefreshComplete();
		}
	}
	
	@Override
	public void onError(String requestUrl,Map<String,String> error){
		super.onError(requestUrl, error);
		// A failed request ends the refresh animation as well; p is not rolled back, so the page
		// that failed is skipped on the next pull-up.
		law_lv.onRefreshComplete();
	}
	
	@Override
	protected void initialized() {
		img_logo.setVisibility(View.GONE);
		// list_data and list_more_data must exist before onCreate issues the first request,
		// because onComplete clears and appends to them.
		list_more_data = new ArrayList<Map<String,String>>();
		aboutUs = new AboutUs();
		recycler_list_data = new ArrayList<Map<String,String>>();
		imageLoader = new ImageLoader(this);
		String logo = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_logo);
		imageLoader.disPlay(img_logo, logo);
		
		office = new Office();
		imgs = new int[] {R.drawable.icon_yiyuan,R.drawable.icon_yiyuan,R.drawable.icon_yiyuan};
		list_data = new ArrayList<Map<String,String>>();
		adapter = new MyAdapter();
		mContext = this;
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
		// The menu takes two thirds of the screen width, computed multiply-first: 720 px wide
		// gives 720 * 6 / 9 = 480 px.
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
				showTips(R.drawable.error, "敬请期待");
			}
		});
		
		 //设置layoutManager
        main_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        main_recycler.setItemAnimator(new DefaultItemAnimator());
        //设置固定大小
        main_recycler.setHasFixedSize(true);
        
        // The adapter is needed only when an introduce reply fills the menu list, so creating it
        // last is enough.
        recyclerAdapter = new MyRecyclerAdapter(this,mItemClickListener,imageLoader);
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
			// show() is skipped when the menu is already open, but every logo tap still requests
			// the introduce data again.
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
	
	
	/**
	 * Reads the outer list_data field on every call instead of keeping its own copy, so
	 * onComplete's reassignment of list_data takes effect after setAdapter or
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter{

		private MyViewHodler vh;
		@Override
		public int getCount() {
			int ret = 0;
			// A null list counts as zero rows instead of failing.
			if(list_data != null){
				ret = list_data.size();
			}
			return ret;
		}

		@Override
		public Object getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused: a new view is inflated and injected only once, and after that
			// its holder is recovered from the tag, so findViewById work is not repeated on each
			// scroll.
			if( convertView == null ){
				convertView = LayoutInflater.from(CourtCaseAty.this).inflate(R.layout.item_law_aty, null);
				vh = new MyViewHodler();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			}else{
				vh = (MyViewHodler) convertView.getTag();
			}
			
			// The article's content field appears as the row subtitle, under its title.
			vh.tv_title.setText(list_data.get(position).get("title"));
			vh.tv_subtitle.setText(list_data.get(position).get("content"));
			
			return convertView;
		}
		
		class MyViewHodler{
			@ViewInject(R.id.tv_title)
			private TextView tv_title;
			@ViewInject(R.id.tv_subtitle)
			private TextView tv_subtitle;
		}
	}
}
