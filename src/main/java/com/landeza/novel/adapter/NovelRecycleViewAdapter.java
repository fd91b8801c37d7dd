/*
 * RecyclerView adapter for books, shown either as a cover grid or as detailed rows, with an
 * optional header and footer around the data. Adapter positions include the header, so
 * getItemViewType and getItemCount add a slot for each extra view and onBindViewHolder shifts the
 * position back before indexing mBooks. In list mode, check mode shows a CheckBox per row whose
 * state lives in mCbStatus, indexed like mBooks and flipped on tap. Clicks report the book index,
 * not the adapter position.
 */
package com.landeza.novel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.landeza.novel.R;
import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.inter.OnItemClickListener;
import com.landeza.novel.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class NovelRecycleViewAdapter extends RecyclerView.Adapter {

    /**
     * GRID_VIEW and LIST_VIEW choose the layout for every data row; they are separate from the
     * view-type constants below.
     */
    public static final int GRID_VIEW = 0;
    public static final int LIST_VIEW = 1;

    public static final int TYPE_HEADER = 0;  //Header项
    public static final int TYPE_FOOTER = 1;  //Footer项
    public static final int TYPE_NORMAL = 2;  //普通数据项
    private static final String TAG = "NovelRecycleViewAdapter";

    private Context mContext;
    private List<NovelBean> mBooks = null;
    /**
     * One entry per book, parallel to mBooks; built by setCheckMode and updated by taps.
     */
    private List<Boolean> mCbStatus = null;
    private boolean mCheckMode = false;
    private OnItemClickListener mOnItemClickListener = null;
    private int mType = GRID_VIEW;
    private View mHeaderView = null;
    private View mFooterView = null;

    public NovelRecycleViewAdapter(Context c, List<NovelBean> list, int type) {
        mContext = c;
        mBooks = list;
        mType = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 设置是否是CheckBox多选模式
     * @param checkMode
     */
    public void setCheckMode(boolean checkMode) {
        mCheckMode = checkMode;
        // Turning check mode on resets every box to unchecked, and turning it off keeps the old
        // list. Statuses are sized to the current mBooks, so a new list needs setCheckMode(true)
        // again.
        if (mCheckMode) {
            if (mBooks != null) {
                mCbStatus = new ArrayList<>();
                for (NovelBean info : mBooks) {
                    mCbStatus.add(false); //初始化CheckBox的状态
                }
            }
        }
    }

    /**
     * 获取各项CheckBox的选中状态
     */
    public List<Boolean> getCheckStatus() {
        // Returns the live list, or null if check mode was never turned on while a book list was
        // present.
        return mCbStatus;
    }

    /**
     * 设置HeaderView
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        // The header only changes counts and view types; callers must notify the adapter after
        // setting it.
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * 设置FooterView
     * @param footerView
     */
    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setList(List<NovelBean> list) {
        mBooks = list;
    }

    /**
     * 根据position返回对应的TYPE
     * 有头部时，position==0就是header的位置；有尾部时，最后一项是footer的位置
     */
    @Override
    public int getItemViewType(int position) {
        // Example: with a header, a footer and 3 books, getItemCount is 5, so position 0 is the
        // header, 4 is the footer and 1 to 3 are books.
        if(mHeaderView != null && position == 0){
            return TYPE_HEADER;
        }
        if(mFooterView != null && position == getItemCount()-1){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView cover_iv;
        TextView name_tv;
        public GridViewHolder (View view) {
            super(view);
            cover_iv = view.findViewById(R.id.iv_cover);
            name_tv = view.findViewById(R.id.tv_name);
        }
    }

    static class ListViewHolder extends RecyclerView.ViewHolder {
        ImageView cover_iv;
        TextView name_tv;
        TextView intro_tv;
        TextView classify_tv;
        TextView status_tv;
        CheckBox check_cb;
        public ListViewHolder (View view) {
            super(view);
            cover_iv = view.findViewById(R.id.iv_cover);
            name_tv = view.findViewById(R.id.tv_name);
            intro_tv = view.findViewById(R.id.tv_introduction);
            classify_tv = view.findViewById(R.id.tv_classifty);
            status_tv = view.findViewById(R.id.tv_status);
            check_cb = view.findViewById(R.id.cb_check);
        }
    }

    // 根据item的类型创建Header、Footer或普通项的ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Header and footer holders wrap the stored view directly instead of inflating a
            // layout.
            return new HeaderOrFooterView(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new HeaderOrFooterView(mFooterView);
        }
        // mType is fixed at construction, so every data row uses the same layout.
        if (mType == GRID_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.novelgrid_item_layout, parent, false);
            return new GridViewHolder(v);
        } else  {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.novellist_item_layout, parent, false);
            return new ListViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception during binding, such as a missing status entry, is dropped without a
        // message.
        try {
            // Header and footer holders are left unbound.
            if (getItemViewType(position) == TYPE_NORMAL) {
                // Example: with a header, adapter position 3 maps to mBooks index 2; without a
                // header the two are equal.
                int adj_position = position;
                if (mHeaderView != null) {
                    adj_position = position - 1;
                }
                if (holder instanceof GridViewHolder) {
                    GridViewHolder gridHolder = (GridViewHolder) holder;
                    ImageLoaderUtil.LoadImage(BaseApplication.getContext(), mBooks.get(adj_position).getcover(), gridHolder.cover_iv);
                    gridHolder.name_tv.setText(mBooks.get(adj_position).getname());
                }

                if (holder instanceof ListViewHolder) {
                    ListViewHolder listHolder = (ListViewHolder) holder;
                    ImageLoaderUtil.LoadImage(BaseApplication.getContext(), mBooks.get(adj_position).getcover(), listHolder.cover_iv);
                    listHolder.name_tv.setText(mBooks.get(adj_position).getname());
                    // A missing or blank introduction falls back to the chapter name.
                    if (mBooks.get(adj_position).getintroduction() != null && !TextUtils.isEmpty(mBooks.get(adj_position).getintroduction().trim())) {
                        listHolder.intro_tv.setText(mBooks.get(adj_position).getintroduction().trim());
                    } else {
                        listHolder.intro_tv.setText(mBooks.get(adj_position).getchaptername());
                    }
                    listHolder.classify_tv.setText(mBooks.get(adj_position).getcatename());
                    // 就这ID号来说，0是完结1是连载中
                    if (mBooks.get(adj_position).getisover() == 1) {
                        listHolder.status_tv.setText(mContext.getString(R.string.book_detail_status_not_over));
                    } else {
                        listHolder.status_tv.setText(mContext.getString(R.string.book_detail_status_over));
                    }

                    if (mCheckMode) {
                        listHolder.check_cb.setVisibility(View.VISIBLE);
                        // The box is set on every bind so a recycled row never shows another
                        // book's state.
                        if (mCbStatus.get(adj_position)) {
                            listHolder.check_cb.setChecked(true);
                        } else {
                            listHolder.check_cb.setChecked(false);
                        }
                    } else {
                        listHolder.check_cb.setVisibility(View.GONE);
                    }
                }

                //如果设置了监听器,则设置点击事件
                if (mOnItemClickListener != null) {
                    // pos is the book index captured at bind time, so the listener and mCbStatus
                    // both use indices into mBooks.
                    final int pos = adj_position;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In check mode, a tap on a list row first flips the box and stores
                            // the new state, and the listener still fires after that; grid rows
                            // never toggle.
                            if (holder instanceof ListViewHolder && mCheckMode) {
                                ((ListViewHolder) holder).check_cb.setChecked(!((ListViewHolder) holder).check_cb.isChecked()); //改变CheckBox的状态
                                mCbStatus.set(pos, ((ListViewHolder) holder).check_cb.isChecked());  //记录CheckBox的状态
                            }
                            mOnItemClickListener.onItemClick(pos);
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Counts the books plus one each for the header and the footer; a null list counts as zero
        // books.
        int count = 0;
        if (mBooks != null) {
            count = mBooks.size();
        }
        if (mHeaderView != null) {
            count++;
        }
        if (mFooterView != null) {
            count++;
        }
        return count;
    }

    /**
     * Plain holder for the header or footer view; nothing is bound to it.
     */
    static class HeaderOrFooterView extends RecyclerView.ViewHolder {
        public HeaderOrFooterView (View view) {
            super(view);
        }
    }
}
