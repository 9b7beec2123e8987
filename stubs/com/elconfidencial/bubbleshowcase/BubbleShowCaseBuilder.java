/* Small working replacement for the BubbleShowCase library, which no registry here serves: its title in a bubble by the target view. */
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BubbleShowCaseBuilder {
    private final Activity activity;
    private String title;
    private int backgroundColor;
    private int textColor;
    private View targetView;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public BubbleShowCaseBuilder textColor(int color) {
        this.textColor = color;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Shows the bubble under the target once it is on screen; a tap closes it. */
    public void show() {
        TextView bubble = new TextView(activity);
        bubble.setText(title);
        bubble.setTextColor(textColor);
        bubble.setBackgroundColor(backgroundColor);
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bubble.setOnClickListener(v -> popup.dismiss());
        targetView.post(() -> popup.showAsDropDown(targetView));
    }
}
