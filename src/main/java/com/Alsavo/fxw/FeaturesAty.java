/*
 * Shows one block of HTML from the launching intent in a WebView, picked by the from extra, under
 * a matching title, and adds a right-hand slide menu that opens when the shop logo is tapped. The
 * menu adds or removes the intent's com_id in a comma-joined id list kept in the COLLECT
 * preferences. It also shares a fixed link to WeChat, Moments or QZone through ShareSDK, dials a
 * service number, and opens the settings or message screens. The menu's share panels slide with
 * ValueAnimator, and a Timer with a Handler brings the second animation back to the main thread.
 * ShareSDK reports through the PlatformActionListener methods, which post codes to shareHandler to
 * show a toast and sometimes finish.
 */
package com.Alsavo.fxw;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.util.DensityUtil;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.view.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 特色
 */
public class FeaturesAty extends BaseAty implements PlatformActionListener{

	private LinearLayout linear_setting;
	private LinearLayout linear_weibo;
	/**
	 * linear_top and linear_bottom are two panels of the slide menu; each share listener swaps
	 * which of the two is VISIBLE, and each tests that visibility before animating.
	 */
	private LinearLayout linear_share, linear_top, linear_bottom, linear_share2;
	private LinearLayout linear_qq;
	private LinearLayout linear_weixin;
	private LinearLayout linear_friends;
	private LinearLayout leave_linear;
	private LinearLayout linear_phone;
	private TextView tv_collect;

	// 屏幕宽度
	private int mScreenWidth = 0;
	// 右侧滑动菜单
	private XCSlideView mSlideViewRight;
	// 右上角商家的logo
	@ViewInject(R.id.icon_logo)
	private RoundedImageView icon_logo;
	// 内容网页
	@ViewInject(R.id.feature_web)
	private WebView feature_web;
	private String per_content;
	private String special_food_content;
	private WebSettings set;

	@ViewInject(R.id.aty_title3_tv_center)
	private TextView aty_title3_tv_center;

	// 图片加载
	private ImageLoader imageLoader;
	/**
	 * Selects the content and title: "1" per_content, "2" and "3" special_food_content, "4"
	 * cut_product, "5" cut_brand; it is read in initialized() and tested again in onCreate().
	 */
	private String from;
	private String cut_brand;
	private Context mContext;
	private String cut_product;
	/**
	 * Shop id from the intent, and the token that is added to or removed from the favorites list.
	 */
	private String com_id;
	/**
	 * Display height in pixels, used as the slide distance for the share panel animations.
	 */
	private float mScreenHeight;

	private SharedPreferences sp;
	private Editor edit;
	protected String history;
	/**
	 * Cached favorites string under key history_collect, such as "7,9,12"; it is empty when
	 * nothing has been saved.
	 */
	private String collect_id;
	private boolean isCollect;
	Drawable img_collect, img_not_collect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置网页加载
		set = feature_web.getSettings();
		set.setTextSize(WebSettings.TextSize.SMALLER);
		// 加载网页信息
		if ("1".equals(from)) {
			// Each branch loads the extra saved for its from value; an unknown or missing from
			// loads nothing. With a null base URL, relative links and images in the HTML have
			// nothing to resolve against.
			feature_web.loadDataWithBaseURL(null, per_content, "text/html",
					"utf-8", null);
		} else if ("3".equals(from)) {
			feature_web.loadDataWithBaseURL(null, special_food_content,
					"text/html", "utf-8", null);
		} else if ("5".equals(from)) {
			feature_web.loadDataWithBaseURL(null, cut_brand, "text/html",
					"utf-8", null);
		} else if ("4".equals(from)) {
			feature_web.loadDataWithBaseURL(null, cut_product, "text/html",
					"utf-8", null);
		} else if ("2".equals(from)) {
			feature_web.loadDataWithBaseURL(null, special_food_content,
					"text/html", "utf-8", null);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the favorites list each time the screen returns to the foreground, so changes
		// saved while it was paused are picked up.
		collect_id = sp.getString("history_collect", "");
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_features;
	}

