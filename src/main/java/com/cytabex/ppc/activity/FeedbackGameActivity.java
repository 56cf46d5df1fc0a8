/*
 * Lets the user report a problem with one game, chosen by a game code passed in the launching
 * intent. Each checkbox adds or removes a reason label's string resource id in chooseIds. Pressing
 * send, or the keyboard action on the text box, goes through sendFeedback. That method joins the
 * chosen labels and the typed text, then hands the result to FeedbackDataManager with the game
 * code. The activity finishes after a send, or at once if no game code was supplied.
 */
package com.cytabex.ppc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.prinorio.beans.ClientInfo;
import com.prinorio.ui.actionBar.ActionBarActivity;
import com.prinorio.ui.datamgr.FeedbackDataManager;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.util.JLog;
import com.uytioo.gamecenter.R;

import java.util.ArrayList;

public class FeedbackGameActivity extends ActionBarActivity {

	private String gameCode;
	private String gameName;
	private String gamePkgName;
	
	private EditText contentET;
	/**
	 * String resource ids of the checked reasons, kept in the order they were checked;
	 * sendFeedback reads them in this order.
	 */
	private ArrayList<Integer> chooseIds = new ArrayList<Integer>();
	private FeedbackDataManager feedbackDataManager;
	
	public final static String FEEDBACK_GAMECODE = "gamecode";
	public final static String FEEDBACK_GAMENAME = "gamename";
	public final static String FEEDBACK_GAMEPKGNAME = "gamepkgname";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		gameCode = intent.getStringExtra(FEEDBACK_GAMECODE);
		gameName = intent.getStringExtra(FEEDBACK_GAMENAME);
		gamePkgName = intent.getStringExtra(FEEDBACK_GAMEPKGNAME);
		// Without a game code the feedback could not be tied to a game, so the activity closes
		// before any layout is inflated.
		if (TextUtils.isEmpty(gameCode)) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_feedback_game);
		setTitle(gameName);
		// One shared listener serves all five checkboxes; it tells them apart by view id.
		CompoundButton.OnCheckedChangeListener listener = newOnCheckedChangeListener();
		CheckBox othersCBox = (CheckBox)findViewById(R.id.others_cb);
		othersCBox.setOnCheckedChangeListener(listener);
		CheckBox descriptionCBox = (CheckBox)findViewById(R.id.description_cb);
		descriptionCBox.setOnCheckedChangeListener(listener);
		CheckBox versionCBox = (CheckBox)findViewById(R.id.version_cb);
		versionCBox.setOnCheckedChangeListener(listener);
		CheckBox deductionCBox = (CheckBox)findViewById(R.id.deduction_cb);
		deductionCBox.setOnCheckedChangeListener(listener);
		CheckBox unableLoadCBox = (CheckBox)findViewById(R.id.unable_load_cb);
		unableLoadCBox.setOnCheckedChangeListener(listener);
		
		contentET = (EditText) findViewById(R.id.game_feedback_et);
		contentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handle = false;
				// Only the done action sends; every other action returns false, so the editor's
				// default handling still runs.
				if ( EditorInfo.IME_ACTION_DONE == actionId ) {
					sendFeedback();
					handle = true;
				}
				return handle;
			}
		});
		
		Button sendBtn = (Button) findViewById(R.id.feedback_send_btn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		
		feedbackDataManager = new FeedbackDataManager(this);
	}
	
	private CompoundButton.OnCheckedChangeListener newOnCheckedChangeListener() {
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Boxed as Integer so that remove below calls remove(Object) and deletes the
				// matching value, not the element at that index.
				Integer chooseId = 0;
				switch (buttonView.getId())  {
				case R.id.unable_load_cb :
					chooseId = R.string.cannt_download;
					break;
				case R.id.deduction_cb :
					chooseId = R.string.malicious_deduction;
					break;
				case R.id.version_cb :
					chooseId = R.string.old_version;
					break;
				case R.id.description_cb  :
					chooseId = R.string.description_wrong;
					break;
				case R.id.others_cb :
					chooseId = R.string.others;
					break;
				}
				if (isChecked) {
					chooseIds.add(chooseId);
				} else {
					chooseIds.remove(chooseId);
				}
				
			}
		};
		return listener;
	}
	

	
	private void sendFeedback() {
		if (!ClientInfo.netIsConnect()) {
			ToastUtils.showToast(R.string.toast_net_error);
			return;
		}
		StringBuilder feedBackContentBuilder = new StringBuilder();
		if (!chooseIds.isEmpty()) {
			for (Integer chooseId : chooseIds ) {
				// Each label is followed by a separator, so two checked reasons and the typed text
				// " slow " give "Label1|Label2|slow".
				feedBackContentBuilder.append(getString(chooseId)).append("|");
			}
		}
		String content = contentET.getText().toString();
		// Trimming means text made only of spaces counts as empty when no reason is checked.
		feedBackContentBuilder.append(content.trim());
		String feedBackContent = feedBackContentBuilder.toString();
		
		// Empty only when no box is checked and the trimmed text is blank; any checked reason
		// makes the content non-empty.
		if (TextUtils.isEmpty(feedBackContent)) {
			ToastUtils.showWarnningToast(R.string.feedback_msg_empty);
			return ;
		}
		JLog.info("feedbakc game " + feedBackContent);
		feedbackDataManager.sendFeedBack(feedBackContent, gameCode);
		ToastUtils.showToast(R.string.send_fedbck_tip);
		finish();
	}
	
	@Override
	public void onBack(int what, int arg1, int arg2, Object obj) {
		
	}
	
	@Override
	public String getActivityName() {
		return "FeedbackGameActivity";
	}
}
