/*
 * Shows a "station found" dialog for a route passed in the starting intent, then posts a
 * notification that carries only a sound and a vibration. onCreate picks the background colour
 * from the hour, reads the route values and coordinates from the extras into fields, and builds
 * the dialog through the onCreateDialog overload. The dialog's two buttons share those coordinate
 * fields: one opens navigation to the destination and the other resets static HomeService state.
 * Both paths end with finish().
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.google.ads.AdView;

import java.util.Date;

public class RouteByService extends Activity {
	/**
	 * Variables
	 */
	boolean jour = true;
	/**
	 * The dialog's click listeners need this activity as a Context, but inside an anonymous
	 * listener "this" is the listener, so the activity is kept here.
	 */
	Context context;
	boolean finishHome = true;
	boolean alwaysFocus = true;

	/**
	 * Filled in onCreate before the dialog is shown, and read later by the positive button's
	 * listener when it builds the navigation URIs.
	 */
	private double latfinal, longfinal, latitudestart = 0.0,
			longitudestart = 0.0;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		 // Android only accepts window features before content is set, so this must stay ahead of
		 // setContentView.
		 requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		context = this;
		setContentView(R.layout.routeservice);

		Date heure = new Date();

		// Fond noir la nuit, blanc le jour
		if (((heure.getHours() <= 23 && heure.getHours() >= 18) || heure
				.getHours() < 8 && heure.getHours() >= 0)
				&& jour == true) {
			// Night branch, hours 18 to 23 and 0 to 7, taken while jour is true; for example,
			// 21:00 paints both layouts black and sets jour to false.
			TableLayout renege2 = (TableLayout) findViewById(R.id.tableLayout2);
			renege2.setBackgroundColor(getResources().getColor(R.color.black));
			// Fond noir pour la MAP
			RelativeLayout fond2 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			fond2.setBackgroundColor(getResources().getColor(R.color.black));
			jour = false;
		} else if (heure.getHours() >= 8 && heure.getHours() < 18
				&& jour == false) {
			// Day branch, hours 8 to 17, taken only while jour is false; it restores white and
			// sets jour back to true.
			TableLayout renege2 = (TableLayout) findViewById(R.id.tableLayout2);
			renege2.setBackgroundColor(getResources().getColor(R.color.white));
			RelativeLayout fond2 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			fond2.setBackgroundColor(getResources().getColor(R.color.white));
			jour = true;
		}
		

		// The starting intent must carry every extra below as a String. latstart, longstart,
		// latfinal, longfinal and dateForAlert are parsed, so a missing or non-numeric value throws here.
		Bundle extra = getIntent().getExtras();

		String heure2 = extra.getString("Heure");
		String distanceSortie = extra.getString("DistanceSortie");
		String distancekml = extra.getString("Distancekml");
		String minutes = extra.getString("Minutes");
		String prixmin = extra.getString("prixmin");
		String name = extra.getString("nom");
		String logo = extra.getString("marque");
		latitudestart = Double.parseDouble(extra.getString("latstart"));
		longitudestart = Double.parseDouble(extra.getString("longstart"));
		latfinal = Double.parseDouble(extra.getString("latfinal"));
		longfinal = Double.parseDouble(extra.getString("longfinal"));
		// Read as a Unix time in seconds; onCreateDialog compares it with the current time divided
		// by 1000.
		int dateForAlert = Integer.parseInt(extra.getString("dateForAlert"));

		Log.d("logo", logo);
		Log.d("name", name);
		 // Calls the overload below directly and shows the result at once, instead of going
		 // through the activity's managed dialog mechanism.
		 onCreateDialog(1, heure2, distanceSortie, distancekml, minutes,
				prixmin, name, logo,dateForAlert).show();

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		Notification notification = new Notification();
		notification.sound = Uri.parse("android.resource://com.oblerel.refuel/2131034113");
		// In a vibration pattern the first value is a delay, so this waits 200 ms and then
		// vibrates for 300 ms.
		notification.vibrate = new long[]{200,300};
		// The notification uses id 2, so a later notify with id 2 replaces it rather than adding
		// another.
		mNotificationManager.notify(2, notification);
		
	}

	
	/**
	 * Fills the custom builder with the route text, the brand and name, and a label and colour
	 * code that show how old the price is, then attaches the two button handlers. The dialogId
	 * argument is not read.
	 */
	public Dialog onCreateDialog(int dialogId, String heure, String distanceSortie,
			String distancekml, String minutes, String prix, String name,
			String logo, int date) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("Station trouv\u00e9e");
		// When heure is "0" only minutes are shown. Otherwise hours and minutes are joined; heure
		// "1" with minutes "25" gives "1 heure(s) et 25 mins". An empty distanceSortie leaves out
		// the exit-distance line in both cases.
		if (heure.equals("0")) {
			if (distanceSortie.equalsIgnoreCase("")) {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageTemps(minutes + " mins");
				customBuilder.setMessagePrix(prix + " \u20ac");
			} else {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageKmS(distanceSortie + " km");
				customBuilder.setMessageTemps(minutes + " mins");
				customBuilder.setMessagePrix(prix + " \u20ac");
			}
		} else {

			if (distanceSortie.equalsIgnoreCase("")) {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageTemps(heure + " heure(s) et " + minutes
						+ " mins");
				customBuilder.setMessagePrix(prix + " \u20ac");
			} else {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageKmS(distanceSortie + " km");
				customBuilder.setMessageTemps(heure + " heure(s) et " + minutes
						+ " mins");
				customBuilder.setMessagePrix(prix + " \u20ac");
			}
		}
		
		customBuilder.setLogo(logo);
		customBuilder.setMessageName(name);
		
		Date now = new Date();
		
		//un jour  = 86400 secondes
		int timeNow = (int) (now.getTime()/1000);
		// 12 × 86400 = 1036800 and 24 × 86400 = 2073600, so these are the cut-off timestamps for
		// the colour code below.
		int timeLimit = timeNow - 1036800; // 12 jours
		int timeLimit2 = timeNow - 2073600; // 24 jours
		
		
		// Integer division truncates the age to whole days. An age of 100000 s gives 1, which
		// shows " Hier", and anything under 86400 s shows " Aujourd'hui".
		int nbjour = (int) (((now.getTime()/1000)-date)/86400);
		String datest;
		if (nbjour == 0){
			datest=" Aujourd'hui";
			}else if (nbjour == 1){
				datest=" Hier";
			}else{
				datest=" +"+nbjour+" jours";
			}
		
		
		// Couleur selon l'anciennete du prix : vert, orange, rouge
		if (date > timeLimit){
			
			// A price from 15 days ago fails this test, passes the next one and gets "o"; one
			// exactly 12 days old also gets "o", because that test uses <=.
			customBuilder.setDateV("v");
			
		}else if(( date <= timeLimit) && (date > timeLimit2)){
			customBuilder.setDateV("o");
		}else{
			customBuilder.setDateV("r");
		}
		customBuilder.setMessageDate(datest);
		

		// Tries turn-by-turn navigation first, then the Maps web URL with the start point, then an
		// alert, whose Ok closes this activity; the first two finish() at once.
		customBuilder.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before any launch is attempted, so it is already
						// gone if the alert below appears.
						dialog.dismiss();
						// En route ici
						try {

							// The navigation URI carries only the destination. The fallback below
							// is the only one that also sends the start point.
							Intent intent = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse("google.navigation:q="
											+ latfinal + "," + longfinal));
							RouteByService.this.startActivity(intent);
						} catch (ActivityNotFoundException exeptNav) {

							// Ou bien ouvrir tt simplement via Google Maps
							try {
								
								Intent intGoogleMap = new Intent(
										android.content.Intent.ACTION_VIEW,
										Uri.parse("http://maps.google.com/maps?" 
												                    + "saddr=" + latitudestart + "," + longitudestart
												                    + "&daddr=" + latfinal + "," + longfinal));
								RouteByService.this.startActivity(intGoogleMap);
							} catch (ActivityNotFoundException e) {
								
								AlertDialog.Builder alerte = new AlertDialog.Builder(
										context);
								alerte.setTitle("Alerte");
								alerte.setMessage("Google navigation provenant de Google Map n'est pas d\u00e9tect\u00e9");
								alerte.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												RouteByService.this.finish();
											}
										});
								alerte.show();
								// Returning here skips the finish() below, so the activity stays
								// open until the alert's Ok is pressed.
								return;

							}
						}
						RouteByService.this.finish();

					}

				});

		customBuilder.setNegativeButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Log.d("boutonnon", "boutonnon");

						// Resets the same HomeService statics that XmlThread resets when its fetch
						// fails.
						HomeService.finish = true;
						HomeService.it = 0;
						HomeService.alerte = false;
						dialog.dismiss();
						RouteByService.this.finish();
					}
				});

		return customBuilder.create();
	}
}
