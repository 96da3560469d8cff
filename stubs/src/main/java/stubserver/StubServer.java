// Stub server standing in for the station, price and route servers that can't be had here.
// HTTP on 127.0.0.1:80 (www.fuelprice.example, maps.google.com) and HTTPS on 127.0.0.1:443
// (api2.zagaz.com) with its own certificate; stubs/hosts points those names at this machine.
// Stations come from stations.csv, users of the sign-in stand-in from users.txt.
// Run: java -cp target/classes stubserver.StubServer stubs
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	/** Fuel names in the order of the data file's price columns. */
	static final String[] FUELS = { "s95", "e10", "s98", "e85", "gpl", "gaz", "gaz+" };
	/** The station server's fuel codes (carburant, 1 to 7) as indexes into FUELS. */
	static final int[] CODE_TO_FUEL = { -1, 5, 0, 2, 4, 6, 3, 1 };
	static final double ROAD_SPEED_KMH = 90;

	static class Station {
		String[] fields; // id, nom, ville, adresse, cp, chaine_libelle
		double latitude, longitude;
		String ferme;
		String[] prices = new String[FUELS.length];
		long[] dates = new long[FUELS.length];
	}

	final List<Station> stations = new ArrayList<Station>();
	final Map<String, String> users = new HashMap<String, String>();
	final Set<String> keys = new HashSet<String>();

	StubServer(Path dir) throws IOException {
		long now = System.currentTimeMillis();
		for (String line : Files.readAllLines(dir.resolve("stations.csv"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] c = line.split(";", -1);
			Station s = new Station();
			s.fields = new String[] { c[0], c[1], c[2], c[3], c[4], c[5] };
			s.latitude = Double.parseDouble(c[6]);
			s.longitude = Double.parseDouble(c[7]);
			s.ferme = c[8];
			for (int f = 0; f < FUELS.length; f++) {
				s.prices[f] = c[10 + f].isEmpty() ? null : c[10 + f];
				s.dates[f] = now - Long.parseLong(c[9]) * 86400000L;
			}
			stations.add(s);
		}
		for (String line : Files.readAllLines(dir.resolve("users.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.contains(":")) {
				users.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Path dir = Paths.get(args.length > 0 ? args[0] : "stubs");
		StubServer stub = new StubServer(dir);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", stub);
		http.setExecutor(Executors.newFixedThreadPool(4));

		char[] password = "refuel".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(new FileInputStream(dir.resolve("keystore.jks").toFile()), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", stub);
		https.setExecutor(Executors.newFixedThreadPool(4));

		http.start();
		https.start();
		System.out.println("stub server on 127.0.0.1:80 and :443");
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		String type = "text/html; charset=UTF-8";
		String body;
		synchronized (this) {
			if (path.endsWith("/list-station.php")) {
				body = listStation(q);
			} else if (path.endsWith("/info-station.php")) {
				body = infoStation(q.get("id_s"));
			} else if (path.endsWith("/update-station.php")) {
				body = updateStation(q);
			} else if (path.endsWith("/get-key.php")) {
				body = getKey(q.get("login"), q.get("password"));
			} else if (path.endsWith("/requete.php")) {
				body = prices(q.get("type"));
			} else if (path.equals("/maps")) {
				type = "application/vnd.google-earth.kml+xml";
				body = route(q.get("saddr"), q.get("daddr"));
			} else {
				body = null;
			}
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : body.isEmpty() ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** Great-circle distance in km. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String json(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static int fuelOfCode(String code) {
		int c = Integer.parseInt(code);
		return c >= 1 && c < CODE_TO_FUEL.length ? CODE_TO_FUEL[c] : -1;
	}

	Station station(String id) {
		for (Station s : stations) {
			if (s.fields[0].equals(id)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * The stations within rayon km that sell the fuel, nearest first, at most limit (an empty station
	 * object when none); null for an unknown fuel; a bad request (empty body, status 400) for a point
	 * off the globe.
	 */
	String listStation(Map<String, String> q) {
		final double lat = Double.parseDouble(q.get("latitude"));
		final double lon = Double.parseDouble(q.get("longitude"));
		if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
			return "";
		}
		double rayon = Double.parseDouble(q.get("rayon"));
		int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 30;
		int fuel = fuelOfCode(q.get("carburant"));
		List<Station> found = new ArrayList<Station>();
		for (Station s : stations) {
			if (fuel >= 0 && s.prices[fuel] != null && distance(lat, lon, s.latitude, s.longitude) <= rayon) {
				found.add(s);
			}
		}
		found.sort((a, b) -> Double.compare(distance(lat, lon, a.latitude, a.longitude),
				distance(lat, lon, b.latitude, b.longitude)));
		if (fuel < 0 || limit <= 0) {
			return "null";
		}
		StringBuilder out = new StringBuilder("{\"station\":{");
		for (int i = 0; i < Math.min(limit, found.size()); i++) {
			Station s = found.get(i);
			out.append(i > 0 ? "," : "").append(json(s.fields[0])).append(":{\"id\":").append(json(s.fields[0]))
					.append(",\"nom\":").append(json(s.fields[1])).append(",\"ville\":").append(json(s.fields[2]))
					.append(",\"adresse\":").append(json(s.fields[3])).append(",\"cp\":").append(json(s.fields[4]))
					.append(",\"chaine_libelle\":").append(json(s.fields[5]))
					.append(",\"latitude\":\"").append(s.latitude).append("\",\"longitude\":\"").append(s.longitude)
					.append("\",\"date\":\"").append(date(s.dates[fuel])).append("\",\"montant\":\"")
					.append(s.prices[fuel]).append("\",\"ferme\":\"").append(s.ferme).append("\"}");
		}
		return out.append("}}").toString();
	}

	/** One station's payment label and each fuel's price in euros, date and author; null when unknown. */
	String infoStation(String id) {
		Station s = station(id);
		if (s == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder("{\"station\":{").append(json(id)).append(":{\"id\":").append(json(id))
				.append(",\"service\":{\"14\":{\"libelle\":\"Carte bancaire\"}},\"produit\":{");
		int n = 0;
		for (int f = 0; f < FUELS.length; f++) {
			if (s.prices[f] != null) {
				out.append(n++ > 0 ? "," : "").append("\"").append(n).append("\":{\"type\":").append(json(FUELS[f]))
						.append(",\"prix\":\"").append(String.format(Locale.ROOT, "%.3f", Integer.parseInt(s.prices[f]) / 1000.0))
						.append("\",\"maj\":\"").append(date(s.dates[f])).append("\",\"pseudo\":\"stub\"}");
			}
		}
		return out.append("}}}}").toString();
	}

	/** Sets one fuel's price (in euros) at one station, dated now, for a key that get-key gave. */
	String updateStation(Map<String, String> q) {
		Station s = station(q.get("id_s"));
		if (!keys.contains(q.get("api_key")) || s == null || !q.containsKey("prix") || !q.containsKey("carburant")) {
			return "{\"error\":\"refused\"}";
		}
		int fuel = fuelOfCode(q.get("carburant"));
		if (fuel < 0) {
			return "{\"error\":\"refused\"}";
		}
		s.prices[fuel] = String.valueOf(Math.round(Double.parseDouble(q.get("prix")) * 1000));
		s.dates[fuel] = System.currentTimeMillis();
		return "{\"result\":\"ok\"}";
	}

	/** Sign-in stand-in: a fresh key for a user of users.txt with that password. */
	String getKey(String login, String password) {
		if (login == null || password == null || !password.equals(users.get(login))) {
			return "{\"error\":\"login ou mot de passe incorrect\"}";
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.add(key);
		return "{\"key\":" + json(key) + "}";
	}

	/** Highest, lowest and average price in euros of one fuel (type 7: SP95 and E10 together). */
	String prices(String type) {
		int t = Integer.parseInt(type);
		// The spinner's order (SP95, E10, SP98, E85, GPL, Gazole, Gazole+) is that of FUELS.
		int[] fuels = t == 7 ? new int[] { 0, 1 } : new int[] { t };
		double max = 0, min = Double.MAX_VALUE, sum = 0;
		int n = 0;
		for (Station s : stations) {
			for (int f : fuels) {
				if (s.prices[f] != null) {
					double price = Integer.parseInt(s.prices[f]) / 1000.0;
					max = Math.max(max, price);
					min = Math.min(min, price);
					sum += price;
					n++;
				}
			}
		}
		if (n == 0) {
			return "null";
		}
		return String.format(Locale.ROOT, "[{\"prixmax\":\"%.3f\",\"prixmin\":\"%.3f\",\"prixavg\":\"%.3f\"}]", max, min, sum / n);
	}

	/** The route between two points as KML: a first step, then the whole distance and time. */
	String route(String from, String to) {
		String[] a = from.split(",");
		String[] b = to.split(",");
		double km = distance(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(b[0]),
				Double.parseDouble(b[1]));
		long minutes = Math.round(km / ROAD_SPEED_KMH * 60);
		String time = minutes >= 60 ? (minutes / 60) + " hour(s) " + (minutes % 60) + " mins" : minutes + " mins";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://earth.google.com/kml/2.0\"><Document>"
				+ "<Placemark><name>Step 1</name><description><![CDATA[Continue " + length(km / 10)
				+ "]]></description></Placemark><Placemark><name>Route</name><description><![CDATA[Distance: "
				+ length(km) + " (about " + time + ")]]></description></Placemark></Document></kml>";
	}

	/** A length as the route server writes it: in km from 1 km, in metres under. */
	static String length(double km) {
		return km >= 1 ? String.format(Locale.ROOT, "%.1f&#160;km", km) : Math.round(km * 1000) + "&#160;m";
	}
}
