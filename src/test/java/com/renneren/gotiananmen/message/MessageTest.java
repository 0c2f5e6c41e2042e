/*
 * Drives the app's push receiver with the broadcasts the push SDK would send. It then checks what
 * lands in the local message table, the shared unread counters on Variable, the refresh broadcasts
 * and the screens that get started. Each test begins with the stub server, a two-spot scenic list
 * (ids 2 and 5), a logged-out user, followed spots 2, 5 and -1, and zeroed counters. The row
 * helpers lay out the message centre's RecyclerView at a fixed size so holders exist, and read a
 * hidden cell as "". Whether a user is logged in when a push arrives decides which TO_UID the
 * stored rows carry.
 */
package com.renneren.gotiananmen.message;

import static com.renneren.gotiananmen.StubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.db.*;
import com.renneren.gotiananmen.module.message.view.*;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.*;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

import cn.jpush.android.api.JPushInterface;

/**
 * Push messages (JpushReceiver) and the message centre, against the stub server.
 * Seed (stubs/server/data/message): spot 2 has 101 and 102 (wenjuan link, newest), spot 5 has 103,
 * the shop (-1) has 104 for user 1001 only.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
        // Gives the centre names for spots 2 and 5; the tests expect row 1 to read 天安门.
        Variable.scenicListEntity = new Gson().fromJson("{\"scenicSpotData\":[{\"id\":2,\"scenic_spot_name\":\"天安门\"},"
                + "{\"id\":5,\"scenic_spot_name\":\"故宫\"}]}", ScenicListEntity.class);
        // Logging out first means a push stores its rows under an empty TO_UID unless the test
        // calls login() before pushing.
        UserModel.loginOut(app);
        // The centre's three rows follow this list: the shop row (-1) at position 0, spot 2 at 1
        // and spot 5 at 2.
        SharedPreferencesUtil.putStrListValue(app, "message_scenic_id", Arrays.asList("2", "5", "-1"));
        // These counters are static fields, so they keep values between tests in the same JVM and
        // must be reset here.
        Variable.unReadNum = 0;
        Variable.unReadShopNum = 0;
        Variable.haveNewMsg = false;
    }

    @After
    public void tearDown() {
        finish();
    }

    private void login() {
        // User 1001 is the only user the seed's shop message 104 is addressed to.
        UserModel.saveUser(app, new Gson().fromJson("{\"user_id\":\"1001\",\"user_phone\":\"13800000000\"}", UserEntity.class));
    }

    /** The push SDK's broadcast, as it delivers it to the app. */
    private void push(String action, String extra) {
        // The payload goes under EXTRA_EXTRA and may be null, which tests use for pushes without a
        // payload.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // The condition is met at once; the call only gives StubTest's wait loop one pass before
        // the caller asserts.
        waitFor(() -> true);
    }

    private List<MessageEntry> stored(String uid) {
        // Filters on TO_UID, so stored("") returns messages received while logged out.
        return MessageDao.getMessageList(app, DBSQLManager.MessageTable.Column.TO_UID.name + "=?", new String[]{uid});
    }

    private int broadcasts(String action) {
        // Counts every broadcast with that action sent so far in the test, so the counts the tests
        // assert are cumulative.
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    private MessageActivity openCentre() {
        MessageActivity centre = start(MessageActivity.class, null);
        // Rows come from both the database and the server, so this waits until all three exist and
        // the first row is bound.
        waitFor(() -> centre.getAdapter().getItemCount() == 3 && row(centre, 0) != null);
        return centre;
    }

    private static View row(MessageActivity centre, int position) {
        RecyclerView rv = centre.findViewById(R.id.recyclerView);
        // Measuring and laying out by hand at 480 by 800 makes the RecyclerView bind holders for
        // visible positions; each call lays out again, so later reads see adapter changes.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Null when that position has no bound holder yet, which lets waitFor conditions keep
        // polling.
        return holder == null ? null : holder.itemView;
    }

    /** A row's text, "" when hidden. */
    private static String cell(MessageActivity centre, int position, int id) {
        View row = row(centre, position);
        return shown(row, id) ? text(row, id) : "";
    }

    private static String latest(MessageActivity centre, int position) {
        return cell(centre, position, R.id.tv_latest_msg_message);
    }

    private static String unread(MessageActivity centre, int position) {
        return cell(centre, position, R.id.tv_unread_num_message);
    }

    private static Intent nextStarted(Activity from, Class<?> screen) {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent nextStarted(Activity from) {
        // A one-element array gives the lambda a slot it can write the polled intent into.
        Intent[] next = new Intent[1];
        // a screen's permission request is not a screen of the app
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void notificationIsStoredOncePerFollowedSpotOthersOnlyBroadcast() {
        login();
        // Spot 7 is not followed, so only spots 2 and 5 get a row, in the order the id list gives
        // them.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"scenic_spot_id\":\"2,5,7\",\"message_content\":\"闭馆通知\",\"create_time\":\"2026-12-05 08:00:00\"}");
        List<MessageEntry> list = stored("1001");
        assertEquals(2, list.size());
        assertEquals("2", list.get(0).scenic_spot_id);
        assertEquals("5", list.get(1).scenic_spot_id);
        assertFalse(list.get(0).isRead);
        // One unread message per stored row: 2 rows give 2.
        assertEquals(2, Variable.unReadNum);
        assertTrue(Variable.haveNewMsg);
        assertEquals(1, broadcasts("message_refresh"));
        // a custom message and other actions only broadcast
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"scenic_spot_id\":\"2\",\"message_content\":\"x\"}");
        push(JPushInterface.ACTION_REGISTRATION_ID, null);
        push("cn.jpush.android.intent.CONNECTION", null);
        // None of the three later pushes stores a row or changes the unread count.
        assertEquals(2, stored("1001").size());
        assertEquals(2, Variable.unReadNum);
        assertEquals(3, broadcasts("message_refresh"));
    }

    // app not running: launch intent → Start → Login → Home → MessageActivity
    @SuppressWarnings("unchecked")
    @Test
    public void openedPushStartsTheAppAndLandsInTheMessageCentre() throws Exception {
        login();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"scenic_spot_id\":\"5\",\"message_link\":\"\"}");
        // With no running task, opening a push starts the launch screen and passes the raw payload
        // in a bundle under Variable.ReceiverMessage.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("{\"scenic_spot_id\":\"5\",\"message_link\":\"\"}",
                next.getBundleExtra(Variable.ReceiverMessage).getString(Variable.ReceiverMessage));
        // Follows at most four hops. Each screen is built from the previous intent and set up,
        // then the main looper is idled 1.5 seconds so posted or delayed starts run.
        for (int hop = 0; hop < 4 && !MessageActivity.class.getName().equals(next.getComponent().getClassName()); hop++) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            next = nextStarted(a);
        }
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }

    // app running, questionnaire link; the unread count drops to what the database still holds
    @Test
    public void openedQuestionnaireMarksItsSpotReadAndOpensTheWebPage() {
        login();
        // Two unread rows, one each for spots 2 and 5.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"scenic_spot_id\":\"2,5\",\"message_content\":\"问卷\"}");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MessageActivity.class);
        // A task whose base activity is MessageActivity makes the receiver treat the app as
        // running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"scenic_spot_id\":\"2\",\"message_link\":\"https://www.wenjuan.com/s/tour\"}");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        Bundle b = web.getBundleExtra("bundle");
        assertEquals(app.getString(R.string.wenjuan_titile), b.getString("title"));
        assertEquals("https://www.wenjuan.com/s/tour", b.getSerializable("link"));
        // Opening spot 2's questionnaire marks spot 2 read, leaving spot 5's single row: 2 − 1 =
        // 1.
        assertEquals(1, Variable.unReadNum);
        assertTrue(Variable.haveNewMsg);
        assertEquals(2, broadcasts("message_refresh"));
        // a notification without a payload opens the message centre
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // rows from the local database and the server list, refreshed when a push arrives
    @Test
    public void centreListsFollowedSpotsAndRefreshesOnPush() {
        MessageActivity centre = openCentre();
        assertEquals(app.getString(R.string.message_shop_name), cell(centre, 0, R.id.tv_scenic_name_message));
        assertEquals("天安门", cell(centre, 1, R.id.tv_scenic_name_message));
        // Spot 2's latest text is the seed's newest server message for that spot.
        assertEquals("请填写游览问卷", latest(centre, 1));
        assertEquals("故宫今日游客较多", latest(centre, 2));
        // An empty unread cell means the badge is hidden because spot 5 has no unread local row.
        assertEquals("", unread(centre, 2));
        assertEquals("", latest(centre, 0)); // 104 is for user 1001 only
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"scenic_spot_id\":\"5\",\"message_content\":\"夜场开放\",\"create_time\":\"2026-12-09 18:00:00\"}");
        // A push while the centre is open refreshes row 2 with one unread and the new text.
        waitFor(() -> "1".equals(unread(centre, 2)));
        assertEquals("夜场开放", latest(centre, 2));
    }

    // a row opens its messages, newest last, and they become read
    @Test
    public void rowOpensItsMessagesAndMarksThemRead() {
        // Pushed while logged out, so the row is stored with an empty TO_UID.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"scenic_spot_id\":\"2\",\"message_content\":\"今日升旗\",\"create_time\":\"2026-12-09 06:00:00\"}");
        MessageActivity centre = openCentre();
        assertEquals("1", unread(centre, 1));
        row(centre, 1).performClick();
        Intent detail = nextStarted(centre, MessageDetailActivity.class);
        assertEquals("2", detail.getStringExtra("scenic_id"));
        assertEquals(1, detail.getIntExtra("scenic_position", -1));
        // Clicking the row marks the stored message read and brings the global unread count back
        // to 0.
        assertTrue(stored("").get(0).isRead);
        assertEquals(0, Variable.unReadNum);
        ListView lv = start(MessageDetailActivity.class, detail).findViewById(R.id.lv_message_detail);
        // The detail list holds spot 2's two server messages plus the local push, which comes
        // last.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("今日升旗", ((MessageEntry) lv.getAdapter().getItem(2)).message_content);
        assertEquals("开放时间", ((MessageEntry) lv.getAdapter().getItem(0)).message_title);
        // The detail screen sends one list refresh, after which the centre hides row 1's badge but
        // keeps the pushed text as latest.
        waitFor(() -> broadcasts("message_list_refresh") == 1);
        waitFor(() -> "".equals(unread(centre, 1)));
        assertEquals("今日升旗", latest(centre, 1));
    }

    // the shop row behind login, then directly
    @Test
    public void shopRowAsksLoggedOutUserToLogInThenOpensShopMessages() {
        MessageActivity centre = openCentre();
        row(centre, 0).performClick();
        Intent login = nextStarted(centre, LoginActivity.class);
        // The is_other extra is set when the shop row sends a logged-out user to log in.
        assertTrue(login.getBooleanExtra("is_other", false));
        login();
        // A nonzero shop count lets the test see that opening the shop messages clears it.
        Variable.unReadShopNum = 3;
        // Returning LoginActivity.RESULTCODE makes the centre go on to the shop messages.
        shadowOf(centre).receiveResult(login, LoginActivity.RESULTCODE, null);
        Intent detail = nextStarted(centre, MessageDetailActivity.class);
        assertEquals("-1", detail.getStringExtra("scenic_id"));
        // The shop messages travel as a serializable list extra; its first entry is seed message
        // 104.
        List<?> list = (List<?>) detail.getSerializableExtra("message_list");
        assertEquals("您的订单已发货", ((MessageEntry) list.get(0)).message_content);
        assertEquals(0, Variable.unReadShopNum);
        // Now logged in, a click opens the shop messages without asking to log in.
        row(centre, 0).performClick();
        assertEquals("-1", nextStarted(centre).getStringExtra("scenic_id"));
    }

    @Test
    public void messagesBelongToTheUserWhoReceivedThem() {
        // Stored under the empty TO_UID before the login, so user 1001 does not see it.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"scenic_spot_id\":\"5\",\"message_content\":\"游客须知\"}");
        login();
        MessageActivity centre = openCentre();
        assertEquals("", unread(centre, 2));
        assertEquals("故宫今日游客较多", latest(centre, 2));
        // After login the shop row shows message 104, which is addressed to 1001.
        assertEquals("您的订单已发货", latest(centre, 0));
    }

    @Test
    public void centreShowsLocalMessagesWhenTheServerIsUnreachable() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"scenic_spot_id\":\"5\",\"message_content\":\"游客须知\"}");
        // A port nothing listens on makes the server list fail, leaving only local rows.
        Variable.URL_USER_CHANGE = "http://127.0.0.1:9/";
        MessageActivity centre = openCentre();
        assertEquals("游客须知", latest(centre, 2));
        assertEquals("1", unread(centre, 2));
        // Spot 2's messages come only from the server, so its row has no latest text here.
        assertEquals("", latest(centre, 1));
    }
}
