package com.renneren.gotiananmen.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.message.view.MessageDetailActivity;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Issue 5: push messages (JpushReceiver) and the message centre, against the stub server.
 * Seed (stubs/server/data/message): spot 2 has 101 and 102 (wenjuan link, newest), spot 5 has 103,
 * the shop (-1) has 104 for user 1001 only.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private Context app;
    private final List<ActivityController<MessageActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StubTest.server();
        Variable.scenicListEntity = new Gson().fromJson("{\"scenicSpotData\":[{\"id\":2,\"scenic_spot_name\":\"天安门\"},"
                + "{\"id\":5,\"scenic_spot_name\":\"故宫\"}]}", ScenicListEntity.class);
        SharedPreferencesUtil.putStrListValue(app, "message_scenic_id", Arrays.asList("2", "5", "-1"));
        UserModel.loginOut(app);
        Variable.unReadNum = 0;
        Variable.unReadShopNum = 0;
        Variable.haveNewMsg = false;
    }

    @After
    public void tearDown() {
        for (ActivityController<MessageActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private void login() {
        UserModel.saveUser(app, new Gson().fromJson("{\"user_id\":\"1001\",\"user_phone\":\"13800000000\"}", UserEntity.class));
    }

    /** The push SDK's broadcast, as it delivers it to the app. */
    private void push(String action, String extra) {
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        StubTest.waitFor(() -> true);
    }

    private List<MessageEntry> stored(String uid) {
        return MessageDao.getMessageList(app, DBSQLManager.MessageTable.Column.TO_UID.name + "=?", new String[]{uid});
    }

    private int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf((android.app.Application) app).getBroadcastIntents()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    private MessageActivity openCentre() {
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        opened.add(controller);
        MessageActivity centre = controller.get();
        StubTest.waitFor(() -> centre.getAdapter().getItemCount() == 3 && row(centre, 0) != null);
        return centre;
    }

    private static RecyclerView.ViewHolder row(MessageActivity centre, int position) {
        RecyclerView rv = centre.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static String text(MessageActivity centre, int position, int id) {
        TextView view = row(centre, position).itemView.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // a screen's permission request is not a screen of the app
        StubTest.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    // job 1
    @Test
    public void notificationIsStoredOncePerFollowedSpot() {
        login();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"scenic_spot_id\":\"2,5,7\",\"message_content\":\"闭馆通知\",\"create_time\":\"2026-12-05 08:00:00\"}");
        List<MessageEntry> list = stored("1001");
        assertEquals(2, list.size());
        assertEquals("2", list.get(0).scenic_spot_id);
        assertEquals("5", list.get(1).scenic_spot_id);
        assertFalse(list.get(0).isRead);
        assertEquals(2, Variable.unReadNum);
        assertTrue(Variable.haveNewMsg);
        assertEquals(1, broadcasts("message_refresh"));
    }

    // job 2, app not running: launch intent → Start → Login → Home → MessageActivity
    @Test
    public void openedPushStartsTheAppAndLandsInTheMessageCentre() {
        login();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"scenic_spot_id\":\"5\",\"message_link\":\"\"}");
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals("{\"scenic_spot_id\":\"5\",\"message_link\":\"\"}",
                next.getBundleExtra(Variable.ReceiverMessage).getString(Variable.ReceiverMessage));
        for (int hop = 0; hop < 4 && !MessageActivity.class.getName().equals(next.getComponent().getClassName()); hop++) {
            Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            next = nextStarted(screen);
        }
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // job 2, app running, questionnaire link; job 6: unread count drops to what the database still holds
    @Test
    public void openedQuestionnaireMarksItsSpotReadAndOpensTheWebPage() {
        login();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"scenic_spot_id\":\"2,5\",\"message_content\":\"问卷\"}");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MessageActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED,
                "{\"scenic_spot_id\":\"2\",\"message_link\":\"https://www.wenjuan.com/s/tour\"}");
        Intent web = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        Bundle b = web.getBundleExtra("bundle");
        assertEquals(app.getString(R.string.wenjuan_titile), b.getString("title"));
        assertEquals("https://www.wenjuan.com/s/tour", b.getSerializable("link"));
        assertEquals(1, Variable.unReadNum);
        assertTrue(Variable.haveNewMsg);
        assertEquals(2, broadcasts("message_refresh"));
    }

    // job 3: rows from the local database and the server list, refreshed when a push arrives
    @Test
    public void centreListsFollowedSpotsAndRefreshesOnPush() {
        MessageActivity centre = openCentre();
        assertEquals(app.getString(R.string.message_shop_name), text(centre, 0, R.id.tv_scenic_name_message));
        assertEquals("天安门", text(centre, 1, R.id.tv_scenic_name_message));
        assertEquals("请填写游览问卷", text(centre, 1, R.id.tv_latest_msg_message));
        assertEquals("故宫今日游客较多", text(centre, 2, R.id.tv_latest_msg_message));
        assertEquals("", text(centre, 2, R.id.tv_unread_num_message));
        assertEquals("", text(centre, 0, R.id.tv_latest_msg_message)); // 104 is for user 1001 only
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"scenic_spot_id\":\"5\",\"message_content\":\"夜场开放\",\"create_time\":\"2026-12-09 18:00:00\"}");
        StubTest.waitFor(() -> "1".equals(text(centre, 2, R.id.tv_unread_num_message)));
        assertEquals("夜场开放", text(centre, 2, R.id.tv_latest_msg_message));
    }

    // job 4: a row opens its messages, newest last, and they become read
    @Test
    public void rowOpensItsMessagesAndMarksThemRead() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                "{\"scenic_spot_id\":\"2\",\"message_content\":\"今日升旗\",\"create_time\":\"2026-12-09 06:00:00\"}");
        MessageActivity centre = openCentre();
        assertEquals("1", text(centre, 1, R.id.tv_unread_num_message));
        row(centre, 1).itemView.performClick();
        Intent detail = nextStarted(centre);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("scenic_id"));
        assertEquals(1, detail.getIntExtra("scenic_position", -1));
        assertTrue(stored("").get(0).isRead);
        assertEquals(0, Variable.unReadNum);
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        ListView lv = screen.findViewById(R.id.lv_message_detail);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("今日升旗", ((MessageEntry) lv.getAdapter().getItem(2)).message_content);
        assertEquals("开放时间", ((MessageEntry) lv.getAdapter().getItem(0)).message_title);
        StubTest.waitFor(() -> broadcasts("message_list_refresh") == 1);
        StubTest.waitFor(() -> "".equals(text(centre, 1, R.id.tv_unread_num_message)));
        assertEquals("今日升旗", text(centre, 1, R.id.tv_latest_msg_message));
    }

    // job 5: the shop row behind login
    @Test
    public void shopRowAsksLoggedOutUserToLogInThenOpensShopMessages() {
        MessageActivity centre = openCentre();
        row(centre, 0).itemView.performClick();
        Intent login = nextStarted(centre);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_other", false));
        login();
        Variable.unReadShopNum = 3;
        shadowOf(centre).receiveResult(login, LoginActivity.RESULTCODE, null);
        Intent detail = nextStarted(centre);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("-1", detail.getStringExtra("scenic_id"));
        List<?> list = (List<?>) detail.getSerializableExtra("message_list");
        assertEquals("您的订单已发货", ((MessageEntry) list.get(0)).message_content);
        assertEquals(0, Variable.unReadShopNum);
    }

    @Test
    public void loggedInUserOpensShopMessagesDirectly() {
        login();
        MessageActivity centre = openCentre();
        row(centre, 0).itemView.performClick();
        Intent detail = nextStarted(centre);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("-1", detail.getStringExtra("scenic_id"));
    }

    @Test
    public void customMessageAndUnknownActionsOnlyBroadcast() {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"scenic_spot_id\":\"2\",\"message_content\":\"x\"}");
        push(JPushInterface.ACTION_REGISTRATION_ID, null);
        push("cn.jpush.android.intent.CONNECTION", null);
        assertEquals(0, stored("").size());
        assertEquals(0, Variable.unReadNum);
        assertEquals(2, broadcasts("message_refresh"));
    }

    @Test
    public void messagesBelongToTheUserWhoReceivedThem() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"scenic_spot_id\":\"5\",\"message_content\":\"游客须知\"}");
        login();
        MessageActivity centre = openCentre();
        assertEquals("", text(centre, 2, R.id.tv_unread_num_message));
        assertEquals("故宫今日游客较多", text(centre, 2, R.id.tv_latest_msg_message));
        assertEquals("您的订单已发货", text(centre, 0, R.id.tv_latest_msg_message));
    }

    @Test
    public void centreShowsLocalMessagesWhenTheServerIsUnreachable() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"scenic_spot_id\":\"5\",\"message_content\":\"游客须知\"}");
        Variable.URL_USER_CHANGE = "http://127.0.0.1:9/";
        MessageActivity centre = openCentre();
        assertEquals("游客须知", text(centre, 2, R.id.tv_latest_msg_message));
        assertEquals("1", text(centre, 2, R.id.tv_unread_num_message));
        assertEquals("", text(centre, 1, R.id.tv_latest_msg_message));
    }
}
