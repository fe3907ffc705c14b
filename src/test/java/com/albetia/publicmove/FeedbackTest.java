/*
 * Checks the feedback page. Text made only of spaces brings the input_feedback toast and leaves
 * the page open. Text padded with spaces is sent, thanked and closes the page. The output is then
 * expected to show the user id and the text with its outer spaces trimmed.
 */
package com.albetia.publicmove;

import com.albetia.publicmove.ui.ZsjFeedbackActivity;
import com.albetia.publicmove.utils.UserInfoUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback: blank text is refused on the page; real text reaches the server and closes the page. */
public class FeedbackTest extends AppTest {

    @Test
    public void sendFeedbackAndRefuseBlank() {
        loginNewUser();
        String uid = UserInfoUtils.getUserId(app());
        ZsjFeedbackActivity a = start(ZsjFeedbackActivity.class, null);
        type(a, R.id.et_feedback, "   ");
        click(a, R.id.tv_submit_feedback);
        assertEquals(a.getString(R.string.input_feedback), toast());
        assertFalse(a.isFinishing());

        type(a, R.id.et_feedback, " The movers were on time. ");
        click(a, R.id.tv_submit_feedback);
        waitForToast("感谢您的反馈");
        assertTrue(a.isFinishing());
        assertTrue(printed("feedback from user " + uid + ": The movers were on time.\n"));
    }
}
