/*
 * An Activity subclass with no members of its own, so it behaves as a plain Activity.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.Activity;

public class AlarmActivity extends Activity {
}
