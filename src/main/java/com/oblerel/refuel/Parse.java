/*
 * Reads a route answer given as an XML string made of Document, Placemark and description
 * elements. It takes the total distance in km and the travel time from the last Placemark's last
 * description, and the distance to the first step from the first Placemark's first description.
 * Values are kept as strings and read back through getters. SAX, I/O and parser-configuration
 * errors are printed and leave the fields at their empty defaults.
 */
package com.oblerel.refuel;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Parse{
	private String name="";
	private String distance="";
	private String distanceSortie="";
	private String heure="";
	private String minutes="";
	public Parse(String xml){

		try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            DocumentBuilder db = dbf.newDocumentBuilder();
	
	            InputSource is = new InputSource();
	               is.setCharacterStream(new StringReader(xml));
	            Document doc = db.parse(is);

	            Log.d("xml",xml);
	                NodeList nodes = doc.getElementsByTagName("Document");
	                
	                
	                Element linee = (Element)nodes.item(0);
					NodeList nodesproduct = linee.getElementsByTagName("Placemark");
					// The last Placemark's last description is read for the route totals.
					Element elem = (Element)nodesproduct.item(nodesproduct.getLength()-1);
					
					NodeList nodedesc = elem.getElementsByTagName("description");
					String data= addEscapeCharacter(getCharacterDataFromElement((Element)nodedesc.item(nodedesc.getLength()-1))).trim();					
					if(data.matches(".*Distance.*")){
						// The text is split on single spaces, and tab[1] is cut at its first '&';
						// e.g. a tab[1] of "850&x" gives "850".
						String tab[] = data.split(" ");
						distance = tab[1].split("&")[0];
						// distance en mètres : conversion en km
						if(!data.matches(".*km.*") && data.matches(".*m.*")){
							distance=""+(Double.parseDouble(distance)/1000);	
							
						}			
						// With "hour" present, tokens 3 and 5 are hours and minutes; e.g. tokens
						// [Distance:, 12, km, 1, hour, 20, mins] give heure "1" and minutes "20".
						// Without it, heure is "0" and token 3 is the minutes.
						if(data.matches(".*min.*")){
							if(data.matches(".*hour.*")){
								heure=tab[3];
								minutes=tab[5];
							}else{
								heure="0";
								minutes=tab[3];
							}
						}
					}
					
					// The first Placemark's first description gives the distance to the first
					// step, turned to km the same way.
					Element elemSortie = (Element)nodesproduct.item(0);
					
					nodedesc = elemSortie.getElementsByTagName("description");
					Element elemdesc=(Element)nodedesc.item(0);
					 data=addEscapeCharacter(getCharacterDataFromElement(elemdesc)).trim();
					// "km" is tested first, so the metre branch only runs when "km" is absent.
					if(data.matches(".*km.*")){
						String tab[] = data.split(" ");
						String disttab[]=tab[1].split("&");
						distanceSortie=disttab[0];
					
						
					}else  if(data.matches(".*m.*")){
						String tab[] = data.split(" ");
						String disttab[]=tab[1].split("&");
						distanceSortie=""+(Double.parseDouble(disttab[0])/1000);

					}
	            
            
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}    
	  
	/**
	 * Repeatedly cuts the text before its last '&', also dropping the character just before it,
	 * while an '&' remains after index 0; e.g. "ab&c" becomes "a".
	 */
	private String del(String namepicture){
		if(namepicture.lastIndexOf('&')>0){
			namepicture=namepicture.substring(0,namepicture.lastIndexOf('&')-1);
			namepicture=del(namepicture);
		}
		return namepicture;
	}
	  /**
	   * Only the first child is read: its text when it is character data (text or CDATA),
	   * otherwise an empty string.
	   */
	  public static String getCharacterDataFromElement(Element e) {
		  CharacterData cd;
		  String data;
			Node child =e.getFirstChild();
				  if (child instanceof CharacterData) {
					  cd = (CharacterData) child;
					  data=cd.getData();
					  
				  } else {
				     data = "";
				  }
				  return data;
	  }
	  
	  /**
	   * Puts a backslash before every single quote, so it's becomes it\'s.
	   */
	  public static String addEscapeCharacter(String string) {
			return replace(string, "'", "\\'");
		}
	  /**
	   * A null source or find returns source unchanged, and a null replacement becomes one space.
	   * Each search resumes after the inserted text, so a replacement that contains find is not
	   * scanned again.
	   */
	  public static String replace(String source, String find, String replacement)
	{
		if ((source == null) || (find == null))
		{
			return source;
		}
		if (replacement == null)
		{
			replacement = " ";
		}
		int index = source.indexOf(find);
		while (index != -1)
		{
			source = new StringBuilder(
					source.substring(0, index) + replacement)
					.append(
							source.substring(index + find.length(),
									source.length())).toString();
			index += replacement.length();
			index = source.indexOf(find, index);
		}
		return source;
	}
	  

		/**
		 * Maps é, è and ê to e and â to a, turns commas and single quotes into spaces, removes one
		 * leading punctuation character, then lowercases.
		 */
		private String replacechar(String keyword){
			keyword=keyword.replaceAll("é","e");
			keyword=keyword.replaceAll("è","e");
			keyword=keyword.replaceAll("à","à");
			keyword=keyword.replaceAll("â","a");
			keyword=keyword.replaceAll(",", " ");	
			keyword=keyword.replaceAll("ê","e");	
			keyword=keyword.replaceAll("'"," ");
			keyword=keyword.replaceAll("^\\p{Punct}","");
			keyword=keyword.toLowerCase();
			return	keyword;
		}
	 
	
	public String getName() {
		return this.name;
	}

	public void setName(String up) {
		this.name= up;
	}
	/**
	 * Distance in km as text, empty when no description mentioned Distance.
	 */
	public String getDistance() {
		return this.distance;
	}

	public void setDistance(String up) {
		this.distance= up;
	}
	public String getHeure() {
		return this.heure;
	}

	public void setHeure(String heure) {
		this.heure= heure;
	}
	public String getMinutes() {
		return this.minutes;
	}

	public void setMinutes(String up) {
		this.minutes= up;
	}
	public String getDistanceSortie() {
		return this.distanceSortie;
	}

	public void setDistanceSortie(String up) {
		this.distanceSortie= up;
	}

	
	
}
