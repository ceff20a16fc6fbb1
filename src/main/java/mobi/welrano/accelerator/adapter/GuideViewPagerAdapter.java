/*
 * Pages through a list of prebuilt views in a ViewPager, for example guide screens. Each page's
 * key object is the View itself, so adding a page puts that view into the pager, and identity
 * comparison matches a page to its view.
 */
package mobi.welrano.accelerator.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewpage适配器
 * 
 */
public class GuideViewPagerAdapter<T> extends PagerAdapter {
	// viewpage引导界面集合
	private List<View> views;

	public GuideViewPagerAdapter() {
	}

	public GuideViewPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		// The list must come from the constructor or insert before the pager queries it; the
		// no-argument constructor leaves it null.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(views.get(position));

	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	/**
	 * Creates the list lazily, so pages can be added one at a time after the no-argument
	 * constructor.
	 */
	public boolean insert(View v) {
		if (null == views){
			this.views = new ArrayList<>();
		}
		return views.add(v);
	}

}
