/*
 * Runs keyword video searches through the inherited api and keeps the query, page counter and
 * latest results in a SearchModel, answering with a Message named after a callback. A new search
 * restarts at page 1; getMoreSearchList reuses the stored keyword, so a search must run first.
 */
package com.calderel.media.module.search.control;

import android.os.Message;

import com.calderel.media.BaseControl;
import com.calderel.media.annotations.AsynMethod;
import com.calderel.media.api.exception.CalderelCredentialsException;
import com.calderel.media.api.exception.CalderelIOException;
import com.calderel.media.api.exception.CalderelJSONException;
import com.calderel.media.api.exception.CalderelOtherException;
import com.calderel.media.module.search.model.SearchModel;
import com.calderel.media.proxy.MessageProxy;
import com.calderel.video.module.VideoListEntity;

import java.util.List;

public class SearchControl extends BaseControl{
	private SearchModel searchModel = new SearchModel();

	public SearchControl(MessageProxy mMethodCallBack) {
		super(mMethodCallBack);
		searchModel.initPage();
	}

	public List<VideoListEntity> getSearchList() {
		return searchModel.getSearchList();
	}

	
	/**
	 * 搜索列表
	 */
	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public Message getSearchList(int typeid, String q) {
		// The keyword is stored before the request, so later paging uses it even if this request
		// fails.
		searchModel.setKeyWord(q);
		List<VideoListEntity> searchEntitiesList = null;
		try {
			searchEntitiesList = api.getSearchListFromNet(q, searchModel.initPage());
			// A null or empty result returns a toast message and leaves the previous list in
			// place.
			if (searchEntitiesList == null || searchEntitiesList.size() < 1)
				return getToastMessage("搜索内容为空");
			searchModel.setSearchList(searchEntitiesList);
		} catch (CalderelCredentialsException | CalderelIOException | CalderelJSONException
				| CalderelOtherException e) {
			return getMessage("getSearchListExceptionCallBack");
		}
		return getMessage("getSearchListCallBack");
	}
	
	

	@AsynMethod(methodType = AsynMethod.ArgeType.atom)
	public Message getMoreSearchList() {
		List<VideoListEntity> searchEntitiesList = null;
		try {
			// The page advances before the request and steps back if it throws.
			searchEntitiesList = api.getSearchListFromNet(searchModel.getKeyWord(),
					searchModel.getNextPage());
			// Replaces rather than appends, so the model holds only this page.
			searchModel.setSearchList(searchEntitiesList);
		} catch (CalderelCredentialsException | CalderelIOException | CalderelJSONException
				| CalderelOtherException e) {
			// Example: after a search, page is 1; a failed load-more moves it to 2 and back to 1,
			// so a retry asks for page 2 again.
			searchModel.backPage();
			return getMessage("getSearchListExceptionCallBack");
		}
		return getMessage("getMoreSearchListCallBack");
	}
	
}
