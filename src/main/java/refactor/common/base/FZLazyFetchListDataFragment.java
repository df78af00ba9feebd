package refactor.common.base;

/**
 * A list screen that subscribes its presenter only once the view exists and the user can see
 * the fragment (see FZLazyFetchFragment).
 */
public abstract class FZLazyFetchListDataFragment<P extends FZListDataContract.Presenter<D>, D>
        extends FZListDateFragment<P, D> {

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
        mIsViewCreated = false;
        mIsFetched = false;
        super.onDestroyView();
    }
}
