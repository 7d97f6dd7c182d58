/*
 * Feeds a ListView of admission notices, where each row shows an icon picked by the notice's type
 * code, its title and a date formatted by Tools.parseDate. setData keeps the caller's list itself
 * and turns null into an empty list. getView reuses rows through a ViewHolder stored in each row's
 * tag, so the three child views are looked up only when a row is first inflated.
 */
package com.ixvevio.recruitstudentsclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.recruitstudentsclient.R;
import com.ixvevio.recruitstudentsclient.entity.Notice;
import com.ixvevio.recruitstudentsclient.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * "招生公告"列表的适配器
 * 
 */
public class NoticeAdapter extends BaseAdapter{
	private List<Notice> notices;
	private LayoutInflater inflater;
	
	/**
	 * With a null context neither the inflater nor the list is set, and getCount then reports 0,
	 * so the list simply stays empty.
	 */
	public NoticeAdapter(Context context, ArrayList<Notice> notices) {
		if(null != context){
			inflater = LayoutInflater.from(context);
			setData(notices);
		}
	}
	public void setData(List<Notice> notices) {
		if (null == notices) {
			this.notices = new ArrayList<Notice>();
		} else {
			this.notices = notices;
		}
	}

	@Override
	public int getCount() {
		return null == notices ? 0 : notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place in the list rather than
		// the notice itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is attached; a recycled row hands back its holder from the tag.
		if (null == convertView) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.notice_lv_item, null);
			vHolder.ivImageView = (ImageView) convertView.findViewById(R.id.notice_lv_item_iv);
			vHolder.tv = (TextView) convertView.findViewById(R.id.notice_lv_item_tv);
			vHolder.timer = (TextView) convertView.findViewById(R.id.notice_timer);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		Notice notice = notices.get(position);
		String typeString = notice.getTypeString();
		// Clearing the icon first matters for recycled rows: a type code not listed below, or a
		// null code, leaves the image blank instead of showing the previous row's icon.
		vHolder.ivImageView.setImageDrawable(null);
		if ( null != typeString){
			if ("01".equals(typeString)) {	// 高考
				vHolder.ivImageView.setImageResource(R.drawable.gk_icon);
			} else if("02".equals(typeString)){	//中考
				vHolder.ivImageView.setImageResource(R.drawable.zhongk_icon);
			} else if("03".equals(typeString)){	//自考
				vHolder.ivImageView.setImageResource(R.drawable.zik_icon);
			} else if("05".equals(typeString)){	//成考
				vHolder.ivImageView.setImageResource(R.drawable.ck_icon);
			} else if("04".equals(typeString)){	// 研究生
				vHolder.ivImageView.setImageResource(R.drawable.yjs_icon);
			} else if("07".equals(typeString)){
				vHolder.ivImageView.setImageResource(R.drawable.sk_icon);
			} 
		}
		
		String titleString = notice.getTitleString();
		if(null != titleString) {
			vHolder.tv.setText(titleString);
		}
		
		String timerString = notice.getDateString();
		if(null != timerString) {
			// The raw date string is shown only after Tools.parseDate converts it.
			vHolder.timer.setText(Tools.parseDate(timerString));
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView ivImageView;
		TextView tv;
		TextView timer;
	}

}
