/*
 * Presents a feedback form. Tapping commit hides the soft keyboard, clears and disables the text
 * field, sleeps for one second, shows a thank-you toast, and then re-enables the field. The
 * header's left button returns to the index view.
 */
package com.elnoria.music.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.util.DialogUtil;
import com.sylemex.music.R;

public class AdviceActivity extends BaseActivity {
	private TextView headCenterText;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		headCenterText = (TextView) findViewById(R.id.headCenterText);
		super.addPopupClickListener();
		initView();
	}

	private void initView() {
		// Declared final so that the anonymous click listener can capture it.
		final EditText adviceEditText = (EditText) findViewById(R.id.adviceEditText);
		Button commitBt = (Button) findViewById(R.id.commitBt);
		commitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(
						adviceEditText.getApplicationWindowToken(), 2);
				adviceEditText.setText("");
				adviceEditText.setEnabled(false);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DialogUtil.showToast(AdviceActivity.this, "已发送，谢谢你提的宝贵意见！");
				adviceEditText.setEnabled(true);
			}
		});
		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});
	}

	private void gotoConfig() {
		Intent intent = new Intent(this, ConfigActivity.class);
		startActivity(intent);
	}

	/**
	 * Left empty because this screen starts no query that would report success.
	 */
	protected void successEvent() {
	}
}
