/*
 * Robolectric tests for the screens the tour guide leads to: the suggested-route list and its
 * detail screen, the module strip with the camera and story screens, a POI's detail screen and the
 * walking route to it, plus their failure messages. Intents are taken from a loaded guide through
 * fromGuide, or built by hand as the guide would send them, and each screen is then built from its
 * intent with screen. The tests share static state with the app: the position in lat and lng,
 * SuggestionRouteListPresenter.needClose, the stored route choice and URL_USER_CHANGE. Each test
 * therefore sets what it needs first, and the tests that change the URL restore it in a finally
 * block.
 */
package com.renneren.gotiananmen.guide;

import static com.renneren.gotiananmen.common.Variable.*;
import static com.renneren.gotiananmen.StubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.camera.view.CameraActivity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.presenter.SuggestionRouteListPresenter;
import com.renneren.gotiananmen.module.guide.view.*;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeActivity;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Suggested routes, modules (camera, stories), a POI's details, the walk to it; their error paths.
 */
public class GuideScreensTest extends GuideFixture {
    @Before
    public void setUp() throws Exception {
        scenic();
        // needClose is static, and a chosen route makes the route list finish on its next resume;
        // clearing it here keeps one test's choice from closing another test's list.
        SuggestionRouteListPresenter.needClose = false;
    }

    /** The screen the guide (user off the map) opens next; the guide then closed. */
    private Intent fromGuide(int id) {
        lat = lng = 0;
        TourGuideActivity guide = openLoaded();
        if (id == R.id.tv_go_there) {
            map(guide).findViewById(2).performClick(); // the monument; opens its details
        }
        click(guide, id);
        Intent next = shadowOf(guide).getNextStartedActivity();
        // Drops every queued GuideDetailsActivity intent, such as the one the marker click starts,
        // so the intent returned is the one the clicked control started; if no other intent is
        // queued, getNextStartedActivity returns null and the getComponent call throws.
        while (next.getComponent().getClassName().equals(GuideDetailsActivity.class.getName())) {
            next = shadowOf(guide).getNextStartedActivity();
        }
        // The guide is closed before the intent is returned, so callers build the next screen from
        // the intent alone.
        closeAll();
        return next;
    }

    /**
     * setup() takes the activity through create, start and resume, so callers get a screen that
     * has already run its startup code.
     */
    private static <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    // as the guide's routes button opens it
    private ActivityController<SuggestingRoutesListActivity> routeList() {
        // SCENIC_ID 2 matches the route_list_2 cache key and the per-spot route store that the
        // tests read back with scenic id 2; POI_INFO carries poiInfoEntity as Gson JSON.
        return screen(SuggestingRoutesListActivity.class, new Intent(app, SuggestingRoutesListActivity.class)
                .putExtra("POI_INFO", new Gson().toJson(poiInfoEntity)).putExtra("SCENIC_ID", 2));
    }

