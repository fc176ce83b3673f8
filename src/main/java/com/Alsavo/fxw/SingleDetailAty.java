/*
 * Lists companies of one category, given by the id extra, for the stored latitude and longitude,
 * paging with pull down and pull up, and lets the user narrow the list by region through a
 * right-hand slide menu. Every request goes through company with this activity as callback, and
 * onComplete routes each reply by which name its URL contains. The menu drills down from province
 * to city to district: each tap requests the next level, and each city or district reply also
 * reloads page 1 of companies for that region. page and the region ids are fields shared by the
 * listeners and the callbacks, so a reply is handled with whatever values they hold when it
 * arrives.
 */
package com.Alsavo.fxw;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.http.Company;
import com.Alsavo.fxw.model.SummaryModel;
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

public class SingleDetailAty extends BaseAty{
	@ViewInject(R.id.company_list_lv)
	private PullToRefreshListView company_list_lv;
	/** 分类id */
	private String tea_id;
	/** 公司界面Adapter */
	private CompanyAdapter companyAdapter;
	/** 公司信息 */
	private Company company;
	/** 图片加载器 */
	private ImageLoader imageLoader;
	/* 滑动界面需要用到的变量 *********************************/
	/** 滑动界面 */
	private XCSlideView mSlideViewLeft;
	/** 滑动界面 */
	private XCSlideView mSlideViewRight;
	private Context mContext;
	/**
	 * Screen width in pixels, set in initialized() and used here only to size the slide menu.
	 */
	private int mScreenWidth = 0;
	/** 头标题中间文本 */
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;
	/** 地区List */
	private List<SummaryModel> list_data;
	/** 地区名称 */
	private String list_name;
	/** 地区Id */
	private String province_id;
	private String city_id;
	private MyAdapter adapter;
	/** 滑动界面地区列表 */
	private ListView area_lv;
	/** 地区数量 */
	private TextView tv_count;
	private ArrayList<Map<String, String>> company_list_data;
	/** 头布局切换按钮 */
	@ViewInject(R.id.aty_title3_tv_right2)
	private TextView aty_title3_tv_right2;
	private Bundle bundle;
	private ArrayList<Map<String, String>> company_more_data;
	private ArrayList<SummaryModel> districtList;
	private ArrayList<SummaryModel> cityList;
	/**
	 * Row of the city last tapped in the city list; onError falls back to that city when its
	 * district lookup fails.
	 */
	protected int index;
	/** 区县级地方 */
	private String district_id;
	/** 地方名 */
	private String districtName;
	private String from;
	private String lnt;
	private String lat;
	/** 页数 */
	private int page = 1;
	private int is = 0;
	/** 圆角图标 */
	@ViewInject(R.id.icon_logo)
	private RoundedImageView icon_logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 获取分类Id */
		tea_id = this.getIntent().getExtras().getString("id");
		// Only ids 3, 4 and 5 get a title here; any other id leaves the title unchanged.
		if("3".equals(tea_id)){
			aty_title3_tv_center.setText("茶馆·咖啡厅");
		}else if("4".equals(tea_id)){
			aty_title3_tv_center.setText("民宿");
		}else if("5".equals(tea_id)){
			aty_title3_tv_center.setText("企业");
		}

		/* 获取经纬度 */
		lat = PreferenceUtil.readString(this.getApplicationContext(), PreferenceUtil.sp_lat);
		lnt = PreferenceUtil.readString(this.getApplicationContext(), PreferenceUtil.sp_lnt);
		// company and the lists are created in initialized(), so this line relies on that having
		// already run.
		showProgressDialog();
		// The first load always asks for page 1, filtered by district_id, which is still null
		// here.
		company.companyList(lat, lnt, page, tea_id, district_id, "", "", this);
		
