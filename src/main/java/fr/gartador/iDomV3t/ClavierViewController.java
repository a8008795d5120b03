/*
 * Collects a numeric code on an on-screen keypad. In _modeRetour 1 it hands the code back as the
 * authentication code. Otherwise it packs the code with the lock number into one integer written
 * through SNMPEcrit. Typed digits accumulate in the static _code and are echoed as asterisks.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ClavierViewController extends Activity
{
	private TextView	_libCode;
	/**
	 * Static, so other classes can read the typed code after the keypad closes; reset to "" in
	 * onCreate.
	 */
	public static String _code = null;
	private int			_noGache = 0;
	private int			_modeRetour = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		_noGache = getIntent().getExtras().getInt("_noGache");
		_modeRetour = getIntent().getExtras().getInt("_modeRetour");
		
		setContentView(R.layout.clavierviewcontroller);

		_libCode = (TextView)findViewById(R.id._libCode);
		_code = "";
		_libCode.setText("");
	}
	
	public void clicRetour(View view)
	{
		iDomV3tViewController.gCodeAuthentification = null;
		// In mode 1, cancelling still re-enables the connection button and moves on to the pages
		// or parameters screen chosen by gAccesPagesSuivante.
		if (_modeRetour == 1)
		{
			iDomV3tViewController._libConnexion.setText(iDomV3tViewController.gNomLicence+"\n"+iDomV3tViewController.gDossier);
			iDomV3tViewController._btConnexion.setEnabled(true);
			if (iDomV3tViewController.gAccesPagesSuivante == 2)
			{
				iDomV3tViewController.onClicPages(null);
			}
			if (iDomV3tViewController.gAccesPagesSuivante == 1)
			{
				iDomV3tViewController.gIdomV3Controller.onClicParametres(null);
			}
		}
		finish();
	}
	
	public void clicTouche(View view)
	{
		int noTouche = iDomV3tViewController.toInteger((String)view.getTag());
		// A key tagged -1 clears the code.
		if (noTouche == -1)
		{
			_code = "";
			_libCode.setText("");
		}
		else
		{
			_code += String.format("%d",noTouche);
			// The label stops growing at nine asterisks while _code keeps every digit.
			if (_code.length() < 10)
				_libCode.setText("**********".substring(0,_code.length()));
		}
	}

	public void clicOk(View view)
	{
		if (_modeRetour == 1)
		{
			iDomV3tViewController.gCodeAuthentification = null;
			// A code of fewer than five digits leaves the authentication code null.
			if (_code.length() >= 5)
				iDomV3tViewController.gCodeAuthentification = _code;

			setResult(9992);
		}
		else
		{
			// Requires gActive to be set and at least six digits; otherwise nothing is sent and
			// the keypad still closes. Digits after the sixth are ignored.
			if (iDomV3tViewController.gActive != 0 && _code.length() >= 6)
			{
				int oct;
				// Each digit pair fills one byte as two hex nibbles, and the lock number minus one
				// fills the top byte. Example: code "123456" with _noGache 2 gives 0x01000000 +
				// 0x120000 + 0x3400 + 0x56 = 0x01123456; _noGache 0 or 1 both leave the top byte
				// zero.
				oct = (_noGache != 0 ? (_noGache-1)*0x01000000 : 0);
				oct += 0x00010000*(16*iDomV3tViewController.toInteger(_code.substring(0,1))+iDomV3tViewController.toInteger(_code.substring(1,2)));
				oct += 256*(16*iDomV3tViewController.toInteger(_code.substring(2,3))+iDomV3tViewController.toInteger(_code.substring(3,4)));
				oct += 16*iDomV3tViewController.toInteger(_code.substring(4,5))+iDomV3tViewController.toInteger(_code.substring(5,6));
				try
				{
					iDomV3tViewController.SNMPEcrit("4.19",oct,4);
				}
				catch(Exception e) { return; }	// not sent: the keypad stays open
			}
		}
		finish();
	}
}
