/*
 * Shows one row of a user-info list: a title and a content text inflated from a shared layout,
 * plus top, middle and bottom dividers whose visibility follows the row's position. The
 * three-argument constructor inflates the layout first, then reads position, title and content
 * from XML attributes. Empty content is replaced by a placeholder string drawn in a separate
 * colour, and setContent is the only public way to change the content later.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.R;

/**
 * @Description: 个人信息条目页面组件.
 */
public class UserInfoItemView extends RelativeLayout {
    private static final String TAG = "UserInfoItemView";
    public static final int TOP = 0; // 位置:上.
    public static final int MIDDLE = 1; // 位置:中.
    public static final int BOTTOM = 2; // 位置:下.

    private Context mContext;
    private RelativeLayout mLayout;
    /**
     * 条目分割线.
     */
    private View mTopDivider;
    private View mMiddleDivider;
    private View mBottomDivider;
    /**
     * 条目中的标题(title)/内容(content)文本控件.
     */
    private TextView mTitleTextView;
    private TextView mContentTextView;

    private String mTitleStr;
    private String mContentStr;

    /**
     * Position actually applied; an unknown attribute value is stored as MIDDLE.
     */
    private int mType;

    public UserInfoItemView(Context context) {
        this(context, null);
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        // The style attribute passed here reaches only obtainStyledAttributes below; the
        // superclass constructor gets no default style.
        this(context, attrs, R.attr.customCheckBoxStyle);
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        // Views must be looked up before attributes are applied, because setViewType, setTitle and
        // setContent skip any view that is still null.
        findView(context);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UserInfoItem, defStyle, 0);
        if (a != null) {
            // 属性索引: 0 内容, 1 标题, 2 位置类型.
            setViewType(a.getInt(2, MIDDLE));
            String title = a.getString(1);
            String content = a.getString(0);
            setTitle(title);
            // Content equal to the placeholder text is treated as empty, so it is drawn in the
            // none colour rather than the normal content colour.
            if (content != null
                    && content.equals(mContext
                            .getString(R.string.userinfo_item_defult_content))) {
                content = null;
            }
            setContent(content);
            // Returns the TypedArray to the shared pool; it must not be read after this.
            a.recycle();
        }
    }

    private void findView(Context context) {
        // Inflating with this view as root attaches the layout and returns this view itself, so
        // mLayout refers to this and the lookups below search its new children.
        if (mLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = (RelativeLayout) inflater.inflate(
                    R.layout.userinfo_common_item, this);
        }
        /**
         * 获取条目组件上/中/下虚线控件.
         */
        mTopDivider = mLayout.findViewById(R.id.divider_top);
        mMiddleDivider = mLayout.findViewById(R.id.divider_middle);
        mTitleTextView = ((TextView) mLayout.findViewById(R.id.userinfo_title));
        mContentTextView = ((TextView) mLayout
                .findViewById(R.id.userinfo_content));
        mBottomDivider = mLayout.findViewById(R.id.divider_bottom);
    }

    public int getType() {
        return mType;
    }

    private void setViewType(int type) {
        // TOP shows only the top divider, MIDDLE only the middle one, and BOTTOM the middle and
        // bottom ones. Any other value, such as 5, is handled as MIDDLE, and getType then returns
        // 1.
        switch (type) {
        case TOP:
            mType = TOP;
            if (mTopDivider != null) {
                mTopDivider.setVisibility(View.VISIBLE);
            }
            if (mMiddleDivider != null) {
                mMiddleDivider.setVisibility(View.GONE);
            }
            if (mBottomDivider != null) {
                mBottomDivider.setVisibility(View.GONE);
            }
            break;
        case MIDDLE:
            mType = MIDDLE;
            if (mTopDivider != null) {
                mTopDivider.setVisibility(View.GONE);
            }
            if (mMiddleDivider != null) {
                mMiddleDivider.setVisibility(View.VISIBLE);
            }
            if (mBottomDivider != null) {
                mBottomDivider.setVisibility(View.GONE);
            }
            break;
        case BOTTOM:
            mType = BOTTOM;
            if (mTopDivider != null) {
                mTopDivider.setVisibility(View.GONE);
            }
            if (mMiddleDivider != null) {
                mMiddleDivider.setVisibility(View.VISIBLE);
            }
            if (mBottomDivider != null) {
                mBottomDivider.setVisibility(View.VISIBLE);
            }
            break;
        default:
            mType = MIDDLE;
            if (mTopDivider != null) {
                mTopDivider.setVisibility(View.GONE);
            }
            if (mMiddleDivider != null) {
                mMiddleDivider.setVisibility(View.VISIBLE);
            }
            if (mBottomDivider != null) {
                mBottomDivider.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * 获取条目标题.
     */
    public String getTitleStr() {
        return mTitleStr;
    }

    /**
     * 获取条目内容.
     */
    public String getContentStr() {
        // When the content was empty, this returns the placeholder text, not null or an empty
        // string.
        return mContentStr;
    }

    /**
     * 设置条目标题.
     */
    private void setTitle(String title) {
        mTitleStr = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * 设置条目内容.
     */
    public void setContent(String content) {
        AppLog.d(TAG, "setContent,content:" + content);
        // Without a context the colours and the placeholder cannot be resolved, so the call leaves
        // both the shown text and the stored content unchanged.
        if (mContext == null) {
            AppLog.e(TAG, "setContent,param error.");
            return;
        }

        // If the content view was not found, mContentStr keeps its previous value.
        if (mContentTextView != null) {
            if (content != null && content.length() > 0) {
                mContentStr = content;
                // The colour resource is read as a string and parsed, so it must resolve to a form
                // Color.parseColor accepts, such as #RRGGBB, or an IllegalArgumentException is
                // thrown.
                mContentTextView.setTextColor(Color.parseColor(mContext
                        .getString(R.color.userinfo_item_content_text_color)));
            } else {
                mContentStr = mContext
                        .getString(R.string.userinfo_item_defult_content);
                mContentTextView.setTextColor(Color.parseColor(mContext
                        .getString(R.color.userinfo_item_content_text_none_color)));
            }
            mContentTextView.setText(mContentStr);
        }
    }
}
