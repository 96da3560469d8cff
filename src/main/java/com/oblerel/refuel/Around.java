/*
 * Lists fuel stations around the device's position as rows that can be shown in result order or
 * nearest first. onCreate reads the saved radius, price ceiling and fuel type, then, if a network
 * is up, shows a progress dialog and asks for a GPS fix. The first fix, in onLocationChanged,
 * starts a RequeteThread with those settings and stops location updates. The thread reports back
 * through requeteBdd or requeteError; requeteBdd swaps in the new rs on the UI thread and rebuilds
 * the list with orderEuros or orderDistance, chosen by the orderDistance flag that the two sort
 * buttons set. Both builders keep only open stations priced at or under the ceiling and updated
 * within the last 42 days, and each row opens Station with that row's details and the start
 * position.
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own LocationListener and RequeteListener, so this one instance is both the
 * target of lManager updates and the receiver of query results. removeUpdates(this) in onPause,
 * onDestroy and the menu handlers detaches it from location updates.
 */
public class Around extends Activity implements View.OnClickListener, LocationListener, RequeteListener{
	private Location location;
	/**
	 * Preference index of the fuel type, read as a long from MY_PREFS. Values 0 to 6 are mapped to
	 * idtype, and the value 7 makes each row show an extra Carburant line with the row's fuel.
	 */
	private long type;
	private Connection conEvent;
	private Statement stEvent;
	/**
	 * Latest query result, null until the first requeteBdd. Both list builders walk it with a
	 * cursor (last, beforeFirst, next), so each one repositions it before reading and leaves it
	 * moved afterwards.
	 */
	private ResultRequest rs = null;
	private LocationManager lManager;
	private Context context;
	/**
	 * Derived from type by the mapping repeated in onCreate, onResume and onRestart; any type
	 * outside 0 to 6 leaves it at its previous value, which is 0 on a fresh activity.
	 */
	private int idtype = 0;
	private int idstation = 0;
	/**
	 * Search radius from the "distance" preference, 0 when unset, handed to RequeteThread with
	 * each query.
	 */
	private double rayon = 0;
	/**
	 * Price ceiling per litre: the stored int is divided by 100, so a saved 152 gives 1.52, and a
	 * missing key gives the default 1, which is 0.01.
	 */
	private double prix = 0;
	/**
	 * Coordinates of the fix that started the current query; sent to RequeteThread and passed on
	 * to Station with every row click.
	 */
	private double latitudestart;
	private double longitudestart;
	/**
	 * Overwritten with the coordinates of each row as it is drawn, so after a rebuild they hold
	 * those of the last row drawn.
	 */
	private double latend = 0;
	private double longend = 0;
	/**
	 * False shows rows in the order rs yields them (orderEuros), true rebuilds them nearest first
	 * (orderDistance); requeteBdd reads it, so the last chosen mode also applies to every later
	 * query result.
	 */
	private boolean orderDistance;
	Button euros ;
	Button km ;
	ProgressDialog dialog;
	/**
	 * Counter reset to 0 by getCancel and exposed through getIt and setIt.
	 */
	private int it = 0;
	private ArrayList array = new ArrayList();
	/**
	 * True until the first fix reaches onLocationChanged, which sets it to false.
	 */
	private boolean startLocation = true;
	/**
	 * Set to true by getCancel and writable through setCancel.
	 */
	private boolean cancel = false;
	private double latfinal;
	private double longfinal;
	private AdView adView;
	/**
	 * Row last tapped; greyed on click, then set to white in onResume when the user comes back
	 * from Station.
	 */
	LinearLayout tableSelect;
	/**
	 * Row count of the latest result, stored by requeteBdd after each rebuild.
	 */
	int nbRow = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView; the platform refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.around);

		String MY_PREFS = "MY_PREFS";
		// The same MY_PREFS keys are read again in onResume and onRestart, so settings changed in
		// Preferences reach the next query.
		SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS, Activity.MODE_PRIVATE);
		rayon = mySharedPreferences.getInt("distance", 0);	
		int prixSaved =  mySharedPreferences.getInt("prix", 1);	
		String prixString = "" + prixSaved;
		// Worked case: a stored 139 becomes the string "139", parses to 139.0 and divides to 1.39.
		prix = Double.parseDouble(prixString) / 100;
		type = mySharedPreferences.getLong("type", 0);
		// Both sort buttons are kept in fields because each click handler swaps the backgrounds of
		// both to show which mode is pressed.
		km = (Button)findViewById(R.id.button3);
		euros = (Button)findViewById(R.id.button2);
		context = this;

		// Maps the preference index to idtype: 0 to 5, 1 to 1, 2 to 6, 3 to 2, 4 to 4, 5 to 3, 6
		// to 7. The table is repeated in onResume and onRestart and the three copies must be kept
		// in step.
		if(type == 0){
			idtype = 5;
		}else if(type == 1){
			idtype = 1;
		}else if(type == 2){
			idtype = 6;
		}else if(type == 3){
			idtype = 2;
		}else if(type == 4){
			idtype = 4;
		}else if(type == 5){
			idtype = 3;
		}else if(type == 6){
			idtype = 7;
		}
		lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Button carte = (Button) findViewById(R.id.button1);
		// Opens Carte without extras.
		carte.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Around.this, Carte.class);
				startActivity(intent);
			}

		});
		Button refresh = (Button) findViewById(R.id.button4);
		// Refresh clears the list first, so old rows vanish even when offline. With a network it
		// shows a new cancelable dialog, which replaces the dialog field that requeteBdd
		// dismisses, and asks for a fresh fix, which in turn starts a new query.
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TableLayout tr = (TableLayout) findViewById(R.id.Essence);
				tr.removeAllViews();
				if(isNetworkAvailable()){
					dialog = ProgressDialog.show(Around.this, "",
							"Chargement. Attendez...", false);
					dialog.setCancelable(true);
					obtenirPosition(LocationManager.GPS_PROVIDER);
				}else{
					Toast.makeText(Around.this, String.format("Internet d\u00e9sactiv\u00e9"),
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		// The flag is set before orderEuros so that later query results, handled in requeteBdd,
		// keep this mode too.
		euros.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderDistance = false;
				km.setBackgroundResource(R.drawable.km);
				euros.setBackgroundResource(R.drawable.euros_enfonce);
				orderEuros();
			}

		});
		// Same pattern as the price button: set the flag, mark this button pressed, then rebuild
		// nearest first from the current rs without a new query.
		km.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderDistance = true;
				km.setBackgroundResource(R.drawable.km_enfonce);
				euros.setBackgroundResource(R.drawable.euros);
				orderDistance();
			}
		});

		// Initial load: without a network, no dialog is shown and no location is requested, so the
		// list stays empty until refresh.
		if(isNetworkAvailable()){
			dialog = ProgressDialog.show(Around.this, "",
					"Chargement. Attendez...", false);
			dialog.setCancelable(true);
			obtenirPosition(LocationManager.GPS_PROVIDER);
		}else{
			Toast.makeText(this, String.format("Internet d\u00e9sactiv\u00e9"),
					Toast.LENGTH_SHORT).show();
		}
		// The banner is appended at full width to tableLayout5, and the ad request is started once
		// per onCreate.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		ViewGroup.LayoutParams layout3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(layout3);
		TableLayout layout = (TableLayout) findViewById(R.id.tableLayout5);
		layout.addView(adView);	
		// load the ad
		adView.loadAd(new AdRequest());
	}

	/**
	 * Rebuilds the Essence table from rs in the order rs yields rows, drawing only rows that pass
	 * the price, open and age filter. When no row passes, or rs is null, a single message row asks
	 * the user to check the preferences. count is read from rs but only logged.
	 */
	private void orderEuros(){
		int count = 0;
		int count2 = 0;
		TableLayout tr = (TableLayout) findViewById(R.id.Essence);
		tr.removeAllViews();
		if(rs != null){
			if (rs.last()) //On se place sur la dernière rangée des requêtes
	            count = rs.getRow();
			rs.beforeFirst();
			Date currentTime = new Date();// configure time 
			// Cutoff in epoch seconds: now minus 3628800 s, which is 42 days of 86400 s. With now
			// at 1,000,000,000 the cutoff is 996,371,200, and a row passes only if its date is
			// later.
			int timeLimit = (int) ((currentTime.getTime() / 1000L) -  3628800);
			while(rs.next()){
				// prixmin is parsed as a double, so a non-numeric value throws
				// NumberFormatException and stops the rebuild; ferme equal to 0 is the open case,
				// and the inner test repeats it.
				if((Double.parseDouble(rs.getString("prixmin"))<=prix) && rs.getInt("ferme")  == 0){
						if(rs.getInt("ferme")  == 0){
							if(rs.getInt("date") > timeLimit){
								// count2 counts drawn rows; it only has to stay at zero for the
								// message row to appear after the loop.
								count2++;
								Log.d("boucle", "boucle");
								latend = rs.getDouble("latitude");
								longend = rs.getDouble("longitude");

								ImageView logoStation = new ImageView(context);
								String logo = rs.getString("marque");
								// The brand is normalised before matching. It is lowercased, é, è
								// and à are replaced and spaces are removed, so "Système U"
								// becomes "systemeu". Other accents are left as they are.
								logo = logo.toLowerCase().replaceAll("\u00e9", "e"); // e aigue
								logo = logo.replaceAll("\u00e8", "e"); // e grave
								logo = logo.replaceAll("\u00e0", "a"); // a grave
								logo = logo.replaceAll( " ", "" );
								int logoStationDraw;
								ViewGroup.LayoutParams layout3;
								ViewGroup.LayoutParams layout2;
								LinearLayout.LayoutParams layout;

								layout3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								layout2 = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								layout = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
								// The first matching substring wins, so the order of the chain
								// matters: short patterns such as .*ed.* or .*dia.* catch any name
								// containing those letters unless an earlier pattern matched
								// first. Both stationu and systemeu give the same drawable, and a
								// name with no match gets nomarque.
								if(logo.matches(".*ahuit.*")){
									logoStationDraw = R.drawable.ahuit;
								}else if(logo.matches(".*agip.*")){
									logoStationDraw = R.drawable.agip;
								}else if(logo.matches(".*atac.*")){
									logoStationDraw = R.drawable.atac;
								}else if(logo.matches(".*auchan.*")){
									logoStationDraw = R.drawable.auchan;
								}else if(logo.matches(".*avia.*")){
									logoStationDraw = R.drawable.avia;
								}else if(logo.matches(".*bp.*")){
									logoStationDraw = R.drawable.bp;
								}else if(logo.matches(".*carrefour.*")){
									logoStationDraw = R.drawable.carrefour;
								}else if(logo.matches(".*casino.*")){
									logoStationDraw = R.drawable.casino;
								}else if(logo.matches(".*champion.*")){
									logoStationDraw = R.drawable.champion;
								}else if(logo.matches(".*coccinelle.*")){
									logoStationDraw = R.drawable.coccinelle;
								}else if(logo.matches(".*coop.*")){
									logoStationDraw = R.drawable.coop;
								}else if(logo.matches(".*cora.*")){
									logoStationDraw = R.drawable.cora;
								}else if(logo.matches(".*dia.*")){
									logoStationDraw = R.drawable.dia;
								}else if(logo.matches(".*dyneff.*")){
									logoStationDraw = R.drawable.dyneff;
								}else if(logo.matches(".*ecomarche.*")){
									logoStationDraw = R.drawable.ecomarche;
								}else if(logo.matches(".*ed.*")){
									logoStationDraw = R.drawable.ed;
								}else if(logo.matches(".*elan.*")){
									logoStationDraw = R.drawable.elan;
								}else if(logo.matches(".*elf.*")){
									logoStationDraw = R.drawable.elf;
								}else if(logo.matches(".*esso.*")){
									logoStationDraw = R.drawable.esso;
								}else if(logo.matches(".*franprix.*")){
									logoStationDraw = R.drawable.franprix;
								}else if(logo.matches(".*geant.*")){
									logoStationDraw = R.drawable.geant;
								}else if(logo.matches(".*colruyt.*")){
									logoStationDraw = R.drawable.colruyt;
								}else if(logo.matches(".*huita.*")){
									logoStationDraw = R.drawable.huita;
								}else if(logo.matches(".*intermarche.*")){
									logoStationDraw = R.drawable.intermarche;
								}else if(logo.matches(".*leaderprice.*")){
									logoStationDraw = R.drawable.leaderprice;
								}else if(logo.matches(".*leclerc.*")){
									logoStationDraw = R.drawable.leclerc;
								}else if(logo.matches(".*lemutant.*")){
									logoStationDraw = R.drawable.lemutant;
								}else if(logo.matches(".*maximarche.*")){
									logoStationDraw = R.drawable.maximarche;
								}else if(logo.matches(".*migros.*")){
									logoStationDraw = R.drawable.migros;
								}else if(logo.matches(".*motrio.*")){
									logoStationDraw = R.drawable.motrio;
								}else if(logo.matches(".*mousquetaires.*")){
									logoStationDraw = R.drawable.mousquetaires;
								}else if(logo.matches(".*netto.*")){
									logoStationDraw = R.drawable.netto;
								}else if(logo.matches(".*oilfrance.*")){
									logoStationDraw = R.drawable.oilfrance;
								}else if(logo.matches(".*prox.*")){
									logoStationDraw = R.drawable.proxy;
								}else if(logo.matches(".*roady.*")){
									logoStationDraw = R.drawable.roady;
								}else if(logo.matches(".*rompetrol.*")){
									logoStationDraw = R.drawable.rompetrol;
								}else if(logo.matches(".*shell.*")){
									logoStationDraw = R.drawable.shell;
								}else if(logo.matches(".*shopi.*")){
									logoStationDraw = R.drawable.shopi;
								}else if(logo.matches(".*simply.*")){
									logoStationDraw = R.drawable.simply;
								}else if(logo.matches(".*spar.*")){
									logoStationDraw = R.drawable.spar;
								}else if(logo.matches(".*stationu.*")){
									logoStationDraw = R.drawable.stationu;
								}else if(logo.matches(".*systemeu.*")){
									logoStationDraw = R.drawable.stationu;
								}else if(logo.matches(".*total.*")){
									logoStationDraw = R.drawable.total;
								}else{
									logoStationDraw = R.drawable.nomarque;
								}
								// The logo is scaled to 100 px wide with its aspect ratio kept:
								// 200×80 becomes 100×40, and 300×125 gives 41.67, truncated by the
								// cast to 41. The false flag scales without filtering.
								Bitmap bmp = BitmapFactory.decodeResource(getResources(),logoStationDraw);
								//scalling in function of initial size
								double width = bmp.getWidth();  
								double height = bmp.getHeight();                   
								int newWidth = 100;  
								double newHeightd = newWidth * height / width;
								int newHeight = (int)newHeightd;

								Bitmap finalbmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
								logoStation.setImageBitmap(finalbmp);
								logoStation.setPadding(0, 8, 0, 0);
								// A separator image is added after every drawn row, including the
								// last.
								ImageView separator = new ImageView(context);
								separator.setImageResource(R.drawable.separator);
								separator.setPadding(2, 3, 0, 3);

								// Row values are copied into finals now, because by the time the
								// click listener runs the cursor has moved on to other rows.
								final int idstation = rs.getInt("station_id");
								final double latitudeClick = rs.getDouble("latitude");
								final double longitudeClick = rs.getDouble("longitude");
								final String marque = rs.getString("marque");
								final String adresse = rs.getString("adresse");
								final String commune = rs.getString("commune");
								final String cdp = rs.getString("dptf");

								LinearLayout table = new LinearLayout(context);
								table.setLayoutParams(layout3);

								final int logoStationDrawbis = logoStationDraw;
								// On click the row is remembered in tableSelect and greyed, then
								// Station starts with this row's extras. idstation is sent as a
								// String and the coordinates as doubles, and logo carries the
								// drawable id so that Station can show the same image.
								table.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) { 
										tableSelect = table;
										table.setBackgroundColor(Color.parseColor("#dddddd"));
										Intent intent = new Intent(Around.this, Station.class);
										intent.putExtra("idstation", "" + idstation);
										intent.putExtra("latitude", latitudeClick);
										intent.putExtra("longitude", longitudeClick);
										intent.putExtra("logo", logoStationDrawbis);
										intent.putExtra("marque", marque);
										intent.putExtra("adresse", adresse);
										intent.putExtra("cdp", cdp);
										intent.putExtra("commune", commune);
										intent.putExtra("latitudestart", latitudestart);
										intent.putExtra("longitudestart", longitudestart);
										startActivity(intent);
									}
								});
								// Rows start as #f9f9f9; onResume later paints the tapped row
								// #ffffff, so a row that was opened comes back in a slightly
								// different shade.
								table.setBackgroundColor(Color.parseColor("#f9f9f9"));
								TextView marqueT = new TextView(context); 
								marqueT.setText(rs.getString("marque"));
								marqueT.setTextAppearance(context, android.R.style.TextAppearance_WindowTitle);
								marqueT.setTextSize(18);
								marqueT.setTextColor(Color.parseColor("#000000"));
								TextView nomT = new TextView(context); 
								nomT.setText(rs.getString("nom"));
								nomT.setTextSize(11);
								nomT.setTextColor(Color.parseColor("#000000"));
								// Fixed pixel sizes: the price badge is 146×68, and the age badge
								// below it is 60×42.
								ViewGroup.LayoutParams layoutPrix = new ViewGroup.LayoutParams(146, 68);

								TextView prixT = new TextView(context);
								prixT.setTextAppearance(context, android.R.style.TextAppearance_WindowTitle);
								// The price is shown as the raw prixmin string, not as the parsed
								// double.
								prixT.setText("  " + rs.getString("prixmin") + " \u20ac/L");
								prixT.setTextColor(Color.parseColor("#ffffff"));								
								prixT.setBackgroundResource(R.drawable.prixcadre);
								prixT.setTextSize(17);
								prixT.setPadding(7, 12, 0, 0);
								prixT.setLayoutParams(layoutPrix);

								TextView date = new TextView(context);
								SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat("dd/MM/yyyy");
								ViewGroup.LayoutParams layoutDate = new ViewGroup.LayoutParams(60, 42);
								// An empty date string shows "---". Otherwise nbjour is the number
								// of whole days since the update, with the fraction dropped. For
								// example, now 1,000,000,000 and date 999,740,800 differ by
								// 259,200 s, so nbjour is 3, the label is " 3 j" and the drawable
								// is jourv.
								if(!rs.getString("date").equalsIgnoreCase("")){
									Date datetemp = currentTime;
									int nbjour = (int) ((datetemp.getTime() / 1000L - rs.getInt("date"))/86400);
									String datest;
									if(nbjour == 0){
										datest = " Auj.";
										date.setBackgroundResource(R.drawable.jourv);
									}else if(nbjour == 1){
										datest = " Hier";
										date.setBackgroundResource(R.drawable.jourv);
									}else if(nbjour < 6){
										datest = " " + nbjour + " j";
										date.setBackgroundResource(R.drawable.jourv);
									}else if(nbjour >= 6 && nbjour < 15){
										datest = " " + nbjour + " j";
										date.setBackgroundResource(R.drawable.jourb);
									}else{
										datest = " " + nbjour + " j";
										date.setBackgroundResource(R.drawable.jourr);
									}
									date.setText(datest);
									date.setTextSize(14);
								}else{
									date.setText("---");
									date.setTextSize(13);
								}


								date.setTextColor(Color.parseColor("#ffffff"));

								date.setPadding(6, 6, 0, 0);
								date.setLayoutParams(layoutDate);

								TextView distanceT = new TextView(context);
								// Long distance strings are cut to four characters: "12.345" shows
								// as "12.3 km", while "3.5" is shown whole.
								if(rs.getString("distance").length() > 4){
									distanceT.setText(rs.getString("distance").substring(0,4) + " km");
								}else{
									distanceT.setText(rs.getString("distance") + " km");
								}
								distanceT.setTextSize(13); 	
								distanceT.setTextColor(Color.parseColor("#000000"));
								TableLayout tableLayoutLogo = new TableLayout(context);
								TableLayout tableLayoutInfos = new TableLayout(context);
								TableLayout tableLayoutPrix = new TableLayout(context);

								TextView carburantT = new TextView(context);
								// Only fuel type 7 fills and shows the Carburant line; for other
								// types the TextView is built but never added.
								if(type == 7){
									carburantT.setText("Carburant :" + rs.getString("carburant"));
									carburantT.setTextSize(11);

								}
								carburantT.setTextColor(Color.parseColor("#000000"));
								// The weight of 3 lets the info column take the spare width
								// between the fixed logo and the price column.
								tableLayoutInfos.setLayoutParams(layout);
								tableLayoutInfos.setPadding(8, 0, 0, 0);

								tableLayoutInfos.addView(marqueT);;
								tableLayoutInfos.addView(nomT);
								if(type == 7){
									tableLayoutInfos.addView(carburantT);
								}
								tableLayoutPrix.setLayoutParams(layout2);
								tableLayoutPrix.addView(prixT);
								tableLayoutPrix.addView(date);
								tableLayoutPrix.addView(distanceT);
								// Each row holds logo, info and price columns left to right; the
								// row and then its separator are added to tr.
								table.addView(logoStation);
								table.addView(tableLayoutInfos);
								table.addView(tableLayoutPrix);
								tr.addView(table);	
								tr.addView(separator);

							}
						}
				}
			}
		}else{
			// With no result yet, the flag is reset to this builder's mode and the message row
			// below is shown.
			orderDistance = false;
		}
		Log.d("count", ""+count);
		// The message row reuses the row layout, with a 50 px top padding on the text and an empty
		// price column.
		if(count2 == 0){
			ViewGroup.LayoutParams layout3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewGroup.LayoutParams layout2 = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
			TextView marqueT = new TextView(context); 
			marqueT.setText("0 r\u00e9sultats, v\u00e9rifiez dans les pr\u00e9f\u00e9rences vos r\u00e9glages.");
			marqueT.setTextSize(17);
			TableLayout tableLayoutLogo = new TableLayout(context);
			TableLayout tableLayoutInfos = new TableLayout(context);
			TableLayout tableLayoutPrix = new TableLayout(context);
			LinearLayout table = new LinearLayout(context);
			table.setLayoutParams(layout3);
			table.setBackgroundColor(Color.parseColor("#f9f9f9"));
			tableLayoutInfos.setLayoutParams(layout);
			tableLayoutInfos.setPadding(8, 50, 0, 0);
			tableLayoutInfos.addView(marqueT);
			tableLayoutPrix.setLayoutParams(layout2);
			table.addView(tableLayoutInfos);
			table.addView(tableLayoutPrix);
			tr.addView(table);		
			Log.d("display", "no station");
		}	
	}


	/**
	 * Rebuilds the Essence table nearest first in two phases. First a selection sort over rs fills
	 * arrayIdOld with row ids in rising distance. Then, for each id in that order, rs is rescanned
	 * and the row with that id is drawn if it passes the same filter as orderEuros. Drawing code
	 * matches orderEuros and has to change with it.
	 */
	private void orderDistance(){
		int count = 0;
		int count2 = 0;
		TableLayout tr = (TableLayout) findViewById(R.id.Essence);
		tr.removeAllViews();
		if(rs != null){
			if (rs.last()) //On se place sur la dernière rangée des requêtes
	            count = rs.getRow();
			rs.beforeFirst();
			ArrayList arrayIdOld = new ArrayList();
			Log.d("test6", "test6");
			Log.d("test8", count+"");
			// count passes, each a full scan of rs, so reading costs count² rows. Each pass keeps
			// the smallest distance whose id is not yet in arrayIdOld. Because the test is >=, the
			// later row wins a tie. Worked case: distances A 2.0, B 0.5, C 1.2 give B, C, A.
			for(int i = 0; i < count; i++){
				rs.beforeFirst();
				// 1E09 is above any real distance, so the first unused row always takes the lead.
				// If a pass finds no unused id, it appends -1, which matches no row and draws
				// nothing.
				double minKm = 1E09;
				int k = 0;
				int idselect = -1;//id of nearest id;
				while(rs.next()){
					Log.d("test11", "test11");
					// distance must parse as a number here, even for rows that the later filter
					// would drop.
					double km = Double.parseDouble(rs.getString("distance"));
					if(minKm >= km){
						// getInt is boxed to Integer and stored in the raw list, and contains
						// compares by value, so the same id is never picked twice.
						if(!arrayIdOld.contains(rs.getInt("id"))){
							minKm = km;
							idselect = rs.getInt("id");
							Log.d("test10", k + "");	
						}				
					}
					// The pick of a pass is committed only when the scan reaches the row numbered
					// count, which is the last row.
					if(rs.getRow() == count){
						arrayIdOld.add(idselect);
						Log.d("test7", "test7");	
					}	
				}
			}
			Log.d("test5", "test5");
			// Second phase: ids come out in distance order, and each one restarts the scan from
			// the first row.
			for(int j = 0; j < arrayIdOld.size(); j++){
				Log.d("test", "test");
				// The stored Integer is unboxed back to an int so that idRow == id compares
				// numbers.
				int id = (int) arrayIdOld.get(j);
				boolean noFind = true;
				rs.beforeFirst();
				Date currentTime = new Date();// configure time 
				// 42 days, as in orderEuros, so both orderings show the same stations.
				int timeLimit = (int) ((currentTime.getTime() / 1000L) - 3628800);
				// noFind stops the scan once the row for this id is drawn; rows that fail the
				// filter are skipped, so an id whose row is filtered out adds nothing.
				while(rs.next() && noFind){
					if((Double.parseDouble(rs.getString("prixmin"))<=prix) && rs.getInt("ferme")  == 0){
						if(rs.getInt("ferme") == 0){
							//3628800 == 6 semaines
							if(rs.getInt("date") > timeLimit){
								// Here count2 rises for every row that passes the filter during a
								// scan, matched or not; it only needs to be nonzero for the
								// message row to be skipped.
								count2++;
								Log.d("test2", "test2");	
								int idRow = rs.getInt("id");
								if(idRow == id){
									Log.d("test3", "test3");	
									latend = rs.getDouble("latitude");
									longend = rs.getDouble("longitude");
									ImageView logoStation = new ImageView(context);
									String logo = rs.getString("marque");
									logo = logo.toLowerCase().replaceAll("\u00e9", "e"); // e aigue
									logo = logo.replaceAll("\u00e8", "e"); // e grave
									logo = logo.replaceAll("\u00e0", "a"); // a grave
									logo = logo.replaceAll( " ", "" );
									int logoStationDraw;
									ViewGroup.LayoutParams layout3;
									ViewGroup.LayoutParams layout2;
									LinearLayout.LayoutParams layout;

									layout3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									layout2 = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									layout = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
									if(logo.matches(".*ahuit.*")){
										logoStationDraw = R.drawable.ahuit;
									}else if(logo.matches(".*agip.*")){
										logoStationDraw = R.drawable.agip;
									}else if(logo.matches(".*atac.*")){
										logoStationDraw = R.drawable.atac;
									}else if(logo.matches(".*auchan.*")){
										logoStationDraw = R.drawable.auchan;
									}else if(logo.matches(".*avia.*")){
										logoStationDraw = R.drawable.avia;
									}else if(logo.matches(".*bp.*")){
										logoStationDraw = R.drawable.bp;
									}else if(logo.matches(".*carrefour.*")){
										logoStationDraw = R.drawable.carrefour;
									}else if(logo.matches(".*casino.*")){
										logoStationDraw = R.drawable.casino;
									}else if(logo.matches(".*champion.*")){
										logoStationDraw = R.drawable.champion;
									}else if(logo.matches(".*coccinelle.*")){
										logoStationDraw = R.drawable.coccinelle;
									}else if(logo.matches(".*coop.*")){
										logoStationDraw = R.drawable.coop;
									}else if(logo.matches(".*cora.*")){
										logoStationDraw = R.drawable.cora;
									}else if(logo.matches(".*dia.*")){
										logoStationDraw = R.drawable.dia;
									}else if(logo.matches(".*dyneff.*")){
										logoStationDraw = R.drawable.dyneff;
									}else if(logo.matches(".*ecomarche.*")){
										logoStationDraw = R.drawable.ecomarche;
									}else if(logo.matches(".*ed.*")){
										logoStationDraw = R.drawable.ed;
									}else if(logo.matches(".*elan.*")){
										logoStationDraw = R.drawable.elan;
									}else if(logo.matches(".*elf.*")){
										logoStationDraw = R.drawable.elf;
									}else if(logo.matches(".*esso.*")){
										logoStationDraw = R.drawable.esso;
									}else if(logo.matches(".*franprix.*")){
										logoStationDraw = R.drawable.franprix;
									}else if(logo.matches(".*geant.*")){
										logoStationDraw = R.drawable.geant;
									}else if(logo.matches(".*colruyt.*")){
										logoStationDraw = R.drawable.colruyt;
									}else if(logo.matches(".*huita.*")){
										logoStationDraw = R.drawable.huita;
									}else if(logo.matches(".*intermarche.*")){
										logoStationDraw = R.drawable.intermarche;
									}else if(logo.matches(".*leaderprice.*")){
										logoStationDraw = R.drawable.leaderprice;
									}else if(logo.matches(".*leclerc.*")){
										logoStationDraw = R.drawable.leclerc;
									}else if(logo.matches(".*lemutant.*")){
										logoStationDraw = R.drawable.lemutant;
									}else if(logo.matches(".*maximarche.*")){
										logoStationDraw = R.drawable.maximarche;
									}else if(logo.matches(".*migros.*")){
										logoStationDraw = R.drawable.migros;
									}else if(logo.matches(".*motrio.*")){
										logoStationDraw = R.drawable.motrio;
									}else if(logo.matches(".*mousquetaires.*")){
										logoStationDraw = R.drawable.mousquetaires;
									}else if(logo.matches(".*netto.*")){
										logoStationDraw = R.drawable.netto;
									}else if(logo.matches(".*oilfrance.*")){
										logoStationDraw = R.drawable.oilfrance;
									}else if(logo.matches(".*prox.*")){
										logoStationDraw = R.drawable.proxy;
									}else if(logo.matches(".*roady.*")){
										logoStationDraw = R.drawable.roady;
									}else if(logo.matches(".*rompetrol.*")){
										logoStationDraw = R.drawable.rompetrol;
									}else if(logo.matches(".*shell.*")){
										logoStationDraw = R.drawable.shell;
									}else if(logo.matches(".*shopi.*")){
										logoStationDraw = R.drawable.shopi;
									}else if(logo.matches(".*simply.*")){
										logoStationDraw = R.drawable.simply;
									}else if(logo.matches(".*spar.*")){
										logoStationDraw = R.drawable.spar;
									}else if(logo.matches(".*stationu.*")){
										logoStationDraw = R.drawable.stationu;
									}else if(logo.matches(".*systemeu.*")){
										logoStationDraw = R.drawable.stationu;
									}else if(logo.matches(".*total.*")){
										logoStationDraw = R.drawable.total;
									}else{
										logoStationDraw = R.drawable.nomarque;
									}
									Bitmap bmp = BitmapFactory.decodeResource(getResources(),logoStationDraw);
									//scalling in function of initial size
									double width = bmp.getWidth();  
									double height = bmp.getHeight();                   
									int newWidth = 100;  
									double newHeightd = newWidth * height / width;
									int newHeight = (int)newHeightd;

									Bitmap finalbmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
									logoStation.setImageBitmap(finalbmp);
									logoStation.setPadding(0, 8, 0, 0);
									ImageView separator = new ImageView(context);
									separator.setImageResource(R.drawable.separator);
									separator.setPadding(2, 3, 0, 3);

									final int idstation = rs.getInt("station_id");
									final double latitudeClick = rs.getDouble("latitude");
									final double longitudeClick = rs.getDouble("longitude");
									final String marque = rs.getString("marque");
									final String adresse = rs.getString("adresse");
									final String commune = rs.getString("commune");
									final String cdp = rs.getString("dptf");

									LinearLayout table = new LinearLayout(context);
									table.setLayoutParams(layout3);

									final int logoStationDrawbis = logoStationDraw;
									table.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) { 
											tableSelect = table;
											table.setBackgroundColor(Color.parseColor("#dddddd"));
											Intent intent = new Intent(Around.this, Station.class);
											intent.putExtra("idstation", "" + idstation);
											intent.putExtra("latitude", latitudeClick);
											intent.putExtra("longitude", longitudeClick);
											intent.putExtra("logo", logoStationDrawbis);
											intent.putExtra("marque", marque);
											intent.putExtra("adresse", adresse);
											intent.putExtra("cdp", cdp);
											intent.putExtra("commune", commune);
											intent.putExtra("latitudestart", latitudestart);
											intent.putExtra("longitudestart", longitudestart);
											startActivity(intent);
										}
									});
									table.setBackgroundColor(Color.parseColor("#f9f9f9"));
									TextView marqueT = new TextView(context); 
									marqueT.setText(rs.getString("marque"));
									marqueT.setTextAppearance(context, android.R.style.TextAppearance_WindowTitle);
									marqueT.setTextSize(18);
									marqueT.setTextColor(Color.parseColor("#000000"));
									TextView nomT = new TextView(context); 
									nomT.setText(rs.getString("nom"));
									nomT.setTextSize(11);
									nomT.setTextColor(Color.parseColor("#000000"));
									ViewGroup.LayoutParams layoutPrix = new ViewGroup.LayoutParams(146, 68);

									TextView prixT = new TextView(context);
									prixT.setTextAppearance(context, android.R.style.TextAppearance_WindowTitle);
									prixT.setText("  " + rs.getString("prixmin") + " \u20ac/L");
									prixT.setTextColor(Color.parseColor("#ffffff"));

									prixT.setBackgroundResource(R.drawable.prixcadre);

									prixT.setTextSize(17);
									prixT.setPadding(7, 12, 0, 0);
									prixT.setLayoutParams(layoutPrix);

									TextView date = new TextView(context);
									SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat("dd/MM/yyyy");
									ViewGroup.LayoutParams layoutDate = new ViewGroup.LayoutParams(60, 42);
									if(!rs.getString("date").equalsIgnoreCase("")){
										Date datetemp = currentTime;
										int nbjour = (int) (((datetemp.getTime() / 1000L)- rs.getInt("date"))/86400);
										String datest;
										if(nbjour == 0){
											datest = " Auj.";
											date.setBackgroundResource(R.drawable.jourv);
										}else if(nbjour == 1){
											datest = " Hier";
											date.setBackgroundResource(R.drawable.jourv);
										}else if(nbjour < 6){
											datest = " " + nbjour + " j";
											date.setBackgroundResource(R.drawable.jourv);
										}else if(nbjour >= 6 && nbjour < 15){
											datest = " " + nbjour + " j";
											date.setBackgroundResource(R.drawable.jourb);
										}else{
											datest = " " + nbjour + " j";
											date.setBackgroundResource(R.drawable.jourr);
										}
										date.setText(datest);
										date.setTextSize(14);
									}else{
										date.setText("---");
										date.setTextSize(13);
									}

									date.setTextColor(Color.parseColor("#ffffff"));

									date.setPadding(6, 6, 0, 0);
									date.setLayoutParams(layoutDate);

									TextView distanceT = new TextView(context);
									if(rs.getString("distance").length() > 4){
										distanceT.setText(rs.getString("distance").substring(0,4) + " km");
									}else{
										distanceT.setText(rs.getString("distance") + " km");
									}
									distanceT.setTextSize(13); 	
									distanceT.setTextColor(Color.parseColor("#000000"));
									TableLayout tableLayoutLogo = new TableLayout(context);
									TableLayout tableLayoutInfos = new TableLayout(context);
									TableLayout tableLayoutPrix = new TableLayout(context);

									TextView carburantT = new TextView(context);
									if(type == 7){
										carburantT.setText("Carburant :" + rs.getString("carburant"));
										carburantT.setTextSize(11);

									}
									carburantT.setTextColor(Color.parseColor("#000000"));
									tableLayoutInfos.setLayoutParams(layout);
									tableLayoutInfos.setPadding(8, 0, 0, 0);
									tableLayoutInfos.addView(marqueT);;
									tableLayoutInfos.addView(nomT);
									if(type == 7){
										tableLayoutInfos.addView(carburantT);
									}
									tableLayoutPrix.setLayoutParams(layout2);
									tableLayoutPrix.addView(prixT);
									tableLayoutPrix.addView(date);
									tableLayoutPrix.addView(distanceT);
									table.addView(logoStation);
									table.addView(tableLayoutInfos);
									table.addView(tableLayoutPrix);
									tr.addView(table);	
									tr.addView(separator);
									// Ends the scan for this id so the next id starts from the
									// top.
									noFind = false;
								}
							}
						}
					}
				}
			}
		}else{
			// With no result yet, the flag is set to this builder's mode, and the message row
			// follows.
			orderDistance = true;
		}

		// Same message row as in orderEuros.
		if(count2 == 0){
			ViewGroup.LayoutParams layout3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewGroup.LayoutParams layout2 = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
			TextView marqueT = new TextView(context); 
			marqueT.setText("0 r\u00e9sultats, v\u00e9rifiez dans les pr\u00e9f\u00e9rences vos r\u00e9glages.");
			marqueT.setTextSize(17);
			TableLayout tableLayoutLogo = new TableLayout(context);
			TableLayout tableLayoutInfos = new TableLayout(context);
			TableLayout tableLayoutPrix = new TableLayout(context);
			LinearLayout table = new LinearLayout(context);
			table.setLayoutParams(layout3);
			table.setBackgroundColor(Color.parseColor("#f9f9f9"));
			tableLayoutInfos.setLayoutParams(layout);
			tableLayoutInfos.setPadding(8, 50, 0, 0);
			tableLayoutInfos.addView(marqueT);
			tableLayoutPrix.setLayoutParams(layout2);
			table.addView(tableLayoutInfos);
			table.addView(tableLayoutPrix);
			tr.addView(table);		
			Log.d("display", "no station");
		}
	}

	/**
	 * Registers this activity for updates from the named provider, at least 5000 ms apart and with
	 * no minimum distance. onLocationChanged unregisters after the first fix, so each request
	 * leads to one query.
	 */
	private void obtenirPosition(String choix_source) {

		this.lManager.requestLocationUpdates(choix_source, 5000, 0, this);

	}



	/**
	 * Stores the fix as the start position and starts a worker thread that runs the query with the
	 * current price ceiling, radius and type. The thread reports through requeteBdd or
	 * requeteError from the worker side, and removing updates afterwards keeps later fixes from
	 * starting more queries.
	 */
	public void onLocationChanged(Location location) {  

		// Le code à exécuter lorsque la position change

		latitudestart = location.getLatitude();
		longitudestart = location.getLongitude();
		RequeteThread reqThread = new RequeteThread(latitudestart, longitudestart, prix, rayon,type, this,0);
		// Also, add listeners
		reqThread.addRequeteListener(this);
		Thread thread = new Thread(reqThread);
		thread.start();
		setStartLocation(false);
		this.lManager.removeUpdates(this); 
		Log.i("Tuto g\u00e9olocalisation", "La position a chang\u00e92.");
	}

	/**
	 * Resets it, sets cancel and asks for a new GPS fix, which restarts the fix-then-query
	 * sequence.
	 */
	public void getCancel(){
		it = 0;
		cancel = true;
		obtenirPosition(LocationManager.GPS_PROVIDER);
	}

	/**
	 * When GPS is turned off, the request falls back to the network provider without a toast. When
	 * any other provider is turned off, a toast names it and no new request is made. In both cases
	 * the title-bar progress indicator is hidden.
	 */
	public void onProviderDisabled(String provider) {  

		// Le code à exécuter lorsque l'utilisateur désactive la source     

		Log.i("Tuto g\u00e9olocalisation", "La source a \u00e9t\u00e9 d\u00e9sactiv\u00e9");
		if(!provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)){
			Toast.makeText(this, String.format("La source \"%s\" a \u00e9t\u00e9 d\u00e9sactiv\u00e9", provider), 
					Toast.LENGTH_SHORT).show();
		}
		// Updates are removed before re-registering so the activity does not stay attached to the
		// disabled provider.
		this.lManager.removeUpdates(this);
		setProgressBarIndeterminateVisibility(false);
		if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			obtenirPosition(LocationManager.NETWORK_PROVIDER);
		}
	}

	/**
	 * Logs only; turning a provider back on does not start a new request.
	 */
	public void onProviderEnabled(String provider) {

		// Le code à exécuter lorsque l'utilisateur active la source     

		Log.i("Tuto g\u00e9olocalisation", "La source a \u00e9t\u00e9 activ\u00e9.");

	}

	/**
	 * Logs only; status changes do not affect the pending request.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {  

		// Le code à exécuter lorsque le statut de la source change   

		Log.i("Tuto g\u00e9olocalisation", "Le statut de la source a chang\u00e9.");

	}

	/**
	 * Required by View.OnClickListener; it is empty because each button gets its own listener in
	 * onCreate.
	 */
	public void onClick(View v) {

	} 
	/**
	 * @return the startLocation
	 */
	public boolean isStartLocation() {
		return startLocation;
	}

	/**
	 * @param startLocation the startLocation to set
	 */
	public void setStartLocation(boolean startLocation) {
		this.startLocation = startLocation;
	}

	/**
	 * @param cancel the cancel to set
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * @return the it
	 */
	public int getIt() {
		return it;
	}

	/**
	 * @param it the it to set
	 */
	public void setIt(int it) {
		this.it = it;
	}

	/**
	 * Called by the query thread; everything that touches views is posted to the UI thread. The
	 * list is rebuilt in the current mode, the row count is stored, and the loading dialog is
	 * closed.
	 */
	@Override
	public void requeteBdd(final RequeteEvent e) {

		context = this;
		runOnUiThread(new Runnable() {
			public void run() {
				// rs is only swapped here, on the UI thread, so a sort click never sees it change.
				rs = e.getRs();
				if(!orderDistance){	
					orderEuros();
				}else{
					orderDistance();
				}
				// Moving to the last row here is harmless for later rebuilds, because both
				// builders call beforeFirst before reading.
				if (rs.last()) {
					nbRow = rs.getRow();
				}
				// Dismisses the dialog opened by onCreate or by refresh, whichever was shown last.
				dialog.dismiss();	
				Log.d("fin", "finr");		
			}
		});
	}

	/**
	 * Reloads the preferences so the next query uses any new radius, price or type. It does not
	 * re-run the query or rebuild the list, so rows keep the old filter until a refresh. It also
	 * repaints the last tapped row white.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String MY_PREFS = "MY_PREFS";
		SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS, Activity.MODE_PRIVATE);	
		rayon =  mySharedPreferences.getInt("distance", 0);	
		int prixSaved =  mySharedPreferences.getInt("prix", 1);	
		String prixString = "" + prixSaved;
		prix = Double.parseDouble(prixString) / 100;
		type = mySharedPreferences.getLong("type", 0);
		if(type == 0){
			idtype = 5;
		}else if(type == 1){
			idtype =  1;
		}else if(type == 2){
			idtype = 6;
		}else if(type == 3){
			idtype = 2;
		}else if(type == 4){
			idtype = 4;
		}else if(type == 5){
			idtype = 3;
		}else if(type == 6){
			idtype = 7;
		}
		if(tableSelect != null){
			tableSelect.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * Same preference reload as onResume, which the platform calls right after this method anyway.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		String MY_PREFS = "MY_PREFS";
		SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS, Activity.MODE_PRIVATE);	
		rayon =  mySharedPreferences.getInt("distance", 0);	
		int prixSaved =  mySharedPreferences.getInt("prix", 1);	
		String prixString = "" + prixSaved;
		prix = Double.parseDouble(prixString) / 100;
		type = mySharedPreferences.getLong("type", 0);
		if(type == 0){
			idtype = 5;
		}else if(type == 1){
			idtype =  1;
		}else if(type == 2){
			idtype = 6;
		}else if(type == 3){
			idtype = 2;
		}else if(type == 4){
			idtype = 4;
		}else if(type == 5){
			idtype = 3;
		}else if(type == 6){
			idtype = 7;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Options come from R.menu.fuel; returning true shows the menu.
		getMenuInflater().inflate(R.menu.fuel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.pref:
			// Location updates are stopped before leaving, so a fix that arrives in the meantime
			// cannot start a query while the user is elsewhere.
			lManager.removeUpdates(Around.this);
			Intent intent = new Intent(this, Preferences.class);
			startActivity(intent);
			return true;
		case R.id.fix:
			// Starts another Around on top; this instance stops its own updates in onPause.
			Intent intent3 = new Intent(this, Around.class);
			startActivity(intent3);
			return true;
		case R.id.route:
			lManager.removeUpdates(Around.this);
			Intent intent2 = new Intent(this, Home.class);
			startActivity(intent2);
			return true;
		case R.id.plus:
			lManager.removeUpdates(Around.this);
			Intent intent4 = new Intent(this, Accueil.class);
			startActivity(intent4);
			return true;
		case R.id.quitter:
			// Quitting clears Home.serviceLaunch, starts and then stops HomeService, and sends the
			// user to the home screen; this activity is not finished here.
			Home.serviceLaunch = false;
			startService(new Intent(this, HomeService.class));
			stopService(new Intent(this, HomeService.class));
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Reports false when there is no active network and true while it is connected or connecting.
	 * It uses the context field, which onCreate sets before the first check.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnectedOrConnecting() : false;
	}
	/**
	 * Shows a toast on the UI thread. The loading dialog is left open, but it was made cancelable,
	 * so the back key can close it.
	 */
	@Override
	public void requeteError(RequeteEvent e) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Around.this, String.format("erreur, merci d'actualiser"),
						Toast.LENGTH_SHORT).show();		
			}
		});
	}

	@Override
	public void onDestroy() {
		// Detaches from location updates so the manager no longer calls a destroyed activity.
		super.onDestroy();
		this.lManager.removeUpdates(Around.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A fix still pending when the activity is paused is dropped, and onResume does not ask
		// again; refresh starts a new request.
		this.lManager.removeUpdates(Around.this);
	}


}
