/*
 * Drives the push path end to end. After a new login, the test runs by hand the service the push
 * SDK asked Android to start, checks that the stored client id has 32 characters, and waits for
 * the server to log it against the user. It then pushes a type "0" payload naming one of the
 * user's system messages and runs the service again. The test checks the notification's title and
 * text, fires its content intent, and expects the opened detail page to load that message's HTML.
 * runService handles one pending service start per call, so it is called once for each event the
 * SDK queues.
 */
package com.albetia.publicmove;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.publicmove.data.ZsjDataManager;
import com.albetia.publicmove.model.ZsjSystemMessageModel;
import com.albetia.publicmove.ui.ZsjSystemMsgDetailActivity;
import com.albetia.publicmove.utils.UserInfoUtils;
import com.albetia.publicmove.utils.getui.GetuiIntentService;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the client id reaches the server for the user; a type "0" message opens its detail from the notification. */
public class PushTest extends AppTest {

    @Test
    public void clientIdReachesServerAndMessageOpensDetail() throws Exception {
        loginNewUser();
        String uid = UserInfoUtils.getUserId(app());
        // the app's start initialised push; Android now runs the service with the client id
        runService();
        String cid = UserInfoUtils.getUserInfo(app(), "token");
        assertEquals(32, cid.length());
        // Polls until the server prints exactly this line, trailing newline included, so a
        // different uid or cid never matches.
        waitFor(() -> printed("device of user " + uid + ": " + cid + "\n"));

        ZsjSystemMessageModel m = HHModelUtils.getModelList("code", "result", ZsjSystemMessageModel.class,
                ZsjDataManager.getSystemMessage(1, uid), true).get(1);
        String payload = "{\"title\":\"新消息\",\"content\":\"小贴士\",\"type\":\"0\",\"id\":\"" + m.getSystem_id() + "\"}";
        // The payload is sent as UTF-8 bytes so the Chinese title and text arrive intact.
        PushManager.getInstance().pushMessage(app(), payload.getBytes(StandardCharsets.UTF_8));
        runService();
        // The app posts the message under notification id 1.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("新消息", shadowOf(n).getContentTitle());
        assertEquals("小贴士", shadowOf(n).getContentText());

        // Firing the pending intent starts an activity, which nextStarted then returns.
        n.contentIntent.send();
        Intent open = nextStarted();
        assertEquals(m.getSystem_id(), open.getStringExtra("id"));
        ZsjSystemMsgDetailActivity d = start(ZsjSystemMsgDetailActivity.class, open);
        // A one-element array lets the lambda below store the view it finds, since a lambda may
        // only capture effectively final locals.
        WebView[] web = new WebView[1];
        waitFor(() -> (web[0] = d.findViewById(R.id.webview_msg_detail)) != null);
        assertTrue(shadowOf(web[0]).getLastLoadDataWithBaseURL().data.contains("<p>提前一天预约，可优先安排搬家师傅。</p>"));
    }

    /** Runs the service the push SDK asked to start, as Android would. */
    private void runService() {
        // Takes the intent of the next service start that the app or SDK requested.
        Intent i = shadowOf(app()).getNextStartedService();
        // Flags 0 and start id 1 pass the intent through create and onStartCommand, as Android
        // would.
        Robolectric.buildService(GetuiIntentService.class, i).create().startCommand(0, 1);
    }
}
