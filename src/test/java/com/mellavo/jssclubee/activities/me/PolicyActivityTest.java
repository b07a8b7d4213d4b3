/*
 * Robolectric tests for the policy download screen, opened with a URL on the test server. The
 * first test registers a PDF viewer in the shadow package manager so the screen's view intent can
 * resolve. It then checks that intent, the file written to the app's external files directory and
 * the screen's final text. The second test runs with no viewer registered and then with a missing
 * file, checking the toasts and that nothing is started.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolicyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.startServer();
    }

    private Activity open(String url) throws Exception {
        Activity policy = Host.launch(PolicyActivity.getInstance(app, url));
        Host.run(500);
        return policy;
    }

    private static String info(Activity policy) {
        return ((TextView) policy.findViewById(R.id.infoTxt)).getText().toString();
    }

    @Test
    public void downloadsThePolicyAndOpensItWithTheDevicesViewer() throws Exception {
        // A viewer activity accepting ACTION_VIEW of application/pdf in the default category.
        // Without the activity and its filter the app finds no handler, as the second test shows.
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewActivity");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        Activity policy = open(base + "/static/policy.pdf");
        Intent view = Host.awaitStarted(100);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared through a content URI from the app's provider rather than a file URI,
        // so the viewer needs the read-grant flag checked next.
        assertEquals("content://com.mellavo.jssclubee.provider/external_files/policy.pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] file = Files.readAllBytes(new File(app.getExternalFilesDir(null), "policy.pdf").toPath());
        // ISO-8859-1 maps each byte to exactly one char, so the PDF header check is exact whatever
        // bytes follow it.
        assertTrue(new String(file, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals("保单下载", ((TextView) policy.findViewById(R.id.titleTxt)).getText().toString());
        assertEquals("下载完成：policy.pdf", info(policy));
        // The title bar's progress bar is gone once the download has finished.
        assertEquals(View.GONE, policy.findViewById(R.id.titleProBar).getVisibility());
        Host.screenshot(policy.getWindow().getDecorView(), new File("target/screens/policy.png"));

        // Tapping the info text opens the same downloaded file again.
        policy.findViewById(R.id.infoTxt).performClick();
        assertEquals(view.getDataString(), Host.awaitStarted(100).getDataString());
    }

    @Test
    public void withoutAViewerOrTheFileItSaysSo() throws Exception {
        Activity policy = open(base + "/static/policy.pdf");
        assertNull(Host.awaitStarted(100));
        assertEquals("没有可以打开该文件的应用", ShadowToast.getTextOfLatestToast());
        assertEquals("下载完成：policy.pdf", info(policy));

        // The server has no file at this path, so the download fails, and the info text then
        // starts nothing when tapped.
        policy = open(base + "/static/none.pdf");
        assertEquals("下载失败", info(policy));
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        policy.findViewById(R.id.infoTxt).performClick();
        assertNull(Host.awaitStarted(100));
    }
}
