// Stand-in for Baidu's map server data: the places of baidu-gazetteer.txt on the classpath.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One place a line, tab separated: name, address, province, city, district, street, streetNumber,
 * lat, lng. Lines starting with '#' are comments.
 */
public class Gazetteer {
	private static List<String[]> sPlaces;

	private static synchronized List<String[]> places() {
		if (sPlaces == null) {
			sPlaces = new ArrayList<String[]>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						Gazetteer.class.getResourceAsStream("/baidu-gazetteer.txt"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						sPlaces.add(line.split("\t"));
					}
				}
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return sPlaces;
	}

	public static LatLng location(String[] place) {
		return new LatLng(Double.parseDouble(place[7]), Double.parseDouble(place[8]));
	}

	/** The place closest to p. */
	public static String[] nearest(LatLng p) {
		String[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (String[] place : places()) {
			LatLng l = location(place);
			double d = (l.latitude - p.latitude) * (l.latitude - p.latitude)
					+ (l.longitude - p.longitude) * (l.longitude - p.longitude);
			if (d < bestDistance) {
				bestDistance = d;
				best = place;
			}
		}
		return best;
	}

	/** At most max places inside bounds whose name or address contains the keyword. */
	public static List<PoiInfo> search(String keyword, LatLngBounds bounds, int max) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] place : places()) {
			if (found.size() < max && (place[0] + place[1]).contains(keyword)
					&& bounds.contains(location(place))) {
				PoiInfo poi = new PoiInfo();
				poi.name = place[0];
				poi.address = place[1];
				poi.location = location(place);
				found.add(poi);
			}
		}
		return found;
	}
}
