/*
 * Full-screen menu that calls Common for an interstitial as soon as it opens, then sends the user
 * to Creator_nuevo or Editor. Each button finishes this activity after starting the next one, so
 * going back from there does not return here; Galeria reopens this menu itself on back.
 */
package com.albevel.cutpaste.halloween;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Menu_intermedio extends Activity {
	Common common;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu_intermedio);
		
		common = new Common();
		Common.analytics(this);
		common.cargarInterstitialOp(this);
		findViewById(R.id.btn_creator).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Menu_intermedio.this, Creator_nuevo.class);
				startActivity(i);
				finish();
			}
		});
		findViewById(R.id.btn_editor).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Menu_intermedio.this, Editor.class);
				startActivity(i);
				finish();
			}
		});
	}

}
