/*
 * Shows a paged comment list for the item named by the "catid" and "id" intent extras, with a
 * header row for writing a comment. Each row can be answered or supported. Every network call runs
 * on a new worker thread, which stores its result in commentModel or a Bundle and then posts a
 * message code to uiHandler; only uiHandler touches the views and the adapter list. initData uses
 * listView, which initWidgets builds, so initWidgets must have run before the first onResume.
 * Pull-down reloads the first page, scrolling onto the footer appends another page, and a
 * successful post or support refreshes the list or bumps one row's count in place.
 */
package com.calderel.media.player.pagers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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

import com.calderel.media.player.adapter.CommentAdapter;
import com.calderel.media.player.control.CommentModel;
import com.calderel.media.widget.pullrefreshview.PullToRefreshBase;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.R;
import com.calderel.video.CaldeRelVideo;
import com.calderel.video.module.CommentListEntity;
import com.calderel.video.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-to-refresh, scroll, click and per-row adapter callbacks and routes each one into
 * one of the async loaders at the bottom of the class.
 */
public class DetailCommentPager extends DetailBasePager implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, PullToRefreshBase.OnRootViewTouchEventListener, AbsListView.OnScrollListener, CommentAdapter.CallBackWithID {

    private PullToRefreshListView mPullToRefreshListView;
    private View loadingLayout;
    private RelativeLayout mRefreshLayout;

    /**
     * Frame animation of the loading spinner, fetched lazily from the loading layout's image the
     * first time the spinner is shown or hidden.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Carries the catid and id sent with every request and the list fetched by the last worker; it
     * is written on worker threads and read inside uiHandler.
     */
    private CommentModel commentModel;

    private ListView listView;

    private ViewGroup listHeader;
    private Button submit;
    private EditText subText;

    private CommentAdapter adapter;

    /**
     * Message codes (msg.what) that the worker threads post to uiHandler.
     */
    private static final int GET_COMMENT_LIST_SUCCESS = 0;
    private static final int GET_COMMENT_LIST_ERROR = 1;

    private static final int GET_COMMENT_LIST_MORE_SUCCESS = 2;
    private static final int GET_COMMENT_LIST_MORE_ERROR = 3;

    private static final int SEND_SUCCESS = 4;
    private static final int SEND_ERROR = 5;
    private static final int POST_CALL_BACK = 6;
    private static final int NET_ERROR = 7;
    private static final int SUPPORT_CALL_BACK = 8;
    private static final int SUPPORTED = 9;

