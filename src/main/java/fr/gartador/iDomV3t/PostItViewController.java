/*
 * Shows a single free-text note stored as application parameter 99 and saves it back when the user
 * closes the screen. onCreate loads the text into _sMessage. onResume focuses the field only when
 * the note is blank. onClicFermer normalises the text and writes it before finishing.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PostItViewController extends Activity
{
	private LinearLayout _layoutPostit=null;
	private EditText _sMessage=null;
	
	/************************************************************************************************************************/
	/*								Evenements principaux de la classe, chargement, affichage, etc...						*/
	/************************************************************************************************************************/
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.postitviewcontroller);
    	_layoutPostit=(LinearLayout)findViewById(R.id._layoutPostit);
    	_sMessage=(EditText)findViewById(R.id._sMessage);
    	_layoutPostit.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    	_sMessage.setBackgroundColor(0x363538);
    	String tmp=IDomV3tActivity.dbManager.LitParametre(99);
    	// A stored "0" is shown as an empty note.
    	if(tmp.equalsIgnoreCase("0")) tmp="";
    	_sMessage.setText(tmp);
	}
	 @Override
	    protected void onResume() 
	    {
	    	super.onResume();
	    	// Focus goes to the field only when the note is blank, so an existing note is not
	    	// opened straight into editing.
	    	if(_sMessage.getText().toString().trim().length()>0) _sMessage.clearFocus();
	    	else _sMessage.requestFocus();
	    }
	//Fonction appelee lorsque l'on clic sur fermer
	public void onClicFermer(View v)
	{
		// Text made only of spaces and line breaks is saved as an empty string.
		if(_sMessage.getText().toString().replace("\n", "").trim().length()<1) _sMessage.setText("");
		// This button is the only place in the class that writes the note, so leaving with Back
		// does not save edits.
		IDomV3tActivity.dbManager.EcritParametre(null, 99, _sMessage.getText().toString());
		finish();
	}
}
