/*
 * Runs the home screen. onCreate starts a one-shot AMap location fix, then requests the logo and
 * the home index; onComplete routes each response by a substring of its URL, filling the two promo
 * tiles from the index list and showing and saving the logo. Tapping the round icon opens a right
 * slide-out menu and requests notice and introduce data, the latter filling the menu's list, link
 * and weibo text. The location callback and the logo response write to PreferenceUtil, where
 * LawServiceAty later reads the stored logo.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.adapter.IndexTeaAdapter;
import com.Alsavo.fxw.adapter.MyRecyclerAdapter;
import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.http.AboutUs;
import com.Alsavo.fxw.http.Index;
import com.Alsavo.fxw.law.LawAty;
import com.Alsavo.fxw.util.DensityUtil;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseAty implements AMapLocationListener{

    @ViewInject(R.id.aty_title_icon)
    private ImageView aty_title_icon;
    @ViewInject(R.id.aty_title_tv_center)
    private TextView aty_title_tv_center;
    @ViewInject(R.id.aty_icon_right_img)
    private ImageView aty_icon_right_img;

    @ViewInject(R.id.img_icon)
    private RoundedImageView img_icon;
    @ViewInject(R.id.img1)
    private ImageView img1;
    @ViewInject(R.id.img2)
    private ImageView img2;

    @ViewInject(R.id.tv_index1)
    private TextView tv_index1;
    @ViewInject(R.id.tv_index2)
    private TextView tv_index2;

    private ImageLoader imageLoader;
    private Index index;
    private AboutUs aboutUs;
    private List<Map<String,String>> list_data;
    private Bundle bundle;
    private IndexTeaAdapter indexAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //定位
        initLocation();
        // initialized() must have run before these lines, since it creates aboutUs and index; the
        // location fix runs alongside these requests, so their responses and the location callback
        // can arrive in any order.
        showProgressDialog();
        aboutUs.logo(this);
        index.index(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * 2131099832 names no view of this layout, so it binds nothing; the switch acts only on its
     * R.id cases.
     */
    @OnClick({R.id.aty_icon_right_img, R.id.img_icon, 2131099832, R.id.img1, R.id.tv_collect, R.id.img2})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case except the icon starts another screen; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.aty_icon_right_img://设置
                startActivity(SettingAty.class, null);
                break;

            case R.id.img_icon://分享
                if (!mSlideViewRight.isShow()) {
                    //滑动出布局
                    mSlideViewRight.show();
                }
                // Both requests go out on every tap, even when the menu is already open.
                aboutUs.notice(this);
                aboutUs.introduce(this);
                break;

            case R.id.img1:
                startActivity(MessageInfoDetailAty.class, null);
                break;
            case R.id.img2:
                startActivity(LawAty.class, null);
                break;

            case R.id.tv_collect://收藏
                startActivity(CollectAty.class,null);
                break;
        }
    }




    @Override
    public void onComplete(final String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);

        //对话栏目
        if(requestUrl.contains("introduce")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if("success".equals(map.get("flag"))) {

                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                // Kept in fields, so the link listener reads url at tap time and follows the most
                // recently loaded value.
                microblog = data.get("microblog");
                microblog_url = data.get("microblog_url");
                url = data.get("url");
                recycler_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
                adapter.setList(recycler_list_data);
                main_recycler.setAdapter(adapter);
                tv_link.setText(url);
                tv_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                tv_weibo.setText(microblog);
                // The weibo listener is attached only after the first successful introduce
                // response; until then this entry has no click action set here.
                tv_weibo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTips(R.drawable.error, "敬请期待");
                    }
                });
            }
        }

        if(requestUrl.contains("logo")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if("success".equals(map.get("flag"))) {
                // Here data is the logo address itself, not a nested object; saving it under
                // sp_logo lets other screens show it without requesting it again.
                String logo = map.get("data");
                PreferenceUtil.write(getApplicationContext(), PreferenceUtil.sp_logo, logo);
                imageLoader.disPlay(img_icon, logo);
            }
        }

        if (requestUrl.contains("index")){
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                // Only ids 1 and 2 are shown; other ids are skipped, and a later item with the
                // same id overwrites the earlier one. For {id: "2", name: "News"} the second tile
                // shows 「News」. A missing or non-numeric id makes Integer.parseInt throw
                // NumberFormatException.
                list_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                for (Map<String, String> temp : list_data) {
                    switch (Integer.parseInt(temp.get("id"))) {
                        case 1:
                            String ad_pic = temp.get("ad_pic");
                            tv_index1.setText("「" + temp.get("name") + "」");
                            imageLoader.disPlay(img1,ad_pic);
                            break;
                        case 2:
                            imageLoader.disPlay(img2, temp.get("ad_pic"));
                            tv_index2.setText("「" + temp.get("name") + "」");
                            break;
                    }
                }
            }
        }

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void initialized() {

        //首页图文集合实体类
        index = new Index();
        aboutUs = new AboutUs();
        imageLoader = new ImageLoader(this);
        list_data = new ArrayList<Map<String, String>>();
        imgs = new int[] {R.drawable.icon_yiyuan, R.drawable.icon_yiyuan, R.drawable.icon_yiyuan};
        aty_title_tv_center.setText("峰行网");
        aty_title_icon.setVisibility(View.GONE);

        //设置
        aty_icon_right_img.setVisibility(View.VISIBLE);
        aty_icon_right_img.setImageResource(R.drawable.icon_setting);

        mContext = this;
        mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];

        // 创建一个向右边滑出的slideview
        mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
        // The menu layout is inflated without a parent and handed to the slide view; the views
        // below are looked up in it, not in the activity layout.
        View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_slideview, null);

        main_recycler = (RecyclerView) menuViewRight.findViewById(R.id.main_recycler);
        tv_weibo = (TextView) menuViewRight.findViewById(R.id.tv_weibo);
        tv_comment = (TextView) menuViewRight.findViewById(R.id.tv_comment);
        tv_link = (TextView) menuViewRight.findViewById(R.id.tv_link);
        tv_notice = (TextView) menuViewRight.findViewById(R.id.tv_notice);

        mSlideViewRight.setMenuView(this, menuViewRight);
        // Integer math: a 720-pixel-wide screen gives 720 * 6 / 9 = 480 pixels for the menu.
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
        main_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        main_recycler.setItemAnimator(new DefaultItemAnimator());
        main_recycler.setHasFixedSize(true);
        // The adapter has no list until an introduce response calls setList and attaches it to the
        // RecyclerView.
        adapter = new MyRecyclerAdapter(this, mItemClickListener, imageLoader);
    }

    private MyRecyclerAdapter adapter;
    private ArrayList<Map<String, String>> recycler_list_data;
    private MyItemClickListener mItemClickListener;
    private int mScreenWidth = 0;
    private XCSlideView mSlideViewRight;
    private XCSlideView mSlideViewLeft;
    /** 上下文 */
    private Context mContext;
    private TextView tv_weibo;
    private TextView tv_comment;
    private TextView tv_link;
    private TextView tv_notice;


    private int[] imgs;
    private String[] datas;
    private RecyclerView main_recycler;
    private String microblog;
    private String microblog_url;
    private String url;
    //定位
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationClientOption = null;
    public String longitude;
    public String latitude;

    /**
     * The listener and options are set on the client before startLocation, and the fix arrives
     * later through onLocationChanged.
     */
    public void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClientOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(getDefaultOption());
        startLocation();
    }
    private AMapLocationClientOption getDefaultOption(){
        // Requests one high-accuracy fix that does not wait for GPS, with address lookup so city
        // and district are filled; network requests time out after 30000 ms.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式
        mOption.setGpsFirst(false); //可选，设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // setLocationProtocol is static, so HTTP applies to every location client in the process,
        // not only to this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        return mOption;
    }
    private void startLocation() {
        mLocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored silently; error code 0 means success, and any other code only
        // shows a short failure toast, leaving earlier stored values untouched.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getDistrict();//获取区县
                // The city is taken from the client's last known location, not from amapLocation,
                // and is stored under sp_area_name.
                AMapLocation lastKnownLocation = mLocationClient.getLastKnownLocation();
                String city = lastKnownLocation.getCity();
                PreferenceUtil.write(getApplicationContext(), PreferenceUtil.sp_area_name, city);
                // Coordinates are stored as strings by concatenation, so a latitude of 30.25 is
                // saved as "30.25".
                PreferenceUtil.write(getApplicationContext(), PreferenceUtil.sp_lat, amapLocation.getLatitude()+"");
                PreferenceUtil.write(getApplicationContext(), PreferenceUtil.sp_lnt,  amapLocation.getLongitude()+"");
                PreferenceUtil.write(getApplicationContext(), PreferenceUtil.sp_district, amapLocation.getDistrict());
            }else{
                Toast.makeText(this,"定位失败！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The client is destroyed after the activity's own teardown and then nulled, so the null
        // check turns a repeated destroy into a no-op.
        super.onDestroy();
        //销毁定位
        if (mLocationClient != null){
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
