/*
 * Shows one shop's or company's detail page and the right-hand slide menu that goes with it.
 * initialized() sets up preferences, adapters, the slide menu and its listeners; onCreate and
 * onResume then request the details with com_id and class_id. onComplete(String,String) fills the
 * text, links, feature tiles and recommended shops from the JSON reply. Collection state is a
 * comma-separated id list kept in the "COLLECT" preferences under "history_collect"; it is checked
 * when a reply arrives and again on every collect tap. ShareSDK results come back through the
 * PlatformActionListener methods, which post codes to shareHandler; that handler shows a toast
 * and, on success, closes the page.
 */
package com.Alsavo.fxw;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.adapter.BottomLawAdapter;
import com.Alsavo.fxw.adapter.DetailViewAdapter;
import com.Alsavo.fxw.adapter.Law_DetailAdapter;
import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.http.Company;
import com.Alsavo.fxw.model.LawModel;
import com.Alsavo.fxw.util.DensityUtil;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * describe -> 门店详情
 */
public class DetailAty extends BaseAty implements PlatformActionListener {

    /**
     * Title-bar area label: onCreate fills it with the intent's district_name, or with the saved
     * area name when that extra is null or empty; initialized() makes it visible.
     */
    @ViewInject(R.id.aty_title3_tv_right2)//当前区域
    private TextView aty_title3_tv_right2;

    /**
     * Holds the extras for the latest PathAty launch; each address tap builds a new Bundle, so no
     * values carry over from an earlier tap.
     */
    private Bundle bundle;

    @ViewInject(R.id.aty_title3_tv_center)//标题
    private TextView aty_title3_tv_center;
    /**
     * Request helper created in initialized(); companyDetail replies arrive in
     * onComplete(String,String), which picks them out by the request URL.
     */
    private Company company;
    /**
     * Taken from the intent extras. It chooses which layout section is shown ("3" and "4" coffee,
     * "5" enterprise) and is sent with every detail request.
     */
    private String class_id;
    private String name;
    @ViewInject(R.id.linear_coffee)//咖啡详情
    private LinearLayout linear_coffee;
    @ViewInject(R.id.linear_enterprise)//企业详情
    private LinearLayout linear_enterprise;
    @ViewInject(R.id.icon_logo)//城市LOGO
    private RoundedImageView icon_logo;

    @ViewInject(R.id.tv_time)//营业时间
    private TextView tv_time;
    @ViewInject(R.id.tv_money)//人均消费
    private TextView tv_money;
    @ViewInject(R.id.tv_address)//地址
    private TextView tv_address;
    @ViewInject(R.id.tv_special)//特色食品
    private TextView tv_special;
    @ViewInject(R.id.tv_idea)//想法
    private TextView tv_idea;
    @ViewInject(R.id.tv_brand)//品牌内容
    private TextView tv_brand;
    @ViewInject(R.id.tv_product)//产品内容
    private TextView tv_product;
    @ViewInject(R.id.tv_phone)//电话
    private TextView tv_phone;

    //已收藏、未收藏图标
    Drawable img_collect, img_not_collect;
    // 底部推荐商家信息
    private ArrayList<Map<String, String>> bottom_list_data;

    // 公司特色外连接
    private String company_special_url;
    // 特色食品背后接
    private String special_food_content_url;
    // 产品内容背后链接
    private String product_url;

    //品牌内容背后链接
    private String brand_content_url;
    //公司地址
    private String address;
    //公司特色
    private String company_special;

    @ViewInject(R.id.img_pic)//大图
    private ImageView img_pic;

    @ViewInject(R.id.tv_title)//企业名称
    private TextView tv_title;

    @ViewInject(R.id.linear_more_wechat)//微信公众号
    private RelativeLayout linear_more_wechat;

    // 微信公众号名称
    @ViewInject(R.id.tv_name_wechat)
    private TextView tv_name_wechat;


    //	微信公众号访问链接
    private String wechat_url;

    // 微信公众号名称
    private String wechat;

