/*
 * Serves a list of fragments to a pager by position through FragmentPagerAdapter, passing the
 * behavior flag on to the base class.
 */
package points.invite;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class InvitePagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;

    public InvitePagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never called for it.
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
