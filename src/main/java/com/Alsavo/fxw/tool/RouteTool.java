/*
 * Draws a driving route through the overlay superclass, replacing its line color and width with
 * values given at construction.
 */
package com.Alsavo.fxw.tool;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

public class RouteTool extends com.Alsavo.fxw.route.DrivingRouteOverLay {

    public int color;
    public float lineWidth;


    public RouteTool(Context context, AMap amap, DrivePath drivePath, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints, int color, float lineWidth) {
        super(context, amap, drivePath, start, end, throughPoints);
        this.color=color;
        this.lineWidth=lineWidth;
    }

    /**
     * Both overrides read the public fields on each call, so assigning color or lineWidth
     * afterward changes what later calls return.
     */
    @Override
    protected int getDriveColor() {
        return color;
    }

    @Override
    public float getRouteWidth() {
        return lineWidth;
    }
}