    public DetailCommentPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DetailCommentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailCommentPager(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from every constructor, so the model exists before any loader or initData can use it.
     */
    private void init(Context context) {
        commentModel = new CommentModel();
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        initView();
        initListener();
    }

    /**
     * Makes the intent read and the first request happen only on the first onResume, not on every
     * return to the screen.
     */
    private boolean isInit = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            initData();
            isInit = true;
        }
    }

    /**
     * The input header is added as a list header view, so its button and text field scroll with
     * the comments; the footer starts GONE and shows only while a further page loads.
     */
    private void initView() {
        loadingLayout = findViewById(R.id.loading_layout);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_video_comment);
        listView = mPullToRefreshListView.getRefreshableView();
        listHeader = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_video_comment_header,null);
        listView.addHeaderView(listHeader);
        mRefreshLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, null);
        mPullToRefreshListView.addFooterView(mRefreshLayout);
        mRefreshLayout.setVisibility(View.GONE);

        submit = (Button) listHeader.findViewById(R.id.btn_push_comment);
        subText = (EditText) listHeader.findViewById(R.id.et_comment_input);
    }

    private void initListener() {
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnRootViewTouchEventListener(this);
        listView.setOnScrollListener(this);
        submit.setOnClickListener(this);
        // Hides the list behind the spinner until the first page arrives.
        setVisible(VISIABLE_CONST.LOADING_SHOW);
    }

    /**
     * The adapter starts with an empty list that uiHandler fills in place through getData, so it
     * must be attached before getCommentListAsyn can post a result.
     */
    private void initData() {
        Intent intent = mActivity.getIntent();
        String catid = intent.getStringExtra("catid");
        String id = intent.getStringExtra("id");
        commentModel.setCatid(catid);
        commentModel.setId(id);

        listView.setFooterDividersEnabled(true);
        adapter = new CommentAdapter(mActivity, new ArrayList<CommentListEntity>());
        listView.setAdapter(adapter);

        // A transparent selector draws no highlight on tapped rows, and setItemsCanFocus lets
        // buttons inside rows take focus and clicks.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setItemsCanFocus(true);
        adapter.setCallBackListener(this);
        getCommentListAsyn();
    }

    private enum VISIABLE_CONST {
        LISTVIEW_SHOW, LOADING_SHOW, LOADFAILD_SHOW;
    }

    /**
     * Keeps the list and the spinner apart: only LISTVIEW_SHOW shows the list, only LOADING_SHOW
     * starts the spinner, and LOADFAILD_SHOW hides both.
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
            case LOADFAILD_SHOW:
                listView.setVisibility(View.GONE);
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Making the footer visible shows the loading row and, through the isShown check in
     * onScrollStateChanged, blocks a second page request until this one is handled.
     */
    private void getMoreComments() {
        mRefreshLayout.setVisibility(View.VISIBLE);
        getMoreCommentListAsyn();
    }

    /**
     * Updates the pull label first; the old rows stay until GET_COMMENT_LIST_SUCCESS replaces
     * them.
     */
    @Override
    public void onPullDownToRefresh() {
        mPullToRefreshListView.updatePullTimeLabel(this);
        getCommentListAsyn();
    }

    /**
     * Left empty because further pages come from onScrollStateChanged.
     */
    @Override
    public void onPullUpToRefresh() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The pull-to-refresh header and the comment header occupy positions 0 and 1, so the last
        // comment sits at position size + 1 and the footer at size + 2. With 20 comments,
        // stopping at position 21 or 22 asks for the next page.
        int position = listView.getLastVisiblePosition();
        // Paging also needs the footer to have a parent and to be hidden;
        // GET_COMMENT_LIST_MORE_ERROR removes the footer, and GET_COMMENT_LIST_MORE_SUCCESS hides
        // it again.
        if ((position == adapter.getData().size() + 1 || position == adapter.getData()
                .size() + 2) && (mRefreshLayout.getParent() != null)) {
            if (!mRefreshLayout.isShown()) {
                getMoreComments();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onBeforeRootViewTouch(MotionEvent event) {
    }

    /**
     * Stores the row's comment id as the input's tag and toggles the keyboard; the next submit
     * passes that tag to postCommentAsyn, which parses it into rid.
     */
    @Override
    public void callBackSubmit(String id, int position) {
        subText.requestFocus();
        subText.setTag(id);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * position travels through the worker and back in a Bundle, so SUPPORT_CALL_BACK updates the
     * same adapter row.
     */
    @Override
    public void callBackSupport(String id, int position) {
        supportCommentAsyn(id, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_push_comment:
                // A missing tag becomes "", which postCommentAsyn turns into rid 0.
                postCommentAsyn(subText.getText().toString(), subText.getTag() == null ? "" : (String) subText.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * The drawable of R.id.iv must be an AnimationDrawable, or the cast throws.
     */
    private void showProgressDialog() {
        loadingLayout.setVisibility(View.VISIBLE);
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout.findViewById(R.id.iv)).getDrawable();
        }
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * Looks the drawable up too, because a dismiss can come before any show; the animation stops
     * before the layout is hidden.
     */
    private void dismissProgressDialog() {
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) ((ImageView) loadingLayout.findViewById(R.id.iv)).getDrawable();
        }
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that constructs the pager; every view and adapter change in this class goes through it.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.what;
            switch (id) {
                case GET_COMMENT_LIST_SUCCESS: {
                    setVisible(VISIABLE_CONST.LISTVIEW_SHOW);

                    // The first page replaces the adapter list only when the model returns a list;
                    // on null the old rows stay, and any pull-refresh in progress is ended either
                    // way.
                    List<CommentListEntity> commentListNet = commentModel.getChannelEntities();
                    if (commentListNet != null) {
                        adapter.getData().clear();
                        adapter.getData().addAll(commentListNet);
                        adapter.notifyDataSetChanged();
                    }
                    if (mPullToRefreshListView.isRefreshing()) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }
                    break;
                case GET_COMMENT_LIST_ERROR:
                    // Hides the list and ends the pull-refresh, so the pull indicator does not
                    // stay open after a failed reload.
                    setVisible(VISIABLE_CONST.LOADFAILD_SHOW);
                    if (mPullToRefreshListView.isRefreshing()) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    break;
                case GET_COMMENT_LIST_MORE_SUCCESS: {
                    // Hiding the footer again lets onScrollStateChanged ask for the following
                    // page; the fetched rows are appended after the current ones.
                    mRefreshLayout.setVisibility(View.GONE);
                    List<CommentListEntity> commentListNet = commentModel.getChannelEntities();
                    adapter.getData().addAll(commentListNet);
                    adapter.notifyDataSetChanged();
                }
                    break;
                case GET_COMMENT_LIST_MORE_ERROR:
                    ToastUtil.showMessage(mActivity, "获取更多错误", Toast.LENGTH_SHORT);
                    // Removes the footer, and onScrollStateChanged pages only while the footer has
                    // a parent.
                    listView.removeFooterView(mRefreshLayout);
                    break;
                case SEND_ERROR:
                    ToastUtil.showMessage(mActivity, "发送失败", Toast.LENGTH_SHORT);
                    break;
                case POST_CALL_BACK: {
                    // a bundle is only attached when the server returned a points result
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        ToastUtil.showMessage(mActivity, "提交成功获得积分", Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showMessage(mActivity, "提交成功", Toast.LENGTH_SHORT);
                    }
                    // After a post, shows the refresh indicator and reloads the first page so the
                    // new comment appears, then clears the input, resets the tag to "0" (parsed as
                    // rid 0) and hides the keyboard.
                    mPullToRefreshListView.setRefreshing();
                    mPullToRefreshListView.updatePullTimeLabel(this);
                    getCommentListAsyn();
                    subText.setText("");
                    subText.setTag("0");
                    hideSoft();
                    break;
                }
                case NET_ERROR:
                    ToastUtil.showMessage(mActivity, "网络异常", Toast.LENGTH_SHORT);
                    break;
                case SUPPORT_CALL_BACK: {
                    Bundle bundle = (Bundle) msg.obj;
                    // The position comes from the Bundle built in supportCommentAsyn and indexes
                    // the adapter's current list.
                    CommentListEntity entity = adapter.getData().get(bundle.getInt("position"));
                    String support = entity.getSupport();
                    try {
                        // For example, "12" becomes "13" and a null or blank value becomes "1"; a
                        // non-numeric value throws NumberFormatException, which is swallowed, so
                        // the count stays as it was while the success toast still shows.
                        if (support != null && !"".equals(support.trim())) {
                            int sp = Integer.valueOf(support);
                            support = "" + (sp+1);
                        } else {
                            support = "1";
                        }
                        entity.setSupport(support);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    ToastUtil.showMessage(mActivity, "支持成功", Toast.LENGTH_SHORT);
                    break;
                }
                case SUPPORTED:
                    ToastUtil.showMessage(mActivity, "您已经支持过了", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so the keyboard opened for this field is the one closed.
        imm.hideSoftInputFromWindow(subText.getWindowToken(), 0);
    }

    /**
     * Worker for the first page, with initPage() and 10 as the paging arguments; any exception,
     * including a null list reaching size(), posts GET_COMMENT_LIST_ERROR and returns.
     */
    private void getCommentListAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CommentListEntity> commentList = CaldeRelVideo.getInstance().getAPI()
                            .getCommentList(commentModel.getCatid(), commentModel.getId(),
                                    commentModel.initPage(), 10);
                    commentModel.setCommentListEntity(commentList);
                    if (commentList.size() <= 0) {
                        uiHandler.sendEmptyMessage(GET_COMMENT_LIST_ERROR);
                    }
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(GET_COMMENT_LIST_ERROR);
                    return;
                }
                uiHandler.sendEmptyMessage(GET_COMMENT_LIST_SUCCESS);
            }
        }).start();
    }

    /**
     * Unlike the first-page loader, this stores the result in commentModel only when it is
     * non-empty; a null or empty result posts GET_COMMENT_LIST_MORE_ERROR and leaves the model's
     * previous list as it was.
     */
    private void getMoreCommentListAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CommentListEntity> commentList = CaldeRelVideo.getInstance().getAPI()
                            .getCommentList(commentModel.getCatid(), commentModel.getId(),
                                    commentModel.getNextPage(), 10);
                    if (commentList == null || commentList.size() <= 0) {
                        uiHandler.sendEmptyMessage(GET_COMMENT_LIST_MORE_ERROR);
                        return;
                    }
                    commentModel.setCommentListEntity(commentList);
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(GET_COMMENT_LIST_MORE_ERROR);
                    return;
                }
                uiHandler.sendEmptyMessage(GET_COMMENT_LIST_MORE_SUCCESS);
            }
        }).start();
    }

    /**
     * Maps the server result: 0 posts SUPPORTED, 1 posts SUPPORT_CALL_BACK with the row position,
     * and any other value posts nothing; an exception posts NET_ERROR.
     */
    private void supportCommentAsyn(final String id, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = CaldeRelVideo.getInstance().getAPI()
                            .supportComment(commentModel.getCatid(), commentModel.getId(), id);
                    switch (result) {
                        case 0:
                            uiHandler.sendEmptyMessage(SUPPORTED);
                            break;
                        case 1:
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            Message msg = new Message();
                            msg.what = SUPPORT_CALL_BACK;
                            msg.obj = bundle;
                            uiHandler.sendMessage(msg);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(NET_ERROR);
                }
            }
        }).start();
    }

    /**
     * Content is sent as typed, so an empty field still reaches submitComment; the result or any
     * exception becomes a message to uiHandler.
     */
    private void postCommentAsyn(final String content, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int rid = 0;
                    // A null, empty or non-numeric id leaves rid at 0, while "57" gives rid 57.
                    if (id != null && !"".equals(id)) {
                        try {
                            rid = Integer.valueOf(id);
                        } catch (Exception e) {
                        }
                    }
                    int resultCode = CaldeRelVideo.getInstance().getAPI()
                            .submitComment(commentModel.getCatid(),
                                    commentModel.getId(), rid, content, 0);
                    Bundle bundle = new Bundle();
                    // Codes -3, -2, -1 and 0 are refusals and count as a send failure. Any other
                    // code is attached in a bundle under "postResult".
                    switch (resultCode) {
                        case -3:
                        case -1:
                        case 0:
                        case -2:
                            uiHandler.sendEmptyMessage(SEND_ERROR);
                            break;
                        default:
                            // The result code rides along under "postResult", but uiHandler only
                            // checks whether the bundle is there.
                            bundle.putInt("postResult", resultCode);
                            Message msg = new Message();
                            msg.what = POST_CALL_BACK;
                            msg.obj = bundle;
                            uiHandler.sendMessage(msg);
                            break;
                    }
                } catch (Exception e) {
                    uiHandler.sendEmptyMessage(SEND_ERROR);
                }
            }
        }).start();
    }

}
