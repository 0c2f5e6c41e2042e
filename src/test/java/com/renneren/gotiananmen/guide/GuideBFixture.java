package com.renneren.gotiananmen.guide;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/**
 * Shared set-up of the guide-b tests: the guide screen of spot 2 loaded from the stub server, or (for screens
 * started directly) the config the guide screen holds in Variable, with the user north-west of the monument.
 */
final class GuideBFixture {
    static final String POI = "人民英雄纪念碑";

    private GuideBFixture() {
    }

    static PoiInfoEntity scenic(StubServer s) {
        String img = s.fileUrl("guide/poi.png");
        String json = "{\"scenicSpotList\":{\"id\":2,\"scenic_spot_name\":\"天安门\",\"background\":\"" + s.fileUrl("guide/map.png") + "\","
                + "\"northwest\":\"116.3950,39.9090\",\"northeast\":\"116.4000,39.9090\","
                + "\"southwest\":\"116.3950,39.8990\",\"southeast\":\"116.4000,39.8990\"},"
                + "\"poiList\":[{\"id\":2,\"facilities_name\":\"" + POI + "\",\"type\":1,\"core\":\"116.3975,39.9030\","
                + "\"radio\":\"" + s.fileUrl("guide/audio/monument.mp3") + "\",\"pic\":\"" + img + "\",\"label\":[\"纪念碑\",\"浮雕\"]}]}";
        PoiInfoEntity entity = new Gson().fromJson(json, PoiInfoEntity.class);
        Variable.poiInfoEntity = entity;
        Variable.variable_poiListBean = entity.getPoiList().get(0);
        Variable.guideDetails_poiEntity = entity;
        Variable.lat = 39.9060;
        Variable.lng = 116.3965;
        Variable.suggestionRouteIndex = -1;
        Variable.suggestionRouteName = "";
        Variable.suggestionRouteAscription = "";
        return entity;
    }

    /**
     * The guide screen of spot 2 as the home screen opens it, once its config is on the map. The host's parts:
     * FileDownloader's service, the bound guide-audio player, the connectivity broadcast; the user off the map.
     */
    static ActivityController<TourGuideActivity> guide(File root) {
        scenic(StubTest.server());
        Variable.lat = Variable.lng = 0;
        Variable.poiInfoEntityList.clear();
        Variable.backMusicCallBack = null;
        ConstantUtils.ROOT_FOLDER = root + "/";
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        Variable.callBack = (AudioPlayerCallback) Robolectric.setupService(GuideAudioService.class).onBind(null);
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(app, TourGuideActivity.class).putExtra("choose_scenic_name", "天安门")
                .putExtra("url_playing", "").putExtra("scenic_spot_id", 2);
        ActivityController<TourGuideActivity> c = Robolectric.buildActivity(TourGuideActivity.class, intent).setup();
        StubTest.waitFor(() -> c.get().<ViewGroup>findViewById(R.id.lin_guide_layer).getChildCount() > 0);
        return c;
    }

    /** The map marker of a POI on the guide screen. */
    static View marker(TourGuideActivity a, String name) {
        ViewGroup root = (ViewGroup) a.<ViewGroup>findViewById(R.id.lin_guide_layer).getChildAt(0);
        ViewGroup map = (ViewGroup) root.getChildAt(0);
        for (int i = 0; i < map.getChildCount(); i++) {
            TextView label = map.getChildAt(i).findViewById(R.id.tv_point_name);
            if (label != null && name.equals(label.getText().toString())) {
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + name);
    }
}
