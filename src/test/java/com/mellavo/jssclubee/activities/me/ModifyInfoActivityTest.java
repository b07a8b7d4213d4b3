/*
 * Robolectric tests for the single-field profile editor, opened from the user info screen against
 * the test server. Each test checks the editor's title, hint and starting text, then drives its
 * save button through rejected blank input and an accepted value. The profile screen's
 * start-for-result request is replayed by hand: the editor's result code and intent go back
 * through receiveResult, so the profile row can be checked for the saved value. setUp logs in a
 * new phone number before opening the profile, so the name and work number start unset.
 */
package com.mellavo.jssclubee.activities.me;

import android.app.Activity;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.mellavo.jssclubee.Host;
import com.mellavo.jssclubee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifyInfoActivityTest {

    private Activity info;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.login(Host.newPhone());
        info = Host.launch(UserInfoActivity.getInstance(RuntimeEnvironment.getApplication()));
        Host.run(1000);
    }

    /** Taps a profile row and opens the editor it asks for. */
    private Activity edit(int row, ShadowActivity.IntentForResult[] request) throws Exception {
        info.findViewById(row).performClick();
        request[0] = shadowOf(info).getNextStartedActivityForResult();
        return Host.launch(request[0].intent);
    }

    private static void type(Activity editor, String text) {
        Editable field = ((EditText) editor.findViewById(R.id.infoEdt)).getText();
        // Replacing the whole range rather than appending leaves exactly the given text, even
        // after an earlier value was typed.
        field.replace(0, field.length(), text);
    }

    private static void save(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.funcBtn).performClick();
        Host.run(600);
    }

    @Test
    public void aFieldNotYetSetOpensEmpty() throws Exception {
        // Built straight from the factory with null as its last argument, not through the profile
        // row, so the empty case needs no stored user data.
        Activity editor = Host.launch(ModifyInfoActivity.getInstance(info, ModifyInfoActivity.type_name, null));
        assertEquals("", ((EditText) editor.findViewById(R.id.infoEdt)).getText().toString());
    }

    @Test
    public void nameAndWorkNumberAreSavedAndTheProfileShowsThem() throws Exception {
        int[][] rows = {{R.id.nameLayout, R.id.nameTxt}, {R.id.worknumberlayout, R.id.worknumberTxt}};
        // Each triple is the title, the hint and the value to save. The value is typed with a
        // space on each side, and the profile and reopened editor must show it without them, so
        // saving trims input.
        String[][] expected = {{"姓名", "请输入姓名", "赵 敏"}, {"工号", "请认真填写工号，以免业绩落空", "XH-0042"}};
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
            Activity editor = edit(rows[i][0], request);
            EditText field = editor.findViewById(R.id.infoEdt);
            assertEquals(expected[i][0], ((TextView) editor.findViewById(R.id.titleTxt)).getText().toString());
            assertEquals(expected[i][1], field.getHint().toString());
            assertEquals("", field.getText().toString());
            Host.screenshot(editor.getWindow().getDecorView(), new File("target/screens/modifyinfo_" + i + ".png"));

            save(editor);
            assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
            // Three spaces are refused just like an empty field, and the editor stays open after
            // both refusals.
            type(editor, "   ");
            save(editor);
            assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());

            type(editor, " " + expected[i][2] + " ");
            save(editor);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertTrue(editor.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            shadowOf(info).receiveResult(request[0].intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            Host.run(1000);
            assertEquals(expected[i][2], ((TextView) info.findViewById(rows[i][1])).getText().toString());

            editor = edit(rows[i][0], request);
            field = editor.findViewById(R.id.infoEdt);
            assertEquals(expected[i][2], field.getText().toString());
            // Reopening puts the saved text in the field with the cursor after its last character,
            // e.g. position 7 for the 7-character work number.
            assertEquals(expected[i][2].length(), field.getSelectionStart());
        }
    }
}
