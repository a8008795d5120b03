/*
 * Provides a voice-control screen. On opening, it shows a help page listing the spoken commands
 * and starts speech recognition at once. The recognized sentence is searched for an action verb,
 * then for the name of a home-automation output or KNX function, then for an optional percentage,
 * and the matching command is sent through the static members of iDomV3tViewController. The verb
 * lists come from numbered parameters in IDomV3tActivity.dbManager, with resource defaults, and
 * the help page and the parser read them the same way. onClicMicro creates the text-to-speech
 * engine before any result arrives, and the result handler speaks through it, reports the sentence
 * to a web service and refreshes the current screen.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class RVViewController extends Activity implements TextToSpeech.OnInitListener {
	
	/**
	 * Shows the sentence as heard when it could not be understood; it is cleared each time
	 * listening starts.
	 */
	private TextView _libResultatRV;
	private LinearLayout _layoutRoot;
	private WebView _web;
	/**
	 * Created once by onClicMicro, with this activity as its init listener, and kept for later
	 * recognitions.
	 */
	private TextToSpeech talker = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		String commandes;
		String srcHTML;
		int nb;
		int i;
		String [] tabActions;
		
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rvviewcontroller);
		
		_libResultatRV = (TextView) findViewById(R.id._libResultatRV);
		_layoutRoot = (LinearLayout) findViewById(R.id._layoutRoot);
		_web = (WebView) findViewById(R.id._web);
		
		// The help text from resources turns its line breaks into HTML breaks and its doubled
		// percent signs into single ones.
		srcHTML = getString(R.string.strRVAide).replace("\n", "<br>").replace("%%", "%");
		srcHTML += "<i><u>" + getString(R.string.strLumiere) + " + " + getString(R.string.strVariateur) + "</u></i><br><table border=0>";
		// Parameter strNoParam+1 holds the switch-on verbs, +2 switch-off, +3 open and +4 close. A
		// stored "0" means not set, so the resource default list is shown instead.
		commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 1);
        if (commandes.equals("0")) commandes = getString(R.string.strActionsAllumer);
        tabActions = commandes.split(",");
        nb = tabActions.length;
        // Each verb gets its own row, with underscores shown as spaces and followed by the
        // bracketed placeholder for the object name; for example, a stored list "a,b_c" gives the
        // rows "a" and "b c".
        for (i=0;i<nb;i++) { srcHTML += "<tr><td><font color=#ff9933>" + tabActions[i].replace("_", " ") + "</font> [" + getString(R.string.strNomFonctionDomotique) + "]</td></tr>"; }
        commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 2);
        if (commandes.equals("0")) commandes = getString(R.string.strActionsEteindre);
        tabActions = commandes.split(",");
        nb = tabActions.length;
        for (i=0;i<nb;i++) { srcHTML += "<tr><td><font color=#ff9933>" + tabActions[i].replace("_", " ") + "</font> [" + getString(R.string.strNomFonctionDomotique) + "]</td></tr>"; }
        srcHTML += "</table>";
        srcHTML += "<br><i><u>" + getString(R.string.strVariateur) + "</u></i><br><table border=0>";
		// The switch-on verbs are listed a second time in the dimmer form: verb, name, the strA
		// word, a value from 0 to 100 and the percent word.
		commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 1);
        if (commandes.equals("0")) commandes = getString(R.string.strActionsAllumer);
        tabActions = commandes.split(",");
        nb = tabActions.length;
        for (i=0;i<nb;i++) { srcHTML += "<tr><td><font color=#ff9933>" + tabActions[i].replace("_", " ") + "</font> [" + getString(R.string.strNomFonctionKNX) + "] <font color=#ff9933>" + getString(R.string.strA) +"</font> [0-100] <font color=#ff9933>" + getString(R.string.strPourcent) + "</font></td></tr>"; }
        srcHTML += "</table>";
        srcHTML += "<br><i><u>" + getString(R.string.strVolet) + " + " + getString(R.string.strStore) + "</u></i><br><table border=0>";
		commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 3);
		if (commandes.equals("0")) commandes = getString(R.string.strActionsOuvrir);
        tabActions = commandes.split(",");
        nb = tabActions.length;
        // Each opening verb appears twice, once plain and once with a percentage, because shutters
        // also accept a position.
        for (i=0;i<nb;i++) {
        	srcHTML += "<tr><td><font color=#ff9933>" + tabActions[i].replace("_", " ") + "</font> [" + getString(R.string.strNomFonctionDomotique) + "]</td></tr>";
        	srcHTML += "<tr><td><font color=#ff9933>" + tabActions[i].replace("_", " ") + "</font> [" + getString(R.string.strNomFonctionKNX) + "] <font color=#ff9933>" + getString(R.string.strA) +"</font> [0-100] <font color=#ff9933>" + getString(R.string.strPourcent) + "</font></td></tr>";
        }
		commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 4);
		if (commandes.equals("0")) commandes = getString(R.string.strActionsFermer);
        tabActions = commandes.split(",");
        nb = tabActions.length;
        for (i=0;i<nb;i++) { srcHTML += "<tr><td><font color=#ff9933>" + tabActions[i].replace("_", " ") + "</font> [" + getString(R.string.strNomFonctionDomotique) + "]</td></tr>"; }
		// loadData expects percent-encoded content. URLEncoder writes spaces as '+', so each '+'
		// is turned back into a space; a literal '+' in the text was already encoded as %2B and is
		// kept.
		_web.loadData(URLEncoder.encode("<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8' /></head><body bgcolor=#ffffff>" + srcHTML + "</body></html>").replaceAll("\\+"," "), "text/html; charset=UTF-8", null);
		
		// Listening starts without waiting for a tap on the microphone.
		onClicMicro(null);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
	    // 1234 is the request code passed by onClicMicro. A cancelled or failed recognition does
	    // nothing here.
	    if (requestCode == 1234 && resultCode == RESULT_OK) {
	        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	     
	        String objet = null;
	        String resultat = null;
	        int valAction = 0;
	        int i;
	        int nb;
	        String req;
	        String[] tabMots;
	        int noAction;
	        int _noType = 0;
	        int _adrGroupe1 = 0;
	        int _adrGroupe2 = 0;
	        int _adrGroupe5 = 0;
	        int _noSortie = 0;
	        String phrase;
	        String commandes;
	        
	        if (matches != null) {
	        	
	        	// EXTRA_MAX_RESULTS is 1, so only the first hypothesis is used. It is lowercased
	        	// to match the lowercased names below.
	        	phrase = matches.get(0).toLowerCase();
	        	
	        	// The padding lets every match below search for " word ". This also works for the
	        	// first and last word and does not match inside a longer word.
	        	phrase = " " + phrase + " ";
	        	
	        	// The spoken percent word is folded into a '%' joined to the number, depending on
	        	// the resource language. For example, " 50 pour cent " becomes " 50% ".
	        	if (getString(R.string.strLangue).toLowerCase().equals("fr")) {
	        		phrase = phrase.replace(" pourcent", "%");
	        		phrase = phrase.replace(" pour cent", "%");
	        	}
	        	if (getString(R.string.strLangue).toLowerCase().equals("en")) {
	        		phrase = phrase.replace(" percent", "%");
	        		phrase = phrase.replace(" per cent", "%");
	        	}
	        	if (getString(R.string.strLangue).toLowerCase().equals("de")) {
	        		phrase = phrase.replace(" prozent", "%");
	        	}
	        	if (getString(R.string.strLangue).toLowerCase().equals("it")) {
	        		phrase = phrase.replace(" per cento", "%");
	        		phrase = phrase.replace(" percento", "%");
	        	}
	        	if (getString(R.string.strLangue).toLowerCase().equals("es")) {
	        		phrase = phrase.replace(" por ciento", "%");
	        		phrase = phrase.replace(" ciento", "%");
	        	}
	        	
	        	// Some recognizers already write the sign but put a space before it, and this
	        	// joins it too. Apostrophes become spaces so that an elided article splits off
	        	// from the name after it.
	        	phrase = phrase.replace(" %", "%");
	        	phrase = phrase.replace("'", " ");
	        	
	        	// noAction is 0 while no verb is found, 1 for a light action and 3 for a shutter
	        	// action; 2 is set later when a light gets a percentage. The lists are tried in
	        	// the order on, off, open, close, and the first match wins.
	        	noAction = 0;
	        	
	        	// actions pour lumière on
	        	if (noAction==0) {
        	        // Each parameter holds a comma-separated list of verbs. The stored value "0"
        	        // means not set, and the resource default is used in its place. The same list
        	        // is read for the help screen in onCreate, so both stay in step; there as here,
        	        // an underscore stands for the space between the words of a verb.
        	        commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 1);
        	        if (commandes.equals("0")) commandes = getString(R.string.strActionsAllumer);
        	        tabMots = commandes.replace("_", " ").split(",");
        	        nb = tabMots.length;
        	        for (i=0;i<nb;i++) {
        	        	if (phrase.contains(" " + tabMots[i] + " ")) {
        	        		resultat = getString(R.string.strResultatAllume);
        	        		noAction = 1;
        	        		// valAction holds 1 for on and 0 for off. It becomes a 0–255 value
        	        		// only if a percentage is found.
        	        		valAction = 1;
        	        		// The verb is removed, as the whole word it was found as, so that it
        	        		// cannot match an object name later.
        	        		phrase = phrase.replace(" " + tabMots[i] + " ", " ");
        	        		break;
        	        	}
        	        }
	        	}
    			
	        	// actions pour lumière off
	        	if (noAction==0) {
        	        commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 2);
        	        if (commandes.equals("0")) commandes = getString(R.string.strActionsEteindre);
        	        tabMots = commandes.replace("_", " ").split(",");
        	        nb = tabMots.length;
        	        for (i=0;i<nb;i++) {
        	        	if (phrase.contains(" " + tabMots[i] + " ")) {
        	        		resultat = getString(R.string.strResultatEteint);
        	        		noAction = 1;
        	        		valAction = 0;
        	        		phrase = phrase.replace(" " + tabMots[i] + " ", " ");
        	        		break;
        	        	}
        	        }
	        	}
	        	
	        	// actions pour volet ouvert
	        	if (noAction==0) {
        	        commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 3);
        	        if (commandes.equals("0")) commandes = getString(R.string.strActionsOuvrir);
        	        tabMots = commandes.replace("_", " ").split(",");
        	        nb = tabMots.length;
        	        for (i=0;i<nb;i++) {
        	        	if (phrase.contains(" " + tabMots[i] + " ")) {
        	        		resultat = getString(R.string.strResultatOuvert);
        	        		noAction = 3;
        	        		// Open is carried as 0 and close as 255 below, the reverse of the
        	        		// light values.
        	        		valAction = 0;
        	        		phrase = phrase.replace(" " + tabMots[i] + " ", " ");
        	        		break;
        	        	}
        	        }
	        	}

	        	// actions pour volet fermé
	        	if (noAction==0) {
        	        commandes = IDomV3tActivity.dbManager.LitParametre(Integer.valueOf(getString(R.string.strNoParam)) + 4);
        	        if (commandes.equals("0")) commandes = getString(R.string.strActionsFermer);
        	        tabMots = commandes.replace("_", " ").split(",");
        	        nb = tabMots.length;
        	        for (i=0;i<nb;i++) {
        	        	if (phrase.contains(" " + tabMots[i] + " ")) {
        	        		resultat = getString(R.string.strResultatFerme);
        	        		noAction = 3;
        	        		valAction = 255;
        	        		phrase = phrase.replace(" " + tabMots[i] + " ", " ");
        	        		break;
        	        	}
        	        }
	        	}
	        	
	        	if (noAction != 0) {
	        		
	        		objet = null;
	        		
	        		// recherche dans les éléments de domotique
	        		for (i=1;i<=48;i++) {
	        			String tmp;
	        			tmp = iDomV3tViewController.gMIBVaruna3.get("6.3.1.1" + String.format(".%d",i));
	        			if ( tmp!= null && tmp.length()>0 && phrase.contains(" " + tmp.toLowerCase() + " ")) {
	        				_noSortie = i;
	        				_noType = 11;
	        				objet = tmp;
	        				phrase = phrase.replaceAll(objet, "");
	        			}
	        		}
	        		
	        		// KNX functions are searched only when no output matched, so an output name
	        		// takes precedence.
	        		if (objet == null) {
	        			
	        			int typeMini;
	        			int typeMaxi;
	        			
	        			typeMini = 0;
	        			typeMaxi = 4;
	        			
						// The type range limits the search to functions that suit the verb: light
						// verbs look at types 0 to 2, shutter verbs at types 3 and 4. At this
						// point noAction can only be 1 or 3.
						switch (noAction) {
						case 1:
							typeMini = 0;
							typeMaxi = 2;
							break;
						case 3:
							typeMini = 3;
							typeMaxi = 4;
							break;
						}
						
	        			// recherche dans les éléments KNX
	            		boolean trouve = false;
	            		objet = null;
	            		SQLiteDatabase _db = IDomV3tActivity.dbManager.getReadableDatabase();
	            		// Only functions of the current site gIDSite are read, sorted by name. The
	            		// first one whose lowercased name appears as whole words in the phrase is
	            		// taken, and trouve stops the loop.
	            		Cursor curseur = _db.rawQuery("SELECT IDFonctionsKNX,Type,Nom,IDSite,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5 FROM FonctionsKNX WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " AND Type>=" + String.valueOf(typeMini) + " AND Type<=" + String.valueOf(typeMaxi) + " ORDER BY Nom",null);
	            		if (curseur.getCount() > 0) {
	            			curseur.moveToFirst();
	            			while ((curseur.isAfterLast() == false) && (trouve==false)) {
	            				if (phrase.contains(" " + curseur.getString(2).toLowerCase() + " ")) {
	            					trouve = true;
	            					_noType = curseur.getInt(1);
	            					objet = curseur.getString(2);
	            					phrase = phrase.replaceAll(objet, "");
	            					// Columns 4, 5 and 8 hold the first, second and fifth group
	            					// addresses as text, and TextToAdrGroupe converts them.
	            					_adrGroupe1 = iDomV3tViewController.TextToAdrGroupe(curseur.getString(4));
	            					_adrGroupe2 = iDomV3tViewController.TextToAdrGroupe(curseur.getString(5));
	            					iDomV3tViewController.TextToAdrGroupe(curseur.getString(6));
	            					iDomV3tViewController.TextToAdrGroupe(curseur.getString(7));
	            					_adrGroupe5 = iDomV3tViewController.TextToAdrGroupe(curseur.getString(8));
	            				}
            					curseur.moveToNext();
	            			}
	            		}
	            		curseur.close();
	            		_db.close();
	        		
		        		// extrait la valeur
		        		if (objet != null) {
	    		        	// The first word that is a number followed by "%" gives the value; a
	    		        	// word such as "abc%" is no value.
	    		        	tabMots = phrase.split(" ");
	    		        	nb = tabMots.length;
	    		        	for (i=0;i<nb;i++) {
	    		        		if (tabMots[i].contains("%")) {
	    		        			try {
	    		        				// The trailing '%' is dropped before parsing, so "50%"
	    		        				// gives 50. A word such as "%50" fails to parse and the
	    		        				// search goes on.
	    		        				valAction = Integer.valueOf(tabMots[i].substring(0,tabMots[i].length()-1)).intValue();
	    		        			} catch (NumberFormatException e) {
	    		        				continue;
	    		        			}
	    		        			if (noAction == 1) noAction = 2;  // c'est pour dire que c'est un gradateur
	    		        			// A positive value is scaled to 0–255 with rounding: 50% gives
	    		        			// 255*50/100 = 127.5, rounded to 128, and 100% gives 255. 0%
	    		        			// keeps 0 and is announced as switched off, shutters included.
	    		        			if (valAction > 0) {
	    			        			if (noAction == 2) resultat = getString(R.string.strResultatAllume) + " " + getString(R.string.strA) + " " + String.valueOf(valAction) + "%";
	    			        			if (noAction == 3) resultat = getString(R.string.strResultatOuvert) + " " + getString(R.string.strA) + " " + String.valueOf(valAction) + "%";
	    		        				valAction = (int)Math.round(255.0 * valAction / 100.0);
	    		        			} else 	resultat = getString(R.string.strResultatEteint);
	    		        			break;
	    		        		}
	    		        	}
		        		}
	        		}
	        	}
	        	
	        	// Nothing is sent if no verb or no object name was found. The sentence as heard is
	        	// shown so the user sees what was recognized.
	        	if ((noAction == 0) || (objet == null)) {
	        		
	        		_libResultatRV.setText(matches.get(0));
	        		talker.speak(getString(R.string.strPasComprisRV), TextToSpeech.QUEUE_FLUSH, null);
	        		
	        	} else {
	        		
	        		try {
	        		
	        			// _noType is the KNX Type column, or 11 for a home-automation output.
	        			switch (_noType) {
	        			case 2:
		        			// A plain switch-on of a dimmer, with no percentage, still holds 1 and
		        			// is sent as the full value 255.
		        			if (noAction == 1 && valAction == 1)	valAction = 255;
	        				iDomV3tViewController.KNXEcrit(_adrGroupe2, valAction, 1);
	        				// The local state map is keyed "E" followed by the second group
	        				// address. It is updated only when the first group address is 0 or
	        				// idSession is -1.
	        				if ((_adrGroupe1 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), String.valueOf(valAction));
	        				break;
	        				
	        			case 1:
	        				// Only the exact value 1 switches on. A light given a percentage
	        				// carries the scaled value, so 50% (128) writes 0.
	        				if (valAction == 1) {
		        				iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
		        				if ((_adrGroupe1 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "1");
		        			} else {
		        				iDomV3tViewController.KNXEcrit(_adrGroupe2, 0, 0);
		        				if ((_adrGroupe1 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "0");
		        			}
	        				break;
	        				
	        			case 4:
	        				iDomV3tViewController.KNXEcrit(_adrGroupe2, valAction, 1);
	        				if ((_adrGroupe1 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), String.valueOf(valAction));
	        				break;
	        				
	        			case 3:
	        				// The second group address gets the value when it is set; otherwise
	        				// the fifth one does, with 0 as the third argument. The state map
	        				// below is keyed on the second address in both cases.
	        				if (_adrGroupe2 != 0) {
	        					iDomV3tViewController.KNXEcrit(_adrGroupe2, valAction, 1);
	        				} else {
		        				iDomV3tViewController.KNXEcrit(_adrGroupe5, valAction, 0);
	        				}
	        				if ((_adrGroupe1 == 0) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), String.valueOf(valAction));
	        				break;
	        				
	        			case 11:
	        				// clicSortie gets 1 for switch-on or open and 2 for switch-off or
	        				// close.
	        				if (noAction == 1) { if (valAction == 1) iDomV3tViewController.clicSortie(_noSortie, 1); else iDomV3tViewController.clicSortie(_noSortie, 2); }
	        				if (noAction == 3) { if (valAction == 255) iDomV3tViewController.clicSortie(_noSortie, 2); else iDomV3tViewController.clicSortie(_noSortie, 1); }
	        				break;
	        			}
	        			
	        			// rafraîchit l'écran affiché
	        			switch (iDomV3tViewController.noViewActuelle) {
	        			case 10:
		        			iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
		        				public void run() {
		        					iDomV3tViewController.affichePage(false, 0);
		        				}
		        			});
	        				break;
	        				
	        			case 11:
		        			iDomV3tViewController.gTestKNXController.runOnUiThread(new Runnable() {
		        				public void run() {
		        					iDomV3tViewController.gTestKNXController.affichePage(false, 0);
		        				}
		        			});
	        				break;
	        			}
	        		} catch (Exception e) {}
	        		
        			// The confirmation joins the matched name and the result text. For a dimmer at
        			// 50%, that is the name, the switched-on text, the strA word and "50%".
        			talker.speak(objet + " " + resultat, TextToSpeech.QUEUE_FLUSH, null);
        			
        			// envoyer le résultat à iDom
        			req = "udid=" + IDomV3tActivity.UDID + "&langue=" + getString(R.string.strLangue) + "&phrase=" + URLEncoder.encode(matches.get(0)) + "&logiciel=2&version=" + "3.70" + "a";
        			try {
						req = IDomV3tActivity.CrypteX(req,null);
		        		// Failures are ignored, and the command already sent is not affected.
		        		HTTPRequestController.getResponse("http://voice.example/services/reqReconnaissanceVocale.php?data=" + req,true,"");
					} catch (Exception e) {}
	        	}
	        	
	        }
	    }
	}	
	
    public void clicRetour(View sender) {
    	finish();
    }
    
    public void onClicMicro(View sender) {
    	
    	_libResultatRV.setText("");
    	
        // Creating the engine here, before the first result can arrive, means onActivityResult
        // finds it set.
        if (talker == null) {
        	talker = new TextToSpeech(this, this);
        }
        
    	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    	intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    	// A single result is asked for, and 1234 is the request code that onActivityResult checks.
    	intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    	startActivityForResult(intent, 1234);
    	
    }
    
    @Override
    public void onInit(int initStatus) {
        	
        	// The locale follows the resource language code. Spanish uses a language-only locale,
        	// and any other code leaves the engine's default.
        	if (getString(R.string.strLangue).equalsIgnoreCase("fr")) talker.setLanguage(Locale.FRANCE);
        	if (getString(R.string.strLangue).equalsIgnoreCase("en")) talker.setLanguage(Locale.UK);
        	if (getString(R.string.strLangue).equalsIgnoreCase("de")) talker.setLanguage(Locale.GERMANY);
        	if (getString(R.string.strLangue).equalsIgnoreCase("es")) talker.setLanguage(new Locale("es"));
        	if (getString(R.string.strLangue).equalsIgnoreCase("it")) talker.setLanguage(Locale.ITALY);
        	
    }
	
}
