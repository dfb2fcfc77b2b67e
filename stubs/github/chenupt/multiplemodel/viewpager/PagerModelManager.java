// Working replacement for chenupt multiplemodel's page list (github.chenupt.multiplemodel.viewpager.PagerModelManager),
// which no registry serves: the fragments of a pager, each with its title.
package github.chenupt.multiplemodel.viewpager;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PagerModelManager {
	final List<Fragment> fragments = new ArrayList<Fragment>();
	final List<String> titles = new ArrayList<String>();

	/** Adds the fragments as pages, in order; titles[i] names fragments[i]. */
	public void addCommonFragment(List<? extends Fragment> fragments, List<String> titles) {
		this.fragments.addAll(fragments);
		this.titles.addAll(titles);
	}
}
