// Stand-in for the Baidu map SDK: a marker image.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