		company_list_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull down always restarts at page 1, which makes onComplete replace the list
				// instead of appending to it.
				page = 1;
				showProgressDialog();
				company.companyList(lat, lnt, page, tea_id, district_id, "", "", SingleDetailAty.this);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull up asks for the next page: from page 2 it asks for 3, and onComplete
				// appends the rows, or steps back to 2 if the reply is refused.
				page += 1;
				showProgressDialog();
				company.companyList(lat, lnt, page, tea_id, district_id, "", "", SingleDetailAty.this);
			}
		});
		
		// Clears any refreshing state on the list before the first reply arrives.
		company_list_lv.onRefreshComplete();
		company_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bundle = new Bundle();
				// Positions reported by this list are one ahead of company_list_data, so position
				// 1 reads row 0.
				String com_id = company_list_data.get(position-1).get("com_id");
				String class_id = company_list_data.get(position-1).get("class_id");
				String name = company_list_data.get(position-1).get("name");
				bundle.putString("com_id", com_id);
				bundle.putString("class_id", class_id);
				bundle.putString("name", name);
				// districtName stays null until a district, or the fallback city in onError, has
				// been picked.
				bundle.putString("district_name", districtName);
				startActivity(DetailAty.class, bundle);
			}
		});
	}
	
	@Override
	@OnClick({R.id.icon_logo})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon_logo:
			// The menu is shown only if hidden, but the province summary is requested on every
			// tap, which resets the menu to the top level.
			if(!mSlideViewRight.isShow()){
				mSlideViewRight.show();
			}
			showProgressDialog();
			company.summary(tea_id, this);
			break;
		}
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Replies are routed by substrings of the request URL, and the checks below are not
		// exclusive.
		if(requestUrl.contains("companyList")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				/* 下拉刷新 */
				if(page == 1){
					// On page 1 the newly parsed list becomes company_list_data, and setting the
					// adapter again makes the list start over from its first row.
					this.company_list_data.clear();
					this.company_list_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
					this.company_list_lv.setAdapter(companyAdapter);
				}else{
					/* 上拉加载 */
					this.company_more_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
					// Later pages are appended in the order their replies arrive.
					this.company_list_data.addAll(company_more_data);
					companyAdapter.notifyDataSetChanged();
				}
				company_list_lv.onRefreshComplete();
			}else{
				// A refused page is given back, so the next pull up asks for it again.
				if(page > 1){
					page -= 1;
				}
				company_list_lv.onRefreshComplete();
			}
		}
		// Any URL that contains summaryCity or summaryDistrict also contains summary, so such a
		// reply runs this branch first, then its own.
		if(requestUrl.contains("summary")){/* 获取切换地点数据 */
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				// list_data is the same object the province adapter holds, so clearing it empties
				// that menu until the new rows are added.
				this.list_data.clear();
				Map<String, String> unitListMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				String count = unitListMap.get("count");
				// The menu header shows the total count from the reply.
				this.tv_count.setText(count);
				ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(unitListMap.get("list"));
				for(Map<String, String> temp : list){
					list_data.add(new SummaryModel(temp.get("province_name"), temp.get("province_id"), temp.get("c_count")));
				}
				// A new adapter over list_data replaces whatever level the menu was showing.
				adapter = new MyAdapter(list_data);
				this.area_lv.setAdapter(adapter);
				area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The province id from list_data, used for the city request and the
						// companyList call after it.
						province_id = list_data.get(position).getId();
						/* 根据id获取下级数据 */
						showProgressDialog();
						// summaryCity fetches the cities of the tapped province, and the company
						// reload happens only when that reply succeeds.
						company.summaryCity(tea_id, province_id, SingleDetailAty.this);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
		if(requestUrl.contains("summaryCity")){/* 获取切换地点数据 */
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				// cityList is rebuilt from scratch, and its rows are keyed by city_name and
				// city_id.
				this.cityList.clear();
				Map<String, String> unitListMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				String count = unitListMap.get("count");
				this.tv_count.setText(count);
				ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(unitListMap.get("list"));
				for(Map<String, String> temp : list){
					cityList.add(new SummaryModel(temp.get("city_name"), temp.get("city_id"), temp.get("c_count")));
				}
				adapter = new MyAdapter(cityList);
				this.area_lv.setAdapter(adapter);
				// Reloads companies with province_id as the seventh argument, from page 1.
				page = 1;
				company.companyList(lat, lnt, page, tea_id, "","", province_id, this);
				area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						city_id = cityList.get(position).getId();
						/* 根据id获取下级数据 */
						showProgressDialog();
						company.summaryDistrict(tea_id, city_id, SingleDetailAty.this);
						// index keeps this row for the fallback in onError.
						index = position;
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
		if(requestUrl.contains("summaryDistrict")){/* 获取切换地点数据 */
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				this.districtList.clear();
				Map<String, String> unitListMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				String count = unitListMap.get("count");
				ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(unitListMap.get("list"));
				for(Map<String, String> temp : list){
					// District rows take their label from city_name, with district_id as their id.
					districtList.add(new SummaryModel(temp.get("city_name"), temp.get("district_id"), temp.get("c_count")));
				}
				adapter = new MyAdapter(districtList);
				this.area_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				page = 1;
				// city_id in the sixth argument reloads page 1 for the city just chosen, with
				// empty district and province filters.
				company.companyList(lat, lnt, page, tea_id, "", city_id, "", this);
				area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private String district2;

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						districtName = districtList.get(position).getName();
						showToast("已切换至"+districtName);
						// The chosen district name replaces the area label in the title bar.
						aty_title3_tv_right2.setText(districtName);
						adapter.notifyDataSetChanged();
						district_id = districtList.get(position).getId();
						showProgressDialog();
						// This district becomes the filter for later pull-to-refresh requests,
						// since they pass district_id.
						page = 1;
						company.companyList(lat, lnt, page, tea_id, district_id, "", "", SingleDetailAty.this);
						// The menu closes once a district is chosen, so the reloaded list is
						// visible.
						if(mSlideViewRight.isShow()){
							mSlideViewRight.dismiss();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Any failed request ends the spinner. A failed district lookup then switches to the city last
	 * tapped (index) and reloads it; if cityList has no row at index, the exception is caught and
	 * nothing further happens. Any other failure, such as that reload's, ends here, and a failed
	 * pull up gives its page back.
	 */
	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		company_list_lv.onRefreshComplete();
		removeProgressDialog();
		removeProgressContent();
		if(!requestUrl.contains("summaryDistrict")){
			if(requestUrl.contains("companyList") && page > 1){
				page -= 1;
			}
			return;
		}
		try {
			districtName = cityList.get(index).getName();
			showToast("已切换至"+districtName);
			aty_title3_tv_right2.setText(districtName);
			adapter.notifyDataSetChanged();
			// The city goes in the city filter only; district_id keeps its district for later pulls.
			city_id = cityList.get(index).getId();
			showProgressDialog();
			page = 1;
			company.companyList(lat, lnt, page, tea_id, "", city_id, "", this);
			if(mSlideViewRight.isShow()){
				mSlideViewRight.dismiss();
			}
		} catch (Exception e) {
			
		}
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_single_detail_aty;
	}

	@Override
	protected void initialized() {
		// Every list, the company adapter and company are created here; onCreate and the callbacks
		// use them without null checks.
		districtList = new ArrayList<SummaryModel>();
		cityList = new ArrayList<SummaryModel>();
		imageLoader = new ImageLoader(this);
		String logo = PreferenceUtil.readString(this.getApplicationContext(), PreferenceUtil.sp_logo);
		imageLoader.disPlay(icon_logo, logo);
		/* 公司界面Adapter */
		companyAdapter = new CompanyAdapter();
		company_list_data = new ArrayList<Map<String,String>>();
		company = new Company();
		list_data = new ArrayList<SummaryModel>();
		aty_title3_tv_right2.setVisibility(View.VISIBLE);
		String area_name = PreferenceUtil.readString(this.getApplicationContext(), PreferenceUtil.sp_area_name);
		// The title's right label starts with the stored area name until a district or fallback
		// city replaces it.
		aty_title3_tv_right2.setText(area_name);
		/* 滑动界面设置 */
		mContext = this;
		// Index 0 is the width: a 1080 px screen gives a menu of 1080*6/9 = 720 px.
		mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
		mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
		// The menu layout is inflated once; tv_count and area_lv come from it and are reused for
		// every region level.
		View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_area, null);
		mSlideViewRight.setMenuView(this, menuViewRight);
		tv_count = (TextView) menuViewRight.findViewById(R.id.tv_count);
		mSlideViewRight.setMenuWidth(mScreenWidth*6/9);
		area_lv = (ListView) menuViewRight.findViewById(R.id.area_list);
	}
	
	@Override
	protected void requestData() {
		
	}
	
	/**
	 * Reads the activity's company_list_data field on every call, so reassigning that field in
	 * onComplete is seen by this adapter; a null field gives zero rows.
	 */
	public class CompanyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			int ret = 0;
			if(company_list_data != null){
				ret = company_list_data.size();
			}
			return ret;
		}
		@Override
		public Object getItem(int position) {
			return company_list_data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Holder of the row being bound, kept as a field; each getView call sets it before use.
		 */
		MyViewHolder vh;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated once and its holder stored in the tag, so a recycled row skips the
			// view injection.
			if (convertView==null) {
				convertView=LayoutInflater.from(SingleDetailAty.this).inflate(R.layout.item_company_list, null);
				vh=new MyViewHolder();
				ViewUtils.inject(vh,convertView);
				convertView.setTag(vh);
			}else {
				vh = (MyViewHolder) convertView.getTag();
			}
			/* 外界的值 */
			imageLoader.disPlay(vh.item_company_img, company_list_data.get(position).get("cover_pic"));
			vh.item_company_title.setText(company_list_data.get(position).get("name"));
			vh.item_company_distance.setText(company_list_data.get(position).get("distance"));
			// A slash is appended to the address, so an address X shows as X/.
			vh.item_company_address.setText(company_list_data.get(position).get("address")+"/");
			
			return convertView;
		}
		 class MyViewHolder{
			/** 彩带 */
			@ViewInject(R.id.compmay_frame_item)
			private FrameLayout compmay_frame_item;
			/** 公司头像 */
			@ViewInject(R.id.item_company_img)
			private ImageView item_company_img;
			/** 公司名字 */
			@ViewInject(R.id.item_company_title)
			private TextView item_company_title;
			/** 公司距离 */
			@ViewInject(R.id.item_company_distance)
			private TextView item_company_distance;
			/** 公司地址 */
			@ViewInject(R.id.item_company_address)
			private TextView item_company_address;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open slide menu; only a press with the menu hidden leaves the
		// screen.
		if (mSlideViewRight.isShow()) {
            mSlideViewRight.dismiss();
        } else {
            super.onBackPressed();
        }
	}
	
	/**
	 * Shows whichever region list it was given and holds that list by reference, so clearing or
	 * refilling that list changes the rows it shows.
	 */
	public class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			int ret = 0;
			if(list != null){
				ret = list.size();
			}
			return ret;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		MyViewHolder vh;
		List<SummaryModel> list;
		public MyAdapter(List<SummaryModel> list) {
			this.list = list;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				// Rows are inflated once and their holders reused through the tag, as in
				// CompanyAdapter.
				convertView=LayoutInflater.from(SingleDetailAty.this).inflate(R.layout.item_area_lv, null);
				vh=new MyViewHolder();
				ViewUtils.inject(vh,convertView);
				convertView.setTag(vh);
			}else {
				vh = (MyViewHolder) convertView.getTag();
			}
			/* 外界的值 */
			vh.item_area_name.setText(list.get(position).getName());
			vh.item_area_num.setText(list.get(position).getCount());
			

			return convertView;
		}

		 class MyViewHolder{
			/** 地点名称 */
			@ViewInject(R.id.item_area_name)
			private TextView item_area_name;
			/** 公司数量 */
			@ViewInject(R.id.item_area_num)
			private TextView item_area_num;
		}
	}
}
