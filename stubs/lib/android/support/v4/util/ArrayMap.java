// Stand-in for support-v4's ArrayMap (newer than r7): the app uses it only as a Map.
package android.support.v4.util;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
}
