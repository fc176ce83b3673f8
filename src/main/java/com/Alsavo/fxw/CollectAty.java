/*
 * Lists stored entries page by page. onCreate reads the saved id string from the COLLECT
 * preferences, wraps it in brackets and sends it with page number p to Company.collectList, with
 * this activity as the callback. Pull down, pull up and onResume send the same request with a new
 * p. onComplete replaces the list for page 1 or appends later pages, and givePageBack undoes a
 * page step when a request fails. The request and reply paths share p, so each reply is read
 * against whatever p holds when it arrives.
 */
package com.Alsavo.fxw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.http.Company;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectAty extends BaseAty {
    private List<Map<String, String>> list_data;
    private List<Map<String, String>> collect_more_data;
    private MyAdapter adapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    @ViewInject(R.id.aty_title2_tv_center)
    private TextView aty_title2_tv_center;
    @ViewInject(R.id.aty_title_img_right_message_2)
    private ImageView aty_title_img_right_message_2;
    /**
     * Page number of the latest request. It starts at 1, pull up raises it, and pull down and
     * onResume reset it to 1.
     */
    private int p = 1;
    /**
     * Holds the bracketed id list, which is built once in onCreate and reused by every later
     * request.
     */
    private StringBuffer sb;
    private Bundle bundle;
    private ImageLoader imageLoader;
    @ViewInject(R.id.icon_no_data)
    private TextView icon_no_data;


    @ViewInject(R.id.collect_lv)
    private PullToRefreshListView collect_lv;
    private Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sp is created in initialized(), so that method must have run by now. If the stored value
        // is "3,7", the request sends "[3,7]".
        String com_id = sp.getString("history_collect", "");
        sb = new StringBuffer();
        sb.append("[").append(com_id).append("]");
        showProgressDialog();
        company.collectList(sb.toString(), p, this);

        collect_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull down starts over at page 1, so the reply replaces list_data instead of
                // appending to it.
                p = 1;
                showProgressDialog();
                company.collectList(sb.toString(), p, CollectAty.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull up asks for the next page. If that request fails or is refused,
                // givePageBack lowers p again.
                p = p + 1;
                showProgressDialog();
                company.collectList(sb.toString(), p, CollectAty.this);
            }
        });
        collect_lv.onRefreshComplete();
        collect_lv.setEmptyView(icon_no_data);
        collect_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of list_data, so position 1 maps to index 0. The
                // chosen entry's id, class id and name go to DetailAty, and this screen closes.
                String com_id = list_data.get(position - 1).get("com_id");
                String class_id = list_data.get(position - 1).get("class_id");
                String name = list_data.get(position - 1).get("name");
                bundle = new Bundle();
                bundle.putString("com_id", com_id);
                bundle.putString("class_id", class_id);
                bundle.putString("name", name);
                startActivity(DetailAty.class, bundle);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts at page 1, which replaces the list, with the id list built in onCreate; the ids
        // are not re-read from preferences here.
        p = 1;
        showProgressDialog();
        company.collectList(sb.toString(), p, CollectAty.this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_collect_aty;
    }

    @Override
    protected void initialized() {
        imageLoader = new ImageLoader(this);
        collect_more_data = new ArrayList<>();
        company = new Company();
        sp = getSharedPreferences("COLLECT", Context.MODE_APPEND);
        edit = sp.edit();
        aty_title2_tv_center.setText("收藏");
        aty_title_img_right_message_2.setVisibility(View.GONE);
        list_data = new ArrayList<>();
        adapter = new MyAdapter();

    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        if (requestUrl.contains("collectList")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                // Page 1 swaps in a new list object, so the adapter is set again to read it. Later
                // pages append in place and only notify; with p = 2, the second page's rows follow
                // the rows already shown.
                if (p == 1) {
                    list_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                    collect_lv.setAdapter(adapter);
                } else {
                    collect_more_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                    list_data.addAll(collect_more_data);
                    adapter.notifyDataSetChanged();
                }
                collect_lv.onRefreshComplete();
                collect_lv.setEmptyView(icon_no_data);
            } else {
                givePageBack();
            }

        }

    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        givePageBack();
    }

    /** A refused or failed page is given back, so the next pull up asks for it again; the refresh ends. */
    private void givePageBack() {
        // The guard keeps p at 1 or above: a failed page 1 stays at 1, and a failed page 3 returns
        // p to 2.
        if (p > 1) {
            p = p - 1;
        }
        collect_lv.onRefreshComplete();
    }

    public class MyAdapter extends BaseAdapter {
        MyViewHolder vh;

        @Override
        public int getCount() {
            // A null list_data counts as zero rows, which lets the empty view show.
            return list_data != null ? list_data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled. A new row is inflated once and its views are injected into a
            // holder stored as the tag; a reused row takes the holder back from its tag. Every
            // field is rewritten on each call, so no stale text remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(CollectAty.this).inflate(R.layout.item_collecy_aty, null);
                vh = new MyViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            imageLoader.disPlay(vh.item_collect_img, list_data.get(position).get("cover_pic"));
            vh.item_collect_title.setVisibility(View.VISIBLE);
            vh.item_collect_title.setText(list_data.get(position).get("name"));
            // Consume, hours and address each get a fixed Chinese label in front. A missing key
            // appends the text null.
            vh.item_collect_money.setText("人均消费: " + list_data.get(position).get("consume"));
            vh.item_collect_time.setText("营业时间: " + list_data.get(position).get("shop_hours"));
            vh.item_collect_address.setText("营业地址: " + list_data.get(position).get("address"));

            return convertView;
        }

        class MyViewHolder {
            @ViewInject(R.id.item_collect_img)
            private ImageView item_collect_img;
            @ViewInject(R.id.item_collect_title)
            private TextView item_collect_title;
            @ViewInject(R.id.item_collect_money)
            private TextView item_collect_money;
            @ViewInject(R.id.item_collect_time)
            private TextView item_collect_time;
            @ViewInject(R.id.item_collect_address)
            private TextView item_collect_address;

        }
    }
}
