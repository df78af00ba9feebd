/*
 * Builds an app-styled alert dialog from a Builder that holds resource ids, colors and click
 * listeners, where zero means unset. Builder.create() is the only way to construct one, and the
 * dialog keeps that Builder and reads it in onCreate. onCreate binds the layout's views and then
 * picks image or title-and-content, and one button or two, by which Builder values are nonzero. A
 * button without a listener gets one that just dismisses the dialog.
 */
package refactor.common.baseUi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elberel.funchat.R;

import refactor.common.utils.FZScreenUtils;
import refactor.common.utils.FZViewUtils;

/**
 * 主要的自定义Dialog，提供多样化的配置、灵活的click监听事件
 */
public class FZMainDialog extends AlertDialog {
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.layout_two_button)
    LinearLayout mLayoutTwoButton;
    @BindView(R.id.tv_single)
    TextView mTvSingle;

    private Builder mBuilder;

    private FZMainDialog(Context context, Builder builder) {
        // Private, so instances come only from Builder.create(); R.style.MainDialog supplies the
        // window theme.
        super(context, R.style.MainDialog);
        this.mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_dialog_main);
        // Must follow setContentView, because ButterKnife looks up the @BindView ids in the
        // dialog's content, which does not exist before it is set.
        ButterKnife.bind(this);

        FZScreenUtils.setDialogWidth(getContext(), getWindow());

        // A nonzero image id switches to image-only mode: the image shows and the whole title and
        // content block is hidden, so title and content are ignored. For example, setImg(id)
        // together with setTitle(t) shows only the image.
        if (mBuilder.img != 0) {
            mImg.setVisibility(View.VISIBLE);
            mImg.setImageResource(mBuilder.img);
            mLayoutContent.setVisibility(View.GONE);
        } else {
            mImg.setVisibility(View.GONE);
            mLayoutContent.setVisibility(View.VISIBLE);
            mTvTitle.setText(mBuilder.getTitle());
            // A content resource id takes priority over contentText, which is used only when
            // content is 0; for example, no setContent call plus setContentText("Hi") shows Hi.
            if (mBuilder.getContent() == 0) {
                mTvContent.setText(mBuilder.getContentText());
            } else {
                mTvContent.setText(mBuilder.getContent());
            }
        }

        // A nonzero singleButtonText selects single-button mode and hides the two-button row, so
        // the left and right texts, colors and listeners are then ignored.
        if (mBuilder.getSingleButtonText() != 0) {
            mLayoutTwoButton.setVisibility(View.GONE);
            mTvSingle.setVisibility(View.VISIBLE);
            mTvSingle.setText(mBuilder.getSingleButtonText());
            int singleButtonColor = mBuilder.getSingleButtonColor();
            // Color fields hold color values passed straight to setTextColor, not resource ids; 0
            // means unset and falls back to R.color.c2, so the fully transparent value 0 can never
            // be chosen.
            mTvSingle.setTextColor(singleButtonColor == 0 ? ContextCompat.getColor(getContext(), R.color.c2) : singleButtonColor);
            if (mBuilder.getSingleListener() != null) {
                // A caller's listener is attached with the dialog passed along as a third
                // argument, in place of the default dismiss listener.
                FZViewUtils.rippleClickDelay(mTvSingle, mBuilder.getSingleListener(), this);
            } else {
                setDefaultListener(mTvSingle);
            }
        } else {
            // Two-button mode: each button's text, color and listener is applied independently, so
            // one button can run a custom listener while the other just dismisses.
            mLayoutTwoButton.setVisibility(View.VISIBLE);
            mTvSingle.setVisibility(View.GONE);
            mTvLeft.setText(mBuilder.getLeftButtonText());
            mTvRight.setText(mBuilder.getRightButtonText());
            int leftButtonColor = mBuilder.getLeftButtonColor();
            int rightButtonColor = mBuilder.getRightButtonColor();
            mTvLeft.setTextColor(leftButtonColor == 0 ? ContextCompat.getColor(getContext(), R.color.c2) : leftButtonColor);
            mTvRight.setTextColor(rightButtonColor == 0 ? ContextCompat.getColor(getContext(), R.color.c2) : rightButtonColor);
            if (mBuilder.getLeftListener() != null) {
                FZViewUtils.rippleClickDelay(mTvLeft, mBuilder.getLeftListener(), this);
            } else {
                setDefaultListener(mTvLeft);
            }
            if (mBuilder.getRightListener() != null) {
                FZViewUtils.rippleClickDelay(mTvRight, mBuilder.getRightListener(), this);
            } else {
                setDefaultListener(mTvRight);
            }

        }

    }

    /**
     * Fallback for buttons the Builder gave no listener: a click only dismisses this dialog. A
     * null view is skipped.
     */
    private void setDefaultListener(View view) {
        if (view != null) {
            FZViewUtils.rippleClickDelay(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FZMainDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Fluent builder: each setter returns this for chaining, and create() hands this same object
     * to the dialog rather than a copy of its values.
     */
    public static class Builder {
        private Context context;
        /**
         * title, content and the button texts are string resource ids and img is a drawable id;
         * for content, singleButtonText and img the default 0 means not set.
         */
        private int title;
        private int content;
        private String contentText;
        private int leftButtonText;
        private int rightButtonText;
        private int singleButtonText;
        private int leftButtonColor;
        private int rightButtonColor;
        private int singleButtonColor;
        private int img;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;
        private View.OnClickListener singleListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog that shares this Builder, so setter calls made afterwards
         * still reach any such dialog whose onCreate has not yet run.
         */
        public FZMainDialog create() {
            return new FZMainDialog(context, this);
        }

        public Context getContext() {
            return context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public int getTitle() {
            return title;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public int getContent() {
            return content;
        }

        public Builder setContent(int content) {
            this.content = content;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public String getContentText() {
            return contentText;
        }

        public Builder setImg(int img) {
            this.img = img;
            return this;
        }

        public int getImg() {
            return img;
        }

        public int getLeftButtonText() {
            return leftButtonText;
        }

        /**
         * Text and listener are set together; passing a null listener leaves the button dismissing
         * the dialog on click.
         */
        public Builder setLeftButtonText(int leftButtonText, View.OnClickListener listener) {
            this.leftButtonText = leftButtonText;
            this.leftListener = listener;
            return this;
        }

        public int getRightButtonText() {
            return rightButtonText;
        }

        public Builder setRightButtonText(int rightButtonText, View.OnClickListener listener) {
            this.rightButtonText = rightButtonText;
            this.rightListener = listener;
            return this;
        }

        public int getSingleButtonText() {
            return singleButtonText;
        }

        /**
         * Any nonzero id here replaces the left and right buttons with this single one.
         */
        public Builder setSingleButtonText(int singleButtonText, View.OnClickListener listener) {
            this.singleButtonText = singleButtonText;
            this.singleListener = listener;
            return this;
        }

        public int getLeftButtonColor() {
            return leftButtonColor;
        }

        public Builder setLeftButtonColor(int leftButtonColor) {
            this.leftButtonColor = leftButtonColor;
            return this;
        }

        public int getRightButtonColor() {
            return rightButtonColor;
        }

        public Builder setRightButtonColor(int rightButtonColor) {
            this.rightButtonColor = rightButtonColor;
            return this;
        }

        public int getSingleButtonColor() {
            return singleButtonColor;
        }

        /**
         * Takes a color value, for example 0xFFFF0000 for opaque red; 0 brings back the default
         * color.
         */
        public Builder setSingleButtonColor(int singleButtonColor) {
            this.singleButtonColor = singleButtonColor;
            return this;
        }

        public View.OnClickListener getLeftListener() {
            return leftListener;
        }

        public View.OnClickListener getRightListener() {
            return rightListener;
        }

        public View.OnClickListener getSingleListener() {
            return singleListener;
        }

    }
}
