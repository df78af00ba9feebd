/*
 * Shows one privilege: a web view loaded from its url and its icon image. newInstance stores the
 * privilege as a Serializable argument, and onCreateView reads it back, enables zoom, file access,
 * DOM storage and JavaScript on the web view, then loads it. getRootView exposes the root layout
 * so the detail activity can scale the page while scrolling; it is null until the view has been
 * created.
 */
package refactor.business.me.myVip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elberel.funchat.R;

import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.common.base.FZBaseFragment;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZPrivilegeDetailFragment extends FZBaseFragment {


    private static final String KEY_PRIVILEGE = "privilege";
    @BindView(R.id.wv_content) WebView mWebView;
    @BindView(R.id.img_icon) ImageView mImgIcon;
    @BindView(R.id.layout_root) FrameLayout mLayoutRoot;
    private FZPrivilegeWrapper.Privilege mPrivilege;

    public static FZPrivilegeDetailFragment newInstance(FZPrivilegeWrapper.Privilege privilege) {

        Bundle args = new Bundle();
        // Kept in the arguments Bundle rather than a field, so the framework can restore it when
        // it recreates the fragment.
        args.putSerializable(KEY_PRIVILEGE, privilege);
        FZPrivilegeDetailFragment fragment = new FZPrivilegeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container,
                                       Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fz_fragment_privilege_detail, container, false);
        ButterKnife.bind(this, layout);
        // Settings are applied before loadUrl below, so the first page load already runs with
        // JavaScript and DOM storage on.
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        mPrivilege = (FZPrivilegeWrapper.Privilege) getArguments().get
                (KEY_PRIVILEGE);
        // With no privilege argument the web view stays blank and no icon loads, but the layout is
        // still returned.
        if (mPrivilege != null) {
            mWebView.loadUrl(mPrivilege.url);
            FZImageLoadHelper.getImageLoader().loadImage(mActivity, mImgIcon, mPrivilege
                    .icon);
        }
        return layout;
    }

    public View getRootView() {
        return mLayoutRoot;
    }
}
