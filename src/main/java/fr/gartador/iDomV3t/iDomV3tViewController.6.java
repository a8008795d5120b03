package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	static public Map<String, String> 	gMIBVaruna3 = null;			// Liste des MIB contrôleur
	
	public static double				gTimerRefresh = 2; 			// Période de lecture du contrôleur toutes les 2s
		
	public static double				gTempsInterRequest;			// Temporisation entre requêtes GET au contrôleur
	public static int 					gActive=1; 					 // Modification de l'état actif/simulation
	public static int 					gVersionPlus = 1; 			 // Version Plus
	
	public static int 					idSession = -1;

	public static int					noViewActuelle = 0; // 1=Sorties, 2=Entrées, ..., 8=Système, 99=changement en cours
	public static String[] 				gListeMIB = null;
	public static int					nListeMIB = 0; 
	public static iDomV3tViewController gIdomV3Controller = null;	// Permet de désigner self secondaires

	// Parties de l'interface
	public static LinearLayout 			_viewPage;
	public static Button				_btPostit;
	static private TextView 			_libNomPage;
	public static TextView 				_libNomSite;
	static private View 				_viewPagesController = null;
	static private View 				_viewParametresController = null;
	static private View 				_viewSupervisionController = null;
	static private LayoutInflater 		inflater = null;

	// Sémaphores de gestion de perturbations
	public static boolean				semaphoreInitListe = false; // Blocage réentrant, sur chaque liste

	// Caméras
	private static Timer 				_timerAffichageCameras = null;
	
	// Listes SNMP asynchrones
	private static List<String> 		_listeOID = null;
	private static int 					_noOIDaLire;
	
	// Timers SNMP
	private static Timer 				_timerLectureKNX = null;
	private static Timer 				_timerLectureSNMP = null;

	// Zones d'affichage de la supervision système
	private ImageView					_imgAlarmes;
	private ImageView					_imgEDF1;
	private ImageView					_imgEDF2;
	private ImageView					_imgLuxSeuil1;
	private ImageView					_imgLuxSeuil2;
	private ImageView					_imgMode;
	private ImageView					_imgSecteur;
	private ImageView					_imgUVSeuil;
	private TextView					_libAlarmes;
	private TextView					_libConso;
	private TextView					_libDate;
	private TextView					_libDirection;
	private TextView					_libHeure;
	private TextView					_libLux;
	private TextView					_libMode;
	private TextView					_libTemperature;
	private TextView					_libTension;
	private TextView					_libUV;
	private TextView					_libVitesse;
	private AnimationDrawable			animation;
	private ArrayList<String>			_lstSupervisions = null;
	private ArrayList<ListView>			_lstListView = null;
	private SeekBar						_selClavier = null;
	private TextView					_libClavier = null;
	
	/**
	 * Runs on the timer thread, but the reads and widget updates are posted to the UI thread. Each
	 * tick restarts the queued reads from the first OID.
	 */
	class LectureSNMP extends TimerTask { 
        @Override
        public void run() {
            runOnUiThread(new Runnable() { 
                public void run() {
					// Pending written values age by one tick here, so a value the user just set is
					// not immediately overwritten by an older controller reading.
					decMemoRefresh();
					_noOIDaLire = 0;
					try {
						LecturesOIDtemporise();
					} catch (Exception e) { }
				} 
            }); 
        } 
    } 

	public void afficheSysteme(final boolean p__init) {
		if (!semaphoreInitListe) {
			int aa, mm, jj, hh, mn;
			int mode;
			double valDbl;
			String tmp;
			
			// Set before anything else so that a timer tick or click arriving during the rebuild
			// does not run this method again. It is cleared only at the end, so an exception in
			// between leaves it set and blocks every later call.
			semaphoreInitListe = true;

			// 99 marks a view change in progress. It is moved to 8 only once every field has been
			// filled.
			noViewActuelle = 99;
			// Only the first display of the view stops the old timers, queues the reads and binds
			// the widgets. Refresh calls reuse the widget references bound here, so calling with
			// false before a call with true dereferences null fields.
			if (p__init) {
				// Pour stopper les timers en cours
				if (_timerLectureSNMP != null) {
					_timerLectureSNMP.cancel();
					_timerLectureSNMP = null;
				}
				if (_timerLectureKNX != null) {
					_timerLectureKNX.cancel();
					_timerLectureKNX = null;
				}
				if (_timerAffichageCameras != null) {
					_timerAffichageCameras.cancel();
					_timerAffichageCameras.purge();
					_timerAffichageCameras = null;
				}

				// Listes d'objets à mémoriser
				if (_lstListView == null) { _lstListView = new ArrayList<ListView>(); }
				else						{ _lstListView.clear(); }

				// Listes d'objets à mémoriser
				if (_lstSupervisions == null) { _lstSupervisions = new ArrayList<String>(); }
				else						{ _lstSupervisions.clear(); }
				
				// Liste des mises à jour de valeurs
				if (_listeOID==null) { _listeOID = new ArrayList<String>(); }
				else 			     { _listeOID.clear(); }
				
				// Demande de lecture de la configuration
				addOIDaLire("1.1");
				addOIDaLire("1.2");
				addOIDaLire("1.3");
				addOIDaLire("1.4");
				addOIDaLire("1.5");
				addOIDaLire("2.1");
				addOIDaLire("7.1"); // nAlarmes
				addOIDaLire("1.12"); // iLux
				addOIDaLire("1.13"); // Lum
				addOIDaLire("1.11"); // iTemp
				addOIDaLire("1.7"); // Alim
				addOIDaLire("1.6"); // iBatt
				addOIDaLire("1.8"); // iConso courant
				addOIDaLire("1.10"); // Contact EDF
				addOIDaLire("1.14"); // iUVA
				addOIDaLire("1.15"); // vent
				addOIDaLire("1.16"); // direction vent
				
				// Animation du led de mode (Hors-gel)
				animation = new AnimationDrawable();
				animation.addFrame(getResources().getDrawable(R.drawable.ledoff24), 500);
				animation.addFrame(getResources().getDrawable(R.drawable.ledverton24), 500);
				animation.setOneShot(false);
        		
				// Récupération des zones d'affichage des valeurs
				_libDate = (TextView) _viewSupervisionController.findViewById(R.id._libDate);
				_libHeure = (TextView) _viewSupervisionController.findViewById(R.id._libHeure);
				_libMode = (TextView) _viewSupervisionController.findViewById(R.id._libMode);
				_imgMode = (ImageView) _viewSupervisionController.findViewById(R.id._imgMode);
				_libTemperature = (TextView) _viewSupervisionController.findViewById(R.id._libTemperature);
				_imgLuxSeuil1 = (ImageView) _viewSupervisionController.findViewById(R.id._imgLuxSeuil1);
				_libLux = (TextView) _viewSupervisionController.findViewById(R.id._libLux);
				_imgLuxSeuil2 = (ImageView) _viewSupervisionController.findViewById(R.id._imgLuxSeuil2);
				_imgSecteur = (ImageView) _viewSupervisionController.findViewById(R.id._imgSecteur);
				_libTension = (TextView) _viewSupervisionController.findViewById(R.id._libTension);
				_libConso = (TextView) _viewSupervisionController.findViewById(R.id._libConso);
				_imgEDF1 = (ImageView) _viewSupervisionController.findViewById(R.id._imgEDF1);
				_imgEDF2 = (ImageView) _viewSupervisionController.findViewById(R.id._imgEDF2);
				_libVitesse = (TextView) _viewSupervisionController.findViewById(R.id._libVitesseVent);
				_libDirection = (TextView) _viewSupervisionController.findViewById(R.id._libDirectionVent);
				_libUV = (TextView) _viewSupervisionController.findViewById(R.id._libUV);
				_imgUVSeuil = (ImageView) _viewSupervisionController.findViewById(R.id._imgUVSeuil);
				_imgAlarmes = (ImageView) _viewSupervisionController.findViewById(R.id._imgAlarmes);
				_libAlarmes = (TextView) _viewSupervisionController.findViewById(R.id._libAlarmes);

				// Clavier
				_libClavier = (TextView) _viewSupervisionController.findViewById(R.id._libClavier);
				_selClavier = (SeekBar) _viewSupervisionController.findViewById(R.id._selClavier);
				_selClavier.setProgress(0);
				_selClavier.setOnSeekBarChangeListener(this);
			}

			// A value just written by this screen takes precedence over the last value read from
			// the controller. -1 means nothing is pending, so the MIB copy is used.
			aa = valMemoRefresh("1.1");
			if (aa == -1) { aa = toInteger(gMIBVaruna3.get("1.1")); }
			mm = valMemoRefresh("1.2");
			if (mm == -1) { mm = toInteger(gMIBVaruna3.get("1.2")); }
			jj = valMemoRefresh("1.3");
			if (jj == -1) { jj = toInteger(gMIBVaruna3.get("1.3")); }
			// When the controller has not yet sent a date, all three fields are zero. Day and
			// month are forced to 1 so the date reads 01/01/2000 instead of 00/00/2000.
			if (aa == 0 && mm == 0 && jj == 0) { jj = 1; mm = 1; } // Pour la 1re init.
			_libDate.setText(String.format("%02d/%02d/20%02d", jj, mm, aa));

			hh = valMemoRefresh("1.4");
			if (hh == -1) { hh = toInteger(gMIBVaruna3.get("1.4")); }
			mn = valMemoRefresh("1.5");
			if (mn == -1) { mn = toInteger(gMIBVaruna3.get("1.5")); }
			_libHeure.setText(String.format("%02d:%02d", hh, mn));

			mode = valMemoRefresh("2.1");
			if (mode == -1) { mode = toInteger(gMIBVaruna3.get("2.1")); }
			// Modes 0 and 3 both show Hors-gel with the blinking LED. Any other value leaves the
			// previous display unchanged.
			switch (mode) {
			  	case 0:
			  	case 3: // Hors gel
					_imgMode.setImageDrawable(animation);
					animation.start(); 
			  		_libMode.setText("Hors-gel");
			  		break;
			  	case 1: // Hiver
			  		animation.stop();
					_imgMode.setImageResource(R.drawable.ledverton24);
			  		_libMode.setText("Hiver");
			  		break;
			  	case 2: // Eté
			  		animation.stop();
					_imgMode.setImageResource(R.drawable.ledoff24);
			  		_libMode.setText("Eté");
			  		break;
			}
			// Luminosité de 0 à 255 (255 = 0% et 0 = 100%)
			int oo = 255-toInteger(gMIBVaruna3.get("1.12"));
			_libLux.setText(String.format("%d%%", oo * 100 / 255));
			
			// Bit 1 lights the first threshold LED and bit 0 lights the second. Values outside
			// 0..3 leave both LEDs as they were.
			switch (toInteger(gMIBVaruna3.get("1.13"))) {
			case 0:
				_imgLuxSeuil1.setImageResource(R.drawable.ledoff24);
				_imgLuxSeuil2.setImageResource(R.drawable.ledoff24);
				break;
			case 1:
				_imgLuxSeuil2.setImageResource(R.drawable.ledrougeon24);
				_imgLuxSeuil1.setImageResource(R.drawable.ledoff24);
				break;
			case 2:
				_imgLuxSeuil1.setImageResource(R.drawable.ledrougeon24);
				_imgLuxSeuil2.setImageResource(R.drawable.ledoff24);
				break;
			case 3:
				_imgLuxSeuil1.setImageResource(R.drawable.ledrougeon24);
				_imgLuxSeuil2.setImageResource(R.drawable.ledrougeon24);
				break;
			default:
			}
			oo = toInteger(gMIBVaruna3.get("1.7"));
			if (oo == 1) {
				_imgSecteur.setImageResource(R.drawable.secteur);
			} else {
				_imgSecteur.setImageResource(R.drawable.batterie);
			}
			oo = toInteger(gMIBVaruna3.get("1.6"));
			// Scales the raw reading by 16/270 volts per unit, e.g. a raw 216 gives 216 * 16 / 270
			// = 12.80V.
			_libTension.setText(String.format("%4.2fV", oo * 16.0f / 270));
					
			// The raw value is offset by 354 and counted in tenths of a degree, e.g. a raw 574
			// gives (574 - 354) / 10 = 22.0°C.
			_libTemperature.setText(String.format("%3.1f°C", (((float)toInteger(gMIBVaruna3.get("1.11"))-354.0)/10)));

			// Code dans un byte, soit entier entre 0 et 255: Format "11.5 A"
			oo = toInteger(gMIBVaruna3.get("1.8"));
			valDbl = 0;
			if ((oo & 1) !=0) {
				valDbl = 0.5;
			}
			// The low bit of the byte adds half an ampere and the upper seven bits give whole
			// amperes, e.g. 23 (0x17) gives 0.5 + 11 = 11.5 A.
			valDbl = valDbl + ((oo & 0xFE) / 2);
			_libConso.setText(String.format("%2.1f A",valDbl));
			
			oo = toInteger(gMIBVaruna3.get("1.10"));
			// Same two-bit coding as the light thresholds: bit 1 drives the first LED and bit 0
			// the second.
			switch (oo) {
			case 0:
				_imgEDF1.setImageResource(R.drawable.ledoff24);
				_imgEDF2.setImageResource(R.drawable.ledoff24);
				break;
			case 1:
				_imgEDF2.setImageResource(R.drawable.ledrougeon24);
				_imgEDF1.setImageResource(R.drawable.ledoff24);
				break;
			case 2:
				_imgEDF1.setImageResource(R.drawable.ledrougeon24);
				_imgEDF2.setImageResource(R.drawable.ledoff24);
				break;
			case 3:
				_imgEDF1.setImageResource(R.drawable.ledrougeon24);
				_imgEDF2.setImageResource(R.drawable.ledrougeon24);
				break;
			default:
			}
			oo = toInteger(gMIBVaruna3.get("1.14"));
			_libUV.setText(String.format("%d", oo));
			
			oo = toInteger(gMIBVaruna3.get("1.15"));
			// The factor 0.36 turns the raw reading into km/h and the cast truncates, e.g. a raw
			// 125 gives 45 km/h.
			_libVitesse.setText(String.format("%d km/h", (int)(0.36*(float)oo)));

			// The raw value is half the angle, so a raw 90 gives 180°, shown as "180° S". A raw
			// value above 180 gives more than 360° and gets no compass label.
			oo = toInteger(gMIBVaruna3.get("1.16")) * 2; // Direction en degrés
			tmp = String.format("%d", oo);
			// The eight 45° sectors are centred on the compass points, and north wraps across 0°,
			// so both the low end and 338..360 map to N.
			if (oo <= 22 || ((oo >= 338) && (oo <= 360))) { tmp += "° N"; }
			if (oo >= 23 && oo <= 67)  { tmp += "° NE"; }
			if (oo >= 68 && oo <= 112) { tmp += "° E"; }
			if (oo >= 113 && oo <= 157) { tmp += "° SE"; }
			if (oo >= 158 && oo <= 202) { tmp += "° S"; }
			if (oo >= 203 && oo <= 247) { tmp += "° SW"; }
			if (oo >= 248 && oo <= 292) { tmp += "° W"; }
			if (oo >= 293 && oo <= 337) { tmp += "° NW"; }
			_libDirection.setText(tmp);
			
			oo = toInteger(gMIBVaruna3.get("7.1"));
			if (oo == 0) {
				_imgAlarmes.setImageResource(R.drawable.ledoff24);
				_libAlarmes.setText("Aucune alarme");
			} else {
				_imgAlarmes.setImageResource(R.drawable.ledrougeon24);
				// Singular and plural are worded separately for French.
				if (oo > 1) {
					_libAlarmes.setText(String.format("%d alarmes enregistrées", oo));
				} else {
					_libAlarmes.setText("1 alarme enregistrée");
				}
			}
			
			noViewActuelle = 8;
			// The first read is started immediately. The periodic timer then fires with no initial
			// delay, every gTimerRefresh seconds, e.g. 2 s gives 2000 ms.
			if (p__init) {
				_noOIDaLire = 0;
				try {
					LecturesOIDtemporise();
					// Lecture périodique du contrôleur
					_timerLectureSNMP = new Timer();
					// An inner-class instance needs an enclosing activity, and the static
					// gIdomV3Controller is used for it. It must be set before this call.
					_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(), 0, (long) (gTimerRefresh * 1000));
				} catch (Exception e) { }
			}
			semaphoreInitListe = false;
		}
	}

	// Clic sur le bouton mode, et passer au mode suivant Hiver, Eté, Hors-gel
	public void clicMode(View arg0) throws Exception {
		int mode;
		
		mode = valMemoRefresh("2.1");
		if (mode == -1) { mode = toInteger(gMIBVaruna3.get("2.1")); }
		// Cycles Hiver to Eté to Hors-gel to Hiver. Modes 0, 3 and any unknown value all lead back
		// to Hiver.
		switch (mode) {
		  	case 1: // Donc passage en mode Eté
		  		mode = 2;
		  		animation.stop();
		  		_imgMode.setImageResource(R.drawable.ledoff24);
		  		_libMode.setText("Eté");
		  		break;
		  	case 2: // Passage en Hors-gel
		  		mode = 3;
		  		_imgMode.setImageDrawable(animation);
		  		animation.start(); 
		  		_libMode.setText("Hors-gel");
		  		break;
		  	default: // Retour en mode Hiver
		  		mode = 1;
		  		animation.stop();
		  		_imgMode.setImageResource(R.drawable.ledverton24);
		  		_libMode.setText("Hiver");
		  		break;
		}
		// The new mode is remembered locally before it is sent, so the next refresh shows it even
		// if the controller still reports the old mode.
		addMemoRefresh("2.1", mode);
		// The mode is read from OID 2.1 but written through OID 2.2.
		SNMPEcrit("2.2", mode, 2);
	}
	
	// Clic sur le bouton Synchronisation de l'interface avec le contrôleur
	public void clicSynchro(View arg0) throws Exception { 
		int aa, mm, jj, hh, mn;
		Time dateJour;

		dateJour = new Time();
		dateJour.setToNow();

		// Récupération des valeurs minute, heure... du jour et affichage
		jj = dateJour.monthDay;
		mm = dateJour.month+1;
		// The controller stores a two-digit year, e.g. 2024 gives 24. Time.month is zero-based,
		// hence the +1 above.
		aa = dateJour.year-2000;
		hh = dateJour.hour;
		mn = dateJour.minute;
		_libDate.setText(String.format("%02d/%02d/20%02d", jj, mm, aa));
		_libHeure.setText(String.format("%02d:%02d", hh, mn));
		
		// Synchronisation du contrôleur MIB à partir des données saisies
		addMemoRefresh("1.1", aa);
		addMemoRefresh("1.2", mm);
		addMemoRefresh("1.3", jj);
		addMemoRefresh("1.4", hh);
		addMemoRefresh("1.5", mn);
		
		// The year write goes out regardless of session, but the other fields are written only
		// while a session exists.
		SNMPEcrit("1.18", aa, 2);
		if (idSession != -1) {
			SNMPEcrit("1.19", mm, 2);
			SNMPEcrit("1.20", jj, 2);
			SNMPEcrit("1.21", hh, 2);
			SNMPEcrit("1.22", mn, 2);
		}
	}
	
	public void clicAlarmes(View arg0) {
    	if (gActive == 0 ){
    		new AlertDialog.Builder(this)
					.setTitle("Simulation")
					.setMessage("Alarmes et événements non fonctionnels.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() { public void onClick(DialogInterface arg0, int arg1) { }})
					.show();
    	} else {
			// Le passage possible en plein écran à partir de la vue SystemeViewController
	    	Intent intent = new Intent(this, AlarmesViewController.class);
	    	intent.putExtra("_relectureAlarmes", true);
			startActivity(intent);
    	}
	}

	// Affichage de la supervision, vue des sorties par défaut
	public void onClicSupervision(View arg0) {
		// Only acts when the Plus version is active and the current view number is 10 or more,
		// that is, coming back from a non-supervision page. It does nothing once a supervision
		// view is already present.
		if (gVersionPlus != 0 && noViewActuelle >= 10) {
			String tmp = IDomV3tActivity.dbManager.LitParametre(99);
			// A stored "0" means no message, just like an empty value.
			if ("0".equalsIgnoreCase(tmp)) { tmp = ""; }
			if (tmp != null && tmp.length() > 0) {
				_btPostit.setText(R.string.strMessage);
			} else {
				_btPostit.setText("");
			}
			_btPostit.setBackgroundResource(R.drawable.postit_);
			_libNomSite.setVisibility(View.VISIBLE);
			_libNomPage.setVisibility(View.VISIBLE);
			if (_viewSupervisionController == null) {
				if (_viewPagesController != null) {
					_viewPagesController = null;
					_viewPage.removeAllViews();
				}
				if (_viewParametresController != null) {
					_viewParametresController = null;
					_viewPage.removeAllViews();
				}
				_viewSupervisionController = inflater.inflate(R.layout.sortiesuniversellesviewcontroller, null);
				_viewPage.addView(_viewSupervisionController);
				afficheSorties(true);
			}
		}
	}

	public void onClicSupervisionSorties(View arg0) {
		if (noViewActuelle != 1) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.sortiesuniversellesviewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheSorties(true);
		}
	}

	public void onClicSupervisionEntrees(View arg0) {
		if (noViewActuelle != 2) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.entreestechniquesviewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheEntrees(true);
		}
	}

	public void onClicSupervisionZones(View arg0) {
		if (noViewActuelle != 3) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.zoneschauffageviewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheZonesChauffage(true);
		}
	}

	public void onClicSupervisionGroupes(View arg0) {
		if (noViewActuelle != 4) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.groupesgachesviewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheGroupesGaches(true);
		}
	}

	public void onClicSupervisionBoucles(View arg0) {
		if (noViewActuelle != 5) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.bouclesviewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheBoucles(true);
		}
	}

	public void onClicSupervisionScenarios(View arg0) {
		if (noViewActuelle != 6) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.scenariosviewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheScenarios(true);
		}
	}

	public void onClicSupervisionX10(View arg0) {
		if (noViewActuelle != 7) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.commandesx10viewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheCommandesX10(true);
		}
	}

	public void onClicSupervisionSysteme(View arg0) {
		if (noViewActuelle != 8) {
			noViewActuelle = 99;
			_viewSupervisionController = null;
			_viewPage.removeAllViews();
			_viewSupervisionController = inflater.inflate(R.layout.systemeviewcontroller, null);
			_viewPage.addView(_viewSupervisionController);
			afficheSysteme(true);
		}
	}

	/**
	 * Reads gListeMIB one OID at a time, starting at nListeMIB, with a pause of gTempsInterRequest
	 * ms between requests. The chain stops at the first null or empty entry or at the end of the
	 * array, and then releases the list by setting it to null.
	 */
	public static void LectureMIBTemporise() throws Exception {
		Handler mHandler = null;
		
		if (idSession == -1) {
			// Pas de session, rien à lire
		} else {
			// gListeMIB must be non-null and nListeMIB must be within its bounds when a session
			// exists.
			String OID = gListeMIB[nListeMIB];
			if (OID == null || OID.length() < 1) { gListeMIB = null; }
			else { 
				TrapSNMPViewController.SNMPLit(OID);
				nListeMIB++;
				if (nListeMIB < gListeMIB.length) {
					// Created on each step, so this method must run on a thread that has a Looper,
					// such as the UI thread.
					mHandler = new Handler(); // Lecture de l'OID suivant après temporisation
					mHandler.postDelayed(new Runnable() {
						public void run() {
							try {
								LectureMIBTemporise();
							} catch (Exception e) { }
						}
					}, (long) gTempsInterRequest); 
				} else {
					gListeMIB = null;
				}
			}
		}
	}

}
