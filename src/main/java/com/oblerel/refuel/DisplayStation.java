/*
 * Map screen that, when created, loads the saved search settings from the "MY_PREFS" preferences
 * into fields: a distance, a price and a saved type position that is turned into a type id. The
 * location, click and provider callbacks have empty bodies, so the class does nothing more after
 * onCreate.
 */
package com.oblerel.refuel;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.maps.MapActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DisplayStation extends MapActivity implements android.view.View.OnClickListener, LocationListener{
	private LocationManager lManager;
	private Location location;
	private ResultSet rs;
	private Connection conEvent;
	private Statement stEvent;
	private String choix_source="gps";
	private int idtype=0;
	private int idstation=0;
	private double  rayon=0;
	private double prix = 0;
	private Context context;
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		context=this;
		setContentView(R.layout.displaystation);
		String MY_PREFS = "MY_PREFS";
		SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS, MODE_PRIVATE);
		rayon = mySharedPreferences.getInt("distance",0);
		// price is stored in hundredths
		int prixSaved = mySharedPreferences.getInt("prix",1);
		// Example: a saved 145 becomes 1.45, and with no saved value the default of 1 gives 0.01.
		String prixString = ""+prixSaved;
		prix=Double.parseDouble(prixString)/100;
		// map the saved fuel type position to its type id
		long type = mySharedPreferences.getLong("type",0);
		// Saved positions 0 to 6 map to fixed ids that do not follow the position order; any other
		// value leaves idtype at 0.
		if(type==0) {
			idtype=5;
		}else if(type==1) {
			idtype=1;
		}else if(type==2) {
			idtype=6;
		}else if(type==3) {
			idtype=2;
		}else if(type==4) {
			idtype=4;
		}else if(type==5) {
			idtype=3;
		}else if(type==6) {
			idtype=7;
		}
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
