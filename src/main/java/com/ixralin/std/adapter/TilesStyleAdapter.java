/*
 * Feeds a grid of tile entries into views, with support for drag reordering and deletion by a host
 * that calls the position methods. getView binds each entry's icon, name and state. It shows
 * delete buttons while long mode is on, hides the tile at hidePosition, and sets each tile's
 * height from the screen width. hideView, swapView and showHideView share hidePosition: the
 * dragged slot stays invisible, swapView moves the entry and makes the destination the hidden
 * slot, and showHideView reveals it again. Each mutator ends with notifyDataSetChanged so the grid
 * redraws.
 */
package com.ixralin.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixralin.std.entity.ListStyle;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.util.DisplayUtil;
import com.ixralin.std.util.TextSizeUtil;

import java.util.ArrayList;

public class TilesStyleAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<ListStyle> list;
	/**
	 * Index of the tile drawn invisible; -1 matches no position, so all tiles show.
	 */
	private int hidePosition = -1;
	/**
	 * When true, every bound tile shows its delete button.
	 */
	private boolean isLong = false;
	private OnDeleteClickListener onDeleteClickListener;
	//屏幕的宽高
	private WindowManager wm;
	/**
	 * Receives the adapter position of the tile whose delete button was tapped.
	 */
	public interface OnDeleteClickListener{
		public void onDeleteClickListener(int position);
	} 
	public TilesStyleAdapter(Context context, ArrayList<ListStyle> list) {
		this.context = context;
		this.list = list;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public ListStyle getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever entries move.
		return position;
	}
	
	public void notify(ArrayList<ListStyle> list){
		// Swaps in the new list reference; getData, removeView and swapView then act on this list.
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
		this.onDeleteClickListener = onDeleteClickListener;
	}
	
	public boolean isLong() {
		return isLong;
	}
	public void setLong(boolean isLong) {
		this.isLong = isLong;
		notifyDataSetChanged();
	}
	public ArrayList<ListStyle> getData(){
		return list;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		ListStyle item = list.get(position);
		if (convertView == null) {
			// Inflating against parent with attachToRoot false gives the view layout params, which
			// the height assignment below reads.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_tiles, parent, false);
			holder = new ViewHolder();
			holder.icon_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.icon_img, convertView);
			holder.delete_img = (ImageView) TextSizeUtil.findLayoutViewById(R.id.delete_img, convertView);
			holder.name_text = (TextView) TextSizeUtil.findLayoutViewById(R.id.name_text, convertView);
			holder.state_text = (TextView) TextSizeUtil.findLayoutViewById(R.id.state_text, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon_img.setImageResource(item.getTilesIcon());
		// A null or empty name hides both text lines, leaving only the icon.
		if(item.getName() == null || item.getName().equals("")){
			holder.name_text.setVisibility(View.GONE);
			holder.state_text.setVisibility(View.GONE);
		}else{
			holder.name_text.setText(item.getName());
			holder.state_text.setText(item.getState());
			holder.name_text.setVisibility(View.VISIBLE);
			holder.state_text.setVisibility(View.VISIBLE);
		}
		if(isLong) {
			holder.delete_img.setVisibility(View.VISIBLE);
			// The listener is rebuilt on every bind so a recycled view reports its current
			// position, not the one it was created for.
			holder.delete_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(onDeleteClickListener != null){
							onDeleteClickListener.onDeleteClickListener(position);
						}
					} 
			 });

		}else {
			holder.delete_img.setVisibility(View.GONE);
		}
		// The hidden tile keeps its slot in the grid but is not drawn.
		if(position != hidePosition){
			convertView.setVisibility(View.VISIBLE);
		}else{
			convertView.setVisibility(View.INVISIBLE);
		}
		// The view id mirrors the position, so a view's index can be read back from it.
		convertView.setId(position);
		ViewGroup.LayoutParams lp = convertView.getLayoutParams();	
		// Height is the screen width less 20dp and 4px, divided by three; e.g. width 1080 with
		// 20dp as 60px gives (1080-60-4)/3 = 338px.
		lp.height = (wm.getDefaultDisplay().getWidth() - DisplayUtil.Dip2Px(context, 20.0F) - 4) / 3;
		convertView.setLayoutParams(lp);
		return convertView;
	}
	/** 隐藏拖动的条目 **/
	public void hideView(int pos){
		hidePosition = pos;
		notifyDataSetChanged();
    }
	/** 显示被拖动的条目 **/
	public void showHideView(){
		hidePosition = -1;
		notifyDataSetChanged();
     }
	/** 删除条目 **/
	public void removeView(int position){
		// Removes by index, shifting later entries down by one.
		list.remove(position);
		notifyDataSetChanged();
	}
	/** 互换条目 **/
	public void swapView(int draggedPos, int destPos){
		// Moving forward inserts after the destination first, so the source index is still valid
		// for removal; e.g. A B C D, drag 0 to 2: add at 3 gives A B C A D, remove 0 gives B C A
		// D.
		if(draggedPos < destPos) {
			 list.add(destPos+1, getItem(draggedPos));
			 list.remove(draggedPos);
		} else if(draggedPos > destPos) {
			 list.add(destPos, getItem(draggedPos));
			 list.remove(draggedPos+1);
		}
		// The moved entry now sits at destPos in both directions, so that slot becomes the hidden
		// one; equal positions leave the list unchanged.
		hidePosition = destPos;
		notifyDataSetChanged();
	}

	final class ViewHolder {
		public ImageView icon_img;
		public ImageView delete_img;
		public TextView name_text;
		public TextView state_text;
	}
}
