/*
 * Computes the initial great-circle bearing in degrees from a city to the fixed target point and
 * wraps it in a QiblaHelper.
 */
package com.melreria.salaat_first.utils.qibla;

public class Cordinate {
    //目标点的纬度（度）
    public static final double qiblaLat = 21.423333;
    //目标点的经度（度）
    public static final double qiblaLong = 39.823333;

    public static QiblaHelper getBearing(CityEntity cityEntity) {
        //将城市点的纬度转换为弧度
        double l = cityEntity.getLatitude() * 0.0174532925199433;
        //将城市点的经度转换为弧度
        double phi = cityEntity.getLongitude() * 0.0174532925199433;
        //与目标点的经度之差（弧度）
        double deltaPhi = phi - qiblaLong * Math.PI / 180;
        //大圆航线的初始方位角
        double y = Math.atan2(Math.sin(deltaPhi), Math.cos(l) * Math.tan(qiblaLat * Math.PI / 180) - Math.sin(l) * Math.cos(deltaPhi));
        // atan2 keeps the angle between -180 and 180 degrees. Example: a city on the equator at
        // the target's longitude gives deltaPhi 0 and a positive second argument, so the bearing
        // is 0.
        return new QiblaHelper(y / 0.0174532925199433);
    }

}
