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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvenementsViewController extends Activity {
	// Controle des elements de la vue
	private ListView _tabEvenements;
	private Button _btEffacer;

	// Liste des evenements affiches dans la ListView
	private ArrayList<String> _lstEvenements = null;
	public ArrayAdapter<String> _evenementsAdapter = null;

	// Lecture des evenements
	private List<String> _listeOID = null;
	private int _noOIDaLire;
	private Boolean _relectureEvenements = true;

	// Controle du ProgressDialog d'attente de reponse du systeme
	private ProgressDialog progDialog = null;

	/** Appele a la creation de la page. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On supprime le titre et on passe la page en plein ecran
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// On positionne la vue sur la bonne page
		setContentView(R.layout.evenementsviewcontroller);

		// On enregistre sa classe pour un controle externe
		iDomV3tViewController.gEvenementsController = this;

		// On recupere les variables passees en parametre
		Bundle extras = getIntent().getExtras();
		_relectureEvenements = extras.getBoolean("_relectureEvenements");

		// On recupere nos elements depuis vers leurs controleurs
		_tabEvenements = (ListView) findViewById(R.id._tabEvenements);
		_btEffacer = (Button) findViewById(R.id._btEffacer);

		// On lance la lecture des evenements
		onActivityResult(1, 1, null);
	}

	@Override
	protected void onDestroy() {
		// Back on the system screen, its view number is restored; the alarms screen that took
		// this one's place keeps its own.
		if (iDomV3tViewController.noViewActuelle == 91) iDomV3tViewController.noViewActuelle = 8;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Affichage de la liste des evenements dans la ListView
		if(_lstEvenements == null) {
			_lstEvenements = new ArrayList<String>();
		} else {
			_lstEvenements.clear();
		}
		_evenementsAdapter = new EvenementsAdapter(this);
		_tabEvenements.setAdapter(_evenementsAdapter);

		// Cette vue devient la vue actuellement affichee
		iDomV3tViewController.noViewActuelle = 91;

		// On teste si on doit relire les evenements depuis la centrale
		if(_relectureEvenements) {
			// Cleared before reading so later returns to this screen redisplay stored values
			// instead of querying the unit again.
			_relectureEvenements = false;

			// Lecture des evenements
			if(_listeOID == null) {
				_listeOID = new ArrayList<String>();
			} else {
				_listeOID.clear();
			}

			// On rajoute les OID des nouveaux evenements
			int i;
			// 96 name entries and 255 event slots of four bytes each are read; the event loop in
			// affichePage walks the same 255 slots.
			for(i = 1; i <= 96; i++) {
				addOIDaLire("6.7.1" + String.format(".1.%d", i));
			}
			for(i = 1; i <= 255; i++) {
				addOIDaLire("7.5.1" + String.format(".1.%d", i));
				addOIDaLire("7.5.1" + String.format(".2.%d", i));
				addOIDaLire("7.5.1" + String.format(".3.%d", i));
				addOIDaLire("7.5.1" + String.format(".4.%d", i));
			}

			// On ne lance l'appel que si la session est valide
			if(iDomV3tViewController.idSession != -1) {
				// Lancement de la lecture des OID
				_noOIDaLire = 0;
				try {
					// Creation et affichage du ProgressDialog
					progDialog = new ProgressDialog(this);
					progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progDialog.setMax(_listeOID.size());
					progDialog.setMessage("Lecture des évènements en cours...");
					progDialog.show();

					// Lecture de tous les OID demandes
					LecturesOIDtemporise();
				} catch (Exception exc) {
				}
			}
		} else {
			// Affichage des evenements deja lus
			affichePage();
		}
	}

	// Ajoute un OID a la liste des OID a lire
	private void addOIDaLire(String OIDaLire) {
		// Si l'OID passe figure deja dans la liste OID on ne le rajoute pas
		int nb = _listeOID.size();
		for(int i = 0; i < nb; i++) {
			if(_listeOID.get(i).equals(OIDaLire)) {
				return;
			}
		}

		// Sinon on le rajoute juste dans la liste
		_listeOID.add(OIDaLire);
	}

	// Lecture de l'OID demande
	private void LecturesOIDtemporise() throws Exception {
		// On ne lance la lecture que si au moins 1 OID figure dans la liste
		if (_listeOID.size() >= 1) {
			// Tous les OID ont-ils ete lus ?
			if (_noOIDaLire >= _listeOID.size()) {
				// Positionnement du ProgressDialog en indetermine
				progDialog.setIndeterminate(true);
			} else {
				// Demande de lecture de cet OID
				TrapSNMPViewController.SNMPLit(_listeOID.get(_noOIDaLire));
				// Incremented before the delayed callback, which reports this count as progress.
				_noOIDaLire++;

				// Lecture de l'OID suivant apres un delai
				Handler mHandler = new Handler();
				// Each request is spaced by gTempsInterRequest; the next OID is sent only from the
				// delayed callback, so at most one request is pending at a time.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// The screen closed: the reading stops.
						if (isFinishing())
							return;
						try {
							// Modification du pourcentage de lecture
							progDialog.setProgress(_noOIDaLire);

							// Acces a l'OID suivant et a son traitement associe
							LecturesOIDtemporise();
						} catch (Exception e) {
						}
					}
				}, (long) iDomV3tViewController.gTempsInterRequest);
			}
		}
	}

	// (Affichage de la page d'evenements selon la liste d'evenements recus)
	public void affichePage() {
		// Destruction du ProgressDialog
		if(progDialog != null) {
			progDialog.dismiss();
			progDialog = null;
		}

		// Mise a jour de la liste des evenements
		if(_lstEvenements == null) {
			_lstEvenements = new ArrayList<String>();
		} else {
			_lstEvenements.clear();
		}

		// Recuperation de la date du jour (Time.month commence a 0)
		Time dateJour = new Time();
		dateJour.setToNow();
		int jj = dateJour.monthDay;
		int mm = dateJour.month + 1;
		int aa = dateJour.year;

		// Recherche des evenements dans la variable decodee
		int i;
		String cle, tmp = "";
		int oct, type, b, p;
		int idNo;
		int aa1, mm1, jj1, hh1, mn1;
		int oct3bit7, bit6, bit7;
		String tmpNom, tmp2;
		for(i = 1; i <= 255; i++) {
			// On commence par recuperer le type d'evenement et le jour
			tmp = "";
			cle = String.format("%s.1.%d", "7.5.1", i);
			oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(cle));
			// Byte .1 packs the event type in bits 5..7 (0..7) and the day in bits 0..4; a day of
			// 0 marks an empty slot, which is skipped.
			type = (oct & 0xe0) / 32;
			jj1 = oct & 0x1f;
			if(jj1 != 0) {
				// On passe a la recuperation du mois et de l'identifiant
				cle = String.format("%s.2.%d", "7.5.1", i);
				oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(cle));
				// (oct & 0xf0) / 2 places the high nibble at bits 3..6 of idNo, leaving bits 0..2
				// free for the three bits read from .3.
				idNo = (oct & 0xf0) / 2;
				aa1 = aa;
				mm1 = oct & 0xf;
				// The year is not stored, so the current year is assumed; comparing yyyymmdd
				// integers detects a month/day later than today, which means the event belongs to
				// the previous year.
				if(iDomV3tViewController.toInteger(String.format("%04d%02d%02d", aa1, mm1, jj1)) > iDomV3tViewController.toInteger(String.format("%04d%02d%02d", aa, mm, jj))) {
					// Si la date retenue est dans le futur alors on retire une annee (probleme de passage d'annee)
					aa1--;
				}

				// On recupere l'heure
				cle = String.format("%s.3.%d", "7.5.1", i);
				// The top 3 bits of this byte are added to the 4 bits already taken from .2,
				// giving a 7-bit number: e.g. .2 = 0x35 gives 0x30/2 = 24, .3 = 0x47 adds 2, so
				// idNo = 26.
				oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(cle));
				idNo += (oct & 0xe0) / 32;
				hh1 = oct & 0x1f;
				oct3bit7 = ((oct & 0x80) == 0x00 ? 0x00 : 0x01);

				// On recupere les minutes et les indicateurs
				cle = String.format("%s.4.%d", "7.5.1", i);
				oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(cle));
				mn1 = oct & 0x3f;
				bit6 = ((oct & 0x40) == 0x00 ? 0x00 : 0x01);
				bit7 = ((oct & 0x80) == 0x00 ? 0x00 : 0x01);

				// Constitution de l'element a ajouter dans la liste des evenements
				tmp += String.format("%04d%02d%02d%02d%02d;", aa1, mm1, jj1, hh1, mn1);
				tmp += String.format("%02d/%02d/%04d\n%02d:%02d;", jj1, mm1, aa1, hh1, mn1);
				tmp2 = "";
				switch(type) {
					case 0:	// Presentation tickets d'entree
							if(bit7 == 0x00) {
								tmp2 = "Frappe du code d'accès de l'utilisateur";
							} else {
								tmp2 = "Présentation du badge de l'utilisateur";
							}
							// Names are looked up with idNo + 1 because table indices start at 1;
							// an empty name falls back to the number itself.
							tmpNom = iDomV3tViewController.gMIBVaruna3.get("6.7.1.1" + String.format(".%d", idNo + 1));
							if(tmpNom.length() < 1) {
								tmpNom = String.format("%d", idNo + 1);
							}
							tmp2 += " " + tmpNom;
							break;

					case 1:	// Mise en surveillance
							if(bit6 == 0x00) {
								tmp2 = "Mise hors surveillance (";
							} else {
								tmp2 = "Mise en surveillance (";
							}
							// For surveillance and strike actions bit 7 of byte .4 is appended as
							// the lowest bit, so each of the 8 low bits of idNo selects group b
							// (bit 0 = group 1).
							idNo = (idNo * 2) + bit7;
							p = 1;
							for(b = 1; b <= 8; b++) {
								if((idNo & p) != 0x00) {
									tmpNom = iDomV3tViewController.gMIBVaruna3.get("6.5.1.1" + String.format(".%d", b));
									if(tmpNom.length() < 1) {
										tmpNom = String.format("Groupe %d", b);
									}
									// A comma is added only when the text does not still end with
									// the opening parenthesis, i.e. before every name but the
									// first.
									if(!(tmp2.substring(tmp2.length() - 1).equalsIgnoreCase("("))) {
										tmp2 += ",";
									}
									tmp2 += tmpNom;
								}
								p *= 2;
							}
							tmp2 += ")";
							break;

					case 2:	// Action sur gache
							tmp2 = "Action sur gâche (";
							idNo = (idNo * 2) + bit7;
							p = 1;
							for(b = 1; b <= 8; b++) {
								if((idNo & p) != 0x00) {
									tmpNom = iDomV3tViewController.gMIBVaruna3.get("6.5.1.1" + String.format(".%d", b));
									if(tmpNom.length() < 1) {
										tmpNom = String.format("Groupe %d", b);
									}
									if(!(tmp2.substring(tmp2.length() - 1).equalsIgnoreCase("("))) {
										tmp2 += ",";
									}
									tmp2 += tmpNom;
								}
								p *= 2;
							}
							tmp2 += ")";
							break;

					case 3:	// Disparition / apparition EDF
							if(oct3bit7 == 0x00) {
								tmp2 = "Disparition tarif EDF";
							} else {
								tmp2 = "Apparition tarif EDF";
							}
							break;

					case 4:	// Delestage
							tmp2 = "Délestage de l'installation";
							break;

					case 5:	// Connexion distante
							switch(idNo) {
								case 0:
									tmp2 = "Connexion distante via liaison série au système";
									break;

								case 1:
									tmp2 = "Connexion distante via IP au système";
									break;

								case 2:
									tmp2 = "Connexion distante via RTC au système";
									break;

								default:
									tmp2 = String.format("Connexion distante vocale au système (n° appelant %d)", idNo);
									break;
							}
							break;

					case 6:	// Renvoi alarme avec cycle d'appel
							tmp2 = "Renvoi des alarmes via cycle d'appel";
							break;

					case 7:	// Traitement scenario
							tmpNom = iDomV3tViewController.gMIBVaruna3.get("6.8.1.1" + String.format(".%d", idNo + 1));
							if(tmpNom.length() < 1) {
								tmpNom = String.format("%d", idNo + 1);
							}
							tmp2 = "Traitement du scénario " + tmpNom;
							break;
				}
				tmp += tmp2;
				_lstEvenements.add(tmp);
			}
		}

		// Trie de la liste
		Collections.sort(_lstEvenements);

		// Actualisation de la liste dans la vue
		_evenementsAdapter.notifyDataSetChanged();

		// Positionnement sur le dernier evenemnt & activation/desactivation du bouton d'effacement
		if(_lstEvenements.size() > 0) {
			// Selecting the last row scrolls to the most recent event after the chronological
			// sort.
			_tabEvenements.setSelection(_lstEvenements.size() - 1);
			_btEffacer.setEnabled(true);
		} else {
			_btEffacer.setEnabled(false);
		}
	}

	// Bouton de retour de la fenetre
	public void clicRetour(View view) {
		// Fermeture de la vue (on revient donc a la page appelante)
		finish();
	}

	// Bascule vers la vue des alarmes
	public void clicAlarmes(View view) {
		// Demarrage de l'ecran des alarmes
		Intent intent = new Intent(this, AlarmesViewController.class);
		intent.putExtra("_relectureAlarmes", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getWindow().setWindowAnimations(0);
		startActivity(intent);
		overridePendingTransition(0, 0);

		// Et on ferme la fenetre encours
		finish();
	}

	// Bouton d'effacement de la liste des evenements
	public void clicEffacer(View view) {
		// Demande de confirmation de suppression des evenements
		new AlertDialog.Builder(this).setTitle("Confirmation").setMessage("Suppression de tous les évènements de la centrale ?").setPositiveButton("Effacer les évènements",new DialogInterface.OnClickListener() {
			// Effacement de la liste des evenements sur la centrale
			public void onClick(DialogInterface dialog, int which) {
				try {
					// After asking the unit to clear its events the screen closes, so no stale
					// list stays visible; if the request fails, the screen stays with the list.
					iDomV3tViewController.SNMPEcrit("7.3", 1, 2);

					// Et on ferme la fenetre encours
					finish();
				} catch (Exception e) {
				}
			}
		}).setNegativeButton("Annuler", null).show();
	}

	// Initialisation de la liste des evenements de la ListView
	class EvenementsAdapter extends ArrayAdapter<String> {
		EvenementsAdapter(Context context) {
			// The adapter holds _lstEvenements itself, so clearing and refilling that list
			// followed by notifyDataSetChanged updates the view without a new adapter.
			super(context, R.layout.tablealarmes, R.id._libAlarme, _lstEvenements);
		}

		// Affichage de la vue du containeur
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recherche du container
			View row = super.getView(position, convertView, parent);
			TextView libDateHeure = (TextView) row.findViewById(R.id._libDateHeure);
			TextView libAlarme = (TextView) row.findViewById(R.id._libAlarme);

			// Traitement de la chaine de caracteres en tableau
			String[] tabChamps = _lstEvenements.get(position).split(";", -50);

			// Affectation des valeurs du tableau dans le layout du container
			libDateHeure.setText(tabChamps[1]);
			libAlarme.setText(tabChamps[2]);

			// Fin de selection de la position
			return row;
		}
	}
}
