package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.Map;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	public static Context gContext;
	public static iDomV3tViewController gIdomV3Controller = null;
	public static int gPort = 161;
	public static int gTimeOut = 3000; // (3 Secondes)
	static double gBaseInterRequest = 10.0;
	public static int gIDSite = 0;	//ID site pour la DB
    public static int gIdPageDefaut=0;
	public static String gAdresseIP = null;
	public static String gAdresseIPLocale = "";
	public static String gAdresseIPDistante = "";
	public static String gCommunauteR = "public";	//Communauté SNMP en lecture
	public static String gCommunauteW = "private"; //Communauté SNMP sécurisé
	public static boolean gIntAuthentification = false; //Integration authentification dans Kamex
	public static int gPortAuthentification = 0; //Port SNMP pour l'authentification des utilisateurs
	public static String gCodeAuthentification = null;
	public static int gActive = 1; //Si licence active
	public static int gEvaluation = 1; //Version évaluation
	public static String gDossier = ""; //Premier groupe de l'adresse SNMP
	public static String gNomLicence = ""; //Non de la licence
	public static String gIDPasserelle = ""; //Adresse physique passerelle
	public static int gVersionPlus = 1;	//Si mode MEDIA
	public static int gDistant = 0; //Si connexion à la centrale en distant
	public static int idSession = -1;	//ID du numéro de la session SNMP
	public static int noViewActuelle = 0;	//Page actuelle
	public static boolean gConnexion3G = false;	//Si mobile
	public static double gTempsInterRequest;	//Temps entre deux requêtes SNMP
	public static int gAccesPagesSuivante = 0;
	public static int gModeConnexion = 0;
	public static int gInitConnexion = 0;
	public static int gNbTentatives = 0;
	public static int gConnexionEncours = 0;
	public static String[] gListeMIB = null;
	public static int nListeMIB = 0;
	public static boolean semaphoreLectureMIB = false;

	public static ImageView _btConnexion;		//Bouton connexion
	public static TextView _libConnexion;		//Texte du bouton de connexion
	public static TextView _libNomSite;			//Nom du site
	public static Button _btMicro;				//Bouton capture Vidéo MEDIA
	public static Map<String, String> gMIBVaruna3;	//Tableau de valeurs SNMP
	private Button _btSupervision;				//Bouton de supervision
	
	static public void LectureMIB() throws Exception {
		if(idSession != -1)	{	//Si une session est ouverte
			int indice = 0;
			// Set before the list is rebuilt, and stays set while LectureMIBTemporise works
			// through the list.
			semaphoreLectureMIB = true;
			// 197 slots: 32+32+48+8+8+4+48 indexed entries, 8 pairs from the 3.68/3.69 tables
			// (16), plus the single "6.9" entry. Changing a loop bound means resizing this array.
			gListeMIB = new String [197];
			for (int i = 1; i <= 32; i++) { //Adresses de groupe
				gListeMIB[indice] = "6.1.1" + String.format(".1.%d", i);
				indice++;
			}
			for (int i = 1; i <= 32; i++) { //Numéro des commandes
				gListeMIB[indice] = "6.2.1" + String.format(".1.%d", i);
				indice++;
			}
			for (int i = 1; i <= 48; i++) { //Chaine de rafrachissement des valeurs
				gListeMIB[indice] = "6.3.1" + String.format(".1.%d", i);
				indice++;
			}
			for (int i = 1; i <= 8; i++) {	//Numero des fonctions
				gListeMIB[indice] = "6.4.1" + String.format(".1.%d", i);
				indice++;
			}
			for (int i = 1; i <= 8; i++) {	//Valeur des fonctions
				gListeMIB[indice] = "6.5.1" + String.format(".1.%d", i);
				indice++;
			}
			for (int i = 1; i <= 4; i++) { //Adresses de groupe allumage
				gListeMIB[indice] = "6.6.1" + String.format(".1.%d", i);
				indice++;
			}
			for (int i = 1; i <= 48; i++) {	//Valeurs des groupes
				gListeMIB[indice] = "6.8.1" + String.format(".1.%d", i);
				indice++;
			}
			for (int i = 1; i <= 8; i++) {	//Références et Types des fonctions variables
				gListeMIB[indice] = "3.69.1.1" + String.format(".%d", i);
				indice++;
				gListeMIB[indice] = "3.68.1.1" + String.format(".%d", i);
				indice++;
			}
			// The last entry has no index suffix; it is read once after all the tables.
			gListeMIB[indice] = "6.9";
			indice++;
			// nListeMIB is the read cursor into gListeMIB and must restart at 0 for each new list.
			nListeMIB = 0;
			// gDistant is 0 for a local link and 2 for a remote one, so the delay is 10 locally
			// and 10 + 2*10 = 30 remotely.
			gTempsInterRequest = gBaseInterRequest + gDistant * gBaseInterRequest;	//Temps entre deux requêtes selon que l'on soit connecté en local ou en distant
			LectureMIBTemporise();
		}
	}

	//Lecture de l'adresse physique de la passerelle
	static public void LectureMIBMacAdresse() throws Exception {
		// Cleared first so a closed session leaves no stale gateway identifier behind.
		gIDPasserelle = "";
		if(idSession != -1)	{	//Si une session est ouverte
			int indice = 0;
			semaphoreLectureMIB = true;
			// Six entries, one per byte of the gateway's physical address. suiteLectureMIB reads
			// them back as 1.34.1.1.1 to .6.
			gListeMIB = new String [6];
			for (int i = 1; i <= 6; i++) { //Adresse physique adputateur
				gListeMIB[indice] = "1.34.1" + String.format(".1.%d", i);
				indice++;
			}
			nListeMIB = 0;
			gTempsInterRequest = gBaseInterRequest + gDistant * gBaseInterRequest;	//Temps entre deux requêtes selon que l'on soit connecté en local ou en distant
			LectureMIBTemporise();
		}
	}
	
	public static void DeconnexionMIB() throws Exception {
		// gInitConnexion is 0 only after the first failed attempt. That attempt is followed by one
		// retry after gTimeOut ms. With gInitConnexion now 1, the retry goes to the remote
		// address. A later call takes the else branch and resets the connection state and button.
		if (gInitConnexion == 0)	{	//Vérification de la connexion
			idSession = -1;
			gInitConnexion++;	//Initialisation de la session
			// resultAuth values used here: 2 = authentication still required or pending, 1 =
			// access granted, 0 = refused, -1 = reset to 2 after a wait.
			if (gIntAuthentification) {
				AuthentificationViewController.resultAuth = 2;
			}
			else	{
				AuthentificationViewController.resultAuth = 1;
			}
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() { //Nouvelle tentative de connexion après la temporisation
		         public void run() {
		        	try {
						ConnexionMIB();
					} catch (Exception e) {	
					}
		         }   
			}, gTimeOut);
		} else { //Échec de l'initialisation
			if (idSession != -1) {
				TrapSNMPViewController.closeTrapSNMP();
			}
			gInitConnexion = 0;
			gDistant = 0;
			_btConnexion.setImageResource(R.drawable.on_red);
			_libConnexion.setText(gNomLicence + "\n" + gDossier);
			_libNomSite.setText(IDomV3tActivity.dbManager.LitParametre(0));
			_btConnexion.setEnabled(true);
			gConnexionEncours = 0;
		}
	}

	static public void ConnexionMIB() throws Exception {
		// gInitConnexion selects the attempt: 0 tries the local address first, 1 tries the remote
		// address.
		switch (gInitConnexion) {
			case 0:		//Tentative de connexion en local
				gDistant = 0;
				// On a mobile network the local address is skipped and only the remote address is
				// tried.
				if (!gConnexion3G) {
					if (gAdresseIPLocale != null)
						gAdresseIP = gAdresseIPLocale;
					else
						gAdresseIP = null;
					gPort = 161;
					// An address of 4 characters or fewer counts as not configured.
					if (gAdresseIP == null || gAdresseIP.length() <= 4)	{	//Connexion en distant
						if (gAdresseIPDistante == null || gAdresseIPDistante.length() <= 4)
							gAdresseIP = null;
						else {
							gAdresseIP = gAdresseIPDistante;
							_btConnexion.setImageResource(R.drawable.on_reddistant);
							gInitConnexion = 1;
						}
						gDistant = 2;
					}
				} else {
					if (gAdresseIPDistante == null || gAdresseIPDistante.length() <= 4)
						gAdresseIP = null;
					else {
						gAdresseIP = gAdresseIPDistante;
						_btConnexion.setImageResource(R.drawable.on_reddistant);
						gInitConnexion = 1;
					}
					gDistant = 2;
				}
				break;
			case 1:		//Tentative de connexion en distant
				if (AuthentificationViewController.resultAuth != 0) {
					if (gAdresseIPDistante == null || gAdresseIPDistante.length() <= 4)
						gAdresseIP = null;
					else {
						gAdresseIP = gAdresseIPDistante;
						_btConnexion.setImageResource(R.drawable.on_reddistant);
					}
					gDistant = 2;
				}
				else	{	//Si échec de l'authentification
					gAdresseIP = null;
				}
				break;
		}
		// gAdresseIP stays null when neither address is usable, which leads to the failure branch
		// below.
		if (gAdresseIP != null && gAdresseIP.length() >= 4) {	//Si l'adresse IP est correcte
			gNbTentatives = 0;
			gConnexionEncours = 1;
			if (AuthentificationViewController.resultAuth == 2 && gCodeAuthentification != null) {	//Vérification de l'authentification
				AuthentificationViewController autoAuthen = new AuthentificationViewController(gContext);
				autoAuthen.demandeAuthentification(gCodeAuthentification, gPortAuthentification);
				// Blocks until the authentication request changes resultAuth from 2.
				while (AuthentificationViewController.resultAuth == 2) {	//Attente réponse

					_libConnexion.setText(gNomLicence + "\n" + gContext.getResources().getString(R.string.strConnexionEnCours));
				}
				// -1 is turned back into 2, so the next connection attempt asks for authentication
				// again.
				if (AuthentificationViewController.resultAuth == -1) {
					AuthentificationViewController.resultAuth = 2;
				}
			}
			if (AuthentificationViewController.resultAuth == 1) {	//Si la connexion est autorisée
				// The trap session is opened only once. initTrapSNMP returns -1 on failure.
				if (idSession == -1) { //Vérification de l'initialisation
					TrapSNMPViewController trapSnmp = new TrapSNMPViewController(gContext);
					idSession = trapSnmp.initTrapSNMP(gAdresseIP, gPort);
				}
				if (idSession == -1) {
					// On the first (local) attempt a failure goes through DeconnexionMIB, which
					// schedules the remote retry. After that, the error is shown and everything is
					// reset.
					if (gInitConnexion < 1) {	//Accès à la connexion
						DeconnexionMIB();
					} else {
						_libConnexion.setText(gNomLicence + "\n" + gDossier);
						new AlertDialog.Builder(getContext())
								.setTitle("iDom V3 pad")
								.setMessage("Connexion impossible")
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
									}
								}).show();
						gInitConnexion = 0;
						gDistant = 0;
						gModeConnexion = 0;
						_btConnexion.setEnabled(true);
						gConnexionEncours = 0;
						gCodeAuthentification = null;
						gAccesPagesSuivante = 0;
					}
				} else {
					// The gateway address is read first. suiteLectureMIB then checks the licence
					// before the full MIB is read.
					LectureMIBMacAdresse();
				}
			} else {
				if (gInitConnexion < 1) {
					DeconnexionMIB();
				} else {
					_libConnexion.setText(gNomLicence + "\n" + gDossier);
					new AlertDialog.Builder(getContext())
							.setTitle("iDom V3 pad")
							.setMessage("Connexion impossible")
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).show();
					gInitConnexion = 0;
					gDistant = 0;
					_btConnexion.setEnabled(true);
					gConnexionEncours = 0;
					gCodeAuthentification = null;
					gAccesPagesSuivante = 0;
				}
			}
		} else { //Échec de la connexion
			if (gInitConnexion > 0)	{
				new AlertDialog.Builder(getContext())
						.setTitle("iDom V3 pad")
						.setMessage("Connexion impossible")
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).show();
			}
			DeconnexionMIB();
			// gAccesPagesSuivante records which page was requested before the connection: 2 =
			// pages, 1 = parameters. The request is honoured even after a failure.
			if (gAccesPagesSuivante == 2) {
				onClicPages(null);
			}
			if (gAccesPagesSuivante == 1) {
				gIdomV3Controller.onClicParametres(null);
			}
			gAccesPagesSuivante = 0;
		}
	}

		public void suiteLectureMIB() throws Exception	{	//initLicence
			String tmp = "";
			if (gMIBVaruna3.containsKey("1.34.1.1.1")) {
				tmp=gMIBVaruna3.get("1.34.1.1.1");
			}
			if (tmp.length()<1) {
				new AlertDialog.Builder(getContext())
				.setTitle("iDom V3 pad")
				.setMessage("Votre centrale n'est pas compatible.\nVeuillez mettre à jour le firmware de votre centrale.")
				.setPositiveButton("Ok", null).show();
			} else {
				// Builds the address as six two-digit hex bytes joined by '-', e.g.
				// "10","171","205","1","2","255" gives "0A-AB-CD-01-02-FF" (17 characters). A
				// value that does not parse becomes "00".
				gIDPasserelle = String.format("%02X", toInteger(gMIBVaruna3.get("1.34.1.1.1")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.2")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.3")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.4")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.5")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.6")));
			}
			int res;
			// 17 characters is the length of a full six-byte address, so a missing or empty first
			// byte skips the stored-licence check.
			if (gIDPasserelle.length() >= 17) {
				String tst = IDomV3tActivity.dbManager.LitParametre(11);
				tst = IDomV3tActivity.DecrypteX(tst,gIDPasserelle);
				// The stored parameter 11 is decrypted with the gateway address as key, and
				// characters 10 to 27 are compared with that address.
				if (tst != null && tst.length()>=28 && tst.substring(10, 28).equalsIgnoreCase(gIDPasserelle)){
					// The first 10 characters of the first MIB value are the folder, and
					// everything from index 34 on is the licence name.
					gDossier = tmp.substring(0, 10);
					gNomLicence = tmp.substring(34);
					gVersionPlus = 1;
					gActive = 1;
					gEvaluation = 0;
					res=1;
					// A matching local licence is accepted at once (res = 1). The online licence
					// refresh runs on a separate thread so the connection is not held up.
					Thread background = new Thread(new Runnable() {
						public void run() {
							IDomV3tActivity.initLicence("",false);
						}
					});
					background.start();
				} else {
					res=IDomV3tActivity.initLicence("",false);
				}
			} else res=IDomV3tActivity.initLicence("",false);
			if (res!=1) {
				// Setting 2 makes DeconnexionMIB take its reset branch instead of scheduling a
				// retry.
				gInitConnexion=2;
				DeconnexionMIB();
				idSession = -1;
				// res == 0 opens the licence entry screen.
				if (res==0){					
					Intent intent = new Intent(gIdomV3Controller, TestLicenceViewController.class);
			        startActivityForResult(intent,77);
				}
			}
			if (idSession==1) {
				if (gVersionPlus==1) {
					_btSupervision.setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
					_btMicro.setVisibility(Button.VISIBLE);
				} else {
					_btSupervision.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
					_btMicro.setVisibility(Button.INVISIBLE);
				}
				LectureMIB();
			} else {
				_libConnexion.setText(gNomLicence + "\n" + gDossier);
				_btConnexion.setEnabled(true);
				gConnexionEncours = 0;
				gCodeAuthentification = null;
				AuthentificationViewController.resultAuth = 2;
			}
		}
	
	//Affichage de la page permettant la saisie du code d'authentification
	public void onClicConnexion(View arg0) throws Exception {
		// A null view means the call came from code rather than a tap, so the pending page request
		// and authentication state are kept.
		if (arg0 != null) {
			gAccesPagesSuivante = 0;
			AuthentificationViewController.resultAuth = 2;
		}
		// While gActive is 2, the click is retried every 500 ms until it takes another value.
		if (gActive == 2) {
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						onClicConnexion(arg0);
					} catch (Exception e) {
					}
				}
			}, 500);
		} else {
			gModeConnexion=0;
			_btConnexion.setImageResource(R.drawable.on_red);
			_libConnexion.setText(gNomLicence + "\n" + gDossier);
			gConnexion3G = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
			if (netInfo != null)
			{
				int type = netInfo.getType();
				if (type == ConnectivityManager.TYPE_MOBILE)
				{
					gConnexion3G = true;
				}
			}
			_btConnexion.setEnabled(false);
			_libConnexion.setText(gNomLicence + "\n" + getString(R.string.strConnexionEnCours));
			// With no open session the click connects. With an open session it disconnects.
			if (idSession == -1) {
				gAdresseIP = gAdresseIPLocale;
				gPort = 161;
				// Unlike ConnexionMIB, only an empty local address triggers the remote fallback
				// here.
				if (gAdresseIP == null || gAdresseIP.length() == 0) { //Connexion en distant
					if (gAdresseIPDistante == null || gAdresseIPDistante.length() <= 4) {
						_btConnexion.setEnabled(true);
						_libConnexion.setText(gNomLicence + "\n" + gDossier);
						if (gAccesPagesSuivante == 2) {
							onClicPages(null);
						}
						if (gAccesPagesSuivante == 1) {
							onClicParametres(null);
						}
						gAccesPagesSuivante = 0;
						return;
					} else {
						_btConnexion.setImageResource(R.drawable.on_reddistant);
						gAdresseIP = gAdresseIPDistante;
					}
				}
				// With authentication enabled, connection continues only after the keypad screen
				// returns its code (request 0).
				if (gIntAuthentification) { //Si activation du code d'authentification
					gCodeAuthentification = null;
					Intent intent = new Intent(this, ClavierViewController.class);
					intent.putExtra("_noGache", 0);
					intent.putExtra("_modeRetour", 1);
					startActivityForResult(intent, 0);
				} else {
					AuthentificationViewController.resultAuth = 1;
					_libConnexion.setText(gNomLicence + "\n" + getString(R.string.strConnexionEnCours));
					gInitConnexion = 0;
					ConnexionMIB();
				}
			} else {
				DeconnexionMIB();
				_btConnexion.setEnabled(true);
				_libConnexion.setText(gNomLicence + "\n" + gDossier);
				gCodeAuthentification = null;
				AuthentificationViewController.resultAuth = 2;
			}
		}
	}
	public void onClicPostIt(View arg0) {
		if (noViewActuelle == 99) {
			Intent intent = new Intent(this, WebViewController.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PostItViewController.class);
			startActivityForResult(intent, 88);
		}
	}
	
	//Affichage de la page de test de la licence Media+
	public void onClicLicence(View arg0) {
		if (gEvaluation == 1 && gIDPasserelle.length() >= 17) {
			Intent intent = new Intent(this, TestLicenceViewController.class);
			startActivityForResult(intent, 1);
		}
	}

    public void onClicMicro(View arg0) {
    	Intent intent = new Intent(this, RVViewController.class);
    	startActivity(intent);
    }
	
	static public float KNXVersTemperature(int p__valeur) {

		int s;

		if ((p__valeur & 0x8000) == 0) { // Masque de signe
			s = 1;
		} // s = signe
		else {
			s = -1;
		}

		// Extraction de l'exposant et correction
		int e = (p__valeur & 0x7800) / 2048; // e = exposant
		int m = p__valeur & 0x07ff; // m = mantisse

		return (float) ((float) (m * s * (1 << e)) / 100.0); // Conversion en
														// température réelle
	}

	static public int TemperatureVersKNX(float p__temp) {

		int s;

		// Extraction du signe
		if (p__temp < 0)
			s = 0x8000;
		else
			s = 0x0000;

		int e = 0x800;
		// The exponent is always 1, so m = t*100/2. For example 21.0 gives 1050 and 0x0800 + 1050
		// = 0x0C1A, the inverse of KNXVersTemperature. m must stay within 0..2047 (0 to 40.94
		// degrees) or it spills into the exponent bits.
		int m = (int) (100 * p__temp / 2.0f);

		// Assemblage des bits
		int res = s + e + m;
		return res;
	}

	static public void EditTextResignFirstResponder(EditText p__editText) {
		p__editText.clearFocus();
		InputMethodManager imm = (InputMethodManager) p__editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(p__editText.getWindowToken(), 0);
	}
	
	static public void EditTextBecomeFirstResponder(EditText p__editText) {
		p__editText.requestFocus();
		InputMethodManager mgr = (InputMethodManager) p__editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(p__editText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * Null or non-numeric input yields 0 rather than an exception.
	 */
	static public int toInteger(String input) {
		int i = 0;
		try {
			i = Integer.parseInt(input);
		} catch (Exception e) {	}
		return i;
	}
	
	/**
	 * Null or non-numeric input yields 0 rather than an exception.
	 */
	static public float toFloat(String input) {
		float f = 0;
		try {
			f = Float.parseFloat(input);
		} catch (Exception e) {	}
		return f;
	}	
	
	public static void testVersion() {
		// Parameter 14 holds the stored schema version. Double.valueOf throws if it is null or not
		// numeric.
		double version =  Double.valueOf(IDomV3tActivity.dbManager.LitParametre(14));
		if(version != 0) {
			// Databases older than version 5 have their type-3 functions moved from group
			// addresses 4 and 5 to 1 and 2. A version of 0 is skipped.
			if(version <5) {
				SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
				// Modification des FonctionKNX par rapport au type
				db.execSQL("UPDATE FonctionsKNX SET AdresseGroupe1=AdresseGroupe4,AdresseGroupe2=AdresseGroupe5 WHERE IDSite="+gIDSite+" AND Type=3");
				db.close();
			}
		} 
		gAdresseIPLocale = IDomV3tActivity.dbManager.LitParametre(21);
		gAdresseIPDistante = IDomV3tActivity.dbManager.LitParametre(22);
		gPort = 161;
		gCommunauteR = IDomV3tActivity.dbManager.LitParametre(23);
		gCommunauteW = IDomV3tActivity.dbManager.LitParametre(24);
		// Parameter 26 enables authentication only when it equals 1. Any other or unreadable value
		// disables it.
		if(toInteger(IDomV3tActivity.dbManager.LitParametre(26)) == 1) {
			gIntAuthentification = true;
		} else 	{
			gIntAuthentification = false;
		}
		gPortAuthentification = toInteger(IDomV3tActivity.dbManager.LitParametre(27));
		gIdPageDefaut = toInteger(IDomV3tActivity.dbManager.LitParametre(31));
		// After this update the stored version is always 3.70, so the migration runs only once.
		if(version != Double.valueOf("3.70")) {
			IDomV3tActivity.dbManager.EcritParametre(null,14, "3.70");
		}
		_libNomSite.setText(IDomV3tActivity.dbManager.LitParametre(0));
	}
}
