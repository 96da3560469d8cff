/*
 * Builds a price-picking dialog: create() inflates a layout with an editable price field, a seek
 * bar and two buttons, and moving the seek bar writes a price with a " €/L" suffix into the field.
 * The field's text is the shared state. The touch listener strips the suffix so the user can type
 * a bare number, and getPrix() parses the text before the first space. Only create() sets the
 * layout field, so getPrix() must be called after create() on the same builder.
 */
package com.oblerel.refuel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

public class CustomDialogStation extends Dialog {
	public CustomDialogStation(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogStation(Context context) {
		super(context);
	}
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Last price computed by the seek bar; getPrix() reads the text field instead, so it
		 * returns a typed price even when that differs from this value.
		 */
		double prix;
		View layout;

		DialogInterface.OnClickListener
		positiveButtonClickListener,
		negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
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
		 * Store a custom content view.
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Takes the text before the first space, so both "1.75 €/L" and a typed "1.75" give 1.75;
		 * an empty or non-numeric field makes Double.parseDouble throw NumberFormatException.
		 */
		public double getPrix(){
			final EditText prixText = (EditText) layout
					.findViewById(R.id.prix);
			Editable prixEditable = prixText.getText();
			return Double.parseDouble(prixEditable.toString().split(" ")[0]);

		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialogStation create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CustomDialogStation dialog = new CustomDialogStation(context,
					R.style.Dialog);
			layout = inflater.inflate(R.layout.alertdialogpersostation, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
				// The click handlers are attached whatever was set and read the listener fields
				// only when clicked, so a listener set on the builder after create() but before
				// the click is still the one used.
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_POSITIVE);
				}

			});
			((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog,
							DialogInterface.BUTTON_NEGATIVE);
				}
			});
			// Unlike CustomDialog, a null label does not hide the button; the button keeps the
			// text from the layout.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
			}

			final EditText prixt = (EditText) layout
					.findViewById(R.id.prix);
			// on touch, strip the " €/L" suffix so only the number is edited
			prixt.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event) {
				
						final EditText prixText = (EditText) layout
								.findViewById(R.id.prix);
						Editable prixEditable = prixText.getText();
						// Only while the suffix is there: other touches keep the text and the cursor.
						String[] prix = prixEditable.toString().split(" ");
						EditText prixE = (EditText) layout
								.findViewById(R.id.prix);
						if (prix.length > 1)
							prixE.setText(prix[0]);
					
					
					// Returning false lets the EditText handle the touch as well, so focus and
					// cursor placement still work after the suffix is removed.
					return false;
				}
			}
					);

			SeekBar rayon = (SeekBar) layout
					.findViewById(R.id.seekBar1);
			// With a max of 900 the progress runs from 0 to 900 in steps of one, which gives
			// prices in steps of 0.001.
			rayon.setMax(900);
			// progress 0..900 maps to a price of 1.300..2.200 €/L
			rayon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()	{
				public void onProgressChanged(SeekBar arg0, int arg1,
						boolean arg2) {
					// Example: progress 450 gives 1750, prix 1.75 and the text "1.75 €/L";
					// progress 0 gives "1.3 €/L". The field is rewritten on every progress change,
					// replacing anything the user typed.
					double position=arg0.getProgress()+1300; 
					Log.d("pos",""+position);
					prix = position/1000;
					Log.d("prix",""+prix);
					Log.d("curs",""+arg0.getProgress());
					final EditText prixText = (EditText) layout
							.findViewById(R.id.prix);
					prixText.setText(""+prix+" €/L");
				}
				public void onStartTrackingTouch(SeekBar arg0) {}

				public void onStopTrackingTouch(SeekBar arg0) {}

				public void OnSeekBar(View v) {
					
				}
			});



			dialog.setContentView(layout);
			return dialog;
		}
	}
}
