/*
 * Lets the user edit one button cell of a page grid. It reads the page and the cell number from
 * the launching intent, loads the site's pages, X10 commands, cameras and KNX functions from
 * SQLite, then loads any saved row for that cell. Three spinners (type, object, image), two span
 * seek bars and text fields for a label or a city all update shared fields such as _type,
 * _noSortie, _sousType and the span, and each change ends in AfficheBouton, which redraws the
 * preview and the selections. Object lists are kept as "id;name;subtype" strings, read from the
 * database or built by initLstObjetsV3 from the gMIBVaruna3 map. clicOk writes the fields back
 * with INSERT or UPDATE, and clicSupprimer deletes the row.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is itself the listener for all three spinners and both seek bars, so onItemSelected
 * and onProgressChanged must tell their sources apart by the view's tag.
 */
public class EditBoutonsViewController extends Activity implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * clicOk saves only while this flag is true. This class never changes it from true.
	 */
	public static boolean bTailleBoutonValide = true;
	/**
	 * Static copies of the starting span, taken in onCreate while the span fields still hold their
	 * initial value of 1.
	 */
	public static int _initNbX = 1;
	public static int _initNbY = 1;
	/**
	 * Both come from the intent extras. _idBouton is a 1-based cell number in a grid 11 cells
	 * wide, and _posX/_posY are derived from it.
	 */
	public static int _idPage;
	public static int _idBouton;
	
	private ImageView _apercuBouton;
	private ApercuBoutonImageView _imgApercuBouton;
	private TextView _libBouton;
	private TextView _libInfo;
	private Button _btSupprimer;
	private LinearLayout _viewObjet;
	private LinearLayout _viewLibelle;
	private EditText _sLibelle;
	private LinearLayout _viewMeteo;
	private EditText _sVille;
	private LinearLayout _viewCouleur;
	
	private SeekBar _selNbX;
	private SeekBarVertical _selNbY;
	private Spinner _tabTypes;
	private Spinner _tabObjets;
	/**
	 * Points at whichever list currently feeds the object spinner: one of the four SQL lists or
	 * lstObjetsV3. ObjetAdapter reads it at construction and again on every row it draws.
	 */
	private ArrayList<String> _lstTypes = null;
	private ArrayList<String> _lstObjets = null;
	private ArrayList<String> lstPagesSQL = null;
	private ArrayList<String> lstKnxSQL = null;
	private ArrayList<String> lstCamerasSQL = null;
	private ArrayList<String> lstCdeX10SQL = null;
	private ArrayList<String> lstObjetsV3 = null;
	private LinearLayout _viewImage;
	private Spinner _tabImages;
	private ArrayList<String> _lstImages = null;
	
	/**
	 * 1-based column and row of the cell, computed once from _idBouton and used to cap the span so
	 * the button stays inside the grid.
	 */
	private int _posX;
	private int _posY;
	/**
	 * _type doubles as the type spinner position. _noSortie holds the chosen object's id, with 0
	 * meaning none, and for weather it holds the city code. _sousType selects the icon variant.
	 */
	private int _type = 1;
	private int _noSortie = 0;
	private int _sousType = 0;
	private int _nbBoutonsX = 1;
	private int _nbBoutonsY = 1;
	private String _libelle = "";
	private int _coulFond;
	/**
	 * Last handled position of each spinner. onItemSelected ignores an event whose position equals
	 * the stored one, so selections set from code do not rerun the same branch.
	 */
	private int _typeSelected = 0;
	private int _objetSelected = -1;
	private int _imageSelected = -1;
	
	/**
	 * Set once a dropdown has resized its popup. They are cleared on every selection change so the
	 * next opening applies the sizing again.
	 */
	private boolean _resizedViewType = false;
	private boolean _resizedViewObjet = false;
	
	/**
	 * Absolute index just past the last closing marker that ChaineUnique matched. Callers read it
	 * as the start of the next search.
	 */
	private int _pApartirDe = 0; // pour yahoo

	/**
	 * Parallel arrays filled by CodeYahoo when several cities match: entry i holds
	 * "name,region,country" and code i holds that city's id. Both start with 10 slots and grow as
	 * needed.
	 */
	private String[] lstVilles = null;
	private int[] codesVilles = null;
	
	/**
	 * Screen density, used to turn dp sizes into pixels for row heights.
	 */
	private float phoneDensity = 1.0f;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.editboutonsviewcontroller);

		// detecte la densite de l'ecran du telephone
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		phoneDensity = metrics.density;

		// getExtras() must be non-null, so the launching intent has to carry both keys.
		_idPage = getIntent().getExtras().getInt("_idPage"); 
		_idBouton = getIntent().getExtras().getInt("_idBouton");
		
		_apercuBouton = (ImageView)findViewById(R.id._apercuBouton);
		_imgApercuBouton = (ApercuBoutonImageView)findViewById(R.id._imgApercuBouton);
		_libBouton = (TextView)findViewById(R.id._libBouton);
		_libInfo = (TextView)findViewById(R.id._libInfo);
		_btSupprimer = (Button)findViewById(R.id._btSupprimer);
		_viewObjet = (LinearLayout)findViewById(R.id._viewObjet);
		_viewLibelle = (LinearLayout)findViewById(R.id._viewLibelle);
		_sLibelle = (EditText)findViewById(R.id._sLibelle);
		_viewMeteo = (LinearLayout)findViewById(R.id._viewMeteo);
		_sVille = (EditText)findViewById(R.id._sVille);
		_selNbX = (SeekBar)findViewById(R.id._selNbX);
		_selNbY = (SeekBarVertical)findViewById(R.id._selNbY);

		_selNbX.setOnSeekBarChangeListener(this);
		_selNbY.setOnSeekBarChangeListener(this);
		
		_viewCouleur = (LinearLayout)findViewById(R.id._viewCouleur);

		_viewLibelle.setVisibility(View.GONE);
		_viewMeteo.setVisibility(View.GONE);
		
		// Leaving the city field with at least two characters typed starts a lookup, so _noSortie
		// gets a city code before OK is pressed.
		_sVille.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// A single character is too short to search on and is left alone.
				if (!hasFocus && _sVille.getText().toString().length() > 1)
					CodeYahoo(_sVille.getText().toString());
			}
		});
		
		// liste des types d'objet du spinner
		_lstTypes = new ArrayList<String>();
		_lstTypes.add(getString(R.string.strLibelle));
		_lstTypes.add(getString(R.string.strTelecommande));
		_lstTypes.add(getString(R.string.strSortieUniverselle));
		_lstTypes.add(getString(R.string.strEntreeTechnique));
		_lstTypes.add(getString(R.string.strScenario));
		_lstTypes.add(getString(R.string.strGroupe));
		_lstTypes.add(getString(R.string.strBoucle));
		_lstTypes.add(getString(R.string.strGache));
		_lstTypes.add(getString(R.string.strZone));
		_lstTypes.add(getString(R.string.strECS));
		_lstTypes.add(getString(R.string.strInfoExt));
		_lstTypes.add(getString(R.string.strClavier));
		_lstTypes.add(getString(R.string.strFonctionKNX));
		_lstTypes.add(getString(R.string.strCommandePerso));
		_lstTypes.add(getString(R.string.strCommandeX10));
		_lstTypes.add(getString(R.string.strCamera));
		_lstTypes.add(getString(R.string.strMeteo));

		_tabTypes = (Spinner)findViewById(R.id._tabTypes);
		// Type spinner rows come from _lstTypes through TypeAdapter.
		TypeAdapter adapterTypes = new TypeAdapter(this);
		_tabTypes.setAdapter(adapterTypes);
		_tabTypes.setOnItemSelectedListener(this);

		// charge la liste des pages pour l'affectation de boutons
		lstPagesSQL = new ArrayList<String>();
		// One readable handle serves all four list queries and the saved-button query, and is
		// closed after the last of them.
		SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
		// Only the current site's pages are listed, sorted by name. Each row becomes "id;name;0",
		// so a page id 7 named "Salon" gives "7;Salon;0".
		Cursor result = db.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " ORDER BY Nom", null);
		int nb = result.getCount();
		if (nb > 0) { 
			result.moveToFirst();
			while (!result.isAfterLast()) {
				// The trailing 0 fills the subtype slot that ObjetAdapter and onItemSelected
				// expect in every entry.
				String tmp = String.format("%d;%s;0", result.getInt(0), result.getString(1));
				lstPagesSQL.add(tmp);
				result.moveToNext();
			}
		}
		result.close();

		// charge la liste des commandes X10 pour l'affectation de boutons
		lstCdeX10SQL = new ArrayList<String>();
		// Same pattern as the pages: the current site only, sorted by name, each row stored as
		// "id;name;0".
		result = db.rawQuery("SELECT IDCommandesX10,Nom,IDSite FROM CommandesX10 WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " ORDER BY Nom", null);
		if (result.getCount() > 0) {
			result.moveToFirst();
			while (!result.isAfterLast()) {
				String tmp = String.format("%d;%s;0", result.getInt(0), result.getString(1));
				lstCdeX10SQL.add(tmp);
				result.moveToNext();
			}
		}
		result.close();
		
		// charge la liste des cameras pour l'affectation de boutons
		lstCamerasSQL = new ArrayList<String>();
		// Cameras for the current site, in the same three-field form.
		result = db.rawQuery("SELECT IDCamera,Nom,IDSite FROM Cameras WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " ORDER BY Nom", null);
		if (result.getCount() > 0) {
			result.moveToFirst();
			while (!result.isAfterLast()) {
				String tmp = String.format("%d;%s;0", result.getInt(0), result.getString(1));
				lstCamerasSQL.add(tmp);
				result.moveToNext();
			}
		}
		result.close();
		
		// charge la liste des fonctions KNX pour l'affectation de boutons
		lstKnxSQL = new ArrayList<String>();
		// For KNX functions the third field is the Type column instead of 0, and it later chooses
		// the icon for both the preview and the dropdown rows.
		result = db.rawQuery("SELECT IDFonctionsKNX,Nom,Type,IDSite FROM FonctionsKNX WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " ORDER BY Nom", null);
		if (result.getCount() > 0) {
			result.moveToFirst();
			while (!result.isAfterLast()) {
				// A function with id 3, name "Lampe" and type 2 becomes "3;Lampe;2".
				String tmp = String.format("%d;%s;%d", result.getInt(0), result.getString(1), result.getInt(2));
				lstKnxSQL.add(tmp);
				result.moveToNext();
			}
		}
		result.close();

		// These copies are taken before the defaults below are assigned, so both hold the field
		// initializer value of 1.
		_initNbX = _nbBoutonsX;
		_initNbY = _nbBoutonsY;
		// This is a placeholder list. The switch further down replaces it according to the loaded
		// type.
		_lstObjets = lstKnxSQL;
		// Defaults for an empty cell: universal output (type 2), subtype 1, no object chosen yet,
		// a 1x1 span, no label.
		_coulFond = 1;
		_type = 2; // sortie universelle
		_sousType = 1;
		_noSortie = 0;
		_nbBoutonsX = 1;
		_nbBoutonsY = 1;
		_libelle = "";
		// The grid is 11 cells wide. Cell 25 gives (24 % 11) + 1 = 3 and 24 / 11 + 1 = 3, so
		// column 3, row 3.
		_posX = ((_idBouton - 1) % 11) + 1;
		_posY = ((_idBouton - 1) / 11) + 1;
		
		// The widest span still ends at column 11 and the tallest at row 7. At column 3 the
		// maximum width is 12 - 3 = 9, covering columns 3 to 11.
		_selNbX.setMax(12 - _posX);
		_selNbY.setMax(8 - _posY);
		
		// At most one row is expected for a given page and cell. If it exists, it overrides the
		// defaults above.
		result = db.rawQuery("SELECT IDPages,NoBouton,Type,SousType,NoSortie,CouleurFond,NbBoutonsX,NbBoutonsY,Libelle FROM Boutons WHERE IDPages=" + String.valueOf(_idPage) + " AND NoBouton=" + String.valueOf(_idBouton), null);
		if (result.getCount() > 0) { 
			result.moveToFirst();
			if (!result.isAfterLast()) {
				_type = result.getInt(2);
				_sousType = result.getInt(3);
				_noSortie = result.getInt(4);
				_coulFond = result.getInt(5);
				// The colour is used as an offset from the first background drawable, so an
				// out-of-range stored value falls back to 0.
				if (_coulFond < 0 || _coulFond > 8) _coulFond = 0;
				_nbBoutonsX = result.getInt(6);
				_nbBoutonsY = result.getInt(7);
				_libelle = result.getString(8);
				// The delete button is made visible only when a saved row exists. clicOk uses that
				// visibility to choose between UPDATE and INSERT.
				_btSupprimer.setVisibility(View.VISIBLE);
			}
		}
		result.close();
		db.close();

		// The type spinner position matches the type number for every type. Weather (16) and
		// label (0) are left unmatched so that the first selection event still runs their branch
		// of onItemSelected, which shows their entry view.
		if (_type != 16) _typeSelected = (_type == 0) ? -1 : _type;
		// V3 objects sit at list position id - 1, so a saved output 5 presets the guard to 4. The
		// image guard takes the subtype, which equals the image position for outputs.
		_objetSelected = _noSortie - 1;
		_imageSelected = _sousType;
		

		// charge la liste des objets pour l'affectation de boutons
		_tabObjets = (Spinner)findViewById(R.id._tabObjets);
		ObjetAdapter adapterObjets = new ObjetAdapter(this);
		_tabObjets.setAdapter(adapterObjets);
		_tabObjets.setOnItemSelectedListener(this);
		// Types backed by a table reuse the list loaded above. Every other type has its list built
		// by initLstObjetsV3.
		switch (_type) {
		case 1:	// page
			_lstObjets = lstPagesSQL;
			break;
		case 12:	// fonction KNX
			_lstObjets = lstKnxSQL;
			break;
		case 14:	// commande X10
			_lstObjets = lstCdeX10SQL;
			break;
		case 15: // camera
			_lstObjets = lstCamerasSQL;
			break;
		default:	// types specifiques compatibles V3 : pas de source, on construit la liste
			initLstObjetsV3(_type);
			_lstObjets = lstObjetsV3;
			break;
		}
		// An ArrayAdapter keeps the list instance it was built with, so the adapter is built again
		// now that _lstObjets points at the chosen list.
		adapterObjets = new ObjetAdapter(this);
		_tabObjets.setAdapter(adapterObjets);
		_tabObjets.setOnItemSelectedListener(this);

		_viewImage = (LinearLayout)findViewById(R.id._viewImage);
		_tabImages = (Spinner)findViewById(R.id._tabImages);
		// The order matches the universal-output subtypes 0 to 4, so an image position can be
		// stored directly as _sousType.
		_lstImages = new ArrayList<String>();
		_lstImages.add("Eclairage");
		_lstImages.add("Volet X10");
		_lstImages.add("Volet KNX");
		_lstImages.add("Prise");
		_lstImages.add("VMC");
		ImagesAdapter adapterImages = new ImagesAdapter(this);
		_tabImages.setAdapter(adapterImages);
		_tabImages.setOnItemSelectedListener(this);
		// Hidden at start. AfficheBouton makes it visible only for universal outputs.
		_viewImage.setVisibility(View.GONE);
		
		// Fills the preview, the spinner selections and the label from the state loaded above.
		AfficheBouton();
	}
	
	/**
	 * Copies the span and the position into the preview view and calls invalidate so it redraws
	 * with the new values.
	 */
	public void AfficheApercu() {
		_imgApercuBouton._NbX = _nbBoutonsX;
		_imgApercuBouton._NbY = _nbBoutonsY;
		_imgApercuBouton._posX = _posX;
		_imgApercuBouton._posY = _posY;
		_imgApercuBouton._idBouton = _idBouton;
		_imgApercuBouton.invalidate();
	}
	
	/**
	 * Builds "index;name;subtype" entries for the types that have no table, numbered from 1 in
	 * list order so that position = id - 1. A name missing or empty in gMIBVaruna3 falls back to a
	 * numbered default label. An unlisted type leaves the list empty.
	 */
	private void initLstObjetsV3(int type) {
		if (lstObjetsV3 == null) lstObjetsV3 = new ArrayList<String>();
		else lstObjetsV3.clear();
		
		String nom;
		int i;
		
		switch (type) {
		case 2:	// sortie universelle		
			// 48 outputs. Each name is read under the key prefix plus ".n", so output 1 uses
			// "6.3.1.1.1".
			for (i=0; i<48; i++) {
				nom = iDomV3tViewController.gMIBVaruna3.get("6.3.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "Sortie " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 3: // entree
			// 32 inputs. The third field carries each input's subtype so the preview and the
			// dropdown can show a matching icon.
			for (i=0; i<32; i++) {
				int sousType = 255;
				if (i+1 <= 8) {
					// Only inputs 1 to 8 are checked. If any bit of 0xf8 is set in their value,
					// the input is typed 8, which selects the counter icon.
					int confCompteur = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1" + String.format(".%d", (i+1))));
					if ((confCompteur & 0xf8) != 0)
						sousType = 8; // compteur
				}
				if (sousType == 255) 
					sousType = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3" + String.format(".%d", (i+1)*2)));
				nom = iDomV3tViewController.gMIBVaruna3.get("6.2.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "Entrée technique " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;%d", i+1, nom, sousType);
				lstObjetsV3.add(tmp);
			}
			break;
		case 4: // scenario
			for (i=0; i<48; i++) {
				nom = iDomV3tViewController.gMIBVaruna3.get("6.8.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "Scénario " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 5: // groupe
			for (i=0; i<8; i++) {
				nom = iDomV3tViewController.gMIBVaruna3.get("6.5.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "Groupe de surveillance " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 6: // boucle
			for (i=0; i<32; i++) {
				nom = iDomV3tViewController.gMIBVaruna3.get("6.1.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "Boucle de surveillance " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 7: // gache
			for (i=0; i<8; i++) {
				nom = iDomV3tViewController.gMIBVaruna3.get("6.5.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "Gâche du groupe " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 8: // zone chauffage
			for (i=0; i<8; i++) {
				nom = iDomV3tViewController.gMIBVaruna3.get("6.4.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "Zone de chauffage " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 9: // ECS
			for (i=0; i<4; i++) {
				nom = iDomV3tViewController.gMIBVaruna3.get("6.6.1.1" + String.format(".%d", (i+1)));
				if (nom == null || nom.length() == 0) nom = "ECS " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 10: // info ext
			// Six fixed entries. Ids 1 to 6 also choose the icon in AfficheBouton and in the
			// object dropdown.
			lstObjetsV3.add("1;Luminosité extérieure;0");
			lstObjetsV3.add("2;Température extérieure;0");
			lstObjetsV3.add("3;UV extérieur;0");
			lstObjetsV3.add("4;Consommation électrique;0");
			lstObjetsV3.add("5;Vitesse du vent;0");
			lstObjetsV3.add("6;Direction du vent;0");
			break;
		case 11: // clavier
			// 15 keyboards and, below, 32 custom commands. They get generated labels only, with
			// nothing read from the map.
			for (i=0; i<15; i++) {
				nom = "Clavier " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		case 13: // commande perso
			for (i=0; i<32; i++) {
				nom = "Commande " + String.format("%d", i+1);
				String tmp = String.format("%d;%s;0", i+1, nom);
				lstObjetsV3.add(tmp);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pushes the current state into the screen: span bars, preview, background colour, the object
	 * and type selections, and the name label. It also points _lstObjets at the list that matches
	 * _type. Every change in onItemSelected calls it.
	 */
	public void AfficheBouton() {
		String nom = "";
		// Setting the bars fires onProgressChanged, which clamps the span again for this cell.
		_selNbX.setProgress(_nbBoutonsX);
		_selNbY.setProgress(_nbBoutonsY);
		AfficheApercu();
		// btcde0 : premier fond de couleur des boutons
		_apercuBouton.setBackgroundResource(R.drawable.btcde0 + _coulFond);
		// Only the universal-output branch shows the image spinner again.
		_viewImage.setVisibility(View.INVISIBLE);
		switch (_type) {
		case 0: // libelle
			_apercuBouton.setImageResource(R.drawable.libelle);
			_sLibelle.setText(_libelle);
			_tabTypes.setSelection(0);
			break;
		case 1: // page
			// Table-backed lists are searched by id because their positions follow name order, not
			// id. If no entry matches, the name stays empty.
			for (int i=0; i<lstPagesSQL.size(); i++) {
				String[] tabChamps = lstPagesSQL.get(i).split(";", -50);
				if (_noSortie == Integer.valueOf(tabChamps[0])) {
					_tabObjets.setSelection(i);
					nom = tabChamps[1];
					break;
				}
			}
			_apercuBouton.setImageResource(R.drawable.pages);
			_tabTypes.setSelection(1);
			_lstObjets = lstPagesSQL;
			break;
		case 2: // sortie universelle
			if (_noSortie > 0) {
				// V3 lists are positional: id n is always at index n - 1, so output 5 is entry 4.
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			switch (_sousType) {
			case 0: // Eclairage
				_apercuBouton.setImageResource(R.drawable.ampouleon);
				break;
			case 1: // Volet X10
				_apercuBouton.setImageResource(R.drawable.voleton);
				break;
			case 2: // Volet KNX
				_apercuBouton.setImageResource(R.drawable.voletoff);
				break;
			case 3: // Prise
				_apercuBouton.setImageResource(R.drawable.priseoff);
				break;
			case 4: // VMC
				_apercuBouton.setImageResource(R.drawable.vmc1);
				break;
			}
			_tabTypes.setSelection(2);
			_lstObjets = lstObjetsV3;
			_tabImages.setSelection(_sousType);
			_viewImage.setVisibility(View.VISIBLE);
			break;
		case 3: // entree
			// With no input chosen, 255 falls through to the generic value icon. Otherwise the
			// subtype is taken from the entry's third field.
			int sousType = 255;
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
				sousType = Integer.valueOf(tabChamps[2]);
			}
			switch (sousType) {
			case 1: // pourcent
			case 4:
				_apercuBouton.setImageResource(R.drawable.typepourcentbt);
				break;
			case 2: // on-off
				_apercuBouton.setImageResource(R.drawable.typeoffbt);
				break;
			case 3: // temperature
				_apercuBouton.setImageResource(R.drawable.typetemperaturebt);
				break;
			case 5: // uv
				_apercuBouton.setImageResource(R.drawable.typeuvbt);
				break;
			case 6: // vent
				_apercuBouton.setImageResource(R.drawable.typeventbt);
				break;
			case 8: // compteur
				_apercuBouton.setImageResource(R.drawable.typecompteurbt);
				break;
			default: // valeur
				_apercuBouton.setImageResource(R.drawable.typevaleurbt);
				break;
			}
			_tabTypes.setSelection(3);
			_lstObjets = lstObjetsV3;
			break;
		case 4: // scenario
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.scenario);
			_tabTypes.setSelection(4);
			_lstObjets = lstObjetsV3;
			break;
		case 5: // groupe
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.btgroupeonbt);
			_tabTypes.setSelection(5);
			_lstObjets = lstObjetsV3;
			break;
		case 6: // boucle
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.ledverton24bt);
			_tabTypes.setSelection(6);
			_lstObjets = lstObjetsV3;
			break;
		case 7: // gache
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.btgacheoff2bt);
			_tabTypes.setSelection(7);
			_lstObjets = lstObjetsV3;
			break;
		case 8: // zone chauffage
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.absencem);
			_tabTypes.setSelection(8);
			_lstObjets = lstObjetsV3;
			break;
		case 9: // ecs
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.ecs_on);
			_tabTypes.setSelection(9);
			_lstObjets = lstObjetsV3;
			break;
		case 10: // info ext
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			// The info entries are fixed, so the id itself picks the icon. Wind speed and wind
			// direction share one image.
			switch (_noSortie) {
			case 1: // Luminosite exterieure
				_apercuBouton.setImageResource(R.drawable.typeluminositesysbt);
				break;
			case 2: // Temperature exterieure
				_apercuBouton.setImageResource(R.drawable.typetemperaturesysbt);
				break;
			case 3: // UV exterieur
				_apercuBouton.setImageResource(R.drawable.typeuvsysbt);
				break;
			case 4: // Consommation electrique
				_apercuBouton.setImageResource(R.drawable.typeconsosysbt);
				break;
			case 5: // Vitesse du vent
			case 6: // Direction du vent
				_apercuBouton.setImageResource(R.drawable.typeventsysbt);
				break;
			}
			_tabTypes.setSelection(10);
			_lstObjets = lstObjetsV3;
			break;
		case 11: // clavier
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.clavierbt);
			_tabTypes.setSelection(11);
			_lstObjets = lstObjetsV3;
			break;
		case 12: // fonction KNX
			// Same id search as for pages. The icon then follows _sousType, which onItemSelected
			// copied from the KNX entry's type field.
			for (int i=0; i<lstKnxSQL.size(); i++) {
				String[] tabChamps = lstKnxSQL.get(i).split(";", -50);
				if (_noSortie == Integer.valueOf(tabChamps[0])) {
					_tabObjets.setSelection(i);
					nom = tabChamps[1];
					break;
				}
			}
			switch (_sousType) {
			case 1:
				_apercuBouton.setImageResource(R.drawable.ampouleon);
				break;
			case 2:
				_apercuBouton.setImageResource(R.drawable.ampouleon4);
				break;
			case 3:
				_apercuBouton.setImageResource(R.drawable.voletmid);
				break;
			case 4:
				_apercuBouton.setImageResource(R.drawable.store);
				break;
			case 5:
				_apercuBouton.setImageResource(R.drawable.absencem);
				break;
			case 6:
				_apercuBouton.setImageResource(R.drawable.vmc1);
				break;
			case 7:
				_apercuBouton.setImageResource(R.drawable.pluie);
				break;
			case 8:
				_apercuBouton.setImageResource(R.drawable.ambiance);
				break;
			case 9:
				_apercuBouton.setImageResource(R.drawable.clim_cool_blanc);
				break;
			case 10:
				_apercuBouton.setImageResource(R.drawable.scenario);
				break;
			default:
				_apercuBouton.setImageResource(R.drawable.knx);
				break;
			}
			_tabTypes.setSelection(12);
			_lstObjets = lstKnxSQL;
			break;
		case 13: // commande perso
			if (_noSortie > 0) {
				String[] tabChamps = lstObjetsV3.get(_noSortie - 1).split(";", -50);
				_tabObjets.setSelection(_noSortie - 1);
				nom = tabChamps[1];
			}
			_apercuBouton.setImageResource(R.drawable.x10bt);
			_tabTypes.setSelection(13);
			_lstObjets = lstObjetsV3;
			break;
		case 14: // commande X10
			for (int i=0; i<lstCdeX10SQL.size(); i++) {
				String[] tabChamps = lstCdeX10SQL.get(i).split(";", -50);
				if (_noSortie == Integer.valueOf(tabChamps[0])) {
					_tabObjets.setSelection(i);
					nom = tabChamps[1];
					break;
				}
			}
			_apercuBouton.setImageResource(R.drawable.x10bt);
			_tabTypes.setSelection(14);
			_lstObjets = lstCdeX10SQL;
			break;
		case 15: // camera
			for (int i=0; i<lstCamerasSQL.size(); i++) {
				String[] tabChamps = lstCamerasSQL.get(i).split(";", -50);
				if (_noSortie == Integer.valueOf(tabChamps[0])) {
					_tabObjets.setSelection(i);
					nom = tabChamps[1];
					break;
				}
			}
			_apercuBouton.setImageResource(R.drawable.camera);
			_tabTypes.setSelection(15);
			_lstObjets = lstCamerasSQL;
			break;
		// A weather button keeps its city name in _libelle, so the name goes back into the city
		// field.
		case 16: // meteo
			_apercuBouton.setImageResource(R.drawable.meteo32noir);
			_sVille.setText(_libelle);
			_tabTypes.setSelection(16);
			break;
		}

		// nom stays empty for label and weather types and when no object matches.
		_libBouton.setText(nom);
		// ajuste la taille de la police si trop long
		float phoneDensity = getResources().getDisplayMetrics().density;
		Float currentSize = 14.0f * phoneDensity;
		_libBouton.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
		Float currentWidth = _libBouton.getPaint().measureText(_libBouton.getText().toString());
		Float maxSize = 80.0f * phoneDensity;
		while (currentWidth > maxSize) {
			currentSize = (float) (currentSize - 0.5 * phoneDensity);
			_libBouton.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
			currentWidth = _libBouton.getPaint().measureText(_libBouton.getText().toString());
		}
		
	}

	/**
	 * Closes the screen without saving.
	 */
	public void clicRetour(View arg0){
		finish();
	}

	/**
	 * Removes the saved row for this page and cell, then closes the screen. If no row exists, the
	 * DELETE simply matches nothing.
	 */
	public void clicSupprimer(View arg0){
		SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
		String cmde = "DELETE FROM Boutons WHERE IDPages=" + String.valueOf(_idPage) + " AND NoBouton=" + String.valueOf(_idBouton);
		db.execSQL(cmde);
		db.close();

		finish();
	}
	
	/**
	 * Saves only a label or a type with a chosen object. For weather, _noSortie must hold a city
	 * code. When nothing qualifies the method returns without closing, so the user can finish the
	 * choice.
	 */
	public void clicOk(View arg0){
		if (bTailleBoutonValide) {
			String tmp = "";
			switch (_type) {
			case 0: // libelle
				tmp = _sLibelle.getText().toString();
				break;
			case 16: // meteo
				// With no city code yet, the lookup runs now. When several cities match, it only
				// opens a chooser and leaves _noSortie at 0, so nothing is saved until OK is
				// pressed again after a choice.
				if (_noSortie == 0) CodeYahoo(_sVille.getText().toString());
				tmp = _sVille.getText().toString();
				break;
			default:
				// Every other type needs a chosen object, so the screen stays open.
				if (_noSortie == 0) return;
				break;
			}
			
			// Single quotes become backticks because the text is placed inside a quoted SQL string
			// literal below.
			tmp = tmp.replace("'", "`");
			
			// Labels are saved even with _noSortie 0. Every other type needs a non-zero object or
			// city code.
			if (_type == 0 || _noSortie != 0) {
				SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
				String cmde;
				
				// The delete button is visible only when onCreate found an existing row, so
				// INVISIBLE means a new cell to insert.
				if (_btSupprimer.getVisibility() == View.INVISIBLE)
					cmde = "INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle)"
						+ " VALUES(" + String.valueOf(iDomV3tViewController.gIDSite) + "," + String.valueOf(_idPage) + "," + String.valueOf(_idBouton) + "," + String.valueOf(_type) + "," + String.valueOf(_sousType) + "," + String.valueOf(_noSortie) + "," + String.valueOf(_nbBoutonsX) + "," + String.valueOf(_nbBoutonsY) + "," + String.valueOf(_coulFond) + ",'" + tmp + "')";
				else
					cmde = "UPDATE Boutons SET Type=" + String.valueOf(_type) + ",SousType=" + String.valueOf(_sousType) + ",NoSortie=" + String.valueOf(_noSortie) + ",NbBoutonsX=" + String.valueOf(_nbBoutonsX) + ",NbBoutonsY=" + String.valueOf(_nbBoutonsY) + ",CouleurFond=" + String.valueOf(_coulFond) + ",Libelle='" + tmp + "' WHERE IDPages=" + String.valueOf(_idPage) + " AND NoBouton=" + String.valueOf(_idBouton);
				db.execSQL(cmde);
				db.close();
				
				finish();
			}
		}
	}
	
	/**
	 * The clicked view's tag holds the colour index as text. Weather buttons keep their colour
	 * unchanged.
	 */
	public void clicCouleurBouton(View arg0){
		if (_type != 16) {
			_coulFond = Integer.valueOf((String)arg0.getTag());
			_apercuBouton.setBackgroundResource(R.drawable.btcde0 + Integer.valueOf((String)arg0.getTag()));
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// The spinner's tag, read as a number, says which spinner fired: 1 for type, 2 for object,
		// 3 for image. A spinner without a tag is ignored.
		String tag = (String)parent.getTag();
		if (tag != null && tag.length() > 0) {
			int nTag = Integer.valueOf(tag);
			switch (nTag) {
			case 1:
				// AfficheBouton calls setSelection on these spinners, which can fire this listener
				// again. Comparing with the stored position stops the branch from running a second
				// time.
				if (_typeSelected != position) { 
					_typeSelected = position;
					switch (position) {
					case 0: // Libelle
						_type = 0;
						_viewObjet.setVisibility(View.GONE);
						_viewLibelle.setVisibility(View.VISIBLE);
						_viewMeteo.setVisibility(View.GONE);
						break;
					case 1: // Page
						_type = 1;
						_viewObjet.setVisibility(View.VISIBLE);
						_viewLibelle.setVisibility(View.GONE);
						_viewMeteo.setVisibility(View.GONE);
						_lstObjets = lstPagesSQL;
						break;
					case 12: // Fonction KNX
						_type = 12;
						_viewObjet.setVisibility(View.VISIBLE);
						_viewLibelle.setVisibility(View.GONE);
						_viewMeteo.setVisibility(View.GONE);
						_lstObjets = lstKnxSQL;
						break;
					case 14: // Commande X10
						_type = 14;
						_viewObjet.setVisibility(View.VISIBLE);
						_viewLibelle.setVisibility(View.GONE);
						_viewMeteo.setVisibility(View.GONE);
						_lstObjets = lstCdeX10SQL;
						break;
					case 15: // camera
						_type = 15;
						_viewObjet.setVisibility(View.VISIBLE);
						_viewLibelle.setVisibility(View.GONE);
						_viewMeteo.setVisibility(View.GONE);
						_lstObjets = lstCamerasSQL;
						break;
					case 16: // meteo
						// The city code is cleared only when switching in from another type, so
						// reselecting weather keeps a looked-up city.
						if (_type != 16) _noSortie = 0;
						_type = 16;
						_viewObjet.setVisibility(View.GONE);
						_viewLibelle.setVisibility(View.GONE);
						_viewMeteo.setVisibility(View.VISIBLE);
						// Weather buttons always span 3x3, and onProgressChanged leaves the span
						// alone while the type is 16.
						_nbBoutonsX = 3;
						_nbBoutonsY = 3;
						break;
					default:
						// Positions 2 to 11 and 13 are V3 types. The first object (id 1) is
						// preselected so the button is valid right away.
						_type = position;
						_noSortie = 1;
						_viewObjet.setVisibility(View.VISIBLE);
						_viewLibelle.setVisibility(View.GONE);
						_viewMeteo.setVisibility(View.GONE);
						initLstObjetsV3(position);
						_lstObjets = lstObjetsV3;
						break;
					}
					
					// Clearing the flags lets the next dropdown opening size its popup again.
					_resizedViewObjet = false;
					_resizedViewType = false;
					ObjetAdapter adapterObjets = new ObjetAdapter(this);
					_tabObjets.setAdapter(adapterObjets);
					// A new adapter starts at position 0, so the guard is reset to make the first
					// object event count as a change.
					_objetSelected = -1;
					
					AfficheBouton();
				}
				break;
			case 2:
				// Reads the id and subtype from the chosen entry. Universal outputs carry subtype
				// 0, so picking one resets the icon to lighting until an image is chosen.
				if (_objetSelected != position) {
					_objetSelected = position;
					String[] tabChamps = _lstObjets.get(position).split(";", -50);
					_noSortie = Integer.valueOf(tabChamps[0]);
					_sousType = Integer.valueOf(tabChamps[2]);
					_resizedViewType = false;
					_resizedViewObjet = false;
					AfficheBouton();
				}
				break;
			case 3:
				if (_imageSelected != position) {
					_imageSelected = position;
					// For a universal output, the image position is the subtype itself (0 lighting
					// to 4 VMC); the other types keep theirs.
					if (_type == 2) _sousType = position;
					_resizedViewType = false;
					_resizedViewObjet = false;
					AfficheBouton();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Only the resize flags are cleared. The selection state is kept.
		_resizedViewType = false;
		_resizedViewObjet = false;
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The bar's tag holds "0" for the horizontal span. Any other value means the vertical bar.
		int val = Integer.valueOf((String)seekBar.getTag());

		if (val == 0) {
			if (_type != 16) {
				_nbBoutonsX = progress;
				if (_nbBoutonsX < 1) _nbBoutonsX = 1;
				// The span must end by column 11. At column 3, a progress of 10 gives 10 + 3 - 1 =
				// 12, which is cut to 12 - 3 = 9. A progress of 0 is raised to 1.
				if (_nbBoutonsX + _posX - 1 > 11) _nbBoutonsX = 12 - _posX;
			}
			// Writing back the accepted value makes the bar show the clamped span, or the fixed 3
			// for weather.
			seekBar.setProgress(_nbBoutonsX);
		}
		else {
			if (_type != 16) {
				_nbBoutonsY = progress;
				if (_nbBoutonsY < 1) _nbBoutonsY = 1;
				// Same rule for rows, which must end by row 7. At row 5, a progress of 4 is cut to
				// 8 - 5 = 3.
				if (_nbBoutonsY + _posY - 1 > 7) _nbBoutonsY = 8 - _posY;
			}
			seekBar.setProgress(_nbBoutonsY);
		}
		AfficheApercu();
		
	}


	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		
	}


	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		
	}
	
	/**
	 * Finds p__motCle, then p__debut after it, then p__fin after that, and returns the text
	 * between p__debut and p__fin, or null if any of them is missing. With "<count>3</count>",
	 * "<count", ">", "</count>" and 0: the keyword is at 0, ">" at 6, "</count>" at 8, so it
	 * returns "3" and sets _pApartirDe to 16.
	 */
	private String ChaineUnique(String p__chaine, String p__motCle, String p__debut, String p__fin, int p__depuis) {
		int r;
		String res = null;
 
		// Indexes below are relative to this substring, so p__depuis is added back when storing
		// the absolute end position.
		String ch = p__chaine.substring(p__depuis);
		r = ch.indexOf(p__motCle);
 
		if (r != -1) {
			int p1 = r;
			r = ch.indexOf(p__debut,p__motCle.length() + p1);
			
			if (r != -1) {
				int p2 = r;
				r = ch.indexOf(p__fin,p__debut.length() + p2);
				
				if (r != -1) {
					int p3 = r;
					res = ch.substring(p__debut.length() + p2, p3);
					// _pApartirDe changes only on a full match, so after a miss it still holds the
					// previous position.
					_pApartirDe = p__depuis + p3 + p__fin.length();
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Draws the type spinner. The closed spinner shows orange text without an icon, and each
	 * dropdown row shows black text with the icon for its type position.
	 */
	class TypeAdapter extends ArrayAdapter<String> {
		TypeAdapter(Context context) {
			super(context, R.layout.spinnerrowicontext, R.id._libSpinnerRow, _lstTypes);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			String tmp = _lstTypes.get(position);
			libRow.setText(tmp);
			libRow.setHeight((int) (32.0f * phoneDensity));
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.GONE);
			return(row);
		}

		/**
		 * The first dropdown row after a reset pads the root view to centre a 320 dp area and sets
		 * the list to 300 dp wide.
		 */
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			
			if (!_resizedViewType) {
				View v = parent.getRootView();
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int h = displaymetrics.heightPixels;
				int w = displaymetrics.widthPixels;
				// On a 1080 px wide screen at density 3: dx = (1080 - 960) / 2 = 60, dy = 60, list
				// width 900 px.
				int dx = (w - (int)(320.0f * iDomV3tViewController.phoneDensity)) / 2;
				int dy = (int)(20.0f * iDomV3tViewController.phoneDensity);
				v.setPadding(dx, dy, dx, dy);
				ViewGroup.LayoutParams frm = parent.getLayoutParams();
				frm.width = (int)(300.0f * iDomV3tViewController.phoneDensity);
				parent.setLayoutParams( frm );
				_resizedViewType = true;
			}
			
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
			String tmp = _lstTypes.get(position);
			libRow.setText(tmp);
			libRow.setHeight((int) (50.0f * phoneDensity));
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.VISIBLE);
			switch (position) {
			case 0: // Libelle
				imgRow.setImageResource(R.drawable.libelle);
				break;
			case 1:
				imgRow.setImageResource(R.drawable.pages32noir);
				break;
			case 2:
				imgRow.setImageResource(R.drawable.ampouleonnoir);
				break;
			case 3:
				imgRow.setImageResource(R.drawable.ledoff2noir);
				break;
			case 4:
				imgRow.setImageResource(R.drawable.scenarionoir);
				break;
			case 5:
				imgRow.setImageResource(R.drawable.btgroupeonnoir);
				break;
			case 6:
				imgRow.setImageResource(R.drawable.ledoff2noir);
				break;
			case 7:
				imgRow.setImageResource(R.drawable.btgacheoff2noir);
				break;
			case 8:
				imgRow.setImageResource(R.drawable.regulateurnoir);
				break;
			case 9:
				imgRow.setImageResource(R.drawable.ecs_offnoir);
				break;
			case 10:
				imgRow.setImageResource(R.drawable.eclairnoir);
				break;
			case 11:
				imgRow.setImageResource(R.drawable.claviernoir);
				break;
			case 12:
				imgRow.setImageResource(R.drawable.knx32noir);
				break;
			case 13:
				imgRow.setImageResource(R.drawable.x10noir);
				break;
			case 14:
				imgRow.setImageResource(R.drawable.x10noir);
				break;
			case 15:
				imgRow.setImageResource(R.drawable.camera32noir);
				break;
			case 16: // Meteo
				imgRow.setImageResource(R.drawable.meteo32noir);
				break;
			}
			return(row);
		}
	}
	
	/**
	 * Same layout scheme as TypeAdapter for the five output images, without popup resizing.
	 * Dropdown icons follow the subtype order 0 to 4.
	 */
	class ImagesAdapter extends ArrayAdapter<String> {
		ImagesAdapter(Context context) {
			super(context, R.layout.spinnerrowicontext, R.id._libSpinnerRow, _lstImages);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			String tmp = _lstImages.get(position);
			libRow.setText(tmp);
			libRow.setHeight((int) (32.0f * phoneDensity));
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.GONE);
			return(row);
		}

		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
			String tmp = _lstImages.get(position);
			libRow.setText(tmp);
			libRow.setHeight((int) (50.0f * phoneDensity));
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				imgRow.setImageResource(R.drawable.ampouleonnoir);
				break;
			case 1:
				imgRow.setImageResource(R.drawable.voletonnoir);
				break;
			case 2:
				imgRow.setImageResource(R.drawable.voletoffnoir);
				break;
			case 3:
				imgRow.setImageResource(R.drawable.priseoffnoir);
				break;
			case 4:
				imgRow.setImageResource(R.drawable.vmcnoir);
				break;
			}
			return(row);
		}
	}
	
	/**
	 * Shows only the name field of each "id;name;subtype" entry. Dropdown icons follow _type and,
	 * for inputs and KNX functions, the entry's subtype.
	 */
	class ObjetAdapter extends ArrayAdapter<String> {
		ObjetAdapter(Context context) {
			super(context, R.layout.spinnerrowicontext, R.id._libSpinnerRow, _lstObjets);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			String tmp = _lstObjets.get(position);
			// The limit -50 is negative, so split keeps trailing empty fields and index 1 exists
			// even when the name is empty.
			libRow.setText(tmp.split(";", -50)[1]);
			libRow.setHeight((int) (32.0f * phoneDensity));
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.GONE);
			return(row);
		}

		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			
			// Same popup sizing as the type dropdown, tracked by its own flag.
			if (!_resizedViewObjet) {
				View v = parent.getRootView();
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int h = displaymetrics.heightPixels;
				int w = displaymetrics.widthPixels;
				int dx = (w - (int)(320.0f * iDomV3tViewController.phoneDensity)) / 2;
				int dy = (int)(20.0f * iDomV3tViewController.phoneDensity);
				v.setPadding(dx, dy, dx, dy);
				ViewGroup.LayoutParams frm = parent.getLayoutParams();
				frm.width = (int)(300.0f * iDomV3tViewController.phoneDensity);
				parent.setLayoutParams( frm );
				_resizedViewObjet = true;
			}
			
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView)row.findViewById(R.id._libSpinnerRow);
			libRow.setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
			String[] tabChamps = _lstObjets.get(position).split(";", -50);
			libRow.setText(tabChamps[1]); // nom de l'objet
			// The subtype is parsed for every row, but only types 3 and 12 use it.
			int sousType = Integer.valueOf(tabChamps[2]); // sous type de l'objet
			libRow.setHeight((int) (50.0f * phoneDensity));
			ImageView imgRow = (ImageView)row.findViewById(R.id._iconSpinnerRow);
			imgRow.setVisibility(View.VISIBLE);
			switch (_type) {
			case 1:
				imgRow.setImageResource(R.drawable.pages32noir);
				break;
			case 2:
				imgRow.setImageResource(R.drawable.ampouleonnoir);
				break;
			case 3: // sous type
				switch (sousType) {
				case 1:
				case 4:
					imgRow.setImageResource(R.drawable.typepourcentnoir);
					break;
				case 2:
					imgRow.setImageResource(R.drawable.ledoff2noir);
					break;
				case 3:
					imgRow.setImageResource(R.drawable.typetemperaturenoir);
					break;
				case 5:
					imgRow.setImageResource(R.drawable.typeuvnoir);
					break;
				case 6:
					imgRow.setImageResource(R.drawable.typeventnoir);
					break;
				case 8:
					imgRow.setImageResource(R.drawable.typecompteurnoir);
					break;
				default:
					imgRow.setImageResource(R.drawable.typevaleurnoir);
					break;
				}
				break;
			case 4:
				imgRow.setImageResource(R.drawable.scenarionoir);
				break;
			case 5:
				imgRow.setImageResource(R.drawable.btgroupeonnoir);
				break;
			case 6:
				imgRow.setImageResource(R.drawable.ledoff2noir);
				break;
			case 7:
				imgRow.setImageResource(R.drawable.btgacheoff2noir);
				break;
			case 8:
				imgRow.setImageResource(R.drawable.regulateurnoir);
				break;
			case 9:
				imgRow.setImageResource(R.drawable.ecs_offnoir);
				break;
			case 10:
				// Info entries are fixed, so position + 1 is the entry id: position 0 is outdoor
				// brightness.
				switch (position + 1) {
				case 1: // Luminosite exterieure
					imgRow.setImageResource(R.drawable.typeluminositenoir);
					break;
				case 2: // Temperature exterieure
					imgRow.setImageResource(R.drawable.typetemperaturenoir);
					break;
				case 3: // UV exterieur
					imgRow.setImageResource(R.drawable.typeuvnoir);
					break;
				case 4: // Consommation electrique
					imgRow.setImageResource(R.drawable.typeconsonoir);
					break;
				case 5: // Vitesse du vent
				case 6: // Direction du vent
					imgRow.setImageResource(R.drawable.typeventnoir);
					break;
				}
				break;
			case 11:
				imgRow.setImageResource(R.drawable.claviernoir);
				break;
			case 12: // sous type
				switch (sousType) {
				case 1:
					imgRow.setImageResource(R.drawable.ampouleonnoir);
					break;	
				case 2:
					imgRow.setImageResource(R.drawable.ampouleon4noir);
					break;	
				case 3:
					imgRow.setImageResource(R.drawable.voletmidnoir);
					break;	
				case 4:
					imgRow.setImageResource(R.drawable.storesnoir);
					break;	
				case 5:
					imgRow.setImageResource(R.drawable.regulateurnoir);
					break;	
				case 6:
					imgRow.setImageResource(R.drawable.vmcnoir);
					break;	
				case 7:
					imgRow.setImageResource(R.drawable.stationmeteonoir);
					break;	
				case 8:
					imgRow.setImageResource(R.drawable.ambiancenoir);
					break;	
				case 9:
					imgRow.setImageResource(R.drawable.climatiseurnoir);
					break;	
				case 10:
					imgRow.setImageResource(R.drawable.scenarionoir);
					break;	
				default:
					imgRow.setImageResource(R.drawable.knx32noir);
					break;	
				}
				break;
			case 13:
				imgRow.setImageResource(R.drawable.x10noir);
				break;
			case 14:
				imgRow.setImageResource(R.drawable.x10noir);
				break;
			case 15: // camera
				imgRow.setImageResource(R.drawable.camera32noir);
				break;
			}
			return(row);
		}
	}
	
	/**
	 * Called from the city chooser with the tapped index. It stores that city's code and shows
	 * only the name part of "name,region,country".
	 */
	public void SelectMultiVilles(int pItem) {
		_noSortie = codesVilles[pItem];
		String[] tabChamps = lstVilles[pItem].split(",", -50);
		_sVille.setText(tabChamps[0]);
	}
	
	/**
	 * Looks up a city by name through an HTTP request and reads the XML reply. One match sets
	 * _noSortie and the field text directly. Several matches open a chooser, and none shows a
	 * not-found message. _noSortie stays 0 until a city is chosen.
	 */
	public void CodeYahoo(String p__ville) {
		int i = 0, p1, p2, nbVilles, nbResults;
		String xml, req, tmp, code;
		
		xml = "";
		// Cleared first, so a failed or cancelled lookup leaves no city code behind.
		_noSortie = 0;
	
		try { 
			req = "http://www.domotique-services.example/services/rechercheVille.php?ville=" + URLEncoder.encode(p__ville, "utf-8");
			// Any exception is swallowed and leaves xml empty. The "<ville>" check below then
			// fails and the method returns silently.
			xml = HTTPRequestController.getResponse(req,false,"");
		} catch(Exception e) {
		}
	
		if (xml.contains("<ville>")) {
			// The count element may carry attributes, so only "<count" is matched and the value is
			// read between ">" and "</count>".
			tmp = ChaineUnique(xml, "<count", ">", "</count>", 0);
	
			if (tmp == null) nbResults = 0;
			else nbResults = Integer.valueOf(tmp);
	
			if (nbResults == 0) {
				new AlertDialog.Builder(this)
				.setTitle("iDom V3 pad")
				.setMessage(getString(R.string.strVilleNonTrouvee))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();
			}
			else {
				// Several matches: each id, nom, region and pays group is read in turn until no
				// further id is found.
				if (nbResults > 1) {
					nbVilles = -1;
					if (lstVilles == null) lstVilles = new String[10];
					if (codesVilles == null) codesVilles = new int[10];
		
					// Parsing starts at offset 1 and walks forward through _pApartirDe.
					_pApartirDe = 1;
					p1 = 1;
		
					while (true) {
						// p2 keeps the position from before this record's id, so the name search
						// starts where the id search did. Region and country are then searched
						// after the name.
						p2 = _pApartirDe;
						
						code = ChaineUnique(xml, "<id", ">", "</id>", p1);
						p1 = _pApartirDe;
						if (code == null) break;
							
						// A record without a name is skipped, but its id has still been consumed.
						tmp = ChaineUnique(xml, "<nom", ">", "</nom>", p2);
						if (tmp != null) {
							// A missing region or country is appended as the text "null", since
							// ChaineUnique returns null.
							tmp = tmp + "," + ChaineUnique(xml, "<region", ">", "</region>", _pApartirDe);
							tmp = tmp + "," + ChaineUnique(xml, "<pays", ">", "</pays>", _pApartirDe);
							
							nbVilles++;
							// nbVilles is the last filled index. When it reaches 10 on the default
							// arrays, both grow to (10 + 1) * 2 = 22 slots.
							if (nbVilles >= lstVilles.length || nbVilles >= codesVilles.length) {
								lstVilles = Arrays.copyOf(lstVilles, (nbVilles + 1) * 2);
								codesVilles = Arrays.copyOf(codesVilles, (nbVilles + 1) * 2);
							}
							lstVilles[nbVilles] = tmp;
							codesVilles[nbVilles] = Integer.valueOf(code);
						}
					}
					
					// nbVilles > 0 means at least two cities were parsed. Only then is a chooser
					// shown.
					if (nbVilles > 0) {
						CharSequence[] items = new CharSequence[nbVilles+1];
						for (i=0; i<=nbVilles; i++) items[i] = lstVilles[i];
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.strSelectionnerUneVille));
						builder.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								SelectMultiVilles(item);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					else {
						new AlertDialog.Builder(this)
						.setTitle("iDom V3 pad")
						.setMessage(getString(R.string.strVilleNonTrouvee))
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.show();
					}
				}
				else {
					// One match: the name must be longer than one character. Its id becomes
					// _noSortie, and the name replaces what the user typed.
					tmp = ChaineUnique(xml, "<nom", ">", "</nom>", 1);
					if (tmp != null && tmp.length() > 1) {
						code = ChaineUnique(xml, "<id", ">", "</id>", 1);
						if (code != null) _noSortie = Integer.valueOf(code);
						_sVille.setText(tmp);
					}
					else {
						new AlertDialog.Builder(this)
							.setTitle("iDom V3 pad")
							.setMessage(getString(R.string.strVilleNonTrouvee))
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
					}
				}
			} 
		}
	}
}
