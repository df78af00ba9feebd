package refactor.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment helpers for activities.
 */
public class FZActivityUtils {

    /**
     * Adds the fragment into the container with this id.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FZUtils.checkNotNull(fragmentManager);
        FZUtils.checkNotNull(fragment);
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
