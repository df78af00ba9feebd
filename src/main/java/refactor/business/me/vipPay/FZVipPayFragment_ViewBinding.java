/*
 * Binds an FZVipPayFragment's view fields to views looked up in its layout and sends taps on seven
 * of them to the fragment's onClick. The constructor fills every field and fails on the first view
 * that is missing or has the wrong type. unbind later nulls the same fields and detaches the
 * listeners through views kept in this object. Construction must come before unbind, and unbind
 * may run only once, because the cleared target is what marks the bindings as released.
 */
package refactor.business.me.vipPay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

import refactor.common.baseUi.widget.FZObservableScrollView;

public class FZVipPayFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, and a null here is what makes a second
     * unbind throw.
     */
    private FZVipPayFragment target;

    /**
     * These seven fields keep the clickable views themselves. unbind nulls the fragment's fields
     * before it removes listeners, so without them it would have no reference left to reach these
     * views.
     */
    private View view2131296744;
    private View view2131296715;
    private View view2131296716;
    private View view2131297451;
    private View view2131297397;
    private View view2131296676;
    private View view2131296664;

    /**
     * source is the root of the inflated layout; once this returns, every listed field on the
     * target holds a view of the declared type.
     */
    public FZVipPayFragment_ViewBinding(final FZVipPayFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the layout lacks the view or the view is not of the given
        // class; the quoted text names the field in that error message.
        target.mRvPayPrice = Utils.findRequiredViewAsType(source, R.id.rv_pay_price, "field 'mRvPayPrice'", RecyclerView.class);
        target.mImgCheckWechat = Utils.findRequiredViewAsType(source, R.id.img_check_wechat, "field 'mImgCheckWechat'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", FZObservableScrollView.class);
        // Clickable views are first found as plain View and cast in a separate step, so the uncast
        // reference can be stored for listener removal while the typed one goes to the fragment.
        view = Utils.findRequiredView(source, R.id.layout_wechat_pay, "field 'mLayoutWechatPay' and method 'onClick'");
        target.mLayoutWechatPay = Utils.castView(view, R.id.layout_wechat_pay, "field 'mLayoutWechatPay'", LinearLayout.class);
        view2131296744 = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every listener here calls the same target.onClick, so the fragment has to tell
                // the buttons apart by the clicked view it receives.
                target.onClick(clicked);
            }
        });
        target.mImgCheckAlipay = Utils.findRequiredViewAsType(source, R.id.img_check_alipay, "field 'mImgCheckAlipay'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_alipay_pay, "field 'mLayoutAlipayPay' and method 'onClick'");
        target.mLayoutAlipayPay = Utils.castView(view, R.id.layout_alipay_pay, "field 'mLayoutAlipayPay'", LinearLayout.class);
        view2131296715 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mImgCheckBalance = Utils.findRequiredViewAsType(source, R.id.img_check_balance, "field 'mImgCheckBalance'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_balance_pay, "field 'mLayoutBalancePay' and method 'onClick'");
        target.mLayoutBalancePay = Utils.castView(view, R.id.layout_balance_pay, "field 'mLayoutBalancePay'", LinearLayout.class);
        view2131296716 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Divider lines are bound as untyped View fields, with no cast.
        target.mLineAlipay = Utils.findRequiredView(source, R.id.line_alipay, "field 'mLineAlipay'");
        target.mLineBalance = Utils.findRequiredView(source, R.id.line_balance, "field 'mLineBalance'");
        view = Utils.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onClick'");
        target.mTvPay = Utils.castView(view, R.id.tv_pay, "field 'mTvPay'", TextView.class);
        view2131297451 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'mTvAgreement' and method 'onClick'");
        target.mTvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'mTvAgreement'", TextView.class);
        view2131297397 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
        target.mTvMyBalance = Utils.findRequiredViewAsType(source, R.id.tv_my_balance, "field 'mTvMyBalance'", TextView.class);
        target.mLayoutTitle = Utils.findRequiredView(source, R.id.layout_title, "field 'mLayoutTitle'");
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        view = Utils.findRequiredView(source, R.id.img_help, "field 'mImgHelp' and method 'onClick'");
        target.mImgHelp = Utils.castView(view, R.id.img_help, "field 'mImgHelp'", ImageView.class);
        view2131296676 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
        target.mImgBack = Utils.castView(view, R.id.img_back, "field 'mImgBack'", ImageView.class);
        view2131296664 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mLayoutCover = Utils.findRequiredView(source, R.id.layout_cover, "field 'mLayoutCover'");
        target.mViewPrivilegeSplit = Utils.findRequiredView(source, R.id.view_privilege_split, "field 'mViewPrivilegeSplit'");
        target.mTvPrivilegeTitle = Utils.findRequiredViewAsType(source, R.id.tv_privilege_title, "field 'mTvPrivilegeTitle'", TextView.class);
        target.mRvVipPrivilege = Utils.findRequiredViewAsType(source, R.id.rv_vip_privilege, "field 'mRvVipPrivilege'", RecyclerView.class);
    }

    /**
     * The target reference is cleared before anything else, so a repeated call fails at once with
     * IllegalStateException instead of touching a fragment that was already released.
     */
    @Override
    public void unbind() {
        FZVipPayFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references into the view tree, so they do not
        // outlive the layout they came from.
        target.mRvPayPrice = null;
        target.mImgCheckWechat = null;
        target.mScrollView = null;
        target.mLayoutWechatPay = null;
        target.mImgCheckAlipay = null;
        target.mLayoutAlipayPay = null;
        target.mImgCheckBalance = null;
        target.mLayoutBalancePay = null;
        target.mLineAlipay = null;
        target.mLineBalance = null;
        target.mTvPay = null;
        target.mTvAgreement = null;
        target.mTvBalance = null;
        target.mTvMyBalance = null;
        target.mLayoutTitle = null;
        target.mTvTitle = null;
        target.mViewLine = null;
        target.mImgHelp = null;
        target.mImgBack = null;
        target.mImgHead = null;
        target.mTvName = null;
        target.mTvTip = null;
        target.mLayoutCover = null;
        target.mViewPrivilegeSplit = null;
        target.mTvPrivilegeTitle = null;
        target.mRvVipPrivilege = null;

        // Listeners are removed through the saved views rather than the fragment fields, which are
        // already null at this point; each saved view is then dropped as well.
        view2131296744.setOnClickListener(null);
        view2131296744 = null;
        view2131296715.setOnClickListener(null);
        view2131296715 = null;
        view2131296716.setOnClickListener(null);
        view2131296716 = null;
        view2131297451.setOnClickListener(null);
        view2131297451 = null;
        view2131297397.setOnClickListener(null);
        view2131297397 = null;
        view2131296676.setOnClickListener(null);
        view2131296676 = null;
        view2131296664.setOnClickListener(null);
        view2131296664 = null;
    }
}
