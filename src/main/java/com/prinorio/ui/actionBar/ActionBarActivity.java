/*
 * Only setContentView(int) adds the bar; the View overloads pass through unchanged. After
 * initActionBar has found the title view, the bar's title follows the activity title through
 * onTitleChanged.
 */
package com.prinorio.ui.actionBar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytabex.ppc.activity.RootActivity;
import com.uytioo.gamecenter.R;

/**
 * Puts each screen's layout under the app's own bar: a back control that closes the screen and
 * the title.
 */
public abstract class ActionBarActivity extends RootActivity {
	private TextView titleTV;

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.action_bar, root);
		// Inflating with root as parent attaches the bar first and the screen's layout below it.
		getLayoutInflater().inflate(layoutResID, root);
		super.setContentView(root);
		initActionBar();
	}

	protected void initActionBar() {
		titleTV = (TextView) findViewById(R.id.action_bar_title);
		titleTV.setText(getTitle());
		findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Null until the first setContentView, since onTitleChanged can run before any layout
		// exists.
		if (titleTV != null) {
			titleTV.setText(title);
		}
	}
}
