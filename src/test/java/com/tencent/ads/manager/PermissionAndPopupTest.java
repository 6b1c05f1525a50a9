/*
 * Checks that PermissionManager requests the storage permissions with request code 100. Also
 * checks that PopupManager builds and shows a popup window from a given view, or from an inflated
 * layout when no view is given.
 */
package com.tencent.ads.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.widget.TextView;

import com.tencent.ad.AdTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PermissionAndPopupTest extends AdTestBase
{
  @Test
  public void storagePermissionsAreRequested()
  {
    PermissionManager.getInstance().requestStoragePermissions(activity);
    idle();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(100, request.requestCode);
    assertArrayEquals(PermissionManager.storagePermissions, request.requestedPermissions);
  }

  @Test
  public void popupShowsTheGivenView()
  {
    PopupManager popup = PopupManager.getInstance();
    popup.contentView = new TextView(activity);
    popup.popupWidth = 200;
    popup.popupHeight = 100;
    popup.createPopup();
    popup.showAt(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    // The window shows and takes its width, 200, from popupWidth.
    assertTrue(popup.popupWindow.isShowing());
    assertEquals(200, popup.popupWindow.getWidth());
    // without a view, the layout is inflated in the caller's activity
    popup.contentView = null;
    popup.layoutResId = android.R.layout.simple_list_item_1;
    // With contentView null, createPopup inflates layoutResId using the activity as the context.
    popup.createPopup();
    assertEquals(activity, popup.contentView.getContext());
  }
}
