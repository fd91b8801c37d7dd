/*
 * RecyclerView adapter for a chapter list, one name per row, with the current chapter drawn in a
 * separate color. The colors default to white and an orange ARGB value and can be replaced through
 * setTextColor. setChapter and setList only store values, so the caller must notify the adapter to
 * redraw. A tap reports the row position through OnItemClickListener.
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
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.inter.OnItemClickListener;

import java.util.List;

public class CatalogueRecycleViewAdapter extends RecyclerView.Adapter<CatalogueRecycleViewAdapter.ViewHolder> {
    private static final String TAG = "CatalogueRecycleViewAdapter";

    private Context mContext;
    private List<NovelCatalogueBean.DataBean> mCatalogue = null;
    private int currentChapter = 0;
    private OnItemClickListener mOnItemClickListener = null;
    private int mTextColor =  Color.WHITE;
    private int mSelectTextColor = 0xFFC6571C;

    public CatalogueRecycleViewAdapter(Context c, List<NovelCatalogueBean.DataBean> list) {
        mContext = c;
        mCatalogue = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The first argument colors ordinary rows and the second colors the current chapter.
     */
    public void setTextColor(int color, int selectColor) {
        mTextColor = color;
        mSelectTextColor = selectColor;
    }

    public void setChapter(int index) {
        currentChapter = index;
    }

    public void setList(List<NovelCatalogueBean.DataBean> list) {
        mCatalogue = list;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView catalogue_tv;
        public ViewHolder (View view) {
            super(view);
            catalogue_tv = view.findViewById(R.id.catalogue_tv);
        }
    }

    @Override
    public CatalogueRecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cataloguelistview_item, parent, false);
        return new CatalogueRecycleViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CatalogueRecycleViewAdapter.ViewHolder holder, final int position) {
        // Exceptions while binding, such as a null list or a position past its end, are dropped
        // without a message.
        try {
            // Both branches run on every bind, so a recycled holder loses any earlier highlight.
            if (currentChapter == position) {
                holder.catalogue_tv.setTextColor(mSelectTextColor);
            } else {
                holder.catalogue_tv.setTextColor(mTextColor);
            }
            holder.catalogue_tv.setText(mCatalogue.get(position).getchaptername());

            //如果设置了监听器,则设置点击事件
            if (mOnItemClickListener != null) {
                // The handler captures the position from bind time and is replaced each time the
                // holder is bound again.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
        if (mCatalogue != null) {
            return mCatalogue.size();
        } else {
            return 0;
        }
    }
}
