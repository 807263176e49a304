/*
 * Adds no members of its own and behaves exactly like CalligraphyActivity.
 */
package com.solrivel.qyxxcx.activity;

public class CalligraphyActionBarActivity extends CalligraphyActivity {
}
