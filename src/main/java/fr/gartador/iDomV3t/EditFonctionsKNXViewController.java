/*
 * Edits one KNX function row of the FonctionsKNX table: a name, a type chosen from ten kinds, ten
 * group addresses and ten indices. Each address or index button keeps its value as an integer
 * string in its view tag. Those tags are filled by afficheKNX from the database, changed by the
 * entry overlay, and read back by clicEnregistrer and clicTester. afficheTypeKNX rebuilds the
 * button captions from the tags and shows only the rows the current type uses. A group address is
 * packed as main*2048 + middle*256 + sub in three-level mode, or main*2048 + sub in two-level
 * mode, and is stored in the table as "p/m/s" text.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Activity that also listens to its own type spinner, so picking an entry sets _typeKNX and
 * redraws the rows.
 */
public class EditFonctionsKNXViewController extends Activity implements AdapterView.OnItemSelectedListener {

	// Objets graphiques
	private EditText _sNom;
	private ScrollView _viewAdrGroupe;
	/**
	 * Key of the row being edited. 0 means a new function, which makes clicEnregistrer insert
	 * rather than update. It is static and public, so its value is not tied to one instance.
	 */
	public static int _idFonctionKNX;
	/**
	 * Button that opened the entry overlay, either an address or an index button; clicOkAdrGroupe
	 * writes the typed value into its tag and caption.
	 */
	private Button _btActiveAdrGroupe = null; //Bouton courant de sélection d'adresse
	private Button _btSupprimer;
	/**
	 * Entry overlay, built on the first afficheSel call and afterwards only shown or hidden.
	 */
	private AbsoluteLayout _viewSaisieAdrGroupe = null;
	//
	private TextView _libAdrGroupe[];
	/**
	 * Ten group-address buttons; each tag holds the packed address as a decimal string, and "0"
	 * means unset.
	 */
	private Button _btAdrGroupe[];
	/**
	 * Ten index buttons, made visible only for the Ambiance and Scene types; for Scene the tag is
	 * toggled between 0 (OFF) and 1 (ON).
	 */
	private Button _btIndices[];
	//
	private TextView _libNomFonction;
	private TextView _libP,_libM,_libS,_libSlash1,_libSlash2;
	private EditText _sP,_sM,_sS;
	//
	private Spinner _tabTypesKNX;
	//
	private ArrayList<String> _lstTypes = null;
	//
	private int _typeKNX = 1;
	/**
	 * Decides what the overlay edits and which button array afficheSel searches for the clicked
	 * view.
	 */
	private int _modeSel = 0; //0 = Adresse au format P/M/S - 1 = Indice
	/**
	 * Cleared whenever the spinner selection changes, so the next drop-down call centres and
	 * resizes the list again.
	 */
	private boolean _resizedView = false;
	/**
	 * Field text just before an edit; the three overlay watchers share it to undo an out-of-range
	 * keystroke.
	 */
	private String memoSaisie = "";
	/**
	 * Screen density used to size the spinner rows in dp.
	 */
	private float phoneDensity = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //On supprime le titre
		setContentView(R.layout.editfonctionsknxviewcontroller);
		//
		_idFonctionKNX = getIntent().getExtras().getInt("_idFonctionKNX");
		phoneDensity = getResources().getDisplayMetrics().density;
		// Récupération des objets graphiques
		_sNom = (EditText)findViewById(R.id._sNom);
		_viewAdrGroupe = (ScrollView)findViewById(R.id._viewAdrGroupe);
		_btSupprimer = (Button)findViewById(R.id._btSupprimer);
		// The ten label/button pairs are gathered into arrays so every later loop can address row
		// i by index.
		_libAdrGroupe = new TextView[10];_btAdrGroupe = new Button[10];
		_libAdrGroupe[0] = (TextView)findViewById(R.id._libAdrGroupe1);_btAdrGroupe[0] = (Button)findViewById(R.id._btAdrGroupe1);
		_libAdrGroupe[1] = (TextView)findViewById(R.id._libAdrGroupe2);_btAdrGroupe[1] = (Button)findViewById(R.id._btAdrGroupe2);
		_libAdrGroupe[2] = (TextView)findViewById(R.id._libAdrGroupe3);_btAdrGroupe[2] = (Button)findViewById(R.id._btAdrGroupe3);
		_libAdrGroupe[3] = (TextView)findViewById(R.id._libAdrGroupe4);_btAdrGroupe[3] = (Button)findViewById(R.id._btAdrGroupe4);
		_libAdrGroupe[4] = (TextView)findViewById(R.id._libAdrGroupe5);_btAdrGroupe[4] = (Button)findViewById(R.id._btAdrGroupe5);
		_libAdrGroupe[5] = (TextView)findViewById(R.id._libAdrGroupe6);_btAdrGroupe[5] = (Button)findViewById(R.id._btAdrGroupe6);
		_libAdrGroupe[6] = (TextView)findViewById(R.id._libAdrGroupe7);_btAdrGroupe[6] = (Button)findViewById(R.id._btAdrGroupe7);
		_libAdrGroupe[7] = (TextView)findViewById(R.id._libAdrGroupe8);_btAdrGroupe[7] = (Button)findViewById(R.id._btAdrGroupe8);
		_libAdrGroupe[8] = (TextView)findViewById(R.id._libAdrGroupe9);_btAdrGroupe[8] = (Button)findViewById(R.id._btAdrGroupe9);
		_libAdrGroupe[9] = (TextView)findViewById(R.id._libAdrGroupe10);_btAdrGroupe[9] = (Button)findViewById(R.id._btAdrGroupe10);
		//
		_btIndices = new Button[10];
		_btIndices[0] = (Button)findViewById(R.id._btIndices1);_btIndices[1] = (Button)findViewById(R.id._btIndices2);
		_btIndices[2] = (Button)findViewById(R.id._btIndices3);_btIndices[3] = (Button)findViewById(R.id._btIndices4);
		_btIndices[4] = (Button)findViewById(R.id._btIndices5);_btIndices[5] = (Button)findViewById(R.id._btIndices6);
		_btIndices[6] = (Button)findViewById(R.id._btIndices7);_btIndices[7] = (Button)findViewById(R.id._btIndices8);
		_btIndices[8] = (Button)findViewById(R.id._btIndices9);_btIndices[9] = (Button)findViewById(R.id._btIndices10);
		//
		_lstTypes = new ArrayList<String>();
		_lstTypes.add(getString(R.string.strLumiere));
		_lstTypes.add(getString(R.string.strVariateur));
		_lstTypes.add(getString(R.string.strVolet));
		_lstTypes.add(getString(R.string.strStore));
		_lstTypes.add(getString(R.string.strRegulateur));
		_lstTypes.add(getString(R.string.strVMC));
		_lstTypes.add(getString(R.string.strStationMeteo));
		_lstTypes.add(getString(R.string.strAmbiance));
		_lstTypes.add(getString(R.string.strClimatiseur));		
		_lstTypes.add(getString(R.string.strSceneKNX));
		_tabTypesKNX = (Spinner)findViewById(R.id._tabTypesKNX);
		TypesAdapter adapterType = new TypesAdapter(this);
		_tabTypesKNX.setAdapter(adapterType);
		_tabTypesKNX.setOnItemSelectedListener(this);
		//
		// On affiche les données
		onActivityResult(0,_idFonctionKNX, null);
		iDomV3tViewController.noViewActuelle=99;
	}

	// ------------------------------------------------------------------------
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles both the list screen's reply and the direct call from onCreate, which passes the
		// incoming key as the result code. A nonzero code is taken as the key of the function to
		// load. A code of 0, which includes a cancelled list since RESULT_CANCELED is 0, leaves
		// the form untouched.
		if (resultCode != 0) {
			_idFonctionKNX = resultCode;
			//
			afficheKNX();
			//
		}
	}
	
	/**
	 * Redraws every row from the button tags, then shows only the rows the current type uses. It
	 * reads tags only, so it can follow any tag or type change without going back to the database.
	 */
	public void afficheTypeKNX() {
		int i,adr;
		//
		_viewAdrGroupe.fullScroll(View.FOCUS_UP);
		// Réinitialisation de l'affichage
		for(i=0;i<10;i++) {
			// Tags are parsed on each redraw; a missing or empty tag counts as 0.
			String tmp = (String)_btAdrGroupe[i].getTag();
			if (tmp!=null && tmp.length()>0) adr=Integer.valueOf(tmp); else adr=0;
			// All rows are hidden first, so rows used by a previous type disappear; the switch
			// below shows the ones needed.
			_libAdrGroupe[i].setVisibility(View.INVISIBLE);
			_btAdrGroupe[i].setVisibility(View.INVISIBLE);
			// Adresses de groupe
			if (iDomV3tViewController.gNbAdrKNX==3) {
				// Three-level decoding takes bits 11-15 as the main group, bits 8-10 as the middle
				// group and bits 0-7 as the sub group. Example: 2563 gives 2048/2048 = 1, 512/256
				// = 2 and 3, shown as "1 / 2 / 3".
				int p=(adr & 0xF800)/2048;
				int m =(adr & 0x700)/256;
				int s = adr & 0xFF;
				// An address of 0 is treated as unset and shown as dashes.
				if (adr!=0) _btAdrGroupe[i].setText(String.format("%d / %d / %d", p, m, s));
				else _btAdrGroupe[i].setText("- - -");
			} else {
				// Two-level decoding keeps the low 11 bits as a single sub group. Example: 2348
				// gives 1 and 300, shown as "1 / 300".
				int p=(adr & 0xF800)/2048;
				int m =(adr & 0x7FF);
				if (adr!=0) _btAdrGroupe[i].setText(String.format("%d / %d", p, m));
				else _btAdrGroupe[i].setText("- -");
			}
			// Indices
			String tmp1 = (String)_btIndices[i].getTag();
			if (tmp1!=null && tmp1.length()>0) adr=Integer.valueOf(tmp1); else adr=0;
			if (adr != 0) {
				// Scene indices act as ON/OFF switches: a tag of 1 is drawn ON, and any other
				// nonzero value is drawn OFF.
				if (_typeKNX==10) { // Scène
					if (adr==1) {
						_btIndices[i].setText("ON");
						_btIndices[i].setBackgroundResource(R.drawable.btarrondinoiron);
						_btIndices[i].setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
					} else {
						_btIndices[i].setText("OFF");
						_btIndices[i].setBackgroundResource(R.drawable.btarrondinoiroff);
						_btIndices[i].setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
					}
				} else { // Autres types
					_btIndices[i].setText(String.valueOf(adr));
					_btIndices[i].setBackgroundResource(R.drawable.btsysteme);
					_btIndices[i].setPadding(0, 0, 0, 0);					
					_btIndices[i].setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
				}
			} else {
				if (_typeKNX==10) { // Scène
					_btIndices[i].setText("OFF");
					_btIndices[i].setBackgroundResource(R.drawable.btarrondinoiroff);
					_btIndices[i].setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
				} else { // Autres types
					// For the other types an index of 0 is shown as "-".
					_btIndices[i].setText("-");
					_btIndices[i].setBackgroundResource(R.drawable.btsysteme);
					_btIndices[i].setPadding(0, 0, 0, 0);					
					_btIndices[i].setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
				}				
			}
			// Index buttons are set to GONE rather than INVISIBLE, so types without indices take
			// no room; only cases 8 and 10 make them visible again.
			_btIndices[i].setVisibility(View.GONE);
		}
		//
		switch (_typeKNX) {
		// Each case labels and shows the first N rows: 2 for light and dimmer, 5 for shutter, 3
		// for blind, 7 for regulator, 6 for ventilation and for the weather station, and all 10
		// for climate. Ambiance and Scene show all 10 rows together with their index buttons. The
		// case numbers must equal the _lstTypes position plus one.
		case 1: // Lumière
            _libAdrGroupe[0].setText(R.string.strEtatOnOff);
            _libAdrGroupe[1].setText(R.string.strOnOff);
            for(i=0;i<2;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 2: // Variateur
            _libAdrGroupe[0].setText(R.string.strEtatEclairement);
            _libAdrGroupe[1].setText(R.string.strEclairement);
            for(i=0;i<2;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 3: // Volet
            _libAdrGroupe[0].setText(R.string.strEtatPosition);
            _libAdrGroupe[1].setText(R.string.strPosition);
            _libAdrGroupe[2].setText(R.string.strStop);
            _libAdrGroupe[3].setText(R.string.strEtatUpDown);
            _libAdrGroupe[4].setText(R.string.strUpDown);
            for(i=0;i<5;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 4: // Store
            _libAdrGroupe[0].setText(R.string.strEtatInclinaison);
            _libAdrGroupe[1].setText(R.string.strInclinaison);
            _libAdrGroupe[2].setText(R.string.strStop);
            for(i=0;i<3;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 5: // Régulateur
            _libAdrGroupe[0].setText(R.string.strEtatTemperature);
            _libAdrGroupe[1].setText(R.string.strEtatMode);
            _libAdrGroupe[2].setText(R.string.strMode);
            _libAdrGroupe[3].setText(R.string.strEtatConsigneChauffage);
            _libAdrGroupe[4].setText(R.string.strConsigneDeConfort);
            _libAdrGroupe[5].setText(R.string.strEtatChauffage);
            _libAdrGroupe[6].setText(R.string.strEtatOuvertureVanne);
            for(i=0;i<7;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 6: // VMC
            _libAdrGroupe[0].setText(R.string.strEtatOnOff);
            _libAdrGroupe[1].setText(R.string.strOnOff);
            _libAdrGroupe[2].setText(R.string.strEtatVitesse);
            _libAdrGroupe[3].setText(R.string.strVitesse);
            _libAdrGroupe[4].setText(R.string.strEtatMaintenanceFiltre);
            _libAdrGroupe[5].setText(R.string.strEtatDefaut);
            for(i=0;i<6;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 7: // Station Météo
            _libAdrGroupe[0].setText(R.string.strEtatTemperature);
            _libAdrGroupe[1].setText(R.string.strEtatLuminosite);
            _libAdrGroupe[2].setText(R.string.strEtatVitesseVent);
            _libAdrGroupe[3].setText(R.string.strEtatPluie);
            _libAdrGroupe[4].setText(R.string.strEtatHumidite);
            _libAdrGroupe[5].setText(R.string.strEtatCO2);
            for(i=0;i<6;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 8: // Ambiance
			// Every Ambiance row shares one label; afficheSel appends the row number when it opens
			// the overlay.
			for(i=0;i<10;i++) {
				_libAdrGroupe[i].setText(R.string.strAmbiance);
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btIndices[i].setVisibility(View.VISIBLE);
			}
			break;
		case 9: // Clim
            _libAdrGroupe[0].setText(R.string.strEtatOnOff);
            _libAdrGroupe[1].setText(R.string.strOnOff);
            _libAdrGroupe[2].setText(R.string.strEtatMode);
            _libAdrGroupe[3].setText(R.string.strMode);
            _libAdrGroupe[4].setText(R.string.strEtatConsigne);
            _libAdrGroupe[5].setText(R.string.strConsigne);
            _libAdrGroupe[6].setText(R.string.strEtatVitesse);
            _libAdrGroupe[7].setText(R.string.strVitesse);
            _libAdrGroupe[8].setText(R.string.strEtatBalayage);
            _libAdrGroupe[9].setText(R.string.strBalayage);
            for(i=0;i<10;i++) {
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            }
			break;
		case 10: // Scène
			for(i=0;i<10;i++) {
				_libAdrGroupe[i].setText(R.string.strScene);
            	_libAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btAdrGroupe[i].setVisibility(View.VISIBLE);
            	_btIndices[i].setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Loads the function whose key is _idFonctionKNX into the name field and tags, then calls
	 * afficheTypeKNX. Type, name and tags are reset first, so a key with no row gives an empty
	 * light-type form and leaves the delete button as it was.
	 */
	public void afficheKNX() {
		String tmp,zoneAdr;
		int i,adr;
		//
		_typeKNX=1; // Lumière par défaut
		_sNom.setText("");
		for(i=0;i<10;i++) {
			_btAdrGroupe[i].setTag("0");
			_btIndices[i].setTag("0");
		}
		// On ouvre la base de données
		SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
		// On récupère les données
		tmp = "SELECT IDFonctionsKNX,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,"+
					  "AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,"+
					  "AdresseGroupe9,AdresseGroupe10,"+
					  "Indice1,Indice2,Indice3,Indice4,Indice5,Indice6,Indice7,Indice8,Indice9,Indice10"+
				" FROM FonctionsKNX WHERE IDFonctionsKNX="+String.valueOf(_idFonctionKNX);
		Cursor result = db.rawQuery(tmp, null);
		int nb = result.getCount();
		// The SELECT column order fixes the indexes used below: 0 is the key, 1 the name, 2 the
		// type, 3 to 12 the addresses and 13 to 22 the indices.
		if (nb>0) {
			result.moveToFirst();
			if (!result.isAfterLast()) {
				// The type and key are also copied into shared fields of iDomV3tViewController;
				// clicTester later sends _noSortie to the test screen.
				iDomV3tViewController._noType = result.getInt(2);
				iDomV3tViewController._noSortie = result.getInt(0);
				_typeKNX=result.getInt(2);
				// Spinner positions start at 0, while types start at 1.
				_tabTypesKNX.setSelection(_typeKNX-1);
				_sNom.setText(result.getString(1));
				for(i=0;i<10;i++) {
					int p = 0,m = 0,s = 0;
					//
					zoneAdr = result.getString(i+3);
					// A stored address must be at least five characters long, as "0/0/0" is, and
					// must split into exactly three parts; otherwise p, m and s stay 0 and the row
					// counts as unset. The negative limit keeps trailing empty parts in the count,
					// so "1/2/3/" gives four parts and is rejected.
					if (zoneAdr.length()>=5) {
						String tabAdr[] = zoneAdr.split("/", -50);
						if (tabAdr.length==3) {
							p = Integer.valueOf(tabAdr[0]);
							m = Integer.valueOf(tabAdr[1]);
							s = Integer.valueOf(tabAdr[2]);
						}
					}
					// Packs the three parts into one integer, so "1/2/3" becomes 2048+512+3 =
					// 2563. A two-level row stored as "1/1/44" gives 2048+256+44 = 2348, which is
					// the same value as main 1, sub 300.
					adr = p*2048+m*256+s;
					_btAdrGroupe[i].setTag(String.valueOf(adr));
					// Indice
					_btIndices[i].setTag(String.valueOf(result.getInt(i+13)));
				}
				// Delete is offered only after a stored row has been found.
				_btSupprimer.setVisibility(View.VISIBLE);
			}
		}
		result.close();
		db.close();
		//
		afficheTypeKNX();
	}
	
	// -------------------------------------------------------------------------------------------
	
	public void clicRetour(View arg0) {
		// Closes the editor without saving.
		finish();
	}
	
	/**
	 * Inserts the form as a new row when _idFonctionKNX is 0, and otherwise updates that row. A
	 * null argument, as passed by clicTester, keeps the form on screen. A button click clears the
	 * form for a new entry afterwards.
	 */
	public void clicEnregistrer(View arg0) {
		int i,adr;
		String tmp;
		// Contrôles cohérence de la ligne
		if (_sNom.getText().toString().trim().equals("")) {_sNom.requestFocus();return;}
		// Adresses de groupe
		String adrGroupe[] = new String[10];
		int indices[] = new int[10];
		for(i=0;i<10;i++) {
			tmp = (String)_btAdrGroupe[i].getTag();
			if (tmp!=null && tmp.length()>0) adr=Integer.valueOf(tmp); else adr=0;
			// Addresses are always written as three numbers, even in two-level mode. The bit
			// layout is the same, so the packed value survives the round trip: 2348 (main 1, sub
			// 300) is written as "1/1/44", and afficheKNX reads it back as 2048+256+44 = 2348.
			int p=(adr & 0xF800)/2048;
			int m =(adr & 0x700)/256;
			int s = adr & 0xFF;
			adrGroupe[i]=String.format("%d/%d/%d", p, m, s);
			// Indices
			tmp = (String)_btIndices[i].getTag();
			if (tmp!=null && tmp.length()>0) adr=Integer.valueOf(tmp); else adr=0;
			indices[i]=adr;
		}
		// On ouvre la base de données
		SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
		//
		if (_idFonctionKNX==0) {
			// The name goes through DatabaseUtils.sqlEscapeString, which wraps it in quotes and
			// doubles any embedded quote; the address and index parts are built from integers
			// only.
			tmp = "INSERT INTO FonctionsKNX(IDSite,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3," +
														 "AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8," +
														 "AdresseGroupe9,AdresseGroupe10,Indice1,Indice2,Indice3,Indice4,Indice5," +
														 "Indice6,Indice7,Indice8,Indice9,Indice10)" +
								" VALUES(" +String.valueOf(iDomV3tViewController.gIDSite)+","+
								DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim()) + "," +String.valueOf(_typeKNX)+",'"+
								adrGroupe[0] + "','" +adrGroupe[1]+"','" +adrGroupe[2] +"','" +adrGroupe[3]+"','"+
								adrGroupe[4] + "','" +adrGroupe[5]+"','" +adrGroupe[6] +"','" +adrGroupe[7]+"','"+
								adrGroupe[8] + "','" +adrGroupe[9]+"',"+
								String.valueOf(indices[0])+","+String.valueOf(indices[1])+","+
								String.valueOf(indices[2])+","+String.valueOf(indices[3])+","+
								String.valueOf(indices[4])+","+String.valueOf(indices[5])+","+
								String.valueOf(indices[6])+","+String.valueOf(indices[7])+","+
								String.valueOf(indices[8])+","+String.valueOf(indices[9])+")";
		} else {
			tmp = "UPDATE FonctionsKNX SET " +
					 				"Nom=" + DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim()) + "," +
					                "Type=" + String.valueOf(_typeKNX)+"," +
					                "AdresseGroupe1='" + adrGroupe[0] +"',"+
					                "AdresseGroupe2='" + adrGroupe[1] +"',"+
					                "AdresseGroupe3='" + adrGroupe[2] +"',"+
					                "AdresseGroupe4='" + adrGroupe[3] +"',"+
					                "AdresseGroupe5='" + adrGroupe[4] +"',"+
					                "AdresseGroupe6='" + adrGroupe[5] +"',"+
					                "AdresseGroupe7='" + adrGroupe[6] +"',"+
					                "AdresseGroupe8='" + adrGroupe[7] +"',"+
					                "AdresseGroupe9='" + adrGroupe[8] +"',"+
					                "AdresseGroupe10='"+ adrGroupe[9] +"'," +
					                "Indice1="+  String.valueOf(indices[0])+"," +
					                "Indice2="+  String.valueOf(indices[1])+"," +
					                "Indice3="+  String.valueOf(indices[2])+"," +
					                "Indice4="+  String.valueOf(indices[3])+"," +
					                "Indice5="+  String.valueOf(indices[4])+"," +
					                "Indice6="+  String.valueOf(indices[5])+"," +
					                "Indice7="+  String.valueOf(indices[6])+"," +
					                "Indice8="+  String.valueOf(indices[7])+"," +
					                "Indice9="+  String.valueOf(indices[8])+"," +
					                "Indice10="+ String.valueOf(indices[9])+
							" WHERE IDFonctionsKNX="+ String.valueOf(_idFonctionKNX);
		}
		// On exécute la requette
		db.execSQL(tmp);
		// The new key is found again by site and name, as the X10 editor does, so a second save
		// (Tester) updates this function.
		if (_idFonctionKNX==0) {
			// Of the rows with this site and name, the highest key is taken, which is the row just
			// inserted when several functions share a name.
			Cursor result = db.rawQuery("SELECT IDFonctionsKNX FROM FonctionsKNX WHERE IDSite=? AND Nom=? ORDER BY IDFonctionsKNX DESC",
					new String[]{String.valueOf(iDomV3tViewController.gIDSite), _sNom.getText().toString().trim()});
			if (result.moveToFirst()) _idFonctionKNX=result.getInt(0);
			result.close();
		}
		//
		db.close();
		//
		if (arg0!=null) clicNouveau(null);
	}
	
	/**
	 * Opens the function list for a result; its result code comes back through onActivityResult as
	 * the key to load.
	 */
	public void clicListe(View arg0) {
		Intent itListeCmdKNX = new Intent(this,ListeFonctionsKNXViewController.class);
		itListeCmdKNX.putExtra("_modeRetour", 0);
        itListeCmdKNX.putExtra("_idFonctionKNX", 0);
        startActivityForResult(itListeCmdKNX,0);
	}
	
	/**
	 * Resets the form to an empty new function: key 0, blank name, every tag "0" and delete
	 * hidden. The type and the spinner are left unchanged, so the rows of the current type
	 * reappear empty.
	 */
	public void clicNouveau(View arg0) {
		_idFonctionKNX=0;
		_sNom.setText("");
		_btSupprimer.setVisibility(View.INVISIBLE);
		_sNom.requestFocus();
		//
		for(int i=0;i<10;i++) {
			_btAdrGroupe[i].setTag("0");
			_btIndices[i].setTag("0");
		}
		// On affiche les données
		afficheTypeKNX();
	}
	
	/**
	 * Deletes the row with the current key, then clears the form through clicNouveau.
	 */
	public void clicSupprimer(View arg0) {
		// On ouvre la base de données
		SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
		// Commande SQL
		String tmp = "DELETE FROM FonctionsKNX WHERE IDFonctionsKNX="+String.valueOf(_idFonctionKNX);
		// On exécute la requette
		db.execSQL(tmp);
		// On ferme la base de données
		db.close();
		//
		clicNouveau(null);
	}
	
	/**
	 * Saves first so the database matches what is tested, then opens the test screen. The tag
	 * values are passed as int extras "_adrGroupe1" to "_adrGroupe10" and "_indice1" to
	 * "_indice10", along with the name, the type label and the type number.
	 */
	public void clicTester(View arg0) {
		int i,adr;
		String tmp;
		// Contrôles cohérence de la ligne
		if (_sNom.getText().toString().trim().equals("")) {_sNom.requestFocus();return;}
		// On enregistre la fonction
		clicEnregistrer(null);
		// On compose la fenêtre du test
		Intent itTestKNX = new Intent(this,TestKNXViewController.class);
		// On transmet les adresses de groupe
		for(i=0;i<10;i++) {
			tmp = (String)_btAdrGroupe[i].getTag();
			if (tmp!=null && tmp.length()>0) adr=Integer.valueOf(tmp); else adr=0;
			itTestKNX.putExtra("_adrGroupe"+String.valueOf(i+1), adr);
			// Indice
			tmp = (String)_btIndices[i].getTag();
			if (tmp!=null && tmp.length()>0) adr=Integer.valueOf(tmp); else adr=0;
			itTestKNX.putExtra("_indice"+String.valueOf(i+1), adr);
		}
		itTestKNX.putExtra("_nom",_sNom.getText().toString());
		// The label is looked up in _lstTypes at _typeKNX-1, so _typeKNX must lie between 1 and
		// 10.
		itTestKNX.putExtra("_type",_lstTypes.get(_typeKNX-1));
		itTestKNX.putExtra("_typeKNX",_typeKNX);
        // Within this class, _noSortie is set only by afficheKNX.
        itTestKNX.putExtra("_noSortie", iDomV3tViewController._noSortie);
		// On appelle le test
		startActivity(itTestKNX);
	}
	
	// -------------------------------------------------------------------------------------------

	public void afficheSel(View arg0) {
		// Opens the entry overlay for the clicked address or index button and fills its fields
		// from that button's tag. It searches only the array that matches _modeSel, so callers
		// must set _modeSel first, as clicAdrGroupe and clicIndice do.
		int i,nb;
		int adr;
		String tmp;	
		//
		iDomV3tViewController.EditTextResignFirstResponder(_sNom);
		//
		nb=0;
		// If the view is not found, nb stays 0 and _btActiveAdrGroupe keeps its previous target.
		// On a match, i keeps the row index, which the label code below reuses.
		for(i=0;i<10;i++) {
			if (_modeSel==0) {
				if (arg0==_btAdrGroupe[i]) {
					nb=i;
					_btActiveAdrGroupe=_btAdrGroupe[i];
					break;
				}
			} else {
				if (arg0==_btIndices[i]) {
					nb=i;
					_btActiveAdrGroupe=_btIndices[i];
					break;
				}
			}
		}
		//
		tmp = (String)arg0.getTag();
		// The value comes from the clicked view's own tag, and an unset tag shows as 0 in the
		// fields.
		if (tmp!=null && tmp.length()>0) adr=Integer.valueOf(tmp); else adr=0;
		//
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		//
		if (_viewSaisieAdrGroupe==null) {
			_viewSaisieAdrGroupe = new  AbsoluteLayout(this);
			View tmpView = getLayoutInflater().inflate(R.layout.saisieadrgroupeviewcontroller, null);
			tmpView.setLayoutParams(params);
			_libNomFonction = (TextView)tmpView.findViewById(R.id._libNomFonction);
			_libP = (TextView)tmpView.findViewById(R.id._libP);_libM= (TextView)tmpView.findViewById(R.id._libM);_libS = (TextView)tmpView.findViewById(R.id._libS);
			_libSlash1 = (TextView)tmpView.findViewById(R.id._libSlash1);_libSlash2 = (TextView)tmpView.findViewById(R.id._libSlash2);
			_sP = (EditText)tmpView.findViewById(R.id._sP);_sM = (EditText)tmpView.findViewById(R.id._sM);_sS = (EditText)tmpView.findViewById(R.id._sS);
			_viewSaisieAdrGroupe.addView(tmpView);
            getWindow().addContentView(_viewSaisieAdrGroupe,new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
			//
			_sP.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {				
						// The main group is limited to 15. A keystroke that exceeds it is undone
						// by restoring memoSaisie: typing 6 after "1" gives 16, so the field goes
						// back to "1" with the cursor at the end. The restored text is in range,
						// so the setText call does not trigger another undo.
						if (iDomV3tViewController.toInteger(_sP.getText().toString())>15) {
							_sP.setText(memoSaisie);
							_sP.setSelection(_sP.length());
						}
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {memoSaisie=s.toString();}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});
			_sM.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					boolean okAdr=true;
					if (iDomV3tViewController.gNbAdrKNX==3) {
						// In three-level mode, an Ambiance index accepts a value up to 255. Group
						// addresses are limited to the 3-bit range of 0 to 7.
						if ((_typeKNX==8)&&(_modeSel==1)) { // Ambiance
							if (iDomV3tViewController.toInteger(_sM.getText().toString())>255) {
								okAdr=false;
							}
						} else {
							if (iDomV3tViewController.toInteger(_sM.getText().toString())>7) { // 3 bits
								okAdr=false;
							}
						}
					} else
						if (iDomV3tViewController.toInteger(_sM.getText().toString())>2047) { // 11 bits
							okAdr=false;
						}
					if (!okAdr) {
						_sM.setText(memoSaisie);
						_sM.setSelection(_sM.length());						
					}
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {memoSaisie=s.toString();}
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});
			_sS.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {				
						// The sub group is limited to 255.
						if (iDomV3tViewController.toInteger(_sS.getText().toString())>255) { // 8 bits
							_sS.setText(memoSaisie);
							_sS.setSelection(_sS.length());
						}
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {memoSaisie=s.toString();}
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
				});
		} else
			_viewSaisieAdrGroupe.setVisibility(View.VISIBLE);
		//
		if (_typeKNX==8 || _typeKNX==10) _libNomFonction.setText(String.format("%s %d",_libAdrGroupe[nb].getText().toString(),i+1));
		else _libNomFonction.setText(_libAdrGroupe[nb].getText().toString());
		//
		if (_modeSel==0) {
			// Unpacks the tag the same way afficheTypeKNX does, and shows the third field only in
			// three-level mode; focus goes to the main group field.
			if (iDomV3tViewController.gNbAdrKNX==3) {
				int p=(adr & 0xF800)/2048;
				int m =(adr & 0x700)/256;
				int s = adr & 0xFF;
				_sP.setText(String.valueOf(p));_sM.setText(String.valueOf(m));_sS.setText(String.valueOf(s));
				//		
				_libM.setText(R.string.strMedian);
				//
				_sP.setVisibility(View.VISIBLE);_libP.setVisibility(View.VISIBLE);_sS.setVisibility(View.VISIBLE);_libS.setVisibility(View.VISIBLE);
				_libSlash1.setVisibility(View.VISIBLE);_libSlash2.setVisibility(View.VISIBLE);
			} else {
				int p=(adr & 0xF800)/2048;
				int m =(adr & 0x7FF);
				_sP.setText(String.valueOf(p));_sM.setText(String.valueOf(m));
				//		
				_libM.setText(R.string.strSecondaire);
				//
				_sP.setVisibility(View.VISIBLE);_libP.setVisibility(View.VISIBLE);
				_sS.setVisibility(View.INVISIBLE);_libS.setVisibility(View.INVISIBLE);
				_libSlash1.setVisibility(View.VISIBLE);_libSlash2.setVisibility(View.INVISIBLE);
			}
			iDomV3tViewController.EditTextBecomeFirstResponder(_sP);
		} else { // Indice
			// Index entry uses the middle field alone, so that field's watcher limits also apply
			// to indices.
			_sM.setText(String.valueOf(adr));
			_sP.setVisibility(View.INVISIBLE);
			_libP.setVisibility(View.INVISIBLE);
			_libM.setText(R.string.strIndice);
			_sS.setVisibility(View.INVISIBLE);
			_libS.setVisibility(View.INVISIBLE);
			_libSlash1.setVisibility(View.INVISIBLE);
			_libSlash2.setVisibility(View.INVISIBLE);
			iDomV3tViewController.EditTextBecomeFirstResponder(_sM);
		}
	}

	/**
	 * Commits any entry still open for another button before the overlay is reopened for this one,
	 * so switching rows keeps the typed values.
	 */
	public void clicAdrGroupe(View arg0) {
		if (_viewSaisieAdrGroupe!=null) {
			if (_viewSaisieAdrGroupe.getVisibility()==View.VISIBLE) {
				clicOkAdrGroupe(null);
			}
		}
		//
		_modeSel=0; // Adresse de groupe
		afficheSel(arg0);
	}

	/**
	 * For Scene the button toggles its tag between 0 and 1 (1-0 = 1, 1-1 = 0) without opening the
	 * overlay. Other types open the overlay to enter a numeric index.
	 */
	public void clicIndice(View arg0) {
		Button btSender = (Button)arg0;
		if (_typeKNX==10) { // Scène : bascule ON / OFF
			String tmp = (String)btSender.getTag();
			int adr;
			if (tmp!=null && tmp.length()>0) adr=Integer.valueOf(tmp); else adr=0;
			adr=1-adr;
			btSender.setTag(String.valueOf(adr));
			if (adr==1) {
				btSender.setText("ON");
				btSender.setBackgroundResource(R.drawable.btarrondinoiron);
				btSender.setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
			} else {
				btSender.setText("OFF");
				btSender.setBackgroundResource(R.drawable.btarrondinoiroff);
				btSender.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
			}
		} else { // Autres types : saisie de l'indice
			_modeSel=1; // Indice
			afficheSel(arg0);
		}
	}
	
	/**
	 * Hides the overlay and writes its fields back into the tag and caption of _btActiveAdrGroupe.
	 * Empty fields count as 0, and a total of 0 is shown as dashes like an unset address. It
	 * relies on an earlier afficheSel call, which built the overlay fields and chose the active
	 * button.
	 */
	public void clicOkAdrGroupe(View arg0) {
		String tmp;
		int adr;
		//
		_sP.clearFocus();_sM.clearFocus();_sS.clearFocus();
		_sNom.clearFocus();
		_viewSaisieAdrGroupe.setVisibility(View.GONE);
		iDomV3tViewController.EditTextResignFirstResponder(_sNom);
		//
		if (_modeSel==0) {
			// Adresse de groupe
			if (iDomV3tViewController.gNbAdrKNX==3) {
				tmp = _sP.getText().toString().trim();
				int p;
				if (tmp!= null && tmp.length()>=1) p=Integer.valueOf(tmp); else p=0;
				tmp = _sM.getText().toString().trim();
				int m;
				if (tmp!= null && tmp.length()>=1) m=Integer.valueOf(tmp); else m=0;
				tmp = _sS.getText().toString().trim();
				int s;
				if (tmp!= null && tmp.length()>=1) s=Integer.valueOf(tmp); else s=0;
				//
				_btActiveAdrGroupe.setTag(String.format("%d",p*2048+m*256+s));
				if (p*2048+m*256+s!=0)_btActiveAdrGroupe.setText(String.format("%d / %d / %d", p, m, s));
				else _btActiveAdrGroupe.setText("- - -");
			} else {
				tmp = _sP.getText().toString().trim();
				int p;
				if (tmp!= null && tmp.length()>=1) p=Integer.valueOf(tmp); else p=0;
				tmp = _sM.getText().toString().trim();
				int m;
				if (tmp!= null && tmp.length()>=1) m=Integer.valueOf(tmp); else m=0;
				//
				_btActiveAdrGroupe.setTag(String.format("%d",p*2048+m));
				if (p*2048+m!=0)_btActiveAdrGroupe.setText(String.format("%d / %d", p, m));
				else _btActiveAdrGroupe.setText("- -");
			}
		} else {
			// Indice
			tmp = _sM.getText().toString().trim();
			if (tmp!= null && tmp.length()>=1) adr=Integer.valueOf(tmp); else adr=0;
			// An index of 0 is shown as "-", as afficheTypeKNX does.
			_btActiveAdrGroupe.setTag(String.valueOf(adr));
			if (adr!=0) _btActiveAdrGroupe.setText(String.valueOf(adr)); else _btActiveAdrGroupe.setText("-");
		}
	}	

	// -------------------------------------------------------------------------------------------

	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		_resizedView = false;
		// Spinner positions 0 to 9 map to types 1 to 10. Changing the type redraws the rows
		// without clearing tags, so values typed under another type stay in hidden rows and are
		// still saved by clicEnregistrer.
		_typeKNX=arg2+1;
		afficheTypeKNX();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		_resizedView = false;
	}
    
    /**
     * Adapter over _lstTypes. getView draws the closed spinner as orange text 32 dp high with no
     * icon, while getDropDownView draws black rows 50 dp high with an icon for each type.
     */
    class TypesAdapter extends ArrayAdapter<String> {
		TypesAdapter(Context context) {super(context, R.layout.spinnerrowicontext, R.id._libSpinnerRow, _lstTypes);}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			//
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			//
			String tmp = _lstTypes.get(position);
			libRow.setText(tmp);
			libRow.setHeight((int)(32*phoneDensity));
			//
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.GONE);
			return(row);
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			int dx,dy;
			//
			if (!_resizedView) {
				View v = parent.getRootView();
				// On centre la liste déroulante dans l'écran
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int heightPixels = displaymetrics.heightPixels;
				int widthPixels = displaymetrics.widthPixels;
				dx=(widthPixels-(int)(320*iDomV3tViewController.phoneDensity))/2;
				dy=(int)(20*iDomV3tViewController.phoneDensity);
				v.setPadding(dx, dy, dx,dy);
				// On redimensionne la form
				ViewGroup.LayoutParams frm = parent.getLayoutParams();
				frm.width = (int)(300*iDomV3tViewController.phoneDensity);
				parent.setLayoutParams(frm);
				//
				_resizedView=true;
			}
			//
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			//
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
			//
			String tmp = _lstTypes.get(position);
			libRow.setText(tmp);
			libRow.setHeight((int)(50*phoneDensity));
			//
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.VISIBLE);
			// Icons are chosen by type number, position+1, in the same order as _lstTypes.
			switch (position+1) {
			case 1: // Lumière
				imgRow.setImageResource(R.drawable.ampouleonnoir);
				break;
			case 2: // Variateur
				imgRow.setImageResource(R.drawable.ampouleon4noir);
				break;
			case 3: // Volet
				imgRow.setImageResource(R.drawable.voletmidnoir);
				break;
			case 4: // Store
				imgRow.setImageResource(R.drawable.storesnoir);
				break;
			case 5: // Régulateur
				imgRow.setImageResource(R.drawable.regulateurnoir);
				break;
			case 6: // VMC
				imgRow.setImageResource(R.drawable.vmcnoir);
				break;
			case 7: // Station Météo
				imgRow.setImageResource(R.drawable.stationmeteonoir);
				break;
			case 8: // Ambiance
				imgRow.setImageResource(R.drawable.ambiancenoir);
				break;
			case 9: // Clim
				imgRow.setImageResource(R.drawable.climatiseurnoir);
				break;
			case 10: // Scène
				imgRow.setImageResource(R.drawable.scenarionoir);
				break;
			}
			return(row);
		}
	}
}
