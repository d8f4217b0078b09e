/*
 * Stand-in for appcompat-v7's ActionBarActivity (appcompat-v7 is not served): the app uses
 * nothing beyond FragmentActivity's members, so it only extends FragmentActivity.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds no action bar methods, unlike appcompat's class.
 */
public class ActionBarActivity extends FragmentActivity {
}
