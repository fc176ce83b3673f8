/*
 * Shows a company screen with a fixed title, the stored area name, a horizontal list of six
 * identical entries and a right-side slide menu. Tapping the logo opens the menu, and two other
 * views open PathAty and FeaturesAty. Inside the menu, linear_share and linear_share2 swap between
 * a top and a bottom panel with slide animations. The second also starts a background timer that
 * posts a message to handler after 300 ms, so the follow-up view changes run on the main thread.
 * These click paths share the panel views, the screen height and handler.
 */
package com.Alsavo.fxw;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.util.DensityUtil;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class EnterpriseAty extends BaseAty {

    @ViewInject(R.id.aty_title3_tv_center)
    private TextView aty_title3_tv_center;
    @ViewInject(R.id.aty_title3_tv_right2)
    private TextView aty_title3_tv_right2;
    @ViewInject(R.id.enterprise_recycler)
    private RecyclerView enterprise_recycler;
    private MyAdapter adapter;
    @ViewInject(R.id.icon_logo)
    private ImageView icon_logo;
    private Context mContext;
    /**
     * Screen size in pixels from DensityUtil: index 0 is used as the width and index 1 as the
     * height. The height is kept as a float because it feeds the animation values.
     */
    private int mScreenWidth = 0;
    private float mScreenHeight;
    private XCSlideView mSlideViewLeft;
    private XCSlideView mSlideViewRight;
    private LinearLayout leave_linear;
    private LinearLayout linear_share;
    private LinearLayout linear_top;
    private LinearLayout linear_bottom;
    private LinearLayout linear_share2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_enterprise;
    }

    @Override
    @OnClick({R.id.icon_logo,R.id.enterpise_address,R.id.enterprise_speicial})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.icon_logo:

                // The menu is shown only when hidden, so a second tap on the logo does not call
                // show() on an open menu.
                if (!mSlideViewRight.isShow()) {
                    mSlideViewRight.show();
                }

                break;
            case R.id.enterpise_address:
                // Both targets start with a null bundle, so they receive no extras.
                startActivity(PathAty.class,null);
                break;
            case R.id.enterprise_speicial:
                startActivity(FeaturesAty.class,null);

                break;
        }
    }

    @Override
    protected void initialized() {
        String area_name = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_area_name);
        aty_title3_tv_center.setText("示例科技有限公司");
        aty_title3_tv_right2.setVisibility(View.VISIBLE);
        aty_title3_tv_right2.setText(area_name);
        // The last argument reverses the layout, so the first of the six items sits at the right
        // end of the row.
        enterprise_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true));
        enterprise_recycler.setItemAnimator(new DefaultItemAnimator());
        enterprise_recycler.setHasFixedSize(true);
        adapter = new MyAdapter();
        enterprise_recycler.setAdapter(adapter);
        mContext = this;

        mScreenWidth = DensityUtil.getScreenWidthAndHeight(mContext)[0];
        mScreenHeight = DensityUtil.getScreenWidthAndHeight(mContext)[1];

        mSlideViewRight = XCSlideView.create(this, XCSlideView.Positon.RIGHT);
        View menuViewRight = LayoutInflater.from(mContext).inflate(
                R.layout.layout_slide, null);
        mSlideViewRight.setMenuView(this, menuViewRight);
        // The menu takes a third of the screen width, using integer division: a width of 1080
        // gives 1080 * 3 / 9 = 360.
        mSlideViewRight.setMenuWidth(mScreenWidth * 3 / 9);
        leave_linear = (LinearLayout) menuViewRight.findViewById(R.id.linear_leave);
        linear_share = (LinearLayout) menuViewRight.findViewById(R.id.linear_share);

        linear_top = (LinearLayout) menuViewRight.findViewById(R.id.linear_top);
        linear_bottom = (LinearLayout) menuViewRight.findViewById(R.id.linear_bottom);
        linear_share2 = (LinearLayout) menuViewRight.findViewById(R.id.linear_share2);

        linear_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the top panel shows. It hides that panel and slides the bottom
                // one from half the screen height to rest; on a 1920-pixel-high screen it moves
                // from 960 to 0 over 500 ms.
                if (linear_top.getVisibility() == View.VISIBLE) {
                    linear_top.setVisibility(View.GONE);
                    linear_bottom.setVisibility(View.VISIBLE);
                    ValueAnimator animator = ValueAnimator.ofFloat(mScreenHeight / 2, 0);
                    animator.setTarget(linear_bottom);
                    animator.setDuration(500).start();
                    // The listener is added just after start(), and values reach it from the next
                    // animation frame on.
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            linear_bottom.setTranslationY((float) animation.getAnimatedValue());
                        }
                    });

                }
            }
        });
        linear_share2.setOnClickListener(new View.OnClickListener() {
            // Each click that passes the check creates a new Timer and task and replaces these
            // fields.
            private Timer timer;
            private TimerTask timetask;

            @Override
            public void onClick(View v) {
                // Acts only while the top panel is hidden. It shows that panel, hides the bottom
                // one, and slides the top down from a full screen height above to 0 over 500 ms.
                if (linear_top.getVisibility() == View.GONE) {
                    linear_top.setVisibility(View.VISIBLE);
                    linear_bottom.setVisibility(View.GONE);
                    ValueAnimator animator = ValueAnimator.ofFloat(0 - mScreenHeight, 0);
                    animator.setTarget(linear_top);
                    animator.setDuration(500).start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            linear_top.setTranslationY((float) animation.getAnimatedValue());
                        }
                    });
                    // hide the bottom panel again shortly after the top one slides in
                    timer = new Timer();
                    timetask = new TimerTask() {
                        @Override
                        public void run() {
                            // run() executes on the Timer's own thread, so it touches no views.
                            // Instead it sends what = 1 to handler.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            // The timer fires once, so its thread ends here.
                            timer.cancel();
                        }
                    };
                    // The message is sent 300 ms after the click, while the 500 ms top slide is
                    // still running.
                    timer.schedule(timetask, 300);

                }

            }
        });


    }

    @Override
    protected void requestData() {

    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public int getItemCount() {
            // The count is fixed at six, and every item binds the same icon and label, so the
            // position is not used.
            return 6;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv_detail_img.setImageResource(R.drawable.icon_bookstore);
            holder.tv_detail_title.setText("书店");
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_detail, null);
            MyViewHolder viewHolder = new MyViewHolder(view);

            return viewHolder;
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView tv_detail_img;
            private TextView tv_detail_title;

            /**
             * The image and title views are looked up once per holder, so binding only sets their
             * content.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                tv_detail_img = (ImageView) itemView.findViewById(R.id.tv_detail_img);
                tv_detail_title = (TextView) itemView.findViewById(R.id.tv_detail_title);

            }
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * can change views on behalf of the timer thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Only what = 1 is handled. It shows the top panel, hides the bottom one, and
                // moves the hidden bottom panel down by a full screen height over 1000 ms;
                // linear_share's next slide overrides this because it starts at half the height.
                case 1:
                    linear_top.setVisibility(View.VISIBLE);
                    linear_bottom.setVisibility(View.GONE);
                    ValueAnimator animator = ValueAnimator.ofFloat(0, mScreenHeight);
                    animator.setTarget(linear_bottom);
                    animator.setDuration(1000).start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            linear_bottom.setTranslationY((float) animation.getAnimatedValue());
                        }
                    });

                    break;
            }
        }
    };
}
