/*
 * Single-choice RecyclerView adapter over a list of category strings. The checked row gets the
 * corner_primary background with white text, and every other row gets a white background with
 * black text. The selection changes either through setItemChecked or through a tap. Both store the
 * position and call notifyDataSetChanged, and both return early, without a redraw, when the row is
 * already checked.
 */
package com.landeza.novel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landeza.novel.R;
import com.landeza.novel.inter.OnItemClickListener;

import java.util.List;

/**
 * Single-choice list. mCurCheckPosition of -1 means nothing is selected yet.
 */
public class ClassifyRecycleViewRadioBoxAdapter extends RecyclerView.Adapter<ClassifyRecycleViewRadioBoxAdapter.ViewHolder> {
    private static final String TAG = "ClassifyRecycleViewRadioBoxAdapter";

    private Context mContext;
    private List<String> mList = null;
    private int mCurCheckPosition = -1;
    private OnItemClickListener mOnItemClickListener = null;

    public ClassifyRecycleViewRadioBoxAdapter(Context c, List<String> list) {
        mContext = c;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_tv;
        public ViewHolder (View view) {
            super(view);
            text_tv = view.findViewById(R.id.tv_item);
        }
    }

    @Override
    public ClassifyRecycleViewRadioBoxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.classifygridview_item, parent, false);
        return new ClassifyRecycleViewRadioBoxAdapter.ViewHolder(view);
    }

    /**
     * Selects a row from code without calling the click listener; passing -1 clears the highlight
     * because no position matches.
     */
    public void setItemChecked(int selectItem){
        if (mCurCheckPosition == selectItem) {
            return;
        }
        mCurCheckPosition = selectItem;
        notifyDataSetChanged();
    }

    /**
     * Only the list reference is replaced; mCurCheckPosition is kept, so after a swap it may point
     * at a different entry.
     */
    public void setList(List<String> list) {
        mList = list;
    }

    @Override
    public void onBindViewHolder(final ClassifyRecycleViewRadioBoxAdapter.ViewHolder holder, final int position) {
        try {
            // Both branches set the background and the text color, so a recycled holder never
            // keeps another row's look.
            if(mCurCheckPosition == position ){
                holder.text_tv.setBackgroundResource(R.drawable.corner_primary);
                holder.text_tv.setTextColor(Color.WHITE);
            }
            else{
                holder.text_tv.setBackgroundColor(Color.WHITE);
                holder.text_tv.setTextColor(Color.BLACK);

            }
            holder.text_tv.setText(mList.get(position));

            //如果设置了监听器,则设置点击事件
            if (mOnItemClickListener != null) {
                // Tap handlers are attached only while a listener is set, so without one a tap
                // does not change the selection.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row that is already checked neither redraws nor calls the
                        // listener.
                        if(mCurCheckPosition == position){
                            return;
                        }
                        mCurCheckPosition = position;
                        // The selection is stored and a redraw requested before the listener runs,
                        // so the listener sees the new mCurCheckPosition.
                        notifyDataSetChanged();
                        mOnItemClickListener.onItemClick(position);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

}
