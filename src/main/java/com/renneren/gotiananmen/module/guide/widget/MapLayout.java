/*
 * Builds a draggable, pinch-zoomable map: a root frame serves as the display area and holds a map
 * frame, and the map frame's layout-param width, height and margins hold the current zoom and pan.
 * Points are kept by id in two sparse arrays, one for views and one for metre coordinates. Each
 * relayout converts those metres to pixels against the map frame's current size. Touches feed the
 * scale detector, and one-finger drags shift the margins. Lifting the finger runs the rebound
 * step, which clamps size and margins and then repositions every point. Zoom, point centering and
 * rebound all return early until both initMap and calibrationDisplaySize have given positive
 * sizes.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Description: 导览地图。坐标是相对地图西南角的米数（x 向东，y 向北），
 * 地图（背景图 + 各个点）放在显示区域里，可拖动、双指缩放
 */
public class MapLayout {
    //我的位置的 id
    public static final int ID_LOCATION = 0;
    //推荐路线的线、起点、终点的 id
    public static final int ID_ROUTE_LINE = 2000;
    /**
     * These ids share one key space with POI ids and ID_LOCATION, so putPoint replaces whatever
     * view is already stored under the same id.
     */
    public static final int ID_ROUTE_START = 2001;
    public static final int ID_ROUTE_END = 2002;

    private Context mContext;
    //显示区域
    private FrameLayout mRoot;
    //地图
    private FrameLayout mMap;
    //今日经过的点
    private TextView mGoByView;
    /**
     * Display size in pixels; it stays zero until calibrationDisplaySize runs, and while it is
     * zero the base size is never computed.
     */
    private int displayWidth, displayHeight;
    //地图的实际大小（米）
    private double mapWidth, mapHeight;
    //放大倍数为 1 时的地图大小（像素）
    private int baseWidth, baseHeight;
    /**
     * Upper zoom factor relative to the base size; initMap raises any value below 1 to 1.
     */
    private int maxEnlarge = 3;
    //各个点的视图和坐标（米），按 id 保存
    private SparseArray<View> pointViews = new SparseArray<>();
    /**
     * Holds the same keys as pointViews because putPoint and removeViewById always change both
     * together, so index i refers to the same point in each array.
     */
    private SparseArray<int[]> pointXY = new SparseArray<>();
    /**
     * Point chosen by setPlayingPoint; its name stays visible at any zoom, and its pause icon is
     * toggled by the pause-image methods.
     */
    private View playingView;
    /**
     * Read only by updateMapLayoutGoByView, so changing it has no effect on the bar until that
     * method runs again.
     */
    private boolean needShowGoByView;
    /**
     * Last touch position; each MOVE shifts the map by the distance from this position, not from
     * the ACTION_DOWN position.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public MapLayout(Context context) {
        mContext = context;
        mRoot = new FrameLayout(context);
        mRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMap = new FrameLayout(context);
        mMap.setFocusable(true);
        mMap.setFocusableInTouchMode(true);
        // The map frame starts at 0x0 and gets a real size only in initMap.
        mRoot.addView(mMap, new FrameLayout.LayoutParams(0, 0));
        mGoByView = (TextView) LayoutInflater.from(context).inflate(R.layout.map_go_by_view, mRoot, false);
        mGoByView.setVisibility(View.GONE);
        mRoot.addView(mGoByView);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Passes the focus point so that the spot under the fingers stays fixed while the
                // size changes.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first, so isInProgress below already reflects the
                // current gesture.
                scaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Panning happens only with one finger and no scale in progress, so a
                        // pinch does not also drag the map; lastX/lastY are still updated so that
                        // the next drag after a pinch does not jump.
                        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                            // Margins are the map's offset inside the root; they may leave the
                            // valid range during a drag and are clamped when the finger lifts.
                            mapParams().leftMargin += (int) (event.getX() - lastX);
                            mapParams().topMargin += (int) (event.getY() - lastY);
                            mMap.requestLayout();
                        }
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        reboundAnimation();
                        break;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * 显示区域的视图，由导览页放进地图容器
     */
    public View getRootLayout() {
        return mRoot;
    }

    public View getmMap() {
        return mMap;
    }

    /**
     * The params are changed in place, so callers must request a layout, directly or through
     * reDrawChildPosition, before a change shows.
     */
    private ViewGroup.MarginLayoutParams mapParams() {
        return (ViewGroup.MarginLayoutParams) mMap.getLayoutParams();
    }

