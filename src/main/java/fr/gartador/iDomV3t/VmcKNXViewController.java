/*
 * Controls a KNX ventilation unit: on/off, a speed from 1 to 8 and a fault or filter indicator,
 * with group addresses passed as intent extras. As on the weather screen, affichePage(0) builds a
 * deduplicated poll list, redraws everything from the shared gKNXVaruna3 map and starts a 10 ms
 * read chain; non-zero calls redraw only the matching blocks. The click handlers send commands
 * with KNXEcrit. When there is no state address or no session, they also store the sent value
 * under an "E"-prefixed command key. affichePage reads that key back in the same cases, so the
 * display follows the last command without feedback from the bus.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//-------------------------------------------------------
public class VmcKNXViewController extends Activity
//-------------------------------------------------------
{
	// Variables statiques à la classe  -----------------------------------------------------------
	public static int 				_modeRetourVmc				= 0;
	/**
	 * Static, so onDestroy of the most recently opened instance decides which view number to
	 * restore.
	 */
	public static boolean			refererTest					= false;
	// Variables -----------------------------------------------------------
	private int						_vitesse;
	private int						_adrGroupe1;		// Générique ON/OFF (état)
	/**
	 * State addresses (1 and 3) are read for display, command addresses (2 and 4) are written, and
	 * 0 means not configured.
	 */
	private int						_adrGroupe2;		// Générique ON/OFF (commande)
	private int						_adrGroupe3;		// Générique Vitesse (état)
	private int						_adrGroupe4;		// Générique Vitesse (commande)
	private int						_adrGroupe5;		// Générique Filtre
	private int						_adrGroupe6;		// Générique Info
	public TextView					_libNom;
	private Button					_btOFF;
	private Button					_btON;
	private TextView				_libVitesse;
	private ImageView				_imgInfo;
	private TextView				_libInfo;
	/**
	 * Null until the first affichePage(0); LecturesKNXtemporise depends on it having been built.
	 */
	private List < Integer > _listeKNX				= null;
	private int _noKNXaLire;
		
	// Méthodes -----------------------------------------------------------
	@Override public void onCreate(Bundle savedInstanceState)
	//-------------------------------------------------------
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		// Registers this screen globally; unlike the weather screen, onDestroy here only resets
		// noViewActuelle and leaves this reference set.
		iDomV3tViewController.gVmcKNXController = this;
		_modeRetourVmc					= getIntent().getExtras().getInt("_modeRetourVmc");
		_adrGroupe1						= getIntent().getExtras().getInt("_adrGroupe1");
		_adrGroupe2						= getIntent().getExtras().getInt("_adrGroupe2");
		_adrGroupe3						= getIntent().getExtras().getInt("_adrGroupe3");
		_adrGroupe4						= getIntent().getExtras().getInt("_adrGroupe4");
		_adrGroupe5						= getIntent().getExtras().getInt("_adrGroupe5");
		_adrGroupe6						= getIntent().getExtras().getInt("_adrGroupe6");
		refererTest						= getIntent().getExtras().getBoolean("_refererTest");
		setContentView(R.layout.vmcknxviewcontroller);
		_libNom = (TextView)findViewById(R.id._libNom);
		_libNom.setText(getIntent().getExtras().getString("_nom"));
		_btOFF		= (Button)findViewById(R.id._btOFF);
		_btON		= (Button)findViewById(R.id._btON);
		_libVitesse	= (TextView)findViewById(R.id._libVitesse);
		_imgInfo	= (ImageView)findViewById(R.id._imgInfo);
		_libInfo	= (TextView)findViewById(R.id._libInfo);
		iDomV3tViewController.noViewActuelle = 13;
		affichePage(0);
	}
	//-------------------------------------------------------
   	protected void onDestroy()
	//-------------------------------------------------------
	{
		if (refererTest)
			iDomV3tViewController.noViewActuelle = 11;
		else
			iDomV3tViewController.noViewActuelle = 10;
		super.onDestroy();
	}
	//-------------------------------------------------------
	private void LecturesKNXtemporise() throws Exception
	//-------------------------------------------------------
	{
		// One read request per call, then a repost after 10 ms on the calling thread's looper,
		// until each queued address has been requested once.
		if (_listeKNX.size() >= 1)
		{
			if (_noKNXaLire < _listeKNX.size())
			{
				if (iDomV3tViewController.gTrapSNMPController != null)
					iDomV3tViewController.gTrapSNMPController.KNXLit(_listeKNX.get(_noKNXaLire).intValue());
				_noKNXaLire ++;
				Handler mHandler = new Handler();
			    mHandler.postDelayed(new Runnable()
			    {
			    	@Override
			    	public void run() 
			    	{
			    		try {LecturesKNXtemporise();} catch (Exception e) {}
			    	} 
			    }, 10);
			}
		}
	}
	//-------------------------------------------------------
	private void addKNXaLire(int adrKNXaLire)
	//-------------------------------------------------------
	{
		if (adrKNXaLire != 0)
		{
			// Nothing is polled when testDemo is false, matching the zeros affichePage shows in
			// that case.
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) 
			{
		   		int nb = _listeKNX.size();
		   		for (int i = 0 ; i < nb ; i ++)
		   			if (_listeKNX.get(i).intValue() == adrKNXaLire)
		   				return;
		   		_listeKNX.add(adrKNXaLire);
			}
		}
	}
	//-------------------------------------------------------
	public void affichePage(int adrKNXmodifiee)
	//-------------------------------------------------------
	{
		String 	valString;
		int 	val;
		
		// 0 means full refresh; otherwise only the blocks tied to that address are redrawn.
		if (adrKNXmodifiee == 0)
		{
			if (_listeKNX == null)
				_listeKNX = new ArrayList< Integer >();
			else
				_listeKNX.clear();
			addKNXaLire(_adrGroupe1);
			addKNXaLire(_adrGroupe2);
			addKNXaLire(_adrGroupe3);
			addKNXaLire(_adrGroupe4);
			addKNXaLire(_adrGroupe5);
			addKNXaLire(_adrGroupe6);
		}
		
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe3)) 					// Vitesse
		{
			// The bus state is used only with a state address, an open session (idSession not -1)
			// and testDemo true. Otherwise the screen shows the last command value stored under
			// "E" plus the command address.
			if ((_adrGroupe3 != 0) && (iDomV3tViewController.idSession != -1) && (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe3));
			else
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe4));
			if (valString != null)
				val = Integer.valueOf(valString);
			else
				val = 0;
			
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
				val = 0;
			// A zero or missing value shows dashes and leaves _vitesse at its previous step.
			if (val > 0)
			{
				// Scales the raw 0–255 byte to 8 steps with rounding; 128 gives round(4.02) = 4
				// and 159 gives round(4.99) = 5.
				_vitesse = (int)Math.round(8.0 * val / 255.0);
				_libVitesse.setText(String.format("%d", _vitesse));	
			}
			else
				_libVitesse.setText("---");	
		}
		
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe1)) 					// ON/OFF
		{
			if ((_adrGroupe1 != 0) && (iDomV3tViewController.idSession != -1) && (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
			else
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
			if (valString != null)
				val = Integer.valueOf(valString);
			else
				val = 0;
			
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
				val = 0;
			// A value of 0 lights the OFF button, and any non-zero value lights ON.
			if (val == 0)
			{
				_btON.setBackgroundResource(R.drawable.btarrondinoiroff);
				_btOFF.setBackgroundResource(R.drawable.btarrondinoiron);
			}
			else
			{
				_btON.setBackgroundResource(R.drawable.btarrondinoiron);
				_btOFF.setBackgroundResource(R.drawable.btarrondinoiroff);
			}
		}
		
		// Redrawn when either address changes, because both feed the single info line: a non-zero
		// fault code from _adrGroupe6 takes precedence over the filter flag from _adrGroupe5.
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe5) || (adrKNXmodifiee == _adrGroupe6)) 	// Erreur
		{
			valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe6));
			if (valString != null)
				val = Integer.valueOf(valString);
			else
				val = 0;
			
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
				val = 0;

			if (val == 0)				
			{
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe5));
				if (valString != null)
					val = Integer.valueOf(valString);
				else
					val = 0;
				
				if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
					val = 0;
				// Filter flag: a non-zero value shows the danger icon with the filter maintenance
				// text, and zero hides the icon and clears the text.
				if (val == 0)
				{
					_imgInfo.setVisibility(View.INVISIBLE);
					_libInfo.setText("");
				}
				else
				{
					_imgInfo.setImageResource(R.drawable.danger);
					_imgInfo.setVisibility(View.VISIBLE);
					_libInfo.setText(R.string.strMaintenanceFiltre);
				}
			}
			else
			{
				_imgInfo.setImageResource(R.drawable.danger2);
				_imgInfo.setVisibility(View.VISIBLE);
				// Codes 5 to 10 each have their own message; any other non-zero code is inserted
				// into the generic strDefautAppelTechnicien format.
				switch (val)
				{
					case 5: _libInfo.setText(R.string.strDefautCapteurSoufflageAir);
							break;
					case 6: _libInfo.setText(R.string.strDefautSaturationCO2);
							break;
					case 7: _libInfo.setText(R.string.strDefautCapteurAirExterieur);
							break;
					case 8: _libInfo.setText(R.string.strDefautCapteurExtractionAir);
							break;
					case 9: _libInfo.setText(R.string.strDefautGelVMC);
							break;
					case 10: _libInfo.setText(R.string.strDefautCapteurAspirationAir);
							 break;
					default: _libInfo.setText(String.format(getString(R.string.strDefautAppelTechnicien), val));	
							 break;
				}
			}
		}

		if (adrKNXmodifiee == 0)
		{
			_noKNXaLire = 0;
			try {LecturesKNXtemporise();} catch (Exception e) {}
		}
	}
	//-------------------------------------------------------
	public void clicRetour(View view)
	//-------------------------------------------------------
	{
		finish();
	}
	//-------------------------------------------------------
	public void clicON(View view) throws Exception
	//-------------------------------------------------------
	{
		// The third KNXEcrit argument is 0 here and in clicOFF, while the speed writes pass 1.
		iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
		// Without a state address or a session, no read reflects the command, so the sent value is
		// stored under the "E" key that affichePage falls back to.
		if ((_adrGroupe1 == 0) || (iDomV3tViewController.idSession == -1))
			iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "1");
		// The buttons change at once only when testDemo is true; otherwise affichePage forces the
		// value to 0 and shows OFF.
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) 
		{
			_btON.setBackgroundResource(R.drawable.btarrondinoiron);
			_btOFF.setBackgroundResource(R.drawable.btarrondinoiroff);
		}
	}
	//-------------------------------------------------------
	public void clicOFF(View view) throws Exception
	//-------------------------------------------------------
	{
		iDomV3tViewController.KNXEcrit(_adrGroupe2, 0, 0);
		if ((_adrGroupe1 == 0) || (iDomV3tViewController.idSession == -1))
			iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) 
		{
			_btON.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btOFF.setBackgroundResource(R.drawable.btarrondinoiron);
		}
	}
	//-------------------------------------------------------
	public void clicPlus(View view) throws Exception
	//-------------------------------------------------------
	{
		// The speed stops at 8. A step is sent as step*255/8, truncated, so step 5 sends
		// (int)159.375 = 159, which affichePage reads back as step 5. From the initial 0, one
		// press sends step 1, which is 31.
		if (_vitesse < 8)
		{
			_vitesse++;
			iDomV3tViewController.KNXEcrit(_adrGroupe4, (int)(_vitesse * 255.0 / 8.0), 1);
			if ((_adrGroupe3 == 0) || (iDomV3tViewController.idSession == -1))
				iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe4), String.valueOf((int)(_vitesse * 255.0 / 8.0)));
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) 
				_libVitesse.setText(String.format("%d", _vitesse));
		}
	}
	//-------------------------------------------------------
	public void clicMoins(View view) throws Exception
	//-------------------------------------------------------
	{
		// The lowest step this button reaches is 1.
		if (_vitesse > 1)
		{
			_vitesse--;
			// Uses the same truncated scaling as clicPlus; for example step 3 sends (int)95.625 =
			// 95.
			iDomV3tViewController.KNXEcrit(_adrGroupe4, (int)(_vitesse * 255.0 / 8.0), 1);
			if ((_adrGroupe3 == 0) || (iDomV3tViewController.idSession == -1))
				iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe4), String.valueOf((int)(_vitesse * 255.0 / 8.0)));
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) 
				_libVitesse.setText(String.format("%d", _vitesse));
		}
	}
}
