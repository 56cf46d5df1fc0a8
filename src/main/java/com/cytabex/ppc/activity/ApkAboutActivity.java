/*
 * Shows the app's version code by reusing the About layout and overwriting its setting_about text,
 * so the rest of that layout appears with its default contents.
 */
package com.cytabex.ppc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.util.VersionUtil;
import com.uytioo.gamecenter.R;

public class ApkAboutActivity extends ActionBarActivity {
	private TextView versionIntText;
	private TextView packageNameText;
	private TextView versionStrText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		versionIntText = (TextView) findViewById(R.id.setting_about);
		// The label reads "version number:" followed by the code from VersionUtil.
		versionIntText.setText(String.format("版本数：%s",
				VersionUtil.getVersionCode(this)));
	}

	@Override
	public String getActivityName() {
		return "ApkAboutActivity";
	}

	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {
		
	}
}
