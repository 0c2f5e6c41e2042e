package com.renneren.gotiananmen.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.camera.view.CameraActivity;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.view.ShortStoryHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 8: the guide's module strip and the modules' screens: the camera (1) and the spot's stories (5).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ShortStoryHomeActivity stories(Intent intent) {
        return Robolectric.buildActivity(ShortStoryHomeActivity.class, intent).setup().get();
    }

    private static Intent stories(int scenicId) {
        return new Intent(RuntimeEnvironment.getApplication(), ShortStoryHomeActivity.class).putExtra("scenic_spot_id", scenicId);
    }

    @Test
    public void moduleStripShowsThreePlusMoreAndOpensTheSpotsStories() {
        String modules = "";
        int[] ids = {5, 1, 2, 3, 4, 2};
        for (int i = 0; i < ids.length; i++) {
            modules += ",{\"id\":" + ids[i] + ",\"name\":\"m" + ids[i] + "\",\"state\":" + (i < 5 ? 1 : 0) + "}";
        }
        Variable.scenicListEntity = new Gson().fromJson("{\"module\":[{\"scenic_spot_id\":\"2\",\"module_list\":["
                + modules.substring(1) + "]}],\"scenicSpotData\":[]}", ScenicListEntity.class);
        ActivityController<TourGuideActivity> guide = GuideBFixture.guide(tmp.getRoot());
        GridView strip = guide.get().findViewById(R.id.gv_model);
        assertEquals(3, strip.getAdapter().getCount());
        assertEquals(2, guide.get().<GridView>findViewById(R.id.gv_model_total).getAdapter().getCount());
        strip.getAdapter().getView(1, null, strip).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(guide.get()).getNextStartedActivity().getComponent().getClassName());
        strip.getAdapter().getView(0, null, strip).performClick();
        Intent toStories = shadowOf(guide.get()).getNextStartedActivity();
        guide.pause().stop().destroy();

        ListView list = stories(toStories).findViewById(R.id.lv_story);
        StubTest.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("开国大典的故事", ((ShortStoryHomeEntity.StoryListBean) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void cameraTakesAPhotoThroughTheDeviceCameraAndShowsIt() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());

        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ImageView shown = activity.findViewById(R.id.iv_camera_photo);
        assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void failedStoryListSaysSo() {
        StubTest.server();
        Variable.URL_USER_CHANGE = "http://127.0.0.1:9/";
        try {
            TextView failed = stories(stories(2)).findViewById(R.id.tv_story_empty);
            StubTest.waitFor(() -> failed.getVisibility() == View.VISIBLE);
            assertEquals("故事加载失败，请检查网络设置", failed.getText().toString());
        } finally {
            StubTest.server();
        }
    }
}
