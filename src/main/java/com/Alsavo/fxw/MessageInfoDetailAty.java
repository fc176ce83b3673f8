/*
 * Shows a list of tea houses and a right-hand slide menu with platform information. initialized()
 * creates the helpers, the slide menu and the recycler. onCreate then requests tea-house data
 * through Index. onComplete routes each response by a substring of its URL: "teaHouse" fills
 * list_data and list_model for the ListView through MyAdapter, and "introduce" fills the menu's
 * link, weibo text and recycler. Tapping icon_img opens the menu and requests the introduction,
 * and tapping a row opens SingleDetailAty for a few ids.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.adapter.MyRecyclerAdapter;
import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.http.AboutUs;
import com.Alsavo.fxw.http.Index;
import com.Alsavo.fxw.model.TeaHouse;
import com.Alsavo.fxw.util.DensityUtil;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageInfoDetailAty extends BaseAty {

    @ViewInject(R.id.aty_title3_tv_right2)
	private TextView aty_title3_tv_right2;
    
    @ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;
    private ImageLoader imageLoader;
	private AboutUs aboutUs;

    @ViewInject(R.id.icon_img)
    private RoundedImageView icon_img;
    
    @ViewInject(R.id.tea_list_lv)
    private ListView tea_list_lv;

    private Bundle bundle;

    private List<TeaHouse> list_model;
    
    private List<Map<String, String>> list_product;

    private MyAdapter teaAdapter;
    
    private ArrayList<Map<String, String>> list_data;

    private Index index;
	private String area_name;
    
    private Context mContext;
    
    private ArrayList<Map<String, String>> list_name;

    private XCSlideView mSlideViewLeft;
    private XCSlideView mSlideViewRight;
    
    private int mScreenWidth = 0;
    private MyItemClickListener itemClickListener;
	private RecyclerView main_recycler;
	private ArrayList<Map<String, String>> recycler_list_data;
	private MyRecyclerAdapter adapter;
	private int[] imgs;
	private TextView tv_link;
	private TextView tv_weibo;
	private TextView tv_comment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	 // index is assigned only in initialized(), so that method must have run before the
    	 // request below uses it.
    	 showProgressDialog();
    	 //请求所有茶座信息
    	 index.teaHouse(this);
		
    	 tea_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // list_data and list_model are filled in the same loop in onComplete, so a row
                 // position points to the same tea house in both. Integer.parseInt throws on an id
                 // that is not a number.
                 String tea_id = list_data.get(position).get("id");
                 // Only ids 3, 4 and 5 open SingleDetailAty, each passing its id under the key
                 // "id". For example, a row whose id is "4" starts SingleDetailAty with
                 // {"id":"4"}, and any other id does nothing.
                 switch (Integer.parseInt(tea_id)) {
                     case 3:
                         bundle = new Bundle();
                         bundle.putString("id", tea_id);
                         startActivity(SingleDetailAty.class, bundle);
                         break;
                     case 4:
                         bundle = new Bundle();
                         bundle.putString("id", tea_id);
                        startActivity(SingleDetailAty.class, bundle);
                         break;
                     case 5:
                         bundle = new Bundle();
                         bundle.putString("id", tea_id);
                         startActivity(SingleDetailAty.class, bundle);
                         break;
                 }
             }
         });
    }
    
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // Introduction response: when the flag is "success", the nested "data" object supplies the
        // link, the weibo text and a "list" array that replaces the recycler's data.
        if (requestUrl.contains("introduce")) {
        	Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
            	Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
            	final String microblog =data.get("microblog");
            	final String microblog_url = data.get("microblog_url");
            	final String url = data.get("url");
            	recycler_list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
            	tv_weibo.setText(microblog);
            	tv_link.setText(url);
            	adapter.setList(recycler_list_data);
            	// The adapter is set again on every introduction response, so each tap on icon_img
            	// reloads the recycler.
            	main_recycler.setAdapter(adapter);
            	tv_link.setOnClickListener(new View.OnClickListener() {

            		@Override
            		public void onClick(View v) {
            			// url is captured from this response, so the link opens the address from
            			// the latest response in any app that handles ACTION_VIEW for it.
            			Uri uri = Uri.parse(url);
            			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            			startActivity(intent);
            			
            		}
            	});
            }
        }
    	
    	
    	// Tea-house response: each element of "data" becomes a TeaHouse built from its id, its
    	// ad_pic and its parsed "name" array, which MyAdapter later renders.
    	if (requestUrl.contains("teaHouse")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
            	list_data= JSONUtils.parseKeyAndValueToMapList(map.get("data"));
            	for (Map<String, String> temp : list_data) {
            		list_model.add(new TeaHouse(temp.get("id"), temp.get("ad_pic"), JSONUtils.parseKeyAndValueToMapList(temp.get("name"))));
    			}
            	tea_list_lv.setAdapter(teaAdapter);
            	
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_message_info_detail_aty;
    }


   @Override
   @OnClick({R.id.icon_img})
    public void onClick(View v){
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.icon_img:
			// The menu is shown only when it is hidden, but the introduction is requested on every
			// tap.
			if (!mSlideViewRight.isShow())
            mSlideViewRight.show();
			//平台介绍
			aboutUs.introduce(this);
			break;
        default:
            break;
		}
	}
	
	
	
	@Override
	protected void initialized() {
		// imageLoader has to exist before the logo is displayed below and before MyRecyclerAdapter
		// receives it at the end of this method.
		recycler_list_data = new ArrayList<Map<String,String>>();
		aboutUs = new AboutUs();
		list_product = new ArrayList<Map<String,String>>();
		teaAdapter = new MyAdapter();
		list_model = new ArrayList<TeaHouse>();
        list_name = new ArrayList<Map<String,String>>();
        imageLoader = new ImageLoader(this);
        
        String logo = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_logo);
		imageLoader.disPlay(icon_img, logo);
		list_data = new ArrayList<Map<String,String>>();
		index = new Index();
		imgs=new int[]{R.drawable.icon_yiyuan,R.drawable.icon_yiyuan,R.drawable.icon_yiyuan};
		aty_title3_tv_right2.setVisibility(View.VISIBLE);
		mContext = this;
		//自定义侧滑侧滑隐藏菜单
		        //获得屏幕的宽度
        mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
        //自己定义菜单的布局
        mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
        // The menu layout is inflated without a parent. Its child views are looked up from
        // menuViewRight and kept in fields so onComplete can fill them later.
        View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_slideview, null);
        
        TextView tv_notice = (TextView) menuViewRight.findViewById(R.id.tv_notice);
        tv_comment = (TextView) menuViewRight.findViewById(R.id.tv_comment);
        mSlideViewRight.setMenuView(this, menuViewRight);
        
        main_recycler = (RecyclerView)menuViewRight.findViewById(R.id.main_recycler);
        // The menu width set next is six ninths of the screen width in integer arithmetic, e.g.
        // 1080 * 6 / 9 = 720 px.
        tv_link = (TextView)menuViewRight.findViewById(R.id.tv_link);
        //设置菜单的宽度
        mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9);
         tv_weibo = (TextView)menuViewRight.findViewById(R.id.tv_weibo);
        tv_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(NoticeAty.class, null);
				
			}
		});
        tv_weibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the weibo entry only shows a tip.
				showTips(R.drawable.error, "敬请期待");
				
			}
		});
        tv_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(LeaveMessageAty.class, null);
			}
		});
        
        
        //标题
		aty_title3_tv_center.setText("一元茶座");
        //地区
        String area = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_area_name);
		// The area name comes from preferences and goes into the right-hand title view, which was
		// made visible earlier in this method.
		aty_title3_tv_right2.setText(area);
		
		
		
		//适配器
		main_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		main_recycler.setItemAnimator(new DefaultItemAnimator());
		main_recycler.setHasFixedSize(true);
		// The recycler scrolls horizontally. Its adapter is attached only when an introduction
		// response arrives.
		adapter = new MyRecyclerAdapter(this, itemClickListener,imageLoader);
		
	}

	
	
	/**
	 * Renders list_model with one row per TeaHouse: its ad picture, plus one text line for each
	 * entry of its name list.
	 */
	public class MyAdapter extends BaseAdapter{
		private MyViewHolder vh;

		@Override
        public int getCount() {
			
			// Returns 0 while list_model is null, otherwise its size.
			int ret = 0;
            if (list_model != null) {
                ret = list_model.size();}

            return ret;
        }

        @Override
        public TeaHouse getItem(int position) {
            return list_model.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Rows are recycled with the view holder stored as the view's tag, so injection
            // happens only when a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageInfoDetailAty.this).inflate(R.layout.item_index, null);
                vh = new MyViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            // The picture fills the display width and one third of the display height in integer
            // arithmetic, e.g. 1920 * 1 / 3 = 640 px.
            FrameLayout.LayoutParams params= new FrameLayout.LayoutParams(Settings.displayWidth, Settings.displayHeight*1/3);
                vh.item_img1.setLayoutParams(params);
            TeaHouse teaHouse = getItem(position);
            imageLoader.disPlay(vh.item_img1, teaHouse.getAd_pic());
            // list_product is the activity's field, and it is overwritten with the current row's
            // name list on every call.
            list_product=teaHouse.getList_data();
            
          //先清空，避免造成重复项
			if (!vh.item_layout.equals("")) {
				vh.item_layout.removeAllViews();
			}
			// Each entry's "list_name" value is wrapped in corner brackets, so a value X shows as
			// "「 X」".
			for (int i=0;i<list_product.size();i++) {
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(MessageInfoDetailAty.this).inflate(R.layout.item_tv, null);
				TextView item_tv=(TextView)linearLayout.findViewById(R.id.item_tv);
				item_tv.setText("「 "+list_product.get(i).get("list_name")+"」");
				vh.item_layout.addView(linearLayout);
			}
            
            return convertView;
        }
        
      //绑定子控件  
        class MyViewHolder {
    		/**
    		 * These fields are filled by ViewUtils.inject from the views of the item_index layout.
    		 */
    		@ViewInject(R.id.item_img1)
            private ImageView item_img1;

            @ViewInject(R.id.item_frame)
            private FrameLayout item_frame;
            @ViewInject(R.id.linear_list)
    		LinearLayout item_layout;
        }
    }
	
	/**
	 * Left empty, because the requests start from onCreate and onClick instead.
	 */
	@Override
	protected void requestData() { 
	}

}
