package com.belrorel.timing;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeToZ extends Activity{
	Animation animacion1;
	private Integer time;
	private String zSoundName;
	private TextView textView2;
	private MediaPlayer mp; // sound player
	private ImageView imgOwl;
	private Timer soundTimer; // stops the sound after the chosen time
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
	    super.onCreate( savedInstanceState );
	    setContentView( R.layout.time_to_z);

	    imgOwl = (ImageView) findViewById(R.id.imageViewOwl);
  		animacion1 = AnimationUtils.loadAnimation(this, R.anim.owl_left);
	    animacion1.setStartTime(1000);
	    animacion1.setRepeatCount(Animation.INFINITE);
	    imgOwl.startAnimation(animacion1);
	    
	    textView2 = (TextView) findViewById(R.id.textView2);
	    mp = new MediaPlayer();
	    // Get passed data
	    Bundle extras = getIntent().getExtras();
	    // A missing "time" extra reads as 0, so the stop timer fires at once.
	    time = extras.getInt("time");
	    zSoundName = extras.getString("zSoundName");
	    
	    textView2.setText(getString(R.string.info_z_auto_stop)+" "+String.valueOf(time)+" "+getString(R.string.minutes));
	    
	    //SOUND
		playSound(zSoundName);
		//END SOUND
		//WAITING
	    //tiempo en minutos pasado a milisegundos; al finalizar se detiene la musica
	    int zzTime = time * 60 * 1000;
	    
		// Fires once after zzTime ms, e.g. 15 minutes gives 15 * 60 * 1000 = 900000.
		TimerTask zzMusicTask = new ZSoundTimer();
	    soundTimer = new Timer();
	    //planta la tarea para que detenga la musica
	    soundTimer.schedule(zzMusicTask, zzTime);
		//END WAITING
	 }
	public void stopZTask(View v){
		try {
			finishZTask();            	
		} catch (Exception e) {
			Log.w("stopZTask", e.toString() );
		}
	}
	@Override 
	public void onBackPressed() { 
		// Back goes through finishZTask so the sound stops along with the activity.
		finishZTask();
	} 
	   
	private synchronized void finishZTask() { 
	        // Comprobamos si el MediaPlayer está reproduciendo algo
	        if(mp.isPlaying()){
	        	mp.stop();
	    		mp.release();
	    		mp = new MediaPlayer();
	        }
	        
	        // Se cierra la actividad.
	        finish();
	}
	
	public void playSound(String zSoundName){
	    try {
	        // MEDIA PLAYER
	    	AssetFileDescriptor afd = getAssets().openFd(zSoundName);
	    	// Looping keeps the sound going until the timer or the user stops it.
	    	mp.setLooping(true);
	    	mp.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
	    	// Closing here is allowed once setDataSource has returned.
	    	afd.close();
	    	mp.prepare();
	        mp.setVolume(1f, 1f);
	        mp.start();
	    }catch (Exception e){
	    	Log.w("playSound", e.toString());
	    }
	}

	/**
	 * The timer stops with the screen, and the player is released.
	 */
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		soundTimer.cancel();
		mp.release();
	}

	public class ZSoundTimer extends TimerTask{
		@Override
		public void run() {
			// This runs on the timer's thread: the lock keeps it and the UI thread off the
			// player at the same time, and a destroyed screen has released it already.
			synchronized (TimeToZ.this) {
				if (isDestroyed()) {
					return;
				}
				if(mp.isPlaying()){
		        	mp.stop();
		    		mp.release();
		    		// A fresh player replaces the released one, because calling isPlaying on a
		    		// released MediaPlayer throws IllegalStateException.
		    		mp = new MediaPlayer();
		        }
		        // Sends the whole task to the background, not just this activity, before closing it.
		        moveTaskToBack(true);
		        // Se cierra la actividad.
		        finish();
			}
		}
	}
}
