/*
 * Shows the legal services home, made of six image tiles and a right slide panel for choosing an
 * area. The tile images come from the lawList reply, matched by each row's position, and each tile
 * opens another screen. Tapping the logo requests areaList. The panel then walks from province to
 * city to district: each level's reply replaces the shared ListView's adapter and click listener,
 * and each click requests the next level. Picking a district stores district_name and district_id
 * and shows the name in the title; the law firm and legal advice tiles pass these on. onComplete
 * and onError tell replies apart by substrings of the request URL.
 */
package com.Alsavo.fxw.law;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.LawServiceAty;
import com.Alsavo.fxw.R;
import com.Alsavo.fxw.adapter.MyRecyclerAdapter;
import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.http.AboutUs;
import com.Alsavo.fxw.http.Office;
import com.Alsavo.fxw.model.LawDistrict;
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

/**
 * @explain 法律服务
 *
 */
public class LawAty extends BaseAty {
	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;

	@ViewInject(R.id.aty_title3_tv_right2)
	private TextView aty_title3_tv_right2;

	@ViewInject(R.id.img_logo)
	private RoundedImageView img_logo;
	@ViewInject(R.id.law_court_case)
	private ImageView law_court_case;
	@ViewInject(R.id.law_legal_advice)
	private ImageView law_legal_advice;
	@ViewInject(R.id.law_firm)
	private ImageView law_firm;

	@ViewInject(R.id.law_document)
	private ImageView law_document;
	@ViewInject(R.id.law_regulation)
	private ImageView law_regulation;
	@ViewInject(R.id.law_service_solution)
	private ImageView law_service_solution;
	private int mScreenWidth = 0;
	private boolean haveData = true;

	private TextView tv_weibo, tv_comment, tv_link;
	private XCSlideView mSlideViewLeft;
	private XCSlideView mSlideViewRight;// 右滑
	private Context mContext;
	private RecyclerView main_recycler;
	private MyRecyclerAdapter adapter;

	private String[] datas;
	private int[] imgs;
	private MyItemClickListener mItemClickListener;

	private ImageLoader imageLoader;

	/**
	 * Position of the last tapped city in cityList. onError uses it as a fallback choice when the
	 * district request fails.
	 */
	protected int index;
	private ListView law_area_lv;
	
	/**
	 * Points at the adapter for the level the panel shows now; each area reply replaces it.
	 */
	private MyAdapter law_firm_adapter;
	
	/**
	 * Stays null until a district is chosen, or until onError's city fallback sets it, so tiles
	 * opened before then pass null.
	 */
	private String district_id;// 全局的地区id
	private String district_name;// 全局的地区name

	private Office office;
	/**
	 * Each of these area lists is cleared and refilled by its own reply and shared by reference
	 * with the adapter built from it.
	 */
	private ArrayList<LawDistrict> cityList;// 城市数组
	private ArrayList<LawDistrict> districtList;//区名称
	private ArrayList<LawDistrict> law_district_list;// 省信息
	private AboutUs aboutUs;
	private Bundle bundle;

