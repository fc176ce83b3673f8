/*
 * Binds string maps to image-and-title rows, reading "pic" and "name". Each holder receives the
 * click listener, so item clicks are handled through the holder. setList does not notify, so
 * callers set the adapter again.
 */
package com.Alsavo.fxw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Alsavo.fxw.R;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.model.MyRecyclerViewHolder;
import com.milatec.frame.image.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The picture strip of the platform menu: one row per entry of the introduce reply's list,
 * showing its "pic" and its "name". Callers set the adapter again after setList.
 */
public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerViewHolder> {

    private Context context;
    private MyItemClickListener listener;
    private ImageLoader imageLoader;
    /**
     * Must be set before the adapter is attached; getItemCount reads its size.
     */
    private List<Map<String, String>> list;

    public MyRecyclerAdapter(Context context, MyItemClickListener listener, ImageLoader imageLoader) {
        this.context = context;
        this.listener = listener;
        this.imageLoader = imageLoader;
    }

    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler, parent, false);
        // The listener is handed to every holder at creation and not again when the holder is
        // bound.
        return new MyRecyclerViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {
        Map<String, String> row = list.get(position);
        imageLoader.disPlay(holder.getTv_detail_img(), row.get("pic"));
        holder.getTv_detail_title().setText(row.get("name"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
