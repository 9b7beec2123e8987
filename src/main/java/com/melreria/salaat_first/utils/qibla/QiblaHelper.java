/*
 * Splits a decimal angle into whole degrees, whole minutes and fractional seconds. It can rebuild
 * the decimal value or print the parts as text.
 */
package com.melreria.salaat_first.utils.qibla;

public class QiblaHelper {
    private int degree;
    private int minutes;
    private double seconds;

    public QiblaHelper(double direction) {
        //向下取整
        degree = (int) Math.floor(direction);
        //乘以60
        double t = (direction - degree) * 60D;
        //向下取整
        minutes = (int) Math.floor(t);
         //乘以60
        seconds = (t - minutes) * 60D;
    }

    /**
     * 返回角度的最终值，单位度
     */
    public double getQiblaDirection() {
        return degree + minutes / 60D + seconds / 3600D;
    }

    public int getDegree() {
        return degree;
    }

    @Override
    public String toString() {
        return "" + this.degree + "°" + this.minutes + "'" + this.seconds + "''";
    }

}