    /**
     * 设置显示区域的大小（像素）
     */
    public void calibrationDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        calculateBaseSize();
    }

    private void calculateBaseSize() {
        if (mapWidth <= 0 || mapHeight <= 0 || displayWidth <= 0 || displayHeight <= 0) {
            return;
        }
        // 整个地图放进显示区域
        double fit = Math.min(displayWidth / mapWidth, displayHeight / mapHeight);
        baseWidth = (int) (mapWidth * fit);
        baseHeight = (int) (mapHeight * fit);
    }

    /**
     * 初始化地图，四个角的坐标（米）：西北 (0,y)、东北 (x,y)、西南 (0,0)、东南 (x,0)
     */
    public void initMap(double[] northwest, double[] northeast, double[] southwest, double[] southeast, int maxEnlarge) {
        // Width is the east x minus the west x, and height is the north y minus the south y; only
        // these corner components are read.
        mapWidth = northeast[0] - southwest[0];
        mapHeight = northwest[1] - southwest[1];
        this.maxEnlarge = Math.max(1, maxEnlarge);
        calculateBaseSize();
        // Resets the zoom to 1 but keeps the old margins, so call moveToCenter afterwards to place
        // the map.
        mapParams().width = baseWidth;
        mapParams().height = baseHeight;
        mMap.requestLayout();
    }

    public void setBackground(Drawable drawable) {
        mMap.setBackgroundDrawable(drawable);
    }

    public boolean checkInMap(Point point) {
        // Works in metres with inclusive edges, so points on the border count as inside.
        return point.x >= 0 && point.y >= 0 && point.x <= mapWidth && point.y <= mapHeight;
    }

    /**
     * 地图居中
     */
    public void moveToCenter() {
        // The margin becomes negative when the map is larger than the display, which centres the
        // overflow.
        mapParams().leftMargin = (displayWidth - mapParams().width) / 2;
        mapParams().topMargin = (displayHeight - mapParams().height) / 2;
        mMap.requestLayout();
    }

    /**
     * 放大后把某个点移到显示区域中间
     */
    public void movePointToCenter(int id) {
        int[] xy = pointXY.get(id);
        if (xy == null || baseWidth == 0) {
            return;
        }
        // Zooms in to 2x, or to maxEnlarge if that is smaller; a map already zoomed further keeps
        // its size.
        float level = Math.min(2, maxEnlarge);
        if (mapParams().width < baseWidth * level) {
            mapParams().width = (int) (baseWidth * level);
            mapParams().height = (int) (baseHeight * level);
        }
        // Uses the new width set above, so the order matters. Example: display 1080, map 400 m at
        // 2160 px, point at 100 m gives pixel 540 and leftMargin 0.
        mapParams().leftMargin = displayWidth / 2 - toPixelX(xy[0]);
        mapParams().topMargin = displayHeight / 2 - toPixelY(xy[1]);
        // Rebound may pull the margins back near an edge, so a point near the border can end up
        // off-centre.
        reboundAnimation();
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (baseWidth == 0) {
            return;
        }
        // Clamps the new width to between the base size and maxEnlarge times it.
        int width = (int) Math.max(baseWidth, Math.min(baseWidth * maxEnlarge, mapParams().width * factor));
        // Real is the factor actually applied after clamping, so the focus point stays fixed even
        // at the limits. Example: width 2000 to 2400 with focus 500 and margin -200 gives a margin
        // of 500 - 700 * 1.2 = -340.
        float real = mapParams().width == 0 ? 1 : (float) width / mapParams().width;
        mapParams().leftMargin = (int) (focusX - (focusX - mapParams().leftMargin) * real);
        mapParams().topMargin = (int) (focusY - (focusY - mapParams().topMargin) * real);
        mapParams().width = width;
        // Height follows width to keep the aspect ratio; multiplying first keeps the integer
        // division from losing precision.
        mapParams().height = baseHeight * width / baseWidth;
        // No margin clamping happens here; that waits for the finger to lift.
        showPointByLevel();
    }

    /**
     * 地图大小限制在 1 到最大倍数之间，拖出显示区域时弹回
     */
    public void reboundAnimation() {
        if (baseWidth == 0) {
            return;
        }
        ViewGroup.MarginLayoutParams params = mapParams();
        // The size is changed only when it is outside 1x to maxEnlarge; the margins are always
        // clamped.
        if (params.width < baseWidth || params.width > baseWidth * maxEnlarge) {
            int width = Math.max(baseWidth, Math.min(baseWidth * maxEnlarge, params.width));
            params.height = baseHeight * width / baseWidth;
            params.width = width;
        }
        params.leftMargin = clamp(params.leftMargin, displayWidth, params.width);
        params.topMargin = clamp(params.topMargin, displayHeight, params.height);
        showPointByLevel();
    }

    /**
     * A map that fits is centred; a larger map keeps its margin between display - size and 0, so
     * no gap shows. Example: display 1080, size 2160: margin 100 becomes 0 and margin -1500
     * becomes -1080.
     */
    private int clamp(int margin, int display, int size) {
        if (size <= display) {
            return (display - size) / 2;
        }
        return Math.max(display - size, Math.min(0, margin));
    }

    /**
     * 放大两倍以上时显示点的名称，再按点显示出来的大小摆放
     */
    public void showPointByLevel() {
        boolean showName = baseWidth > 0 && mapParams().width >= baseWidth * 2;
        for (int i = 0; i < pointViews.size(); i++) {
            View name = pointViews.valueAt(i).findViewById(R.id.tv_point_name);
            if (name != null) {
                // The playing point shows its name even below 2x.
                name.setVisibility(showName || pointViews.valueAt(i) == playingView ? View.VISIBLE : View.GONE);
            }
        }
        reDrawChildPosition();
    }

    private int toPixelX(int x) {
        // Scales metres by the map's current pixel width and returns 0 until the map size is
        // known.
        return mapWidth <= 0 ? 0 : (int) (x / mapWidth * mapParams().width);
    }

    private int toPixelY(int y) {
        // Flips the axis because pixel y grows downward: y = 0 (the south edge) maps to the
        // bottom, and y = mapHeight maps to the top.
        return mapHeight <= 0 ? 0 : (int) ((1 - y / mapHeight) * mapParams().height);
    }

    /**
     * 按当前地图大小重新摆放各个点（点的下边中间对准坐标）
     */
    public void reDrawChildPosition() {
        for (int i = 0; i < pointViews.size(); i++) {
            View view = pointViews.valueAt(i);
            // Relies on both arrays holding the same keys in the same order.
            int[] xy = pointXY.valueAt(i);
            // 名称刚隐藏或显示时，不用上次量过的大小
            view.forceLayout();
            // Measures the view at its natural wrap-content size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = toPixelX(xy[0]) - view.getMeasuredWidth() / 2;
            // The location icon is centred on its coordinate; other points are anchored at the
            // bottom centre, so their tip sits on the spot.
            params.topMargin = toPixelY(xy[1]) - (view.getId() == ID_LOCATION ? view.getMeasuredHeight() / 2 : view.getMeasuredHeight());
        }
        mMap.requestLayout();
    }

    private void putPoint(int id, int[] xy, View view) {
        // Removes any earlier view with this id so that the map never holds two views under the
        // same id.
        removeViewById(id);
        view.setId(id);
        pointViews.put(id, view);
        pointXY.put(id, xy);
        // Added after the arrays are filled; showPointByLevel then sets name visibility and places
        // the new view.
        mMap.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showPointByLevel();
    }

    /**
     * 添加 POI 点，按 POI 的 id 保存
     */
    public void addPoint(int[] xy, View.OnClickListener listener, int layoutRes, PoiInfoEntity.PoiListBean bean) {
        // The layout must contain tv_point_name, and setPlayingPoint and the pause methods also
        // expect iv_point_pause in it.
        View view = LayoutInflater.from(mContext).inflate(layoutRes, mMap, false);
        ((TextView) view.findViewById(R.id.tv_point_name)).setText(bean.getFacilities_name());
        // The bean tag marks the view as a POI; the location and route markers carry no bean, so
        // name matching and go-by marking skip them.
        view.setTag(bean);
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        putPoint(bean.getId(), xy, view);
        // Recomputes the whole go-by bar on each added point.
        updateMapLayoutGoByView();
    }

    /**
     * 显示我的位置（id 0）
     */
    public void setLocationPoint(int[] xy, PoiInfoEntity.PoiListBean bean) {
        // An existing view for this id is reused and only moved; otherwise a new location icon is
        // added.
        View view = pointViews.get(bean.getId());
        if (view == null) {
            ImageView location = new ImageView(mContext);
            location.setImageResource(R.drawable.ic_map_location);
            putPoint(bean.getId(), xy, location);
        } else {
            pointXY.put(bean.getId(), xy);
            reDrawChildPosition();
        }
    }

    public void removeViewById(int id) {
        // Searches the map frame itself, so this also removes views that are not in the arrays,
        // such as the route line.
        View view = mMap.findViewById(id);
        if (view != null) {
            mMap.removeView(view);
        }
        pointViews.remove(id);
        pointXY.remove(id);
    }

    /**
     * 标出正在播放的点，点击它打开详情
     */
    public void setPlayingPoint(String facilitiesName, View.OnClickListener listener, AudioPlayerCallback callBack) {
        // Clears the previous playing point before looking for a new one.
        if (playingView != null) {
            playingView.setSelected(false);
            playingView.findViewById(R.id.iv_point_pause).setVisibility(View.GONE);
        }
        playingView = null;
        // Matches by facility name, not id: each match is selected and given the listener, and
        // playingView ends as the last match in key order, or null if there is none.
        for (int i = 0; i < pointViews.size(); i++) {
            View view = pointViews.valueAt(i);
            if (view.getTag() instanceof PoiInfoEntity.PoiListBean
                    && ((PoiInfoEntity.PoiListBean) view.getTag()).getFacilities_name().equals(facilitiesName)) {
                playingView = view;
                view.setSelected(true);
                view.setOnClickListener(listener);
            }
        }
        showPointByLevel();
    }

    public void showPauseAduioImg() {
        if (playingView != null) {
            playingView.findViewById(R.id.iv_point_pause).setVisibility(View.VISIBLE);
        }
    }

    public void hidePauseAudioImg() {
        if (playingView != null) {
            playingView.findViewById(R.id.iv_point_pause).setVisibility(View.GONE);
        }
    }

    public void setNeedShowGoByView(boolean need) {
        needShowGoByView = need;
    }

    /**
     * 标出今天经过的点，并在底部列出它们
     */
    public void updateMapLayoutGoByView() {
        // Stored ids count only if the stored date string equals today's, so yesterday's visits
        // are ignored.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        List<String> ids = new ArrayList<>();
        if (today.equals(SharedPreferencesUtil.getData(mContext, "goByPoiFile", "goByPoiTimeLey", ""))) {
            // The stored value is a comma-separated list of ids, compared as strings with the
            // point keys.
            ids = Arrays.asList(((String) SharedPreferencesUtil.getData(mContext, "goByPoiFile", "goByPoiIdKey", "")).split(","));
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pointViews.size(); i++) {
            View view = pointViews.valueAt(i);
            // For POIs the key is the bean id, because addPoint stores views under bean.getId().
            boolean goBy = view.getTag() instanceof PoiInfoEntity.PoiListBean && ids.contains("" + pointViews.keyAt(i));
            // The activated state lets the point's drawables show the visited look.
            view.setActivated(goBy);
            if (goBy) {
                // Names are joined with a separator between them, in key order.
                names.append(names.length() > 0 ? "、" : "").append(((PoiInfoEntity.PoiListBean) view.getTag()).getFacilities_name());
            }
        }
        mGoByView.setText(mContext.getString(R.string.guide_go_by, names));
        // The bar shows only when it is enabled and at least one point was passed today.
        mGoByView.setVisibility(needShowGoByView && names.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 画推荐路线：线（2000）、起点（2001）、终点（2002）
     */
    public void drawLine(List<int[]> points) {
        // With a single point, no segment is drawn and the start and end markers sit on the same
        // spot.
        if (points.isEmpty()) {
            return;
        }
        RouteLineView line = new RouteLineView(mContext, points);
        line.setId(ID_ROUTE_LINE);
        // Index 0 puts the line below every marker; it fills the map frame and reads the current
        // size in onDraw, so it is not part of pointViews.
        mMap.addView(line, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView start = new ImageView(mContext);
        start.setImageResource(R.drawable.ic_route_start);
        putPoint(ID_ROUTE_START, points.get(0), start);
        ImageView end = new ImageView(mContext);
        end.setImageResource(R.drawable.ic_route_end);
        putPoint(ID_ROUTE_END, points.get(points.size() - 1), end);
    }

    public void removeOnView(LinearLayout parent) {
        parent.removeView(mRoot);
    }

    public void onDestroy() {
        // Clears the arrays together with the views and detaches the touch listener.
        mMap.removeAllViews();
        pointViews.clear();
        pointXY.clear();
        playingView = null;
        mRoot.setOnTouchListener(null);
    }

    /**
     * 推荐路线的线，按地图当前大小画
     */
    private class RouteLineView extends View {
        private List<int[]> points;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RouteLineView(Context context, List<int[]> points) {
            super(context);
            this.points = points;
            // Resource colour as the default; the configured colour below overrides it when it
            // parses.
            int color = getResources().getColor(R.color.guide_route_line);
            try {
                // Parsing throws on a bad format, and catching any exception keeps the default
                // colour.
                color = Color.parseColor(Variable.suggestionRouteColor);
            } catch (Exception e) {
                // 没有颜色或颜色格式不对时用默认颜色
            }
            paint.setColor(color);
            // Stroke is 4 dp, converted to pixels.
            paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws one segment per consecutive pair, so fewer than two points draw nothing.
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(toPixelX(points.get(i - 1)[0]), toPixelY(points.get(i - 1)[1]),
                        toPixelX(points.get(i)[0]), toPixelY(points.get(i)[1]), paint);
            }
        }
    }
}
