/*
 * Loads, pages, supports and posts comments for one item, identified by the id and catid that
 * initControl stores. initControl must run first, because every api call reads these values from
 * the CommentModel. Each request turns its outcome into a message that names a callback, or into a
 * toast. Fetched pages are stored in the model, and getCommentLis exposes them. getCommentList
 * requests the page from initPage and getMoreCommentList requests getNextPage, both with a page
 * size of 10.
 */
package com.calderel.media.player.control;

import android.os.Bundle;
import android.os.Message;

import com.calderel.media.BaseControl;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.video.module.CommentListEntity;

import java.util.List;

public class CommentControl extends BaseControl {
	private CommentModel commentModel;

	public CommentControl(MessageProxy mMethodCallBack) {
		super(mMethodCallBack);
		commentModel = new CommentModel();
	}
	
	public void initControl(String id, String catid) {
		commentModel.setCatid(catid);
		commentModel.setId(id);
	}
	
	public List<CommentListEntity> getCommentLis(){
		return commentModel.getChannelEntities();
	}


	@AsynMethod(methodType=AsynMethod.ArgeType.atom)
	public Message getMoreCommentList() {
		try {
			List<CommentListEntity> list = api.getCommentList(commentModel.getCatid(), commentModel.getId(),
																									commentModel.getNextPage(), 10);
			// A null or empty page sends the error callback and leaves the model unchanged.
			if(list!= null && list.size()>0)
				commentModel.setCommentListEntity(list);
			else{
				return getMessage("getMoreCommentListErrorCallBack");
			}
	             
		} catch (Exception e) {
			return getMessage("getMoreCommentListErrorCallBack");
		}
      return getMessage();
	}

	@AsynMethod(methodType=AsynMethod.ArgeType.atom)
	public Message supportComment(String id,int position) {
		try {
			int result = api.supportComment(commentModel.getCatid(), commentModel.getId(),
																									id);
			// A result of 1 returns the position in a bundle so the receiver can update that row;
			// 0 and every other value give a toast.
			switch (result) {
			case 1:
				Bundle bundle=new Bundle();
				bundle.putInt("position", position);
				return getDataMessage("supportCallBack", bundle);
			case 0:
			default:
				return getToastMessage("你已经支持过了");
			}
		} catch (Exception e) {
			// Any exception gives a different toast from the one for a duplicate support.
			return getToastMessage("网络异常");
		} 
		
	}
	
	@AsynMethod(methodType=AsynMethod.ArgeType.atom)
	public Message getCommentList()
	{
        try {
			List<CommentListEntity> list = api.getCommentList(commentModel.getCatid(), commentModel.getId(),
																									commentModel.initPage(), 10);
			// The page is stored before it is checked. If the api returns null, list.size()
			// throws, and the catch sends the error callback.
			commentModel.setCommentListEntity(list);
			// Empty and non-empty pages both reach a plain getMessage, so the receiver cannot tell
			// them apart.
			if(list.size()>0)
				return getMessage();
		} catch (Exception e) {
			return getMessage("getCommentListErrorCallBack");
		}
		return getMessage();
		
   }

	@AsynMethod(methodType=AsynMethod.ArgeType.atom)
	public void postComment(String content, String rid){
		try {
			int realRid = 0;
			// A null, empty or non-numeric rid leaves realRid at 0. For example, "abc" becomes 0
			// because the inner catch swallows the parse failure.
			if (rid != null && !"".equals(rid))
				try {
					realRid = Integer.valueOf(rid);
				} catch (Exception e) {
				}
			int nResult = api.submitComment(commentModel.getCatid(), commentModel.getId(), realRid,
					content, 0);			
			Bundle bundle = new Bundle();
			// CODE_ERROR, LOGIN_OUT and CONTENT_NULL send postCallBack without a bundle.
			// PARAMS_ERROR shows a toast. Every other code, SUCCESS included, is sent under
			// BUNDLE_SUBMIT_RESULT.
			switch (nResult) {
			case CommentResult.CODE_ERROR:
			case CommentResult.LOGIN_OUT:
			case CommentResult.CONTENT_NULL:
				sendMessage("postCallBack");
				break;
			case CommentResult.PARAMS_ERROR:
				sendToastMessage("发送失败");
				break;
			default:
				bundle.putInt(CommentResult.BUNDLE_SUBMIT_RESULT, nResult);
				sendMessage("postCallBack", bundle);
				break;
			}
		} catch (Exception e) {
			sendToastMessage("发送失败");
		}
	}
 
	/**
	 * These are the result codes of submitComment, as matched in postComment.
	 */
	public class CommentResult {
		public static final int LOGIN_OUT = 0;
		public static final int CODE_ERROR = -1;
		public static final int CONTENT_NULL = -3;
		public static final int SUCCESS = 1;
		public static final int PARAMS_ERROR = -2;
		public static final String BUNDLE_SUBMIT_RESULT = "postResult";
	}
}
