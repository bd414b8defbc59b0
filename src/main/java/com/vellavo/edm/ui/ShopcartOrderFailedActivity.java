/*
 * Empty activity that inherits all of its behaviour from Activity.
 */
package com.vellavo.edm.ui;

import android.app.Activity;

public class ShopcartOrderFailedActivity extends Activity {
}
