/*
 * Holds the image and title views of one RecyclerView row, found once by id in the constructor so
 * binding code can reuse them through the getters.
 */
package com.Alsavo.fxw.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alsavo.fxw.R;

public class DetailRecyclerHolder extends RecyclerView.ViewHolder {
    private ImageView tv_detail_img;
    private TextView tv_detail_title;

    public ImageView getTv_detail_img() {
        return tv_detail_img;
    }

    public void setTv_detail_img(ImageView tv_detail_img) {
        this.tv_detail_img = tv_detail_img;
    }

    public TextView getTv_detail_title() {
        return tv_detail_title;
    }

    public void setTv_detail_title(TextView tv_detail_title) {
        this.tv_detail_title = tv_detail_title;
    }

    public DetailRecyclerHolder(View itemView) {
        super(itemView);
        // These ids must name an ImageView and a TextView in the row layout, else the casts fail;
        // an absent id yields null fields.
        tv_detail_img=(ImageView)itemView.findViewById(R.id.tv_detail_img);
        tv_detail_title=(TextView) itemView.findViewById(R.id.tv_detail_title);
    }


}
