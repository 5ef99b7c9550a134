/*
 * Shows the introduction of the video supplied by the hosting PlayerActivity, namely its title,
 * grade, director, performers, play count and description, together with a selector for the
 * platforms the video can be played on. The platform names from getAlbumPlatforms fill list. The
 * name at the activity's current position is shown in the site row with an icon and label, but
 * only for recognised names. Tapping the row toggles a PopupWindow that lists the platforms
 * through FromAdapter; picking one closes the popup, updates the row, notifies the activity
 * through OnPlatformChangeListener and records currentPosition. The host must be a PlayerActivity
 * and must implement OnPlatformChangeListener.
 */
package com.calderel.media.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calderel.video.R;
import com.calderel.video.module.AlbumPlatform;
import com.calderel.video.module.VideoContentEntity;
import com.calderel.video.player.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * description:视频详情简介
 * 
 */
public class DetailIntroducationFragment extends Fragment implements View.OnClickListener {

    private static String TAG = DetailIntroducationFragment.class.getSimpleName();
    
    private TextView tv_title;

    private TextView tv_rate;

    private TextView tv_directors;

    private TextView tv_actors;

    private TextView tv_play;

    private TextView tv_detail_introdution;

    /**
     * Read from the activity at the start of onCreateView; initData dereferences it without a null
     * check.
     */
    private VideoContentEntity mEntity;

    private ListView listFrom;

    private View formView;

    private ImageView fromIcon;

    private TextView site;

    private PopupWindow popupWindow;

    /**
     * Platform names shared with FromAdapter; the activity's current position and each row
     * position index into it.
     */
    private List<String> list;

    private FromAdapter fromAdapter;

