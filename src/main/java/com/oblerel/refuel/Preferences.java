/*
 * Settings screen where the user picks a fuel type, a search radius and a price ceiling, and can
 * log in to obtain an API key. Every value lands in the shared preferences "MY_PREFS" as soon as
 * it changes. When a network is available, onCreate starts a PrixThread that fetches the min, max
 * and average prices on a worker thread. Its UI-thread callback sizes the price SeekBar, restores
 * the saved values and wires the listeners. The login button hands URL-encoded credentials to
 * Logpthread, which saves a returned "key" and empties the login rows. Both workers share the
 * dialog field and call echec on failure to dismiss it and show a toast.
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preferences extends Activity {

	/**
	 * True until a price load has wired the fuel-type spinner; onRestart sets it back to true so
	 * the next load wires the spinner again.
	 */
	boolean firstStartActivity = true; 
	/**
	 * Each touch flag makes its field's prefilled text be cleared only on the first touch.
	 */
	boolean loginTouch = false;
	boolean passTouch = false;
	boolean keyTouch = false;
	SharedPreferences mySharedPreferences;
	/**
	 * Prices from the server in euros per litre; the price SeekBar counts whole cents above
	 * prixmin.
	 */
	double prixmax;
	double prixmin;
	double prixavg;
	String url;
	Context context;
	String firstStart;
	long type;
	/**
	 * Shared progress dialog, replaced each time a request starts; whichever request finishes
	 * dismisses the one currently stored here.
	 */
	ProgressDialog dialog;
	/**
	 * Written by Logpthread on its worker thread before it posts the runnable that saves it.
	 */
	String key = "";
	private SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = this;
		String MY_PREFS = "MY_PREFS";

		super.onCreate(savedInstanceState);

		setContentView(R.layout.preferences);

		int MODE_PRIVATE = 0;

		mySharedPreferences = getSharedPreferences(MY_PREFS, MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		// Set to 1 every time this screen is created.
		editor.putInt("first", 1);
		editor.commit();
		//Intent pour récuperer donnée du service
		Intent callingIntent = getIntent();

		SeekBar prix = (SeekBar) findViewById(R.id.prix);
		SeekBar rayon = (SeekBar) findViewById(R.id.rayon);

		// A "lancement" extra equal to "start" (any case) marks the first launch; it also decides
		// the default price below and hides the options menu.
		firstStart = callingIntent.getStringExtra("lancement");

		type = mySharedPreferences.getLong("type", 0);
		//Si premier lancement on set des réglages rayon et prix
		if(firstStart != null && firstStart.equalsIgnoreCase("start")){

			url = "http://www.fuelprice.example/service/requete.php?infoPrix=1&type=0";

			// No prices have been fetched yet, so both fields are still 0 and the progress is 0;
			// the PrixThread callback sets the real position once prices arrive.
			double prixs = prixavg/100 - prixmin;
			prix.setProgress((int) prixs);
			// The radius bar shows 7 for now, but the PrixThread callback later moves it to this
			// saved 5.
			editor.putInt("distance", 5);

			// Radius range is 0 to 15 km.
			rayon.setMax(15);
			rayon.setProgress(7);

			editor.commit();

			Log.d("ello1", "pkp1");
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("Première utilisation");  
			alert.setMessage("Bienvenue sur l'avertisseur de station essence. " +
					"Pour profiter pleinement du service d'alerte disponible dans le Mode Route," +
					" vous devez faire les réglages correspondants à vos préférences." +
					" Pour trouver facilement des stations proches des sorties d'autouroutes," +
					" nous vous conseillons de régler le rayon sur 5 km.");  
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  
				}});
			alert.show(); 
		}else{

			SeekBar rayon2 = (SeekBar) findViewById(R.id.rayon);
			rayon2.setMax(15);
		}

		//Connexion internet 
		if(isNetworkAvailable()){

			//progress dialog
			dialog = ProgressDialog.show(Preferences.this, "", "Recherche des prix min, max, moyen", false);
			dialog.setCancelable(true);

			//requeêtes pour charger prix dans la seekbar
			PrixThread plt=new PrixThread();
			// The request runs off the UI thread; its results return through runOnUiThread.
			new Thread(plt).start();

		} else {

			Toast.makeText(this, String.format("Internet désactivé, merci de l'activer"), Toast.LENGTH_SHORT).show();

		}
		
		
		final EditText login = ((EditText) findViewById(R.id.login));

		login.setOnTouchListener(new View.OnTouchListener() {     
			public boolean onTouch(View v, MotionEvent event) {
				if(!loginTouch){
					((EditText) findViewById(R.id.login)).setText("");
					loginTouch = true;
				}
				// Returning false lets the EditText still handle the touch (focus, cursor).
				return false;
			}   
		});


		final EditText password = ((EditText) findViewById(R.id.password));

		password.setOnTouchListener(new View.OnTouchListener() {     
			public boolean onTouch(View v, MotionEvent event) {
				if(!passTouch){
					((EditText) findViewById(R.id.password)).setText("");
					passTouch = true;
				}
				return false;
			}   
		});

		// Local copy that shadows the field; a non-empty stored key means a login already
		// succeeded.
		String key = mySharedPreferences.getString("keyApi", "");
		//Enlève les widget si la clef a déjà été rentrée
		if(!key.equalsIgnoreCase("")){
			// Emptying rows 9 to 14 hides the login widgets; Logpthread does the same after a
			// successful login.
			TableRow mLayout;
			mLayout = (TableRow) findViewById(R.id.tableRow9);
			mLayout.removeAllViewsInLayout();
			mLayout = (TableRow) findViewById(R.id.tableRow10);
			mLayout.removeAllViewsInLayout();
			mLayout = (TableRow) findViewById(R.id.tableRow11);
			mLayout.removeAllViewsInLayout();
			mLayout = (TableRow) findViewById(R.id.tableRow12);
			mLayout.removeAllViewsInLayout();
			mLayout = (TableRow) findViewById(R.id.tableRow13);
			mLayout.removeAllViewsInLayout();
			mLayout = (TableRow) findViewById(R.id.tableRow14);
			mLayout.removeAllViewsInLayout();
		}else{
			//OnClick sur boutton envoie de login mot de passe
			Button send = (Button) findViewById(R.id.logpButton);
			send.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText pseudot = ((EditText) findViewById(R.id.login));
					EditText passt = ((EditText) findViewById(R.id.password));
					dialog = ProgressDialog.show(Preferences.this, "", "Envoie des infos", false);
					dialog.setCancelable(true);
					try {
						
						Editable text =pseudot.getText();
						text.toString();
						// The text is re-decoded as UTF-8 and then URL-encoded so it can sit in a
						// query string; the catch covers the checked encoding exception.
						String pseudo = new String(text.toString().getBytes(), "UTF-8");
						
						pseudo = URLEncoder.encode(pseudo, "UTF-8");
						
						text =passt.getText();
						String pass = URLEncoder.encode(text.toString(), "UTF-8");
    
						pass = new String(pass.getBytes(), "UTF-8");
						
						// Credentials are passed already encoded, and the request runs on its own
						// thread.
						Logpthread plt=new Logpthread(pseudo, pass);
						new Thread(plt).start();
					} catch (IOException e) {
						e.printStackTrace();
					}  

				}
			});
			
			Button inscription = (Button) findViewById(R.id.inscriptionButton);
			inscription.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.zagaz.com/inscription.php"));
					startActivity(i);
				}

			});

		}
		Button terminer = (Button) findViewById(R.id.buttonTerminer);
		terminer.setBackgroundResource(R.drawable.boutonterminer);
		//Boutton terminer pour revenir à l'accueil
		terminer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intentterminer = new Intent(Preferences.this, Accueil.class);
				startActivityForResult(intentterminer, 0);
				// Finishing here keeps Back from returning to this screen after Accueil opens.
				finish();

			}
		});

		
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard that focus on the login field could otherwise open.
		inputManager.hideSoftInputFromWindow(login.getWindowToken(), 0);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Resetting the flag makes the coming price load wire the fuel-type spinner again; unlike
		// onCreate, this path does no network check, so a failed request ends in echec.
		this.firstStartActivity = true;
		//progress dialog
		dialog = ProgressDialog.show(Preferences.this, "", "Recherche des prix min, max, moyen", false);
		dialog.setCancelable(true);

		//requeêtes pour charger prix dans la seekbar
		PrixThread plt=new PrixThread();
		new Thread(plt).start();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated only outside the first launch, so first-time users leave through
		// the Terminer button.
		if(firstStart == null || !firstStart.equalsIgnoreCase("start")){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.fuel, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.plus :
			Intent intentPlus = new Intent(this, Accueil.class);
			startActivity(intentPlus);
			return true;
		case R.id.pref :
			Intent intentPref = new Intent(this, Preferences.class);
			startActivity(intentPref);
			return true;
		case R.id.route :
			Intent intentRoute = new Intent(this, Home.class);
			startActivity(intentRoute);
			return true;
		case R.id.fix :
			Intent intentFix = new Intent(this, Around.class);
			startActivity(intentFix);
			return true;
		case R.id.quitter :
			// Clears the Home flag, starts and then stops HomeService, and sends the user to the
			// home screen.
			Home.serviceLaunch = false;
			Intent intentService = new Intent(this, HomeService.class);
			startService(intentService);
			stopService(intentService);

			Intent intent = new Intent();            
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	//Vérification de connection internet
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		// test for connection
		if (cm.getActiveNetworkInfo() != null) {
			// A missing active network gives false; otherwise the result follows
			// isConnectedOrConnecting.
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} else {
			return false;
		}
	}
	//requête des prix min, max, moyen et synchronisation de la seekbar du prix
	public class PrixThread implements Runnable {
		public void run() {
			String str = "";
			Log.d("nb","nb");
			// Read again on each run, so a type saved by the spinner applies to the next fetch.
			type = mySharedPreferences.getLong("type", 0);
			String url = "http://www.fuelprice.example/service/requete.php?infoPrix=1&type="+type;
			Log.d("url",url);
			//création d'un nouveau resultat de requête, propre à ce thread
			final ResultRequest rsprix = new ResultRequest();
			try {
				UrlRecup recup = new UrlRecup(url);

				if(recup != null && recup.getReponse()!= null && recup.getReponse().getBytes() != null){

					str = recup.getReponse();

					//Pour etre sur que le serveur a retourné quelque chose 
					if(!str.equalsIgnoreCase("null")){

						JSONArray jArray = new JSONArray(str);

						// Arrays are one longer than the reply, with index 0 left null; a reply
						// with one object gives length 2, filled only at index 1.
						final String [] prixmaxTab = new String[jArray.length()+1];
						final String [] prixminTab = new String[jArray.length()+1];
						final String [] prixavgTab = new String[jArray.length()+1];

						for(int i=0; i < jArray.length(); i++)
						{
							JSONObject json_data = jArray.getJSONObject(i);
							prixmaxTab[i+1] = json_data.getString("prixmax");
							prixminTab[i+1] = json_data.getString("prixmin");
							prixavgTab[i+1] = json_data.getString("prixavg");

						}

						rsprix.addEntry("station_id", prixmaxTab);
						rsprix.addEntry("prixmax", prixmaxTab);
						rsprix.addEntry("prixmin", prixminTab);
						rsprix.addEntry("prixavg", prixavgTab);



						//Synchronisation de l'interréface
						runOnUiThread(new Runnable() {
							public void run() {

								Log.d("nb5","ffff");
								//Réupération des prix
								if(rsprix.next()){
									Log.d("test","test");
									prixmax = rsprix.getDouble("prixmax");
									prixmin = rsprix.getDouble("prixmin");
									prixavg = rsprix.getDouble("prixavg");

									//Gestion de la seekbar et du rayon
									SeekBar bar = (SeekBar) findViewById(R.id.prix);
									SeekBar rayon = (SeekBar) findViewById(R.id.rayon);
									int distanceSaved = mySharedPreferences.getInt("distance", 0);
									// Restores the saved radius, 5 after a first launch.
									rayon.setProgress(distanceSaved);
									TextView rayonText = (TextView) findViewById(R.id.rayonText);
									rayonText.setText("Rayon de recherche : "+distanceSaved+" km");


									rayon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){	
										public void OnSeekBar(View v){
										}

										public void onStartTrackingTouch(SeekBar arg0) {	       	
										}

										public void onStopTrackingTouch(SeekBar arg0) {	
										}

										public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
											int distance = arg0.getProgress();

											TextView rayonText = (TextView) findViewById(R.id.rayonText);
											rayonText.setText("Rayon de recherche : "+distance+" km");

											// Each move of the radius bar is saved at once.
											editor.putInt("distance", distance);
											editor.commit();
										}
									});

									SeekBar prix = (SeekBar) findViewById(R.id.prix);

									//gestion du prix						
									int prixMaxReal = (int) (prixmax*100 - prixmin*100) ;
									prix.setMax(prixMaxReal);

									// The saved price is an absolute number of cents, such as 152
									// for 1.52 €/L; it defaults to 1 when nothing is saved.
									int prixSaved = mySharedPreferences.getInt("prix", 1);
									String prixString = ""+prixSaved;
									double prixSavedReal = Double.parseDouble(prixString);


									// Average as an offset from the minimum: an average of 1.52
									// gives 152 - 140 = 12.
									double prixAvgSpinner = prixavg*100 - prixmin*100;

									String prixavg2 = ""+prixavg;

									// Keeps four characters for display, so 1.5234 becomes "1.52"
									// while 1.5 stays "1.5".
									if(prixavg2.length() > 4){
										prixavg2 = prixavg2.substring(0, 4);
									}

									//Si c'est le premier lancement on met vaut le prix conseillé par le serveur
									if(firstStart != null && firstStart.equalsIgnoreCase("start")){
										// On the first launch the average becomes the saved price:
										// (int) 12 + 140 = 152 cents.
										double prixDisplay = ((int) prixAvgSpinner+prixmin*100);
										editor.putInt("prix", (int) prixDisplay);
										editor.commit();
										prix.setProgress((int) prixAvgSpinner);

										TextView prixText = (TextView) findViewById(R.id.prixText);
										prixText.setText("Je veux des stations inférieures à "+prixavg2+" €/L");
									} else { //sinon celui enregistré
										// A saved 152 shows as "1.52"; the bar progress becomes
										// 152 - 140 = 12.
										String prixST = ""+ prixSavedReal/100;
										if(prixST.length() > 4){
											prixST = prixST.substring(0, 4);
										}
										prix.setProgress((int) ((int) prixSavedReal - prixmin*100));

										TextView prixText = (TextView) findViewById(R.id.prixText);
										prixText.setText("Je veux des stations inférieures à "+prixST+" €/L");
									}

									TextView prixText = (TextView) findViewById(R.id.conseil);
									prixText.setText("Prix conseillé sur autoroute : "+prixavg2+" €/L");

									prix.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){	
										public void OnSeekBar(View v){
										}

										public void onStartTrackingTouch(SeekBar arg0) {	       	
										}

										public void onStopTrackingTouch(SeekBar arg0) {	
										}

										public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
											// Turns progress back into absolute cents, so 12 + 140
											// = 152, which shows as 1.52 and is saved as the int
											// 152.
											double prixDisplay = arg0.getProgress()+prixmin*100;

											double prix = prixDisplay /100;

											String prixT = ""+prix;
											if(prixT.length() > 4){
												prixT = prixT.substring(0, 4);
											}

											TextView prixText = (TextView) findViewById(R.id.prixText);
											prixText.setText("Je veux des stations inférieures à "+prixT+" €/L");


											editor.putInt("prix", (int) prixDisplay);
											editor.commit();
										}

									});


									// The spinner is wired once per reset of the flag; selections
									// made after the flag clears save the type and start a new
									// PrixThread so the bar follows that fuel's prices.
									if(firstStartActivity){
										Spinner s = (Spinner) findViewById(R.id.type);
										TableLayout layout = (TableLayout) findViewById(R.id.tableLayout1);
										s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

											public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
												Spinner s = (Spinner) findViewById(R.id.type);
												long idtype = s.getSelectedItemId();

												editor.putLong("type", idtype);
												editor.commit();
												if(!firstStartActivity) {
													PrixThread plt=new PrixThread();
													new Thread(plt).start();
												}
												Log.d("item","item");
											}

											public void onNothingSelected(AdapterView<?> parentView) {
											}

										});

										firstStartActivity = false;

										ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
												context, R.array.type, android.R.layout.simple_spinner_item);

										adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

										s.setAdapter(adapter);
										// The stored type is the selected item id, which this
										// ArrayAdapter makes equal to the position.
										s.setSelection((int)type);

									}
								}
								// Dismissed whether or not the result held a row.
								dialog.dismiss();
							}
						});
						// Returning here skips echec, which the code below reaches after an
						// exception, a missing reply or a "null" reply.
						return;
					}
				}
			}

			catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			echec("Prix indisponibles, merci de réessayer plus tard");
		}
	}
	//requetes de login/mdp
	public class Logpthread implements Runnable {
		String login = "";
		String pass = "";
		/**
		 * Both values arrive already URL-encoded from the send button.
		 */
		public Logpthread(String log, String passw){
			login = log;
			pass = passw;
		}
		public void run() {

			String str = "";
			// The credentials travel in the query string, and the reply is requested as JSON.
			String url = "https://api2.zagaz.com/get-key.php?login="+login+"&password="+pass+"&output=json&application_key=YOUR_APPLICATION_KEY";
			try {
				UrlRecup recup = new UrlRecup(url,0,context);

				if(recup != null && recup.getReponse()!= null && recup.getReponse().getBytes() != null){

					str = recup.getReponse();

					//Pour etre sur que le serveur a retourné quelque chose 
					if(!str.equalsIgnoreCase("null")){
						// i stays 0 when the reply has no "key", which is reported as a wrong
						// login or password.
						int i = 0;
						JSONObject js = new JSONObject(str);
						if(js.has("key")){
							key = js.getString("key");
							i++;
						}
						if(i==0){
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(Preferences.this, String.format("Mauvais mot de passe ou login"), Toast.LENGTH_LONG).show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(Preferences.this, String.format("Authentification valide"), Toast.LENGTH_LONG).show();
									// The key is saved on the UI thread, and the login rows are
									// then emptied just as onCreate does when a key is already
									// stored.
									editor.putString("keyApi", key);
									editor.commit();
									TableRow mLayout;
									mLayout = (TableRow) findViewById(R.id.tableRow9);
									mLayout.removeAllViewsInLayout();
									mLayout = (TableRow) findViewById(R.id.tableRow10);
									mLayout.removeAllViewsInLayout();
									mLayout = (TableRow) findViewById(R.id.tableRow11);
									mLayout.removeAllViewsInLayout();
									mLayout = (TableRow) findViewById(R.id.tableRow12);
									mLayout.removeAllViewsInLayout();
									mLayout = (TableRow) findViewById(R.id.tableRow13);
									mLayout.removeAllViewsInLayout();
									mLayout = (TableRow) findViewById(R.id.tableRow14);
									mLayout.removeAllViewsInLayout();
								}
							});
						}
						dialog.dismiss();						
						// Returning skips echec; a "null" reply, a missing response or an
						// exception falls through to it.
						return;
					}
				}
			}

			catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			echec("Connexion impossible, merci de réessayer");
		}
	}

	//Ferme la boîte de progression et prévient quand une requête n'a pas abouti
	void echec(final String message) {
		// Posts to the UI thread so both workers can call it; it closes the current progress
		// dialog and shows the message as a long toast.
		runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				Toast.makeText(Preferences.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
