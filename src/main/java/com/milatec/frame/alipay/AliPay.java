/*
 * Builds a quoted key=value order string from the constructor's fields and config properties,
 * signs it with SignUtils, and passes it to the Alipay SDK's PayTask on a worker thread. pay()
 * starts that thread. run() blocks on PayTask.pay, then posts the raw result to a Handler tied to
 * the constructing thread. handleMessage parses that result with PayResult and reports it through
 * AliPayCallBack. Call the setters before pay(), because run() reads the fields only when the
 * thread runs.
 */
package com.milatec.frame.alipay;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.util.LogUtils;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.tool.Toolkit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPay implements Callback, Runnable {
	/**
	 * Tags the message that run() posts, so handleMessage can tell the payment result apart from
	 * other messages.
	 */
	private final int WHAT = 35;

	private String subject; // 商品的标题/交易标题/订单标题/订单关键字等
	private String body; // 商品的描述信息
	private String total_fee; // 商品的价格
	private String out_trade_no; // 商户网站唯一订单号
	private String extern_token;
	private String notify_url;
	private boolean expressGateway;

	private String outTime = "30";
	private String return_url = "m.alipay.com";

	/**
	 * Handler(Callback) binds to the Looper of the thread that constructs this object, so
	 * construct it on a looper thread such as the main thread; the callbacks are delivered there.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Created once per instance, and a Java thread can start only once, so pay() may be called
	 * only once per AliPay.
	 */
	private Thread thread = new Thread(this);
	private AliPayCallBack payCallBack;

	// 默认值outTime="30",return_url="m.alipay.com"
	// notify_url为支付结果异步通知地址

	public AliPay(String subject, String body, String total_fee, String out_trade_no, String notify_url, AliPayCallBack payCallBack) {
		this.total_fee = total_fee;
		this.subject = subject;
		this.body = body;
		this.out_trade_no = out_trade_no;
		this.payCallBack = payCallBack;
		this.notify_url = notify_url;
	}

	/** 默认为30分钟不支付则取消订单 */
	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	/** 欲调用快捷登录功能，针对访客调用无效，只有在接入快捷登录功能时才可以使用 */
	public void setExtern_token(String extern_token) {
		this.extern_token = extern_token;
	}

	/** 默认为m.alipay.com */
	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	/** 设置paymethod为expressGateway */
	public void setIsUserExpressGateway(boolean expressGateway) {
		this.expressGateway = expressGateway;
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + Toolkit.getConfigProperties("DEFAULT_PARTNER") + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + Toolkit.getConfigProperties("DEFAULT_SELLER") + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + (TextUtils.isEmpty(out_trade_no) ? getOutTradeNo() : out_trade_no) + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + (TextUtils.isEmpty(subject) ? "充值金额" : subject) + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + (TextUtils.isEmpty(body) ? "充值" : body) + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + total_fee + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";
		System.out.println("回调---" + notify_url + "--");

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间，单位为分钟，默认30分钟
		orderInfo += "&it_b_pay=\"" + outTime + "m\"";

		// 欲调用快捷登录功能，针对访客调用无效，只有在接入快捷登录功能时才可以使用
		if (!TextUtils.isEmpty(extern_token)) {
			// The extern_token pair is added only when a non-empty token was set.
			orderInfo += "&extern_token=\"" + extern_token + "\"";
		}

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"" + return_url + "\"";
		// expressGateway defaults to false, so paymethod is added only after
		// setIsUserExpressGateway(true).
		if (expressGateway)
			orderInfo += "&paymethod=\"expressGateway\"";
		// Each value is wrapped in double quotes and joined with &. An empty out_trade_no, subject
		// or body falls back to a generated number or fixed text, while total_fee and notify_url
		// are inserted as given.
		LogUtils.e(orderInfo);
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. (date + random) 获取订单号（时间加随机数）
	 */
	private String getOutTradeNo() {
		// MMddHHmmss yields 10 digits, for example 0312143005 at 14:30:05 on March 12.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// With nextInt() = -123456789 the key is 0312143005-123456789, which is cut to
		// 0312143005-1234.
		key = key.substring(0, 15);

		/** 过滤非数字字符 */
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(key);
		// Dropping the minus sign in that example leaves 03121430051234, which is 14 digits.
		key = m.replaceAll("").trim();

		return key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		// Appended last in run() to name the scheme of the signature that SignUtils produced.
		return "sign_type=\"RSA\"";
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(AppManager.getInstance().getTopActivity());
		String version = payTask.getVersion();
		// Toast needs a Looper, so call this method from the main thread.
		Toast.makeText(AppManager.getInstance().getTopActivity(), version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// The key is read from the config property PRIVATE, and the result is null if SignUtils
		// fails.
		return SignUtils.sign(content, Toolkit.getConfigProperties("PRIVATE"));
	}

	/**
	 * call alipay sdk pay. 调用支付宝sdk支付
	 */
	public void pay() {
		// The work runs on the worker thread because PayTask.pay blocks until the payment flow
		// ends.
		thread.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT: {
			// msg.obj holds the raw result string that run() got back from PayTask.pay.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				// Status 9000 maps to onComplete, 8000 to onProcessing, and any other status,
				// including null, to onFailure.
				payCallBack.onComplete();
			} else {
				if (TextUtils.equals(resultStatus, "8000"))
					payCallBack.onProcessing();
				else
					payCallBack.onFailure();
			}
		}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void run() {
		String orderInfo = getOrderInfo();
		String sign = sign(orderInfo);
		System.out.println(sign);
		// If UTF-8 encoding throws, the sign is appended unencoded.
		try {
			/**
			 * 对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&" + getSignType();

		// PayTask is built on the top Activity that AppManager tracks.
		PayTask alipay = new PayTask(AppManager.getInstance().getTopActivity());
		String result = alipay.pay(payInfo);

		Log.i("Alipay", "result = " + result);
		Message msg = new Message();
		msg.what = WHAT;
		msg.obj = result;
		// Hands the result back to the handler's thread, where handleMessage runs.
		handler.sendMessage(msg);
	}

	/**
	 * Exactly one of these methods is called for each payment result.
	 */
	public static interface AliPayCallBack {

		/** 支付完成 */
		void onComplete();

		/** 支付失败 */
		void onFailure();

		/** 支付进行中 */
		void onProcessing();
	}
}