	@Override
	protected void initialized() {
		// 店铺收藏
		sp = getSharedPreferences("COLLECT", Context.MODE_APPEND);
		// One Editor is kept for the activity's lifetime and reused by every favorites change;
		// commit() writes synchronously before the click handler returns.
		edit = sp.edit();
		img_collect = getResources().getDrawable(R.drawable.icon_yet_collect);
		img_not_collect = getResources().getDrawable(R.drawable.icon_collect3);
		// setCompoundDrawables draws with each drawable's own bounds, so both icons get their
		// natural size here; without bounds they would draw at zero size.
		img_collect.setBounds(0, 0, img_collect.getMinimumWidth(), img_collect
				.getMinimumHeight());
		img_not_collect.setBounds(0, 0, img_not_collect.getMinimumWidth(), img_not_collect
				.getMinimumHeight());
		// 显示商家logo
		imageLoader = new ImageLoader(this);
		String logo = PreferenceUtil.readString(getApplicationContext(),PreferenceUtil.sp_logo);
		imageLoader.disPlay(icon_logo, logo);
		// 获取跳转之间传递过来的值
		from = getIntent().getExtras().getString("from");
		com_id = getIntent().getExtras().getString("com_id");
		if ("1".equals(from)) {
			aty_title3_tv_center.setText("人均消费");
			per_content = getIntent().getExtras().getString("per_content");
		} else if ("2".equals(from)) {
			special_food_content = getIntent().getExtras().getString(
					"special_food_content");
			aty_title3_tv_center.setText("推荐");
		} else if ("3".equals(from)) {
			special_food_content = getIntent().getExtras().getString(
					"special_food_content");
			aty_title3_tv_center.setText("推荐");
		} else if ("4".equals(from)) {
			cut_product = getIntent().getExtras().getString("cut_product");
			aty_title3_tv_center.setText("产品");
		} else if ("5".equals(from)) {
			cut_brand = getIntent().getExtras().getString("cut_brand");
			aty_title3_tv_center.setText("品牌");
		}
		// 获取屏幕高度
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// heightPixels is stored as a float so it can go straight into ValueAnimator.ofFloat.
		mScreenHeight = outMetrics.heightPixels;
		
		mContext = this;
		// Element 0 is taken as the width, and the slide menu gets a third of it by integer math:
		// 1080 px gives 1080 * 3 / 9 = 360 px.
		mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
		// 滑动相关
		mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
		View menuViewRight = LayoutInflater.from(mContext).inflate(
				R.layout.layout_slide, null);

		// tv_collect lives in the inflated menu view, so it is looked up there, not in the
		// activity layout.
		tv_collect = (TextView) menuViewRight.findViewById(R.id.tv_collect);
		collect_id = sp.getString("history_collect", "");
		// Only a whole id between commas matches: with "12" stored, shop 1 is not collected.
		isCollect = ("," + collect_id + ",").contains("," + com_id + ",");
		if(isCollect){
			tv_collect.setText("已收藏");
			tv_collect.setCompoundDrawables(null,img_collect, null,null);
		}else{
			tv_collect.setText("收藏");
			tv_collect.setCompoundDrawables(null,img_not_collect, null,null);
		}
		// 右滑菜单点击收藏
		tv_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否收藏
				collect_id = sp.getString("history_collect", "");
				isCollect = ("," + collect_id + ",").contains("," + com_id + ",");
				if (!isCollect) {
					tv_collect.setText("已收藏");
					tv_collect.setCompoundDrawables(null,img_collect,null,null);
					history = sp.getString("history_collect", "");
					// 第一次收藏直接保存,否则用逗号拼接
					if (StringUtils.isEmpty(history)) {
						// With nothing stored the list becomes just the id, for example "12"; with
						// "7,9" stored and com_id 12, the branch below gives "7,9,12".
						history = com_id;
					} else {
						history = history + "," + com_id;
					}
					edit.putString("history_collect", history);
					edit.commit();
				} else {
					tv_collect.setText("收藏");
					tv_collect.setCompoundDrawables(null,img_not_collect, null,null);
					history = sp.getString("history_collect", "");
					// The id list is comma-joined, so an id is removed with its trailing comma
					// first, then with its leading comma, then alone. For "7,9,12", removing 9
					// gives "7,12", removing 12 gives "7,9", and a lone "7" leaves "". Only whole ids
					// match, so removing 2 from "12,2" gives "12".
					if (("," + history).contains("," + com_id + ",")) {
						history = ("," + history).replace("," + com_id + ",", ",").substring(1);
					} else if (history.endsWith("," + com_id)) {
						history = history.substring(0, history.length() - com_id.length() - 1);
					} else if (history.equals(com_id)) {
						history = "";
					}
					edit.putString("history_collect", history);
					edit.commit();
				}

			}
		});

		// 设置侧滑界面
		mSlideViewRight.setMenuView(this, menuViewRight);
		//设置右边界面宽度
		mSlideViewRight.setMenuWidth(mScreenWidth * 3 / 9);
		linear_phone = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_phone);

		leave_linear = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_leave);
		linear_share = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_share);
		linear_top = (LinearLayout) menuViewRight.findViewById(R.id.linear_top);
		linear_bottom = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_bottom);
		linear_share2 = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_share2);
		linear_setting = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_setting);

		linear_weibo = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_weibo);
		linear_qq = (LinearLayout) menuViewRight.findViewById(R.id.linear_qq);
		linear_weixin = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_weixin);
		linear_friends = (LinearLayout) menuViewRight
				.findViewById(R.id.linear_friends);

		// 点击分享给微信好友
		linear_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares a web page (title, text, URL and launcher icon) to WeChat friends only
				// when the WeChat package is installed; results come back to this activity's
				// listener methods.
				if (isWeixinAvilible(FeaturesAty.this)) {
					Platform.ShareParams sp_hy = new Platform.ShareParams();
					// 微信好友
					sp_hy.setShareType(Platform.SHARE_WEBPAGE);
					sp_hy.setTitle("示例站点");
					sp_hy.setText("示例站点超好用-分享给朋友吧~");
					sp_hy.setUrl("https://www.app.example");
					sp_hy.setImageData(BitmapFactory.decodeResource(
							getResources(), R.drawable.ic_launcher));
					Platform wechathy = ShareSDK.getPlatform(Wechat.NAME);
					wechathy.setPlatformActionListener(FeaturesAty.this);
					wechathy.share(sp_hy);
				} else {
					showToast("请下载并安装微信客户端");
				}

			}
		});
		// 分享到朋友圈
		linear_friends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isWeixinAvilible(FeaturesAty.this)) {
					Platform.ShareParams sp = new Platform.ShareParams();
					// 朋友圈
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle("示例站点");
					sp.setText("示例站点超好用-分享给朋友吧~");
					sp.setUrl("https://www.app.example");
					sp.setImageData(BitmapFactory.decodeResource(
							getResources(), R.drawable.icon_logo));
					Platform wechatMoments = ShareSDK
							.getPlatform(WechatMoments.NAME);
					wechatMoments.setPlatformActionListener(FeaturesAty.this);
					wechatMoments.share(sp);
				} else {
					showToast("请下载并安装微信客户端");
				}

			}
		});
		// 点击分享到QQ
		linear_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button shares to the QZone platform, with title URL and site fields, so a
				// success reaches onComplete as QZone and shows the QQ-space toast.
				if (isQQClientAvailable(FeaturesAty.this)) {
					Platform.ShareParams sp_qq = new Platform.ShareParams();
					sp_qq.setTitle("示例站点");
					sp_qq.setText("示例站点超好用-分享给朋友吧~");
					sp_qq.setImageData(BitmapFactory.decodeResource(
							getResources(), R.drawable.icon_logo));
					sp_qq.setTitleUrl("https://www.app.example");
					sp_qq.setSite("示例站点");
					sp_qq.setSiteUrl("https://www.app.example");
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					qzone.setPlatformActionListener(FeaturesAty.this);
					qzone.share(sp_qq);
				} else {
					showToast("请下载并安装QQ客户端");
				}

			}
		});
		// 点击分享到新浪微博,暂未开放
		linear_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTips(R.drawable.error, "敬请期待");
			}
		});
		// 设置
		linear_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(SettingAty.class, null);

			}
		});
		// 服务热线
		linear_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming sends ACTION_CALL, which places the call directly without opening the
				// dialer; Android requires the CALL_PHONE permission for that.
				new AlertDialog(FeaturesAty.this)
						.builder()
						.setTitle("提示")
						.setMsg("tel: 000-00000000")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel: 000-00000000"));

								startActivity(intent);
							}
						})
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();

			}
		});

		linear_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the top panel shows: it swaps to the bottom panel and slides it
				// up from half a screen below to rest in 500 ms. On a 1920 px display it starts
				// 960 px down.
				if (linear_top.getVisibility() == View.VISIBLE) {
					linear_top.setVisibility(View.GONE);
					linear_bottom.setVisibility(View.VISIBLE);

					ValueAnimator animator = ValueAnimator.ofFloat(mScreenHeight / 2, 0);
					animator.setTarget(linear_bottom);
					animator.setDuration(500).start();
					animator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							linear_bottom.setTranslationY((Float) animation
									.getAnimatedValue());
						}
					});
				}

			}
		});
		linear_share2.setOnClickListener(new OnClickListener() {
			// Each tap that starts the animation creates a fresh Timer and task in these fields.
			private TimerTask timetask;
			private Timer timer;

			@Override
			public void onClick(View v) {
				// Acts only while the top panel is hidden: it shows the top panel, hides the
				// bottom one, and slides the top panel down from a full screen above to rest in
				// 500 ms.
				if (linear_top.getVisibility() == View.GONE) {
					linear_top.setVisibility(View.VISIBLE);
					linear_bottom.setVisibility(View.GONE);
					float start = 0 - mScreenHeight;

					ValueAnimator animator = ValueAnimator.ofFloat(start, 0);
					animator.setTarget(linear_top);
					animator.setDuration(500).start();
					animator.addUpdateListener(new AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							linear_top.setTranslationY((Float) animation
									.getAnimatedValue());

						}

					});
					// About 300 ms after the slide starts, the timer thread posts what=1 to
					// handler, so the follow-up view work runs on the main thread and not on the
					// timer thread.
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
					timer.schedule(timetask, 300);
				}

			}
		});
		// 留言
		leave_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(LeaveMessageAty.class, null);

			}
		});
	}

	/**
	 * Created along with the activity on its main thread, so messages from the timer are handled
	 * there. Case 1 repeats the panel swap and moves linear_bottom's translationY from 0 to a full
	 * screen height over 1000 ms; linear_share later starts it again from half a screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				linear_top.setVisibility(View.VISIBLE);
				linear_bottom.setVisibility(View.GONE);

				ValueAnimator animator = ValueAnimator.ofFloat(0,
						mScreenHeight);
				animator.setTarget(linear_bottom);
				animator.setDuration(1000).start();
				animator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						linear_bottom.setTranslationY((Float) animation
								.getAnimatedValue());
					}
				});
			}
		};
	};

	@Override
	protected void requestData() {
		
	}

	@Override
	@OnClick({ R.id.icon_logo })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon_logo:
			// Tapping the logo opens the slide menu if it is closed; any other id is left to the
			// base class's onClick.
			if (!mSlideViewRight.isShow()) {
				mSlideViewRight.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 判断手机是否安装QQ客户端
	 */
	public static boolean isQQClientAvailable(Context context) {
		// Walks the whole installed-package list and returns true on an exact match of the QQ
		// package name; a null list or no match gives false.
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
	 * 判断手机是否安装微信客户端
	 */
	public static boolean isWeixinAvilible(Context context) {
		// Same scan as isQQClientAvailable, matching the WeChat package name instead.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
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
	@Override
	public void onCancel(Platform platform, int action) {
		// All share callbacks go through shareHandler, which is bound to the main thread. The toast
		// and finish() therefore run there whichever thread calls back.
		shareHandler.sendEmptyMessage(5);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Maps the platform that finished to a shareHandler code from 1 to 4; a success from any
		// other platform posts nothing. No button in this class starts a SinaWeibo share.
		if (platform.getName().equals(SinaWeibo.NAME)) {// 如果是新浪微博
			shareHandler.sendEmptyMessage(1);
		} else if (platform.getName().equals(Wechat.NAME)) {// 如果是微信好友
			shareHandler.sendEmptyMessage(2);
		} else if (platform.getName().equals(WechatMoments.NAME)) {// 如果是朋友圈
			shareHandler.sendEmptyMessage(3);
		} else if (platform.getName().equals(QZone.NAME)) { // QQ空间
			shareHandler.sendEmptyMessage(4);
			}
	}

	Handler shareHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 4 are successes, which show a toast and close the activity; 5 (cancelled)
			// and 6 (failed) only show a toast and leave it open.
			switch (msg.what) {
			case 1:
				showToast("微博分享成功");
				finish();
				break;
			case 2:
				showToast("成功分享给微信好友");
				finish();
				break;
			case 3:
				showToast("朋友圈分享成功");
				finish();
				break;
			case 4:
				showToast("QQ空间分享成功");
				finish();
				break;
			case 5:
				showToast("分享已取消");
				break;
			case 6:
				showToast("分享失败");
				break;
			}
		};

	};

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Posts code 6 with the throwable's message attached as obj; the handler shows a generic
		// failure toast.
		t.printStackTrace();
		Message msg = new Message();
		msg.what = 6;
		msg.obj = t.getMessage();
		shareHandler.sendMessage(msg);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ShareSDK when this activity is destroyed, after the base class has run its own
		// teardown.
		ShareSDK.stopSDK(this);
	}

}
