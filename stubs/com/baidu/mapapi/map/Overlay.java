// Stand-in for the Baidu map SDK: an overlay on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
