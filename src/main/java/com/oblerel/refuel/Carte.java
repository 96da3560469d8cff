/*
 * Shows a map of nearby fuel stations whose cheapest price is at or below the user's limit, read
 * from the "MY_PREFS" preferences. The flow runs as follows: a single location fix is requested,
 * the map is centred on it, and a RequeteThread is started with the position and the preference
 * values. That thread reports back through requeteBdd or requeteError, and both hop to the UI
 * thread before touching the map. Each station row that passes the filters becomes two overlays: a
 * boxed price label drawn by MapOverlay and a tappable brand logo in a CarteOverlay, which can
 * hand the destination to a navigation app.
 */
package com.oblerel.refuel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own LocationListener and RequeteListener, so every location callback and
 * query result arrives on this instance and works on the same map and fields.
 */
public class Carte extends MapActivity implements OnClickListener,LocationListener, RequeteListener{
    private LocationManager lManager;
    private MapController mc;
    /**
     * Preference "type" is remapped onto idtype in onCreate, onResume and onRestart, for example
     * type 2 becomes 6.
     */
    private int idstation=0;
    private int idtype=0;
    private Button retour;
    /**
     * Search distance from preference "distance", defaulting to 0; it is passed to the query and
     * picks the initial zoom.
     */
    private double rayon = 0.0;
	private Location location;
	/**
	 * Price ceiling in currency units, derived from the integer hundredths stored under "prix".
	 */
	private double prix=0;
	/**
	 * Provider name used for every location request; onProviderDisabled may request from the
	 * network provider instead but leaves this value unchanged.
	 */
	private String choix_source="gps";
    /**
     * Start coordinates of the last fix; they are sent to the query and reused as the "saddr" of
     * the web directions fallback in CarteOverlay.onTap.
     */
    private double latitudestart;
    private double longitudestart;
    private double latfinal;
    private double longfinal; 
    /**
     * Result set of the latest query, assigned only inside the UI-thread runnable of requeteBdd.
     */
    private  ResultRequest rs = null;
    private double latend=0;    // latitude de l'enregistrement
    private double longend=0; 
    /**
     * Counter and flag that getCancel resets and that other classes reach through the getters and
     * setters below.
     */
    private int it=0; 
    private ArrayList array = new ArrayList();
    private boolean startLocation = true;
    private boolean cancel = false;
     private long type;
    // Le layer de notre carte 
    List<Overlay> listOfOverlays;
    // Le contenu 
    List<Overlay> mapOverlays ;
    /**
     * Reassigned for the user marker and again for each accepted station, so after a load it
     * refers to the last station's overlay.
     */
    CarteOverlay itemizedoverlay;
    MapView mapView ;
    /**
     * Progress dialog shown in onCreate and dismissed at the end of result processing in
     * requeteBdd; because it can be cancelled, the user can dismiss it early.
     */
    ProgressDialog dialog;
	private AdView adView;
	private Context context = this;
	/**
	 * Row count of the last processed result. While it stays 0, onResume and onRestart request a
	 * new location.
	 */
	int nbRow = 0;

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    setContentView(R.layout.carte);
	
