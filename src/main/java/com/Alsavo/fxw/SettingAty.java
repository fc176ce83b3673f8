/*
 * Settings screen with a title and two entries, each opening its own screen with no extras through
 * BaseAty.startActivity. The shown BaseAty.onClick is empty, so all the work is done by the switch
 * below. An id not listed in the switch does nothing.
 */
package com.Alsavo.fxw;

import android.view.View;
import android.widget.TextView;

import com.Alsavo.fxw.base.BaseAty;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Settings screen: its entries open the about page and the service hot line.
 */
public class SettingAty extends BaseAty {

    @ViewInject(R.id.aty_title3_tv_center)
    private TextView aty_title3_tv_center;
    @ViewInject(R.id.tv_about_us)
    private TextView tv_about_us;
    @ViewInject(R.id.tv_hot_line)
    private TextView tv_hot_line;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initialized() {
        aty_title3_tv_center.setText("设置");
    }

    @Override
    protected void requestData() {
    }

    @OnClick({R.id.tv_about_us, R.id.tv_hot_line})
    @Override
    public void onClick(View v) {
        // Kept so that any click handling added to BaseAty still runs first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_about_us:
                startActivity(AboutUsAty.class, null);
                break;
            case R.id.tv_hot_line:
                startActivity(HotLineAty.class, null);
                break;
        }
    }
}
