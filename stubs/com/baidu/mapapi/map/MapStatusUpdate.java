// Stand-in for the Baidu map SDK: a change of the map position.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
