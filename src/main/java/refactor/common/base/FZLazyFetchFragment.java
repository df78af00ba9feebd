package refactor.common.base;

/**
 * Subscribes its presenter only once the view exists and the user can see the fragment, so the
 * pages of a ViewPager fetch when first shown rather than all at once.
 */
public class FZLazyFetchFragment<P extends FZIBasePresenter> extends FZBaseFragment<P> {

    private boolean mIsViewCreated;
    private boolean mIsFetched;

    @Override
    protected void subscribe() {
        mIsViewCreated = true;
        lazyFetch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyFetch();
    }

    private void lazyFetch() {
        if (mIsViewCreated && !mIsFetched && getUserVisibleHint()) {
            mIsFetched = true;
            super.subscribe();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is unsubscribed with the view, so a new view fetches again.
        mIsViewCreated = false;
        mIsFetched = false;
        super.onDestroyView();
    }
}
