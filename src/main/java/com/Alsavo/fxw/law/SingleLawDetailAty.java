/*
 * Lists law firms as image-and-name rows for a district or area and opens a firm's screen when a
 * row is tapped. onCreate picks the name from the intent or from preferences and calls
 * Office.officelist with the flag "1" or "0". onComplete handles only replies whose URL contains
 * "officelist" and attaches MyAdapter, which reads list_data on every call. The request in
 * onCreate relies on office, the title views and adapter created in initialized().
 */
package com.Alsavo.fxw.law;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.fxw.R;
import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.http.Office;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class SingleLawDetailAty extends BaseAty {

    @ViewInject(R.id.law_list_lv)
    private ListView law_list_lv;

    /**
     * Firm rows from the latest officelist reply. This stays null until a successful reply
     * arrives.
     */
    private ArrayList<Map<String, String>> list_data;


    private Office office;
    @ViewInject(R.id.aty_title3_tv_right2)
    private TextView aty_title3_tv_right2;
    @ViewInject(R.id.aty_title3_tv_center)
    private TextView aty_title3_tv_center;
    private String district;
    private Bundle bundle;
    private String district_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //模块名字
        String area_name = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_area_name);
        //地区名字
        district = PreferenceUtil.readString(getApplicationContext(), PreferenceUtil.sp_district);

        // The launching Intent must carry extras, or getExtras() returns null and this line
        // throws.
        district_name = getIntent().getExtras().getString("district_name");
        if (district_name != null && !district_name.equals("")) {
            aty_title3_tv_right2.setText(district_name);
            showProgressDialog();
            // The second argument is "1" when a district name was passed and "0" when the stored
            // area name is sent instead.
            office.officelist(district_name, "1", this);
        } else {
            aty_title3_tv_right2.setText(area_name);
            showProgressDialog();
            office.officelist(area_name, "0", this);
        }

        law_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String o_id = list_data.get(position).get("o_id");
                String name = list_data.get(position).get("name");
                bundle = new Bundle();
                bundle.putString("district_name", district_name);
                // The firm's o_id is passed under the "district_id" key, which is the key
                // Legal_AdviceAty reads.
                bundle.putString("district_id", o_id);
                startActivity(Law_firmAty.class, bundle);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_single_law_detail;
    }

    @Override
    protected void initialized() {
        office = new Office();
        aty_title3_tv_right2.setVisibility(View.VISIBLE);
        aty_title3_tv_center.setVisibility(View.VISIBLE);
        aty_title3_tv_center.setText("律师事务所");
        imageLoader = new ImageLoader(this);
        adapter = new MyAdapter();
    }

    private ImageLoader imageLoader;

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        if (requestUrl.contains("officelist")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                // Each successful reply replaces the whole list, so a repeated request does not
                // duplicate rows.
                list_data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                // Setting the adapter after the list is assigned lets the view read the new rows.
                law_list_lv.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void requestData() {

    }

    private MyAdapter adapter;

    public class MyAdapter extends BaseAdapter {


        /**
         * Returns 0 while no reply has arrived and list_data is still null.
         */
        @Override
        public int getCount() {
            int ret = 0;
            if (list_data != null) {
                ret = list_data.size();
            }
            return ret;
        }

        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        MyViewHolder vh;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no view to reuse; its holder is kept as
                // the view's tag.
                convertView = LayoutInflater.from(SingleLawDetailAty.this).inflate(R.layout.item_company_list, null);
                vh = new MyViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            // Each row binds only the cover picture and the firm name.
            imageLoader.disPlay(vh.item_company_img, list_data.get(position).get("cover_pic"));
            vh.item_company_title.setText(list_data.get(position).get("name"));

            return convertView;
        }


        class MyViewHolder {

            @ViewInject(R.id.item_company_img)
            private ImageView item_company_img;
            @ViewInject(R.id.item_company_title)
            private TextView item_company_title;
            @ViewInject(R.id.item_company_distance)
            private TextView item_company_distance;

            @ViewInject(R.id.compmay_frame_item)
            private FrameLayout compmay_frame_item;
            @ViewInject(R.id.item_company_address)
            private TextView item_company_address;
        }


    }


}