    @ViewInject(R.id.tv_phone2)//商家电话
    private TextView tv_phone2;
    /**
     * Starts as the intent's com_id and is replaced by the "com_id" of each successful reply.
     * Later requests, the collection check and the collect toggle all use whichever value was set
     * last.
     */
    private String com_id;
    private String product;
    //    公司名称
    private String company_name;
    //    头像
    private String pic;

    @ViewInject(R.id.tv_company_address)//公司地址
    private TextView tv_company_address;

    @ViewInject(R.id.tv_company_special)//公司特色
    private TextView tv_company_special;

    private String district_name;
    private String per_content;
    private String lat;
    private String lnt;
    private String special_food_content;
    private String wechat_content;
    private String per_url;
    private String brand_content;
    private String from;
    private String cut_brand;
    private String cut_product;
    private String share_content;
    private String[] datas;
    private int[] imgs;

    protected String history;
    /**
     * Cached copy of the stored comma-separated collection list; onResume and each collect tap
     * re-read it from preferences.
     */
    private String collect_id;
    private SharedPreferences.Editor edit;
    private SharedPreferences sp;
    /**
     * Set on each collect tap just before it is used, so its value only reflects the latest tap.
     */
    private boolean isCollect;

    /**
     * Page link from the reply; the WeChat and QQ shares send it, and tapping the big image opens
     * it.
     */
    private String url;
    private ImageLoader imageLoader;
    private DetailViewAdapter adapter;
    private Law_DetailAdapter detail_adapter;
    /**
     * Feature tiles for tv_recycler. They are cleared and rebuilt from the is_* flags on each
     * successful reply.
     */
    private List<LawModel> list_data;
    @ViewInject(R.id.bottom_recycler)//底部recycler
    private RecyclerView bottom_recycler;
    private MyItemClickListener itemClickListener;
    private BottomLawAdapter bottomAdapter;

    @ViewInject(R.id.tv_recycler)//模块图标
    private RecyclerView tv_recycler;

    /**
     * Needs initialized() to have run during super.onCreate, because company and the injected
     * title views are only set up there. The title area is filled before the first detail request
     * goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        先把上次选择的城市进行显示
        String area_name = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_area_name);
        // A non-empty district_name from the caller wins over the area name saved in preferences.
        district_name = getIntent().getExtras().getString("district_name");
        if (district_name != null && !district_name.equals("")) {
            aty_title3_tv_right2.setText(district_name);
        } else {
            aty_title3_tv_right2.setText(area_name);
        }
        // The progress dialog is shown before each companyDetail request; onComplete first passes
        // the reply to BaseAty through super.onComplete.
        showProgressDialog();
        company.companyDetail(com_id, class_id, this);
    }

    /**
     * Sends the detail request again each time the page returns to the front, so data and
     * collection state changed on other screens are shown again. collect_id is refreshed from
     * preferences here for the check in onComplete.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgressDialog();
        company.companyDetail(com_id, class_id, this);
        collect_id = sp.getString("history_collect", "");
    }

    /**
     * Handles only replies whose URL contains "companyDetail" and whose "flag" is "success"; any
     * other reply changes nothing on screen. The "data" object is parsed into a flat string map,
     * and each field is either shown straight away or stored for the links, shares and navigation
     * used later.
     */
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        if (requestUrl.contains("companyDetail")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                Map<String, String> data;
                data = JSONUtils.parseKeyAndValueToMap(map.get("data"));

                // "shop_list" becomes the list of recommended shops in the bottom strip. The
                // adapter is given the new list and attached again on each reply.
                bottom_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("shop_list"));
                bottomAdapter.setList(bottom_list_data);
                bottom_recycler.setAdapter(bottomAdapter);

