/*
 * Runs a highway mode that follows the GPS position and, when a fix arrives, looks for an open
 * fuel station priced at or below the user's limit with a recent price, then computes the route to
 * it and shows an alert dialog. Control passes from onLocationChanged to a RequeteThread, whose
 * result comes back in requeteBdd. That method picks one station and starts an XmlThread, whose
 * result comes back in xmlResult, which shows the dialog built by onCreateDialog. The static flag
 * finish and the counter it keep a single search in flight, and alwaysFocus decides whether a
 * result may show a dialog. A button hands the work to HomeService, and status-bar notifications
 * lead back to this screen.
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class Home extends Activity implements View.OnClickListener, LocationListener, RequeteListener,
		XmlListener {

	private LocationManager lManager;
	/**
	 * Location provider used for every update request; only GPS is asked for.
	 */
	private String choix_source = LocationManager.GPS_PROVIDER;
	private int idtype = 0;
	private int idstation = 0;
	/**
	 * Search radius read from the "distance" preference and passed to each RequeteThread; it is 0
	 * when the preference is unset.
	 */
	private double rayon = 0;
	/**
	 * Price ceiling. The "prix" preference is stored as an integer in hundredths, so 145 becomes
	 * 1.45 and the default 1 becomes 0.01. Stations whose prixmin exceeds it are skipped.
	 */
	private double prix = 0;
	private double latend = 0;
	private double longend = 0;

	/**
	 * Ids of stations already proposed by requeteBdd. An id stays here for the life of this
	 * instance, so a station that was shown once is never proposed again.
	 */
	private ArrayList array = new ArrayList();
	private Context context;

	private double latitudestart = 0;
	private double longitudestart = 0;
	private boolean startLocation = true;
	/**
	 * Coordinates of the station chosen for the current alert, used by the navigation button.
	 * requeteBdd sets them before the route is computed.
	 */
	private double latfinal;
	private double longfinal;

	private Object rotation;

	private boolean cancel = false;
	private ResultRequest rs;
	private XmlEvent xmlEvent;
	private long type;
	/**
	 * Static counter that is 0 while no station has been chosen for the current search. requeteBdd
	 * only starts a route computation when it is 0, and then raises it to 1.
	 */
	static int it = 0;
	private Object imageList;
	private Location location;
	/**
	 * Static guard that is true when no search is in flight. onLocationChanged sets it to false
	 * before starting a RequeteThread. It returns to true when no station qualifies, when a result
	 * arrives without focus, when the dialog is refused, or after 40 seconds.
	 */
	static boolean finish = true;
	/**
	 * Tracks which background is shown, true for the light one. The colours are only repainted
	 * when the hour moves into the other period.
	 */
	boolean jour = true;
	private AdView adView;
	boolean finishHome = true;
	/**
	 * True only while this screen is in front. onPause, the back key and every menu item clear it,
	 * so a route result that arrives later only resets finish instead of showing a dialog.
	 */
	boolean alwaysFocus = true;
	/**
	 * Time in seconds at which the last search started. It is 0 at first, so the first fix always
	 * qualifies.
	 */
	double oldTime = 0;
	int locationChange = 0;
	int timeAlert = 0;
	/**
	 * Notification id for the "back to highway mode" entry; HELLO_ID2 is the entry shown while
	 * background mode runs.
	 */
	int HELLO_ID = 140;
	int HELLO_ID2 = 141;

	NotificationManager mNotificationManager;
	/**
	 * Static, so the button's state survives the activity finishing when background mode starts.
	 */
	static boolean serviceLaunch = false;
	/**
	 * Counts provider-disabled alerts since the last resume, so that dialog appears at most once
	 * per resume.
	 */
	int alertGPS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);

		// recupere les preferances de l'utilisateur
		SharedPreferences mySharedPreferences = getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);

		// These preferences are read again in onResume, which follows onCreate, so changes made in
		// the Preferences screen take effect on return.
		rayon = mySharedPreferences.getInt("distance", 0);
		String prixString = String.valueOf(mySharedPreferences.getInt("prix", 1));
		prix = Double.parseDouble(prixString) / 100;
		type = mySharedPreferences.getLong("type", 0);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// context must be set before isNetworkAvailable below, because that method reads this
		// field.
		context = this;

		// Without a network no updates are requested here, but onResume requests them anyway.
		if (isNetworkAvailable()) {
			obtenirPosition();
		} else {
			Toast.makeText(this, String.format("Internet désactivé, merci de l'activer"),
					Toast.LENGTH_SHORT).show();
		}

		Animation animation = AnimationUtils.loadAnimation(Home.this, R.anim.rotate);
		animation.reset();
		ImageView actual = (ImageView) findViewById(R.id.imageView1);
		actual.startAnimation(animation);

		Date heure = new Date();
		// changer les couleurs de fonds selon l'heure
		Log.d("changecolor", heure.getHours() + "");

		// Publicité
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(layoutParams);

		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		// The banner is appended to tableLayout1 and starts loading an ad at once.
		tableLayout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

		// Hours 18 to 23 and 0 to 7 count as night, and 8 to 17 as day. Because jour starts true,
		// a daytime start leaves the layout's own colours untouched.
		if (((heure.getHours() <= 23 && heure.getHours() >= 18) || (heure.getHours() < 8 && heure
				.getHours() >= 0)) && jour == true) {
			TableLayout fond = (TableLayout) findViewById(R.id.tableLayout2);
			fond.setBackgroundColor(getResources().getColor(R.color.black));
			RelativeLayout fond2 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			fond2.setBackgroundColor(getResources().getColor(R.color.black));

			jour = false;
		} else if ((heure.getHours() >= 8 && heure.getHours() < 18) && jour == false) {
			TableLayout fond = (TableLayout) findViewById(R.id.tableLayout2);
			fond.setBackgroundColor(getResources().getColor(R.color.white));
			RelativeLayout fond2 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			fond2.setBackgroundColor(getResources().getColor(R.color.white));
			jour = true;
		}

		final Button background = (Button) findViewById(R.id.background);

		// The static flag tells whether HomeService is still running from an earlier instance, so
		// the button shows either stop or start.
		if (serviceLaunch) {
			background.setBackgroundResource(R.drawable.boutonstopbackground);
		} else {
			background.setBackgroundResource(R.drawable.boutonbackground);
		}

		background.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// When the service runs, one tap stops it; otherwise the user must confirm in a
				// dialog first.
				if (serviceLaunch) {
					serviceLaunch = false;
					stopService(new Intent(Home.this, HomeService.class));
					background.setBackgroundResource(R.drawable.boutonbackground);
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("Arrière plan");
					dialog.setMessage("L'application va maintenant tourner en arrière plan. Vous pouvez lancer d'autres applications et continuer à recevoir les alertes. Pour stopper le mode arrière plan, il suffit soit de cliquer dans la barre des notifications sur \"stopper l'arrière plan\", soit de revenir sur l'application. ");
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// Confirming swaps notifications. The "back to highway" entry is
							// removed and a new entry is posted whose tap reopens Home, where
							// onResume stops the service.
							mNotificationManager.cancel(HELLO_ID);
							String ns = Context.NOTIFICATION_SERVICE;
							mNotificationManager = (NotificationManager) getSystemService(ns);
							int icon = R.drawable.icon;
							CharSequence tickerText = "Mode autoroute";
							long when = System.currentTimeMillis();
							Context context = getApplicationContext();
							CharSequence contentTitle = "Refuel+";
							CharSequence contentText = "Stopper l'arrière plan du mode route";
							Intent notificationIntent = new Intent(context, Home.class);
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
									notificationIntent, 0);

							Notification notification = new Notification(icon, tickerText, when);
							notification.setLatestEventInfo(context, contentTitle, contentText,
									contentIntent);
							mNotificationManager.notify(HELLO_ID2, notification);

							// The static finish flag is cleared before HomeService starts. Then
							// the home screen is brought forward and this activity finishes, which
							// removes its location updates in onPause.
							Home.finish = false;
							serviceLaunch = true;
							startService(new Intent(Home.this, HomeService.class));

							Intent i = new Intent();
							i.setAction(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							startActivity(i);
							Home.this.finish();
						}
					});
					dialog.show();
				}
			}
		});

		// Posts the "back to highway mode" notification, whose tap reopens Home. onResume posts it
		// again with the same id, which replaces this entry.
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.icon;
		CharSequence tickerText = "Mode autoroute";
		long when = System.currentTimeMillis();

		Context context = getApplicationContext();
		CharSequence contentTitle = "Refuel+";
		CharSequence contentText = "Retour sur le mode autoroute";
		Intent notificationIntent = new Intent(context, Home.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(HELLO_ID, notification);

		alwaysFocus = true;
	}

	@Override
	public void onClick(View v) {

	}

	private void obtenirPosition() {

		// Uses a 10000 ms minimum interval as a hint and no minimum distance. This activity is the
		// listener, so each removeUpdates(this) stops these updates.
		lManager.requestLocationUpdates(choix_source, 10000, 0, Home.this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLocationChanged(final Location location) {
		latitudestart = location.getLatitude();
		longitudestart = location.getLongitude();
		String timestamp;

		Date now = new Date();
		Timestamp currentTimestamp = new Timestamp(now.getTime());

		// Milliseconds since the epoch, as a string. While the value has thirteen digits, its
		// first ten give whole seconds: "1234567890123" gives 1234567890.
		timestamp = "" + currentTimestamp.getTime();

		// temps en secondes
		double newTime = Double.parseDouble(timestamp.substring(0, 10));

		Date heure = new Date();
		// changer les couleurs de fonds selon l'heure

		if (((heure.getHours() <= 23 && heure.getHours() >= 18) || (heure.getHours() < 8 && heure
				.getHours() >= 0)) && jour == true) {
			TableLayout fond = (TableLayout) findViewById(R.id.tableLayout2);
			fond.setBackgroundColor(getResources().getColor(R.color.black));
			RelativeLayout fond2 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			fond2.setBackgroundColor(getResources().getColor(R.color.black));

			jour = false;
		} else if ((heure.getHours() >= 8 && heure.getHours() < 18) && jour == false) {
			TableLayout fond = (TableLayout) findViewById(R.id.tableLayout2);
			fond.setBackgroundColor(getResources().getColor(R.color.white));
			RelativeLayout fond2 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			fond2.setBackgroundColor(getResources().getColor(R.color.white));
			jour = true;
		}

		// If a search started more than 40 seconds ago is still marked as running, the guard and
		// the counter are reset. This keeps a lost result or an unanswered dialog from blocking
		// searches forever.
		if (newTime > (oldTime + 40)) {
			finish = true;
			it = 0;
		}

		Log.d("newTime", newTime + "");
		Log.d("oldTime", oldTime + "");
		// A new search needs no search in flight, a network, and at least 10 seconds since the
		// last one. With oldTime 100, a fix at 105 is ignored and a fix at 111 starts a search.
		if (finish && isNetworkAvailable() && newTime > (oldTime + 10)) {
			oldTime = newTime;
			Log.d("debutreq", "localisation nouvelle debut requete");
			finish = false;

			// The request runs on its own thread and reports back through requeteBdd, because this
			// activity is registered as its listener.
			RequeteThread reqThread = new RequeteThread(latitudestart, longitudestart, prix,
					rayon, type, Home.this, 0);

			reqThread.addRequeteListener(Home.this);

			Thread thread = new Thread(reqThread);
			thread.start();
		}
	}

	@Override
	public void xmlResult(XmlEvent e) {
		// The event is kept in a field so the runnable can read it on the UI thread, where the
		// dialog must be built.
		xmlEvent = e;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String heure = xmlEvent.getHeure();
				String distanceSortie = xmlEvent.getDistanceSortie();
				String distancekml = xmlEvent.getDistancekml();
				String minutes = xmlEvent.getMinutes();
				// Price, name, brand and date are read from rs, which requeteBdd left on the
				// chosen row when it broke out of its loop.
				String prixmin = rs.getString("prixmin");
				String name = rs.getString("nom");
				String logo = rs.getString("marque");

				// Without focus, no dialog is shown and finish is reset so the next fix may
				// search. With focus, finish stays false until the dialog is refused or 40 seconds
				// pass.
				if (alwaysFocus) {

					locationChange = 0;

					int dateForAlert = rs.getInt("date");
					Dialog customDialog = onCreateDialog(1, heure, distanceSortie, distancekml,
							minutes, prixmin, name, logo, dateForAlert);
					customDialog.show();

					// gestion du notificationManager
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

					Notification notification = new Notification();
					// The sound is a raw resource URI inside this package. The vibration pattern
					// waits 200 ms, then vibrates for 300 ms.
					notification.sound = Uri.parse("android.resource://com.oblerel.refuel/2131034113");
					notification.vibrate = new long[] { 200, 300 };

					// This alert uses its own id 1, so it never replaces the two mode
					// notifications.
					mNotificationManager.notify(1, notification);
				} else {
					finish = true;
				}
			}
		});
	}

	public boolean isStartLocation() {
		return startLocation;
	}

	public void setStartLocation(boolean startLocation) {
		this.startLocation = startLocation;
	}

	@Override
	public void requeteBdd(RequeteEvent e) {
		// If rs is null, the search ends and finish is reset.
		rs = e.getRs();
		Log.d("req1", "req1");
		if (rs != null) {
			Log.d("req", "req");
			cancel = false;
			Date now = new Date();

			// REQUETE RECHERCHER JOURS
			int result2dLimit = 42 * 86400; // six semaines, date 42 jours avant
			// Prices dated more than 42 days (3628800 seconds) before now are skipped. Dates are
			// compared in seconds since the epoch.
			int timeLimit = (int) (now.getTime() / 1000 - result2dLimit);

			while (rs.next()) {
				// A row qualifies with non-zero coordinates and id, a prixmin at or below the
				// ceiling, ferme equal to 0 and a recent date. The first qualifying id not yet in
				// array is picked.
				if (rs != null && rs.getDouble("latitude") != 0.0 && rs.getDouble("longitude") != 0.0
						&& rs.getInt("id") != 0
						&& Double.parseDouble(rs.getString("prixmin")) <= prix
						&& rs.getInt("ferme") == 0 && rs.getInt("date") > timeLimit) {
					Log.d("req2", "req2");
					latend = rs.getDouble("latitude");
					longend = rs.getDouble("longitude");

					TextView station = new TextView(context);
					station.setText(rs.getString("marque") + " " + rs.getString("nom") + " "
							+ rs.getString("prixmin") + "€");

					idstation = rs.getInt("id");

					if (!array.contains(idstation)) {
						// it must be 0, so at most one route computation starts per search.
						if (it == 0 && Double.parseDouble(rs.getString("prixmin")) <= prix
								&& rs.getInt("ferme") == 0) {
							it++;
							Log.d("req3", "req3");
							// recuperer l'heure, minute et distance à partir de
							// coord google map
							XmlThread xmlThread = new XmlThread(latitudestart, longitudestart,
									latend, longend);
							// This activity is the listener, so route time and distance from the
							// current fix to the station come back in xmlResult.
							xmlThread.addXmlListener(Home.this);

							Thread thread = new Thread(xmlThread);
							thread.start();

							latfinal = rs.getDouble("latitude");
							longfinal = rs.getDouble("longitude");

							// The id is recorded and cancel is set before break, so the check
							// below leaves finish false while the route is computed.
							array.add(idstation);
							cancel = true;
							break;
						}
					}
				}
			}
			// When no row was picked, the search is over and finish is reset so the next fix may
			// search again.
			if (cancel == false) {
				finish = true;
			}
		} else {
			finish = true;
		}
	}

	@Override
	public void requeteError(RequeteEvent e) {

	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.i("Tuto géolocalisation", "La source a été désactivé");
		if (alertGPS == 0) {
			alertGPS++;
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("");
			dialog.setMessage("La source " + provider
					+ " a été désactivé. Merci de l'activer pour ce mode.");
			dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		// Updates stop when the provider is disabled; only onResume or onRestart request them
		// again.
		lManager.removeUpdates(this);
		this.setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onProviderEnabled(String provider) {

		Log.i("Tuto géolocalisation", "La source a été activé.");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		Log.i("Tuto géolocalisation", "Le statut de la source a changé.");
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.fuel, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Every entry that leaves this screen removes the highway notification, stops updates and
		// clears alwaysFocus, so late results show no dialog. The route entry starts a new Home on
		// top.
		case R.id.pref:
			// ouvre les préférences
			mNotificationManager.cancel(HELLO_ID);
			lManager.removeUpdates(this);
			alwaysFocus = false;
			Intent intent = new Intent(Home.this, Preferences.class);
			startActivity(intent);

			break;
		case R.id.fix:
			// ouvre la recherche autour de soi
			mNotificationManager.cancel(HELLO_ID);
			lManager.removeUpdates(this);
			alwaysFocus = false;
			Intent intent3 = new Intent(Home.this, Around.class);
			startActivity(intent3);
			break;
		case R.id.route:
			// relance le mode autoroute
			mNotificationManager.cancel(HELLO_ID);
			lManager.removeUpdates(this);
			alwaysFocus = false;
			Intent intent2 = new Intent(Home.this, Home.class);
			startActivity(intent2);
			break;
		case R.id.plus:
			mNotificationManager.cancel(HELLO_ID);
			lManager.removeUpdates(this);
			alwaysFocus = false;
			Intent intent4 = new Intent(Home.this, Accueil.class);
			startActivity(intent4);
			break;
		// Quit stops HomeService and shows the home screen without finishing this activity.
		// finishHome false only changes what onDestroy logs.
		case R.id.quitter:
			mNotificationManager.cancel(HELLO_ID);
			finishHome = false;
			alwaysFocus = false;
			stopService(new Intent(Home.this, HomeService.class));

			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);

			break;
		default:
			// Renvoie "false" si l'item du menu ne peut être traité ici.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void setCancel(boolean b) {
		this.cancel = b;

	}

	public int getIt() {
		// it is static, so these accessors read and write the value shared by every instance.
		return this.it;
	}

	public void setIt(int i) {
		this.it = i;
	}

	// s'active lors de la resurrection après un stop
	@Override
	public void onRestart() {
		// Android calls onStart and then onResume right after this method, so every step below
		// runs twice after a restart.
		super.onRestart();

		alertGPS = 0;
		// fermeture du gestionnaire de notification de la barre
		String ns;
		// Returning here ends background mode: its notification is removed, the button shows start
		// again and HomeService is stopped.
		mNotificationManager.cancel(HELLO_ID2);

		final Button background = (Button) findViewById(R.id.background);
		it = 0;
		background.setBackgroundResource(R.drawable.boutonbackground);
		serviceLaunch = false;
		stopService(new Intent(Home.this, HomeService.class));

		ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.icon;
		CharSequence tickerText = "Mode autoroute";
		long when = System.currentTimeMillis();

		Context context = getApplicationContext();
		CharSequence contentTitle = "Refuel+";
		CharSequence contentText = "Retour sur le mode autoroute";
		Intent notificationIntent = new Intent(context, Home.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(HELLO_ID, notification);

		finishHome = true;

		// recupere les preferances de l'utilisateur
		SharedPreferences mySharedPreferences = getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);

		rayon = mySharedPreferences.getInt("distance", 0);
		String prixString = String.valueOf(mySharedPreferences.getInt("prix", 1));
		prix = Double.parseDouble(prixString) / 100;
		type = mySharedPreferences.getLong("type", 0);
		// type values 0 to 6 map to idtype 5, 1, 6, 2, 4, 3 and 7; any other value leaves idtype
		// unchanged.
		if (type == 0) {
			idtype = 5;
		} else if (type == 1) {
			idtype = 1;
		} else if (type == 2) {
			idtype = 6;
		} else if (type == 3) {
			idtype = 2;
		} else if (type == 4) {
			idtype = 4;

		} else if (type == 5) {
			idtype = 3;

		} else if (type == 6) {
			idtype = 7;
		}

		// finish is reset so the first fix after returning may search at once, even if a search
		// was left in flight.
		finish = true;

		alwaysFocus = true;

		obtenirPosition();

	}

	// méthode appellée quand, pour quelque raison que ce soit, on revient sur
	// l'application après l'avoir interrompue dans un état onPause
	@Override
	public void onResume() {

		super.onResume();

		// Runs after onCreate and after onRestart, so the preferences, the highway notification
		// and the location updates are refreshed on every return to the front.
		alertGPS = 0;

		// fermeture du gestionnaire de notification de la barre
		String ns;
		mNotificationManager.cancel(HELLO_ID2);

		final Button background = (Button) findViewById(R.id.background);
		it = 0;
		background.setBackgroundResource(R.drawable.boutonbackground);
		serviceLaunch = false;
		stopService(new Intent(Home.this, HomeService.class));

		ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);
		int icon = R.drawable.icon;
		CharSequence tickerText = "Mode autoroute";
		long when = System.currentTimeMillis();

		Context context = getApplicationContext();
		CharSequence contentTitle = "Refuel+";
		CharSequence contentText = "Retour sur le mode autoroute";
		Intent notificationIntent = new Intent(context, Home.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		mNotificationManager.notify(HELLO_ID, notification);

		finishHome = true;

		// recupere les preferances de l'utilisateur
		SharedPreferences mySharedPreferences = getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE);

		rayon = mySharedPreferences.getInt("distance", 0);
		String prixString = String.valueOf(mySharedPreferences.getInt("prix", 1));
		prix = Double.parseDouble(prixString) / 100;
		type = mySharedPreferences.getLong("type", 0);
		if (type == 0) {
			idtype = 5;
		} else if (type == 1) {
			idtype = 1;
		} else if (type == 2) {
			idtype = 6;
		} else if (type == 3) {
			idtype = 2;
		} else if (type == 4) {
			idtype = 4;

		} else if (type == 5) {
			idtype = 3;

		} else if (type == 6) {
			idtype = 7;
		}

		finish = true;

		alwaysFocus = true;

		// onPause removed the updates, so they must be requested again here.
		obtenirPosition();

	}

	/**
	 * Builds the station alert. The prix parameter is the station's prixmin string and hides the
	 * price ceiling field inside this method.
	 */
	public Dialog onCreateDialog(int dialogId, String heure, String distanceSortie, String distancekml,
			String minutes, String prix, String name, String logo, int date) {

		// POP UP de validation
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setTitle("Station trouvée");

		// heure "0" shows minutes only; otherwise hours and minutes are shown, so heure "1" and
		// minutes "25" give "1 heure(s) et 25 mins". An empty distanceSortie hides the exit
		// distance.
		if (heure.equals("0")) {
			if (distanceSortie.equalsIgnoreCase("")) {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageTemps(minutes + " mins");
				customBuilder.setMessagePrix(prix + " €");

			} else {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageKmS(distanceSortie + " km");
				customBuilder.setMessageTemps(minutes + " mins");
				customBuilder.setMessagePrix(prix + " €");
			}
		} else {
			if (distanceSortie.equalsIgnoreCase("")) {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageTemps(heure + " heure(s) et " + minutes + " mins");
				customBuilder.setMessagePrix(prix + " €");
			} else {
				customBuilder.setMessageKm(distancekml + " km");
				customBuilder.setMessageKmS(distanceSortie + " km");
				customBuilder.setMessageTemps(heure + " heure(s) et " + minutes + " mins");
				customBuilder.setMessagePrix(prix + " €");
			}
		}

		customBuilder.setLogo(logo);

		customBuilder.setMessageName(name);

		String datest;
		Date now = new Date();
		int result2dLimit = 12 * 86400; // date 12 jours avant
		int timeLimit = (int) (now.getTime() / 1000 - result2dLimit);
		int result2dLimit2 = 24 * 86400; // date 24 jours avant
		int timeLimit2 = (int) (now.getTime() / 1000 - result2dLimit2);
		// Whole days since the price date, rounded down. A date 3 days and 5 hours old gives 3 and
		// the label " +3 jours"; 0 and 1 get their own labels.
		int nbjour = (int) ((now.getTime() / 1000 - date)/86400);
		if(nbjour == 0){
			datest = " Aujourd'hui";
		}else if(nbjour == 1){
			datest = " Hier";
		}else {
			datest = " +"+nbjour+" jours";
		}
		// Freshness code: "v" within 12 days, "o" from 12 to 24 days, and "r" for older dates.
		// Since requeteBdd drops dates older than 42 days, "r" covers 24 to 42 days.
		if (date > timeLimit) {
			customBuilder.setDateV("v");
		} else if (date <= timeLimit && date > timeLimit2) {
			customBuilder.setDateV("o");
		} else {
			customBuilder.setDateV("r");
		}

		customBuilder.setMessageDate(datest);

		customBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Navigation to the station coordinates is tried first. If no app handles it,
					// a Google Maps web directions URL from the last fix is opened. If that also
					// fails, an alert says navigation was not found.
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
							.parse("google.navigation:q=" + latfinal + "," + longfinal)));

				} catch (ActivityNotFoundException e) {
					try {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse("http://maps.google.com/maps?saddr=" + latitudestart
										+ "," + longitudestart + "&daddr=" + latfinal + ","
										+ longfinal));
						startActivity(intent);
					} catch (ActivityNotFoundException e2) {

						AlertDialog.Builder dialog2 = new AlertDialog.Builder(context);
						dialog2.setTitle("Alerte");
						dialog2.setMessage("Google navigation provenant de Google Map n'est pas détecté");
						dialog2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

							}
						});
						dialog2.show();

					}
				}
				// The dialog is dismissed in every case. finish is not reset here, so the next
				// search waits for the 40 second reset in onLocationChanged.
				dialog.dismiss();
			}

		});

		customBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.d("boutonnon2", "boutonnon2");
				// Refusing resets the search state so the next fix qualifies. The refused station
				// stays in array and is not proposed again.
				setCancel(false);
				setStartLocation(true);
				setIt(0);
				finish = true;
				dialog.dismiss();

			}

		});

		Dialog customDialog = customBuilder.create();
		return customDialog;

	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed before the activity. Location updates are removed here as well
		// as in onPause.
		adView.destroy();
		super.onDestroy();

		lManager.removeUpdates(this);
		if (finishHome) {
			Log.d("home", "home");

		} else {
			Log.d("nothome", "kpk");
		}

	}

	@Override
	public void onPause() {

		super.onPause();

		// Stopping updates and clearing alwaysFocus here means results that arrive while the
		// screen is hidden only reset finish.
		lManager.removeUpdates(this);

		alwaysFocus = false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Only the first press of back acts here; held repeats go straight to the default
		// handling. It removes the highway notification and stops updates before the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mNotificationManager.cancel(HELLO_ID);

			lManager.removeUpdates(this);

			alwaysFocus = false;

			event.startTracking();
			result = super.onKeyDown(keyCode, event);

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public boolean isNetworkAvailable() {
		// Reads the context field, so it can only be called after onCreate sets it. Returns true
		// while a network is connected or connecting, and false when there is no active network.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnectedOrConnecting()
				: false;
	}

}
