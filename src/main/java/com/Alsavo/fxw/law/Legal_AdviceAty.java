/*
 * Shows a pull-to-refresh, paged list of lawyers for one district, plus a right-hand slide menu
 * with notice, message, weibo and link entries and a horizontal logo strip. onCreate takes the
 * district from the intent or from preferences and asks Office.personList for page 1. Pull-down
 * reloads page 1 and pull-up asks for the next page. onComplete routes each reply by a substring
 * of its URL, and the shared page counter p decides whether the rows replace list_data or extend
 * it; MyAdapter reads list_data on every call. Tapping the logo opens the slide menu and calls
 * AboutUs.introduce, whose reply fills the menu's logo strip and link texts.
 */
package com.Alsavo.fxw.law;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import com.Alsavo.fxw.widget.XCRoundAndOvalImageView;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 律师法律咨询
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Legal_AdviceAty extends BaseAty {


    /**
     * District sent with every personList request. It is read from preferences and replaced by the
     * intent value when one is passed.
     */
    private String district;
    private ImageLoader imageLoader;
    private Office office;
    /**
     * Holds the "district_id" extra, which is sent as the district argument of personList.
     */
    private String district_name;
    @ViewInject(R.id.aty_title3_tv_right2)
    private TextView aty_title3_tv_right2;
    @ViewInject(R.id.aty_title3_tv_center)
    private TextView aty_title3_tv_center;
    private int[] imgs;
    @ViewInject(R.id.img_logo)
    private RoundedImageView img_logo;
    private String[] datas;

    /**
     * Rows shown in the list. MyAdapter reads this field on each call, so a new list assigned here
     * is seen after setAdapter or notifyDataSetChanged.
     */
    private List<Map<String, String>> list_data;
    @ViewInject(R.id.legal_lv)
    private PullToRefreshListView legal_lv;
    private MyAdapter adapter;
    private Bundle bundle;
    private List<Map<String, String>> list_more_data;
    /**
     * Page number of the latest personList request. 1 means the reply replaces the rows; a higher
     * value means the reply is appended.
     */
    private int p = 1;
    private AboutUs aboutUs;
    /**
     * Logo-strip rows from the latest introduce reply; handed to recyclerAdapter.
     */
    private ArrayList<Map<String, String>> recycler_list_data;

    private RecyclerView main_recycler;
    private MyRecyclerAdapter recyclerAdapter;

    private TextView tv_comment;//评论
    private TextView tv_link;//链接
    private TextView tv_weibo;//人气微博
    private Context mContext;
    /**
     * Screen width in pixels, used to size the slide menu.
     */
    private int mScreenWidth = 0;
    private XCSlideView mSlideViewLeft;
    private XCSlideView mSlideViewRight;
    private MyItemClickListener mItemClickListener;

    @ViewInject(R.id.tv_content_legal)
    private TextView tv_content_legal;//文字介绍

    @ViewInject(R.id.icon_no_data_iv)
    private ImageView icon_no_data_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //地区名字
        district = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_district);

        //模块名字
        String area_name = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_area_name);

        // The launching Intent must carry extras, or getExtras() returns null and this line
        // throws.
        district_name = getIntent().getExtras().getString("district_id");
        // A missing or empty value falls back to the stored district.
        if (district_name != null && !district_name.equals("")) {
            //按传递来的地区获取列表
            showProgressDialog();
            office.personList(district_name, p, this);
            aty_title3_tv_right2.setText(district_name);
            // The pulls below send district, so they keep to the passed district too.
            district = district_name;
        } else {
            // 默认
            showProgressDialog();
            office.personList(district, p, this);
            // The title shows the stored area name while the request uses the stored district.
            aty_title3_tv_right2.setText(area_name);
        }

        //PullToRefreshListView 样式,下拉刷新，上拉加载
        legal_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes the reply replace the rows instead of appending them.
                p=1;
                showProgressDialog();
                office.personList(district, p, Legal_AdviceAty.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before the request, so the reply arrives with p > 1 and is
                // appended.
                p++;
                showProgressDialog();
                office.personList(district, p, Legal_AdviceAty.this);
            }
        });

        legal_lv.onRefreshComplete();
        //无数据显示
        legal_lv.setEmptyView(icon_no_data_iv);
        legal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //执行点击的事件
                bundle = new Bundle();
                //这里注意了，position,是从1开始的，所以这里-1了
                bundle.putString("p_id", list_data.get(position - 1).get("p_id"));
                // Opens the detail screen with the lawyer's p_id taken from the tapped row.
                startActivity(LegalAdviceAty.class, bundle);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_legal__advice;
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        //1.获取SlideMenu的信息
        if (requestUrl.contains("introduce")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            // Replies without the "success" flag leave the menu unchanged.
            if ("success".equals(map.get("flag"))) {
                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                final String microblog = data.get("microblog");//微博
                final String microblogUrl = data.get("microblog_url");//微博链接
                final String url = data.get("url");//链接
                recycler_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
                recyclerAdapter.setList(recycler_list_data);
                // The strip gets the full new list on every introduce reply, so repeated logo taps
                // do not duplicate rows.
                main_recycler.setAdapter(recyclerAdapter);
                tv_link.setText(url);
                tv_weibo.setText(microblog);
                // Each reply installs a new listener that captures its own url, so the link opens
                // the latest value.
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

        //2. 律师列表
        if (requestUrl.contains("personList")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                //总文字内容介绍
                String content = data.get("content");
                tv_content_legal.setText(content);
                //知道要判断，要不然容易出现空指针的错误
                if (data.get("list") != null && !data.get("list").equals("null")) {
                    // Example: on page 1 the 10 rows returned become the whole list. With p = 3,
                    // that page's rows are added after the rows already shown.
                    if (p == 1) {
                        list_data.clear();
                        list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
                        // Setting the adapter again makes the list rebind to the newly assigned
                        // list_data.
                        legal_lv.setAdapter(adapter);
                    } else {
                        list_more_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
                        list_data.addAll(list_more_data);
                        adapter.notifyDataSetChanged();
                    }
                } else if (p == 1) {
                    // A first page with no list shows the empty view, not the old rows.
                    list_data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            // Stops the refresh indicator on any reply. onError stops it on failure.
            legal_lv.onRefreshComplete();
        }

    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        // Stops the pull indicator when a request fails; p keeps the value it was given before the
        // request.
        legal_lv.onRefreshComplete();
    }

    @Override
    protected void initialized() {

        img_logo.setVisibility(View.GONE);
        list_more_data = new ArrayList<>();
        aboutUs = new AboutUs();
        recycler_list_data = new ArrayList<>();
        //去找图片
        imageLoader = new ImageLoader(this);
        // Logo URL saved in preferences, loaded into the header logo.
        String logo = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_logo);
        //加载图片
        imageLoader.disPlay(img_logo, logo);
        //访问网络的对象
        office = new Office();

        imgs = new int[]{R.drawable.icon_yiyuan, R.drawable.icon_yiyuan, R.drawable.icon_yiyuan};
        list_data = new ArrayList<>();
        aty_title3_tv_center.setText("律师法律咨询");
        aty_title3_tv_right2.setVisibility(View.VISIBLE);
        //1.弹出的内容的初始化
        mContext = this;
        // Index 0 of the returned pair is the width.
        mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
        mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
        // The menu layout is inflated on its own and handed to the slide view below, so its views
        // are looked up here rather than injected.
        View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_slideview, null);

        TextView tv_notice = (TextView) menuViewRight.findViewById(R.id.tv_notice);//公告
        main_recycler = (RecyclerView) menuViewRight.findViewById(R.id.main_recycler);//商家logo
        tv_weibo= (TextView) menuViewRight.findViewById(R.id.tv_weibo);//人气微博
        tv_comment = (TextView) menuViewRight.findViewById(R.id.tv_comment);//有问必答
        tv_link = (TextView) menuViewRight.findViewById(R.id.tv_link);//商家链接

        mSlideViewRight.setMenuView(this, menuViewRight);
        // Integer math multiplies first: a 1080 px screen gives 1080 * 6 / 9 = 720 px.
        mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9);

        //滑窗点击事件
        tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出公告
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
                showTips(R.drawable.error, "敬请期待");
            }
        });


        //2.recyclerview的初始化
        main_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        main_recycler.setItemAnimator(new DefaultItemAnimator());
        main_recycler.setHasFixedSize(true);

        // recyclerAdapter gets its list later, in the introduce reply.
        recyclerAdapter = new MyRecyclerAdapter(this, mItemClickListener, imageLoader);

        list_data = new ArrayList<>();

        // adapter is attached to the list view only when a first-page reply arrives.
        adapter = new MyAdapter();
    }

    /**
     * 添加点击事件
     *
     * @param v
     */
    @OnClick(R.id.img_logo)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the logo is handled here; other ids fall through after the base class handler.
        switch (v.getId()) {
            case R.id.img_logo:
                if (!mSlideViewRight.isShow()) {
                    mSlideViewRight.show();
                }

                //1.获取SlideMenu的数据
                aboutUs.introduce(this);

                break;
        }
    }


    @Override
    protected void requestData() {

    }

    /**
     * Returns a new x-by-y ARGB_8888 bitmap holding image scaled into that size, with its corners
     * rounded by outerRadiusRat pixels.
     */
    Bitmap createFramedPhoto(int x, int y, Bitmap image, float outerRadiusRat) {
        // 根据源文件新建一个darwable对象
        Drawable imageDrawable = new BitmapDrawable(image);

        // 新建一个新的输出图片
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // 新建一个矩形
        RectF outerRect = new RectF(0, 0, x, y);

        // 产生一个红色的圆角矩形
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // The red rectangle only supplies the rounded shape's alpha. Its colour is covered by the
        // image in the next steps.
        canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);

        // 将源图片绘制到这个圆角矩形上
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        imageDrawable.setBounds(0, 0, x, y);
        // The image is drawn into a separate layer, so SRC_IN is applied only when restore()
        // merges that layer onto the rectangle.
        canvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);
        imageDrawable.draw(canvas);
        canvas.restore();

        return output;
    }

    /**
     * listview的数据设置
     */
    public class MyAdapter extends BaseAdapter {


        /**
         * Returns 0 while list_data is null, so the list shows its empty view.
         */
        @Override
        public int getCount() {
            int ret = 0;
            if (list_data != null) {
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

        /**
         * One holder reference is shared by the adapter and reassigned on every getView call.
         */
        MyViewHolder vh;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no view to reuse; its holder is stored
                // as the tag and read back for recycled views.
                convertView = LayoutInflater.from(Legal_AdviceAty.this).inflate(R.layout.item_layout_legal, null);
                vh = new MyViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            vh.tv_law_name.setText(list_data.get(position).get("name"));
            String pic = list_data.get(position).get("pic");//设置圆角图片
            String d_pic = list_data.get(position).get("d_pic");
            // d_pic goes into the plain image and pic into the rounded image below.
            imageLoader.disPlay(vh.item_img, d_pic);
            vh.tv_law_weixin.setText(list_data.get(position).get("wechat"));
            vh.tv_law_qq.setText(list_data.get(position).get("qq"));
            vh.tv_law_phone.setText(list_data.get(position).get("tel"));
            vh.tv_law_ho.setText(list_data.get(position).get("z_name"));
            vh.item_legal_area.setText(list_data.get(position).get("district_name"));
            // Type and radius are set on every bind, so reused rows get the same shape.
            vh.item_legal_img.setType(1);
            vh.item_legal_img.setRoundRadius(150);
            imageLoader.disPlay(vh.item_legal_img, pic);
            return convertView;
        }


        class MyViewHolder {
            @ViewInject(R.id.tv_law_name)
            private TextView tv_law_name;
            @ViewInject(R.id.item_img)
            private ImageView item_img;
            @ViewInject(R.id.tv_law_wexin)
            private TextView tv_law_weixin;
            @ViewInject(R.id.tv_law_qq)
            private TextView tv_law_qq;
            @ViewInject(R.id.tv_law_phone)
            private TextView tv_law_phone;
            @ViewInject(R.id.tv_law_ho)
            private TextView tv_law_ho;
            @ViewInject(R.id.item_legal_area)
            private TextView item_legal_area;

            @ViewInject(R.id.item_legal_img)
            private XCRoundAndOvalImageView item_legal_img;
        }

        /**
         * 子线程访问网络，获取图片，
         *
         * @param imageUrl
         * @return
         */
        private Drawable loadImageFromNetwork(String imageUrl) {

            // Reads the URL's stream on the calling thread and returns null if any exception
            // occurs. It blocks, so it belongs off the main thread.
            Drawable drawable = null;
            try {
                drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), null);
            } catch (Exception e) {
                Log.d("skythinking", e.getMessage());
            }

            return drawable;
        }

        /**
         * Runs loadImageFromNetwork with the first URL argument on a background thread.
         */
        class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

            @Override
            protected Drawable doInBackground(String... params) {
                return loadImageFromNetwork(params[0]);
            }

            @Override
            protected void onPostExecute(Drawable result) {
            }
        }


    }


}
