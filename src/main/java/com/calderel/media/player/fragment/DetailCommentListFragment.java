/*
 * Shows a video's comments in a pull-to-refresh list whose header holds the comment input and
 * submit button. onCreateView builds the views, wires the listeners, reads catid and id from the
 * hosting PlayerActivity's intent, hands them to the control and requests the first page. The
 * public methods named as callbacks apply the results of the control's list, load-more, post and
 * support requests to the adapter's data and to the visible state. Reaching the end of the list
 * while scrolling requests more, and the footer's visibility marks a load-more request as pending.
 * The EditText's tag carries the id of the comment being replied to; the adapter's reply callback
 * sets it and it is sent with each post.
 */
package com.calderel.media.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calderel.media.BaseFragment;
import com.calderel.media.player.adapter.CommentAdapter;
import com.calderel.media.player.control.CommentControl;
import com.calderel.media.widget.pullrefreshview.PullToRefreshBase;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.R;
import com.calderel.video.module.CommentListEntity;
import com.calderel.video.player.PlayerActivity;
import com.calderel.video.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description:视频详情评论
 * 
 */
public class DetailCommentListFragment extends BaseFragment<CommentControl>  implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,
PullToRefreshBase.OnRootViewTouchEventListener, AbsListView.OnScrollListener ,CommentAdapter.CallBackWithID{

    /**
     * Kept so initView can inflate the header and footer, so it must be assigned before initView
     * runs.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Taken lazily from the loading ImageView and shared by showProgressDialog and
     * dismissProgressDialog.
     */
    private AnimationDrawable animationDrawable;
    /**
     * 顶部评论提交title
     */
    private ViewGroup listHeader; 
    private ListView listView;
    private CommentAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Footer that is VISIBLE while a load-more request is pending; both its visibility and whether
     * it still has a parent gate onScrollStateChanged.
     */
    private RelativeLayout mRefreshLayout;
    private View loadingLayout;
    
    private Button submit;
    
    private EditText subText;

    
    /*
     * 判断显示效果
     */
    private enum VISIABLE_CONST {
        /**
         * The three display states applied by setVisible: list shown, loading animation shown, or
         * both hidden after a failure.
         */
        LISTVIEW_SHOW, LOADING_SHOW, LOADFAILD_SHOW
    }

    
    private String catid;
    
    private String id;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before initView, which uses mLayoutInflater for the header and footer.
        mLayoutInflater = inflater;
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_detail_video_comment, null);
        initView(layout);//初始化界面
        initListener();//初始化监听事件
        // initData runs last because it uses listView and the adapter callbacks on views built by
        // initView.
        initData();//初始化数据
        return layout;
    }

    private void initListener(){
        mPullToRefreshListView.setOnRefreshListener(this);  
        mPullToRefreshListView.setOnRootViewTouchEventListener(this);
        listView.setOnScrollListener(this);
        submit.setOnClickListener(this);
        // The fragment starts in the loading state, with the list hidden, until the first list
        // result or error arrives.
        setVisible(VISIABLE_CONST.LOADING_SHOW);
    }
    

    /**
     * <p>
     * Description: 初始化数据
     * </p>
     */
    private void initData() {
        // catid and id must be read before initControl receives them.
        initCatidAndId();
        mControl.initControl(id, catid);
        listView.setFooterDividersEnabled(true);
        // The adapter starts empty; the callbacks later clear, fill and append to
        // adapter.getData() in place.
        adapter = new CommentAdapter(getActivity(), new ArrayList<CommentListEntity>());
        listView.setAdapter(adapter);
        listView.setSelector(new ColorDrawable(0)); // set transparent
        listView.setItemsCanFocus(true);
        adapter.setCallBackListener(this);
        // The first page request; getCommentListCallBack or getCommentListErrorCallBack handles
        // its result.
        mControl.getCommentList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initView(ViewGroup layout) {
        loadingLayout = layout.findViewById(R.id.loading_layout);
        mPullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.plv_video_comment);
        listView = mPullToRefreshListView.getRefreshableView();
        
        //listheader
        listHeader = (ViewGroup) mLayoutInflater.inflate(R.layout.item_video_comment_header, null);
        listView.addHeaderView(listHeader);
        
        //footer
        mRefreshLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.pull_to_refresh_footer, null);
        mPullToRefreshListView.addFooterView(mRefreshLayout);
        // Hidden until getMoreComments shows it.
        mRefreshLayout.setVisibility(View.GONE);
        
        submit = (Button) listHeader.findViewById(R.id.btn_push_comment);
        subText = (EditText) listHeader.findViewById(R.id.et_comment_input);
    }

    /**
     * <p>
     * Description: 初始化catid和id数值
     * </p>
     */
    private void initCatidAndId() {
        // The cast requires the hosting activity to be a PlayerActivity; any other host throws
        // ClassCastException.
        Intent intent  = ((PlayerActivity)getActivity()).getIntent();
        catid = intent.getStringExtra("catid");
        id = intent.getStringExtra("id");
    }

    @Override
    public void onPullDownToRefresh() {
        mPullToRefreshListView.updatePullTimeLabel(this);
        mControl.getCommentList();
    }

    @Override
    public void onPullUpToRefresh() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load-more starts only if the last visible position equals the data size or the size
        // plus one; with 20 comments that is position 20 or 21. The footer must also still be
        // attached and not showing, so a pending request blocks repeats.
        int position = listView.getLastVisiblePosition();
        if ((position == adapter.getData().size() || position == (adapter.getData().size() + 1))
                && mRefreshLayout.getParent() != null && !mRefreshLayout.isShown()) {
            getMoreComments();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * <p>
     * 获取更多评论
     * </p>
     * 
     */
    private void getMoreComments() {
        // Showing the footer marks the request as pending, so later scroll events fail the
        // !isShown test until the result hides it again.
        mRefreshLayout.setVisibility(View.VISIBLE);
        mControl.getMoreCommentList();
    }

    /**
     * <p>
     * Description:显示动画
     * </p>
     */
    private void showProgressDialog() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (animationDrawable == null) {
            // The cast requires the drawable of the loading ImageView to be an AnimationDrawable.
            animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout.findViewById(R.id.iv)).getDrawable();
        }
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }

    }

    /**
     * <p>
     * Description: 去除动画
     * </p>
     */
    private void dismissProgressDialog() {
        // dismissProgressDialog may run before showProgressDialog has ever been called, so the
        // drawable is fetched lazily here too.
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout.findViewById(R.id.iv)).getDrawable();
        }
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * <p>
     * Description: 隐藏输入法
     * </p>
     */
    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getActivity().
        getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(subText.getWindowToken(),0);
    }

    /*
     * <p>
     * Description: 根据不同的加载数据，显示不同的效果
     * </p>
     * 
     * @param visible 参数
     */
    private void setVisible(VISIABLE_CONST visible) {
        switch (visible) {
        case LISTVIEW_SHOW:
            listView.setVisibility(View.VISIBLE);
            dismissProgressDialog();
            break;
        case LOADING_SHOW:
            listView.setVisibility(View.GONE);
            showProgressDialog();
            break;
        // On failure the list and the animation are both hidden.
        case LOADFAILD_SHOW:
            listView.setVisibility(View.GONE);
            dismissProgressDialog();
            break;
        default:
            break;
        }
    }

    /**
     * 获取评论回调
     */
    public void getCommentListCallBack() {
        setVisible(VISIABLE_CONST.LISTVIEW_SHOW);
        List<CommentListEntity> commentListNet = mControl.getCommentLis();
        // The adapter's own list is cleared and refilled rather than replaced, so the adapter
        // keeps the same backing list.
        adapter.getData().clear();
        adapter.getData().addAll(commentListNet);
        adapter.notifyDataSetChanged();
        // This ends the refresh state only if one is active, as after a pull-down or after
        // postCallBack.
        if (mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.onRefreshComplete();
        }
        
    }

    /**
     * 获取评论错误
     */
    public void getCommentListErrorCallBack() {
        setVisible(VISIABLE_CONST.LOADFAILD_SHOW);
        if (mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * <p>
     * 提交评论回调
     * </p>
     * 
     */
    public void postCallBack(Bundle bundle) {
        // A non-null bundle gets the long points message; a null bundle gets the short one.
        if (bundle != null) {
            ToastUtil.showMessage(getActivity(), "提交成功获得积分", Toast.LENGTH_LONG);
        }else{
            ToastUtil.showMessage(getActivity(), "提交成功", Toast.LENGTH_SHORT);
        }
        // The refresh state is shown before the reload, and getCommentListCallBack or its error
        // variant ends it.
        mPullToRefreshListView.setRefreshing();
        mPullToRefreshListView.updatePullTimeLabel(this);
        mControl.getCommentList();
        subText.setText("");
        // The reply target is reset to "0" after each post.
        subText.setTag("0");
        hideSoft();
    }

    /**
     * <p>
     * Description: 顶一个回调
     * </p>
     * 
     */
    public void supportCallBack(Bundle bundle) {
        // The "position" value indexes adapter data directly, so it has to be a data index and not
        // a list position that counts the header.
        CommentListEntity entity = (CommentListEntity) adapter.getData().get(bundle.getInt("position"));
        String support = entity.getSupport();
        try {
            // The support count is a string. For example "7" becomes "8", and null or blank
            // becomes "1". A non-numeric value throws inside the try, so the count stays
            // unchanged, yet the success toast still appears.
            if (support != null && !"".equals(support.trim())) {
                int sp = Integer.valueOf(support);
                support = sp + 1 + "";
            } else {
                support = "1";
            }
            entity.setSupport(support);
            adapter.notifyDataSetChanged();
            
        } catch (Exception e) {
        }
        ToastUtil.showMessage(getActivity(),"支持成功", Toast.LENGTH_SHORT);
    }
    
    /**
     * <p>
     * 评论更多回调
     * </p>
     * 
     */
    public void getMoreCommentListCallBack() {
        // Hiding the footer clears the pending mark so the next scroll to the end can load again.
        mRefreshLayout.setVisibility(View.GONE);
        List<CommentListEntity> commentListNet = mControl.getCommentLis();
        // Appended to the current data, unlike getCommentListCallBack, which replaces it.
        adapter.getData().addAll(commentListNet);
        adapter.notifyDataSetChanged();
    }

    /**
     * <p>
     * Description: 获取更多评论错误回调
     * </p>
     */
    public void getMoreCommentListErrorCallBack() {
        ToastUtil.showMessage(getActivity(),"获取更多错误",Toast.LENGTH_SHORT);
        // The footer stays VISIBLE but is detached; once it has no parent, onScrollStateChanged
        // stops requesting more.
        listView.removeFooterView(mRefreshLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_push_comment://提交评论
            // Sends the text together with the reply target from the tag; a tag that was never set
            // is sent as "".
            mControl.postComment(subText.getText().toString(), subText.getTag() == null ? "" : (String) subText.getTag());
            break;
        default:
            break;
        }
        
    }

    @Override
    public void onBeforeRootViewTouch(MotionEvent event) {
        
    }

    @Override
    public void callBackSubmit(String id, int position) {
        // Focuses the input, stores the id of the comment being replied to in the tag, and forces
        // the soft keyboard open; position is not used.
        subText.requestFocus();
        subText.setTag(id);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }
    
    /**
     * <p>
     * Description:支持回调
     * </p>
     */
    @Override
    public void callBackSupport(String id, int position) {
        // The result is handled in supportCallBack, which reads a "position" entry from its
        // bundle.
        mControl.supportComment(id, position);
    }

}
