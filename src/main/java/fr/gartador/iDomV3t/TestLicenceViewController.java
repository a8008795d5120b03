/*
 * Runs the licence activation screen: it shows an identifier derived from the gateway MAC in
 * iDomV3tViewController.gIDPasserelle, today's date and a field for the activation code. clicOk
 * passes a trimmed code of at least 10 characters to IDomV3tActivity.initLicence. On a result of 1
 * it sets _licenceOk to 1, returns result 1 and closes. clicRetour sets _licenceOk to 0 and
 * returns result 0.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

//-------------------------------------------------------
public class TestLicenceViewController extends Activity
//-------------------------------------------------------
{
	// Variables -----------------------------------------------------------
	private TextView	    _sLicence;
	private TextView	    _sDate;
	private EditText	    _sCodeActivation;
	private Button		    _btSimulation;
	public static Context	gContext; 
	
	// Methodes -----------------------------------------------------------
    //-------------------------------------------------------
    private String MACversIDOM(String mac)
    //-------------------------------------------------------
    {
    	String tmp;
    	int[]	tabOctets;
    	int		i;
    	
   		// Dashes are removed so that each byte is two hex digits; "00-1A-2B-3C-4D-5E" becomes the
   		// bytes 0, 26, 43, 60, 77 and 94.
   		tmp = mac.replaceAll("-", "");

   		tabOctets = new int[6];
   		for (i =0;i<6;i++)
   		{
   			// A pair that is not valid hex, or is missing because the string is too short, gives 0
   			// instead of an error.
   			try{tabOctets[i] = Integer.parseInt(tmp.substring(i*2, i*2+2), 16);} catch (Exception e) {tabOctets[i] = 0;}
   		}

   		// Bytes come out in the order 5, 0, 4, 1, 3, 2, each as three decimal digits, so the
   		// example above yields "094000077026060043".
   		return String.format("%03d", tabOctets[5]) + String.format("%03d", tabOctets[0]) + String.format("%03d", tabOctets[4]) + String.format("%03d", tabOctets[1]) + String.format("%03d", tabOctets[3]) + String.format("%03d", tabOctets[2]);   		
   	}
	
	//-------------------------------------------------------
	@Override 
	public void onCreate(Bundle savedInstanceState)
	//-------------------------------------------------------
	{
		int	anneeCourant;							// Année courante
		int	moisCourant;							// Mois courant
		int	jourCourant;							// Jour courant
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.testlicenceviewcontroller);
		gContext = this;
		_sLicence		= (TextView)findViewById(R.id._sLicence);
		_sDate			= (TextView)findViewById(R.id._sDate);
		_sCodeActivation	= (EditText)findViewById(R.id._sCodeActivation);
		_btSimulation		= (Button)findViewById(R.id._btSimulation);
		// A gActive of 0 selects the strSimulation label; any other value selects strEvaluation.
		if (iDomV3tViewController.gActive == 0)
			_btSimulation.setText(R.string.strSimulation);
		else
			_btSimulation.setText(R.string.strEvaluation);
		
       	_sLicence.setText(MACversIDOM(iDomV3tViewController.gIDPasserelle));
		final Calendar c = Calendar.getInstance();
		anneeCourant = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1; the date is shown as day/month/year.
		moisCourant = c.get(Calendar.MONTH)+1;
	    jourCourant = c.get(Calendar.DAY_OF_MONTH);
   		_sDate.setText(String.format("%02d/%02d/%04d",jourCourant,moisCourant,anneeCourant));
	}
	//-------------------------------------------------------
	public void clicRetour(View view)
	//-------------------------------------------------------
	{
		iDomV3tViewController._licenceOk = 0;
		setResult(0, null);
		finish();
	}
	//-------------------------------------------------------
	public void clicOk(View view)
	//-------------------------------------------------------
	{
		// A code shorter than 10 characters after trimming is not submitted; the field just gets
		// focus back.
		if (_sCodeActivation.getText().toString().trim().length() < 10)
			iDomV3tViewController.EditTextBecomeFirstResponder(_sCodeActivation);
		else
		{
			// Only a return value of 1 counts as accepted; any other value resets the button label
			// and keeps the screen open.
			if (IDomV3tActivity.initLicence(_sCodeActivation.getText().toString().trim(), false) != 1)
			{
				_btSimulation.setText(R.string.strSimulation);
				iDomV3tViewController.EditTextBecomeFirstResponder(_sCodeActivation);
			}
			else
			{
				if (iDomV3tViewController.gVersionPlus == 1)
					iDomV3tViewController._btMicro.setVisibility(View.VISIBLE);
				iDomV3tViewController._licenceOk = 1;
				setResult(1, null);
				finish();
			}
		}
	}
}
