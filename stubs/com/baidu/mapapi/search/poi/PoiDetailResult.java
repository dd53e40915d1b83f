// Stand-in for the Baidu search SDK: a POI detail answer (never sent by the stand-in).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
