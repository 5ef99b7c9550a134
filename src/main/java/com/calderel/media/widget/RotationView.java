/*
 * Flips a picture with a 3D rotation by turning one of two stacked, full-size ImageViews edge-on
 * and then turning the other one back into view. Setting the drawable registers a global layout
 * listener. On a layout pass while the view is shown and no flip is running, the listener takes
 * the center from the current size and rotates the current image from 0 to 90 degrees. When that
 * half ends, a posted swap hides both images, picks the other one by the parity of mIndex, and
 * rotates it from -90 to 0.
 */
package com.calderel.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calderel.media.animation.Rotate3dAnimation;

public class RotationView extends FrameLayout{

	//动画持续时间
	int mDuration = 500;
	//中心点坐标
	float mCenterX = 0, mCenterY = 0;
	//开始动画视图
	ImageView mStartAnimView;
	//z 轴深度
	float mDepthZ  = 0;
	//记录当前显示视图1 or 2
	int mIndex = 0;
	
	/**
	 * Set true when a flip starts and false when its second half ends; while true, layout passes
	 * start no new flip.
	 */
	boolean isShowing = false;
	boolean hasRepeat = false;
	
	private ImageView rotation1, rotation2;
	
	public RotationView(Context context) {
		super(context);
		init();
	}
	
    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public RotationView(Context context, AttributeSet attrs, int defStyle){
    	super(context,attrs,defStyle);
    	
    	init();
    }
	 
	private void init(){
		rotation1 = new ImageView(getContext());
		rotation1.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(rotation1);

		rotation2 = new ImageView(getContext());
		rotation2.setLayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(rotation2);
	}
	 
	/**
	 * Both images get the same resource, so each side of the flip shows the same picture, and the
	 * flip begins on rotation1.
	 */
	public void setRotationDrawable(int drawableId){
		rotation1.setImageResource(drawableId);
		rotation2.setImageResource(drawableId);
        mStartAnimView = rotation1;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		
    		@Override
    		public void onGlobalLayout() {
				if(isShown()){         // 控件是否可见
                    Log.d("TAG"," show");
                	if(!isShowing){
                		isShowing = true;
                        // Taken at layout time because the size is zero before layout; with
                        // integer division a 201x100 view turns about (100, 50).
                        mCenterX = getWidth()/2;
                        mCenterY = getHeight()/2;
                        getDepthZ();
                        applyRotation(mStartAnimView, 0, 90);
                	}
                 }else{
                     Log.d("TAG", "no show");
                 }  
    		}
    	});
	}
	
    /**
     * Parses the fixed text "0", so mDepthZ stays 0.
     */
    private void getDepthZ(){
    	String zStr = "0";
    	try {
			mDepthZ = Integer.parseInt(zStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    // 开始进行3d旋转
	private void applyRotation(View v, float start, float end){
		float centerX = mCenterX;
		float centerY = mCenterY;
		// The first half runs from 0 to 90 degrees with an accelerating interpolator, ending
		// edge-on so the hidden image can take over unseen.
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, mDepthZ, true);
		rotation.setDuration(mDuration);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());
		v.startAnimation(rotation);
	}

	/**
	 * 监听动画结束，切换到另一个视图
	 * 
	 */
	private final class DisplayNextView implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posted rather than run inline, so the views are changed on a later pass of the
			// message queue, not inside the animation callback.
			post(new SwapViews());
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * 旋转另一个未完成的视图
	 *
	 */
	private final class SwapViews implements Runnable{

		@Override
		public void run() {
			rotation1.setVisibility(View.GONE);
			rotation2.setVisibility(View.GONE);
			//改变当前显示的视图
			mIndex++;
			// The count starts at 0, so the first swap makes it 1 and shows rotation2; the next
			// swap shows rotation1 again.
			if(mIndex % 2 == 0){
				mStartAnimView = rotation1;
			}else{
				mStartAnimView = rotation2;
			}
			
			//显示当前视图
			mStartAnimView.setVisibility(View.VISIBLE);
			mStartAnimView.requestFocus();

			// Starts at -90, the edge-on angle where the first half stopped, and decelerates into
			// place.
			final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);
			
			rotation.setDuration(mDuration);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mStartAnimView.startAnimation(rotation);

			rotation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the flag here lets the next layout pass start another flip.
					isShowing = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
			});

		}
	}
}
