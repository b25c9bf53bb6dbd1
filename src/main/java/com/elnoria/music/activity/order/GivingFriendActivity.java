/*
 * Gift screen. onCreate reads the "musicInfo" extra, shows its song name and wires the button to
 * givingEvent. givingEvent validates the friend's number, then calls giveCrbt with that number and
 * the music ID. The result arrives in a callback and is reported by toast.
 */
package com.elnoria.music.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CrbtManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

/**
 * 赠送彩铃给朋友
 */
public class GivingFriendActivity extends AbstractOrderActivity {

	private TMusicInfo musicInfo;

	private EditText phoneEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_givefriend);
		musicInfo = (TMusicInfo) getIntent().getSerializableExtra("musicInfo");
		TextView nameTextView = (TextView) findViewById(R.id.musicNameTextView);
		nameTextView.setText(musicInfo.getSongName());
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		Button btnGiving = (Button) findViewById(R.id.btnFGiving);
		btnGiving.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				givingEvent();
			}
		});
	}

	/**
	 * 校验号码后赠送
	 */
	private void givingEvent() {
		// Checks run in order (empty, number format, then network), and only the first failure is
		// shown.
		String phone = MusicUtil.replacePhoneNumber(phoneEditText.getText().toString().trim());
		if (MusicUtil.isEmpty(phone)) {
			DialogUtil.showToast(this, "请输入朋友的手机号码");
		} else if (!MusicUtil.isMobileNO(phone)) {
			DialogUtil.showToast(this, "手机号码不正确");
		} else if (!MusicUtil.isNetworkConnection(this)) {
			DialogUtil.showToast(this, "当前网络不可用，不能进行该操作");
		} else {
			// Toasts go through DialogUtil, which posts them to the main thread, so it does not
			// matter which thread runs this callback.
			CrbtManagerInterface.giveCrbt(this, phone, musicInfo.getMusicId(), new CMMusicCallback<OrderResult>() {
				@Override
				public void operationResult(OrderResult result) {
					// A null result shows nothing. Any code other than SUCCESS shows the server's
					// message.
					if (result != null) {
						if (ReturnCode.SUCCESS.equals(result.getResCode())) {
							DialogUtil.showToast(GivingFriendActivity.this, "赠送成功");
						} else {
							DialogUtil.showToast(GivingFriendActivity.this, result.getResMsg());
						}
					}
				}
			});
		}
	}

	@Override
	protected void successEvent() {
	}
}
