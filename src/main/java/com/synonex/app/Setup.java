/*
 * Settings screen. It shows the saved version text and shows either login or logout from the saved
 * islogin flag. It finishes with a fixed result code for whichever button is tapped, which the
 * activity that started it reads.
 */
package com.synonex.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synonex.app.common.ActivityEx;
import com.synonex.app.common.SharedPreferencesUtil;

// 설정 화면: 누른 버튼의 결과 코드를 WebViewActivity 로 돌려준다
public class Setup extends ActivityEx {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		SharedPreferencesUtil spu = new SharedPreferencesUtil(getApplicationContext());

		((TextView) findViewById(R.id.setup_version)).setText("현재 버전 " + spu.getValue("version", ""));
		// Only a stored 1 counts as logged in; a missing key reads as 0, so the login button
		// shows.
		boolean islogin = spu.getValue("islogin", 0) == 1;
		findViewById(R.id.setup_login).setVisibility(islogin ? View.GONE : View.VISIBLE);
		findViewById(R.id.setup_logout).setVisibility(islogin ? View.VISIBLE : View.GONE);

		setResultButton(R.id.setup_login, 120);
		setResultButton(R.id.setup_logout, 121);
		setResultButton(R.id.setup_notice, 130);
		setResultButton(R.id.setup_contact, 131);
		setResultButton(R.id.setup_agree, 132);
		setResultButton(R.id.setup_privacy, 133);
	}

	/**
	 * Each tap sets its code and finishes, so the caller receives it as the result code; the
	 * notice button, for example, returns 130.
	 */
	private void setResultButton(int id, final int resultCode) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(resultCode);
				finish();
			}
		});
	}
}
