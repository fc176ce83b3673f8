/*
 * Shows a lawyer's profile screen with a right-hand slide-out menu, filled from two server
 * requests that both report back through onComplete. initialized builds the views, the image
 * loader and the slide menu with its click handlers, and onCreate then asks Office.personDetail
 * for the profile of the "p_id" passed in the intent. onComplete tells the replies apart by
 * request path: "personDetail" fills the profile texts, images and HTML panes, and "introduce"
 * fills the menu's horizontal list, link and weibo text. onClick opens the menu and sends the
 * introduce request, confirms before dialing the shown phone number, and opens the profile url.
 */
package com.Alsavo.fxw.law;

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
import com.Alsavo.fxw.widget.XCRoundAndOvalImageView;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.view.AlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LegalAdviceAty extends BaseAty {

	/**
	 * Fields marked with ViewInject are bound to layout views by the xUtils annotation, so they
	 * hold views only after injection has run.
	 */
	@ViewInject(R.id.img_logo)
	private RoundedImageView img_logo;

	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;

	@ViewInject(R.id.item_img)
	private ImageView item_img;
	
	@ViewInject(R.id.tv_area_name)
	private TextView tv_area_name;

	@ViewInject(R.id.tv_law_name)
	private TextView tv_law_name;

	@ViewInject(R.id.tv_law_wexin)
	private TextView tv_law_wexin;

	@ViewInject(R.id.tv_law_qq)
	private TextView tv_law_qq;

	@ViewInject(R.id.tv_law_phone)
	private TextView tv_law_phone;

	@ViewInject(R.id.tv_law_ho)
	private TextView tv_law_ho;

	@ViewInject(R.id.web_goods_at)
	private WebView web_goods_at;// 擅长领域

	@ViewInject(R.id.web_law_introduce)
	private WebView web_law_introduce;// 律师介绍

	@ViewInject(R.id.wpic_img)
	private ImageView wpic_img;// 提问微话

	@ViewInject(R.id.tv_wpic)
	private TextView tv_wpic;// 提问微话

	@ViewInject(R.id.img)
	private XCRoundAndOvalImageView img;

	private ImageLoader imageLoader;// 图片加载器

	private WebSettings set;

	private int[] imgs;

	private String[] datas;

	/**
	 * Filled from the "url" field of the personDetail reply; it stays null until that reply
	 * arrives, and onClick opens it when wpic_img is tapped.
	 */
	private String url;

	private Office office;

	/**
	 * Lawyer identifier read from the launching intent and sent with the personDetail request.
	 */
	private String p_id;

	private AboutUs aboutUs;

	private Context mContext;

	private int mScreenWidth = 0;

	private XCSlideView mSlideViewRight, mSlideViewLeft;

	private TextView tv_weibo, tv_comment, tv_link;

	private RecyclerView main_recycler;

	private MyRecyclerAdapter recyclerAdapter;

	private MyItemClickListener mItemClickListener;

	/**
	 * Replaced by the parsed "list" array each time an introduce reply succeeds.
	 */
	private List<Map<String, String>> recycler_list_data;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_legal_advice_aty;
	}

	@Override
	protected void initialized() {

		// The logo view starts hidden, but its image is still loaded below from the stored
		// preference value.
		img_logo.setVisibility(View.GONE);

		aboutUs = new AboutUs();

		recycler_list_data = new ArrayList<Map<String, String>>();

		imageLoader = new ImageLoader(this);
		String logo=PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_logo);
		imageLoader.disPlay(img_logo,logo);

		office = new Office();

		imgs = new int[] { R.drawable.icon_yiyuan, R.drawable.icon_yiyuan, R.drawable.icon_yiyuan, };

		aty_title3_tv_center.setText("法律咨询");
		mContext = this;

		// Index 0 of the returned array is the screen width in pixels.
		mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];

		mSlideViewRight = XCSlideView.create(LegalAdviceAty.this, XCSlideView.Positon.RIGHT);
		View menuViewRight = LayoutInflater.from(mContext).inflate(R.layout.layout_slideview, null);
		TextView tv_notice = (TextView) menuViewRight.findViewById(R.id.tv_notice);
		main_recycler = (RecyclerView) menuViewRight.findViewById(R.id.main_recycler);
		tv_weibo = (TextView) menuViewRight.findViewById(R.id.tv_weibo);
		tv_comment = (TextView) menuViewRight.findViewById(R.id.tv_comment);
		tv_link = (TextView) menuViewRight.findViewById(R.id.tv_link);

		mSlideViewRight.setMenuView(LegalAdviceAty.this, menuViewRight);
		// The menu takes two thirds of the screen: 1080 * 6 / 9 = 6480 / 9 = 720 px. Multiplying
		// first matters, since integer 6 / 9 alone would be 0.
		mSlideViewRight.setMenuWidth(mScreenWidth * 6 / 9);

		tv_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LegalAdviceAty.this.startActivity(NoticeAty.class, null);

			}
		});

		// Opens a fixed default address; onComplete replaces this listener with the server's url
		// after a successful introduce reply.
		tv_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Uri uri = Uri.parse("http://www.vendor.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		tv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LegalAdviceAty.this.startActivity(LeaveMessageAty.class, null);

			}
		});

		tv_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTips(R.drawable.error, "敬请期待");
			}
		});

		// A horizontal list inside the slide menu.
		main_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		main_recycler.setItemAnimator(new DefaultItemAnimator()); // 设置item动画
		main_recycler.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize 将提高性能

		// The adapter is created empty here and is attached to the RecyclerView only in
		// onComplete, once introduce data arrives.
		recyclerAdapter = new MyRecyclerAdapter(LegalAdviceAty.this, mItemClickListener, imageLoader);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras with a "p_id" string.
		p_id = getIntent().getExtras().getString("p_id");

		set = web_goods_at.getSettings();
		set.setTextSize(WebSettings.TextSize.SMALLER);

		img.setType(1);
		img.setRoundRadius(150);

		showProgressDialog();

		// The reply comes back to onComplete with a path containing "personDetail".
		office.personDetail(p_id, this);

	}

	/*
	 * 从网络加载图片
	 */
	public static Drawable loadImageFromNetWork(String imgUrl) {
		// Opens the URL stream and decodes it on the calling thread, so it blocks until the
		// download ends; the try-with-resources block closes the stream, and any failure is
		// printed and yields null.
		Drawable drawable = null;
		try (InputStream in = new URL(imgUrl).openStream()) {
			drawable = Drawable.createFromStream(in, null);

		} catch (Exception e) {

			e.printStackTrace();

		}
		return drawable;
	}

	@Override
	public void onComplete(String path, String response) {
		super.onComplete(path, response);

		// The two path checks are separate ifs, so a path containing both substrings would run
		// both branches.
		if (path.contains("introduce")) {

			Map<String, String> recycler_map = JSONUtils.parseKeyAndValueToMap(response);

			// A reply without flag "success" is ignored, leaving the menu as it was.
			if ("success".equals(recycler_map.get("flag"))) {
				Map<String, String> recycler_map_msg = JSONUtils.parseKeyAndValueToMap(recycler_map.get("data"));

				String microblog = recycler_map_msg.get("microblog");
				String microblog_url = recycler_map_msg.get("microblog_url");
				final String url = recycler_map_msg.get("url");
				// "data" and its "list" are JSON strings nested in the reply, so each level is
				// parsed again into maps.
				recycler_list_data = JSONUtils.parseKeyAndValueToMapList(recycler_map_msg.get("list"));

				recyclerAdapter.setList(recycler_list_data);
				main_recycler.setAdapter(recyclerAdapter);

				tv_link.setText(url);
				tv_weibo.setText(microblog);

				// The url is captured as a final local, so each successful reply binds the link to
				// its own address.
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

		if (path.contains("personDetail")) {

			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(response);

			// The profile fields below are read from the nested "data" object; a missing key gives
			// null.
			if ("success".equals(data.get("flag"))) {

				Map<String, String> msg = JSONUtils.parseKeyAndValueToMap(data.get("data"));

				tv_law_name.setText(msg.get("name"));

				tv_law_wexin.setText(msg.get("wechat"));

				tv_law_qq.setText(msg.get("qq"));

				tv_law_phone.setText(msg.get("tel"));


				String  z_name= msg.get("z_name");
			     url = msg.get("url");

				tv_law_ho.setText(z_name);

				// With a null base URL the "good_field" and "introduce" HTML fragments render as
				// standalone pages.
				web_goods_at.loadDataWithBaseURL(null, msg.get("good_field"), "text/html", "utf-8", null); // 擅长领域

				web_law_introduce.loadDataWithBaseURL(null, msg.get("introduce"), "text/html", "utf-8", null); // 律师介绍

				imageLoader.disPlay(wpic_img, msg.get("w_pic"));
				tv_wpic.setText( msg.get("title"));

				String title=msg.get("title");
				tv_wpic.setText(title);
								
				// "pic" goes to the rounded portrait view and "d_pic" to item_img.
				String pic = msg.get("pic");
				String d_pic = msg.get("d_pic");
				
				imageLoader.disPlay(img, pic);
				tv_area_name.setText(msg.get("district_name"));

				imageLoader.disPlay(item_img, d_pic);
				
				
			}
		}

	}

	// 用来绘制圆角图片
	Bitmap createFramedPhoto(int width, int height, Bitmap image, float outerRadiusRat) {
		// 颜色是透明的
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The image is stretched to width by height by setBounds below, and outerRadiusRat is used
		// as both corner radii in pixels; with 200x200 and radius 20, each corner outside a 20 px
		// arc is left transparent.
		Drawable imageDrawable = new BitmapDrawable(image);

		// 创建画布
		Canvas canvas = new Canvas(output);

		// 画一个矩形

		RectF overlayRect = new RectF(0, 0, width, height);
		// 画笔
		Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 内容的颜色表示
		overlayPaint.setColor(Color.RED);
		// 画个抗锯齿圆角矩形
		canvas.drawRoundRect(overlayRect, outerRadiusRat, outerRadiusRat, overlayPaint);

		// With SRC_IN only the alpha of the red rounded rectangle counts, so red never appears in
		// the output.
		overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 设置图片边界
		imageDrawable.setBounds(0, 0, width, height);
		// Drawing goes into an offscreen layer, and restore composites it through the SRC_IN
		// paint, keeping image pixels only inside the rounded shape.
		canvas.saveLayer(overlayRect, overlayPaint, Canvas.ALL_SAVE_FLAG);
		// 画出图片内容
		imageDrawable.draw(canvas);
		// 还原位置
		canvas.restore();

		return output;
	}

	/**
	 * Left empty; the profile request starts in onCreate instead.
	 */
	@Override
	protected void requestData() {

	}

	/**
	 * The OnClick annotation routes taps on the three listed ids here, after the base class
	 * handles the click first.
	 */
	@Override
	@OnClick({ R.id.img_logo, R.id.tv_law_phone, R.id.wpic_img })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wpic_img:
			
			try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			}catch (Exception e) {
				
			
			}
			break;
		case R.id.img_logo:

			// The menu is opened only if it is hidden, but the introduce request is sent on every
			// logo tap, refreshing the list each time.
			if (!mSlideViewRight.isShow()) {
				mSlideViewRight.show();

			}
			aboutUs.introduce(this);

			break;

		case R.id.tv_law_phone:

			try {
				// The dialog repeats the displayed number, and only the confirm button dials it
				// with ACTION_CALL, which Android allows only with the CALL_PHONE permission.
				new AlertDialog(this).builder().setTitle("提示").setMsg("tel: " + tv_law_phone.getText().toString())
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// 用intent启动拨打电话

								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel: " + tv_law_phone.getText().toString()));
								LegalAdviceAty.this.startActivity(intent);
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

		default:

			break;

		}

	}

}
