/*
 * Lists the users a device is shared with, one row per ShareUserBean showing the destination user
 * and a delete area. Rows reuse a ViewHolder held in the view's tag. Each bind reattaches the
 * delete listener so that it reports the row's current position to the single
 * OnDeviceClickListener. notify swaps in a new list and redraws.
 */
package com.ixralin.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.bean.ShareUserBean;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.TextSizeUtil;

import java.util.List;

public class ShareDeviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is kept by reference; getData hands out the same instance and getCount reads its
     * size, so it must be non-null before the list is shown.
     */
    private List<ShareUserBean> list;
    private OnDeviceClickListener mOnDeviceClickListener;

    public ShareDeviceAdapter(Context context, List<ShareUserBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShareUserBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id belongs to a slot, not to a user.
        return position;
    }

    /**
     * Replaces the list reference without copying it and asks the list to rebind every row.
     */
    public void notify(List<ShareUserBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<ShareUserBean> getData() {
        return list;
    }

    /**
     * 设备点击事件
     *
     */
    public interface OnDeviceClickListener {
        /**
         * Called with the position of the tapped row, which indexes the list that getData returns
         * at that moment.
         */
        public void onDeleteClickListener(int position);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.mOnDeviceClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ShareUserBean shareUser = list.get(position);
        final ViewHolder holder;

        // A freshly inflated row gets its views looked up once and cached in a holder; a reused
        // row reads the holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_device, parent, false);

            holder = new ViewHolder();
            holder.name_text = (TextView) TextSizeUtil.findLayoutViewById(R.id.name_text, convertView);
            holder.delete_layout = (RelativeLayout) TextSizeUtil.findLayoutViewById(R.id.delete_layout, convertView);
            holder.delete_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.delete_img, convertView);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The name is set on every bind so a reused row never shows the previous user.
        holder.name_text.setText(shareUser.getDestUser());

        // A new listener replaces the old one on every bind, so a reused row never reports the
        // position of the item it showed earlier; nothing happens if no listener has been set.
        holder.delete_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnDeviceClickListener != null) {
                    mOnDeviceClickListener.onDeleteClickListener(position);
                }

            }
        });

        return convertView;
    }

    final class ViewHolder {
        public TextView name_text;
        public RelativeLayout delete_layout;
        public ImageView delete_img;
    }

}