	private ArrayList<Map<String, String>> list_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showProgressDialog();
		// The tile images are filled in when the lawList reply reaches onComplete.
		office.lawList(this);	
	}

	@Override
	protected int getLayoutResId() {

		return R.layout.aty_law;
	}
	
	/**
	 * Holds the last areaDistrict reply; it is read only inside onComplete.
	 */
	Map<String,String> district_map;
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The checks below are separate ifs, not else-ifs, so every block whose substring appears
		// in the URL runs.
		super.onComplete(requestUrl, jsonStr);

		// Fills the recycler list, link text and weibo text from an introduce reply, and points
		// the link at that reply's url.
		if (requestUrl.contains("introduce")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));

				String microblog = data.get("microblog");
				String microblog_url = data.get("microblog_url");
				final String url = data.get("url");

				recycler_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
				adapter.setList(recycler_list_data);
				main_recycler.setAdapter(adapter);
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
		if (requestUrl.contains("lawList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {

				list_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				for (Map<String, String> temp :list_data) {
					// position picks the tile: 1 court case, 2 legal advice, 3 law firm, 4
					// document, 5 regulation, 6 service solution. Other values are ignored. A
					// missing or non-numeric position makes parseInt throw.
					switch (Integer.parseInt(temp.get("position"))) {
					case 1:
						imageLoader.disPlay(law_court_case, temp.get("pic"));
						break;
					case 2:
						imageLoader.disPlay(law_legal_advice, temp.get("pic"));
						break;
					case 3:
						imageLoader.disPlay(law_firm, temp.get("pic"));
						break;
					case 4:
						imageLoader.disPlay(law_document, temp.get("pic"));
						break;
					case 5:
						imageLoader.disPlay(law_regulation, temp.get("pic"));
						break;
					case 6:
						imageLoader.disPlay(law_service_solution, temp.get("pic"));
						break;
					default:
						break;
					}
				}
			}
		}

		// 省份
		if (requestUrl.contains("areaList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				// o_id province_id province_name
				law_district_list.clear();
				for (Map<String, String> temp :JSONUtils.parseKeyAndValueToMapList(map.get("data"))) {
					law_district_list.add(new LawDistrict(temp.get("o_id"),temp.get("province_id"), temp.get("province_name")));
				}

				law_firm_adapter = new MyAdapter(law_district_list);
				law_area_lv.setAdapter(law_firm_adapter);

				law_area_lv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
								// The values are read before clear(). The adapter shares this same
								// list and is told of the clear, so the panel shows nothing until
								// the areaCity response installs a new adapter.
								String o_id = law_district_list.get(position)
										.getO_id();
								// Stored in a field, unlike the o_id and province_id read beside
								// it.
								province_name = law_district_list.get(position)
										.getProvince_name();
								String province_id = law_district_list.get(position)
										.getProvince_id();
								
								showProgressDialog();
								// The city request goes out before the clear, using values already
								// read from the tapped row.
								office.areaCity(province_id, LawAty.this);
								law_district_list.clear();
								law_firm_adapter.notifyDataSetChanged();
							}
						});
			}
		}
		
		// 城市
		if (requestUrl.contains("areaCity")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				cityList.clear();
				//o_id city_id city_name
				for (Map<String, String> temp : JSONUtils.parseKeyAndValueToMapList(map.get("data"))) {
					// LawDistrict is reused at each level. For a city row, its second slot holds
					// city_id and its third holds city_name.
					cityList.add(new LawDistrict(temp.get("o_id"), temp.get("city_id"),temp.get("city_name")));
				}

				law_firm_adapter = new MyAdapter(cityList);
				law_area_lv.setAdapter(law_firm_adapter);

				law_area_lv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// For a city row, getProvince_id returns the city_id stored in
								// that slot.
								String  city_id = cityList.get(position).getProvince_id();
								
								showProgressDialog();
								office.areaDistrict(city_id, LawAty.this);
								// Remembered so that onError can fall back to this city.
								index = position;
								law_firm_adapter.notifyDataSetChanged();
							}
						});
			}
		}

		// 区域
		if (requestUrl.contains("areaDistrict")) {
			district_map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(district_map.get("flag"))) {
				//o_id district_id district_name
				districtList.clear();
				for (Map<String, String> temp : JSONUtils.parseKeyAndValueToMapList(district_map.get("data"))) {
					// For a district row, the second slot holds district_id and the third holds
					// district_name.
					districtList.add(new LawDistrict(temp.get("o_id"), temp.get("district_id"),temp.get("district_name")));
				}

				law_firm_adapter = new MyAdapter(districtList);
				law_area_lv.setAdapter(law_firm_adapter);

				law_area_lv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								district_name = districtList.get(position)
										.getProvince_name();
								// district_id takes the row's o_id, not its district_id.
								district_id = districtList.get(position).getO_id();
								showToast("已切换至" + district_name);
								aty_title3_tv_right2.setText(district_name);
								law_firm_adapter.notifyDataSetChanged();
								// The panel closes once a district is chosen.
								if (mSlideViewRight.isShow()) {
									mSlideViewRight.dismiss();
								}
								
							}
						});
			}
		}

	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		// Both progress views are cleared on every failed request, whatever the request was.
		removeProgressContent();
		removeProgressDialog();
		
		// 没有可选的城市时不切换; only a failed district request falls back to the tapped city.
		if (requestUrl.contains("areaDistrict") && index < cityList.size()) {
			// Example: tapping the third city sets index to 2; if areaDistrict then fails, the
			// name and o_id of cityList entry 2 become the chosen district.
			district_name = cityList.get(index).getProvince_name();
			district_id = cityList.get(index).getO_id();
			showToast("已切换至" + district_name);
			aty_title3_tv_right2.setText(district_name);
		}
		// The panel closes on any error.
		if (mSlideViewRight.isShow()) {
			mSlideViewRight.dismiss();
		}
		
	}
	/**
	 * Renders any LawDistrict list as rows of names. It keeps the caller's list by reference, so
	 * clearing that list and calling notifyDataSetChanged empties the view.
	 */
	public class MyAdapter extends BaseAdapter {
		MyViewHolder vh;
		List<LawDistrict> list;

		public MyAdapter(List<LawDistrict> list) {
			this.list = list;
		}

		@Override
		public int getCount() {

			int ret = 0;
			// A null list counts as empty.
			if (list != null) {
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
			// The position doubles as the id, since rows carry no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated once and reused; the holder with the injected TextView is kept on
			// the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(LawAty.this).inflate(
						R.layout.law_item_slide, null);
				vh = new MyViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (MyViewHolder) convertView.getTag();
			}

			// getProvince_name returns whichever name that level stored: province, city or
			// district.
			vh.item_slide_law.setText(list.get(position).getProvince_name());

			return convertView;
		}

		class MyViewHolder {
			@ViewInject(R.id.item_slide_law)
			private TextView item_slide_law;
		}
	}

	@OnClick({ R.id.img_logo, R.id.law_court_case, R.id.law_legal_advice,R.id.law_firm, R.id.law_document, R.id.law_regulation,R.id.law_service_solution })
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_logo:
			// The province list is requested before the panel opens, so the panel shows whatever
			// list it last held until the reply arrives.
			showProgressDialog();
			office.areaList(this);
			if (!mSlideViewRight.isShow()) {
				mSlideViewRight.show();
			}
			break;
		// 法律服务
		case R.id.law_court_case:// 法院案例
			bundle = new Bundle();
			// CourtCaseAty opens for court cases, documents and regulations, told apart by the
			// from values 1, 4 and 5, which match those tiles' positions in the lawList reply.
			bundle.putString("from", "1");
			startActivity(CourtCaseAty.class, bundle);
			break;
		case R.id.law_legal_advice:// 法律咨询
			bundle = new Bundle();
			bundle.putString("district_id", district_name);// 这里传入的是name
			startActivity(Legal_AdviceAty.class, bundle);
			break;
		case R.id.law_firm:// 律师事务所
			bundle = new Bundle();
			bundle.putString("district_name", district_name);
			// Both values are null until a district is chosen from the panel or set by the
			// fallback in onError.
			bundle.putString("district_id", district_id);
			startActivity(SingleLawDetailAty.class, bundle);
			break;
		case R.id.law_document:// 法律文书
			bundle = new Bundle();
			bundle.putString("from", "4");
			startActivity(CourtCaseAty.class, bundle);
			break;
		case R.id.law_regulation:// 法规详情
			bundle = new Bundle();
			bundle.putString("from", "5");
			startActivity(CourtCaseAty.class, bundle);
			break;
		case R.id.law_service_solution:
			startActivity(LawServiceAty.class, null);
			break;
		default:
			break;
		}
	}

	private ArrayList<Map<String, String>> recycler_list_data;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	private String province_name;

	@Override
	protected void initialized() {
		// The three area lists are created here so that the replies can clear and refill them.
		cityList = new ArrayList<LawDistrict>();
		law_district_list = new ArrayList<LawDistrict>();
		districtList = new ArrayList<LawDistrict>();

		aboutUs = new AboutUs();
		recycler_list_data = new ArrayList<Map<String, String>>();
		imageLoader = new ImageLoader(this);
		String logo = PreferenceUtil.readString(getApplicationContext(),
				PreferenceUtil.sp_logo);
		imageLoader.disPlay(img_logo, logo);

		list_data = new ArrayList<Map<String,String>>();
		office = new Office();
		String area_name = PreferenceUtil.readString(getApplicationContext(),
				PreferenceUtil.sp_area_name);

		aty_title3_tv_center.setText("中国法律服务");
		aty_title3_tv_right2.setVisibility(View.VISIBLE);
		// The area name from the sp_area_name preference is shown until a district is picked from
		// the panel.
		aty_title3_tv_right2.setText(area_name);

		mContext = this;
		// First value returned by DensityUtil.getScreenWidthAndHeight. The panel takes 6/9 of it;
		// for example, 1080 gives 720.
		mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];

		// area
		mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
		View menuViewRight = LayoutInflater.from(mContext).inflate(
				R.layout.slide_law_area, null);
		mSlideViewRight.setMenuView(this, menuViewRight);
		mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9);
		// law_area_lv lives inside the panel layout, so it is found on that inflated view rather
		// than injected.
		law_area_lv = (ListView) menuViewRight.findViewById(R.id.law_area_list);
	}

	@Override
	protected void requestData() {

	}

}
