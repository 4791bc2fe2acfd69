/*
 * Shows FileEntity rows in a RecyclerView, each with a folder or file icon, its name and a
 * folder/file label, and reports taps by adapter position to an OnFileItemClickListener. The list
 * is held by reference, so the caller owns it and must keep it in step with the notify calls it
 * makes.
 */
package com.zenviro.huahuoread.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenviro.android.framework.domain.FileEntity;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.vp.presenter.OnFileItemClickListener;

import java.util.List;

/**
 * 本地文件列表：每行一个文件（文件夹与文件图标不同）
 */
public class AllFileAdapter extends RecyclerView.Adapter<AllFileAdapter.FileHolder> {
    private final Context mContext;
    private List<FileEntity> mListData;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnFileItemClickListener mOnItemClickListener;

    public AllFileAdapter(Context context, List<FileEntity> listData, FileSelectFilter filter) {
        mContext = context;
        mListData = listData;
    }

    /**
     * Only swaps the reference. The rows on screen change once the caller notifies the adapter.
     */
    public void updateListData(List<FileEntity> listData) {
        mListData = listData;
    }

    public void setOnItemClickListener(OnFileItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(mContext).inflate(R.layout.item_file_all, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileHolder holder, int position) {
        FileEntity entity = mListData.get(position);
        // Each entity needs a non-null File, because its directory flag picks both the icon and
        // the label.
        boolean isDir = entity.getFile().isDirectory();
        holder.ivType.setImageResource(isDir ? R.drawable.ic_folder_screens : R.drawable.ic_file_screens);
        holder.tvName.setText(entity.getName());
        holder.tvDetail.setText(isDir ? "文件夹" : "文件");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reads the position at click time instead of capturing the bound one, so a
                    // row that has moved reports its current index. While a layout is pending this
                    // can be RecyclerView.NO_POSITION (-1).
                    mOnItemClickListener.click(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mListData == null ? 0 : mListData.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView ivType;
        final TextView tvName;
        final TextView tvDetail;

        FileHolder(View itemView) {
            super(itemView);
            ivType = (ImageView) itemView.findViewById(R.id.iv_file_type);
            tvName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_file_detail);
        }
    }
}
