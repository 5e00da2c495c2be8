/*
 * Builds a horizontal settings row in code: a title that takes the free width, a subtitle, then
 * two optional icons, all filled from the SettingItem styleable attributes when the row is
 * inflated. An icon is shown only when it has a resource id, through setIcon, and later
 * setAccessory calls follow the same rule. Click listeners attach to the icon views rather than to
 * the whole row, and setEnabled dims the row and passes its state on to both icons.
 */
package com.ixnelin.h7.setting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelin.h7.R;

/**
 * 设置行：标题、副标题、可选的副图标和右侧附件图标
 */
public class SettingItem extends LinearLayout {
    private TextView tvTitle;
    private TextView tvSubTitle;
    private ImageView imSubIcon;
    private ImageView imAccessory;
    private boolean etNeedChinese = true;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp is converted to pixels with the display density, e.g. 24 px at density 2.0; each
        // icon uses half of it as its left gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.BLACK);
        // Width 0 with weight 1 gives the title all space left over by the wrap-content subtitle
        // and icons, so those sit at the right edge.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvSubTitle = new TextView(context);
        tvSubTitle.setTextColor(Color.DKGRAY);
        addView(tvSubTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imSubIcon = new ImageView(context);
        imSubIcon.setPadding(padding / 2, 0, 0, 0);
        addView(imSubIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imAccessory = new ImageView(context);
        imAccessory.setPadding(padding / 2, 0, 0, 0);
        addView(imAccessory, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The attributes are read only after all four children exist, because setText and setIcon
        // write into them; recycle comes after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        tvTitle.setText(a.getString(R.styleable.SettingItem_title));
        tvSubTitle.setText(a.getString(R.styleable.SettingItem_subTitle));
        // A missing attribute yields resource id 0, which setIcon turns into GONE so the icon
        // takes no space.
        setIcon(imSubIcon, a.getResourceId(R.styleable.SettingItem_subIcon, 0));
        setIcon(imAccessory, a.getResourceId(R.styleable.SettingItem_accessory, 0));
        a.recycle();
    }

    /**
     * Id 0 means no icon, so the view is collapsed instead of showing an empty image; any other id
     * loads the image and makes the view visible again, so a hidden icon can come back.
     */
    private void setIcon(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
    }

    /**
     * Returns whatever text the subtitle shows, whether it came from XML or from setSubTitle.
     */
    public String getSubTitle() {
        return tvSubTitle.getText().toString();
    }

    public void setAccessory(int resId) {
        setIcon(imAccessory, resId);
    }

    /**
     * The listener sits on the icon only, so taps elsewhere in the row do not reach it.
     */
    public void setAccessoryClickListener(View.OnClickListener listener) {
        imAccessory.setOnClickListener(listener);
    }

    public void setSubIconClickListener(View.OnClickListener listener) {
        imSubIcon.setOnClickListener(listener);
    }

    /**
     * 该行的文字是否可以输入中文
     */
    public void setEtNeedChinese(boolean needChinese) {
        etNeedChinese = needChinese;
    }


    /**
     * Besides the row's own state, both icons are switched so that their click listeners stop
     * responding when the row is disabled, and alpha 0.5 gives the dimmed look.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        imSubIcon.setEnabled(enabled);
        imAccessory.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
