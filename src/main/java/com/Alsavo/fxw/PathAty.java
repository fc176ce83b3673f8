/*
 * Shows a place from the intent extras on an AMap map and asks for a drive route to it from the
 * position stored in the preferences. BaseAty.onCreate runs initialized() inside super.onCreate,
 * so the name, address and end fields are already filled when this onCreate reaches the map code.
 * The map then gets its marker and camera, and an asynchronous route query whose reply arrives in
 * onDriveRouteSearched. The activity lifecycle calls are passed on to the MapView.
 */
package com.Alsavo.fxw;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.Alsavo.fxw.base.BaseAty;
import com.Alsavo.fxw.tool.RouteTool;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Route to a place: its name and address, the place marked on the map and the drive route from
 * the position MainActivity stored. Started without extras it shows the map only.
 */
public class PathAty extends BaseAty implements RouteSearch.OnRouteSearchListener {

    @ViewInject(R.id.aty_title3_tv_center)
    private TextView aty_title3_tv_center;
    @ViewInject(R.id.tv_path_name)
    private TextView tv_path_name;
    @ViewInject(R.id.tv_path_address)
    private TextView tv_path_address;
    @ViewInject(R.id.path_map)
    private MapView path_map;
    private AMap aMap;
    /**
     * Stays null when no stored position exists; onDriveRouteSearched passes it on as the route's
     * start.
     */
    private LatLonPoint start;
    private LatLonPoint end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view exists here only because super.onCreate has already set the layout and injected
        // the fields.
        path_map.onCreate(savedInstanceState);
        aMap = path_map.getMap();
        // end is null when initialized() found no extras or an empty lat, so the screen stays a
        // bare map with no marker and no query.
        if (end == null) {
            return;
        }
        LatLng place = new LatLng(end.getLatitude(), end.getLongitude());
        // The marker title reuses the name text that initialized() put in the header.
        aMap.addMarker(new MarkerOptions().position(place).title(tv_path_name.getText().toString()));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 14));
        String lat = PreferenceUtil.readString(this, PreferenceUtil.sp_lat);
        String lnt = PreferenceUtil.readString(this, PreferenceUtil.sp_lnt);
        // If either stored string is missing, the marker stays but no route is asked for.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lnt)) {
            showToast("未获取到当前位置");
            return;
        }
        start = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lnt));
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // Default single drive route from start to end, with no waypoints, no avoided areas and an
        // empty avoided road; this activity receives the reply.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(
                new RouteSearch.FromAndTo(start, end), RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_path;
    }

    @Override
    protected void initialized() {
        aty_title3_tv_center.setText("路线导航");
        Bundle extras = getIntent().getExtras();
        // EnterpriseAty starts this screen with no extras, Law_firmAty with null values before its
        // office reply: then there is no place to go to.
        if (extras == null || TextUtils.isEmpty(extras.getString("lat"))) {
            return;
        }
        tv_path_name.setText(extras.getString("name"));
        tv_path_address.setText(extras.getString("address"));
        end = new LatLonPoint(Double.parseDouble(extras.getString("lat")), Double.parseDouble(extras.getString("lnt")));
    }

    @Override
    protected void requestData() {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int code) {
        // A failed code, a null result and an empty path list all end in the failure toast.
        if (code == AMapException.CODE_AMAP_SUCCESS && result != null
                && result.getPaths() != null && !result.getPaths().isEmpty()) {
            // Only the first path is drawn, with no through points, the blue given here and a line
            // width of 12.
            new RouteTool(this, aMap, result.getPaths().get(0), start, end, null,
                    Color.parseColor("#3385FF"), 12f).addToMap();
        } else {
            showToast("路线规划失败");
        }
    }

    /**
     * Only drive routes are requested, so the bus, walk and ride callbacks stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int code) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int code) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int code) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        path_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        path_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        path_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        path_map.onDestroy();
    }
}
