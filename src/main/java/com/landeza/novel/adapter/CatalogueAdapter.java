/*
 * ListView adapter that shows one chapter name per row and highlights the current chapter in the
 * primary color. Rows are inflated from cataloguelistview_item using the typeface read from Config
 * at construction. setChapter and setList only store values, so callers must refresh the list
 * themselves to see a change.
 */
package com.landeza.novel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landeza.novel.R;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.config.Config;

import java.util.List;

public class CatalogueAdapter extends BaseAdapter {
    private Context mContext;
    private List<NovelCatalogueBean.DataBean> mCatalogue;
    private Config config = null;
    private Typeface typeface = null;
    /**
     * Position of the highlighted row; row 0 is highlighted until setChapter is called.
     */
    private int currentChapter = 0;

    public CatalogueAdapter(Context c, List<NovelCatalogueBean.DataBean> list) {
        mContext = c;
        mCatalogue = list;
        config = Config.getInstance();
        typeface = config.getTypeface();
    }

    @Override
    public int getCount() {
        return mCatalogue.size();
    }

    @Override
    public Object getItem(int position) {
        return mCatalogue.get(position);
    }

    public void setChapter(int index) {
        currentChapter = index;
    }

    public void setList(List<NovelCatalogueBean.DataBean> list) {
        mCatalogue = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The typeface is applied only when a row is first inflated; recycled rows keep it and are
        // found again through the ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cataloguelistview_item, null);
            holder.catalogue_tv = convertView.findViewById(R.id.catalogue_tv);
            holder.catalogue_tv.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The color is set on every bind in both branches, so a recycled row cannot keep the
        // highlight of the chapter it showed before.
        if (currentChapter == position) {
            holder.catalogue_tv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.catalogue_tv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        holder.catalogue_tv.setText(mCatalogue.get(position).getchaptername());
        return convertView;
    }

    class ViewHolder {
        TextView catalogue_tv;
    }
}
