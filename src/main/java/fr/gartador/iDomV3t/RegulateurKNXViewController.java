/*
 * Shows one KNX heating regulator and lets the user change its mode and setpoint. onCreate reads
 * seven group addresses from the launching intent, registers the activity in
 * iDomV3tViewController.gRegulateurKNXController and calls affichePage(0). affichePage draws the
 * mode, ambient temperature, setpoint, heating LED and valve opening from the shared gKNXVaruna3
 * string map. Called with 0, it also rebuilds _listeKNX and starts LecturesKNXtemporise, which
 * requests one address every 10 ms; called with any other value, it redraws only the widgets tied
 * to that address. The click handlers write through KNXEcrit, and when _adrGroupe2 or _adrGroupe4
 * is 0 or idSession is -1 they also store the value under the "E"-prefixed key that affichePage
 * reads in that case.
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

public class RegulateurKNXViewController extends Activity {

	// ====== Controles ======
	public TextView _libNom;
	private ImageView _imgChauffage;
	private TextView _libVanne;
	private ImageView _imgMode;
	private Button _btConfort;
	private Button _btPresence;
	private Button _btAbsence;
	private Button _btHorsGel;
	private Button _btPlus;
	private Button _btMoins;
	private TextView _libTemperature;
	private TextView _libConsigne;
	
	// ====== Variables internes ======
	private List<Integer> _listeKNX = null;							// Liste des adresses KNX a lire
	/**
	 * Index of the next _listeKNX entry to request. affichePage(0) resets it to 0 and each
	 * LecturesKNXtemporise call advances it, so the read chain stops once it equals the list size.
	 */
	private int _noKNXaLire;										// Pointe vers l'adresse KNX a lire
	/**
	 * Setpoint shown on screen in whole degrees. affichePage sets it from the read value, and each
	 * clicPlus or clicMoins moves it by one before any mode offset is added.
	 */
	private int _consigne;		
	private int _adrGroupe1;			                            // Temperature ambiante -> Temperature lue en KNX
	private int _adrGroupe2;			                            // Consigne codee-> Mode en varuna
	private int _adrGroupe3;			                            // Mode codee (lecture seule en varuna)
	private int _adrGroupe4;			                            // Consigne lue-> Consigne corrigee en varuna
	private int _adrGroupe5;			                            // Consigne corrigee
	private int _adrGroupe6;			                            // Fonctionnement (chauffe) 0=arrête sinon en chauffe
	private int _adrGroupe7;			                            // Ordre vanne 0=fermée, sinon ouverture
	/**
	 * Static, so the last value received stays readable from other classes without a reference to
	 * this activity.
	 */
	public static int _modeRetourRegulateur=0;                  	// Numero de la vue de retour
	/**
	 * Filled from the "_refererTest" extra and used by onDestroy to choose which view number to
	 * restore.
	 */
	public static boolean refererTest=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        // ====== Se declarer aupres du controleur principal ======
        iDomV3tViewController.gRegulateurKNXController = this;

		// ====== Recuperer les parametres ======
        _modeRetourRegulateur = getIntent().getExtras().getInt("_modeRetourRegulateur");
        // getExtras() must be non-null, so the caller has to pass extras. Bundle.getInt returns 0
        // for an absent key, and 0 means "no address" throughout: addKNXaLire skips it, and
        // affichePage falls back to the "E"-prefixed local keys when _adrGroupe2 or _adrGroupe4 is
        // 0.
        _adrGroupe1 = getIntent().getExtras().getInt("_adrGroupe1");
        _adrGroupe2 = getIntent().getExtras().getInt("_adrGroupe2");
        _adrGroupe3 = getIntent().getExtras().getInt("_adrGroupe3");
        _adrGroupe4 = getIntent().getExtras().getInt("_adrGroupe4");
        _adrGroupe5 = getIntent().getExtras().getInt("_adrGroupe5");
        _adrGroupe6 = getIntent().getExtras().getInt("_adrGroupe6");                                                                                                                                                                                
        _adrGroupe7 = getIntent().getExtras().getInt("_adrGroupe7");                                                                                                                                                                                
        refererTest = getIntent().getExtras().getBoolean("_refererTest");
        
        // ====== Creation de la vue ======
        setContentView(R.layout.regulateurknxviewcontroller);
        
        // ====== Liens vers les controles ======
        _libNom = (TextView)findViewById(R.id._libNom);
		_libNom.setText(getIntent().getExtras().getString("_nom"));
		_imgChauffage = (ImageView)findViewById(R.id._imgChauffage);
		_libVanne =(TextView)findViewById(R.id._libVanne);
		_imgMode = (ImageView)findViewById(R.id._imgMode);
		_btConfort = (Button)findViewById(R.id._btConfort);
		_btPresence = (Button)findViewById(R.id._btPresence);
		_btAbsence = (Button)findViewById(R.id._btAbsence);
		_btHorsGel = (Button)findViewById(R.id._btHorsGel);
		_btPlus = (Button)findViewById(R.id._btPlus);
		_btMoins = (Button)findViewById(R.id._btMoins);
		_libTemperature = (TextView)findViewById(R.id._libTemperature);
		_libConsigne = (TextView)findViewById(R.id._libConsigne);
		
        // ===== Numero de la vue actuelle =====
        iDomV3tViewController.noViewActuelle=12;
		// ====== Afficher toutes les valeurs ======
		affichePage(0);
    }
	
	// --------------------------------------------------------------------------------------
	// A la fermeture de la vue
	// --------------------------------------------------------------------------------------
	protected void onDestroy() {
        // Sets the view number to 11 when refererTest is set and to 10 otherwise, before the
        // activity is torn down.
        if (refererTest) iDomV3tViewController.noViewActuelle=11;
        else iDomV3tViewController.noViewActuelle=10;
    	super.onDestroy();
    }

	// --------------------------------------------------------------------------------------
	// Lire les adresses KNX a lire, tous les 10 ms
	// --------------------------------------------------------------------------------------
	private void LecturesKNXtemporise() throws Exception {
		// Only called after affichePage(0) has created _listeKNX. An empty list ends at once,
		// which happens when every address is 0 or testDemo is false.
		if (_listeKNX.size() < 1) return;
		if (_noKNXaLire >= _listeKNX.size()) return;
		// When gTrapSNMPController is null, the address is skipped but the index still advances,
		// so the chain runs to its normal end without reading anything.
		if (iDomV3tViewController.gTrapSNMPController != null) iDomV3tViewController.gTrapSNMPController.KNXLit(_listeKNX.get(_noKNXaLire));
		_noKNXaLire++;
		// Reposts itself on the current thread's looper after 10 ms instead of looping, which
		// spaces the requests and keeps the UI thread free. For example, three addresses go out at
		// about 0, 10 and 20 ms, and the fourth call finds the index at 3 and stops.
		final Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			  public void run() {
				  // If KNXLit throws, the method leaves before the next post is scheduled, so the
				  // chain silently ends at that address.
				  try {
					  LecturesKNXtemporise();
				  } catch(Exception ex) {}
			  }
			}, 10);		
	}
	
	// --------------------------------------------------------------------------------------
	// Ajouter une adresse KNX a lire
	// --------------------------------------------------------------------------------------
	private void addKNXaLire(int adrKNXaLire) {
		// 0 marks an unconfigured address, which is never read.
		if (adrKNXaLire == 0) return;
		// When testDemo is false nothing is queued, which matches affichePage forcing every
		// displayed value to 0 in that case.
		if (!iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) return;
		int nb=_listeKNX.size();
		// Drops duplicates so an address used for several roles is read only once. The Integer
		// unboxes against the int, so == compares values.
		for(int i=0;i<nb;i++) if (_listeKNX.get(i) == adrKNXaLire) return;
		_listeKNX.add(adrKNXaLire);
	}
	
	// --------------------------------------------------------------------------------------
	// Afficher la page avec la valeur demandee
	// --------------------------------------------------------------------------------------
	public void affichePage(int adrKNXmodifiee) {
		// 0 means a full refresh: rebuild the read list, redraw every widget and restart the
		// reads. Any other value is a group address, and only the sections whose address equals it
		// are redrawn, which can be several if roles share an address.
		if (adrKNXmodifiee == 0) {
			// Reuses the list on later full refreshes instead of allocating a new one.
			if (_listeKNX == null) _listeKNX = new ArrayList<Integer>();
			else _listeKNX.clear();
			addKNXaLire(_adrGroupe1);
			addKNXaLire(_adrGroupe2);
			addKNXaLire(_adrGroupe3);
			addKNXaLire(_adrGroupe4);
			addKNXaLire(_adrGroupe5);
			addKNXaLire(_adrGroupe6);
			addKNXaLire(_adrGroupe7);
		}
        if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe2)) {
        	String valInt;
        	// Mode comes from the local key "E"+_adrGroupe3 when _adrGroupe2 is 0, idSession is -1
        	// or testDemo is false; otherwise it comes from the value at _adrGroupe2. For example,
        	// with _adrGroupe2 at 0 and _adrGroupe3 at 2305, the key read is "E2305", which the
        	// mode buttons write in that same case.
        	if ((_adrGroupe2 == 0) || (iDomV3tViewController.idSession == -1) || !iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe3));
        	else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe2));
        	int val;
        	// A missing key gives 0. A non-numeric string makes Integer.valueOf throw
        	// NumberFormatException, which affichePage does not catch.
        	if (valInt != null) val = Integer.valueOf(valInt);
        	else val = 0;
        	if (!iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) val=0;
			// Any value other than 1 to 3, including 0 from a missing key, falls to the hors gel
			// display, which also hides the plus and minus buttons.
			switch(val) {
			case 1:				// Mode confort
				_imgMode.setImageResource(R.drawable.confortknx);	
				_btConfort.setBackgroundResource(R.drawable.btarrondinoironbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPlus.setVisibility(View.VISIBLE);
				_btMoins.setVisibility(View.VISIBLE);
				break;
			case 2:				// Mode presence
				_imgMode.setImageResource(R.drawable.presenceknx);	
				_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoironbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPlus.setVisibility(View.VISIBLE);
				_btMoins.setVisibility(View.VISIBLE);
				break;
			case 3:				// Mode absence
				_imgMode.setImageResource(R.drawable.absenceknx);
				_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoironbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPlus.setVisibility(View.VISIBLE);
				_btMoins.setVisibility(View.VISIBLE);
				break;
			default:				// Mode horsgel
				_imgMode.setImageResource(R.drawable.horsgelknx);
				_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_btHorsGel.setBackgroundResource(R.drawable.btarrondinoironbig);
				_btPlus.setVisibility(View.INVISIBLE);
				_btMoins.setVisibility(View.INVISIBLE);
				break;
			} // Switch
        } // _adrGroupe2
        if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe1)) {
        	// Ambient temperature is read only from the _adrGroupe1 key, with no local fallback.
        	// KNXVersTemperature converts the raw integer, and one decimal is shown.
        	String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
        	int val;
        	if (valInt != null) val = Integer.valueOf(valInt);
        	else val = 0;
        	if (!iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) val=0;
        	float temp = iDomV3tViewController.KNXVersTemperature(val);
        	_libTemperature.setText(String.format("%3.1f°C", temp));
        }
        if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe4)) {
        	String valInt;
        	// Same fallback rule as the mode. The local key is "E"+_adrGroupe5, which clicPlus and
        	// clicMoins write when _adrGroupe4 is 0 or there is no session.
        	if ((_adrGroupe4 == 0) || (iDomV3tViewController.idSession == -1) || !iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe5));
        	else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe4));
        	int val;
        	if (valInt != null) val = Integer.valueOf(valInt);
        	else val = 0;
        	if (!iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) val=0;
        	float temp = iDomV3tViewController.KNXVersTemperature(val);
        	// The cast truncates toward zero, so 21.8 becomes 21. _consigne then holds whole
        	// degrees, and the next plus click starts from 21.
        	_consigne = (int)temp;
        	_libConsigne.setText(String.format("%d°C", _consigne));
        }        
        if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe6)) {
        	String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe6));
        	int val;
        	if (valInt != null) val = Integer.valueOf(valInt);
        	else val = 0;
        	if (!iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) val=0;
       		// The LED is off only for exactly 0; any other value shows it lit.
       		if (val == 0) _imgChauffage.setImageResource(R.drawable.ledoff);
        	else _imgChauffage.setImageResource(R.drawable.ledrougeon);
        }
        if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == _adrGroupe7)) {
        	String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe7));
        	int val;
        	if (valInt != null) val = Integer.valueOf(valInt);
        	else val = 0;
        	if (!iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) val=0;
       		// At 0 the valve text is cleared; otherwise the raw value is inserted into the
       		// strVanneOuverteA format.
       		if (val == 0) _libVanne.setText("");
        	else _libVanne.setText(String.format(getString(R.string.strVanneOuverteA), val));
        }
        if (adrKNXmodifiee == 0) {
			// Resets the index before starting the chain, so reading begins at the first queued
			// address of the rebuilt list.
			_noKNXaLire = 0;
			try {
				LecturesKNXtemporise();
			} catch(Exception ex) {}			
        }
	} // affichePage
	
	// --------------------------------------------------------------------------------------
	// Clic sur le bouton retour
	// --------------------------------------------------------------------------------------
	public void clicRetour(View v) {
		finish();
	}
	
	// --------------------------------------------------------------------------------------
	// Clic sur le bouton Confort
	// --------------------------------------------------------------------------------------
	public void clicConfort(View v) throws Exception {
    	// Writes mode code 1 to _adrGroupe3, passing 1 as the last KNXEcrit argument, where
    	// setpoint writes pass 2.
    	iDomV3tViewController.KNXEcrit(_adrGroupe3, 1, 1);
    	// With no read-back address or no session, the mode is also stored under the key
    	// affichePage reads in that case, so a later refresh keeps showing it.
    	if ((_adrGroupe2 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe3), "1");
    	// Updates the widgets at once instead of waiting for a refresh. When testDemo is false
    	// they keep what affichePage drew.
    	if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) {
			_btConfort.setBackgroundResource(R.drawable.btarrondinoironbig);
			_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btPlus.setVisibility(View.VISIBLE);
			_btMoins.setVisibility(View.VISIBLE);
			_imgMode.setImageResource(R.drawable.confortknx);	
        }
	}
	
	// --------------------------------------------------------------------------------------
	// Clic sur le bouton Presence
	// --------------------------------------------------------------------------------------
	public void clicPresence(View v) throws Exception {
    	// Same sequence as clicConfort, with mode code 2 and the presence widgets.
    	iDomV3tViewController.KNXEcrit(_adrGroupe3, 2, 1);
    	if ((_adrGroupe2 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe3), "2");
    	if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) {
			_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btPresence.setBackgroundResource(R.drawable.btarrondinoironbig);
			_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btPlus.setVisibility(View.VISIBLE);
			_btMoins.setVisibility(View.VISIBLE);
			_imgMode.setImageResource(R.drawable.presenceknx);	
        }
	}
	
	// --------------------------------------------------------------------------------------
	// Clic sur le bouton Absence
	// --------------------------------------------------------------------------------------
	public void clicAbsence(View v) throws Exception {
    	// Same sequence as clicConfort, with mode code 3 and the absence widgets.
    	iDomV3tViewController.KNXEcrit(_adrGroupe3, 3, 1);
        if ((_adrGroupe2 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe3), "3");
        if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) {
			_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btAbsence.setBackgroundResource(R.drawable.btarrondinoironbig);
			_btHorsGel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btPlus.setVisibility(View.VISIBLE);
			_btMoins.setVisibility(View.VISIBLE);
			_imgMode.setImageResource(R.drawable.absenceknx);	
        }
	}
	
	// --------------------------------------------------------------------------------------
	// Clic sur le bouton Hors Gel
	// --------------------------------------------------------------------------------------
	public void clicHorsGel(View v) throws Exception {
    	// Mode code 4. The plus and minus buttons are hidden, matching the default branch of
    	// affichePage.
    	iDomV3tViewController.KNXEcrit(_adrGroupe3, 4, 1);
    	if ((_adrGroupe2 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe3), "4");
    	if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) {
			_btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_btHorsGel.setBackgroundResource(R.drawable.btarrondinoironbig);
			_btPlus.setVisibility(View.INVISIBLE);
			_btMoins.setVisibility(View.INVISIBLE);
			_imgMode.setImageResource(R.drawable.horsgelknx);
        }
	} 
	
	// --------------------------------------------------------------------------------------
	// Clic sur le bouton Plus
	// --------------------------------------------------------------------------------------
	public void clicPlus(View v) throws Exception {
		// The displayed setpoint moves first, so each click changes the label by exactly one
		// degree.
		_consigne++;
    	int val;
    	// Mode is read only from the _adrGroupe2 key, without the "E" fallback that affichePage
    	// uses. A missing key gives 0, which adds no offset.
    	String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe2));
    	if (valInt != null) val = Integer.valueOf(valInt);
    	else val = 0;
    	int cons;
    	// The written setpoint adds a mode offset to the shown one. For example, with _consigne at
    	// 20 after the click and mode 3, the value written is 24.
    	switch(val) {
    	case 1:     // Mode confort
    		cons = _consigne;
    		break;
    	case 2:     // Mode presence
    		cons = _consigne + 1;
    		break;
    	case 3:    	// Mode Absence
    		cons = _consigne + 4;
    		break;
    	default:    // Mode Hors Gel
           	cons = _consigne;
           	break;
    	}
    	// The degree value is converted to its KNX integer and written to _adrGroupe5, not to the
    	// _adrGroupe4 address that affichePage reads.
    	val = iDomV3tViewController.TemperatureVersKNX((float)(1.0 * cons));
    	iDomV3tViewController.KNXEcrit(_adrGroupe5, val, 2);
    	// Kept locally under "E"+_adrGroupe5, the key affichePage reads when _adrGroupe4 is 0 or
    	// idSession is -1.
    	if ((_adrGroupe4 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe5), String.valueOf(val));
    	// The label shows _consigne, not cons, so in presence or absence mode the screen stays
    	// below the written value by the offset.
    	if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) _libConsigne.setText(String.format("%d°C", _consigne));
    }

	// --------------------------------------------------------------------------------------
	// Clic sur le bouton Moins
	// --------------------------------------------------------------------------------------
	public void clicMoins(View v) throws Exception {
		// Mirror of clicPlus, one degree down. For example, _consigne 21 in mode 2 becomes 20, and
		// 21 is written. No lower limit is checked.
		_consigne--;
    	int val;
    	String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe2));
    	if (valInt != null) val = Integer.valueOf(valInt);
    	else val = 0;
    	int cons;
    	switch(val) {
    	case 1:     // Mode confort
    		cons = _consigne;
    		break;
    	case 2:     // Mode presence
    		cons = _consigne + 1;
    		break;
    	case 3:    	// Mode Absence
    		cons = _consigne + 4;
    		break;
    	default:    // Mode Hors Gel
           	cons = _consigne;
           	break;
    	}
       	val = iDomV3tViewController.TemperatureVersKNX((float)(1.0 * cons));
    	iDomV3tViewController.KNXEcrit(_adrGroupe5, val, 2);
    	if ((_adrGroupe4 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe5), String.valueOf(val));
    	if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)) _libConsigne.setText(String.format("%d°C", _consigne));
	}	
}