    /**
     * A RecyclerView only creates view holders during layout, so the view is measured and laid out
     * at an exact 2000 by 2000 pixels, enough for both rows; this is redone on each call because
     * the adapter may have changed since the last one.
     */
    private static RecyclerView routes(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_suggesting_routes);
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 2000, 2000);
        return rv;
    }

    private static ActivityController<RouteDetailActivity> openRow(ActivityController<SuggestingRoutesListActivity> list, int row) {
        // Both routes must be bound before a row is clicked, since
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        waitFor(() -> routes(list.get()).getAdapter() != null && routes(list.get()).getAdapter().getItemCount() == 2);
        routes(list.get()).findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row click only queues an intent; the detail screen is built from it here.
        return screen(RouteDetailActivity.class, shadowOf(list.get()).getNextStartedActivity());
    }

    /**
     * Accepts the latest popup through its confirm button, then returns the popup's message so the
     * caller can check what was asked; the content view is held in pop, so its text can still be
     * read after the click.
     */
    private static String confirmHint() {
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(pop, R.id.tv_hint_pop_sure);
        return text(pop, R.id.tv_hint_pop_content);
    }

    @Test
    public void aChosenRouteIsKeptAndSwitchingOrLeavingItAsksFirst() {
        ActivityController<SuggestingRoutesListActivity> list = screen(SuggestingRoutesListActivity.class, fromGuide(R.id.tv_routes));
        // Row 1 is the second route, the one stored below under the name 休闲路线.
        ActivityController<RouteDetailActivity> detail = openRow(list, 1);
        assertEquals("选取", text(detail.get(), R.id.btn_select_route));
        click(detail.get(), R.id.btn_select_route);
        waitFor(() -> detail.get().isFinishing());
        // The choice is stored per spot: the index 1, the route's name and its points, all read
        // back for scenic id 2.
        assertEquals(1, SuggestingRouteModel.getSuggestionRouteIndex(app, 2));
        assertEquals("休闲路线", SuggestingRouteModel.getSuggestionRouteName(app, 2));
        assertEquals("116.399000,39.908000;116.399100,39.902000;", SuggestingRouteModel.getSuggestionRotePoints(app, 2));
        // The whole list is cached under route_list_2, so the route that was not chosen is there
        // as well.
        assertTrue(DbUtils.getInstance(app).selectByName("route_list_2").contains("经典路线"));
        // the list then closes itself
        list.pause().resume();
        assertTrue(list.get().isFinishing());

        // Cleared again so the second list stays open after its resume.
        SuggestionRouteListPresenter.needClose = false;
        ActivityController<SuggestingRoutesListActivity> again = routeList();
        ActivityController<RouteDetailActivity> other = openRow(again, 0);
        assertTrue(shown(again.get(), R.id.tv_title_right_guide));
        click(other.get(), R.id.btn_select_route);
        // Choosing another route asks first and names the current one; confirmHint accepts the
        // switch.
        assertEquals("当前正在\"休闲路线\"模式，是否切换", confirmHint());
        waitFor(() -> other.get().isFinishing());
        assertEquals("经典路线", SuggestingRouteModel.getSuggestionRouteName(app, 2));
        SuggestionRouteListPresenter.needClose = false;
        // With needClose cleared, this resume keeps the list open so its title button can still be
        // clicked.
        again.pause().resume();
        click(again.get(), R.id.tv_title_right_guide);
        assertEquals("是否退出当前\"经典路线\"模式", confirmHint());
        // Leaving the route resets the stored index to -1 and hides the title button.
        assertEquals(-1, SuggestingRouteModel.getSuggestionRouteIndex(app, 2));
        assertEquals(View.INVISIBLE, view(again.get(), R.id.tv_title_right_guide).getVisibility());
    }

    @Test
    public void cachedRouteListShowsAtOnceAndTheAnswerOnlyRefreshesTheCache() {
        DbUtils.getInstance(app).insertEntity("route_list_2", "[{\"title\":\"旧路线\",\"point_list\":[]}]");
        ActivityController<SuggestingRoutesListActivity> list = routeList();
        // Read without waiting: the cached row shows as soon as the screen is built.
        assertEquals(1, routes(list.get()).getAdapter().getItemCount());
        // Once the server's answer has replaced the cache, the adapter still holds only the one
        // cached row.
        waitFor(() -> DbUtils.getInstance(app).selectByName("route_list_2").contains("休闲路线"));
        assertEquals(1, routes(list.get()).getAdapter().getItemCount());
    }

    @Test
    public void moduleStripShowsThreePlusMoreAndOpensCameraAndStories() {
        // Builds six modules with ids 5, 1, 2, 3, 4 and a second 2; only the last has state 0.
        String modules = "";
        int[] ids = {5, 1, 2, 3, 4, 2};
        for (int i = 0; i < ids.length; i++) {
            modules += ",{\"id\":" + ids[i] + ",\"name\":\"m" + ids[i] + "\",\"state\":" + (i < 5 ? 1 : 0) + "}";
        }
        // Each entry was prefixed with a comma, and substring(1) drops the first one, so the list
        // starts {"id":5,"name":"m5","state":1}.
        scenicListEntity = new Gson().fromJson("{\"module\":[{\"scenic_spot_id\":\"2\",\"module_list\":["
                + modules.substring(1) + "]}],\"scenicSpotData\":[]}", ScenicListEntity.class);
        lat = lng = 0;
        TourGuideActivity guide = openLoaded();
        GridView strip = guide.findViewById(R.id.gv_model);
        // The strip shows three modules and the total grid the other two.
        assertEquals(3, strip.getAdapter().getCount());
        assertEquals(2, guide.<GridView>findViewById(R.id.gv_model_total).getAdapter().getCount());
        // Strip position 1 leads to the camera and position 0 to the stories; each click's started
        // intent is kept for building that screen later.
        strip.getAdapter().getView(1, null, strip).performClick();
        Intent toCamera = opened(guide, CameraActivity.class);
        strip.getAdapter().getView(0, null, strip).performClick();
        Intent toStories = opened(guide, ShortStoryHomeActivity.class);
        closeAll();

        ListView list = screen(ShortStoryHomeActivity.class, toStories).get().findViewById(R.id.lv_story);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("开国大典的故事", ((ShortStoryHomeEntity.StoryListBean) list.getAdapter().getItem(0)).getTitle());

        CameraActivity camera = screen(CameraActivity.class, toCamera).get();
        // The camera screen asks for a picture with ACTION_IMAGE_CAPTURE as soon as it starts.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // The result carries the bitmap under the data extra, as the platform's capture result
        // does for a thumbnail; assertSame then checks that the screen shows that very Bitmap
        // instance.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertSame(photo, ((BitmapDrawable) camera.<ImageView>findViewById(R.id.iv_camera_photo).getDrawable()).getBitmap());
    }

    @Test
    public void failedStoryListSaysSo() {
        // Points the shared base URL at a local port that the stub server does not use, so the
        // story request fails.
        URL_USER_CHANGE = "http://127.0.0.1:9/";
        try {
            Activity a = screen(ShortStoryHomeActivity.class, new Intent(app, ShortStoryHomeActivity.class).putExtra("scenic_spot_id", 2)).get();
            waitFor(() -> shown(a, R.id.tv_story_empty));
            assertEquals("故事加载失败，请检查网络设置", text(a, R.id.tv_story_empty));
        } finally {
            // server() runs in finally so the stub server's URL comes back even when an assertion
            // fails, since URL_USER_CHANGE is static.
            server();
        }
    }

    @Test
    public void chosenPoiIsShownAndItsClipPlaysFromThere() {
        // Built with no intent: the screen takes its POI from shared state, not from extras.
        GuideDetailsActivity a = screen(GuideDetailsActivity.class, null).get();
        assertEquals(POI, a.getPoiName());
        // The expected text uses the same Utils.gps2m between the two points, and the int cast
        // truncates it to whole metres.
        assertEquals("距您" + (int) Utils.gps2m(39.9060, 116.3965, 39.9030, 116.3975) + "米", text(a, R.id.tv_distance_details));
        assertEquals("浮雕", ((TextView) a.<LinearLayout>findViewById(R.id.lin_labels_details).getChildAt(1)).getText().toString());
        waitFor(() -> a.<LinearLayout>findViewById(R.id.lin_guide_layout_details).getChildCount() == 1);
        assertEquals(POI, text(a, R.id.tv_point_name));
        lat = lng = 0;
        TourGuideActivity guide = openLoaded(); // its player titled with the spot
        // Playing from the details screen drives the guide's player, so the guide's title follows
        // the clip.
        click(a, R.id.iv_play_details);
        until(GuideFixture::playing);
        assertEquals(POI, track());
        until(() -> POI.equals(text(guide, R.id.tv_poi_name)));
        // the POI's point (the marker's bottom middle) in the middle of the small map
        View pin = (View) a.findViewById(R.id.tv_point_name).getParent(), map = (View) pin.getParent();
        // The pin's bottom, offset by the map's top inside its parent, lands at half the parent's
        // height.
        assertEquals(((View) map.getParent()).getHeight() / 2, map.getTop() + pin.getBottom());
        // A second click on the same button pauses playback and shows 已暂停.
        click(a, R.id.iv_play_details);
        assertFalse(playing());
        assertEquals("已暂停", text(a, R.id.tv_play_status_details));
    }

    /**
     * Keeps only the digits of a step and parses them, so 向南步行120米 gives 120; a step with no digit
     * throws NumberFormatException, and two separate numbers would run together.
     */
    private static int metres(String step) {
        return Integer.parseInt(step.replaceAll("[^0-9]", ""));
    }

    @Test
    public void goThereShowsTheWalkingRouteToThePoi() {
        // Goes through the monument's details screen, whose intent fromGuide skips, to the intent
        // started by the go-there button.
        Intent toPath = fromGuide(R.id.tv_go_there);
        assertEquals(PathActivity.class.getName(), toPath.getComponent().getClassName());
        lat = 39.9060;
        lng = 116.3965;
        PathActivity a = screen(PathActivity.class, toPath).get();
        ListView steps = a.findViewById(R.id.lv_path_steps);
        waitFor(() -> steps.getAdapter() != null);
        assertEquals(2, steps.getAdapter().getCount());
        String south = (String) steps.getAdapter().getItem(0), east = (String) steps.getAdapter().getItem(1);
        // The route runs south and then east; the failure message shows both steps.
        assertTrue(south + east, south.startsWith("向南步行") && east.startsWith("向东步行"));
        int total = metres(south) + metres(east);
        assertEquals("全程" + total + "米", text(a, R.id.tv_path_distance));
        // Turns total/1.2 seconds into minutes rounded up: for 300 m, Math.round gives 250 s, and
        // (250 + 59) / 60 is 5.
        assertEquals("步行约" + (Math.round(total / 1.2) + 59) / 60 + "分钟", text(a, R.id.tv_path_duration));
    }

    @Test
    public void walkWithoutPositionOrOutOfRangeFails() {
        Bundle bundle = new Bundle();
        bundle.putString("name", POI);
        Intent intent = new Intent(app, PathActivity.class).putExtra("bundle", bundle);
        lat = lng = 0;
        // With position 0,0 the message is there at once, with no waiting.
        assertEquals("暂无定位，无法规划路线", text(screen(PathActivity.class, intent).get(), R.id.tv_path_distance));
        // over 100 km: AMap refuses to plan it
        lat = 31.23;
        lng = 121.47;
        PathActivity far = screen(PathActivity.class, intent).get();
        // Routing answers asynchronously, so the test waits for any text before checking it.
        waitFor(() -> text(far, R.id.tv_path_distance).length() > 0);
        assertEquals("路线规划失败", text(far, R.id.tv_path_distance));
    }
}
