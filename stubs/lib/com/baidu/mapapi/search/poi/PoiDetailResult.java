// Stand-in for Baidu's PoiDetailResult: the details of one place, which this app never asks for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
