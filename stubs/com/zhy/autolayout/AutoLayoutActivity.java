// Stands in for AutoLayout's com.zhy.autolayout.AutoLayoutActivity: only the superclass is used, so a plain FragmentActivity.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
