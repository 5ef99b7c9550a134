/*
 * Binds a list of comment entities to rows showing the comment text, author name, relative time
 * and support count, and forwards taps on each row's reply and support buttons to a CallBackWithID
 * listener. getView stores the comment id as each button's default tag and the row position under
 * a keyed tag, and onClick reads both back, so the two tags must be set together. The list is held
 * by reference and shared with the caller and with getData users. updateSupport changes an entry
 * in place without refreshing any views.
 */
package com.calderel.media.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calderel.media.util.SimpleDataFormater;
import com.calderel.media.util.TextStyleUtils;
import com.calderel.video.R;
import com.calderel.video.module.CommentListEntity;

import java.util.List;

public class CommentAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private List<CommentListEntity> list;
	private CallBackWithID callBackWithID;
	
	
	public CommentAdapter(Context mContext,List<CommentListEntity> list) {
		super();
		this.mContext = mContext;
		this.list=list;
	}
	
	public void setCallBackListener(CallBackWithID callBack){
		this.callBackWithID=callBack;
	}
	
	public List<CommentListEntity> getData() {
		return list;
	}
	
	public void updateSupport(int position){
		list.get(position).supportIncrease();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty adapter.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built only when a row view is first inflated and is kept as the view's tag,
		// so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_detail_comment_content, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_item_comment_content);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_user_name_content);
			holder.reply = (Button) convertView
					.findViewById(R.id.btn_detail_reply);
			holder.support = (Button) convertView
					.findViewById(R.id.btn_detail_support);
			holder.updatetime = (TextView) convertView
					.findViewById(R.id.tv_detail_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommentListEntity entity = list.get(position);
		
		String contentString = "";
		// From here on, the name list means the comment's floors, shadowing the field; only the
		// last floor's author is used.
		List<CommentListEntity.Floor> list = entity.getFloors();
		if(list!=null){
			int count = list.size();
			if(count>0){
				// For example, with three floors index 2 is taken and contentString becomes " @"
				// plus that floor's author.
				CommentListEntity.Floor f = list.get(count-1);
				contentString = " @"+ f.getAuthor();
			}
		}
		
		// contentString is either empty or starts with " @", so a non-blank value always means an
		// author suffix was built.
		SpannableStringBuilder ssb = contentString.trim().equals("")	 ? 
				new SpannableStringBuilder(entity.getContent()) : new SpannableStringBuilder(entity.getContent() + contentString);
		// the appended "@author" part is shown in grey
		if(!contentString.trim().equals("")){
			// The span runs from the end of the original content to the end of the builder. For
			// "Nice" plus " @Bob", characters 4 to 9 turn grey.
			TextStyleUtils.setColor(ssb, entity.getContent().length(),ssb.length(),Color.rgb(153, 153, 153));
		}
		holder.content.setText(ssb);

		holder.updatetime.setText(SimpleDataFormater.convertTimeToShow(
				entity.getCreat_at() * 1000L, System.currentTimeMillis()));
		holder.support.setText(String.format(mContext.getString(R.string.comment_support), entity.getSupport()));
		// Tags are reset on every bind because a recycled row still carries the id and position of
		// the row it showed before.
		holder.reply.setTag(entity.getId());
		holder.reply.setTag(R.id.tag_comment_reply, position);
		holder.support.setTag(entity.getId());
		holder.support.setTag(R.id.tag_comment_support, position);
		// The adapter itself is the one listener shared by every row's buttons.
		holder.reply.setOnClickListener(this);
		holder.support.setOnClickListener(this);
		
		holder.name.setText(entity.getUsername());
		return convertView;
	}

	private static class ViewHolder {
		public TextView content;
		public TextView updatetime;
		public TextView name;
		public Button reply;
		public Button support;
	}
	
	public interface CallBackWithID{
		void callBackSubmit(String id,int position);
		void callBackSupport(String id,int position);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the button's view id. Taps are ignored when no listener is set.
		switch (v.getId()) {
		case R.id.btn_detail_reply:
			if(callBackWithID!=null){
				// The keyed tag holds an Integer, which is unboxed here. The default tag holds the
				// comment id.
				int position= (Integer) v.getTag(R.id.tag_comment_reply);
				callBackWithID.callBackSubmit((String) v.getTag(),position);
			}
			break;
		case R.id.btn_detail_support:
			if(callBackWithID!=null){
				int position=(Integer) v.getTag(R.id.tag_comment_support);
				callBackWithID.callBackSupport((String) v.getTag(),position);
			}
			break;
		}
	}
}
