package com.renneren.gotiananmen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.presenter.SuggestionRouteListPresenter;
import com.renneren.gotiananmen.module.guide.view.RouteDetailActivity;
import com.renneren.gotiananmen.module.guide.view.SuggestingRoutesListActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 7: the suggested routes of a spot, a route's details, choosing and leaving a route.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestingRouteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        GuideBFixture.scenic(StubTest.server());
        SuggestionRouteListPresenter.needClose = false;
    }

    /** The list as the guide's routes button opens it (extras POI_INFO and SCENIC_ID). */
    private ActivityController<SuggestingRoutesListActivity> openList() {
        Intent intent = new Intent(ctx, SuggestingRoutesListActivity.class)
                .putExtra("POI_INFO", new Gson().toJson(Variable.poiInfoEntity)).putExtra("SCENIC_ID", 2);
        return Robolectric.buildActivity(SuggestingRoutesListActivity.class, intent).setup();
    }

    private static RecyclerView routes(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_suggesting_routes);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private ActivityController<RouteDetailActivity> openRow(ActivityController<SuggestingRoutesListActivity> list, int row) {
        StubTest.waitFor(() -> routes(list.get()).getAdapter() != null && routes(list.get()).getAdapter().getItemCount() == 2);
        routes(list.get()).findViewHolderForAdapterPosition(row).itemView.performClick();
        return Robolectric.buildActivity(RouteDetailActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
    }

    private static String confirmHint() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String text = ((TextView) pop.getContentView().findViewById(R.id.tv_hint_pop_content)).getText().toString();
        pop.getContentView().findViewById(R.id.tv_hint_pop_sure).performClick();
        return text;
    }

    @Test
    public void routeChosenFromTheGuidesRouteListIsKeptForTheSpot() {
        ActivityController<TourGuideActivity> guide = GuideBFixture.guide(tmp.getRoot());
        guide.get().findViewById(R.id.tv_routes).performClick();
        Intent toList = shadowOf(guide.get()).getNextStartedActivity();
        guide.pause().stop().destroy();
        ActivityController<SuggestingRoutesListActivity> list = Robolectric.buildActivity(SuggestingRoutesListActivity.class, toList).setup();
        ActivityController<RouteDetailActivity> detail = openRow(list, 1);
        TextView btn = detail.get().findViewById(R.id.btn_select_route);
        assertEquals("选取", btn.getText().toString());

        btn.performClick();
        StubTest.waitFor(() -> detail.get().isFinishing());
        assertEquals(1, SuggestingRouteModel.getSuggestionRouteIndex(ctx, 2));
        assertEquals("休闲路线", SuggestingRouteModel.getSuggestionRouteName(ctx, 2));
        assertEquals("116.399000,39.908000;116.399100,39.902000;", SuggestingRouteModel.getSuggestionRotePoints(ctx, 2));
        assertTrue(DbUtils.getInstance(ctx).selectByName("route_list_2").contains("经典路线"));
        // back on the list, it closes itself after the pick
        list.pause().resume();
        assertTrue(list.get().isFinishing());
    }

    @Test
    public void cachedListShowsAtOnceAndTheAnswerOnlyRefreshesTheCache() {
        DbUtils.getInstance(ctx).insertEntity("route_list_2", "[{\"title\":\"旧路线\",\"point_list\":[]}]");
        ActivityController<SuggestingRoutesListActivity> list = openList();
        assertEquals(1, routes(list.get()).getAdapter().getItemCount());
        StubTest.waitFor(() -> DbUtils.getInstance(ctx).selectByName("route_list_2").contains("休闲路线"));
        assertEquals(1, routes(list.get()).getAdapter().getItemCount());
    }

    @Test
    public void leavingOrSwitchingTheActiveRouteAsksFirst() {
        SuggestingRouteModel.saveRouteSelect(ctx, "116.397477,39.908692;", 0, "经典路线", "#C62828", "2");
        Variable.suggestionRouteIndex = 0;
        Variable.suggestionRouteName = "经典路线";
        Variable.suggestionRouteAscription = "2";
        ActivityController<SuggestingRoutesListActivity> list = openList();
        ActivityController<RouteDetailActivity> detail = openRow(list, 1);
        TextView exit = list.get().findViewById(R.id.tv_title_right_guideb);
        assertEquals(View.VISIBLE, exit.getVisibility());

        detail.get().findViewById(R.id.btn_select_route).performClick();
        assertEquals("当前正在\"经典路线\"模式，是否切换", confirmHint());
        StubTest.waitFor(() -> detail.get().isFinishing());
        assertEquals("休闲路线", SuggestingRouteModel.getSuggestionRouteName(ctx, 2));

        SuggestionRouteListPresenter.needClose = false;
        list.pause().resume();
        exit.performClick();
        assertEquals("是否退出当前\"休闲路线\"模式", confirmHint());
        assertEquals(-1, SuggestingRouteModel.getSuggestionRouteIndex(ctx, 2));
        assertEquals(View.INVISIBLE, exit.getVisibility());
    }
}
