/*
 * Robolectric tests of the chapter list: which chapters are free, how a chapter's parts unlock,
 * the price sheet and its payment routes, level switching, and a paid course. Each test calls
 * chapterList(), which logs in a new learner, downloads the course and opens its list; taps then
 * go through pauses that some screens need. Checks read the latest dialog and toast, drawable
 * resource ids, row masks and the server's purchase state.
 */
package com.evredor.kid.learn;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.R;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.activity.course.InputActiveCodeActivity;
import com.evredor.kid.bean.ChapterBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChapterListTest extends LearnBase {

    /**
     * Joins the latest dialog's title and message; the empty string turns the plus into a join of
     * the two texts.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText() + ""
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    /**
     * True when the server marks the last learner's ENG-Basic as paid, purchase_state 1.
     */
    private static boolean paidOnServer() {
        return server.user(userId).getAsJsonObject("courses").getAsJsonObject("ENG-Basic").get("purchase_state").getAsInt() == 1;
    }

    @Test
    public void firstChapterIsFreeAndItsPartsOpenInOrder() {
        ChapterListActivity list = chapterList("ENG-Basic");
        assertEquals("Level A1", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // The level arrow is hidden here, unlike for the two-level CHI-Story below.
        assertFalse(list.findViewById(R.id.img_arrow).isShown());
        // Row 0 is free and unmasked; row 1 stays masked.
        assertFalse(row(list, 0).findViewById(R.id.view_mask).isShown());
        assertTrue(row(list, 1).findViewById(R.id.view_mask).isShown());

        tapRow(list, 0);
        assertTrue(screenText(list).contains("Lesson 1: animals"));
        // Only the first core part is open: the second, the test and the listening part show lock
        // pictures, and rb_core_one is hidden.
        assertEquals(R.drawable.img_core_one, drawn(list, R.id.img_core_one));
        assertEquals(R.drawable.img_core_two_lock, drawn(list, R.id.img_core_two));
        assertEquals(R.drawable.img_core_test_lock, drawn(list, R.id.img_test));
        assertEquals(R.drawable.img_expand_listen_lock, drawn(list, R.id.img_listen));
        assertFalse(list.findViewById(R.id.rb_core_one).isShown());

        // A tap on a locked part explains itself in a dialog; the test part's dialog is read after
        // 300 ms of looper time.
        list.findViewById(R.id.img_core_two).performClick();
        assertEquals("Finish the previous core lesson first", dialogText());
        list.findViewById(R.id.img_test).performClick();
        play(list, () -> false, 300);
        assertEquals("Finish this lesson first", dialogText());
    }

    @Test
    public void otherChaptersOfferThePriceSheetAndPaymentsStayUnpaid() {
        ChapterListActivity list = chapterList("ENG-Basic");
        waitFor(() -> server.calls().toString().contains("/product/lists"));
        // After the product list request, a second of looper time passes before the masked row is
        // tapped to open the price sheet.
        play(list, () -> false, 1000);
        tap(row(list, 1).findViewById(R.id.ll_item));
        play(list, () -> screenText(list).contains("Unlock all lessons"));
        String sheet = screenText(list);
        assertTrue(sheet, sheet.contains("30 yuan for 1 mo.") && sheet.contains("298 yuan for 12 mo.") && sheet.contains("Activate with a code"));

        tapText(list, "30 yuan for 1 mo.");
        play(list, () -> screenText(list).contains("Alipay"));
        tapText(list, "Alipay");
        play(list, () -> ShadowToast.getLatestToast() != null);
        // Alipay here ends in a failed payment toast.
        assertEquals("Payment failed", toastText());

        tap(row(list, 1).findViewById(R.id.ll_item));
        play(list, () -> screenText(list).contains("Unlock all lessons"));
        tapText(list, "298 yuan for 12 mo.");
        play(list, () -> screenText(list).contains("WeChat Pay"));
        tapText(list, "WeChat Pay");
        play(list, () -> ShadowDialog.getLatestDialog() != null);
        // WeChat Pay ends in a dialog that names WeChat.
        assertTrue(dialogText(), dialogText().contains("WeChat"));

        tap(row(list, 1).findViewById(R.id.ll_item));
        play(list, () -> screenText(list).contains("Unlock all lessons"));
        tapText(list, "Activate with a code");
        InputActiveCodeActivity code = follow(list);
        View verify = code.findViewById(R.id.ll_verify);
        // The verify button stays unclickable until all four code boxes are filled; the check runs
        // before each fill, so it is checked after three.
        for (int id : new int[]{R.id.et_password1, R.id.et_password2, R.id.et_password3, R.id.et_password4}) {
            assertFalse(verify.isClickable());
            ((EditText) code.findViewById(id)).setText("ABCD");
        }
        assertTrue(verify.isClickable());
        verify.performClick();
        // The code is sent to /charge/course, and a second later the code screen is still open.
        waitFor(() -> server.calls().toString().contains("/charge/course"));
        play(code, () -> false, 1000);
        assertFalse(code.isFinishing());

        // None of the three routes paid: the server, the local Course row and the mask all still
        // say unpaid.
        assertFalse(paidOnServer());
        assertEquals(0, Course.find(Course.class, "code = ?", "ENG-Basic").get(0).getPurchase_state());
        assertTrue(row(list, 1).findViewById(R.id.view_mask).isShown());
    }

    @Test
    public void aCourseOfTwoLevelsSwitchesLevelFromTheTitle() {
        ChapterListActivity list = chapterList("CHI-Story");
        assertTrue(list.findViewById(R.id.img_arrow).isShown());
        tap(list.findViewById(R.id.ll_title));
        // The level picker is the app's latest popup window; its list holds both levels as maps
        // with a name.
        ListView levels = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup);
        assertEquals(2, levels.getCount());
        assertEquals("Level A2", ((Map<?, ?>) levels.getItemAtPosition(1)).get("name"));
        levels.performItemClick(null, 1, 1);
        // the level's units, from its first chapter: that one is not free, only the course's first is
        List<ChapterBean> rows = ReflectionHelpers.getField(list, "list");
        // Reads the activity's list field by reflection and waits until its first row is level 2's
        // first chapter.
        play(list, () -> row(list, 0) != null && !rows.isEmpty() && rows.get(0).getChapter().getCode().equals("CHI-Story-Level2-Unit1-Chapter1"));
        assertEquals("Level A2", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(row(list, 0).findViewById(R.id.view_mask).isShown());
    }

    @Test
    public void aPaidCourseOpensEveryChapter() {
        // The paid flag marks the course paid on the server before login, so row 1 opens and no
        // price sheet appears.
        ChapterListActivity list = chapterList("ENG-Basic", true);
        assertFalse(row(list, 1).findViewById(R.id.view_mask).isShown());
        tapRow(list, 1);
        assertTrue(screenText(list).contains("Lesson 2: animals"));
        assertEquals(R.drawable.img_core_one, drawn(list, R.id.img_core_one));
        assertFalse(screenText(list).contains("Unlock all lessons"));
    }
}
