/*
 * Robolectric tests drive the team tab of the main screen against the server that Host.startServer
 * brings up, logging in as different phone numbers and reading the tab's views. Each test first
 * calls showTeam, which stores the launched activity and the TeamFragment's root view in the
 * fields main and team; text and rows read from that view. setAim changes the team target through
 * TeamSettingsActivity, so tests can check which actions make the header and rankings reload.
 * Ranking rows are compared as lists of their texts: rank, name, then value.
 */
package com.mellavo.jssclubee.activities.team;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.MainActivity;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.activities.common.WebX5Activity;
import com.mellavo.jssclubee.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamFragmentTest {

    /**
     * TITLES, LISTS and TITLE_IDS are parallel by index: ranking list LISTS[i] sits under heading
     * TITLE_IDS[i], whose text must be TITLES[i].
     */
    private static final String[] TITLES = {"本月保费排行", "本月保单数排行", "孵化人数排行", "本周保费排行", "累计保费排行"};
    private static final int[] LISTS = {R.id.rankingList0, R.id.rankingList1, R.id.rankingList2, R.id.rankingList3, R.id.rankingList4};
    private static final int[] TITLE_IDS = {R.id.rank_title0, R.id.rank_title1, R.id.rank_title2, R.id.rank_title3, R.id.rank_title4};
    /**
     * The Robolectric application, used for launching screens, the connectivity service and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set by showTeam; team stays null until a TeamFragment is found, so text and
     * rows throw NullPointerException if called before it.
     */
    private FragmentActivity main;
    private View team;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.grantPermissions();
    }

    @Test
    public void headerShowsTheTeam() throws Exception {
        showTeam("13800138000");
        assertEquals("晶算先锋队", text(R.id.team_nameTxt));
        assertEquals("张伟(团队长)", text(R.id.showTitleTxt));
        // Only the form of the target is fixed here, any run of digits, not its value.
        assertTrue(text(R.id.team_aimTxt).matches("\\d+"));
        assertEquals(Arrays.asList("126150.50", "9000.00", "30100.50", "2500.00"), Arrays.asList(text(R.id.team_effected_premiumTxt),
                text(R.id.team_effecting_premiumTxt), text(R.id.self_effected_premiumTxt), text(R.id.self_effecting_premiumTxt)));
        // Accepts seven or more members: one digit from 7 to 9, or two or more digits, so
        // "团队成员(12)" passes and "团队成员(6)" fails.
        assertTrue(text(R.id.teamMemberTxt).matches("团队成员\\((\\d{2,}|[7-9])\\)"));
        // The logo loads after the tab shows, so Host.until waits until the ImageView holds a
        // RoundedBitmapDrawable.
        assertTrue(Host.until(() -> ((ImageView) team.findViewById(R.id.team_logoImg)).getDrawable() instanceof RoundedBitmapDrawable));
        assertEquals(View.VISIBLE, team.findViewById(R.id.team_edit).getVisibility());
        Host.screenshot(main.getWindow().getDecorView(), new File("target/screens/team.png"));
    }

    @Test
    public void rankingsShowOwnRowThenTheServersOrder() throws Exception {
        showTeam("13800138000");
        // For each list, row 0 is the user's own row labelled "我", and rows 1 onward are numbered
        // 1, 2, 3… with values that never rise.
        for (int i = 0; i < LISTS.length; i++) {
            assertEquals(TITLES[i], text(TITLE_IDS[i]));
            List<List<String>> rows = rows(LISTS[i]);
            assertEquals("我", rows.get(0).get(1));
            // rows only sees child views the ListView has created, so this needs the own row plus
            // at least seven ranked rows on screen.
            assertTrue(rows.size() >= 8);
            for (int r = 1; r < rows.size(); r++) {
                assertEquals(String.valueOf(r), rows.get(r).get(0));
                if (r > 1) {
                    // The third column is parsed as a number, so "126150.50" and "9000.00" compare
                    // by value, not as text.
                    assertTrue(Double.parseDouble(rows.get(r - 1).get(2)) >= Double.parseDouble(rows.get(r).get(2)));
                }
                // When the logged-in user (张伟) also appears among the ranked rows, that row must
                // match the own row.
                if (rows.get(r).get(1).equals("张伟")) {
                    // Rank and value are joined into one string so both are compared at once, for
                    // example "2" + "32600.50" on each side.
                    assertEquals(rows.get(0).get(0) + rows.get(0).get(2), rows.get(r).get(0) + rows.get(r).get(2));
                }
            }
        }
        // In the first list 张伟 is second with 32600.50, behind 李娜 with 41800.00, who takes rank 1.
        assertEquals(Arrays.asList("2", "我", "32600.50"), rows(R.id.rankingList0).get(0));
        assertEquals(Arrays.asList("1", "李娜", "41800.00"), rows(R.id.rankingList0).get(1));
        Host.screenshot(((ViewGroup) team.findViewById(R.id.rankingList0).getParent()), new File("target/screens/team_full.png"));
    }

    @Test
    public void otherLevelsHaveNoEditIconAndSeeTheirOwnRowFirst() throws Exception {
        // This number logs in 李娜, a supervisor, not a team leader.
        showTeam("13900139000");
        assertEquals("李娜(业务主管)", text(R.id.showTitleTxt));
        // The edit icon is INVISIBLE rather than GONE for anyone but the team leader.
        assertEquals(View.INVISIBLE, team.findViewById(R.id.team_edit).getVisibility());
        // 李娜 leads the first list, so her own row carries rank 1.
        assertEquals(Arrays.asList("1", "我", "41800.00"), rows(R.id.rankingList0).get(0));
        // A second showTeam replaces main and team; if no TeamFragment were found, team would keep
        // the previous login's view.
        showTeam("13700137000");
        assertEquals("王芳(业务员)", text(R.id.showTitleTxt));
        assertEquals(View.INVISIBLE, team.findViewById(R.id.team_edit).getVisibility());
        assertEquals("0.00", text(R.id.self_effected_premiumTxt));
        List<List<String>> rows = rows(R.id.rankingList4);
        // Only name and value of the own row are checked (columns 1 and 2); the salesperson with
        // no premium shows "0.00".
        assertEquals(Arrays.asList("我", "0.00"), rows.get(0).subList(1, 3));
        // Even with the user at zero, the ranked rows still start at 1.
        assertEquals("1", rows.get(1).get(0));
    }

    @Test
    public void teamRowsOpenTheirPagesOrTheNoNetworkDialog() throws Exception {
        showTeam("13800138000");
        // ids and paths are parallel: a click on ids[i] must start WebX5Activity with a "url"
        // extra ending in paths[i].
        int[] ids = {R.id.teamMemberLayout, R.id.teamInviteLayout, R.id.teamRewardLayout, R.id.teamProblemLayout};
        String[] paths = {"/team/index/member", "/team/incubation/index", "/team/index/myinvite", "/prohtml/teamquestion"};
        for (int i = 0; i < ids.length; i++) {
            team.findViewById(ids[i]).performClick();
            Intent next = Host.awaitStarted(200);
            assertEquals(WebX5Activity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("url").endsWith(paths[i]));
        }
        // Clearing the active network info makes the device look offline, so the next click shows
        // a dialog instead of opening a page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        team.findViewById(R.id.teamRewardLayout).performClick();
        Host.run(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.texts(main).contains("抱歉，网络连接失败，是否进行网络设置？"));
        // Host.tap must find and tap the "去设置" button, which then starts the system settings
        // screen.
        assertTrue(Host.tap(main, "去设置"));
        assertEquals(Settings.ACTION_SETTINGS, Host.awaitStarted(200).getAction());
    }

    @Test
    public void editIconOpensChangeTargetPageAndReturnReloadsHeader() throws Exception {
        showTeam("13800138000");
        team.findViewById(R.id.team_edit).performClick();
        Intent edit = Host.awaitStarted(200);
        assertTrue(edit.getStringExtra("url").endsWith("/team/index/changepremium"));
        // The target changes on the server while the header still shows the old value, as the next
        // assertion checks.
        setAim("610000");
        assertNotEquals("610000", text(R.id.team_aimTxt));
        // Delivering the edit page's result, even RESULT_CANCELED, must reload the header within
        // the 600 ms that follow.
        shadowOf(main).receiveResult(edit, Activity.RESULT_CANCELED, null);
        Host.run(600);
        assertEquals("610000", text(R.id.team_aimTxt));
    }

    @Test
    public void busEventType1ReloadsHeaderAndRankings() throws Exception {
        showTeam("13800138000");
        // The adapter is kept to prove later that the list got a new one, not just refreshed
        // views.
        ListAdapter before = ((ListView) team.findViewById(R.id.rankingList3)).getAdapter();
        setAim("620000");
        // A connectivity broadcast must reload both the header (new target) and the rankings (new
        // adapter for list 3).
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(600);
        assertEquals("620000", text(R.id.team_aimTxt));
        assertNotSame(before, ((ListView) team.findViewById(R.id.rankingList3)).getAdapter());
        assertEquals("我", rows(R.id.rankingList3).get(0).get(1));
    }

    @Test
    public void aUserInNoTeamGetsTheHeaderWithoutATeam() throws Exception {
        // This number logs in 周敏, who belongs to no team: the team name is empty and the member
        // count is zero.
        showTeam("13600136000");
        assertEquals("周敏(未加入团队)", text(R.id.showTitleTxt));
        assertEquals(Arrays.asList("", "团队成员(0)"), Arrays.asList(text(R.id.team_nameTxt), text(R.id.teamMemberTxt)));
    }

    /** Logs in, opens the main screen and selects the team tab. */
    private void showTeam(String phone) throws Exception {
        // Logs in first so that MainActivity starts with that user's session; 1500 ms of run time
        // lets the tab's requests finish.
        Host.login(phone);
        main = (FragmentActivity) Host.launch(MainActivity.getInstance(app));
        main.findViewById(R.id.ll_team).performClick();
        Host.run(1500);
        // If several TeamFragments were present the last one would win; if none, team is left
        // unchanged.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamFragment) {
                team = f.getView();
            }
        }
    }

    /** Changes the team target through the team settings screen. */
    private void setAim(String value) throws Exception {
        // "0" is passed as the screen's current target; only the typed value is posted.
        Activity settings = Host.launch(TeamSettingsActivity.getInstance(app, "0"));
        ((EditText) settings.findViewById(R.id.inbox)).setText(value);
        settings.findViewById(R.id.okBtn).performClick();
        Host.run(600);
        // The screen finishes only when the save succeeds, so this fails if the new target was
        // refused.
        assertTrue(settings.isFinishing());
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) team.findViewById(id)).getText().toString();
    }

    /**
     * One list of texts per visible row, in child order; rows the ListView has not created are
     * absent.
     */
    private List<List<String>> rows(int id) {
        ListView list = (ListView) team.findViewById(id);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Host.texts(list.getChildAt(i)));
        }
        return rows;
    }
}
