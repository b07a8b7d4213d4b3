/*
 * Robolectric tests for the insurance company picker: a list of companies from the test server,
 * grouped under initial letters, with a letter side bar that scrolls the list. The first test
 * reaches the picker from the profile screen, drives the side bar with synthetic touches, picks a
 * company and feeds the picker's result back to the profile. The second binds each row by hand to
 * read its section letter and text in adapter order. The third cuts the network and expects an
 * empty-state message and no adapter at all.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.adapter.CompanyAdapter;
import com.mellavo.jssclubee.view.sortlist.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectCompanyActivityTest {

    /**
     * The side bar's letters from top to bottom, each taking an equal slice of the bar's height.
     * Their order is also the section order the adapter must keep.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    private static Activity launch() throws Exception {
        Activity select = Host.launch(SelectCompanyActivity.getInstance(RuntimeEnvironment.getApplication()));
        Host.run(1000);
        return select;
    }

    /** Touches the side bar on a letter (action DOWN, MOVE or UP), as a finger does. */
    private static void touch(Activity select, int action, char letter) {
        SideBar bar = select.findViewById(R.id.contact_sidebar);
        // Aims at the middle of the letter's slice. For 'T', index 19, on a 540-pixel bar, y is
        // 19.5 × 540 / 27 = 390.
        float y = (LETTERS.indexOf(letter) + 0.5f) * bar.getHeight() / LETTERS.length();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
    }

    private static int firstShown(RecyclerView list) {
        // The cast holds only while the list uses a LinearLayoutManager; any other manager makes
        // the test fail with a ClassCastException.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void lettersJumpToTheirCompaniesAndThePickedOneIsSaved() throws Exception {
        Host.login(Host.newPhone());
        Activity info = Host.launch(UserInfoActivity.getInstance(RuntimeEnvironment.getApplication()));
        Host.run(1000);
        info.findViewById(R.id.companyLayout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        Activity select = Host.launch(request.intent);
        Host.run(1000);
        RecyclerView list = select.findViewById(R.id.contact_member);
        TextView shown = select.findViewById(R.id.contact_dialog);
        RecyclerView.LayoutManager rows = list.getLayoutManager();
        assertEquals("保险公司", ((TextView) select.findViewById(R.id.titleTxt)).getText().toString());
        // the first row of a letter has its header above it, the others none
        assertTrue(rows.getTopDecorationHeight(rows.getChildAt(0)) > 0);
        assertEquals(0, rows.getTopDecorationHeight(rows.getChildAt(1)));
        Host.screenshot(select.getWindow().getDecorView(), new File("target/screens/select_company.png"));

        // a letter brings its first company into view; one without companies leaves the list
        touch(select, MotionEvent.ACTION_DOWN, 'T');
        Host.run(100);
        // getPositionForSection gives the adapter position of the first company under a letter,
        // which the touched letter should bring into view.
        int t = ((CompanyAdapter) list.getAdapter()).getPositionForSection('T');
        assertEquals("T", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        TextView first = rows.findViewByPosition(t).findViewById(R.id.companyTxt);
        assertEquals("太平洋人寿", first.getText().toString());
        int top = firstShown(list);
        // A first visible position above 0 proves the list really scrolled away from its top.
        assertTrue(top > 0);
        Host.screenshot(select.getWindow().getDecorView(), new File("target/screens/select_company_t.png"));
        // B has no companies (its section position is -1 in the grouping test), so moving onto it
        // changes only the floating letter and leaves the list where it was.
        touch(select, MotionEvent.ACTION_MOVE, 'B');
        Host.run(100);
        assertEquals("B", shown.getText().toString());
        assertEquals(top, firstShown(list));
        touch(select, MotionEvent.ACTION_UP, 'B');
        // Lifting the finger hides the floating letter.
        assertTrue(shown.getVisibility() != View.VISIBLE);

        // Tapping a row saves the company at once and closes the picker with a result for the
        // profile screen.
        rows.findViewByPosition(t).performClick();
        Host.run(600);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
        shadowOf(info).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Host.run(1000);
        assertEquals("太平洋人寿", ((TextView) info.findViewById(R.id.companyTxt)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void companiesAreGroupedByTheFirstPinyinLetterWithOthersLast() throws Exception {
        RecyclerView list = launch().findViewById(R.id.contact_member);
        CompanyAdapter adapter = (CompanyAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        int last = -1;
        // Binds a new view holder for each position instead of reading on-screen children, so rows
        // scrolled out of view are checked too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Header ids are character codes of section letters. Their index in LETTERS must never
            // decrease along the list, which forces '#' after Z.
            int letter = LETTERS.indexOf((int) adapter.getHeaderId(i));
            assertTrue(letter >= last);
            last = letter;
            // The raw cast lets the generic createViewHolder and bindViewHolder be called whatever
            // the adapter's holder type is; view type 0 is passed.
            RecyclerView.Adapter<RecyclerView.ViewHolder> rowsOf = (RecyclerView.Adapter) adapter;
            RecyclerView.ViewHolder holder = rowsOf.createViewHolder(list, 0);
            rowsOf.bindViewHolder(holder, i);
            rows.add(LETTERS.charAt(letter) + ((TextView) holder.itemView.findViewById(R.id.companyTxt)).getText().toString());
        }
        // There are 37 rows. Positions 35 and 36 are the two '#' companies, matching
        // getPositionForSection('#') returning 35.
        assertEquals(37, rows.size());
        // each letter keeps the server's order; Latin initials count as letters, digits go under "#"
        assertEquals(Arrays.asList("A安邦人寿", "A安心财险", "AAXA安盛", "D东吴人寿", "D鼎诚人寿"), rows.subList(0, 5));
        assertTrue(rows.contains("Z中国人寿") && rows.contains("X新华人寿") && rows.contains("G光大永明"));
        assertEquals(Arrays.asList("#360保险经纪", "#58保险经纪"), rows.subList(35, 37));
        assertEquals(0, adapter.getPositionForSection('A'));
        assertEquals(35, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('B'));
    }

    @Test
    public void withoutNetworkItSaysSoAndAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline before it requests anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity select = launch();
        TextView empty = select.findViewById(R.id.emptyInfo);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("网络不给力", empty.getText().toString());
        assertEquals(null, ((RecyclerView) select.findViewById(R.id.contact_member)).getAdapter());
    }
}
