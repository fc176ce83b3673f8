/*
 * Common base of the screens. onCreate registers the activity, records the screen size, sets the
 * layout, injects the annotated views, then calls initialized() and requestData(), in that order.
 * The same instance receives the Http replies through onComplete and onError, which close the
 * shared progress dialog. It also provides toasts and a startActivity that turns a missing call
 * permission into a tip.
 */
package com.Alsavo.fxw.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.milatec.frame.config.Settings;
import com.milatec.frame.tool.AppManager;

import java.util.Map;

/**
 * Base of the screens: sets the layout, binds the views, then initialized() and requestData().
 * It is also the listener of the http calls.
 */
public abstract class BaseAty extends Activity implements View.OnClickListener {

    /**
     * Created on the first showProgressDialog and reused afterwards.
     */
    private ProgressDialog progressDialog;

    protected abstract int getLayoutResId();

    protected abstract void initialized();

    protected abstract void requestData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Stored in static Settings fields, so the last activity created sets the values for the
        // whole app.
        Settings.displayWidth = metrics.widthPixels;
        Settings.displayHeight = metrics.heightPixels;
        setContentView(getLayoutResId());
        // Injection needs the views from setContentView; initialized() runs after it, so
        // subclasses can use their injected fields, and requestData() runs last.
        ViewUtils.inject(this);
        initialized();
        requestData();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the AppManager no longer holds a finishing activity.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /** 请求成功返回 */
    public void onComplete(String requestUrl, String jsonStr) {
        // Subclasses that override this and call super get the dialog closed before they parse
        // jsonStr.
        removeProgressDialog();
    }

    /** 请求没有返回 */
    public void onError(String requestUrl, Map<String, String> error) {
        removeProgressDialog();
        showToast("网络连接失败");
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void removeProgressDialog() {
        // Safe to call before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void removeProgressContent() {
        removeProgressDialog();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** 带图标的提示 */
    public void showTips(int iconRes, String text) {
        // 10 dp in pixels, for example 20 at density 2.0.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        ImageView icon = new ImageView(this);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(padding, 0, 0, 0);
        layout.addView(tv);
        // The text given to makeText is replaced by the custom view but is still required by the
        // call.
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** A call (ACTION_CALL) without the CALL_PHONE permission is refused with a tip, not a crash. */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (SecurityException e) {
            showToast("没有拨打电话的权限");
        }
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Goes through the overriding startActivity, so the permission catch also covers this
        // form.
        startActivity(intent);
    }
}
