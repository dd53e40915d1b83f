// Stand-in for the Baidu map SDK: options of an overlay.
package com.baidu.mapapi.map;

public class OverlayOptions {
}
