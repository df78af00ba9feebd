/*
 * Serves the pager its pages from a list that grows through addPager, with positions matching the
 * order of adding.
 */
package refactor.common.baseUi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments added with addPager, in that order.
 */
public class FZBaseFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();

    public FZBaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPager(Fragment fragment) {
        mFragments.add(fragment);
        // Tells the pager the page count changed, so a page added after setup appears.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
