/*
 * Builds the left sliding-menu list of video categories and switches the body fragment when a row
 * is picked. onContainerCreate fills the static array with category entries, adding the id-22
 * entry only when the "fuli" preference is true. init then inflates the list, binds IconicAdapter
 * to that same array and commits the recommend fragment. Row clicks and showMenu both write the
 * chosen category id into the activity intent's "catid" extra, pass a row index to
 * SlidFragmentManager, and open or close the SlidingMenu through delayed Handler posts. The
 * adapter's selectedItem decides which row draws a selected background.
 */
package com.calderel.media.container.slid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.calderel.media.SharePreferenceWrap;
import com.calderel.media.container.ContainerSlidActivity;
import com.calderel.video.R;
import com.calderel.video.module.CategoryEntity;
import com.calderel.video.util.LockArrayList;

import java.util.ArrayList;
import java.util.List;

public class LeftManageEnginerVideo implements AdapterView.OnItemClickListener, ContainerSlidActivity.SubContainer
{
	/**
	 * Shared statically with SlidFragmentManager, which reads entry 1 to learn whether the id-22
	 * row is present. The order of entries here is the row order of the menu, the adapter and the
	 * fragment positions.
	 */
	public static LockArrayList<CategoryEntity> array = new LockArrayList<CategoryEntity>();

	public static final String	fromYouKu	= "youku";

	private LayoutInflater		inflater;
	private FragmentActivity	activityGroup;
	private LinearLayout		layoutLeft;
	ViewGroup					container;									//软件主布局
	private ListView			tlv;
	List<View>					viewList		= new ArrayList<View>();
	int							currentCategoryId= -1;
	SlidingMenu sm;

	private ViewGroup			root;

	@Override
	public void onContainerCreate(ContainerSlidActivity activityGroup, SlidingMenu sm)
	{
        this.activityGroup = activityGroup;
		inflater = this.activityGroup.getLayoutInflater();
		layoutLeft = (LinearLayout) this.activityGroup.findViewById(R.id.container_letf_layout);
		container = (ViewGroup) this.activityGroup.findViewById(R.id.container_body_layout);
		this.sm = sm;
        
		// Row order matters: rows become list positions, and SlidFragmentManager maps positions to
		// fragment types, so inserting or moving an entry changes which fragment each row opens.
		CategoryEntity cat1 = new CategoryEntity();
		cat1.setCategoryid("0");
		cat1.setTitle(activityGroup.getString(R.string.leftmenu_recom));
		array.add(cat1);
		
		CategoryEntity cat8 = new CategoryEntity();
		cat8.setCategoryid("22");
		cat8.setTitle(activityGroup.getString(R.string.leftmenu_amusement));
		// When the preference is false the list has seven rows; otherwise it has eight, with id 22
		// at row 1 and every later row one further down.
		if (new SharePreferenceWrap().getBoolean("fuli", false))
		{
			array.add(cat8);
		}

		CategoryEntity cat2 = new CategoryEntity();
		cat2.setCategoryid("10");
		cat2.setTitle(activityGroup.getString(R.string.leftmenu_movie));
		array.add(cat2);

		CategoryEntity cat3 = new CategoryEntity();
		cat3.setCategoryid("18");
		cat3.setTitle(activityGroup.getString(R.string.leftmenu_tv));
		array.add(cat3);

		CategoryEntity cat4 = new CategoryEntity();
		cat4.setCategoryid("12");
		cat4.setTitle(activityGroup.getString(R.string.leftmenu_cartoon));
		array.add(cat4);

		CategoryEntity cat5 = new CategoryEntity();
		cat5.setCategoryid("16");
		cat5.setTitle(activityGroup.getString(R.string.leftmenu_live));
		array.add(cat5);
		
		CategoryEntity cat7 = new CategoryEntity();
		cat7.setCategoryid("14");
		cat7.setTitle(activityGroup.getString(R.string.leftmenu_variety));
		array.add(cat7);

		CategoryEntity cat6 = new CategoryEntity();
		cat6.setCategoryid("13");
		cat6.setTitle(activityGroup.getString(R.string.leftmenu_laughter));
		array.add(cat6);

		array.setLocked(true);

		// init uses layoutLeft, inflater and the filled array, so it has to run after all of them
		// are set.
		init();
	}
	
	public void init()
	{	
		root = (ViewGroup) inflater.inflate(R.layout.category_fragment_video, null);
		layoutLeft.addView(root);
		tlv = (ListView) root.findViewById(R.id.listview);
		// The adapter holds the static array itself, so its rows follow the array's current
		// contents.
		adapter = new IconicAdapter(inflater, array);
		tlv.setAdapter(adapter);
		tlv.setOnItemClickListener(this);

		// catid "0" is set before the commit, and the manager's currentPosition is still 0, so
		// this commit shows VideoRecommendFragment under tag "0".
		activityGroup.getIntent().putExtra("catid", "0");
		mFragmentManager.commitFragment(activityGroup);
	}

