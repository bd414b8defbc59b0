// Stand-in for Baidu's GeoCodeResult: the answer to an address search, which this app never starts.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
