/*
 * Shows the splash layout full screen without a title bar and starts the ads through Common. Two
 * seconds later it opens Menu_intermedio and finishes, so Back does not return to it.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this step comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		// Sets up the ads once and requests the AdMob interstitial that the menu shows.
		new Common().inicializar(this);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(Splash.this, Menu_intermedio.class);
				startActivity(i);
				finish();
			}
		}, 2000);
	}
}
