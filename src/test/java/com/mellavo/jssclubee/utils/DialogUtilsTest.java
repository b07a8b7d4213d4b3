/*
 * Checks DialogUtils.alertDialog: the returned dialog is already showing, its views hold the
 * message, the cancel label and the confirm label in that order, and tapping either button closes
 * it after calling the matching listener method. One listener serves both dialogs and records
 * every call in order.
 */
package com.mellavo.jssclubee.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void showsTextsAndEachButtonCallsItsListenerAndCloses() {
        // A plain Activity built through setup hosts the dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        DialogUtils.OnClickListener listener = new DialogUtils.OnClickListener() {
            public void cancel() {
                calls.add("cancel");
            }

            public void succeed() {
                calls.add("succeed");
            }
        };
        AlertDialog first = DialogUtils.alertDialog(activity, "确认删除该二维码？", "再想想", "删除", listener);
        assertTrue(first.isShowing());
        assertEquals(Arrays.asList("确认删除该二维码？", "再想想", "删除"), Host.texts(first.getWindow().getDecorView()));
        // R.id.text_cancel maps to cancel, R.id.tv_ok to succeed.
        first.findViewById(R.id.text_cancel).performClick();
        assertFalse(first.isShowing());

        AlertDialog second = DialogUtils.alertDialog(activity, "内容", "取消", "确定", listener);
        second.findViewById(R.id.tv_ok).performClick();
        assertFalse(second.isShowing());
        // Exactly one call per dialog, in the order the buttons were tapped.
        assertEquals(Arrays.asList("cancel", "succeed"), calls);
    }
}
