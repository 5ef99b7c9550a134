/*
 * Shows a recommended-video screen: a pull-to-refresh list whose header is a ViewPager of focus
 * images that advances itself every four seconds. onCreateView builds the views once and asks
 * mControl for data, and getVideoRecommendCallBack splits the returned entries by posid between
 * the header pager and the list adapter. The Handler, the page-change listener and changed() share
 * currentIndex and a single pending message with what 110 to drive the rotation; onPause cancels
 * it and onResume restarts it. The backed and scheduling flags limit the first fetch to one resume
 * and let the timer restart only after attach or a load.
 */
package com.calderel.media.levelone;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderel.media.BaseFragment;
import com.calderel.media.container.slid.LeftManageEnginerVideo;
import com.calderel.media.levelone.adapter.FocusAdapter;
import com.calderel.media.levelone.adapter.FocusChangeListener;
import com.calderel.media.levelone.adapter.VideoRecommendListEntityAdapter;
import com.calderel.media.levelone.control.LevelOneControl;
import com.calderel.media.util.DensityUtils;
import com.calderel.media.widget.MyLayout;
import com.calderel.media.widget.pullrefreshview.PullToRefreshBase;
import com.calderel.media.widget.pullrefreshview.PullToRefreshListView;
import com.calderel.video.R;
import com.calderel.video.log.Logger;
import com.calderel.video.module.VideoListEntity;
import com.calderel.video.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendFragment extends BaseFragment<LevelOneControl> implements PullToRefreshBase.OnRefreshListener2,
          FocusChangeListener.ImageChangedListener {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    
    private VideoRecommendListEntityAdapter videoRecommendListEntityAdapter;
    private Logger logger = new Logger("VideoRecommendFragment");

    /**
     * Built once in onCreateView and kept across view recreation, so the list, header and adapters
     * survive when the fragment's view is torn down and shown again.
     */
    private ViewGroup root_view;// 父视图

    private MyLayout headerLayout;// 头焦点的自定义ViewPagerLayout

    private ViewPager focusPager;// 头焦点的ViewPager

    private FocusAdapter focusAdapter;// 焦点适配器

    private FocusChangeListener focusChangeListener;// pagerview滑动监听

    private RadioGroup radioGroup;// 焦点轮播指示器

    private LayoutInflater mInflater;
    
    /**
     * Entries whose posid equals POSTYPE_1 feed the header pager and those equal to POSTYPE_2 feed
     * the list; any other posid is dropped in loadFocusAndReChannel.
     */
    private static String POSTYPE_1 = "18";
    private static String POSTYPE_2 = "19";
	private View loadingLayout;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires everything; later calls return the same root_view.
        if (root_view == null) {
            logger.d(this + ":oncreate root_view==null");
            mInflater = inflater;
            root_view = (ViewGroup) mInflater.inflate(R.layout.activity_video_recommend_layout, null);
            pullToRefreshListView = (PullToRefreshListView) root_view.findViewById(R.id.video_recommend_list);
            loadingLayout  = root_view.findViewById(R.id.loading_layout);
            pullToRefreshListView.setOnRefreshListener(this);
            listView = pullToRefreshListView.getRefreshableView();
            // The bundle passes posid "2" to initRecommendData; the list itself is fetched through
            // getVideoRecommend in onResume or on a pull-down.
            Bundle bundle = new Bundle();
            bundle.putString("posid", "2");
            videoRecommendListEntityAdapter = new VideoRecommendListEntityAdapter(getActivity(), ImageLoader.getInstance(),
                    subContainer);
            mControl.initRecommendData(bundle);
            
            LayoutInflater inflater2=LayoutInflater.from(getActivity());
            headerLayout = (MyLayout) inflater2.inflate(R.layout.focus_image_detail_pager, null);
            focusPager = (ViewPager) headerLayout.findViewById(R.id.pager);
            headerLayout.setChild_viewpager(focusPager);
            // The header is added before setAdapter, since ListView on older platform levels
            // accepts headers only before an adapter is set.
            listView.addHeaderView(headerLayout, null, true);
            listView.setAdapter(videoRecommendListEntityAdapter);
            
            // The pager adapter and the listener both start with no list; loadFocusAndReChannel
            // hands them the same focus list later.
            focusAdapter = new FocusAdapter(inflater2, null, headerLayout, getActivity(), ImageLoader.getInstance()); 
            focusPager.setAdapter(focusAdapter);
            focusChangeListener=new FocusChangeListener(radioGroup,null,getActivity(),headerLayout);
            // Page selections report back through changed(), which keeps currentIndex in step with
            // the pager and restarts the timer.
            focusChangeListener.setListener(this);
            focusPager.setOnPageChangeListener(focusChangeListener);
            
            showProgressDialog();
        } else {
            logger.d(this + ":oncreate root_view!=null");
            // A view can have only one parent, so the cached root is detached from its old
            // container before the framework attaches it again.
            if (root_view.getParent() != null)
                ((ViewGroup) root_view.getParent()).removeView(root_view);
        }
        return root_view;
	}
	
	 private LeftManageEnginerVideo subContainer;

	    public void setSubContainer(LeftManageEnginerVideo subContainer) {
	        this.subContainer = subContainer;
	    }
	   
	    /**
	     * Ends a pending pull refresh, reads the entities now held by mControl, distributes them
	     * and hides the loading animation.
	     */
	    public void getVideoRecommendCallBack() {
	        if (pullToRefreshListView.isRefreshing()) {
	            pullToRefreshListView.onRefreshComplete();
	        }
	        List<VideoListEntity> videoListEntities = mControl.getVideoListRecommendEntites();
	        loadFocusAndReChannel(videoListEntities);
	        logger.d("call back " + videoListEntities);
	        dismissProgressDialog();
	    }
	   
	    /**
	     * Index of the focus page on show; the Handler increments it and changed() sets it to the
	     * page actually selected.
	     */
	    private int currentIndex=0;
	    
	   
	    
	    /**
	     * Rebuilds header and list from one response. The pending rotation message is removed
	     * first, so only one timer runs once this call queues a new one at the end.
	     */
	    private void loadFocusAndReChannel(List<VideoListEntity> videoListEntities){
	        this.handler.removeMessages(110);
	        List<VideoListEntity> listEntitiesFocus = new ArrayList<VideoListEntity>();
	        List<VideoListEntity> videoListChannel = new ArrayList<VideoListEntity>();
	        if (videoListEntities != null && videoListEntities.size() > 0) {
	            for (VideoListEntity listEntity : videoListEntities) {
	                if (listEntity.getPosid().equals(POSTYPE_1)) {
	                    listEntitiesFocus.add(listEntity);
	                } else if (listEntity.getPosid().equals(POSTYPE_2)) {
	                    videoListChannel.add(listEntity);
	                }
	            }
	        }
	        
	        videoRecommendListEntityAdapter.setList(videoListChannel);
	        videoRecommendListEntityAdapter.notifyDataSetChanged();
	        
	        // One indicator dot per focus entry, rebuilt from scratch so the count matches the new
	        // list; each dot is a 10 dp square converted to pixels by DensityUtils.
	        radioGroup = (RadioGroup) headerLayout.findViewById(R.id.rd);
	        radioGroup.removeAllViews();
	        for (int i = 0; i < listEntitiesFocus.size(); ++i) {
	            RadioButton radioButton = new RadioButton(getActivity());
	            int size = DensityUtils.dip2pix(getActivity(), 10);
	            RadioGroup.LayoutParams layoutParams = new  RadioGroup.LayoutParams(
	                   size, size);
	            layoutParams.gravity = Gravity.CENTER;
	            radioButton.setLayoutParams(layoutParams);
	            radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
	            radioGroup.addView(radioButton);
	        }
	        
	        // The adapter and the listener get the same list instance, so a page index from the
	        // pager maps to the same entry in both.
	        focusAdapter.setLists(listEntitiesFocus);
	        focusChangeListener.setLists(listEntitiesFocus);
	        focusAdapter.notifyDataSetChanged();
	        // With an empty focus list no title is set and no dot is checked. Example: a
	        // currentIndex of 3 against a new list of 2 entries is reset to 0, then dot 0 is
	        // checked and the first title shown.
	        if (!listEntitiesFocus.isEmpty()) {
	            // the focus list may have shrunk since the last load
	            if (currentIndex >= listEntitiesFocus.size()) {
	                currentIndex = 0;
	            }
	            TextView t1 = (TextView) headerLayout.findViewById(R.id.newspaper_header_desc);
	            t1.setText(listEntitiesFocus.get(currentIndex).getTitle());
	            RadioGroup rd = (RadioGroup) headerLayout.findViewById(R.id.rd);
	            RadioButton rb = (RadioButton) rd.getChildAt(currentIndex);
	            rb.setChecked(true);
	        }
	        focusPager.setCurrentItem(currentIndex);
	        // Starts the four-second rotation and sets backed so later resumes can restart it.
	        handler.sendEmptyMessageDelayed(110, 4000);
	        backed=true;
	    }
	    
	    @Override
	    public void onAttach(Activity activity) {
	        logger.d(this + ":onAttach()");
	        // Lets onResume queue message 110 once the fragment is attached.
	        backed=true;
	        super.onAttach(activity);
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        logger.d(this + ":onActivityCreated()");
	    }

	    @Override
	    public void onDetach() {
	        logger.d(this + ":onDetach()");
	        // Cleared here and in onDestroy; onAttach and loadFocusAndReChannel set it again.
	        backed=false;
	        super.onDetach();
	    }

	    @Override
	    public void onStart() {
	        super.onStart();
	        logger.d(this + ":onStart()");
	    }
	    
	    /**
	     * backed gates the rotation restart in onResume; scheduling records that the initial fetch
	     * has been requested.
	     */
	    boolean backed=false;
	    boolean scheduling=false;
	    @Override
	    public void onResume() {
	        super.onResume();
	        logger.d(this + ":onResume()");
	        // Only the first resume of this instance triggers the non-forced fetch; later resumes
	        // keep the data already shown until a pull-down refresh.
	        if (!scheduling) {
	            // 初始化数据
	            this.mControl.getVideoRecommend(false);
	            scheduling=true;
	        }
	        // hasMessages keeps a second rotation message out of the queue, which would otherwise
	        // make pages advance twice as often.
	        if(backed&&!handler.hasMessages(110)){
	            handler.sendEmptyMessageDelayed(110, 4000);
	        }
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        logger.d(this + ":onPause()");
	        // Stops the rotation while the fragment is paused.
	        handler.removeMessages(110);
	    }
	    
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        backed=false;
	        logger.d("onDestroy");
	    }
	    
		@Override
		public void onPullDownToRefresh() {
			pullToRefreshListView.updatePullTimeLabel(this);
            // Passes true, where the first fetch in onResume passes false; the result comes back
            // through the same callback methods.
            this.mControl.getVideoRecommend(true);
		}

		@Override
		public void onPullUpToRefresh() {
			
		}
		
		 /**
		  * Advances the header one page per message 110. Example: with 3 pages and currentIndex 2,
		  * it becomes 3 and 3 % 3 = 0, so the pager wraps to page 0; that selection calls
		  * changed(0), which resets currentIndex and queues the next message in 4000 ms. With 0 or
		  * 1 pages nothing moves and the Handler queues nothing.
		  */
		 Handler handler=new Handler(){
		        @Override
		        public void handleMessage(Message msg) {
		            if (msg.what == 110) {
		                int ac = focusAdapter.getCount();
		                if (ac > 1) {
		                    currentIndex++;
		                    int sh = (currentIndex) % ac;
		                    focusPager.setCurrentItem(sh, true);
		                }
		            }
		        }
		    };

	  @Override
	    public void changed(int position) {
	        currentIndex=position;
	        handler.removeMessages(110);
	        handler.sendEmptyMessageDelayed(110, 4000);
	    }

	/**
	 * Hides the loading animation and shows a short toast saying no data was obtained.
	 */
	public void getVideoRecommendCallBackError() {
		dismissProgressDialog();
		ToastUtil.showMessage(getActivity(), "未获取到数据", Toast.LENGTH_SHORT);
	}

    /**
     * Ends a pending pull refresh and hides the loading animation.
     */
    public void getVideoRecommendCallBackFinally() {
        if (pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
        }
        dismissProgressDialog();
    }
    
    /**
     * The image with id iv inside loadingLayout must hold an AnimationDrawable for this cast;
     * start is skipped when it is already running.
     */
    private void showProgressDialog() {
        loadingLayout.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable=(AnimationDrawable)((ImageView)loadingLayout.findViewById(R.id.iv)).getDrawable();
        if(!animationDrawable.isRunning()){
            animationDrawable.start();
        }
    }
    
    /**
     * Stops the animation before hiding the layout.
     */
    private void dismissProgressDialog() {
        AnimationDrawable animationDrawable=(AnimationDrawable)((ImageView)loadingLayout.findViewById(R.id.iv)).getDrawable();
        if(animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        loadingLayout.setVisibility(View.GONE);
    }
    
}