	/**
	 * Highlights and opens the fragment for a category key: vMovie, vTv, vCartoon and vLive map to
	 * ids 10, 18, 12 and 16. Any other key still opens and then closes the menu, but it selects
	 * nothing and commits no fragment.
	 */
	public void showMenu(final String category)
	{
		final Intent intent = activityGroup.getIntent();
		if ("vMovie".equals(category))
		{
			adapter.setSelectedItem(rowOf("10"));
		}
		if ("vTv".equals(category))
		{
			adapter.setSelectedItem(rowOf("18"));
		}
		if ("vCartoon".equals(category))
		{
			adapter.setSelectedItem(rowOf("12"));
		}
		if ("vLive".equals(category))
		{
			adapter.setSelectedItem(rowOf("16"));
		}
		adapter.notifyDataSetChanged();
        // Both tasks share one Handler on the calling thread's looper. The menu opens at 50 ms,
        // and the fragment swap plus the return to content run at 400 ms, so the open always comes
        // first.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sm.showMenu();
				
			}
		}, 50);
        
        h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The catid extra is written before each commit, and rowOf turns the id into the
				// row index that commitFragment expects. For example, id 18 is row 2 without the
				// 22 row and row 3 with it.
				if ("vMovie".equals(category))
				{
					intent.putExtra("catid", "10");
					mFragmentManager.commitFragment(rowOf("10"), activityGroup);
				}
				if ("vTv".equals(category))
				{
					intent.putExtra("catid", "18");
					mFragmentManager.commitFragment(rowOf("18"), activityGroup);
				}
				if ("vCartoon".equals(category))
				{
					intent.putExtra("catid", "12");
					mFragmentManager.commitFragment(rowOf("12"), activityGroup);
				}
				if ("vLive".equals(category))
				{
					intent.putExtra("catid", "16");
					mFragmentManager.commitFragment(rowOf("16"), activityGroup);
				}
				sm.showContent();
			}
		}, 400);
	}

	/** The menu row of the category. */
	private int rowOf(String catid)
	{
		// Linear scan; when no entry has the id, it returns 0, the recommend row.
		for (int i = 0; i < array.size(); i++)
		{
			// catid must not be null, because equals is called on it.
			if (catid.equals(array.get(i).getCategoryid())) return i;
		}
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CategoryEntity categoryEntity = array.get(position);
		Intent intent = activityGroup.getIntent();
		// Row 0 leaves the intent's catid as it was, such as the value from init, an earlier click
		// or showMenu; every other row writes its own id.
		if (position == 0)
		{
			// the recommend tab keeps its current catid
		}
		else 
            if (position == 4)
			{
				intent.putExtra("catid", categoryEntity.getCategoryid() + "");
			}
		else
		{
			intent.putExtra("catid", categoryEntity.getCategoryid() + "");
		}
		// The manager gets the row index, not the id, and adjusts it itself when the 22 row is
		// missing.
		mFragmentManager.commitFragment(position, activityGroup);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				sm.showContent();
				
			}
		}, 50);
		// The highlight changes after the commit is queued; notifyDataSetChanged makes the list
		// call getView again so the new selected background is drawn.
		adapter.setSelectedItem(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * This field initialiser runs at construction, before onContainerCreate, so the manager
	 * already exists when init commits.
	 */
	private SlidFragmentManager mFragmentManager = new SlidFragmentManager(this);

	@Override
	public void onContainerResume()
	{

	}

	@Override
	public void onContainerPause()
	{

	}

	@Override
	public void onContainerStop()
	{

	}

	@Override
	public void OnContainerDestroy()
	{

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			default:
				break;
		}
	}

	@Override
	public boolean onContainerKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false reports every key as unhandled by this container.
		return false;
	}

	/**
	 * Created in init; showMenu and onItemClick dereference it, so neither may run before
	 * onContainerCreate.
	 */
	private IconicAdapter adapter = null;

	/**
	 * Rows for the category entries; a row's look depends only on its category id and on whether
	 * it is the selected position.
	 */
	class IconicAdapter extends BaseAdapter
	{
		/**
		 * -1 means nothing has been chosen yet; in that state the recommend row still gets the
		 * selected background, as set at the end of getView.
		 */
		private int	selectedItem = -1;

		public void setSelectedItem(int selectedItem)
		{
			this.selectedItem = selectedItem;
		}

		private List<CategoryEntity>	categoryEntities;
		private LayoutInflater			layoutInflater;

		public IconicAdapter(LayoutInflater inflater, List<CategoryEntity> categoryEntities)
		{
			this.categoryEntities = categoryEntities;
			this.layoutInflater = inflater;

		}

		@Override
		public int getCount()
		{
			return categoryEntities.size();
		}

		@Override
		public Object getItem(int position)
		{
			return categoryEntities.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0; clicks are routed by position, never by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			// Recycled rows keep their old state, so each branch below sets the background again.
			if (row == null)
			{
				row = layoutInflater.inflate(R.layout.base_navi_list_item_for_tab_layout, parent, false);
			}
			TextView label = ((TextView) row.findViewById(R.id.title));
			String catid = categoryEntities.get(position).getCategoryid();
			// A selected row only changes its background to a tab_selected drawable. Ids 13, 22
			// and 14 share tab_selected6, and an unmatched id leaves the background unchanged.
			if (selectedItem == position)
			{
				if ("0".equals(catid))
				{
					row.setBackgroundResource(R.drawable.tab_selected1);
				}
				else
					if ("10".equals(catid))
					{
						row.setBackgroundResource(R.drawable.tab_selected2);
					}
					else
						if ("18".equals(catid))
						{
							row.setBackgroundResource(R.drawable.tab_selected3);
						}
						else
							if ("12".equals(catid))
							{
								row.setBackgroundResource(R.drawable.tab_selected4);
							}
							else
								if ("16".equals(catid))
								{
									row.setBackgroundResource(R.drawable.tab_selected5);
								}
								else
									if ("13".equals(catid))
									{
										row.setBackgroundResource(R.drawable.tab_selected6);
									}
									else
										if ("22".equals(catid))
										{
											row.setBackgroundResource(R.drawable.tab_selected6);
										}
										else
											if ("14".equals(catid))
											{
												row.setBackgroundResource(R.drawable.tab_selected6);
											}

			}
			else
			{
				if ("0".equals(catid))
				{
					// The title and the English word are split by a newline. Both spans start at
					// index 3 and are as wide as the English word (4 for HOME), so they cover
					// exactly that word only when the title resource is two characters long.
					Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_recom) + "\n" + "HOME");
					wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					label.setText(wordtoSpan);
					row.setBackgroundResource(R.drawable.biz_navigation_tab_bg1);
					label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_home), null, null, null);
				}
				else
					if ("10".equals(catid))
					{
						Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_movie) + "\n" + "MOVIE");
						wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						label.setText(wordtoSpan);
						row.setBackgroundResource(R.drawable.biz_navigation_tab_bg2);
						label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_film), null, null, null);
					}
					else
						if ("18".equals(catid))
						{
							Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_tv) + "\n" + "HOTTV");
							wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							label.setText(wordtoSpan);
							row.setBackgroundResource(R.drawable.biz_navigation_tab_bg3);
							label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_tv), null, null, null);
						}
						else
							if ("12".equals(catid))
							{
								Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_cartoon) + "\n" + "CARTOON");
								wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								label.setText(wordtoSpan);
								row.setBackgroundResource(R.drawable.biz_navigation_tab_bg4);
								label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_cartoon), null, null, null);
							}
							else
								if ("16".equals(catid))
								{
									row.setBackgroundResource(R.drawable.biz_navigation_tab_bg5);
									Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_live) + "\n" + "LIVE");
									wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									label.setText(wordtoSpan);
									label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_live), null, null, null);
								}
								else
									if ("13".equals(catid))
									{
										row.setBackgroundResource(R.drawable.biz_navigation_tab_bg6);
										Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_laughter) + "\n" + "LAUGHTER");
										wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										label.setText(wordtoSpan);
										label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_laughter), null, null, null);
									}
									else
										if ("14".equals(catid))
										{
											row.setBackgroundResource(R.drawable.biz_navigation_tab_bg5);
											Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_variety) + "\n" + "VARIETY");
											wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											label.setText(wordtoSpan);
											label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_variety), null, null, null);
										}
										else 
											if ("22".equals(catid))
											{
												row.setBackgroundResource(R.drawable.biz_navigation_tab_bg1);
												Spannable wordtoSpan = new SpannableString(activityGroup.getString(R.string.leftmenu_amusement) + "\n" + "AMUSEMENT");
												wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(150, 148, 148)), 3, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												wordtoSpan.setSpan(new AbsoluteSizeSpan(16), 3, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
												label.setText(wordtoSpan);
												label.setCompoundDrawablesWithIntrinsicBounds(activityGroup.getResources().getDrawable(R.drawable.icon_focus), null, null, null);
											}
				
				// Before any selection, row 0 is drawn as selected, overriding the background set
				// just above.
				if (selectedItem == -1 && "0".equals(catid))
				{
					row.setBackgroundResource(R.drawable.tab_selected1);
				}

			}
			return row;
		}
	}
}
