/*
 * Binds an FZOrgCourse into a paid course row. It fills in the title, buy count and duration, a
 * price whose integer part is shown at a set text size, an old price that is struck through, and a
 * bought badge. The cover image's scale type is captured from the layout in findView and restored
 * each time a load starts. Once the bitmap arrives, the scale type is switched to CENTER_CROP.
 */
package refactor.business.main.course.view.viewHolder;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.common.baseUi.FZBaseViewHolder;

public class FZOrgCourseVH extends FZBaseViewHolder<FZOrgCourse> {

    ImageView mImgCover;
    TextView mTvTitle;
    TextView mTvPrice;
    TextView mTvOldPrice;
    TextView mTvBuyCount;
    TextView mTvTime;
    TextView mTvBought;
    View mViewLine;
    /**
     * The scale type is captured once per holder from the inflated layout, so each new image load
     * can start with the layout's own setting.
     */
    private ImageView.ScaleType mCoverScaleType;

    @Override
    public int getLayoutResId() {
        return R.layout.item_original_course;
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        mCoverScaleType = mImgCover.getScaleType();
    }

    @Override
    public void updateView(FZOrgCourse course, int position) {
        if (course == null) return;
        // The divider line is hidden only on the first row.
        if (position == 0) {
            mViewLine.setVisibility(View.GONE);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
        }
        mTvTitle.setText(course.getTitle());
        mTvBuyCount.setText(mContext.getString(R.string.buy_count, course.getBuyCount()));
        mTvTime.setText(mContext.getString(R.string.minute_count, course.getTime()));
        // The integer part is enlarged: for "￥12.50", pointIndex is 3 and the span covers indices
        // 1 to 3 ("12"), leaving "￥" and ".50" at the default size.
        String priceText = "￥" + course.getPrice();
        int pointIndex = priceText.indexOf(".");
        Spannable spannable = new SpannableStringBuilder(priceText);
        // Index 0 is "￥", so a result of 0 or less means no point was found, and the span's end
        // falls back to the last character's index.
        if (pointIndex <= 0) pointIndex = spannable.length() - 1;
        spannable.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.textsize_common))
                , 1, pointIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPrice.setText(spannable);
        // An old price of 0 or less hides the view with INVISIBLE, which keeps its layout space.
        if (course.getOldPrice() > 0) {
            String oldPriceText = "￥" + course.getOldPrice();
            mTvOldPrice.setText(oldPriceText);
            mTvOldPrice.setVisibility(View.VISIBLE);
        } else {
            mTvOldPrice.setVisibility(View.INVISIBLE);
        }

        if (course.isBought()) {
            mTvBought.setVisibility(View.VISIBLE);
        } else {
            mTvBought.setVisibility(View.GONE);
        }
        // Strike-through is added to the paint's existing flags on every bind.
        mTvOldPrice.setPaintFlags(mTvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        //课程图片
        ImageLoader.getInstance().displayImage(course.getCoverUrl(), mImgCover,
                FunChatApplication.getInstance().getCourseImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        ((ImageView) view).setScaleType(mCoverScaleType);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }
}
