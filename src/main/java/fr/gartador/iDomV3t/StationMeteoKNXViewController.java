/*
 * Shows up to six KNX weather readings (temperature, luminosity, wind, rain, humidity, CO2), whose
 * group addresses arrive as intent extras. onCreate calls affichePage(0), which builds the list of
 * addresses to poll, fills every field from the shared gKNXVaruna3 map and then starts
 * LecturesKNXtemporise, a self-reposting chain that requests one address every 10 ms. Later calls
 * to affichePage with a non-zero address redraw only the fields bound to that address. onDestroy
 * resets noViewActuelle and clears the global reference set in onCreate.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//-------------------------------------------------------
public class StationMeteoKNXViewController extends Activity
//-------------------------------------------------------
{
	// Variables statiques à la classe  -----------------------------------------------------------
	public static int 				_modeRetourStationMeteo		= 0;
	/**
	 * Static, so onDestroy of the most recently opened instance decides which view number to
	 * restore.
	 */
	public static boolean			refererTest					= false;
	// Variables -----------------------------------------------------------
	private int						_adrGroupe1;		// Générique Temperature
	/**
	 * Each address field holds a KNX group address taken from the intent; 0 means the reading is
	 * not configured and its label shows dashes.
	 */
	private int						_adrGroupe2;		// Générique Luminosite
	private int						_adrGroupe3;		// Générique Vent
	private int						_adrGroupe4;		// Générique Pluie
	private int						_adrGroupe5;		// Générique Hg
	private int						_adrGroupe6;		// Générique CO2
	public TextView					_libNom;
	private TextView				_libTemperature;	// Degrés
	private TextView				_libLuminosite;		// Lux
	private TextView				_libVent;			// Km/h
	private ImageView				_imgPluie;
	private TextView				_libHg;				// %Hg
	private TextView				_libCO2;			// CO2
	/**
	 * Addresses still to poll, rebuilt on each full refresh; it stays null until the first
	 * affichePage(0), so LecturesKNXtemporise must not run before that.
	 */
	private List < Integer > 		_listeKNX				= null;
	private int 					_noKNXaLire;
		
	// Méthodes -----------------------------------------------------------
	public void onCreate(Bundle savedInstanceState)
	//-------------------------------------------------------
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android only accepts window features requested
		// before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		iDomV3tViewController.gStationMeteoKNXController = this;
		_modeRetourStationMeteo			= getIntent().getExtras().getInt("_modeRetourStationMeteo");
		_adrGroupe1						= getIntent().getExtras().getInt("_adrGroupe1");
		_adrGroupe2						= getIntent().getExtras().getInt("_adrGroupe2");
		_adrGroupe3						= getIntent().getExtras().getInt("_adrGroupe3");
		_adrGroupe4						= getIntent().getExtras().getInt("_adrGroupe4");
		_adrGroupe5						= getIntent().getExtras().getInt("_adrGroupe5");
		_adrGroupe6						= getIntent().getExtras().getInt("_adrGroupe6");
		refererTest						= getIntent().getExtras().getBoolean("_refererTest");
		setContentView(R.layout.stationmeteoknxviewcontroller);
		_libNom = (TextView)findViewById(R.id._libNom);
		_libNom.setText(getIntent().getExtras().getString("_nom"));
		_libTemperature	= (TextView)findViewById(R.id._libTemperature);
		_libLuminosite	= (TextView)findViewById(R.id._libLuminosite);
		_libVent		= (TextView)findViewById(R.id._libVent);
		_libHg			= (TextView)findViewById(R.id._libHg);
		_libCO2			= (TextView)findViewById(R.id._libCO2);
		_imgPluie		= (ImageView)findViewById(R.id._imgPluie);
		iDomV3tViewController.noViewActuelle = 14;
		affichePage(0);
	}
	//-------------------------------------------------------
   	protected void onDestroy()
	//-------------------------------------------------------
	{
		// Restores the view number of the screen that opened this one, chosen by the _refererTest
		// extra.
		if (refererTest)
			iDomV3tViewController.noViewActuelle = 11;
		else
			iDomV3tViewController.noViewActuelle = 10;
		iDomV3tViewController.gStationMeteoKNXController = null;
		super.onDestroy();
	}
	//-------------------------------------------------------
	private void LecturesKNXtemporise() throws Exception
	//-------------------------------------------------------
	{
		// Sends one read request per call and reposts itself 10 ms later, so three addresses are
		// requested at about 0, 10 and 20 ms; the chain stops once _noKNXaLire reaches the list
		// size, and an empty list sends nothing.
		if (_listeKNX.size() >= 1)
		{
			if (_noKNXaLire < _listeKNX.size())
			{
				if (iDomV3tViewController.gTrapSNMPController != null)
					iDomV3tViewController.gTrapSNMPController.KNXLit(_listeKNX.get(_noKNXaLire).intValue());
				// The index advances even when there is no trap controller, so the chain still
				// ends after one pass.
				_noKNXaLire ++;
				// A Handler built with no argument posts to the looper of the calling thread, here
				// the UI thread that ran affichePage.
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
		// Address 0 means not configured and is never polled.
		if (adrKNXaLire != 0)
		{
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) 
			{
		   		// A linear duplicate scan: if two readings share an address, that address is
		   		// requested only once.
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
		
		// 0 means full refresh; any other value is a changed group address, and only the blocks
		// whose address equals it are redrawn.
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
		
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe1)) 					// Temperature
		{
			if (_adrGroupe1 != 0)
			{
				// gKNXVaruna3 is keyed by the address written in decimal, for example 2305 is
				// looked up as "2305"; a missing entry counts as 0.
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valString != null)
					val = Integer.valueOf(valString);
				else
					val = 0;
				
				// When testDemo is false, every reading is forced to 0 whatever the map holds.
				if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
					val = 0;
				float temp = iDomV3tViewController.KNXVersTemperature(val);
				_libTemperature.setText(String.format("%3.1f\u00b0C", temp));	
			}
			else
				_libTemperature.setText("--- \u00b0C");	
		}
		
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe2)) 					// Luminosite
		{
			if (_adrGroupe2 != 0)
			{
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe2));
				if (valString != null)
					val = Integer.valueOf(valString);
				else
					val = 0;
				
				if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
					val = 0;
				float temp = iDomV3tViewController.KNXVersTemperature(val);
				_libLuminosite.setText(String.format("%d Lux", (int)temp));	
			}
			else
				_libLuminosite.setText("--- Lux");	
		}
		
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe3)) 					// Vent
		{
			if (_adrGroupe3 != 0)
			{
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe3));
				if (valString != null)
					val = Integer.valueOf(valString);
				else
					val = 0;
				
				if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
					val = 0;
				float temp = iDomV3tViewController.KNXVersTemperature(val);
				_libVent.setText(String.format("%d km/h", (int)temp));
			}
			else
				_libVent.setText("--- km/h");	
		}
		
		// Unlike the other blocks, rain has no unconfigured branch: a missing entry gives 0 and
		// simply hides the icon.
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe4)) 					// Pluie
		{
			valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe4));
			if (valString != null)
				val = Integer.valueOf(valString);
			else
				val = 0;
			
			if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
				val = 0;
			if (val == 0)
				_imgPluie.setVisibility(View.INVISIBLE);
			else
				_imgPluie.setVisibility(View.VISIBLE);	
		}
		
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe5)) 					// Hg
		{
			if (_adrGroupe5 != 0)
			{
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe5));
				if (valString != null)
					val = Integer.valueOf(valString);
				else
					val = 0;
				
				if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
					val = 0;
				// Scales a raw 0–255 byte to a percentage with integer division; for example 128
				// gives 12800/255 = 50 %.
				_libHg.setText(String.format("%d %%Hg", val * 100 / 255));					
			}
			else
				_libHg.setText("--- %Hg");	
		}
		
		if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe6)) 					// CO2
		{
			if (_adrGroupe6 != 0)
			{
				valString = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe6));
				if (valString != null)
					val = Integer.valueOf(valString);
				else
					val = 0;
				
				if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie) == false)
					val = 0;
				float temp = iDomV3tViewController.KNXVersTemperature(val);
				_libCO2.setText(String.format("%d", (int)temp));	
			}
			else
				_libCO2.setText("---");	
		}

		// Polling starts only on a full refresh, after the fields show cached values; the index is
		// reset so the chain begins with the first address.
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
}
