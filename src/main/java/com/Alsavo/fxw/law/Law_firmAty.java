/*
 * Shows one office's details, fetched by an Office request, and lets the user switch to another
 * office through a slide-in area menu. onCreate sends the first office request, and onComplete
 * routes each response by its request URL. An office response fills the text fields, builds one
 * service icon for each flag equal to "1", and loads the shop list into two horizontal
 * RecyclerViews. An areaList response fills the right slide menu, and picking a row clears the two
 * lists and requests that row's office again. Clicks open the dialer, a map path screen, a column
 * screen or external links, using values saved from the last office response.
 */
package com.Alsavo.fxw.law;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.PathAty;
import com.Alsavo.fxw.R;
import com.Alsavo.fxw.adapter.BottomLawAdapter;
import com.Alsavo.fxw.adapter.Law_DetailAdapter;
import com.Alsavo.fxw.adapter.RecyclerViewAdapter;
import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.http.Office;
import com.Alsavo.fxw.model.LawModel;
import com.Alsavo.fxw.util.DensityUtil;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Law_firmAty extends BaseAty {

    @ViewInject(R.id.icon_logo)
    private RoundedImageView icon_logo;
    @ViewInject(R.id.linear_more_wechat)
    private RelativeLayout linear_more_wechat;
    private TextView tv_weibo, tv_comment, tv_link;
    @ViewInject(R.id.tv_name_wechat)
    private TextView tv_name_wechat;
    @ViewInject(R.id.tv_service)
    private TextView tv_service;
    @ViewInject(R.id.img_name_tv)
    private TextView img_name_tv;
    @ViewInject(R.id.tv_shop_hours)
    private TextView tv_shop_hours;
    @ViewInject(R.id.tv_tel) private TextView tv_tel;
    @ViewInject(R.id.tv_address_item) private TextView tv_address_item;
    @ViewInject(R.id.tv_distance) private TextView tv_distance;
    @ViewInject(R.id.tv_img) private ImageView tv_img;
    @ViewInject(R.id.bottom_detail_recycler)
    private RecyclerView bottom_detail_recycler;
    @ViewInject(R.id.aty_title3_tv_center)
    private TextView aty_title3_tv_center;
    //二级标题
    @ViewInject(R.id.aty_title3_tv_right2)
    private TextView aty_title3_tv_right2;
    @ViewInject(R.id.law_recycler)
    private RecyclerView law_recycler;
    /**
     * Id from the last office response; the real_distance click passes it to Coutrt_ColumnAty, and
     * it stays null until a response arrives.
     */
    private String o_id;
    private String name;
    /**
     * Coordinates, address and picture are kept from the office response only so the tv_address
     * click can pass them to PathAty.
     */
    private String lat, lnt;
    private String address;
    private String pic;
    private RecyclerViewAdapter recyclerAdapter;
    /**
     * Service icons for law_recycler; onComplete only appends to it, so it must be cleared before
     * another office request.
     */
    private List<LawModel> list_data;
    private Bundle bundle;
    /**
     * Shop rows for bottom_detail_recycler; onComplete replaces it with the parsed "shop_list".
     */
    private ArrayList<Map<String, String>> bottom_list_data;
    private Law_DetailAdapter adapter;
    private BottomLawAdapter bottomAdapter;
    private Context mContext;
    private MyItemClickListener mItemClickListener;
    /**
     * Used only to size the right slide menu in initialized().
     */
    private int mScreenWidth = 0;

    private XCSlideView mSlideViewLeft;
    private XCSlideView mSlideViewRight;
    private RecyclerView main_recycler;
    private MyItemClickListener itemClickListener;
    private ListView law_area_lv;
    /**
     * Rows of the area menu; the item click listener indexes into it by position, so it must match
     * what the ListView shows.
     */
    private ArrayList<Map<String, String>> law_district_list;
    private MyAdapter law_firm_adapter;
    private String wechat_url;
    private Office office;
    private ImageLoader imageLoader;
    private String wechat;
    /**
     * Link opened when the picture is tapped.
     */
    private String url;
    private String wechat_content;
    /**
     * Saved district preference; it is the second argument of both the fallback request and every
     * request made from the area menu.
     */
    private String district;
    private String district_name;
    /**
     * Passed unchanged as the first argument of both requests in onCreate.
     */
    private String district_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lines below use office and injected views, which are only set up by the time
        // super.onCreate returns, because office is created in initialized().
        super.onCreate(savedInstanceState);
        String area_name = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_area_name);
        // The launching intent must carry extras, or getExtras() returns null and this throws;
        // missing keys just read as null.
        district_name = getIntent().getExtras().getString("district_name");
        district_id = getIntent().getExtras().getString("district_id");
        district = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_district);
        // 有传入区域名时按该区域请求，否则按保存的区域请求
        if (district_name != null && !district_name.equals("")) {
            aty_title3_tv_right2.setText(district_name);
            showProgressDialog();
            // With district_name "A" and district_id "5" this sends ("5", "A"); with no name the
            // else branch sends ("5", saved district) and shows the saved area name.
            office.office(district_id, district_name, this);
        } else {
            aty_title3_tv_right2.setText(area_name);
            showProgressDialog();
            office.office(district_id, district, this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_law_firm;
    }

    @Override
    protected void initialized() {
        // The logo is hidden, but the saved logo image is still loaded into it.
        icon_logo.setVisibility(View.GONE);
        bottom_list_data = new ArrayList<>();
        list_data = new ArrayList<>();
        office = new Office();
        imageLoader = new ImageLoader(this);
        String logo = PreferenceUtil.readString(getApplicationContext(),PreferenceUtil.sp_logo);
        imageLoader.disPlay(icon_logo,logo);
        law_district_list = new ArrayList<>();

        aty_title3_tv_right2.setVisibility(View.VISIBLE);
        // Both lists scroll sideways; their adapters start empty and get data in onComplete.
        law_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        law_recycler.setItemAnimator(new DefaultItemAnimator());
        law_recycler.setHasFixedSize(true);
        adapter = new Law_DetailAdapter(this, itemClickListener);
        bottom_detail_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bottom_detail_recycler.setItemAnimator(new DefaultItemAnimator());
        bottom_detail_recycler.setHasFixedSize(true);
        bottomAdapter = new BottomLawAdapter(itemClickListener, imageLoader, this);

        /*******************************侧拉网点选择*****************************/
        mContext = this;
        //屏幕宽
        mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
        mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
        View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.slide_law_area, null);
        mSlideViewRight.setMenuView(this, menuViewRight);
        // Multiplying before dividing keeps integer precision: 1080 * 6 / 9 = 720, while 6 / 9
        // alone would be 0.
        mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9); //设置侧拉菜单宽度
        // The area ListView lives inside the slide menu's layout, so it is looked up there and not
        // in the activity layout.
        law_area_lv = (ListView) menuViewRight.findViewById(R.id.law_area_list);

    }

    /**
     * Left empty because the first request is sent from onCreate, where the intent extras are
     * read.
     */
    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);

        // Routing is by substring, so a URL containing "office" always takes this branch before
        // the areaList check.
        if (requestUrl.contains("office")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            // Any flag other than "success" leaves every field and list unchanged.
            if ("success".equals(map.get("flag"))) {
                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                name = data.get("name");
                url = data.get("url");
                aty_title3_tv_center.setText(name);
                tv_service.setText(data.get("service"));
                tv_shop_hours.setText(data.get("shop_hours"));
                tv_tel.setText(data.get("tel"));
                tv_address_item.setText(data.get("address"));
                tv_distance.setText(data.get("distance"));
                imageLoader.disPlay(tv_img, data.get("pic"));
                img_name_tv.setText(data.get("pic_name"));
                wechat_url = data.get("wechat_url");
                wechat = data.get("wechat");
                wechat_content = data.get("wechat_content");
                // The WeChat row shows only for a non-null, non-empty name.
                if (wechat != null && !wechat.equals("")) {
                    linear_more_wechat.setVisibility(View.VISIBLE);
                    tv_name_wechat.setText(wechat);
                } else {
                    linear_more_wechat.setVisibility(View.GONE);
                }
                // Each flag below adds one icon only when it equals the string "1"; null or other
                // values add nothing, and icons keep the fixed order of the checks. For example,
                // take_card "1" and bid "1" with the rest "0" give two icons, 取证 then 投标.
                String take_card = data.get("take_card");   //取证
                String change_files = data.get("change_files");
                String use_files = data.get("use_files");
                String record = data.get("record");
                String bid = data.get("bid");
                String refer = data.get("refer");
                String write = data.get("write");
                String agency = data.get("agency");
                o_id = data.get("o_id");
                //取证
                if ("1".equals(take_card)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_quzheng);
                    lawModel.setTitle("取证");
                    list_data.add(lawModel);
                }

                if ("1".equals(change_files)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_diaodang);
                    lawModel.setTitle("调档");
                    list_data.add(lawModel);
                }
                if ("1".equals(use_files)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_zuanjuan);
                    lawModel.setTitle("组案卷");
                    list_data.add(lawModel);
                }
                if ("1".equals(record)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_lian);
                    lawModel.setTitle("立案");
                    list_data.add(lawModel);
                }

                if ("1".equals(bid)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_toubiao);
                    lawModel.setTitle("投标");
                    list_data.add(lawModel);
                }
                if ("1".equals(refer)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_zixun);
                    lawModel.setTitle("咨询");
                    list_data.add(lawModel);
                }
                if ("1".equals(write)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_write_wenshu);
                    lawModel.setTitle("写文书");
                    list_data.add(lawModel);
                }
                if ("1".equals(agency)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_daili);
                    lawModel.setTitle("代理");
                    list_data.add(lawModel);
                }
                lat = data.get("lat");
                lnt = data.get("lnt");
                pic = data.get("pic");
                address = data.get("address");
                // The adapter is reattached after its list is set, so each response redraws the
                // icon row.
                adapter.setList(list_data);
                law_recycler.setAdapter(adapter);
                // The previous shop list is replaced outright rather than appended to.
                bottom_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("shop_list"));
                bottomAdapter.setList(bottom_list_data);
                bottom_detail_recycler.setAdapter(bottomAdapter);
            }
        } else if (requestUrl.contains("areaList")) {  //获取区域列表
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                // Each response replaces the area rows and builds a new adapter and click listener
                // for them.
                law_district_list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                law_firm_adapter = new MyAdapter(law_district_list);
                law_area_lv.setAdapter(law_firm_adapter);
                law_area_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row's "o_id" goes out as the first argument, paired with the saved
                        // district and not the district_name from the intent.
                        String o_id = law_district_list.get(position).get("o_id");
                        // Both lists are emptied first; without this the icons from the new
                        // response would be appended after the old ones.
                        list_data.clear();
                        bottom_list_data.clear();
                        showProgressDialog();
                        office.office(o_id, district, Law_firmAty.this);
                        // Closes the menu once a new office has been requested.
                        if (mSlideViewRight.isShow()) {
                            mSlideViewRight.dismiss();
                        }

                    }
                });
            }
        }
    }

    @Override
    @OnClick({R.id.icon_logo,R.id.tv_tel, R.id.tv_address, R.id.real_distance, R.id.tv_img, R.id.linear_more_wechat})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.icon_logo:
                //展示区域选择列表
                showProgressDialog();
                // The menu opens right away; its rows fill in when the areaList response reaches
                // onComplete.
                office.areaList(this);
                if (!mSlideViewRight.isShow()) {
                    mSlideViewRight.show();
                }

                break;
            case R.id.tv_tel:
                // The confirm dialog shows the number taken from tv_tel, and confirming places the
                // call; a NullPointerException while building it is only logged.
                try {
                    new AlertDialog(this).builder().setTitle("提示").setMsg("tel: " + tv_tel.getText().toString()).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials directly and needs the CALL_PHONE permission.
                            // Without it, BaseAty's startActivity shows a tip instead.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + tv_tel.getText().toString()));
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_address:
                // Every value comes from the last office response and is null if none has arrived.
                bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lnt", lnt);
                bundle.putString("address", address);
                bundle.putString("name", name);
                bundle.putString("pic", pic);
                startActivity(PathAty.class, bundle);
                break;
            case R.id.real_distance:
                bundle = new Bundle();
                bundle.putString("o_id", o_id);
                startActivity(Coutrt_ColumnAty.class, bundle);
                break;
            case R.id.tv_img:
                //打开链接
                try {
                    // Any exception from parsing the link or starting the viewer is swallowed, so
                    // a missing url or no app to handle it leaves the screen unchanged.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.linear_more_wechat:
                //打开微信介绍链接
                Log.e("flag=====================", "微信介绍链接是: " + wechat_url);
                try {
                    Uri uri = Uri.parse(wechat_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Backs the area ListView in the slide menu, one row per map from the areaList response.
     */
    public class MyAdapter  extends BaseAdapter {
        List<Map<String, String>> list;
        /**
         * The view holder is kept in a field and reassigned on each getView call, so it is only
         * valid during that call.
         */
        MyViewHolder vh;

        public MyAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
            public int getCount() {
                // A null list counts as zero rows instead of throwing.
                int ret = 0;
                if (list != null) {
                    ret = list.size();
                }
                return ret;
            }

            @Override
            public Object getItem(int position) {
                // Returns the raw map for the row; the item click listener reads law_district_list
                // directly instead.
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as its id, so ids are not stable once the list is
                // replaced.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated and injected only when there is no recycled view; reused
                // rows get their holder back from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from( Law_firmAty.this).inflate(R.layout.law_item_slide, null);
                    vh = new MyViewHolder();
                    ViewUtils.inject(vh,convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (MyViewHolder) convertView.getTag();
                }
                // Each row shows the map's "district_id" value.
                vh.item_slide_law.setText(list.get(position).get("district_id"));
                return convertView;
            }

            /**
             * Holds the single text view that xUtils injects from the row layout.
             */
            class MyViewHolder {
                @ViewInject(R.id.item_slide_law) private TextView item_slide_law;

            }

    }
}
