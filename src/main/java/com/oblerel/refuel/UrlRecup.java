/*
 * Fetches a URL into the reponse string, or saves a non-text download to a file, with one
 * constructor for each path. The first and second constructors read text line by line with a
 * Scanner, so line separators are dropped: "a\nb" arrives as "ab". The second tries an HttpManager
 * GET first and uses a plain URLConnection when that gives no response body. Callers read the
 * result with getReponse.
 */
package com.oblerel.refuel;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class UrlRecup {

	/**
	 * Stays null when a fetch fails, because the constructors catch the errors; XmlThread checks
	 * for null before parsing.
	 */
	private String reponse;
	

	/**
	 * Objet qui va chercher le xml sur googleMap
	 * @param url : url de la requete
	 * 
	 * Va servir à recuperer le XML
	 * @throws IOException 
	 */
	public UrlRecup(String url) throws IOException {
		// An IOException, including a malformed URL, is caught and printed, so the caller gets a
		// null reponse rather than an exception.
		try {

			// Scanner de recuperation du xml
			URLConnection conn = new URL(url).openConnection();
			// Turning caches off makes each request return a fresh response rather than a stored
			// copy.
			conn.setUseCaches(false);
			conn.connect();
			Scanner sc = new Scanner(conn.getInputStream());
			StringBuffer source = new StringBuffer();
			while (sc.hasNextLine()) {
				// Va recuperer ligne par ligne le xml
				source.append(sc.nextLine());
			}
			sc.close();

			this.reponse = source.toString();

		} catch (IOException e) {
			e.printStackTrace();
			
		}
		
	}
	
	// Recuperation via HttpManager, avec repli sur une connexion https
	public UrlRecup(String urlst,int id, Context context) throws IOException {

		// Left null unless a 200 response body was read, and the finally block uses that to decide
		// whether to fetch again through URLConnection.
		HttpEntity entity = null;
		try {
				HttpGet httpget = new HttpGet(urlst);
				HttpResponse response = HttpManager.execute(httpget);
				// Any status other than 200 leaves entity null, which sends the finally block to
				// the URLConnection fetch.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					
					entity = response.getEntity();
					InputStream is = entity.getContent();
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					OutputStream out = new BufferedOutputStream(dataStream, 4096);
					IOUtilities.copy(is, out);
					out.flush();
					// ByteArrayOutputStream.toString decodes the bytes with the platform's default
					// charset.
					String data = dataStream.toString();
					 this.reponse=data;

				}
		} catch (Exception e) {
		} finally {

			// When a body was read, its content is only consumed here. The URL is fetched again
			// only if consumeContent throws.
			if (entity != null) {
				try {
					entity.consumeContent();
					
				} catch (IOException e2) {

					URL url = new URL(urlst);
					URLConnection https = url.openConnection();

					try {
						Scanner sc = new Scanner(https.getInputStream());
						StringBuffer source = new StringBuffer();
						while (sc.hasNextLine()) {

							source.append(sc.nextLine());
						}
						sc.close();
						this.reponse = source.toString();

					} catch (IOException e) {
						e2.printStackTrace();
					}

				}

			}else{
				// boucle pour le recup httPs
				URL url = new URL(urlst);
				// This branch runs whenever no entity was obtained, for an http URL as for an https one.
				URLConnection https = url.openConnection();

				try {
					Scanner sc = new Scanner(https.getInputStream());
					StringBuffer source = new StringBuffer();
					while (sc.hasNextLine()) {
					
						source.append(sc.nextLine());
					}
					sc.close();
					this.reponse = source.toString();

				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}//fin boucle https

		}

	}

	/**
	 * Downloads the resource to dest unless its content type contains "text", in which case
	 * nothing is written and reponse stays null.
	 */
	public UrlRecup(String adresse, File dest) throws IOException {

		BufferedReader reader = null;
		FileOutputStream fos = null;
		InputStream in = null;

		Boolean state = false;

		try {
			URL url = new URL(adresse);
			URLConnection conn = url.openConnection();
			String FileType = conn.getContentType();
			conn.getContentLength();

			String text = "text/html; charset=iso-8859-1";

			// The pattern matches any content type that contains "text"; for example, "text/plain"
			// is skipped and "image/png" is downloaded.
			if (FileType.equalsIgnoreCase(text) || (FileType.matches("(.*)text(.*)"))) {
				// Reponse texte : rien a telecharger
			} else {
				// Set before the streams are opened so that the finally block knows there is
				// something to close.
				state = true;
				in = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in));
				// With no destination given, the file takes the last path segment of the URL, so
				// "/a/b/logo.png" becomes "logo.png", relative to the working directory.
				if (dest == null) {
					String FileName = url.getFile();
					FileName = FileName.substring(FileName.lastIndexOf('/') + 1);
					dest = new File(FileName);
				}
				fos = new FileOutputStream(dest);

				// Write the contents of buff in the file
				byte[] buff = new byte[1024];
				int l = in.read(buff);

				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// l bytes just read.
				while (l > 0) {
					fos.write(buff, 0, l);
					l = in.read(buff);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (state) {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					in.close();

					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setReponse(String reponse) {
		this.reponse = reponse;
	}

	public String getReponse() {
		return reponse;
	}

}
