/*
 * Lists the alarms recorded by the central unit. Opening the screen, or returning to it, goes
 * through onActivityResult, which empties the list, sets a new adapter and sets the shared view
 * number to 9. When rereading is requested and a session is open, it queues the 640 OIDs 7.4.1.z.a
 * and reads them one at a time behind a progress dialog; otherwise it builds the page at once from
 * the shared gMIBVaruna3 map. affichePage dismisses any progress dialog and decodes each of the 80
 * alarm slots into a "sort key;date time;label" string. It sorts them oldest first and enables
 * acknowledgement only when at least one exists.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmesViewController extends Activity {
	/**
	 * The adapter wraps this very list object, so once it is created it is only cleared and
	 * refilled; replacing it would leave the adapter showing the old list.
	 */
	private ArrayList<String> _lstAlarmes = null;
	public ArrayAdapter<String> _alarmesAdapter = null;
	private ListView _tabAlarmes;
	
	private Button _btAcquitter;
	private CheckBox _intEffacer;
	
	/**
	 * _listeOID holds the OIDs to read without duplicates, and _noOIDaLire is the index of the
	 * next one to send.
	 */
	private List<String> _listeOID = null;
	private int _noOIDaLire;
	/**
	 * Comes from the intent extra (false if absent) and is handed on to the events screen.
	 */
	private Boolean _relectureAlarmes = true;
	
	private ProgressDialog progDialog = null;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.alarmesviewcontroller);
        
        // The running instance is published in a static field of iDomV3tViewController.
        iDomV3tViewController.gAlarmesController = this;
        
        Bundle extras = getIntent().getExtras();
        _relectureAlarmes = extras.getBoolean("_relectureAlarmes");
        
		_tabAlarmes = (ListView)findViewById(R.id._tabAlarmes);
		_btAcquitter = (Button) findViewById(R.id._btAcquitter);
		_intEffacer = (CheckBox) findViewById(R.id._intEffacer);
		
		// First display and returns from other screens share one path; onActivityResult ignores
		// its codes and data.
		onActivityResult(1, 1, null);
    }

	@Override
	protected void onDestroy() {
		// Back on the system screen, its view number is restored; the events screen that took
		// this one's place keeps its own.
		if (iDomV3tViewController.noViewActuelle == 9) iDomV3tViewController.noViewActuelle = 8;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        if(_lstAlarmes == null) {
        	_lstAlarmes = new ArrayList<String>();
        } else {
        	_lstAlarmes.clear();
        }
        	
		_alarmesAdapter = new AlarmesAdapter(this);
		
		_tabAlarmes.setAdapter(_alarmesAdapter);
		
		iDomV3tViewController.noViewActuelle = 9;
		
		
        if(_relectureAlarmes) {
			
        	if(_listeOID == null) {
        		_listeOID = new ArrayList<String>();
        	}else{
        		_listeOID.clear();
        	}
        	
    		// 8 sub-indexes times 80 slots gives 640 OIDs, e.g. "7.4.1.3.12" for field 3 of slot
    		// 12.
    		for(int z=1; z<=8; z++) {
    			for(int a=1; a<=80; a++) {
    				addOIDaLire("7.4.1"+String.format(".%d.%d",z,a));
    			}
    		}
    		
    		
			// With no open session (idSession -1), nothing is read and the page is not built here,
			// so the list stays empty.
			if(iDomV3tViewController.idSession != -1) {
				_noOIDaLire = 0;
				try {
					progDialog = new ProgressDialog(this);
		            progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		            progDialog.setMax(_listeOID.size());
					progDialog.setMessage("Lecture des alarmes en cours...");
					progDialog.show();
					LecturesOIDtemporise();
				}catch(Exception exc){}
			}
        } else {
        	affichePage();
        }
	}
	
	
	/**
	 * A linear search keeps each OID only once.
	 */
	private void addOIDaLire(String OIDaLire) {
		int nb = this._listeOID.size();
		for(int i=0; i<nb; i++) {
			if(this._listeOID.get(i).equals(OIDaLire)) {
				return;
			}
		}
		this._listeOID.add(OIDaLire);
	}
	

	/**
	 * Sends one read per call, then schedules the next call after gTempsInterRequest ms, so
	 * requests are spaced out. Once the index passes the end, the dialog turns indeterminate and
	 * the chain stops. An exception inside the scheduled run is swallowed and also ends the chain.
	 */
	private void LecturesOIDtemporise() throws Exception
	{
		if(_listeOID.size() >= 1) {
			
			if(_noOIDaLire >= _listeOID.size()) {
				progDialog.setIndeterminate(true);
				return;
			}
			
			TrapSNMPViewController.SNMPLit(_listeOID.get(_noOIDaLire));
			_noOIDaLire++;
			
			// Next OID is read after the inter-request delay
			Handler mHandler = new Handler(); 
			mHandler.postDelayed(new Runnable() {
					public void run() {
						// The screen closed: the reading stops.
						if (isFinishing())
							return;
						try {
							// The progress bar shows how many reads have been sent so far.
							progDialog.setProgress(_noOIDaLire);
							LecturesOIDtemporise();
						}catch(Exception exc){};
					}
				}, (long) iDomV3tViewController.gTempsInterRequest);
		}
	}
	
	public void affichePage() {
		if(progDialog != null) {
			progDialog.dismiss();
			progDialog = null;
		}
		
    	if(_lstAlarmes == null) {
        	_lstAlarmes = new ArrayList<String>();
    	} else {
        	_lstAlarmes.clear();
    	}
    	
    	int aa1 = 0 , mm1 = 0, jj1 = 0, aa2 = 0 , mm2 = 0, jj2 = 0;
    	int i1 = 0 , i2 = 0, hh1 = 0, mn1 = 0, hh2 = 0, mn2 = 0;
    	String tmp = "";
    	int mask;
    	int oct;
    	
		final Time dateJour = new Time();
		dateJour.setToNow();
		int jj = dateJour.monthDay;
		// Time.month counts from 0, so 1 is added to get a 1–12 month.
		int mm = dateJour.month + 1;
		int aa = dateJour.year;
		
		for(int i=1; i<=80; i++)
		{
			aa1 = 0 ; mm1 = 0; jj1 = 0; hh1 = 0; mn1 = 0;
			aa2 = 0 ; mm2 = 0; jj2 = 0; hh2 = 0; mn2 = 0;
			tmp = "";
			
			oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".1.%d",i)));
			mask = 0xE0;
			i1 = (oct & mask) / 2;
			mask = 0x1F;
			// The low five bits of field 1 hold the day of first occurrence, e.g. 0x2F gives 15. A
			// day of 0 marks an empty slot, which is skipped.
			jj1 = oct & mask;
		
			if(jj1 != 0) {
				oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".2.%d",i)));
				mask = 0xF0;
				i1 += (oct & mask)/16;
				mask = 0x0F;
				// The low four bits of field 2 hold the month, e.g. 0x3C gives 12.
				mm1 = oct & mask;
				
				// The year is not stored: a date later than today belongs to last year
				aa1 = aa;
				// With today in March, an alarm dated November compares as later, so it is given
				// the previous year.
				if(iDomV3tViewController.toInteger(String.format("%04d%02d%02d",aa1,mm1,jj1)) >
							iDomV3tViewController.toInteger(String.format("%04d%02d%02d",aa,mm,jj))) {
					aa1--;
				}
				
				// The hour keeps the low five bits of field 3 and the minute the low six bits of
				// field 4.
				hh1 = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".3.%d",i))) & 0x001F;
				mn1 = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".4.%d",i))) & 0x003F;
				
				// Fields 5–8 give the last occurrence in the same layout; a day of 0 means it is
				// not shown.
				oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".5.%d",i)));
				mask = 0xE0;
				i2 = (oct & mask) / 2;
				mask = 0x1F;
				jj2 = oct & mask;
				if(jj2 != 0) {
					oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".6.%d",i)));
					mask = 0xF0;
					i2 += (oct & mask)/16;
					mask = 0x0F;
					mm2 = oct & mask;
					
					aa2 = aa;
					if(iDomV3tViewController.toInteger(String.format("%04d%02d%02d",aa2,mm2,jj2)) >
								iDomV3tViewController.toInteger(String.format("%04d%02d%02d",aa,mm,jj))) {
						aa2--;
					}
					
					hh2 = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".7.%d",i))) & 0x001F;
					mn2 = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("7.4.1"+String.format(".8.%d",i))) & 0x003F;
				}
				
				// The zero-padded yyyyMMddHHmm key sorts as text in time order, so the sort below
				// orders entries by first occurrence.
				tmp += String.format("%04d%02d%02d%02d%02d;", aa1, mm1, jj1, hh1, mn1);
				
				tmp += String.format("%02d/%02d/%04d\n%02d:%02d;",jj1,mm1,aa1,hh1,mn1);
				
				// The label depends only on the slot number: 1–32 technical, 33–40 surveillance
				// groups, 41–67 named cases, 68 and up a generic type.
				if(i <= 32) {
					tmp += String.format("Alarme technique %d",i);
				}
				if(i >= 33 && i <= 40) {
					tmp += String.format("Alarme groupe de surveillance %d",i-32);
				}
				if(i == 41) {
					tmp += "Alarme auto-protection";
				}
				if(i == 42) {
					tmp += "Alarme détresse / SOS";
				}
				if(i == 43) {
					tmp += "Alarme température basse de la température extérieure";
				}
				if(i >= 44 && i <= 51) {
					tmp += String.format("Alarme température basse de la zone de chauffage %d",i-43);
				}
				if(i == 52) {
					tmp += "Alarme température haute de la température extérieure";
				}
				if(i >= 53 && i <= 60) {
					tmp += String.format("Alarme température haute de la zone de chauffage %d",i-52);
				}
				if(i == 61) {
					tmp += "Alarme manque secteur";
				}
				if(i == 62) {
					tmp += "Alarme tension de la batterie basse";
				}
				if(i == 63) {
					tmp += "Alarme pile faible d'un détecteur radio ou d'un module Oregon";
				}
				if(i == 64) {
					tmp += "Alarme supervision d'un détecteur radio ou d'un module Oregon";
				}
				if(i == 65) {
					tmp += "Alarme auto coupure (batterie<9.75V)";
				}
				if(i == 66) {
					tmp += "Alarme contrainte";
				}
				if(i == 67) {
					tmp += "Alarme défaut cycle d'appel";
				}
				if(i >= 68) {
					tmp += String.format("Alarme type %d",i);
				}
				if(jj2 != 0) {
					tmp += String.format("\nDernière apparition le\n%02d/%02d/%04d à\u00a0 %02d:%02d",jj2,mm2,aa2,hh2,mn2);
				}
				
				_lstAlarmes.add(tmp);
			}
		}
		
		// Entries run oldest first, and the selection below scrolls to the newest.
		Collections.sort(_lstAlarmes);
		_alarmesAdapter.notifyDataSetChanged();
	
		// Acknowledge and erase stay usable only while at least one alarm is listed.
		if(_lstAlarmes.size() > 0) {
			_tabAlarmes.setSelection(_lstAlarmes.size()-1);
			_btAcquitter.setEnabled(true);
			_intEffacer.setEnabled(true);
		} else {
			_btAcquitter.setEnabled(false);
			_intEffacer.setEnabled(false);
		}
	}

	/**
	 * Rows use the tablealarmes layout. super.getView first fills _libAlarme with the whole entry,
	 * then both text views are set from the split fields, so the sort key is never shown.
	 */
	class AlarmesAdapter extends ArrayAdapter<String> {
		
		AlarmesAdapter(Context context) {
	          super(context, R.layout.tablealarmes, R.id._libAlarme, _lstAlarmes);
	    }
		
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	View row = super.getView(position, convertView, parent);
	        
	        TextView libDateHeure = (TextView)row.findViewById(R.id._libDateHeure);
	        TextView libAlarme = (TextView)row.findViewById(R.id._libAlarme);
	              
	        // Fields: sort key;date and time;label
	        String tabChamps[] = _lstAlarmes.get(position).split(";",-50);
	        
	        libDateHeure.setText(tabChamps[1]);
	        libAlarme.setText(tabChamps[2]);
	       
	        return(row);
	    }
	}
	
	public void clicRetour(View view) {
		finish();
	}

	/**
	 * Hands the reread flag to the events screen, switches without animation and closes this
	 * screen.
	 */
	public void clicEvenements(View view) {
		Intent intent = new Intent(this, EvenementsViewController.class);
		intent.putExtra("_relectureEvenements", _relectureAlarmes);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getWindow().setWindowAnimations(0);
		_relectureAlarmes = false;
		startActivity(intent);
		overridePendingTransition(0,0);
		finish();
	}
	
	/**
	 * With the erase box ticked, only the confirm button writes 1 to OID 7.2 and closes the
	 * screen, while "Annuler" leaves it open. Unticked, it writes 2 at once and closes. Write
	 * errors are ignored in both cases.
	 */
	public void clicAcquitter(View view) {
		if(_intEffacer.isChecked()) {
			new AlertDialog.Builder(this)
			.setTitle("Confirmation")
			.setMessage("Suppression des alarmes détectées par la centrale ?")
		 	.setPositiveButton("Effacer les alarmes", new DialogInterface.OnClickListener() {
		 		public void onClick(DialogInterface dialog, int whichButton) {
		 			try { 
		 				iDomV3tViewController.SNMPEcrit("7.2",1,2);
		 			}catch(Exception exc){}
	  				finish();
	  			}
		 	}).setNegativeButton("Annuler", null).show();
			
			
		} else {
			try { 
 				iDomV3tViewController.SNMPEcrit("7.2",2,2);
 			}catch(Exception exc){}
			finish();
		}
	}
	
}
