// Stand-in for com.daimajia.slider.library.SliderTypes.TextSliderView (daimajia AndroidImageSlider):
// a slide showing its image with a one-line description over the bottom edge.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {

    private String mDescription;

    public TextSliderView(Context context) {
        super(context);
    }

    public TextSliderView description(String description) {
        mDescription = description;
        return this;
    }

    @Override
    public View getView() {
        // Views are built in code here, while the library's TextSliderView inflates its own layout
        // and loads the image with Picasso instead of Universal Image Loader.
        FrameLayout root = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(mContext);
        text.setText(mDescription);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0x77000000);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        int pad = Math.round(8 * mContext.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setVisibility(TextUtils.isEmpty(mDescription) ? View.GONE : View.VISIBLE);
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bindEventAndShow(root, image);
        return root;
    }
}
