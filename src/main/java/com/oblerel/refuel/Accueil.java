/*
 * Shows the menu layout and wires its four buttons. Three of them open the road, around and
 * preferences screens, and the fourth quits.
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Main menu: road mode, stations around, preferences and quit.
 */
public class Accueil extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		((Button) findViewById(R.id.buttonRoute)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Accueil.this, Home.class));
			}
		});
		((Button) findViewById(R.id.buttonAround)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Accueil.this, Around.class));
			}
		});
		((Button) findViewById(R.id.buttonPref)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Accueil.this, Preferences.class));
			}
		});
		// Quits as the "quitter" menu items do: background mode stopped, back to the launcher.
		((Button) findViewById(R.id.buttonExit)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Home reads this static flag. Starting the service right before stopping it means
				// its create and destroy steps both run, even when it was not already running.
				Home.serviceLaunch = false;
				startService(new Intent(Accueil.this, HomeService.class));
				stopService(new Intent(Accueil.this, HomeService.class));
				// An ACTION_MAIN intent in the HOME category brings up the launcher. This activity
				// is not finished here, so it stays on the back stack.
				Intent i = new Intent();
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
		});
	}
}
