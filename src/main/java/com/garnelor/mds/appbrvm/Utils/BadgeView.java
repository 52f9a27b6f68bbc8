package com.garnelor.mds.appbrvm.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count in a small red rounded box, drawn over the top end corner of the view it targets (a
 * bottom-bar item). It is hidden while the count is 0.
 */
public class BadgeView extends TextView {

    private static final int BADGE_COLOR = Color.parseColor("#d3321b");

    public BadgeView(Context context) {
        super(context);

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setPadding(dip2Px(5), dip2Px(1), dip2Px(5), dip2Px(1));
        setMinWidth(dip2Px(18));
        setBackgroundColor(BADGE_COLOR, 9);
        setBadgeCount(0);
    }

    /**
     * Shows count, or hides the badge when it is 0 or less.
     */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public int getBadgeCount() {
        try {
            return Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The same margin, in dp, on every side: it moves the badge in from the target's corner.
     */
    public void setBadgeMargin(int dipMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int margin = dip2Px(dipMargin);
        params.setMargins(margin, margin, margin, margin);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        setLayoutParams(params);
    }

    /**
     * Puts the badge over target. A FrameLayout target (a bottom-bar item) gets the badge as its
     * own child; otherwise it goes into the target's FrameLayout parent, or the target is wrapped
     * in a new FrameLayout holding both. A badge put earlier over the same target is removed, so
     * the latest count is the one shown.
     */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }

        FrameLayout container;
        if (target instanceof FrameLayout) {
            container = (FrameLayout) target;
        } else if (target.getParent() instanceof FrameLayout) {
            container = (FrameLayout) target.getParent();
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            int groupIndex = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
            parentContainer.removeView(target);

            container = new FrameLayout(getContext());
            target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(target);
            parentContainer.addView(container, groupIndex, parentLayoutParams);
        } else {
            return;
        }

        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof BadgeView) {
                container.removeViewAt(i);
            }
        }
        container.addView(this);
    }

    private void setBackgroundColor(int badgeColor, int dipRadius) {
        float radius = dip2Px(dipRadius);
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(badgeColor);
        setBackground(background);
    }

    private int dip2Px(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
