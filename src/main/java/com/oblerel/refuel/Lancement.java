/*
 * Splash screen: it shows the launch layout, then goes straight to Home when Home.serviceLaunch is
 * set. Otherwise a worker thread waits three seconds and then opens Preferences on a first run
 * (saved "first" value 0, also the default when the key is missing) or Accueil otherwise, and
 * closes itself.
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Lancement extends Activity {
	

	@Override
    public void onCreate(Bundle savedInstanceStateJump) {
		super.onCreate(savedInstanceStateJump);
		setContentView(R.layout.lancement);
		
		SharedPreferences mySharedPreferences=getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);
		int first=mySharedPreferences.getInt("first", 0);
		if(Home.serviceLaunch){
			Intent intent = new Intent(Lancement.this, Home.class);
			startActivity(intent);
			finish();
		}
		else{
		LancementThread sc=new LancementThread(first);
		Thread thread = new Thread(sc);
		  thread.start();
		}
	  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the splash when the opened screen reports a cancel.
		if(resultCode==RESULT_CANCELED)
		{
			finish();
		}
	}
	
	public class LancementThread implements Runnable{
         int first;
        public LancementThread(int first) {
                this.first=first;
        }
 
        public void run() {   
        	// The three-second wait runs off the UI thread so the splash layout can show
        	// meanwhile.
        	try {
                Thread.sleep(3000);
        } catch (InterruptedException e) {
               e.printStackTrace();
        }
    	// The next screen is started from the UI thread, and the splash is finished right after it
    	// is launched.
    	Lancement.this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(first==0){
					Intent intent = new Intent(Lancement.this, Preferences.class);
					intent.putExtra("lancement","start");
					startActivityForResult(intent,0);
					
				}else{
				Intent intent = new Intent(Lancement.this, Accueil.class);
				startActivityForResult(intent,0);
				}
				Lancement.this.finish();
		}});
     }
    }
}
