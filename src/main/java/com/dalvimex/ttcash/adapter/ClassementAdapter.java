/*
 * Feeds a ranking ListView with one row per User, showing rank, full name and score. Rows are
 * inflated once and then recycled through a ViewHolder stored in the view's tag. The user flagged
 * as "me" gets a highlighted background and white text, and every other row gets the plain style.
 */
package com.dalvimex.ttcash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.model.User;

import java.util.ArrayList;

public class ClassementAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<User> listUsers;


	/**
	 * The list is kept by reference, so later changes to it appear once the adapter is told its
	 * data changed.
	 */
	public ClassementAdapter(Context mContext,ArrayList<User> listUsers) {
		this.listUsers=listUsers;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty ranking instead of throwing.
		return listUsers != null ? this.listUsers.size() : 0;
	}

	@Override
	public User getItem(int position) {
		return this.listUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be reused. The child views are looked up once here
		// and kept in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.row_class,parent,false);

			holder.linClassRow = (LinearLayout) convertView.findViewById(R.id.linClassRow);
			holder.tvRank = (TextView) convertView.findViewById(R.id.tvRank);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns the score into text. An int passed to setText would be
		// read as a resource id.
		holder.tvRank.setText(getItem(position).getRank());
		holder.tvName.setText(getItem(position).getCompleteName());
		holder.tvScore.setText(""+getItem(position).getScore());
		// Both branches set the background and all three colors, because a recycled row still
		// carries the style of the user it last showed.
		if(getItem(position).isMe()){
			holder.linClassRow.setBackgroundResource(R.drawable.cellule_me_hd);
			holder.tvRank.setTextColor(Color.WHITE);
			holder.tvName.setTextColor(Color.WHITE);
			holder.tvScore.setTextColor(Color.WHITE);
		}else{
			holder.linClassRow.setBackgroundResource(R.drawable.cellule_autre_hd);
			holder.tvRank.setTextColor(Color.parseColor("#003566"));
			holder.tvName.setTextColor(Color.parseColor("#003566"));
			holder.tvScore.setTextColor(Color.parseColor("#444444"));
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so they are looked up only once.
	 */
	static class ViewHolder {
		LinearLayout linClassRow;
		TextView tvRank;
		TextView tvName;
		TextView tvScore;
	}

}
