// Working replacement for chenupt multiplemodel's pager adapter (github.chenupt.multiplemodel.viewpager.ModelPagerAdapter),
// which no registry serves: it pages the fragments of a PagerModelManager, with their titles. Pages
// are kept by state, so a new adapter on the same FragmentManager shows its own fragments.
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ModelPagerAdapter extends FragmentStatePagerAdapter {
	private final PagerModelManager manager;

	public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
		super(fm);
		this.manager = manager;
	}

	@Override
	public Fragment getItem(int position) {
		return manager.fragments.get(position);
	}

	@Override
	public int getCount() {
		return manager.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < manager.titles.size() ? manager.titles.get(position) : null;
	}
}
