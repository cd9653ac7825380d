/*
 * Test screen that loads the activity_test_push layout when created and shows a fixed toast when
 * destroyed, with no other behaviour.
 */
package com.qualerix.hrm.pushservice;

import android.app.Activity;
import android.os.Bundle;

import com.qualerix.hrm.R;

import unnamed.ToastUtil2;

public class TestPushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_push);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ToastUtil2.show("aaa--1");
	}

	
	
	
}
