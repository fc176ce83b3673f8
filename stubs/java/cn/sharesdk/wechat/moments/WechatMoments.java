// Stand-in for ShareSDK's WechatMoments platform (WeChat Moments): only its NAME.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
