package com.welbenor.example;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen: starts the quiz and sets its options. Each option box is tagged with the key
 * that getPref reads.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Show the saved options
		for (int id : new int[] { R.id.shuffleQ, R.id.shuffleA, R.id.sfx }) {
			CheckBox box = findViewById(id);
			// Each box's tag is its preference key; a key never saved reads false, so on a first
			// run every box shows unchecked.
			box.setChecked(getPref((String) box.getTag()));
		}
	}

	public void startQuiz(View v) {
		startActivity(new Intent(this, QuizActivity.class));
	}

	public void setOption(View v) {
		CheckBox box = (CheckBox) v;
		// The box's new state is saved under its tag, the same key getPref reads.
		prefs().edit().putBoolean((String) box.getTag(), box.isChecked()).apply();
	}

	public boolean getPref(String key) {
		return prefs().getBoolean(key, false);
	}

	// The options are kept under the app's name
	private SharedPreferences prefs() {
		// The name is trimmed, so spaces around app_name do not change which preferences file is
		// used.
		return getSharedPreferences(getString(R.string.app_name).trim(), MODE_PRIVATE);
	}

}
