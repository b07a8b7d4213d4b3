/*
 * Checks the poster screen, which loads an image from a URL with Glide, shows it under a title and
 * saves it on tap. open launches the screen and polls until the title progress bar is no longer
 * visible, because Glide loads on its own threads. Both tests go through open, then check either
 * the shown bitmap and the saved file, or the toasts after a failed load.
 */
package com.mellavo.jssclubee.activities.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterActivityTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        base = Host.startServer();
    }

    /** Opens the poster screen and waits for Glide, which loads on its own threads, to be done. */
    private Activity open(String url) throws Exception {
        Activity poster = Host.launch(PosterActivity.getInstance(RuntimeEnvironment.getApplication(), url, "安心百万医疗险"));
        // Gives up after at most 100 rounds of a short sleep plus Host.run, so a load that never
        // ends fails the asserts below instead of hanging the test.
        for (int i = 0; i < 100 && poster.findViewById(R.id.titleProBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            Host.run(50);
        }
        return poster;
    }

    @Test
    public void showsThePosterWithItsTitleAndSavesIt() throws Exception {
        Activity poster = open(base + "/img/poster.png");
        assertEquals("安心百万医疗险", ((TextView) poster.findViewById(R.id.titleTxt)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.posterImg)).getDrawable()).getBitmap();
        // The served poster must arrive at 600 by 900 pixels.
        assertEquals(600, shown.getWidth());
        assertEquals(900, shown.getHeight());
        Host.screenshot(poster.getWindow().getDecorView(), new File("target/screens/poster.png"));

        Host.tap(poster, "保存");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("已保存到相册："));
        // The saved path follows the seven-character prefix checked above, so substring(7) removes
        // exactly that prefix.
        byte[] saved = Files.readAllBytes(new File(toast.substring(7)).toPath());
        // Reads the first two bytes as a little-endian number: 0xFF then 0xD8 give 0xd8ff, the
        // JPEG start marker. This shows the PNG poster is written out as a JPEG.
        assertEquals(0xd8ff, (saved[1] & 0xff) << 8 | saved[0] & 0xff);
    }

    @Test
    public void aPosterThatDoesNotLoadSaysSoAndIsNotSaved() throws Exception {
        Activity poster = open(base + "/img/none.jpg");
        // A failed load is toasted. Saving is then refused because no bitmap is there.
        assertEquals("海报加载失败", ShadowToast.getTextOfLatestToast());
        Host.tap(poster, "保存");
        assertEquals("海报还未加载完成", ShadowToast.getTextOfLatestToast());
    }
}
