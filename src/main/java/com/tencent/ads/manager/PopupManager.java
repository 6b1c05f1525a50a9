/*
 * Builds and shows one PopupWindow from fields the caller sets beforehand: a layout resource or a
 * ready contentView, the size, and the focus and outside-touch flags. createPopup inflates the
 * layout with the current activity when no contentView is set, sizes the popup and applies the
 * touch settings. showAt displays the popup only after createPopup has built it.
 */
package com.tencent.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.ad.ActivityProvider;
import com.tencent.ad.Logger;

public class PopupManager {

    private static PopupManager instance = null;
    public boolean focusable = false;
    public boolean outsideTouchable = false;
    /**
     * Must name a layout whenever contentView is null, since createPopup inflates it.
     */
    public int layoutResId = -1;
    /**
     * Used only when both popupWidth and popupHeight are non-zero.
     */
    public int popupWidth;
    public int popupHeight;
    public View contentView;
    public PopupWindow popupWindow;
    private boolean dimBackground = false;
    private Context context;
    private Window window;
    private float dimAmount = 0;
    private boolean interceptTouch = true;

    private PopupManager() {

    }

    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Does nothing until createPopup has set popupWindow; parent supplies the window token the
     * popup attaches to.
     */
    public void showAt(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Each call builds a new PopupWindow and replaces popupWindow, reusing contentView once it has
     * been inflated.
     */
    public PopupWindow createPopup() {

        if (contentView == null) {
            context = ActivityProvider.getActivity();
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        }

        // contentView's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) contentView.getContext();
        if (activity != null && dimBackground) {
            float alpha = 0.7f;
            if (dimAmount > 0 && dimAmount < 1.0f) {
                alpha = dimAmount;
            }
            window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }

        // Example: width 600 with height 0 falls back to MATCH_PARENT by WRAP_CONTENT, so the 600
        // is dropped.
        if (popupWidth != 0 && popupHeight != 0) {
            popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (!interceptTouch) {
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(false);
            popupWindow.getContentView().setFocusable(false);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    final int x = (int) motionEvent.getX();

                    final int y = (int) motionEvent.getY();

                    if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= popupWidth) || (y < 0) || (y >= popupHeight))) {

                        Logger.logDebug("out side ");

                        Logger.logDebug("width:" + popupWindow.getWidth() + "height:" + popupWindow.getHeight() + " x:" + x + " y  :" + y);

                        return true;
                    }

                    if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        Logger.logDebug("out side ...");

                        return true;
                    }
                    return false;
                }
            });
        } else {
            popupWindow.setFocusable(focusable);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setClippingEnabled(false);
        }

        // Applies the settings made after construction if the popup is already showing.
        popupWindow.update();

        return popupWindow;
    }
}
