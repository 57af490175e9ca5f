package com.belrorel.timing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is for IsTime App Information
 * It contains software developer information
 * 
 */
public class Info extends Activity{

	Animation animacion1;
	Animation animacion2;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		// The font file must exist in assets, or createFromAsset throws and the screen fails to
		// open.
		Typeface fontMyriad = Typeface.createFromAsset(getAssets(), "MyriadPro-Regular.otf");
		
		final TextView txtAppInfo = (TextView) findViewById(R.id.textApp);
		txtAppInfo.setTypeface(fontMyriad, Typeface.BOLD);
		
		final TextView txtViso=(TextView) findViewById(R.id.textViso);
		final ImageView imgInfo = (ImageView) findViewById(R.id.Splash);
		final ImageView imageViewWebSite = (ImageView) findViewById(R.id.imageViewWebSite);
		final ImageView imageViewEMail = (ImageView) findViewById(R.id.imageViewMail);
		final ImageView imageViewFace = (ImageView) findViewById(R.id.imageViewFace);
		
		animacion1 = AnimationUtils.loadAnimation(this, R.anim.bounce);
		animacion2 = AnimationUtils.loadAnimation(this, R.anim.right_in);
		
		animacion1.setStartOffset(1000);
		animacion2.setStartOffset(3000);
		
		// One Animation instance drives all three views, so they animate together.
		imgInfo.startAnimation(animacion1);
		txtAppInfo.startAnimation(animacion1);
		txtViso.startAnimation(animacion1);
		imageViewWebSite.startAnimation(animacion2);
		imageViewEMail.startAnimation(animacion2);
		imageViewFace.startAnimation(animacion2);

	}
	
	/**
	 * Handle click event for the back button
	 */
	@Override
	public void onBackPressed(){
		finish();
	}
	
	/**
	 * Handle click event for the cancel button
	 * @param view
	 */
	public void cancel(View view){
		try{
			finish();
		}
		catch(Exception e){
			Log.d("cancelBut", e.toString());
		}
	}
	
	/**
	 * This method will take us to the developer's website
	 * @param view
	 */
	public void goToVisoSite(View view) {
		// The catch covers devices with no app to handle the link, where startActivity throws
		// ActivityNotFoundException.
		try{
		    Uri uriUrl = Uri.parse("http://www.studio.example");
		    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		    startActivity(launchBrowser);
		}
		catch(Exception e){
			Log.d("goToVisoSite", e.toString());
		}
	}

	/**
	 * This method will take us to the developer's Facebook Page
	 * @param view
	 */
	public void goToVisoFace(View view) {
		try{
			Uri uriUrl = Uri.parse("https://www.facebook.com/pages/Studio-Page/000000000000000");
		    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		    startActivity(launchBrowser);
		}
		catch(Exception e){
			Log.d("goToVisoFace", e.toString());
		}
	}

	/**
	 * This method will take us to the EMail option in order to send an email to the software developers
	 * @param view
	 */
	public void goToVisoEmail(View view) {
		try{
			// ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject is
			// prefilled from resources.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
		                                    Uri.fromParts("mailto","contact@studio.example", null));
		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
		    startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
		}
		catch(Exception e){
			Log.d("goToVisoEmail", e.toString());
		}
	}
}
