package com.oblerel.refuel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class HomeService extends Service implements LocationListener,RequeteListener,XmlListener{

	private LocationManager lManager;
	private String choix_source = LocationManager.GPS_PROVIDER;	
	static int it=0;
	private int idtype=0;
	private int idstation=0;
	private double rayon=0.0;
	private double prix=0.0;
	private double latend=0.0;
	private double longend=0.0;
	private long type;
	private double longfinal;
	private double latfinal;
	private Context context;
	private Object rotation;
	private Object imageList;
	private ResultRequest rs;
	static boolean finish=true;
	static boolean alerte=false;
	private Location location;
	private ArrayList array=new ArrayList();
	private double latitudestart=0.0;
	private double longitudestart=0.0;
	private XmlEvent xmlEvent;
	private boolean startLocation=true;
	private boolean cancel=false;
	boolean jour=true;
	boolean finishHome=true;
	boolean alwaysFocus=true;
	private AdView adView;
	double oldTime=0;
	int locationChange=0;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
		
		
	}
	
	@Override
	public void onDestroy() {
		// On arrête l'écoute des changements de position du GPS
		super.onDestroy();
		lManager.removeUpdates(this);
		
		
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SharedPreferences mySharedPreferences=getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
		rayon=mySharedPreferences.getInt("distance", 0);
		int prixSaved=mySharedPreferences.getInt("prix", 1);
		prix=Double.parseDouble(new StringBuilder().append(prixSaved).toString())/100;
		type=mySharedPreferences.getLong("type", 0);
		
	// Récupération d'une référence au gestionnaire
		lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		context=this;

			// Fixes are asked for even offline: onLocationChanged checks the network before each search.
			obtenirPosition();
			if(!isNetworkAvailable()){
				 Toast.makeText(this, String.format("Internet désactivé"), Toast.LENGTH_SHORT).show();
			}
		
			
			
		Animation a=AnimationUtils.loadAnimation(this, R.anim.rotate);
		a.reset();	
			Date heure=new Date();
			Log.d("changecolor",""+heure.getHours());
			
			
			alwaysFocus=true;
			
		
	}
	
	
	
	
	
	
	private void obtenirPosition() {	
	
		
			lManager.requestLocationUpdates(choix_source, 
				10000,  // Mise à jour de la position toutes les 10s...				
				0, // ... sans distance minimale
				this
			); // putting the "this" keyword as the fourth parameter means 
		// that the current class (that is to say the HomeService class) implements
		// the LocationListener listener (due to the fact that all classes
		// implementing the LocationListener interface should implement 
		// the onLocationChanged() method).
	}

	@Override
	public void onLocationChanged(Location location) {
		
				
		
	     latitudestart=location.getLatitude();
		 longitudestart=location.getLongitude();	
		 
		 
			Date now = new Date();
				Timestamp currentTimestamp = new Timestamp(now.getTime());
				double newTime=Double.parseDouble((""+currentTimestamp.getTime()).substring(0,10));
				Date before = new Date(now.getTime() - 40 * 1000);
				
				if(newTime>oldTime+40)
				{
					finish=true;
					it=0;
					alerte=false;
				}
				
				if(finish)
				if(!alerte)
				if(isNetworkAvailable())				
					if(newTime>oldTime+10){
								this.oldTime=newTime;
								alerte=true;
								
								finish=false;
						RequeteThread reqThread=new RequeteThread(latitudestart,longitudestart,prix,rayon,type,this,0);
						reqThread.addRequeteListener(this);						
						Thread t=new Thread(reqThread);
						t.start();
					}
												
						
		}


	@Override
	public void xmlResult(XmlEvent e) {
		xmlEvent=e;
		
		
		Log.d("startalertb","startalertb");
		Intent intent2 = new Intent(HomeService.this, RouteByService.class);
		intent2.setAction(Intent.ACTION_VIEW);
		intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent2.putExtra("Heure",e.getHeure());
		intent2.putExtra("DistanceSortie",e.getDistanceSortie());
		intent2.putExtra("Distancekml",e.getDistancekml());
		intent2.putExtra("Minutes",e.getMinutes());
		intent2.putExtra("prixmin",rs.getString("prixmin"));
		intent2.putExtra("nom",rs.getString("nom"));
		intent2.putExtra("marque",rs.getString("marque"));
		intent2.putExtra("latstart",""+latitudestart);
		intent2.putExtra("longstart",""+longitudestart);
		intent2.putExtra("dateForAlert",rs.getString("date"));
		intent2.putExtra("latfinal",""+latfinal);
		intent2.putExtra("longfinal",""+longfinal);
		Log.d("startalertb","startalertb2");
		startActivity(intent2);

		Log.d("startalertb","startalertb3");
		finish=true;
		
	}

	@Override
	public void requeteBdd(RequeteEvent e) {
		rs=e.getRs();
		Log.d("req1","req1");
		if(rs!=null){		
			Log.d("req","req");
			cancel=false;
			Date now = new Date();
			int seuilDate=(int) (now.getTime()/1000)-604800*6;
			
			while(rs.next()){			
				if(rs!=null)
				if(rs.getDouble("latitude")!=0)			
				if(rs.getDouble("longitude")!=0)			
				if(rs.getInt("id")!=0)
				if(Double.parseDouble(rs.getString("prixmin"))<=prix)	
				if(rs.getInt("ferme")==0)
				if(rs.getInt("date")>seuilDate)
					{
					Log.d("req2","req2");
									
						latend=rs.getDouble("latitude");
						longend=rs.getDouble("longitude");
						TextView station = new TextView(context);
						station.setText(rs.getString("marque")+" "+rs.getString("nom")+" "+rs.getString("prixmin")+"€");
						idstation=rs.getInt("id");
						
						if(!array.contains(idstation))
						if(it==0){
							if(Double.parseDouble(rs.getString("prixmin"))<=prix)
							if(rs.getInt("ferme")==0)
							{
								it++;
						
					
								Log.d("req3","req3");
							
							
						
								// XML
								XmlThread xmlThread=new XmlThread(latitudestart,longitudestart,latend, longend);
								xmlThread.addXmlListener(this);
								// set before the route thread starts: xmlResult hands them on to RouteByService
								latfinal=rs.getDouble("latitude");
								longfinal=rs.getDouble("longitude");
								Thread t=new Thread(xmlThread);
								t.start(); 
						
							
								array.add(idstation);
								cancel=true;
								Log.d("find","find");
								break;
							}
						}
						
					}// fin if latitude
				
			}// fin while
				if(!cancel){
					finish=true;
					alerte=false;
				}
				
		}else{
			finish=true;
			alerte=false;
		}
	}
	
		
	
	

	@Override
	public void onProviderDisabled(String provider) {
		// Cette fonction est appelée lorsque le GPS est désactivé
		Log.i("Tuto géolocalisation", "La source a été désactivé");
		Toast.makeText(this, String.format("La source \"%s\" a été désactivé", provider), Toast.LENGTH_SHORT).show();
		// The updates stay asked for, so the fixes come back when the source is switched on again.
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Cette fonction est appelée lorsque le GPS est activé
		Log.i("Tuto géolocalisation", "La source a été activé.");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Cette fonction est appelée lorsque le statut du GPS change
		Log.i("Tuto géolocalisation", "Le statut de la source a changé.");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) context
	          .getSystemService(Context.CONNECTIVITY_SERVICE);
	     // if no network is available networkInfo will be null, otherwise check if we are connected
	     if (cm.getActiveNetworkInfo() != null) {
	        return cm.getActiveNetworkInfo().isConnectedOrConnecting();
	    }
	    return false;
	} 

	

	@Override
	public void requeteError(RequeteEvent e) {
		
		
	} 
}