                // Declared final because the call dialog's listeners below capture it. tv_phone
                // and tv_phone2 both show this number.
                final String tel = data.get("tel");
                tv_phone.setText(tel);
                tv_phone2.setText(tel);
                //拨打电话
                linear_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This listener replaces any earlier one on the menu's phone row.
                        // Confirming builds an ACTION_CALL intent from the number captured in this
                        // reply; cancelling only closes the dialog.
                        new AlertDialog(DetailAty.this).builder().setTitle("提示")
                                .setMsg("tel: " + tel)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + tel));
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                });

                //店铺ID
                com_id = data.get("com_id");
                // Each is_* flag adds its tile only when it equals "1". A missing key gives null,
                // which "1".equals() treats as false, so that tile is left out.
                String is_book = data.get("is_book");
                String is_coffee = data.get("is_coffe");
                String is_cake = data.get("is_cake");
                String is_tea_water = data.get("is_tea_water");
                String is_animal = data.get("is_animal");
                String is_stay = data.get("is_stay");
                String is_fallow = data.get("is_fallow");
                String is_shop = data.get("is_shop");
                String is_eat = data.get("is_eat");
                String is_pick = data.get("is_pick");
                per_url = data.get("per_url");
                special_food_content_url = data.get("special_food_content_url");
                wechat_url = data.get("wechat_url");
                brand_content_url = data.get("brand_content_url");
                product_url = data.get("product_url");
                company_special_url = data.get("company_special_url");


                wechat = data.get("wechat");
                wechat_content = data.get("wechat_content");
                if (wechat != null && !wechat.equals("")) {
                    linear_more_wechat.setVisibility(View.VISIBLE);
                    tv_name_wechat.setText(wechat);
                } else {
                    linear_more_wechat.setVisibility(View.GONE);
                }
                // 每次刷新重新生成模块图标
                list_data.clear();
                // Tiles are added in the fixed order of these checks, not in the reply's order.
                // For example, is_cake="1" and is_book="1" give 书店 first, then 糕点.
                if ("1".equals(is_book)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_bookstore);
                    lawModel.setTitle("书店");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_coffee)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_detail_coffee);
                    lawModel.setTitle("咖啡");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_cake)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_gaodian);
                    lawModel.setTitle("糕点");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_tea_water)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_detail_tea_drink);
                    lawModel.setTitle("茶水");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_animal)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_animal);
                    lawModel.setTitle("动物");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_stay)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_detail_hotal);
                    lawModel.setTitle("住宿");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_fallow)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_detail_game);
                    lawModel.setTitle("休闲");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_shop)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_shopping);
                    lawModel.setTitle("购物");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_eat)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_eat);
                    lawModel.setTitle("餐饮");
                    list_data.add(lawModel);
                }
                if ("1".equals(is_pick)) {
                    LawModel lawModel = new LawModel();
                    lawModel.setImg(R.drawable.icon_pick);
                    lawModel.setTitle("采摘");
                    list_data.add(lawModel);
                }

                // The adapter is given the rebuilt list and attached again, so the tile row
                // matches this reply only.
                detail_adapter.setList(list_data);
                tv_recycler.setAdapter(detail_adapter);

                tv_time.setText(data.get("shop_hours"));
                // The per-person cost is shown with the 元 unit appended to the raw "consume" text.
                tv_money.setText(data.get("consume") + "元");
                tv_address.setText(data.get("address"));
                tv_special.setText(data.get("special_food_content"));
                tv_idea.setText(data.get("idea"));
                brand_content = data.get("brand_content");
                product = data.get("product");
                tv_brand.setText(brand_content);
                tv_product.setText(product);
                tv_company_address.setText(data.get("address"));
                tv_company_special.setText(data.get("company_special"));
                per_content = data.get("per_content");

                special_food_content = data.get("special_food_content");
                // The big image shows the "pic" address; the same value is kept in pic for sharing
                // and for PathAty.
                imageLoader.disPlay(img_pic, data.get("pic"));

                // These stored fields feed the share buttons, the address navigation and the
                // ACTION_VIEW taps in onClick.
                tv_title.setText(data.get("title"));
                url = data.get("url");
                company_name = data.get("name");
                pic = data.get("pic");
                address = data.get("address");
                lat = data.get("lat");
                lnt = data.get("lnt");
                company_special = data.get("company_special");

                // Both the list and the id are wrapped in commas, so only whole ids match. For
                // collect_id "7,12" and com_id "12", ",7,12," contains ",12,", so the page shows
                // 已收藏; com_id "2" does not match.
                if (("," + collect_id + ",").contains("," + com_id + ",")) {
                    tv_collect.setText("已收藏");
                    tv_collect.setCompoundDrawables(null, img_collect, null, null);
                } else {
                    tv_collect.setText("收藏");
                    tv_collect.setCompoundDrawables(null, img_not_collect, null, null);
                }

            }
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.detail_aty;
    }


    /**
     * Runs before onCreate's request. It opens the collection preferences, reads the extras,
     * builds adapters and layout managers, and sets up the right slide menu with all its
     * listeners. The fields set here (company, sp, edit, list_data, imageLoader, the menu views)
     * are used by every later callback.
     */
    @Override
    protected void initialized() {
        // "COLLECT" / "history_collect" is the one place the collected ids live; edit is reused
        // for every write.
        sp = getSharedPreferences("COLLECT", MODE_APPEND);
        edit = sp.edit();
        class_id = getIntent().getExtras().getString("class_id");
        com_id = getIntent().getExtras().getString("com_id");
        img_collect = getResources().getDrawable(R.drawable.icon_yet_collect);
        img_not_collect = getResources().getDrawable(R.drawable.icon_collect3);
        // setCompoundDrawables draws a drawable within its current bounds. Without these bounds
        // the collect icons would have no size, so they are set once here to each icon's minimum
        // size.
        img_collect.setBounds(0, 0, img_collect.getMinimumWidth(), img_collect.getMinimumHeight());
        img_not_collect.setBounds(0, 0, img_not_collect.getMinimumWidth(), img_not_collect.getMinimumHeight());
        list_data = new ArrayList<LawModel>();
        bottom_list_data = new ArrayList<Map<String, String>>();
        imageLoader = new ImageLoader(DetailAty.this);
        // The logo comes from preferences and also opens the slide menu when tapped.
        String logo = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_logo);
        imageLoader.disPlay(icon_logo, logo);
        // Both recyclers scroll sideways: this one holds recommended shops, and tv_recycler below
        // holds the feature tiles.
        bottom_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bottom_recycler.setItemAnimator(new DefaultItemAnimator());
        bottom_recycler.setHasFixedSize(true);

        bottomAdapter = new BottomLawAdapter(itemClickListener, imageLoader, this);
        company = new Company();
        name = getIntent().getExtras().getString("name");
        // "3" and "4" show the coffee section and "5" the enterprise section. Any other class_id
        // leaves the title unset and both sections as the layout defines them.
        if ("3".equals(class_id)) {
            aty_title3_tv_center.setText(name);
            linear_coffee.setVisibility(View.VISIBLE);
            linear_enterprise.setVisibility(View.GONE);
        } else if ("5".equals(class_id)) {
            linear_coffee.setVisibility(View.GONE);
            linear_enterprise.setVisibility(View.VISIBLE);
            aty_title3_tv_center.setText(name);
        } else if ("4".equals(class_id)) {
            aty_title3_tv_center.setText(name);
            linear_coffee.setVisibility(View.VISIBLE);
            linear_enterprise.setVisibility(View.GONE);
        }

        // The screen height is kept as a float for the share panel slide animations.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        aty_title3_tv_right2.setVisibility(View.VISIBLE);
        tv_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        tv_recycler.setItemAnimator(new DefaultItemAnimator());
        tv_recycler.setHasFixedSize(true);

        detail_adapter = new Law_DetailAdapter(DetailAty.this, itemClickListener);

        mContext = this;
        // The menu width uses integer math: a 1080-pixel screen gives 1080*3/9 = 360 pixels, and a
        // 1000-pixel screen gives 3000/9 = 333.
        mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
        mSlideViewRight = XCSlideView.create(DetailAty.this, XCSlideView.Positon.RIGHT);

        View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_slide, null);
        mSlideViewRight.setMenuView(DetailAty.this, menuViewRight);
        mSlideViewRight.setMenuWidth(mScreenWidth * 3 / 9);
        // The slide menu is inflated separately, so its rows are found on menuViewRight, not
        // injected. linear_phone gets its listener in onComplete.
        linear_phone = (LinearLayout) menuViewRight.findViewById(R.id.linear_phone);
        linear_setting = (LinearLayout) menuViewRight.findViewById(R.id.linear_setting);
        tv_collect = (TextView) menuViewRight.findViewById(R.id.tv_collect);

        //收藏
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preferences are re-read on each tap, so the toggle works from the stored list
                // rather than from a cached value.
                collect_id = sp.getString("history_collect", "");
                isCollect = ("," + collect_id + ",").contains("," + com_id + ",");

                // The label and icon change before the list is written, so the menu reflects the
                // new state right away.
                if (!isCollect) {
                    tv_collect.setText("已收藏");
                    tv_collect.setCompoundDrawables(null, img_collect, null, null);
                    //添加收藏
                    history = sp.getString("history_collect", "");
                    // An empty list becomes the bare id; otherwise the id is appended. For
                    // example, "7" plus com_id 12 gives "7,12". This branch is reached only when
                    // the id is not already present, so it adds no duplicate.
                    if (StringUtils.isEmpty(history)) {
                        history = com_id;
                    } else {
                        history += "," + com_id;
                    }
                    edit.putString("history_collect", history);
                    // commit() writes synchronously, so onResume and the next tap read the updated
                    // list.
                    edit.commit();
                } else {
                    tv_collect.setText("收藏");
                    tv_collect.setCompoundDrawables(null, img_not_collect, null, null);
                    //移除收藏
                    history = sp.getString("history_collect", "");
                    // "id," is tried first, then ",id", then the bare id, so the separator goes
                    // with the id. Removing 12: "7,12,30" gives "7,30", "7,12" gives "7", "12"
                    // gives "". Only whole ids match, so removing 2 from "12,2" gives "12".
                    if (("," + history).contains("," + com_id + ",")) {
                        history = ("," + history).replace("," + com_id + ",", ",").substring(1);
                    } else if (history.endsWith("," + com_id)) {
                        history = history.substring(0, history.length() - com_id.length() - 1);
                    } else if (history.equals(com_id)) {
                        history = "";
                    }
                    // When none of the three cases matched, history is written back unchanged.
                    edit.putString("history_collect", history);
                    edit.commit();
                }
            }
        });

        // Opens settings through the BaseAty helper, with no extras.
        linear_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置
                startActivity(SettingAty.class, null);
            }
        });

        //分享
        weibo_linear = (LinearLayout) menuViewRight.findViewById(R.id.linear_weibo);
        weixin_linear = (LinearLayout) menuViewRight.findViewById(R.id.linear_weixin);
        friends_linear = (LinearLayout) menuViewRight.findViewById(R.id.linear_friends);
        qq_linear = (LinearLayout) menuViewRight.findViewById(R.id.linear_qq);
        leave_linear = (LinearLayout) menuViewRight.findViewById(R.id.linear_leave);
        linear_share = (LinearLayout) menuViewRight.findViewById(R.id.linear_share);
        linear_top = (LinearLayout) menuViewRight.findViewById(R.id.linear_top);
        linear_bottom = (LinearLayout) menuViewRight.findViewById(R.id.linear_bottom);
        linear_share2 = (LinearLayout) menuViewRight.findViewById(R.id.linear_share2);

        // Acts only while the top panel is visible. It swaps to the bottom panel and slides it up
        // from half the screen height to 0 over 500 ms; for a 1921-pixel screen it starts at
        // 960.5.
        linear_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the top panel is already hidden, tapping does nothing, so repeated taps do
                // not restart the slide.
                if (linear_top.getVisibility() == View.VISIBLE) {

                    linear_top.setVisibility(View.GONE);
                    linear_bottom.setVisibility(View.VISIBLE);
                    final ValueAnimator animator = ValueAnimator.ofFloat(mScreenHeight / 2, 0);
                    animator.setTarget(linear_bottom);
                    animator.setDuration(500).start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float yValue = (float) animation.getAnimatedValue();
                            linear_bottom.setTranslationY(yValue);
                        }
                    });
                }
            }
        });

        // Acts only while the top panel is hidden. It brings the top panel back and slides it down
        // from one screen height above into place over 500 ms.
        linear_share2.setOnClickListener(new View.OnClickListener() {
            private Timer timer;
            private TimerTask timetask;

            @Override
            public void onClick(View v) {
                if (linear_top.getVisibility() == View.GONE) {
                    linear_top.setVisibility(View.VISIBLE);
                    linear_bottom.setVisibility(View.GONE);
                    // For a 1920-pixel screen the slide starts at -1920 and ends at 0.
                    float start = 0 - mScreenHeight;
                    final ValueAnimator animator = ValueAnimator.ofFloat(start, 0);
                    animator.setTarget(linear_top);
                    animator.setDuration(500).start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float yValue = (float) animation.getAnimatedValue();
                            linear_top.setTranslationY(yValue);
                        }
                    });
                    // The timer thread cannot touch views. After 300 ms it posts what=1 to
                    // handler, which resets the panels on the main thread.
                    timer = new Timer();
                    timetask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            // The timer fires once, so its thread ends here.
                            timer.cancel();
                        }
                    };
                    // The task is scheduled once, with a 300 ms delay and no repeat period.
                    timer.schedule(timetask, 300);

                }
            }
        });


        // Opens the message screen with no extras.
        leave_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //留言
                startActivity(LeaveMessageAty.class, null);
            }
        });

        // Weibo sharing only shows a "coming soon" tip; it makes no ShareSDK call.
        weibo_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //微博
                showTips(R.drawable.error, "敬请期待");
            }
        });

        // The share runs only when WeChat's package is installed; otherwise a toast asks the user
        // to install it. It shares url as a web page, with pic as the image path, to WeChat
        // friends. The result comes back through this activity's listener methods.
        weixin_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微信好友
                if (isWeixinAvilible(DetailAty.this)) {

                    Platform.ShareParams sp_hy = new Platform.ShareParams();
                    sp_hy.setShareType(Platform.SHARE_WEBPAGE);
                    sp_hy.setTitle("峰行网");
                    sp_hy.setText("峰行网超好用-分享给朋友吧~");
                    sp_hy.setUrl(url);
                    sp_hy.setImagePath(pic);
                    Platform wechathy = ShareSDK.getPlatform(Wechat.NAME);
                    wechathy.setPlatformActionListener(DetailAty.this);
                    wechathy.share(sp_hy);

                } else {

                    showToast("请下载并安装微信客户端");
                }
            }

        });
        // Same web-page share as the friends button, but to WechatMoments, so a success shows the
        // moments toast (code 3).
        friends_linear.setOnClickListener(new View.OnClickListener()

                                          {
                                              @Override
                                              public void onClick(View view) {
                                                  //微信朋友圈
                                                  if (isWeixinAvilible(DetailAty.this)) {
                                                      Platform.ShareParams sp = new Platform.ShareParams();
                                                      sp.setShareType(Platform.SHARE_WEBPAGE);
                                                      sp.setTitle("峰行网");
                                                      sp.setText("峰行网超好用-分享给朋友吧~");
                                                      sp.setUrl(url);
                                                      sp.setImagePath(pic);
                                                      Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                                                      wechatMoments.setPlatformActionListener(DetailAty.this);
                                                      wechatMoments.share(sp);
                                                  } else {

                                                      showToast("请下载并安装微信客户端");
                                                  }
                                              }
                                          }

        );

        // The QQ button shares through the QZone platform after checking that the QQ package is
        // installed. That is why a success is reported as the QQ空间 toast (code 4).
        qq_linear.setOnClickListener(new View.OnClickListener()

                                     {
                                         @Override
                                         public void onClick(View view) {
                                             //QQ
                                             if (isQQClientAvailable(DetailAty.this)) {
                                                 Platform.ShareParams sp_qq = new Platform.ShareParams();
                                                 sp_qq.setTitle("峰行网");
                                                 sp_qq.setText("峰行网超好用-分享给朋友吧~");
                                                 sp_qq.setTitleUrl(url);  //网友点击链接后，可以看到分享的详情

                                                 sp_qq.setSite("峰行网");
                                                 sp_qq.setSiteUrl(url);
                                                 sp_qq.setImagePath(pic);
                                                 Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                                                 qzone.setPlatformActionListener(DetailAty.this); // 设置分享事件回调

                                                 // 执行分享
                                                 qzone.share(sp_qq);

                                             } else {
                                                 showToast("请下载并安装QQ客户端");
                                             }
                                         }

                                     }

        );
    }

    /**
     * 判断手机中是否安装了QQ
     *
     * @param context
     * @return
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans every installed package for the QQ package name and returns on the first match. A
        // null package list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断手机中是否安装了微信
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Same scan as isQQClientAvailable, for WeChat's package name; it returns false when the
        // list is null or has no match.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }


    private boolean status = false;

    /**
     * Created on the activity's thread, so the timer's message is handled where views can be
     * changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // This sets the same visibility the share2 tap already set. It then pushes the
                    // hidden bottom panel down by a full screen height over 1000 ms, so the next
                    // share tap slides it up from there.
                    linear_top.setVisibility(View.VISIBLE);
                    linear_bottom.setVisibility(View.GONE);
                    final ValueAnimator animator = ValueAnimator.ofFloat(0, mScreenHeight);
                    animator.setTarget(linear_bottom);
                    animator.setDuration(1000).start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float yValue = (float) animation.getAnimatedValue();
                            linear_bottom.setTranslationY(yValue);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Turns ShareSDK result codes into UI on the handler's thread. Codes 1–4 are successes that
     * show a toast and call finish(); 5 is cancel and 6 is failure, which only show a toast and
     * keep the page open.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A successful share closes this detail page right after the toast.
                case 1: {
                    showToast("微博分享成功");
                    finish();
                }
                break;
                case 2: {
                    showToast("成功分享给微信好友");
                    finish();

                }
                break;
                case 3: {
                    showToast("朋友圈分享成功");
                    finish();
                }
                break;
                case 4: {
                    showToast("QQ空间分享成功");
                    finish();
                }
                break;
                // A cancel leaves the page open, so the user can try again.
                case 5: {
                    showToast("分享已取消");
                }
                break;
                case 6: {
                    // 分享失败
                    showToast("分享失败");
                }
                break;
            }
        }
    };

    /**
     * Posts code 5 whichever platform was cancelled.
     */
    @Override
    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
        shareHandler.sendEmptyMessage(5);
    }

    /**
     * Maps the platform name to success codes 1–4. A platform outside these four sends nothing, so
     * no toast appears.
     */
    @Override
    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
        if (platform.getName().equals(SinaWeibo.NAME)) // 新浪微博
        {
            shareHandler.sendEmptyMessage(1);
        } else if (platform.getName().equals(Wechat.NAME)) {
            shareHandler.sendEmptyMessage(2);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            shareHandler.sendEmptyMessage(3);
        } else if (platform.getName().equals(QZone.NAME)) {
            shareHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Prints the stack trace, then posts code 6.
     */
    @Override
    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();

        Message msg = new Message();
        msg.what = 6;
        // The error text is attached to the message, but case 6 of shareHandler shows a fixed text
        // and does not read msg.obj.
        msg.obj = throwable.getMessage();
        shareHandler.sendMessage(msg);
    }

    @Override
    @OnClick({R.id.icon_logo,
            R.id.address_relat,
            R.id.enterpise_address,
            R.id.enterprise_speicial,
            R.id.linear_more_wechat,
            R.id.tv_price,
            R.id.features_real,
            R.id.linear_phone,
            R.id.realtive_brand,
            R.id.realtive_product,
            R.id.linear_phone2,
            R.id.img_pic})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            // Shows the right slide menu only if it is not already shown.
            case R.id.icon_logo://打开侧滑菜单
                if (!mSlideViewRight.isShow()) {
                    mSlideViewRight.show();
                }
                break;

            // Both address rows send the same coordinates, name, address and picture to PathAty.
            // Before the first successful reply these values are still null.
            case R.id.address_relat:
                //地址导航
                bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lnt", lnt);
                bundle.putString("name", company_name);
                bundle.putString("address", address);
                bundle.putString("pic", pic);
                startActivity(PathAty.class, bundle);
                break;
            case R.id.enterpise_address:
                bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lnt", lnt);
                bundle.putString("name", company_name);
                bundle.putString("address", address);
                bundle.putString("pic", pic);
                startActivity(PathAty.class, bundle);
                break;

            // A null link, or no app able to open it, ends in an exception that is caught and
            // printed, so the tap does nothing visible. The other link cases below work the same
            // way.
            case R.id.enterprise_speicial:
                try {
                    Uri uri = Uri.parse(company_special_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.linear_more_wechat:
                //跳转到微信公众号信息
                try {
                    Uri uri = Uri.parse(wechat_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_price:
                try {
                    Uri uri = Uri.parse(per_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.features_real:
                try {
                    Uri uri = Uri.parse(special_food_content_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The number is read from tv_phone when tapped, and again when the dialog is
            // confirmed, so it is whatever the latest reply set.
            case R.id.linear_phone://拨打电话
                try {
                    new AlertDialog(DetailAty.this).builder().setTitle("提示")
                            .setMsg("tel: " + tv_phone.getText().toString())
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + tv_phone.getText().toString()));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.realtive_brand:
                try {
                    Uri uri = Uri.parse(brand_content_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.realtive_product:
                try {
                    Uri uri = Uri.parse(product_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same dialog as linear_phone, but reading tv_phone2, which onComplete fills with the
            // same number.
            case R.id.linear_phone2:
                try {
                    new AlertDialog(DetailAty.this).builder().setTitle("提示")
                            .setMsg("tel: " + tv_phone2.getText().toString())
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + tv_phone2.getText().toString()));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;

            // Opens the reply's page link; any failure is caught with no log.
            case R.id.img_pic:
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Left empty; the data is loaded from onCreate and onResume instead.
     */
    @Override
    protected void requestData() {

    }

    /**
     * Stops ShareSDK for this context once the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }


    /**
     * The share, settings and message rows below are found in the slide menu's view in
     * initialized(), not injected.
     */
    private LinearLayout qq_linear;//QQ
    private LinearLayout weixin_linear;//微信
    private LinearLayout friends_linear;//朋友圈
    private LinearLayout weibo_linear;//微博
    private LinearLayout linear_setting;//设置
    private TextView tv_collect;
    private LinearLayout linear_share;//分享
    private LinearLayout linear_share2;//分享2
    /**
     * The share buttons swap between this panel and linear_bottom, keeping one visible and the
     * other gone.
     */
    private LinearLayout linear_top;//分享布局1
    private LinearLayout linear_bottom;//分享布局2
    /**
     * Stored as a float, so half of it keeps its fraction in the slide animation's start value.
     */
    private float mScreenHeight;
    /**
     * Screen width from DensityUtil, used only to size the slide menu.
     */
    private int mScreenWidth = 0;
    private XCSlideView mSlideViewLeft;
    private XCSlideView mSlideViewRight;
    private LinearLayout leave_linear;//留言
    private Context mContext;
    /**
     * Found in the slide menu's view; its click listener is set in onComplete once the phone
     * number is known.
     */
    private LinearLayout linear_phone;

}
