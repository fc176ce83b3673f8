/*
 * Caches the image and title views of one RecyclerView row: the constructor looks both up by id in
 * the inflated row, and the accessors hand them to whatever binds data.
 */
package com.Alsavo.fxw.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.view.RoundedImageView;

import com.Alsavo.fxw.R;

public class BottomDetailViewHolder extends RecyclerView.ViewHolder {

    private RoundedImageView bottom_detail_img;
    private TextView bottom_detail_title;

    public ImageView getBottom_detail_img() {
        return bottom_detail_img;
    }

    public void setBottom_detail_img(RoundedImageView bottom_detail_img) {
        this.bottom_detail_img = bottom_detail_img;
    }

    public TextView getBottom_detail_title() {
        return bottom_detail_title;
    }

    public void setBottom_detail_title(TextView bottom_detail_title) {
        this.bottom_detail_title = bottom_detail_title;
    }

    public BottomDetailViewHolder(View itemView) {
        super(itemView);

        // A missing id leaves the field null; a view of another type under the id makes the cast
        // throw ClassCastException.
        bottom_detail_img=(RoundedImageView)itemView.findViewById(R.id.bottom_detail_img);
        bottom_detail_title=(TextView) itemView.findViewById(R.id.bottom_detail_title);
    }



}
