/*
 * Shows one fuel station's brand, address and logo, its latest price and update date per fuel, and
 * the driving distance and time from the user's start point. onCreate reads the station and
 * coordinates from the launching intent. When a network is up, it opens a shared progress dialog
 * and starts two background jobs: RequeteThread fetches the station's JSON, parses it into a
 * ResultRequest and fills the price rows on the UI thread, while an XmlThread reports route
 * figures back through xmlResult. Price buttons open a submit dialog only when a stored API key
 * exists, and that dialog sends the new price from its own thread. Navigation, refresh, menu and
 * ad banner wiring are also set up in onCreate.
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XmlListener so the route worker can call xmlResult, and View.OnClickListener with an
 * empty onClick, because every button gets its own anonymous listener in onCreate.
 */
public class Station extends Activity implements View.OnClickListener,
	XmlListener {
	
	int nbRow = 0;
	/**
	 * Set to this at the start of onCreate and used by dialogs, UrlRecup and the connectivity
	 * lookup, so isNetworkAvailable and the workers must not run before onCreate assigns it.
	 */
	private Context context;
	private AdView adView;
	/**
	 * Starts true and is set true again for each price row; xmlResult closes the progress dialog
	 * only while it is true.
	 */
	boolean finish = true;
	String idstation, android_id;
	/**
	 * Shared progress dialog: created on load and on each refresh, then dismissed by the price UI
	 * block and by xmlResult; with no network it is never created on load.
	 */
	ProgressDialog dialog;
	Button km, euros;
	/**
	 * Written on the route worker thread in xmlResult, then read inside the runnable posted to the
	 * UI thread.
	 */
	private XmlEvent xmlEvent;
	/**
	 * Start point and station coordinates from the intent extras; both pairs feed the route worker
	 * and the map fallback URL.
	 */
	double latitudestart, longitudestart, latitude, longitude;
	/**
	 * Loaded from preferences; an empty value means no account, which blocks every price
	 * submission, and a non-empty one is sent in the update URL.
	 */
	String apiKey = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise the
		// request throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.station);
		context = this;
		
		
		// Opens the list screen as a new activity; this one is finished by onPause as soon as it
		// leaves the foreground.
		Button retour = (Button) findViewById(R.id.retourbutton);
		retour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(Station.this, Around.class);
				startActivity(intent);

			}

		});
		String MY_PREFS = "MY_PREFS";
		int mode = Activity.MODE_PRIVATE;
		// Reads the key stored under "keyApi" in the private "MY_PREFS" file, defaulting to empty
		// when it was never saved.
		SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS,
				mode);
		apiKey = mySharedPreferences.getString("keyApi", "");

		// The launching intent must carry extras: with none, extra is null and the reads below
		// fail; missing doubles come back as 0.0.
		Bundle extra = getIntent().getExtras();

		idstation = extra.getString("idstation");
		latitude = extra.getDouble("latitude");
		longitude = extra.getDouble("longitude");
		int logo = extra.getInt("logo");
		String marque = extra.getString("marque");
		String adresse = extra.getString("adresse");
		extra.getString("cdp");
		String commune = extra.getString("commune");
		latitudestart = extra.getDouble("latitudestart");
		longitudestart = extra.getDouble("longitudestart");

		TextView marqueT = ((TextView) findViewById(R.id.marque));
		marqueT.setText(marque);
		// The literal text "null", in any case, marks a missing part: "Rue X" and "Lyon" give "Rue
		// X, Lyon", only "Lyon" gives "Lyon", and neither gives an empty line.
		if (!adresse.equalsIgnoreCase("null")
				&& !commune.equalsIgnoreCase("null")) {
			TextView adresseT = ((TextView) findViewById(R.id.adresse));
			adresseT.setText(adresse + ", " + commune);
		} else if (!commune.equalsIgnoreCase("null")){
			TextView adresseT = ((TextView) findViewById(R.id.adresse));
			adresseT.setText(commune);
		}else if (!adresse.equalsIgnoreCase("null")){
			TextView adresseT = ((TextView) findViewById(R.id.adresse));
			adresseT.setText(adresse);
		}else{
			((TextView) findViewById(R.id.adresse)).setText("");
		}
		ImageView logoI = ((ImageView) findViewById(R.id.logo));
		logoI.setImageResource(logo);


		// Both workers start only with a connection; without one a toast is shown and the price
		// and route fields keep their layout defaults.
		if (isNetworkAvailable()) {

			dialog = ProgressDialog.show(Station.this, "",
					"Chargement. Attendez...", false);
			dialog.setCancelable(true);
			RequeteThread thread = new RequeteThread();
			new Thread(thread).start();
			
			Log.d("latitudestart", latitudestart + "");
			Log.d("longitudestart", longitudestart + "");
			Log.d("latitude", latitude + "");
			// Route figures are computed from the start point to the station; the result arrives
			// in xmlResult.
			XmlThread xmlThread = new XmlThread(latitudestart, longitudestart,
					latitude, longitude);

			// The listener is registered before the thread starts, so no result is missed.
			xmlThread.addXmlListener(this);
			Thread thread2 = new Thread(xmlThread);
			thread2.start();
			

		} else {
			Toast.makeText(this, String.format("Internet désactivé"),
					Toast.LENGTH_SHORT).show();

		}
		Button go = (Button) findViewById(R.id.buttongo);
		go.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tries the navigation URI scheme with the station as destination first; if no app
				// handles it, ActivityNotFoundException moves on to a web maps URL with start and
				// destination, and if that fails too an alert is shown.
				try {
					startActivity(new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("google.navigation:q=" + latitude + ","
									+ longitude)));
				} catch (ActivityNotFoundException e) {
					try {
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse("http://maps.google.com/maps?saddr="
												+ latitudestart
												+ ","
												+ longitudestart
												+ "&daddr=" + latitude + "," + longitude));
						startActivity(intent);

					} catch (ActivityNotFoundException e2) {

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								context);
						dialog.setTitle("Alerte");
						dialog.setMessage("Google navigation provenant de Google Map n'est pas détecté");

						dialog.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									// Empty handler: the alert is closed by the dialog's own
									// button behavior.
									public void onClick(DialogInterface dialog,
											int which) {



									}
								});
						dialog.show();
					}
				}
			}
		});

		// All seven price buttons follow one pattern: with an empty apiKey they show a sign-in
		// prompt, otherwise they open onCreateDialog with a fuel code for the update URL's
		// carburant parameter: gazole 1, sp95 2, sp98 3, gpl 4, gazplus 5, e85 6, e10 7. These
		// codes differ from the type_essence_id codes RequeteThread uses for display, so a new
		// fuel needs both tables.
		Button sp95 = (Button) findViewById(R.id.buttonsp95);
		sp95.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (apiKey.equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("");
					dialog.setMessage("Vous ne pouvez mettre à jour les prix car vous n'êtes pas authentifié sur Zagaz. Pour s'inscrire ou s'authentifier, allez dans les préférences.");

					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});
					dialog.show();

				} else {
					Dialog customDialog = onCreateDialog(2);
					customDialog.show();
				}
			}

		});

		Button e10 = (Button) findViewById(R.id.buttone10);
		e10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (apiKey.equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("");
					dialog.setMessage("Vous ne pouvez mettre à jour les prix car vous n'êtes pas authentifié sur Zagaz. Pour s'inscrire ou s'authentifier, allez dans les préférences.");

					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});
					dialog.show();

				} else {
					// Code 7 for this fuel on submit, while the display side maps e10 to 1.
					Dialog customDialog = onCreateDialog(7);
					customDialog.show();
				}
			}

		});

		Button e85 = (Button) findViewById(R.id.buttone85);
		e85.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (apiKey.equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("");
					dialog.setMessage("Vous ne pouvez mettre à jour les prix car vous n'êtes pas authentifié sur Zagaz. Pour s'inscrire ou s'authentifier, allez dans les préférences.");

					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});
					dialog.show();

				} else {
					Dialog customDialog = onCreateDialog(6);
					customDialog.show();
				}
			}

		});

		Button gazole = (Button) findViewById(R.id.buttongazole);
		gazole.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (apiKey.equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("");
					dialog.setMessage("Vous ne pouvez mettre à jour les prix car vous n'êtes pas authentifié sur Zagaz. Pour s'inscrire ou s'authentifier, allez dans les préférences.");

					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});
					dialog.show();

				} else {
					Dialog customDialog = onCreateDialog(1);
					customDialog.show();
				}
			}

		});

		Button gpl = (Button) findViewById(R.id.buttongpl);
		gpl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (apiKey.equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("");
					dialog.setMessage("Vous ne pouvez mettre à jour les prix car vous n'êtes pas authentifié sur Zagaz. Pour s'inscrire ou s'authentifier, allez dans les préférences.");

					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});
					dialog.show();

				} else {
					Dialog customDialog = onCreateDialog(4);
					customDialog.show();
				}
			}

		});

		Button sp98 = (Button) findViewById(R.id.buttonsp98);
		sp98.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (apiKey.equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("");
					dialog.setMessage("Vous ne pouvez mettre à jour les prix car vous n'êtes pas authentifié sur Zagaz. Pour s'inscrire ou s'authentifier, allez dans les préférences.");

					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});
					dialog.show();

				} else {
					Dialog customDialog = onCreateDialog(3);
					customDialog.show();
				}
			}

		});

		Button gazplus = (Button) findViewById(R.id.buttongazplus);
		gazplus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (apiKey.equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle("");
					dialog.setMessage("Vous ne pouvez mettre à jour les prix car vous n'êtes pas authentifié sur Zagaz. Pour s'inscrire ou s'authentifier, allez dans les préférences.");

					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

								}
							});
					dialog.show();

				} else {
					Dialog customDialog = onCreateDialog(5);
					customDialog.show();
				}
			}

		});

		// Refresh reruns only the price request; the distance and time shown earlier stay as they
		// are, and the shared dialog field is replaced by a new progress dialog.
		Button refresh = (Button) findViewById(R.id.button4);
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (isNetworkAvailable()) {

					dialog = ProgressDialog.show(Station.this, "",
							"Chargement. Attendez...", false);
					dialog.setCancelable(true);
					RequeteThread thread = new RequeteThread();
					new Thread(thread).start();

				} else {
					Toast.makeText(Station.this,
							String.format("Internet désactivé"),
							Toast.LENGTH_SHORT).show();

				}
			}

		});
		// The banner is appended as the last child of the table layout and its first ad is
		// requested immediately.
		adView = new AdView(Station.this, AdSize.BANNER, "AD_UNIT_ID_PLACEHOLDER");
		ViewGroup.LayoutParams layout3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(layout3);
		TableLayout layout = (TableLayout) findViewById(R.id.tableLayout5);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

	}
	
	/**
	 * Called on the route worker thread, so the event is kept in a field and the views are updated
	 * through runOnUiThread. Heure "0", distance "8.4" and minutes "12" give " 8.4 km" and " 12
	 * mins"; heure "1" gives " 1 heure(s) et 12 mins".
	 */
	@Override
	public void xmlResult(XmlEvent e) {
		this.xmlEvent = e;

		runOnUiThread(new Runnable() {
			public void run() {
				
				String heure = xmlEvent.getHeure();
				String distancekml = xmlEvent.getDistancekml();
				String minutes = xmlEvent.getMinutes();
				TextView distanceT = ((TextView) findViewById(R.id.distance));
				TextView tempsT = ((TextView) findViewById(R.id.temps));
				if(heure.equals("0")){
					distanceT.setText(" " + distancekml + " km");
					tempsT.setText(" " + minutes + " mins");
				}
				else{
					distanceT.setText(" " + distancekml + " km");
					tempsT.setText(" " + heure + " heure(s) et " + minutes + " mins");
				}
				
				
				if (finish == true) {
					dialog.dismiss();
				}

			}
		});

	}

	/**
	 * Finishing on pause destroys the screen whenever it leaves the foreground, for example when
	 * the navigation app opens, so returning needs a fresh launch with extras.
	 */
	public void onPause() {
		super.onPause();
		this.finish();

	}

	/**
	 * Calls finish again; by this point onPause has already requested it.
	 */
	public void onStop() {
		super.onStop();

		this.finish();

	}

	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.fuel, menu);
		return true;
	}

	/**
	 * Every handled item returns true; each navigation item starts its target screen and finishes
	 * this one, and unknown ids go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.quitter:

			// Clears the shared launch flag, then starts and immediately stops the service before
			// sending the user to the home screen; this activity is not finished here, but onPause
			// does that.
			Home.serviceLaunch = false;
			startService(new Intent(Station.this, HomeService.class));
			stopService(new Intent(Station.this, HomeService.class));
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			break;

		case R.id.plus:
			Intent intent4 = new Intent(this, Accueil.class);
			startActivity(intent4);
			this.finish();
			break;

		case R.id.pref:

			Intent intent = new Intent(this, Preferences.class);
			startActivity(intent);
			this.finish();

			break;

		case R.id.route:

			Intent intent2 = new Intent(this, Home.class);
			startActivity(intent2);
			this.finish();

			break;

		case R.id.fix:

			Intent intent3 = new Intent(this, Around.class);
			startActivity(intent3);
			this.finish();

			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	/**
	 * Background job that downloads one station's data, flattens it into ResultRequest columns and
	 * then updates the price rows on the UI thread.
	 */
	public class RequeteThread implements Runnable {
		public void run() {
			// rs is this request's own, made before any network or parse step, so the UI block
			// below always runs and dismisses the progress dialog, even after a caught exception.
			// In that case rs has no columns, because they are only added once the whole product
			// loop has finished.
			final ResultRequest rs = new ResultRequest();
			try {

				// The request carries the station id from the intent and asks for JSON output.
				String url = "https://api2.zagaz.com/info-station.php?api_key=API_KEY_PLACEHOLDER&id_s="
						+ idstation + "&application_key=APPLICATION_KEY_PLACEHOLDER&output=json";

				Log.d("url", url);

				UrlRecup recup = new UrlRecup(url, 0, context);

				// A null response skips parsing, and rs stays without columns.
				if (recup != null && recup.getReponse() != null
						&& recup.getReponse().getBytes() != null) {

					String json = recup.getReponse();
					Log.d("json", json);

					// The service can answer with the literal text "null", treated as no data.
					if (!json.equalsIgnoreCase("null")) {

						JSONObject jsonn = new JSONObject(json);
						JSONObject js = jsonn.getJSONObject("station");

						// names() plus toJSONArray turn the station object's values into an array,
						// and only element 0 is read as the station record.
						JSONArray array = js.names();
						JSONArray jArray = js.toJSONArray(array);

						JSONObject json_data;
						JSONObject json_service;
						JSONObject serviceOpen;
						String paiement = "";

						json_data = jArray.getJSONObject(0);
						// service "14" holds the payment method label
						if (json_data.has("service")) {
							json_service = json_data.getJSONObject("service");
							if (json_service.has("14")) {
								serviceOpen = json_service.getJSONObject("14");
								paiement = serviceOpen.getString("libelle");
							}
						}

						// The station id is copied into every product row.
						String id = json_data.getString("id");
						JSONObject produit = (json_data
								.getJSONObject("produit"));

						JSONArray array2 = produit.names();
						JSONArray jArray2 = produit.toJSONArray(array2);

						// Arrays are one longer than the product count: slot 0 is never filled and
						// products go to slots 1 to n.
						String[] idTab = new String[jArray2.length() + 1];
						String[] type_essence_idTab = new String[jArray2
								.length() + 1];
						String[] prixTab = new String[jArray2.length() + 1];
						String[] dateTab = new String[jArray2.length() + 1];
						String[] paiementTab = new String[jArray2.length() + 1];
						String[] lastUpdateTab = new String[jArray2.length() + 1];

						for (int i = 0; i < jArray2.length(); i++) {

							json_data = jArray2.getJSONObject(i);
							Log.d("json", "jsongo");

							idTab[i + 1] = id;

							// The "maj" field must match this pattern, or ParseException ends the
							// parse with no columns added.
							DateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd hh:mm:ss");
							Date date = (Date) formatter.parse(json_data
									.getString("maj"));
							Timestamp timeStampDate = new Timestamp(date
									.getTime());
							String timestamp = "" + timeStampDate.getTime();
							// keep seconds only (first 10 digits of the millisecond value)
							int time = Integer
									.parseInt(timestamp.substring(0, 10));

							// Worked example: 1300000000000 ms keeps "1300000000", stored as text.
							dateTab[i + 1] = time + "";

							prixTab[i + 1] = json_data.getString("prix");

							// Fuel labels map case-insensitively to display codes: s95 5, e10 1,
							// e85 2, gaz 3, gpl 4, s98 6, gaz+ 7; any other label leaves that slot
							// null.
							if (json_data.getString("type").equalsIgnoreCase(
									"s95")) {
								type_essence_idTab[i + 1] = "5";

							} else if (json_data.getString("type")
									.equalsIgnoreCase("e10")) {
								type_essence_idTab[i + 1] = "1";

							} else if (json_data.getString("type")
									.equalsIgnoreCase("e85")) {
								type_essence_idTab[i + 1] = "2";
							} else if (json_data.getString("type")
									.equalsIgnoreCase("gaz")) {
								type_essence_idTab[i + 1] = "3";
							} else if (json_data.getString("type")
									.equalsIgnoreCase("gpl")) {
								type_essence_idTab[i + 1] = "4";
							} else if (json_data.getString("type")
									.equalsIgnoreCase("s98")) {
								type_essence_idTab[i + 1] = "6";
							} else if (json_data.getString("type")
									.equalsIgnoreCase("gaz+")) {
								type_essence_idTab[i + 1] = "7";
							}

							// The payment label is the same for every row, and the pseudo field
							// goes into lastUpdate; neither column is read by the UI block below.
							paiementTab[i + 1] = paiement;
							lastUpdateTab[i + 1] = json_data
									.getString("pseudo");

						}

						Log.d("yo2", "yo2");
						// Columns are added only after every product parsed, so a failure partway
						// leaves rs with no columns.
						rs.addEntry("station_id", idTab);
						rs.addEntry("date", dateTab);
						rs.addEntry("prix", prixTab);
						rs.addEntry("type_essence_id", type_essence_idTab);

						rs.addEntry("paiement", paiementTab);
						rs.addEntry("lastUpdate", lastUpdateTab);
					}
				}

			} catch (IOException e) {

				e.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (rs != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("prix", "prix");
						// Walks the rows and routes each to the view pair for its display code: 1
						// e10, 2 e85, 3 gazole, 4 gpl, 5 sp95, 6 sp98, 7 gazplus.
						while (rs.next()) {
							Log.d("prix", "prix2");
							String prix = "";
							int type = rs.getInt("type_essence_id");
							if (type == 1) {
								Log.d("prix", "prix1");
								TextView prixT = ((TextView) findViewById(R.id.e10));
								prix = rs.getString("prix");
								// Prices are cut to five characters: "1.4589" becomes "1.458",
								// shown as "1.458 €/L".
								if (prix.length() > 5) {
									prix = prix.substring(0, 5);
								}
								prixT.setText(prix + " €/L");

								TextView date = ((TextView) findViewById(R.id.datee10));

								// Formats the date in the device's default time zone.
								DateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");

								// The cast to long comes before multiplying by 1000 because
								// 1300000000 * 1000 exceeds the int maximum of 2147483647 and
								// would wrap.
								Timestamp timestamp = new Timestamp((long) Integer
										.parseInt(rs.getString("date")) * 1000);
								String datest = format.format(timestamp);

								date.setText(datest);

							} else if (type == 2) {

								TextView prixT = ((TextView) findViewById(R.id.e85));
								prix = rs.getString("prix");

								if (prix.length() > 5) {
									prix = prix.substring(0, 5);
								}
								prixT.setText(prix + " €/L");
								TextView date = ((TextView) findViewById(R.id.datee85));

								DateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");

								Timestamp timestamp = new Timestamp((long) Integer
										.parseInt(rs.getString("date")) * 1000);
								String datest = format.format(timestamp);

								date.setText(datest);

							} else if (type == 3) {

								TextView prixT = ((TextView) findViewById(R.id.gazole));
								prix = rs.getString("prix");
								if (prix.length() > 5) {
									prix = prix.substring(0, 5);
								}
								prixT.setText(prix + " €/L");
								TextView date = ((TextView) findViewById(R.id.dategazole));

								DateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");

								Timestamp timestamp = new Timestamp((long) Integer
										.parseInt(rs.getString("date")) * 1000);
								String datest = format.format(timestamp);

								date.setText(datest);

							} else if (type == 4) {

								TextView prixT = ((TextView) findViewById(R.id.gpl));
								prix = rs.getString("prix");
								if (prix.length() > 5) {
									prix = prix.substring(0, 5);
								}
								prixT.setText(prix + " €/L");
								TextView date = ((TextView) findViewById(R.id.dategpl));

								DateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");

								Timestamp timestamp = new Timestamp((long) Integer
										.parseInt(rs.getString("date")) * 1000);
								String datest = format.format(timestamp);

								date.setText(datest);

							} else if (type == 5) {
								Log.d("prix", "prix5");

								TextView prixT = ((TextView) findViewById(R.id.sp95));
								prix = rs.getString("prix");
								if (prix.length() > 5) {
									prix = prix.substring(0, 5);
								}
								prixT.setText(prix + " €/L");
								TextView date = ((TextView) findViewById(R.id.datesp95));

								DateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");

								Timestamp timestamp = new Timestamp((long) Integer
										.parseInt(rs.getString("date")) * 1000);
								String datest = format.format(timestamp);

								date.setText(datest);
							} else if (type == 6) {

								TextView prixT = ((TextView) findViewById(R.id.sp98));
								prix = rs.getString("prix");
								if (prix.length() > 5) {
									prix = prix.substring(0, 5);
								}
								prixT.setText(prix + " €/L");
								TextView date = ((TextView) findViewById(R.id.datesp98));

								DateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");

								Timestamp timestamp = new Timestamp((long) Integer
										.parseInt(rs.getString("date")) * 1000);
								String datest = format.format(timestamp);

								date.setText(datest);
							} else if (type == 7) {
								TextView prixT = ((TextView) findViewById(R.id.gazplus));
								prix = rs.getString("prix");
								if (prix.length() > 5) {
									prix = prix.substring(0, 5);
								}
								prixT.setText(prix + " €/L");
								TextView date = ((TextView) findViewById(R.id.dategazplus));

								DateFormat format = new SimpleDateFormat(
										"dd/MM/yyyy");

								Timestamp timestamp = new Timestamp((long) Integer
										.parseInt(rs.getString("date")) * 1000);
								String datest = format.format(timestamp);

								date.setText(datest);

							}

							finish = true;
						}

						// Runs once after the loop, including when rs has no rows, so a failed
						// fetch still closes the dialog.
						dialog.dismiss();
					}

				});

			}

		}

	}

	/**
	 * Returns true while the active network is connected or connecting; with no active network the
	 * lookup returns null and the result is false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * Called directly by the price buttons, not through showDialog, so each click builds a new
	 * dialog for the given fuel code.
	 */
	public Dialog onCreateDialog(int typeSelect) {

		final int typeSelect2 = typeSelect;
		final CustomDialogStation.Builder customBuilder = new CustomDialogStation.Builder(
				this);

		Dialog dialog = customBuilder.create();

		customBuilder.setPositiveButton("Envoyer",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// A second progress dialog, owned by this click, which closes once the
						// background send completes.
						final ProgressDialog dialogC = ProgressDialog
								.show(Station.this, "",
										"Envoie. Actualisez la station pour voir si le prix a bien été pris en compte",
										false);
						dialogC.setCancelable(true);
						
						

						// The price read from the builder is joined into the URL in Java's double
						// form, so 1.459 is sent as "1.459".
						double prixG = customBuilder.getPrix();
						// Sends the user's key, the fuel code from the button, the station id and
						// the new price.
						final String url = "https://api2.zagaz.com/update-station.php?api_key="
								+ apiKey + "&carburant=" + typeSelect2
								+ "&id_s=" + idstation + "&prix=" + prixG
								+ "&application_key=APPLICATION_KEY_PLACEHOLDER";
						Log.d("urlsend", "carburant=" + typeSelect2 + "&id_s="
								+ idstation + "&prix=" + prixG);
						// Sent off the UI thread; the progress closes when the server has answered.
						new Thread(new Runnable() {
							public void run() {
								try {
									// The response is not read; the call only has to finish, or
									// throw IOException, before the progress closes.
									new UrlRecup(url, 0, context);
								} catch (IOException e) {
									e.printStackTrace();
								}
								dialogC.dismiss();
							}
						}).start();
						// The input dialog closes at once, without waiting for the send.
						dialog.dismiss();
					}
				});

		// Cancel only closes the dialog; nothing is sent.
		customBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return dialog;

	}

	/**
	 * Required by View.OnClickListener; no view uses the activity itself as its listener.
	 */
	public void onClick(View v) {

	}

}
