package com.renneren.gotiananmen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.view.PathActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 10: the walking route from the user's position to the chosen POI.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkingPathTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** PathActivity as the guide's "go there" opens it for the monument. */
    private static PathActivity open() {
        Bundle bundle = new Bundle();
        bundle.putString("name", GuideBFixture.POI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathActivity.class).putExtra("bundle", bundle);
        return Robolectric.buildActivity(PathActivity.class, intent).setup().get();
    }

    private static String text(PathActivity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void goThereFromTheGuideShowsTheWalkingRouteToThePoi() {
        ActivityController<TourGuideActivity> guide = GuideBFixture.guide(tmp.getRoot());
        GuideBFixture.marker(guide.get(), GuideBFixture.POI).performClick();
        guide.get().findViewById(R.id.tv_go_there).performClick();
        Intent toPath = shadowOf(guide.get()).getNextStartedActivity();
        while (toPath.getBundleExtra("bundle") == null) { // the tap opened the POI's details first
            toPath = shadowOf(guide.get()).getNextStartedActivity();
        }
        assertEquals(PathActivity.class.getName(), toPath.getComponent().getClassName());
        guide.pause().stop().destroy();
        Variable.lat = 39.9060;
        Variable.lng = 116.3965;
        PathActivity activity = Robolectric.buildActivity(PathActivity.class, toPath).setup().get();
        ListView steps = activity.findViewById(R.id.lv_path_steps);
        StubTest.waitFor(() -> steps.getAdapter() != null);
        assertEquals(2, steps.getAdapter().getCount());
        String south = (String) steps.getAdapter().getItem(0), east = (String) steps.getAdapter().getItem(1);
        assertTrue(south + east, south.startsWith("向南步行") && east.startsWith("向东步行"));
        int total = metres(south) + metres(east);
        assertEquals("全程" + total + "米", text(activity, R.id.tv_path_distance));
        assertEquals("步行约" + (Math.round(total / 1.2) + 59) / 60 + "分钟", text(activity, R.id.tv_path_duration));
    }

    private static int metres(String step) {
        return Integer.parseInt(step.replaceAll("[^0-9]", ""));
    }

    @Test
    public void noPositionOrOutOfRangeFails() {
        GuideBFixture.scenic(StubTest.server());
        Variable.lat = Variable.lng = 0;
        assertEquals("暂无定位，无法规划路线", text(open(), R.id.tv_path_distance));

        // more than 100 km away: AMap refuses walking routes that long
        Variable.lat = 31.23;
        Variable.lng = 121.47;
        PathActivity far = open();
        StubTest.waitFor(() -> text(far, R.id.tv_path_distance).length() > 0);
        assertEquals("路线规划失败", text(far, R.id.tv_path_distance));
    }
}
