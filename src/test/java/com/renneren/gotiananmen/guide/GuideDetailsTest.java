package com.renneren.gotiananmen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.view.GuideDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: the chosen POI's details and its clip played from there.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDetailsTest {

    /** The player as the guide binds it: records what it is asked to play. */
    static class Player implements AudioPlayerCallback {
        String name = "", url;
        boolean playing;
        public boolean isPlaying() { return playing; }
        public String getMusicName() { return name; }
        public void notifyNotificationBar(Context c, boolean p, PoiInfoEntity e, NotificationManager m, PoiInfoEntity.PoiListBean b) { }
        public void notifyNotificationBar(Context c, boolean p, NotificationManager m, String i, String n) { }
        public boolean initFinish() { return true; }
        public int callCurrentTime() { return playing ? 1000 : 0; }
        public void playAudioByName(String s, String c, String n, String u, String m) { name = n; url = u; playing = true; }
        public boolean playMusic() { return playing = !playing; }
        public void stopPlaying() { playing = false; }
        public boolean havePlayed() { return url != null; }
        public void initAudioService(String n, String u, String m, Context c) { }
    }

    @Test
    public void chosenPoiIsShownAndItsClipPlaysFromThere() {
        GuideBFixture.scenic(StubTest.server());
        Player player = new Player();
        Variable.callBack = player;
        GuideDetailsActivity activity = Robolectric.buildActivity(GuideDetailsActivity.class).setup().get();

        assertEquals(GuideBFixture.POI, activity.getPoiName());
        int metres = (int) Utils.gps2m(39.9060, 116.3965, 39.9030, 116.3975);
        assertEquals("距您" + metres + "米", activity.<TextView>findViewById(R.id.tv_distance_details).getText().toString());
        LinearLayout labels = activity.findViewById(R.id.lin_labels_details);
        assertEquals("浮雕", ((TextView) labels.getChildAt(1)).getText().toString());
        StubTest.waitFor(() -> activity.<LinearLayout>findViewById(R.id.lin_guide_layout_details).getChildCount() == 1);
        assertNotNull(activity.findViewById(R.id.tv_point_name));

        activity.findViewById(R.id.iv_play_details).performClick();
        assertEquals(Variable.variable_poiListBean.getRadio(), player.url);
        assertEquals(GuideBFixture.POI, player.name);
        activity.findViewById(R.id.iv_play_details).performClick();
        assertEquals(false, player.playing);
        assertEquals("已暂停", activity.<TextView>findViewById(R.id.tv_play_status_details).getText().toString());
    }
}
