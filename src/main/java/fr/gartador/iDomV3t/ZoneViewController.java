/*
 * Displays one heating zone of a controller read over SNMP: name, user mode, valve, threshold and
 * anti-waste indicators, temperature and override, and lets the user change the zone's mode.
 * affichePage draws everything from pending values given by iDomV3tViewController.valMemoRefresh,
 * falling back to the shared gMIBVaruna3 map. With argument 0 it also rebuilds the list of OIDs to
 * poll and starts a Timer whose task reads them one at a time, 10 ms apart, on the UI thread. The
 * mode buttons record the expected values as pending, write the new mode and redraw at once,
 * without waiting for the next poll.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZoneViewController extends Activity {
	/**
	 * Return mode read from the launching intent, kept static and checked in onDestroy.
	 */
	public static int _modeRetourZones=0;
	
	/**
	 * One-based zone number from the intent, from which every per-zone OID is derived: zone 2 uses
	 * state 2.5, temperature 2.6, override 2.20 and write address 2.32.
	 */
	private int _noSortie=0;
	private TextView _libNoZone;
	private TextView _libNomZone;
	private ImageView _imgChauffage;
	private TextView _libVanne;
	private ImageView _imgMode;
	private Button _btConfort;
	private Button _btPresence;
	private Button _btAbsence;
	private Button _btHorsGel;
	private TextView _libAntiGaspi;
	private ImageView _imgSeuilBas;
	private ImageView _imgSeuilHaut;
	private TextView _libTemperature;
	private Button _btDerogation;

	/**
	 * OIDs polled for this zone, without duplicates, and the index of the next one to read;
	 * affichePage(0) and each timer tick reset the index.
	 */
	private List<String> _listeOID=null;
	private int _noOIDaLire;
	/**
	 * Cancelled in onStop and before each restart in affichePage(0), so at most one polling timer
	 * exists.
	 */
	private Timer _timerLectureSNMP=null;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Plein écran
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		iDomV3tViewController.gZoneController=this;
		
		/* Récupérer les paramètres d'entrée */
	    Bundle bParams = getIntent().getExtras();
        // getExtras() must return a bundle or this line throws; a missing key yields 0.
        _noSortie=bParams.getInt("_noSortie");
        _modeRetourZones=bParams.getInt("_modeRetour");
        setContentView(R.layout.zoneviewcontroller);
        
        _libNoZone=(TextView)findViewById(R.id._libNoZone);
        _libNomZone=(TextView)findViewById(R.id._libNomZone);
        _imgChauffage=(ImageView)findViewById(R.id._imgChauffage);
        _libVanne=(TextView)findViewById(R.id._libVanne);
        _imgMode=(ImageView)findViewById(R.id._imgMode);
        _btConfort=(Button)findViewById(R.id._btConfort);
        _btPresence=(Button)findViewById(R.id._btPresence);
        _btAbsence=(Button)findViewById(R.id._btAbsence);
        _btHorsGel=(Button)findViewById(R.id._btHorsGel);
        _libAntiGaspi=(TextView)findViewById(R.id._libAntiGaspi);
        _libTemperature=(TextView)findViewById(R.id._libTemperature);
        _imgSeuilBas=(ImageView)findViewById(R.id._imgSeuilBas);
        _imgSeuilHaut=(ImageView)findViewById(R.id._imgSeuilHaut);
        _btDerogation=(Button)findViewById(R.id._btDerogation);
        
        // Draws the page, builds the poll list and starts the timer, then sets the current view
        // number to 31, as affichePage(0) also does.
        affichePage(0);
        iDomV3tViewController.noViewActuelle=31;
  }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// The timer was cancelled in onStop, so coming back redraws the page and restarts polling.
    	affichePage(0);
    }
    

    @Override
    protected void onStop() {
   		if (_timerLectureSNMP !=null) {
   			_timerLectureSNMP.cancel();
   			_timerLectureSNMP=null;
   		}
   		super.onStop();
    }

    @Override
    protected void onDestroy() {
    	// Back on the page it was opened from, the page's view number is restored.
    	if (_modeRetourZones == 0) iDomV3tViewController.noViewActuelle=10;
    	super.onDestroy();
    }
    
	//Bouton "Retour"
	public void clicRetour(View v)
	{
		this.finish();
	}
	//Bouton "Conscience d'utilisateur Confort"
	public void clicConfort(View v) throws Exception
	{
		// 48 is 0x30, which affichePage decodes from bits 4 and 5 as Confort, and override value 4
		// shows "Confort". Recording both as pending lets affichePage(1) show the choice before
		// the controller is read again.
		iDomV3tViewController.addMemoRefresh("2"+String.format(".%d",3+(_noSortie-1)*2),(48));
		// Modifier pour 24h conscience d'utilisateur confort
		iDomV3tViewController.addMemoRefresh("2"+String.format(".%d",19+(_noSortie-1)),4);
		iDomV3tViewController.SNMPEcrit("2"+String.format(".%d",30+_noSortie), 4, 2);
		affichePage(1);
	}
	//Bouton "Conscience d'utilisateur Présence"
	public void clicPresence(View v) throws Exception
	{
		// Same pattern with 32 (0x20, Présence) and override 3; the write sends 3 to address
		// 2.(30+zone).
		iDomV3tViewController.addMemoRefresh("2"+String.format(".%d",3+(_noSortie-1)*2),(32));
		// Modifier pour 24h conscience d'utilisateur présence
		iDomV3tViewController.addMemoRefresh("2"+String.format(".%d",19+(_noSortie-1)),3);
		iDomV3tViewController.SNMPEcrit("2"+String.format(".%d",30+_noSortie), 3, 2);
		affichePage(1);
	}
	//Bouton "Conscience d'utilisateur Absence"
	public void clicAbsence(View v) throws Exception
	{
		// Same pattern with 16 (0x10, Absence) and override 2.
		iDomV3tViewController.addMemoRefresh("2"+String.format(".%d",3+(_noSortie-1)*2),(16));
		// Modifier pour 24h conscience d'utilisateur absence
		iDomV3tViewController.addMemoRefresh("2"+String.format(".%d",19+(_noSortie-1)),2);
		iDomV3tViewController.SNMPEcrit("2"+String.format(".%d",30+_noSortie), 2, 2);
		affichePage(1);
	}

	//Bouton "Dérogation"
	public void clicDerogation(View v)
	{
		// Afficher la page Derogation Zone
	    Intent intent = new Intent(this,DerogationZoneViewController.class);
	    intent.putExtra("_noZone", _noSortie);
	    startActivity(intent);
	}
	
	
	/* Lectures en background */
	private void addOIDaLire(String OIDaLire) {
		// Linear scan, so an OID already listed under the exact same string is not added twice.
		int i,nb=_listeOID.size();
		
		for (i=0;i<nb;i++) {
			if (_listeOID.get(i).equals(OIDaLire)) return;
		}
		_listeOID.add(OIDaLire);
	}
	/** Lectures d'OID */
	private void LecturesOIDtemporise() throws Exception {
		// Ends the chain when the list is empty or every OID has been read.
		if (_listeOID.size()<1) return;
		if (_noOIDaLire>=_listeOID.size()) return;
		
		// Reads one OID and then advances the index. If SNMPLit throws, the index is not advanced
		// and no further read is posted, so the chain stops until the next timer tick.
		TrapSNMPViewController.SNMPLit(_listeOID.get(_noOIDaLire));
		_noOIDaLire++;
		// Lectures suivantes à 10ms
		Handler mHandler=new Handler();
		// The next read is posted 10 ms later on a Handler bound to the calling thread, which is
		// the UI thread for every caller here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					LecturesOIDtemporise();
				} catch (Exception e) { }
			}}
			,10);			
		}

	
	/**************************
	 * Lectures en background
	 **************************/
	class LectureSNMP extends TimerTask {
		@Override
		public void run() {
			// The Timer runs on its own thread, so each tick restarts the chain from the first OID
			// on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_noOIDaLire=0;
					try {
						LecturesOIDtemporise();
					} catch (Exception e) { }
				}});
		}
	}
	
    
	
	// Afficher les données
	public void affichePage(int adrmodifiee) {
		int mode,val,oct;

		// Only a full refresh (0) rebuilds the poll list and stops the running timer;
		// affichePage(1), called by the mode buttons, just redraws.
		if (adrmodifiee==0) {
	   		// Constituer la liste des OID à lire
	    	if (_listeOID==null) {
	    		_listeOID=new ArrayList<String>();
	    	} else
	    		_listeOID.clear();
	   		// Arrêter Timer des lectures SNMP
	    	if (_timerLectureSNMP !=null) {
	    		_timerLectureSNMP.cancel();
	    		_timerLectureSNMP=null;
	    	}
	    	addOIDaLire("2.1");
	    	addOIDaLire("2"+String.format(".%d",3+(_noSortie-1)*2));
	    	addOIDaLire("2"+String.format(".%d",4+(_noSortie-1)*2));
	    	addOIDaLire("2"+String.format(".%d",19+(_noSortie-1)));
		}
		
			
		_libNoZone.setText(String.format("Zone %d", _noSortie));
		
		// The zone name comes from map entry 6.4.1.1.zone; a missing or empty entry clears the
		// label.
		String tmp=iDomV3tViewController.gMIBVaruna3.get("6.4.1.1"+String.format(".%d",_noSortie));
		if (tmp==null || tmp.length()<=0)
			_libNomZone.setText("");
		else
			_libNomZone.setText(tmp);
		
        // Lire dans l'OID 2.1, le mode
		mode=iDomV3tViewController.valMemoRefresh("2.1");
		// valMemoRefresh returning -1 is treated as no pending value, so the last value in
		// gMIBVaruna3 is used.
		if (mode==-1)
			mode=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("2.1"));
		
		// Lire l'octet d'état de la zone
		oct=iDomV3tViewController.valMemoRefresh("2"+String.format(".%d",3+(_noSortie-1)*2));
		if (oct==-1)
			oct=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("2"+String.format(".%d",3+(_noSortie-1)*2)));
	
		// In mode 3 the zone always shows hors-gel, whatever the state byte says. Otherwise bits 4
		// and 5 pick one of four displays; for example 0x25 masked with 0x30 gives 0x20, Présence.
		if (mode!=3) {
			// Conscience d'utilisateur (mode de la sortie) bit4 et bit5
			switch (oct & 0x30) {
			case 0x00:
				// Afficher image
				_imgMode.setImageResource(R.drawable.horsgelknx);
				_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoironbig);
				break;					
			case 0x10:
				// Afficher image
				_imgMode.setImageResource(R.drawable.absenceknx);
				_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoironbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				break;
			case 0x20:
				// Afficher image
				_imgMode.setImageResource(R.drawable.presenceknx);
				_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoironbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				break;
			case 0x30:
				// Afficher image
				_imgMode.setImageResource(R.drawable.confortknx);
				_btConfort.setBackgroundResource(R.drawable.btarrondinoironbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				break;
			}
			
		} else {
			// Mode 3 : toujours hors gel
			// Afficher image
			_imgMode.setImageResource(R.drawable.horsgelknx);
			_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btHorsGel.setBackgroundResource(R.drawable.btarrondinoironbig);
		}
		
		// Anti-Gaspi
		if ((oct & 0x01) == 0)
			_libAntiGaspi.setVisibility(View.INVISIBLE);	
		else
			_libAntiGaspi.setVisibility(View.VISIBLE);
		// Vanne Chauffage ou Climatisation (mode de la sortie) bit1
		if ((oct & 0x02) == 0) {
			// OFF
			_imgChauffage.setImageResource(R.drawable.ledoff24);
			_libVanne.setVisibility(View.INVISIBLE);
		} else {
			// ON
			_imgChauffage.setImageResource(R.drawable.ledrougeon24);
			_libVanne.setVisibility(View.VISIBLE);
			if (mode==2) {
				// 2-> Climatisation
				_libVanne.setText("Climatisation");
				_libVanne.setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
			}
			else {
				// Autres modes -> Chauffage
				_libVanne.setText("Chauffage");
				_libVanne.setTextColor(getResources().getColor(R.color.COULEUR_ROUGE));
			}
		}
		
		//Seuil Bas (mode de la sortie) bit3
		if ((oct & 0x08) == 0) {
			// OFF
			_imgSeuilBas.setImageResource(R.drawable.ledoff24);
		} else {
			// ON
			_imgSeuilBas.setImageResource(R.drawable.ledrougeon24);
		}
		
		//Seuil Haut (mode de la sortie) bit2
		if ((oct & 0x04) == 0) {
			// OFF
			_imgSeuilHaut.setImageResource(R.drawable.ledoff24);
		} else {
			// ON
			_imgSeuilHaut.setImageResource(R.drawable.ledrougeon24);
		}
		
		//Température
		val=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("2"+String.format(".%d",4+(_noSortie-1)*2)));
		// Temperature is read only from gMIBVaruna3, never from pending values; for example a raw
		// 554 gives (554 - 354) / 10 = 20.0°C.
		_libTemperature.setText(String.format("%3.1f°C", (((float)val)-354.0)/10.0));
		
		//Dérogation
		oct=iDomV3tViewController.valMemoRefresh("2"+String.format(".%d",19+(_noSortie-1)));
		if (oct==-1)
			oct=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("2"+String.format(".%d",19+(_noSortie-1))));
		// Values 1 to 4 name a fixed override, and 0 or a negative value leaves the button text
		// unchanged. From 5 up, bits 3 to 5 give a daily cycle number: 26 & 0x38 = 24, and 24 / 8
		// + 1 = 4.
		if (oct<5) {
			switch (oct) {
			case 1:
				_btDerogation.setText("Programme");
				break;
			case 2:
				_btDerogation.setText("Absence");
				break;
			case 3:
				_btDerogation.setText("Présence");
				break;
			case 4:
				_btDerogation.setText("Confort");
				break;
			}
		} else {
			// Cycle d'utilisateur
			_btDerogation.setText(String.format("Cycle journalier %d", ((oct & 0x38)/8)+1));
		}
		
		// After a full refresh the first read starts now, and the timer's first tick also fires
		// immediately, then repeats every gTimerRefresh seconds (5.0 gives 5000 ms).
		if (adrmodifiee==0) {
			iDomV3tViewController.noViewActuelle=31;
	 		// Racafraichir les données
	  		_noOIDaLire=0;
	 		try {
	 			LecturesOIDtemporise();
	 		} catch (Exception e) { }
	 		// Activer Timer des lectures SNMP (even when the first read failed)
	 		_timerLectureSNMP=new Timer();
	 		_timerLectureSNMP.schedule(new LectureSNMP(), 0, (long)(iDomV3tViewController.gTimerRefresh*1000.0));
		}
	}
	
}
