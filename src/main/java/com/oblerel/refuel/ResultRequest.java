/*
 * Read-only cursor over parallel string columns keyed by name, filled through `addEntry` and read
 * row by row with `next()`. The cursor starts at 0, so `next()` must be called before the first
 * read.
 */
package com.oblerel.refuel;

import java.util.HashMap;

public class ResultRequest {
	  private int position=0;
		private HashMap<String, String[]> map = new HashMap<String, String[]>();
		
		
		
		/**
		 * Returns "" for a missing column, a null cell or any text containing "null".
		 */
		public  String getString(String column){
			 String [] tab = map.get(column);
			 if(tab!=null && tab[position]!=null)
				 if(tab[position].equalsIgnoreCase("null") || tab[position].matches(".*null.*"))
					 return "";
				 else
					 return tab[position];
			 else
				 return "";
		}
		
		/**
		 * Throws `NumberFormatException` on non-integer text, such as a decimal price.
		 */
		public int getInt(String column){
			 String [] tab = map.get(column);
			 if(tab!=null && tab[position]!=null)
				 return Integer.parseInt(tab[position]);
			 else
				 return 0;
		}
		
		public double getDouble(String column){
			 String [] tab = map.get(column);
			 if(tab!=null && tab[position]!=null)
				 return Double.parseDouble(tab[position]);
			 else
				 return 0.0;
		}
		
		
		/**
		 * Row count comes from the "station_id" column, so without it `next()` is always false.
		 */
		public boolean next(){
			 String [] tab = map.get("station_id");
			 if(tab!=null && position+1< tab.length){
				 position++;
				 return true;
			 }
			 else
				 return false;
		}
		
		public boolean last(){
			 String [] tab = map.get("station_id");
			 if(tab!=null && tab.length>0){
				 position=tab.length-1;
				 return true;
			 }
			 else
				 return false;
		}
		
		/**
		 * Resets to index 0, the slot before the first row.
		 */
		public void beforeFirst(){
			position=0;
		}
		
		public int getRow(){
			return position;
		}
		
		public void addEntry(String column , String [] value){
			map.put(column,value);
		}
}