    private int currentPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched before initView and initData, which both depend on it.
        mEntity = ((PlayerActivity) getActivity()).getVideoContent();
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.detail_introduction_fragment, null);
        initView(layout);
        initData();
        return layout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
    }

    private void initView(ViewGroup layout) {
        tv_title = (TextView) layout.findViewById(R.id.tv_title);

        TextView tv_rate0 = (TextView) layout.findViewById(R.id.tv_rate0);
        tv_rate = (TextView) layout.findViewById(R.id.tv_rate);

        TextView tv_directors0 = (TextView) layout.findViewById(R.id.tv_directors0);
        tv_directors = (TextView) layout.findViewById(R.id.tv_directors);

        TextView tv_actors0 = (TextView) layout.findViewById(R.id.tv_actors0);
        tv_actors = (TextView) layout.findViewById(R.id.tv_actors);

        TextView tv_play_no = (TextView) layout.findViewById(R.id.tv_play_no);
        tv_play = (TextView) layout.findViewById(R.id.tv_play);

        tv_detail_introdution = (TextView) layout.findViewById(R.id.tv_detail_introdution);

        tv_rate0.setText("评分  : ");
        tv_directors0.setText("导演  : ");
        tv_actors0.setText("主演  : ");
        tv_play_no.setText("播放  : ");

        formView = layout.findViewById(R.id.layout_searchdirect_other_site);
        formView.setOnClickListener(this);

        fromIcon = (ImageView) formView.findViewById(R.id.img_searchdirect_other_site);
        site = (TextView) formView.findViewById(R.id.txt_searchdirect_other_site);
        list = new ArrayList<String>();
        List<AlbumPlatform> albumPlatforms = ((PlayerActivity) getActivity()).getAlbumPlatforms();
        // For null or empty platforms a single placeholder is added, so index 0 still exists; any
        // larger current position would then throw in showForm.
        if (albumPlatforms != null && albumPlatforms.size() > 0) {
            for (AlbumPlatform item : albumPlatforms) {
                list.add(item.getPlatformName());
            }
        } else {
            list.add("没有资源");
        }

        TextView soucre = (TextView) layout.findViewById(R.id.soucre);
        soucre.setTextColor(Color.RED);

    }

    public void initData() {

        tv_title.setText(mEntity.getTitle());
        // The grade keeps one decimal, so 8.6 shows as "8.6".
        tv_rate.setText(String.format("%.1f", Float.valueOf(mEntity.getGrade().floatValue())));
        tv_directors.setText(mEntity.getDirector());
        tv_actors.setText(mEntity.getvPerformer());

        if(mEntity.getVnum() != null){
            // Counts of five or more digits are shown in units of 万 using integer division, so
            // "123456" shows "12万" and "500" shows "500". A non-numeric string throws
            // NumberFormatException.
            if(mEntity.getVnum().length() >= 5){
                tv_play.setText(Integer.valueOf(mEntity.getVnum()) / 10000 + "万");
            }else{
                tv_play.setText(mEntity.getVnum());
            }
        }

        tv_detail_introdution.setText(mEntity.getVdescription());

        // An index into list, passed straight to showForm.
        currentPosition = ((PlayerActivity) getActivity()).getCurrentPosition();

        showForm(currentPosition);
    }

    /**
     * A fresh ListView and adapter are built on every open, and any earlier popup is dismissed
     * first.
     */
    private void initPopupWindow(int width) {
        listFrom = (ListView) getActivity().getLayoutInflater().inflate(R.layout.search_othersite_filter_view, null,
                false);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupWindow = new PopupWindow(listFrom, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The constructor asked for a focusable window, and this call turns focus off again.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // A transparent background drawable is set together with setOutsideTouchable so that a
        // touch outside can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        fromAdapter = new FromAdapter(list, getActivity());
        listFrom.setAdapter(fromAdapter);
    }

    /**
     * Toggles the popup: if it is showing, it is dismissed and dropped; otherwise it is rebuilt
     * and shown just below formView. Any exception dismisses and drops the popup.
     */
    public void showdismissPup(int width) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                initPopupWindow(width);
                popupWindow.showAsDropDown(formView, 0, 0);

            }
        } catch (Exception e) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }

    }

    /**
     * Sets the icon and label for the six recognised names; any other name, including the
     * placeholder, leaves the row unchanged. An out-of-range position throws.
     */
    private void showForm(int position) {
        String from = list.get(position);

        if ("youku".equals(from)) {
            fromIcon.setImageResource(R.drawable.site_youku);
            site.setText(getResources().getString(R.string.youku));
        }
        if ("tudou".equals(from)) {
            fromIcon.setImageResource(R.drawable.site_tudou);
            site.setText(getResources().getString(R.string.tudou));
        }
        if ("souhu".equals(from)) {
            fromIcon.setImageResource(R.drawable.site_sohu);
            site.setText(getResources().getString(R.string.sohu));
        }

        if ("tengxun".equals(from)) {
            fromIcon.setImageResource(R.drawable.site_tencent);
            site.setText(getResources().getString(R.string.tengxun));
        }
        if ("letv".equals(from)) {
            fromIcon.setImageResource(R.drawable.site_letv);
            site.setText(getResources().getString(R.string.letv));
        }
        if ("funshion".equals(from)) {
            fromIcon.setImageResource(R.drawable.site_funshion);
            site.setText(getResources().getString(R.string.funshion));
        }
    }

    // 播放源变化回调
    public interface OnPlatformChangeListener {
        /**
         * Implemented by the hosting activity, which is cast to it when a platform row is clicked.
         */
        public void onPlatformChange(String platformName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
        case R.id.layout_searchdirect_other_site:
            showdismissPup(v.getWidth());

            break;

        }

    }

    /**
     * Rows show the same icon and label mapping as showForm; a click reads the row's position from
     * a view tag.
     */
    class FromAdapter extends BaseAdapter {

        Context context;

        LayoutInflater mInflater;

        private List<String> list;

        FromAdapter(List<String> mlist, Context mContext) {
            this.context = mContext;
            this.mInflater = LayoutInflater.from(context);
            this.list = mlist;
        }

        @Override
        public int getCount() {
            // A null list yields no rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FromHolder fromHolder;
            // Rows are inflated once and reused through a holder stored in the default tag.
            if (convertView == null) {
                fromHolder = new FromHolder();
                convertView = mInflater.inflate(R.layout.search_othersite_filter_view_item, null);
                fromHolder.from = (TextView) convertView.findViewById(R.id.othersite_filter_item_txt);
                fromHolder.thumb = (ImageView) convertView.findViewById(R.id.othersite_filter_item_img);
                convertView.setTag(fromHolder);
                // The listener is attached only when the row is inflated, so it reads the position
                // from the tag at click time, and reused rows still report their current position.
                convertView.setOnClickListener(mListener);
            } else {
                fromHolder = (FromHolder) convertView.getTag();

            }

            String from = list.get(position);

            if ("youku".equals(from)) {
                fromHolder.thumb.setImageResource(R.drawable.site_youku);
                fromHolder.from.setText(context.getString(R.string.youku));
            }
            if ("tudou".equals(from)) {

                fromHolder.thumb.setImageResource(R.drawable.site_tudou);
                fromHolder.from.setText(context.getString(R.string.tudou));
            }
            if ("souhu".equals(from)) {

                fromHolder.thumb.setImageResource(R.drawable.site_sohu);
                fromHolder.from.setText(context.getString(R.string.sohu));
            }

            if ("tengxun".equals(from)) {
                fromHolder.thumb.setImageResource(R.drawable.site_tencent);
                fromHolder.from.setText(context.getString(R.string.tengxun));
            }
            if ("letv".equals(from)) {

                fromHolder.thumb.setImageResource(R.drawable.site_letv);
                fromHolder.from.setText(context.getString(R.string.letv));
            }
            if ("funshion".equals(from)) {

                fromHolder.thumb.setImageResource(R.drawable.site_funshion);
                fromHolder.from.setText(context.getString(R.string.funshion));
            }

            // Stored on every bind, so reused rows carry their new position.
            convertView.setTag(R.id.tag_second, position);
            return convertView;
        }

        View.OnClickListener mListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.id.tag_second);

                // The popup is showing here, so this call only dismisses it; the width argument
                // goes unused on that path.
                showdismissPup(0);
                showForm(position);
                ((OnPlatformChangeListener) getActivity()).onPlatformChange(list.get(position));
                // Recorded after the activity has been notified.
                currentPosition = position;
            }
        };

    }

    class FromHolder {
        TextView from;

        ImageView thumb;
    }

}
