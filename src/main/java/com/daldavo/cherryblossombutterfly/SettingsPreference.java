/*
 * Shows the settings screen and makes its link row open a fixed web page in the browser when
 * tapped. All wiring happens once in onCreate.
 */
package com.daldavo.cherryblossombutterfly;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SettingsPreference extends PreferenceActivity {

	private Uri browserUrl = 
		Uri.parse("http://www.wallpaper-vendor.example/partner/livewallpaper/");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view lookups below search this layout, so it has to be set first.
		setContentView(R.layout.settings);

		// Link button
		ImageView icon = findViewById(R.id.web_icon);
		icon.setBackgroundResource(R.drawable.link_btn);

		LinearLayout linkLayout = findViewById(R.id.web_layout);
		// The whole row is the tap target, not only the icon, because the listener sits on
		// web_layout.
		linkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Open the web page in a browser
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intent.setData(browserUrl);
				startActivity(intent);
			}
		});
	}

}
