/*
 * Binds LawModel tiles to RecyclerView rows with a drawable icon and a title. setList only swaps
 * the reference without notifying, so callers set the adapter again. Unlike MyRecyclerAdapter, it
 * builds its holders without the click listener.
 */
package com.Alsavo.fxw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Alsavo.fxw.R;
import com.Alsavo.fxw.callback.MyItemClickListener;
import com.Alsavo.fxw.model.DetailRecyclerHolder;
import com.Alsavo.fxw.model.LawModel;

import java.util.List;

/**
 * The icon-and-title strip of DetailAty's features and Law_firmAty's services.
 * Callers set the adapter again after setList.
 */
public class Law_DetailAdapter extends RecyclerView.Adapter<DetailRecyclerHolder> {

    private Context context;
    private MyItemClickListener listener;
    /**
     * Set through setList before use; getItemCount reads its size.
     */
    private List<LawModel> list;

    public Law_DetailAdapter(Context context, MyItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setList(List<LawModel> list) {
        this.list = list;
    }

    @Override
    public DetailRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler, parent, false);
        return new DetailRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(DetailRecyclerHolder holder, int position) {
        LawModel model = list.get(position);
        // getImg is a drawable resource id, so the icon needs no loading.
        holder.getTv_detail_img().setImageResource(model.getImg());
        holder.getTv_detail_title().setText(model.getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