		//récupération des valeurs de préférences
		final String MY_PREFS = "MY_PREFS";
	    SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS, Activity.MODE_PRIVATE);
	    // The default of 0 applies when the user never saved a distance, which leads to zoom level
	    // 13 below.
	    rayon=mySharedPreferences.getInt("distance",0);
	    int prix2=mySharedPreferences.getInt("prix",1);
	    String prix=prix2+"";
	    // The stored integer is in hundredths. For example 145 gives 1.45; the default 1 gives
	    // 0.01, so almost no station passes the price filter until a price is saved.
	    this.prix=Double.parseDouble(prix)/100;
	    
       
 	   
        ((Button)findViewById(R.id.button1)).setBackgroundResource(R.drawable.carte_enfonce);
        retour = (Button) findViewById(R.id.button3);
        // Shown before any location is requested so that it is already visible when the results
        // arrive.
        dialog = ProgressDialog.show(this, "", 
        	                       "Chargement. Attendez...", false);
        dialog.setCancelable(true);
        //get preference type diesel sp98 e10 ....
	    type=mySharedPreferences.getLong("type", 0);
	    // Maps the saved fuel type index 0 to 6 onto idtype. Any other value leaves idtype at its
	    // previous value, which is 0 on first creation.
	    if(type==0)
	    {
	    	idtype=5;
	    }
	    else if(type==1)
	    {
	    	idtype=1;
	    }
	    else if(type==2)
	    {
	    	idtype=6;
	    }
	    else if(type==3)
	    {
	    	idtype=2;
	    }
	    else if(type==4)
	    {
	    	idtype=4;
	    }
	    else if(type==5)
	    {
	    	idtype=3;
	    }
	    else if(type==6)
	    {
	    	idtype=7;
	    }
    	
	     // On récupère une référence vers le LocationManager
    	    lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	    mapView = (MapView) findViewById(R.id.mapview);
    	    mapView.setBuiltInZoomControls(true);
    	    mc = mapView.getController();
    	    // A search distance above 4 zooms out one level. For example rayon 5 gives zoom 12 and
    	    // rayon 3 gives zoom 13.
    	    if(rayon>4)
    	    {
    	        mc.setZoom(12);
    	    }
    	    else
    	    {
    	    	mc.setZoom(13);
    	    }
    	    listOfOverlays = mapView.getOverlays();
    	    // Placeholder centre at 48.0, 2.0 degrees expressed in microdegrees, shown until the
    	    // first fix arrives.
    	    mc.setCenter(new GeoPoint(48000000,2000000));
    	    mapOverlays = mapView.getOverlays();
    	    retour.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(Carte.this,Around.class);
    				startActivity(intent);
    			}
    		});
        Button refresh=(Button)findViewById(R.id.button4);
        refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every overlay, the user marker included, before a new fix and query
				// rebuild the map.
				listOfOverlays.clear();
				obtenirPosition(choix_source);
			}
		});
	
    	// With no active network, no location request is made here. onResume still requests one
    	// while nbRow is 0.
    	if(isNetworkAvailable())
    	{
    		obtenirPosition(choix_source);
    	}
    	else
    	{
    		Toast toast = Toast.makeText(Carte.this, String.format("Internet désactivé"), Toast.LENGTH_SHORT);
    		// On affiche le Toast
    		toast.show();
    	}
    }
    
    
    
    /**
     * Registers this activity with minimum time and distance of 0, so the first update comes as
     * soon as the provider has one; onLocationChanged then unregisters.
     */
    private void obtenirPosition(String s) {
        // Demande des mises à jour de position au fournisseur donné
        lManager.requestLocationUpdates(s, 0, 0, this);
        
   }

    @Override
    public void onClick(View v) {
    }

    /**
     * Handles exactly one fix per request: updates are removed first, then the map is centred, the
     * user marker is added and the station query is started.
     */
    @Override
    public void onLocationChanged(Location location) { 
        // Lorsque la position sera connue, on arrêtera la mise à jour
        lManager.removeUpdates(this);
        listOfOverlays = mapView.getOverlays();
        // On centre la carte sur les nouvelles coordonnées GPS
        GeoPoint locationGeo = new GeoPoint(
                (int) (location.getLatitude() * 1000000),
                (int) (location.getLongitude() * 1000000));

        // The fix is converted to microdegrees by multiplying by 1000000 and truncating, so
        // 48.8566 becomes 48856600.
        mc.setCenter(locationGeo);
        latitudestart=location.getLatitude();
        longitudestart=location.getLongitude();
		
		// The user marker is built with alerte false, so tapping it shows only its title and
		// snippet and offers no navigation buttons.
		itemizedoverlay = new CarteOverlay(getResources().getDrawable(R.drawable.ici),this,false,0,0); 

		OverlayItem overlayitem0 = new OverlayItem(locationGeo, "Votre position", "Vous êtes ici"); 
		itemizedoverlay.addOverlay(overlayitem0);
		mapOverlays.add(itemizedoverlay);
        if(isNetworkAvailable())
        {
            // The listener is attached before the thread starts, so a fast reply cannot be lost.
            // The final argument 0 is passed as given.
            Runnable r = new RequeteThread(latitudestart,longitudestart,prix,rayon,type,this,0);
            ((RequeteThread)r).addRequeteListener(this);
            new Thread(r).start();
        }
        else
        {
        Toast toast = Toast.makeText(Carte.this, String.format("Internet désactivé"), Toast.LENGTH_SHORT);
        // On affiche le Toast
        toast.show();
        }
        Log.i("Tuto géolocalisation", "La position a changé.");  
      setProgressBarIndeterminateVisibility(false);
    } 

 
    /**
     * Resets the counter, raises the cancel flag and asks for a fresh fix, which leads to a fresh
     * query through onLocationChanged.
     */
    public void getCancel(){
		it=0;
		cancel=true;
		obtenirPosition(choix_source);
    }
    
    
    @Override
    public void onProviderDisabled(String provider) { 
        Log.i("Tuto géolocalisation", "La source a été désactivé");
        Toast.makeText(this, String.format("La source \"%s\" a été désactivé", provider), Toast.LENGTH_SHORT).show();
        lManager.removeUpdates(this);
       setProgressBarIndeterminateVisibility(false);
        // Only the loss of GPS triggers a request to the network provider; losing any other
        // provider just stops updates.
        if(provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)){
            obtenirPosition(LocationManager.NETWORK_PROVIDER);
	}
    }
 
    @Override
    public void onProviderEnabled(String provider) { 
        Log.i("Tuto géolocalisation", "La source a été activé.");
    }
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { 
        Log.i("Tuto géolocalisation", "Le statut de la source a changé.");
    }

	public boolean isStartLocation() {
		return startLocation;
	}

	public void setStartLocation(boolean startLocation) {
		this.startLocation = startLocation;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public int getIt() {
		return it;
	}

	public void setIt(int it) {
		this.it = it;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void requeteBdd(final RequeteEvent e) {
		// Called from the request thread, so all map and dialog work is posted to the UI thread;
		// the result set is taken from the event there, so a later result cannot replace it early.
		Log.d("st","station");
		runOnUiThread(new Runnable() {
			public void run() {
				rs = e.getRs();
				Date now = new Date();
				// Cut-off in Unix seconds: now minus 2419200 seconds, which is 28 days, so rows
				// with an older "date" are skipped.
				int timeLimit = (int) ((now.getTime()/1000)-2419200);
				 //ajouté au temps:  aujourd' hui - x jours .
				while(rs.next())
				{
					String prix = rs.getString("prixmin");
					// A row is drawn only when its minimum price is at most the ceiling, it is not
					// closed, and its date is newer than the cut-off. For example, with a ceiling
					// of 1.45, a row at "1.39" with ferme 0 updated five days ago is shown, while
					// the same row updated 30 days ago is not.
					if(Double.parseDouble(prix)<=Carte.this.prix && rs.getInt("ferme")==0 && rs.getInt("date")>timeLimit)
					{
						latend = rs.getDouble("latitude");    // latitude de l'enregistrement
						longend = rs.getDouble("longitude"); 
						
						ImageView imageview= new ImageView(context);
						String marque=rs.getString("marque");
						
						
						//mise en place des logos station essence
						int id=0;
						// The name is lowercased and accents and spaces stripped before matching,
						// so "Eco Marché" becomes "ecomarche".
						marque=marque.toLowerCase().replaceAll("é","e");
						marque=marque.replaceAll("è","e");
						marque=marque.replaceAll("à","a");
						marque=marque.replaceAll(" ","");
						Log.d("st2","station2");

						// Patterns are tested in order and the first substring match wins. A
						// normalised name containing both "total" and "elf" therefore gets the elf
						// logo, because "elf" is tested earlier. A name matching nothing falls
						// through to the nomarque logo.
						if(marque.matches(".*ahuit.*"))
						{
							id=R.drawable.ahuit;
						}
						else if(marque.matches(".*agip.*"))
						{
							id=R.drawable.agip;
						}
						else if(marque.matches(".*atac.*"))
						{
							id=R.drawable.atac;
						}
						else if(marque.matches(".*auchan.*"))
						{
							id=R.drawable.auchan;
						}
						else if(marque.matches(".*avia.*"))
						{
							id=R.drawable.avia;
						}
						
						else if(marque.matches(".*bp.*"))
						{
							id=R.drawable.bp;
						}
						else if(marque.matches(".*carrefour.*"))
						{
							id=R.drawable.carrefour;
						}
						else if(marque.matches(".*casino.*"))
						{
							id=R.drawable.casino;
						}
						else if(marque.matches(".*champion.*"))
						{
							id=R.drawable.champion;
						}
						else if(marque.matches(".*coccinelle.*"))
						{
							id=R.drawable.coccinelle;
						}
						else if(marque.matches(".*coop.*"))
						{
							id=R.drawable.coop;
						}
						else if(marque.matches(".*cora.*"))
						{
							id=R.drawable.cora;
						}
						else if(marque.matches(".*dia.*"))
						{
							id=R.drawable.dia;
						}
						else if(marque.matches(".*dyneff.*"))
						{
							id=R.drawable.dyneff;
						}
						else if(marque.matches(".*ecomarche.*"))
						{
							id=R.drawable.ecomarche;
						}
						else if(marque.matches(".*ed.*"))
						{
							id=R.drawable.ed;
						}
						else if(marque.matches(".*elan.*"))
						{
							id=R.drawable.elan;
						}
						else if(marque.matches(".*elf.*"))
						{
							id=R.drawable.elf;
						}
						else if(marque.matches(".*esso.*"))
						{
							id=R.drawable.esso;
						}
						else if(marque.matches(".*franprix.*"))
						{
							id=R.drawable.franprix;
						}
						else if(marque.matches(".*geant.*"))
						{
							id=R.drawable.geant;
						}
						else if(marque.matches(".*colruyt.*"))
						{
							id=R.drawable.colruyt;
						}
						
						
						else if(marque.matches(".*huita.*"))
						{
							id=R.drawable.huita;
						}
						else if(marque.matches(".*intermarche.*"))
						{
							id=R.drawable.intermarche;
						}
						else if(marque.matches(".*leaderprice.*"))
						{
							id=R.drawable.leaderprice;
						}
						else if(marque.matches(".*leclerc.*"))
						{
							id=R.drawable.leclerc;
						}
						else if(marque.matches(".*lemutant.*"))
						{
							id=R.drawable.lemutant;
						}
						else if(marque.matches(".*maximarche.*"))
						{
							id=R.drawable.maximarche;
						}
						else if(marque.matches(".*migros.*"))
						{
							id=R.drawable.migros;
						}
						else if(marque.matches(".*motrio.*"))
						{
							id=R.drawable.motrio;
						}
						
						else if(marque.matches(".*mousquetaires.*"))
						{
							id=R.drawable.mousquetaires;
						}
						else if(marque.matches(".*netto.*"))
						{
							id=R.drawable.netto;
						}
						else if(marque.matches(".*oilfrance.*"))
						{
							id=R.drawable.oilfrance;
						}
						else if(marque.matches(".*prox.*"))
						{
							// Any name containing "prox" uses the proxy drawable.
							id=R.drawable.proxy;
						}
						else if(marque.matches(".*roady.*"))
						{
							id=R.drawable.roady;
						}
						else if(marque.matches(".*rompetrol.*"))
						{
							id=R.drawable.rompetrol;
						}
						
						
						else if(marque.matches(".*shell.*"))
						{
							id=R.drawable.shell;
						}
						else if(marque.matches(".*shopi.*"))
						{
							id=R.drawable.shopi;
						}
						else if(marque.matches(".*simply.*"))
						{
							id=R.drawable.simply;
						}
						else if(marque.matches(".*spar.*"))
						{
							id=R.drawable.spar;
						}
						else if(marque.matches(".*stationu.*"))
						{
							id=R.drawable.stationu;
						}
						else if(marque.matches(".*systemeu.*"))
						{
							// Both "stationu" and "systemeu" names share the same stationu
							// drawable.
							id=R.drawable.stationu;
						}
						else if(marque.matches(".*total.*"))
						{
							id=R.drawable.total;
						}

						else
						{
							id=R.drawable.nomarque;
						}
						Log.d("st3","station3");
						
						
						// Position is read from the row again and converted to microdegrees in the
						// same way as the user fix.
						GeoPoint station = new GeoPoint(
								(int) (rs.getDouble("latitude") * 1000000),
								(int) (rs.getDouble("longitude") * 1000000));
						// The price label keeps the original string from "prixmin" with the euro
						// sign appended, not the parsed double.
						MapOverlay mapOverlay = new MapOverlay(station,id,prix+"€");
						listOfOverlays.add(mapOverlay);
						// Each accepted station gets its own CarteOverlay holding its coordinates,
						// which onTap passes to navigation. Every station therefore adds one
						// MapOverlay and one CarteOverlay to the map.
						itemizedoverlay = new CarteOverlay(getResources().getDrawable(id),context,true
						,rs.getDouble("latitude"),rs.getDouble("longitude")); 

						OverlayItem overlayitem = new OverlayItem(station, 
								rs.getString("marque")+"-"+rs.getString("prixmin")+"€", rs.getString("nom")+"\nVoulez-vous être redirigé dessus ?");
						itemizedoverlay.addOverlay(overlayitem);
						mapOverlays.add(itemizedoverlay); 
					}
				} 
				mapView.invalidate();
				// Runs after the loop has consumed the rows; when last() succeeds, its row number
				// is stored so that onResume and onRestart stop requesting fixes.
				if(rs.last())
				{
					nbRow=rs.getRow();
				}
				// Dismissed only on the success path; requeteError shows a toast but leaves the
				// dialog up.
				dialog.dismiss();
			}
		});
	}
    
    
    
    
    protected boolean isRouteDisplayed() {
        return false;
    }
     
    
    @Override
    public void onResume(){
    	super.onResume();

		//récupération des valeurs de préférences
		final String MY_PREFS = "MY_PREFS";
	    SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS, Activity.MODE_PRIVATE);
	    rayon=mySharedPreferences.getInt("distance",0);
	    int prix2=mySharedPreferences.getInt("prix",1);
	    String prix=prix2+"";
	    this.prix=Double.parseDouble(prix)/100;
	    
	    Log.d("resume","resume");
	    
        //get preference type diesel sp98 e10 ....
	    type=mySharedPreferences.getLong("type", 0);
	    if(type==0)
	    {
	    	idtype=5;
	    }
	    else if(type==1)
	    {
	    	idtype=1;
	    }
	    else if(type==2)
	    {
	    	idtype=6;
	    }
	    else if(type==3)
	    {
	    	idtype=2;
	    }
	    else if(type==4)
	    {
	    	idtype=4;
	    }
	    else if(type==5)
	    {
	    	idtype=3;
	    }
	    else if(type==6)
	    {
	    	idtype=7;
	    }
	  
	    // The preferences are re-read so that changes made on the preferences screen apply, but a
	    // new fix, and with it a new query, is requested only while no result has been stored.
	    if(nbRow==0)
	    {
    		obtenirPosition(choix_source);
	    }
    }
    
    
    /**
     * Repeats the onResume preference reload. The Android lifecycle calls onResume right after
     * onRestart, so the same checks run twice on a restart.
     */
    @Override
	public void onRestart() {
		super.onRestart();
		//récupération des valeurs de préférences
				final String MY_PREFS = "MY_PREFS";
			    SharedPreferences mySharedPreferences = getSharedPreferences(MY_PREFS, Activity.MODE_PRIVATE);
			    rayon=mySharedPreferences.getInt("distance",0);
			    int prix2=mySharedPreferences.getInt("prix",1);
			    String prix=prix2+"";
			    this.prix=Double.parseDouble(prix)/100;
			    
			    Log.d("resume","resume");
			    
		        //get preference type diesel sp98 e10 ....
			    type=mySharedPreferences.getLong("type", 0);
			    if(type==0)
			    {
			    	idtype=5;
			    }
			    else if(type==1)
			    {
			    	idtype=1;
			    }
			    else if(type==2)
			    {
			    	idtype=6;
			    }
			    else if(type==3)
			    {
			    	idtype=2;
			    }
			    else if(type==4)
			    {
			    	idtype=4;
			    }
			    else if(type==5)
			    {
			    	idtype=3;
			    }
			    else if(type==6)
			    {
			    	idtype=7;
			    }
			  
			    if(nbRow==0)
			    {
			    	obtenirPosition(choix_source);
			    }
    	}
	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.fuel, menu);
	    return true;
	}

	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Every item except "fix" stops location updates before leaving; "fix" and the retour
	    // button both open Around.
	    switch (item.getItemId()) {
        	case R.id.fix :
	        	Intent intent=new Intent(Carte.this, Around.class);
	  			startActivity(intent);
	        	
	            break;
				case R.id.route: lManager.removeUpdates(this);
        	Intent iroute=new Intent(Carte.this, Home.class);
  			startActivity(iroute);
  			
  			break;
  		case R.id.pref: lManager.removeUpdates(this);
			Intent ip=new Intent(Carte.this,Preferences.class);
			startActivity(ip);

		break;
				case R.id.quitter: 
        	// Clears Home.serviceLaunch and stops HomeService after starting it, then brings up
        	// the launcher home screen instead of finishing this activity.
        	Home.serviceLaunch=false;
            startService(new Intent(Carte.this,HomeService.class));
            stopService(new Intent(Carte.this,HomeService.class));
            
            Intent i = new Intent(); // retour à l'écran d'accueil du téléphone
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
	        	break;
  		
  		case R.id.plus: lManager.removeUpdates(this);
			Intent accueil=new Intent(this, Accueil.class);
	        startActivity(accueil);

		
		break;
			
				default: return super.onOptionsItemSelected(item);
	    }
	    return true;
	}
	
	 /**
	  * Returns false when there is no active network. Otherwise it reports whether the active
	  * network is connected or connecting.
	  */
	 public boolean isNetworkAvailable() {
	        ConnectivityManager cm = 
	            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        return cm.getActiveNetworkInfo() != null ? 
	            cm.getActiveNetworkInfo().isConnectedOrConnecting() : false;
	    }

	/**
	 * Runs on the request thread, so the toast is posted to the UI thread; the map and progress
	 * dialog are left unchanged.
	 */
	@Override
	public void requeteError(RequeteEvent e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(Carte.this, String.format("erreur, merci d'actualiser"), Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	
	/*
	 * Placement des images
	 */
    public class CarteOverlay extends ItemizedOverlay {
		/**
		 * Items shown by this overlay; ItemizedOverlay reads them through size and createItem.
		 */
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;
		private boolean alerte;
		private double latitude;
		private double longitude;
		private Drawable defaultMarker;
		
		public CarteOverlay(Drawable defaultMarker,double latitude,double longitude) {
			super(defaultMarker);
			this.defaultMarker=defaultMarker;
			this.latitude=latitude;
			this.longitude=longitude;
		}
		
		/**
		 * Station and user-marker constructor. The marker is passed through boundCenterBottom for
		 * the superclass, and then its bounds are set to a 40 by 40 pixel box.
		 */
		public CarteOverlay(Drawable defaultMarker, Context context, boolean alerte,double latitude,double longitude) {
			super(boundCenterBottom(defaultMarker));
			defaultMarker.setBounds(0, 0, 40, 40);
			this.defaultMarker=defaultMarker;
			mContext = context;
			this.alerte = alerte;
			this.latitude=latitude;
			this.longitude=longitude;
		}
		
	@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}
		
	@Override
		public int size() {
			return mOverlays.size();
		}
		
		/**
		 * populate() must follow each add, or ItemizedOverlay will not pick up the new item for
		 * drawing and tapping.
		 */
		public void addOverlay(OverlayItem overlay) {
		    mOverlays.add(overlay);
		    populate();
		}
		
	/**
	 * Always consumes the tap and shows a dialog with the item's title and snippet. Only station
	 * overlays (alerte true) add the Oui and Non buttons.
	 */
	@Override
	    protected boolean onTap(int index) {
		  OverlayItem item = mOverlays.get(index);
		  AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		  dialog.setTitle(item.getTitle());
		  dialog.setMessage(item.getSnippet());
		  
		  if(alerte){
		  dialog.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
				  // The first attempt uses the "google.navigation" URI with this overlay's
				  // coordinates and needs an app that handles it.
				  try{
					  Intent i=new Intent(Intent.ACTION_VIEW, 		
		  				        Uri.parse("google.navigation:q="+latitude+","+longitude));
		  			startActivity(i);
				  }
				  catch(ActivityNotFoundException e)
				  {
					  // When no app handles that URI, the fallback opens a web maps URL from the
					  // activity's last fix (saddr) to the station (daddr). If that also fails, a
					  // plain alert is shown.
					  try{
		  Intent i=new Intent(android.content.Intent.ACTION_VIEW, 		
	  				        Uri.parse("http://maps.google.com/maps?saddr="+latitudestart+ ","+longitudestart+"&daddr="+ latitude+","+longitude));
	  			startActivity(i);
					  }
					  catch(ActivityNotFoundException ee)
					  {
						  AlertDialog.Builder dialog2 = new AlertDialog.Builder(context);
						  dialog2.setTitle("Alerte");
						  dialog2.setMessage("Google navigation provenant de Google Map n'est pas détecté");
						  dialog2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						  public void onClick(DialogInterface dialog, int which) {
						  }});
						  dialog2.show();
					  }
				  }
					  
		  }});
		  
		  dialog.setNegativeButton("Non", new DialogInterface.OnClickListener() {
			  			public void onClick(DialogInterface dialog, int which) {
		  
		  
		  }});
		  }
		  
		  dialog.show();
	  return true;
		}
    }
    
    
    // Le conteneur
    class MapOverlay extends Overlay {
        /**
         * Station position in microdegrees, used as the anchor for the label box.
         */
        private GeoPoint p; //GeoPoint d'une station;
        private int logo;
        private String prix;

        public MapOverlay(GeoPoint p,int logo,String prix){
            super();
            this.p=p;
            this.logo=logo;
            this.prix=prix;
        }

        /**
         * Each draw projects the GeoPoint to screen pixels again, so the box follows panning and
         * zooming.
         */
        @Override
        public boolean draw(Canvas canvas, MapView mapView, 
                boolean shadow, long when) {
            super.draw(canvas, mapView, shadow);

            Point screenPts = new Point();
            mapView.getProjection().toPixels(p, screenPts);
            Paint paintCircle = new Paint();
            paintCircle.setColor(Color.WHITE);
            Paint paintContour = new Paint();
            paintContour.setColor(Color.RED);
            // A red rectangle is drawn first and a white one one pixel smaller on each side on top
            // of it, which leaves a one-pixel red border around a white box.
            canvas.drawRect(screenPts.x-3, screenPts.y -17,screenPts.x+45, screenPts.y+41,paintContour);
            canvas.drawRect(screenPts.x-2, screenPts.y -16,screenPts.x+44, screenPts.y+40,paintCircle);
            //Rectangle draw

            Paint paint=new Paint();

            // The price text uses a default Paint at size 14, drawn with its baseline at the
            // projected point.
            paint.setTextSize(14);
            
            // prix

            canvas.drawText(prix, screenPts.x, screenPts.y, paint);
            // Returns true as required by this draw overload.
            return true;
        }
    }
	
	
	 
    
    /**
     * Stops location updates so that the destroyed activity stops receiving callbacks.
     */
    @Override
	public void onDestroy(){
		super.onDestroy();
	 	  lManager.removeUpdates(this);

	}
    
    /**
     * Stops updates while paused; onResume asks again only if no result has been stored yet.
     */
    @Override
	public void onPause(){
		super.onPause();
	 	  lManager.removeUpdates(this);

	}
}
