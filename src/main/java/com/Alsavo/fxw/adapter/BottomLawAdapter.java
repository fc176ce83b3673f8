/*
 * Binds a list of string maps to a horizontal strip of image-and-title rows. Each row reads only
 * the "cover_pic" and "name" keys. The list comes from setList, which does not notify the
 * RecyclerView; that is why callers set the adapter again.
 */
package com.Alsavo.fxw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Alsavo.fxw.R;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.model.BottomDetailViewHolder;
import com.milatec.frame.image.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The recommended shops strip of DetailAty and Law_firmAty: one row per shop_list entry,
 * showing its "cover_pic" and its "name". Callers set the adapter again after setList.
 */
public class BottomLawAdapter extends RecyclerView.Adapter<BottomDetailViewHolder> {

    private MyItemClickListener listener;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Must be set through setList before the RecyclerView asks for its count, because getItemCount
     * reads its size.
     */
    private List<Map<String, String>> list;

    public BottomLawAdapter(MyItemClickListener listener, ImageLoader imageLoader, Context context) {
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.context = context;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public BottomDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_detail, parent, false);
        return new BottomDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomDetailViewHolder holder, int position) {
        Map<String, String> row = list.get(position);
        // The picture URL goes straight to the ImageLoader; a row without "cover_pic" passes null.
        imageLoader.disPlay(holder.getBottom_detail_img(), row.get("cover_pic"));
        // A row without "name" passes null to setText, which shows an empty title.
        holder.getBottom_detail_title().setText(row.get("name"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
