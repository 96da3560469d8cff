/*
 * Builds a themed station-detail dialog from one fixed layout. Callers chain the Builder setters
 * to store texts, a date flag, a brand name and button labels with listeners, then call create().
 * create() inflates the layout, writes each non-null text into its view and hides any button
 * without a label, then picks the images for the date and the brand. All values stay in Builder
 * fields until create() reads them, so the order of the setters does not matter, but each must run
 * before create(). The dialog class only forwards a theme to Dialog, and create() returns it
 * without showing it.
 */
package com.oblerel.refuel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adds no behaviour to Dialog; create() uses the themed constructor so the dialog gets the
 * R.style.Dialog look.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String messageKm;
		private String messageKmS;
		/**
		 * Defaults to "2", so unlike the other messages the messageTemps view is overwritten with
		 * that text even when setMessageTemps is never called; only an explicit null leaves the
		 * layout's own text.
		 */
		private String messageTemps="2";
		private String messagePrix;
		private String messageName;
		private String messageDate;
		private String logo;
		private String positiveButtonText;
		private String negativeButtonText;
		private String datev;
		private View contentView;

		/**
		 * Package-private listeners; create() wires each to its button only when that button also
		 * has a label.
		 */
		DialogInterface.OnClickListener
		positiveButtonClickListener,
		negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the text of the messageKm view
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessageKm(String message) {
			this.messageKm=message;
			return this;
		}
		/**
		 * Set the text of the messageKmS view
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessageKmS(String message) {
			this.messageKmS=message;
			return this;
		}
		/**
		 * Set the text of the messageTemps view
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessageTemps(String message) {
			this.messageTemps=message;
			return this;
		}
		/**
		 * Set the text of the messagePrix view
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessagePrix(String message) {
			this.messagePrix=message;
			return this;
		}
		/**
		 * Set the text of the name view
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessageName(String message) {
			this.messageName=message;
			return this;
		}
		/**
		 * Set the text of the messageDate view
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessageDate(String message) {
			this.messageDate=message;
			return this;
		}
		/**
		 * Set the brand name used to pick the station logo
		 * 
		 * @param logo
		 * @return
		 */
		public Builder setLogo(String logo) {
			this.logo=logo;
			return this;
		}

		/**
		 * Stores a one-letter flag that create() reads: "v", "o" or "r" each choose a drawable for
		 * the date image, and any other value, or null, leaves the layout's image as it is.
		 */
		public Builder setDateV(String dateV) {
			this.datev=dateV;

			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			// The resource text is looked up at once with the Context given to the constructor and
			// cast to String, so the builder keeps that string and does not read the resource
			// again.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Store a custom content view.
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// Resolves the label now and replaces any label and listener set earlier, so the last
			// setPositiveButton call wins, whether it took a resource or a String.
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			// Steps run in a fixed order: inflate and attach the layout, fill the title and
			// buttons, fill the message texts, remove the messageKmS row if needed, then set the
			// date and logo images. Every lookup is by id in the inflated layout, so the layout
			// must contain each id used here.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			// Inflated with no parent, so the view carries no parent layout params of its own;
			// addContentView supplies full width and wrapped height.
			View layout = inflater.inflate(R.layout.alertdialogperso, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
				.setText(positiveButtonText);
				// A label without a listener still shows the button, but clicking it then does
				// nothing through this builder.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passes the dialog and BUTTON_POSITIVE to the caller's listener; the
							// builder never dismisses the dialog, so the listener must do that if
							// the click should close it.
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
				.setText(negativeButtonText);
				// Same rule as the positive button: shown when labelled, and the listener receives
				// the dialog with BUTTON_NEGATIVE.
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// set the content message
			if (messageKm != null) {
				((TextView) layout.findViewById(R.id.messageKm)).setText(messageKm);
			} 
			// Removal is by position, not by id: index 1 of the content layout is taken to be the
			// messageKmS row, so reordering the children of R.id.content in the layout would
			// remove a different view.
			if (messageKmS != null) {
				((TextView) layout.findViewById(R.id.messageKmS)).setText(messageKmS);
			} else {
				// no messageKmS: drop the second child of the content layout
				((LinearLayout)layout.findViewById(R.id.content)).removeViewAt(1);
			}
			// Like the other message checks, a null value leaves the view with the layout's own
			// text rather than clearing it.
			if (messageTemps != null) {
				((TextView) layout.findViewById(R.id.messageTemps)).setText(messageTemps);
			} 
			if (messagePrix != null) {
				((TextView) layout.findViewById(R.id.messagePrix)).setText(messagePrix);
			} 
			if (messageName != null) {
				((TextView) layout.findViewById(R.id.name)).setText(messageName);
			} 
			if (messageDate != null) {
				((TextView) layout.findViewById(R.id.messageDate)).setText(messageDate);
			}
			// The comparisons are exact and case-sensitive, so "V" or "v " matches none of them
			// and the date image keeps its layout default.
			if (datev != null) {

				if (datev.equals("v")) {
					((ImageView) layout.findViewById(R.id.imageDate)).setImageResource(R.drawable.datev);
				}else if (datev.equals("o")) {
					((ImageView) layout.findViewById(R.id.imageDate)).setImageResource(R.drawable.dateo);
				}else if (datev.equals("r")) {
					((ImageView) layout.findViewById(R.id.imageDate)).setImageResource(R.drawable.dater);
				}


			}

			// Normalisation overwrites the logo field itself, so a second create() on the same
			// builder works on already-normalised text; the result is the same because each step
			// can be repeated without change.
			if (logo!=null){
				// normalise the brand name before matching it against the known logos
				logo = logo.toLowerCase().replaceAll("é","e");
				logo = logo.replaceAll("è","e");
				logo = logo.replaceAll("à","a");
				// Example: "Gare À l'Été" lowercases to "gare à l'été", the accent replacements
				// give "gare a l'ete", and removing spaces gives "gareal'ete"; other punctuation
				// such as the apostrophe is kept.
				logo = logo.replaceAll(" ","");
				// Each test is a substring search written as String.matches on ".*name.*", and the
				// first match wins. Order therefore matters: a short pattern placed early takes
				// any name that contains its letters before the longer patterns further down are
				// tried. Two different patterns lead to the stationu drawable, and a name that
				// matches nothing gets nomarque.
				if (logo.matches(".*ahuit.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.ahuit);
				} 
				else if (logo.matches(".*agip.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.agip);
				}
				else if (logo.matches(".*atac.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.atac);
				}
				else if (logo.matches(".*auchan.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.auchan);
				}
				else if (logo.matches(".*avia.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.avia);
				}
				else if (logo.matches(".*bp.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.bp);
				}
				else if (logo.matches(".*carrefour.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.carrefour);
				}
				else if (logo.matches(".*casino.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.casino);
				}
				else if (logo.matches(".*champion.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.champion);
				}
				else if (logo.matches(".*coccinelle.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.coccinelle);
				}
				else if (logo.matches(".*coop.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.coop);
				}
				else if (logo.matches(".*cora.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.cora);
				}
				else if (logo.matches(".*dia.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.dia);
				}
				else if (logo.matches(".*dyneff.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.dyneff);
				}
				else if (logo.matches(".*ecomarche.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.ecomarche);
				}
				else if (logo.matches(".*ed.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.ed);
				}
				else if (logo.matches(".*elan.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.elan);
				}
				else if (logo.matches(".*elf.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.elf);
				}
				else if (logo.matches(".*esso.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.esso);
				}
				else if (logo.matches(".*franprix.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.franprix);
				}
				else if (logo.matches(".*geant.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.geant);
				}
				else if (logo.matches(".*colruyt.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.colruyt);
				}
				else if (logo.matches(".*huita.*")) {  
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.huita);
				}
				else if (logo.matches(".*intermarche.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.intermarche);
				}
				else if (logo.matches(".*leaderprice.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.leaderprice);
				}
				else if (logo.matches(".*leclerc.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.leclerc);
				}
				else if (logo.matches(".*lemutant.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.lemutant);
				}
				else if (logo.matches(".*maximarche.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.maximarche);
				}
				else if (logo.matches(".*migros.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.migros);
				}
				else if (logo.matches(".*motrio.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.motrio);
				}
				else if (logo.matches(".*mousquetaires.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.mousquetaires);
				}
				else if (logo.matches(".*netto.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.netto);
				}
				else if (logo.matches(".*oilfrance.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.oilfrance);
				}
				else if (logo.matches(".*prox.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.proxy);
				}
				else if (logo.matches(".*roady.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.roady);
				}
				else if (logo.matches(".*rompetrol.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.rompetrol);
				}
				else if (logo.matches(".*shell.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.shell);
				}
				else if (logo.matches(".*shopi.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.shopi);
				}
				else if (logo.matches(".*simply.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.simply);
				}
				else if (logo.matches(".*spar.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.spar);
				}
				else if (logo.matches(".*stationu.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.stationu);
				}
				else if (logo.matches(".*systemeu.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.stationu);
				}
				else if (logo.matches(".*total.*")) {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.total);
			
				}				
				else {
					((ImageView) layout.findViewById(R.id.logostation)).setImageResource(
							R.drawable.nomarque);
				}

			}

			// create() neither shows nor keeps the dialog; each call inflates a fresh layout and
			// returns a new dialog, and the caller must call show() on it.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
