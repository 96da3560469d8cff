/*
 * Looks up fuel stations around a position from a web service on a worker thread and hands the
 * results to registered listeners. `run` maps the requested type to a service code, downloads and
 * parses the JSON, and fills one array per station field. It then sorts every array by price and
 * wraps them in a `ResultRequest`, which is passed to `fireRequeteFinish`. Type 7 fetches two
 * fuels and concatenates them, tagging each row with its fuel. On failure, a first attempt (state
 * 0) starts one retry copy with state 1 that carries the same listeners; the retry reports the
 * error instead.
 */
package com.oblerel.refuel;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequeteThread implements Runnable {
	private double latitude;
	private double longitude;
	private double prix;
	private double rayon;
	private long type;
	/**
	 * Result handed to listeners; each fetch branch replaces it with a new instance before
	 * downloading, so listeners get an empty result when nothing was parsed.
	 */
	private ResultRequest rs;

	Context context;
	/**
	 * 0 marks a first attempt, which retries on failure by spawning a copy with state 1; with any
	 * other value a failure is reported to listeners instead.
	 */
	int state;
	/**
	 * Parallel columns: index k of every array describes the same station, and index 0 is left
	 * null so rows run from 1 to n, matching `ResultRequest`, whose cursor starts at 0 and is
	 * advanced by `next()` before the first read.
	 */
	String idTab[];
	String station_idTab[];
	String nomTab[];
	String adresseTab[];
	String communeTab[];
	String marqueTab[]; 
	String latitudeTab[];
	String longitudeTab[];
	String dateTab[];
	String prixminTab[];
	String distanceTab[];
	String dptfTab[];
	String fermeTab[];
	/**
	 * Only allocated and filled by the merged branch (type 7); `partition` touches it only when
	 * type is 7.
	 */
	String carburantTab[];
	private int idtype;
	/**
	 * Listeners copied onto any retry thread and notified by `fireRequeteFinish` and `fireError`.
	 */
	Vector<RequeteListener> listener = new Vector<RequeteListener>();

	public RequeteThread(double latitude,double longitude,double prix,double rayon,long type,Context context,int state){
		this.latitude=latitude;
		this.longitude=longitude;
		this.prix=prix;
		this.type=type;
		this.rayon=rayon;
		this.context= context;
		this.state=state;
	}

	@Override
	public void run() {

		// Stays 0 when type is outside 0..7, and that value is still sent to the service by the
		// first branch; type 7 maps to 8, which selects the merged two-request branch.
		int carburant=0;
		if(type==0){
			carburant=2;
		}
		else if (type==1){
			carburant=7;
		}
		else if (type==2){
			carburant=3;
		}
		else if (type==3){
			carburant=6;
		}
		else if (type==4){
			carburant=4;
		}
		else if (type==5){
			carburant=1;
		}
		else if (type==6){
			carburant=5;
		}
		else if (type==7){
			carburant=8;
		}


		if(carburant!=8){
			String stringURL = "https://api2.zagaz.com/list-station.php?api_key=YOUR_API_KEY&latitude=" + latitude + "&longitude=" + longitude + "&carburant="+carburant+"&rayon=" + rayon + "&limit=30&application_key=YOUR_APPLICATION_KEY&output=json";

			Log.d("rayon",""+rayon);
			Log.d("prix",""+prix);
			Log.d("latitude",""+latitude);
			Log.d("longitude",""+longitude);
			rs = new ResultRequest();
			try {

				// The download happens here; an `IOException` from it lands in the catch that
				// starts the retry.
				UrlRecup Urdata = new UrlRecup(stringURL,0,context);


				if(Urdata!=null&&Urdata.getReponse()!=null&&Urdata.getReponse().getBytes()!=null){
					String json=new String(Urdata.getReponse().getBytes(),"UTF-8");;
					// A body reading "null" (in any case) is treated as no data: no columns are
					// added, yet listeners are still notified below with the empty result.
					if(json!=null&&!json.equalsIgnoreCase("null")){
						JSONObject jsonn = new JSONObject(json);
						// An empty station object (no station in the radius) gives an empty result.
						if(jsonn.has("station") && jsonn.getJSONObject("station").length()>0){
							JSONObject js=jsonn.getJSONObject("station");
							JSONArray array=js.names();

							// Turns the keyed station object into an array in the order given by
							// `names()`; that order is irrelevant because the rows are sorted by
							// price afterwards.
							JSONArray jArray = js.toJSONArray(array);

							// index 0 stays empty, stations start at 1
							idTab= new String[jArray.length()+1];
							station_idTab= new String[jArray.length()+1];
							nomTab= new String[jArray.length()+1];
							communeTab= new String[jArray.length()+1];
							adresseTab= new String[jArray.length()+1];
							marqueTab = new String[jArray.length()+1];
							latitudeTab = new String[jArray.length()+1];
							longitudeTab = new String[jArray.length()+1];
							dateTab = new String[jArray.length()+1];
							prixminTab = new String[jArray.length()+1];
							distanceTab = new String[jArray.length()+1];
							dptfTab = new String[jArray.length()+1];
							fermeTab = new String[jArray.length()+1];



							for (int i = 0; i < jArray.length(); i++) {

								JSONObject json_data = jArray.getJSONObject(i);
								idTab[i+1] = json_data.getString("id");
								station_idTab[i+1] = json_data.getString("id");
								nomTab[i+1] = new String((json_data.getString("nom")).getBytes(),"UTF-8" ); 
								communeTab[i+1] = json_data.getString("ville");
								adresseTab[i+1] = json_data.getString("adresse");
								marqueTab[i+1]=new String((json_data.getString("chaine_libelle")).getBytes(),"UTF-8");
								double latitudeend=Double.parseDouble(json_data.getString("latitude"));
								double longitudeend=Double.parseDouble(json_data.getString("longitude"));
								latitudeTab[i+1] = json_data.getString("latitude");
								longitudeTab[i+1] = json_data.getString("longitude");
								Log.d("id",json_data.getString("id"));
								Log.d("long",json_data.getString("longitude"));
								DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
								// A date not in "yyyy-MM-dd HH:mm:ss" throws `ParseException`,
								// which abandons the whole parse and goes to the retry path.
								Date date = formatter.parse(json_data.getString("date"));
								Timestamp timeStampDate = new Timestamp(date.getTime());

								// seconds since epoch
								String timestamp =""+ timeStampDate.getTime();
								// Keeps the first ten digits of the millisecond count, i.e. whole
								// seconds for 13-digit values: 1234567890123 ms becomes
								// 1234567890.
								int time=Integer.parseInt(timestamp.substring(0, 10));
								dateTab[i+1] = ""+time;

								// The amount arrives in thousandths: "1459" becomes 1.459, stored
								// as the string "1.459".
								double montant=Double.parseDouble(json_data.getString("montant"))/1000;
								prixminTab[i+1] = ""+montant;


								dptfTab[i+1] = json_data.getString("cp");

								float res[] = new float[2];
								Location.distanceBetween(latitude, longitude,latitudeend,longitudeend, res);
								// `distanceBetween` writes metres into `res[0]`; dividing by 1000
								// stores kilometres, so 2500 m becomes "2.5".
								distanceTab[i+1]=""+res[0]/1000;
								fermeTab[i+1] = json_data.getString("ferme");
							}



							// Sorts rows 1..n ascending by price, moving every column with the
							// price so rows stay aligned; row 0 is excluded since it is null and
							// would fail `parseDouble`.
							quickSort(prixminTab,1,jArray.length());


							rs.addEntry("id",idTab);
							rs.addEntry("station_id",station_idTab);
							rs.addEntry("nom",nomTab);
							rs.addEntry("commune",communeTab);
							rs.addEntry("adresse",adresseTab);
							rs.addEntry("marque",marqueTab);
							rs.addEntry("latitude",latitudeTab);
							rs.addEntry("longitude",longitudeTab);
							rs.addEntry("date",dateTab);
							rs.addEntry("prixmin",prixminTab);
							rs.addEntry("distance",distanceTab);
							rs.addEntry("dptf",dptfTab);
							rs.addEntry("ferme",fermeTab);
						}
					}
					// `Looper.prepare()` gives this worker thread a message queue before the
					// listeners run on it; it throws if the thread already has a `Looper`.
					Looper.myLooper();
					Looper.prepare();

					fireRequeteFinish(rs);
				}

				else{
					// No usable response: the `Home` and `HomeService` flags are reset, then a
					// first attempt retries while a retry reports an error.
					Home.it=0;
					Home.finish=true;
					if (state==0){
						// Same request parameters with state 1, so the copy retries at most once.
						RequeteThread reqThread = new RequeteThread(latitude,longitude,prix,rayon,type,context,1);

						Vector targets;
						// The listener list is cloned under this object's lock so the copy loop is
						// not disturbed by concurrent removals.
						synchronized (this) 
						{
							targets = (Vector) listener.clone();
						}

						// hand all listeners over to the retry
						Enumeration e2 = targets.elements();
						while (e2.hasMoreElements()) 
						{
							RequeteListener l = (RequeteListener) e2.nextElement();
							reqThread.addRequeteListener(l);
						}
						new Thread(reqThread) .start();
					}
					else
						fireError();
					HomeService.finish=true;
					HomeService.it=0;
					HomeService.alerte=false;

				}



			} catch (IOException e) {
				// A network failure follows the same retry-or-error path as a missing response.
				Home.it=0; Home.finish=true;
				if (state==0){
					RequeteThread reqThread = new RequeteThread(latitude,longitude,prix,rayon,type,context,1);

					Vector targets;
					synchronized (this) 
					{
						targets = (Vector) listener.clone();
					}

					Enumeration e2 = targets.elements();
					while (e2.hasMoreElements()) 
					{
						RequeteListener l = (RequeteListener) e2.nextElement();
						reqThread.addRequeteListener(l);
					}
					new Thread(reqThread) .start();
				}
				else
					fireError();
				HomeService.finish=true;
				HomeService.it=0;
				HomeService.alerte=false;
				e.printStackTrace();
			} catch (JSONException e) {


				// Unlike the other failures, a second attempt that hits bad JSON reports success
				// with `rs`, which holds no columns because entries are only added after a full
				// parse.
				Home.it=0;
				Home.finish=true;

				if (state==0){
					RequeteThread reqThread = new RequeteThread(latitude,longitude,prix,rayon,type,context,1);

					Vector targets;
					synchronized (this) 
					{
						targets = (Vector) listener.clone();
					}

					Enumeration e2 = targets.elements();
					while (e2.hasMoreElements()) 
					{
						RequeteListener l = (RequeteListener) e2.nextElement();
						reqThread.addRequeteListener(l);
					}
					new Thread(reqThread) .start();
				}
				else
					fireRequeteFinish(rs);

				HomeService.finish=true;
				HomeService.it=0;
				HomeService.alerte=false;
				e.printStackTrace();

			} catch (ParseException e) {
				// A date parse failure retries or errors like the others but leaves the `Home` and
				// `HomeService` flags unchanged.
				if (state==0){
					RequeteThread reqThread = new RequeteThread(latitude,longitude,prix,rayon,type,context,1);

					Vector targets;
					synchronized (this) 
					{
						targets = (Vector) listener.clone();
					}

					Enumeration e2 = targets.elements();
					while (e2.hasMoreElements()) 
					{
						RequeteListener l = (RequeteListener) e2.nextElement();
						reqThread.addRequeteListener(l);
					}
					new Thread(reqThread) .start();
				}
				else
					fireError();

				e.printStackTrace();
			}



		}

		else if  (carburant==8){


			// merges the results of fuel 2 and fuel 7
			String stringURL = "https://api2.zagaz.com/list-station.php?api_key=YOUR_API_KEY&latitude=" + latitude + "&longitude=" + longitude + "&carburant="+2+"&rayon=" + rayon + "&limit=30&application_key=YOUR_APPLICATION_KEY&output=json";

			rs = new ResultRequest();
			try {

				// Station count of the second request, used to size the combined arrays; stays 0
				// when that response is missing, "null" or has no stations.
				int sizeTab = 0;

				String stringURL2 = "https://api2.zagaz.com/list-station.php?api_key=YOUR_API_KEY&latitude=" + latitude + "&longitude=" + longitude + "&carburant="+7+"&rayon=" + rayon + "&limit=30&application_key=YOUR_APPLICATION_KEY&output=json";

				// Kept as "null" when the second download yields nothing, so the merge step at the
				// second parse is skipped.
				String json2 ="null";
				// The second fuel is fetched first only to learn its row count before the combined
				// arrays are allocated.
				UrlRecup Urdata2 = new UrlRecup(stringURL2,0,context);
				if(Urdata2!=null&&Urdata2.getReponse()!=null&&Urdata2.getReponse().getBytes()!=null){

					json2 =new String(Urdata2.getReponse().getBytes(),"UTF-8");
					if(!json2.equalsIgnoreCase("null")){
						JSONObject jsonn2 = new JSONObject(json2);					
						if(jsonn2.has("station") && jsonn2.getJSONObject("station").length()>0){
							JSONObject js2=jsonn2.getJSONObject("station");
							JSONArray array2=js2.names();
							JSONArray jArray2 = js2.toJSONArray(array2);
							sizeTab=jArray2.length();
						}
					}
				}


				UrlRecup Urdata = new UrlRecup(stringURL,0,context);


				// Rows are built only when both responses exist and the first one has stations;
				// otherwise listeners still receive the empty `rs` below.
				if(Urdata!=null&&Urdata.getReponse()!=null&&Urdata.getReponse().getBytes()!=null && Urdata2!=null&&Urdata2.getReponse()!=null&&Urdata2.getReponse().getBytes()!=null){
					String json=new String(Urdata.getReponse().getBytes(),"UTF-8");
					if(json!=null&&!json.equalsIgnoreCase("null")){
						JSONObject jsonn = new JSONObject(json);
						if(jsonn.has("station") && jsonn.getJSONObject("station").length()>0){
							JSONObject js=jsonn.getJSONObject("station");
							JSONArray array=js.names();

							JSONArray jArray = js.toJSONArray(array);

							// With 3 stations in the first response and 2 in the second, every
							// array has length 6: index 0 unused, 1–3 first fuel, 4–5 second fuel.
							idTab= new String[jArray.length()+sizeTab+1];
							station_idTab= new String[jArray.length()+sizeTab+1];
							nomTab= new String[jArray.length()+sizeTab+1];
							communeTab= new String[jArray.length()+sizeTab+1];
							adresseTab= new String[jArray.length()+sizeTab+1];
							marqueTab = new String[jArray.length()+sizeTab+1];
							latitudeTab = new String[jArray.length()+sizeTab+1];
							longitudeTab = new String[jArray.length()+sizeTab+1];
							dateTab = new String[jArray.length()+sizeTab+1];
							prixminTab = new String[jArray.length()+sizeTab+1];
							distanceTab = new String[jArray.length()+sizeTab+1];
							dptfTab = new String[jArray.length()+sizeTab+1];
							fermeTab = new String[jArray.length()+sizeTab+1];
							carburantTab = new String[jArray.length()+sizeTab+1];


							for (int i = 0; i < jArray.length(); i++) {
								JSONObject json_data = jArray.getJSONObject(i);
								idTab[i+1] = json_data.getString("id");
								station_idTab[i+1] = json_data.getString("id");
								nomTab[i+1] = new String((json_data.getString("nom")).getBytes(),"UTF-8" ); 
								communeTab[i+1] = json_data.getString("ville");
								adresseTab[i+1] = json_data.getString("adresse");
								marqueTab[i+1]=new String((json_data.getString("chaine_libelle")).getBytes(),"UTF-8");
								double latitudeend=Double.parseDouble(json_data.getString("latitude"));
								double longitudeend=Double.parseDouble(json_data.getString("longitude"));
								latitudeTab[i+1] = json_data.getString("latitude");
								longitudeTab[i+1] = json_data.getString("longitude");
								Log.d("id",json_data.getString("id"));
								Log.d("long",json_data.getString("longitude"));
								DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
								Date date = formatter.parse(json_data.getString("date"));
								Timestamp timeStampDate = new Timestamp(date.getTime());

								String timestamp =""+ timeStampDate.getTime();
								int time=Integer.parseInt(timestamp.substring(0, 10));
								dateTab[i+1] = ""+time;

								double montant=Double.parseDouble(json_data.getString("montant"))/1000;
								prixminTab[i+1] = ""+montant;


								dptfTab[i+1] = json_data.getString("cp");

								float res[] = new float[2];
								Location.distanceBetween(latitude, longitude,latitudeend,longitudeend, res);
								distanceTab[i+1]=""+res[0]/1000;
								fermeTab[i+1] = json_data.getString("ferme");
								// Each row carries a label of its fuel, since the merged list
								// mixes two fuels.
								carburantTab[i+1]="SP95";

							}

							// The second body is parsed again here rather than reusing the earlier
							// parse, which only recorded its size.
							if(!json2.equalsIgnoreCase("null")){
								JSONObject jsonn2 = new JSONObject(json2);
								if(jsonn2.has("station") && jsonn2.getJSONObject("station").length()>0){
									JSONObject js2=jsonn2.getJSONObject("station");
									JSONArray array2=js2.names();

									JSONArray jArray2 = js2.toJSONArray(array2);

									// i continues after the first fuel's rows, so `jArray2`
									// element `i - jArray.length()` is stored at index `i + 1`:
									// with 3 first-fuel rows, element 0 goes to index 4.
									for (int i = jArray.length(); i < jArray.length()+jArray2.length(); i++) {

										JSONObject json_data = jArray2.getJSONObject(i-jArray.length());
										idTab[i+1] = json_data.getString("id");
										station_idTab[i+1] = json_data.getString("id");
										nomTab[i+1] = new String((json_data.getString("nom")).getBytes(),"UTF-8" ); 
										communeTab[i+1] = json_data.getString("ville");
										adresseTab[i+1] = json_data.getString("adresse");
										marqueTab[i+1]=new String((json_data.getString("chaine_libelle")).getBytes(),"UTF-8");
										double latitudeend=Double.parseDouble(json_data.getString("latitude"));
										double longitudeend=Double.parseDouble(json_data.getString("longitude"));
										latitudeTab[i+1] = json_data.getString("latitude");
										longitudeTab[i+1] = json_data.getString("longitude");
										Log.d("id",json_data.getString("id"));
										Log.d("long",json_data.getString("longitude"));
										DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
										Date date = formatter.parse(json_data.getString("date"));
										Timestamp timeStampDate = new Timestamp(date.getTime());

										String timestamp =""+ timeStampDate.getTime();
										int time=Integer.parseInt(timestamp.substring(0, 10));
										dateTab[i+1] = ""+time;

										double montant=Double.parseDouble(json_data.getString("montant"))/1000;
										prixminTab[i+1] = ""+montant;


										dptfTab[i+1] = json_data.getString("cp");

										float res[] = new float[2];
										Location.distanceBetween(latitude, longitude,latitudeend,longitudeend, res);
										distanceTab[i+1]=""+res[0]/1000;
										fermeTab[i+1] = json_data.getString("ferme");
										carburantTab[i+1]="E10";

									}
								}

							}







							// One sort over both fuels' rows, so cheaper rows of either fuel come
							// first.
							quickSort(prixminTab,1,jArray.length()+sizeTab);


							rs.addEntry("id",idTab);
							rs.addEntry("station_id",station_idTab);
							rs.addEntry("nom",nomTab);
							rs.addEntry("commune",communeTab);
							rs.addEntry("adresse",adresseTab);
							rs.addEntry("marque",marqueTab);
							rs.addEntry("latitude",latitudeTab);
							rs.addEntry("longitude",longitudeTab);
							rs.addEntry("date",dateTab);
							rs.addEntry("prixmin",prixminTab);
							rs.addEntry("distance",distanceTab);
							rs.addEntry("dptf",dptfTab);
							rs.addEntry("ferme",fermeTab);
							rs.addEntry("carburant",carburantTab);
						}

					}

				}
				// Reached whether or not rows were built, so this branch always notifies success
				// unless an exception was thrown.
				Looper.myLooper();
				Looper.prepare();

				fireRequeteFinish(rs);


			} catch (IOException e) {
				Home.it=0; Home.finish=true;
				if (state==0){
					RequeteThread reqThread = new RequeteThread(latitude,longitude,prix,rayon,type,context,1);

					Vector targets;
					synchronized (this) 
					{
						targets = (Vector) listener.clone();
					}

					Enumeration e2 = targets.elements();
					while (e2.hasMoreElements()) 
					{
						RequeteListener l = (RequeteListener) e2.nextElement();
						reqThread.addRequeteListener(l);
					}
					new Thread(reqThread) .start();
				}
				else
					fireError();
				HomeService.finish=true;
				HomeService.it=0;
				HomeService.alerte=false;
				e.printStackTrace();
			} catch (JSONException e) {


				Home.it=0;
				Home.finish=true;

				if (state==0){
					RequeteThread reqThread = new RequeteThread(latitude,longitude,prix,rayon,type,context,1);

					Vector targets;
					synchronized (this) 
					{
						targets = (Vector) listener.clone();
					}

					Enumeration e2 = targets.elements();
					while (e2.hasMoreElements()) 
					{
						RequeteListener l = (RequeteListener) e2.nextElement();
						reqThread.addRequeteListener(l);
					}
					new Thread(reqThread) .start();
				}
				else
					fireRequeteFinish(rs);

				HomeService.finish=true;
				HomeService.it=0;
				HomeService.alerte=false;
				e.printStackTrace();

			} catch (ParseException e) {
				if (state==0){
					RequeteThread reqThread = new RequeteThread(latitude,longitude,prix,rayon,type,context,1);

					Vector targets;
					synchronized (this) 
					{
						targets = (Vector) listener.clone();
					}

					Enumeration e2 = targets.elements();
					while (e2.hasMoreElements()) 
					{
						RequeteListener l = (RequeteListener) e2.nextElement();
						reqThread.addRequeteListener(l);
					}
					new Thread(reqThread) .start();
				}
				else
					fireError();

				e.printStackTrace();
			}
		}
	}
	/**
	 * Hoare partition of `arr[left..right]` by price parsed from each string; every swap applies
	 * to all parallel columns. It returns the first index of the right part, and every entry in
	 * range must parse as a double.
	 */
	int partition(String arr[], int left, int right)
	{
		int i = left, j = right;
		double tmp;

		// The middle element is the pivot; with left 1 and right 4 that is index 2.
		double pivot = Double.parseDouble(arr[(left + right) / 2]);

		while (i <= j) {
			while (Double.parseDouble(arr[i])  < pivot)
				i++;
			while (Double.parseDouble(arr[j] ) > pivot)
				j--;
			if (i <= j) {
				// swap the price and every parallel column
				tmp = Double.parseDouble(arr[i] );
				String tmp1=idTab[i], tmp2=station_idTab[i], tmp3=nomTab[i], tmp4=communeTab[i],tmp5=adresseTab[i],tmp6=marqueTab[i],tmp7=latitudeTab[i],tmp8=longitudeTab[i],tmp9=dateTab[i],tmp10=dptfTab[i],tmp11=distanceTab[i],tmp12=fermeTab[i];
				String tmp13="";

				if (type==7)
					tmp13=carburantTab[i];

				arr[i] = arr[j];
				idTab[i] = idTab[j]; station_idTab[i] = station_idTab[j]; 
				nomTab[i] = nomTab[j]; communeTab[i] = communeTab[j];
				adresseTab[i] = adresseTab[j];
				marqueTab[i] = marqueTab[j]; latitudeTab[i] = latitudeTab[j]; longitudeTab[i] = longitudeTab[j];
				dateTab[i] = dateTab[j];	dptfTab[i] = dptfTab[j]; distanceTab[i] = distanceTab[j]; fermeTab[i] = fermeTab[j];

				if (type==7)
					carburantTab[i] = carburantTab[j]; 

				// The price is rewritten from the parsed double, so its text becomes Java's double
				// format rather than the string first stored.
				arr[j] = tmp+"";
				idTab[j] = tmp1;station_idTab[j] = tmp2;nomTab[j] = tmp3;communeTab[j] = tmp4;adresseTab[j] = tmp5;marqueTab[j] = tmp6;latitudeTab[j] = tmp7;longitudeTab[j] = tmp8;dateTab[j] = tmp9;dptfTab[j] = tmp10;distanceTab[j] = tmp11;	fermeTab[j] = tmp12;
				if (type==7)
					carburantTab[j] = tmp13; 
				i++;
				j--;
			}
		}

		return i;
	}
	/**
	 * Recursive quicksort over the inclusive range, ascending by price; left must not exceed
	 * right.
	 */
	void quickSort(String arr[], int left, int right) {
		int index = partition(arr, left, right);
		if (left < index - 1)
			quickSort(arr, left, index - 1);
		if (index < right)
			quickSort(arr, index, right);
	}

	/**
	 * Null until `run` has reached one of its fetch branches.
	 */
	public ResultRequest getRs() {
		return rs;
	}



	public void addRequeteListener(RequeteListener requeteListener) 
	{
		listener.add(requeteListener);
	}	

	/**
	 * Recreates the vector if it is null, so removal never throws on a missing list.
	 */
	public synchronized void removeRequeteListener(RequeteListener l) 
	{
		if(listener == null)
			listener = new Vector<RequeteListener>();
		listener.removeElement(l);
	}
	/**
	 * Delivers the result synchronously on the calling thread, which is the worker thread when
	 * called from `run`. It iterates a copy so a listener may unregister during delivery.
	 */
	protected  void fireRequeteFinish(ResultRequest rs) 
	{
		// if we have no listeners, do nothing...
		if(listener != null && !listener.isEmpty()) 
		{
			// create the event object to send
			RequeteEvent event = new RequeteEvent(this, rs);

			// get a copy of the listener list
			Vector targets;
			synchronized (this) 
			{
				targets = (Vector) listener.clone();
			}

			// fire to all listeners
			Enumeration e = targets.elements();
			while (e.hasMoreElements()) 
			{
				RequeteListener l = (RequeteListener) e.nextElement();
				l.requeteBdd(event);
			}
		}
	}
	/**
	 * Same dispatch as `fireRequeteFinish`, but calls `requeteError` with whatever `rs` holds.
	 */
	protected  void fireError() 
	{
		// if we have no listeners, do nothing...
		if(listener != null && !listener.isEmpty()) 
		{
			// create the event object to send
			RequeteEvent event = new RequeteEvent(this, rs);

			// get a copy of the listener list
			Vector targets;
			synchronized (this) 
			{
				targets = (Vector) listener.clone();
			}

			// fire Error to all listeners
			Enumeration e = targets.elements();
			while (e.hasMoreElements()) 
			{
				RequeteListener l = (RequeteListener) e.nextElement();
				l.requeteError(event);
			}
		}
	}
	

}
