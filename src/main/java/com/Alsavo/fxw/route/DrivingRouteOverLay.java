/*
 * Draws a drive path on an AMap map as one polyline, with a marker at each end. The constructor
 * keeps the map, the path and the two end points. addToMap joins the points of every step in
 * order, adds the line, then the start and end markers. The colour and width come from overridable
 * methods.
 */
package com.Alsavo.fxw.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * Draws a drive route on the map: the steps of the path as one line, with markers at the start
 * and the end.
 */
public class DrivingRouteOverLay {

    private AMap aMap;
    private DrivePath drivePath;
    private LatLonPoint start;
    private LatLonPoint end;

    public DrivingRouteOverLay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.start = start;
        this.end = end;
    }

    /**
     * Subclasses can return another colour; addToMap reads it each time it draws.
     */
    protected int getDriveColor() {
        return Color.BLUE;
    }

    public float getRouteWidth() {
        return 18f;
    }

    public void addToMap() {
        PolylineOptions options = new PolylineOptions().color(getDriveColor()).width(getRouteWidth());
        // The steps' polylines are joined in order into one line, so the end of one step runs on
        // into the next.
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                options.add(toLatLng(point));
            }
        }
        // A path with no steps still gets an empty line and both markers.
        aMap.addPolyline(options);
        aMap.addMarker(new MarkerOptions().position(toLatLng(start)).title("起点"));
        aMap.addMarker(new MarkerOptions().position(toLatLng(end)).title("终点"));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
