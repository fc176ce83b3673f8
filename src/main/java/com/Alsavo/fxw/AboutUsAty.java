/*
 * Shows the app's about page: onCreate shows a progress dialog and asks AboutUs for the data, with
 * this activity as the callback, and onComplete fills in the logo, app name, company and copy
 * title from the reply. The title, image loader and request object are set up in initialized(), so
 * that method must have run before onCreate sends the request.
 */
package com.Alsavo.fxw;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.http.AboutUs;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;

import java.util.Map;

public class AboutUsAty extends BaseAty {

    private AboutUs aboutUs;
    private ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressDialog();
        aboutUs.aboutUs(AboutUsAty.this);

    }

    @ViewInject(R.id.aty_title3_tv_center)
    private TextView aty_title3_tv_center;

    @ViewInject(R.id.app_logo)
    private ImageView app_logo;

    @ViewInject(R.id.app_name)
    private TextView app_name;

    @ViewInject(R.id.tv_company)
    private TextView tv_company;

    @ViewInject(R.id.tv_up)
    private TextView tv_up;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_about_us_aty;
    }

    @Override
    protected void initialized() {
        imageLoader = new ImageLoader(this);
        aty_title3_tv_center.setText("关于我们");
        aboutUs= new AboutUs();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // Only replies whose URL contains "aboutUs" are handled. The reply's data field is itself
        // JSON and is parsed again into a flat map. Any other flag leaves the views as laid out.
        if (requestUrl.contains("aboutUs")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                Map<String,String>data=JSONUtils.parseKeyAndValueToMap(map.get("data"));
                imageLoader.disPlay(app_logo,data.get("com_logo"));
                app_name.setText(data.get("app_name"));
                tv_company.setText(data.get("company"));
                tv_up.setText(data.get("copy_title"));
            }
        }
    }
}
