package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{	
	public static Map<String, String> gMIBVaruna3 = null;				// Base MIB de la Varuna3
	public static Map<String, String> gKNXVaruna3 = null;				// Base KNX de la Varuna3
	public static double gTimerRefresh = 2.0;							// Timer de raffraichissement
	public static int gIDSite = 0;										// ID du site en cours d'utilisation
	public static int gActive = 1;										// 1 si Active, 0 si Inactive
	public static int idSession = -1;									// Identifiant de session
	public static int noViewActuelle = 0;								// Vue affichée (10=Rafraichissement des pages)
	public static int _idPageActuelle = 0;
	public static iDomV3tViewController gIdomV3Controller = null;
	private static View _viewPagesController = null;
	private static LayoutInflater inflater = null;
	private static AbsoluteLayout _viewSlider = null;
	private static AbsoluteLayout _viewVolet = null;
	private static AbsoluteLayout _viewStore = null;
	public static float phoneDensity = 1;

	public static LinearLayout _viewPage = null;		// Vue de base de l'iDomV3t
	public static Context gContext = null;

	
	
	private static int _noKNXaLire = 0;
	private static int _noOIDaLire = 0;
	private static TextView _libNomPage = null;
	private static ImageView[] _boutons = null;
	private static TextView[] _libBoutons = null;
	private static TextView[] _libInfos = null;
    private static SeekBar _potSlider = null;
    private static SeekBarVertical _potVolet = null;
    private static View[] _chMeteos = null;
    private static int _noCamera = 0;
    private static int _memoNoFrame = -1;
    private static List<Integer> _listeKNX = null;
    private static List<String> _listeCameras = null;
    private static Timer _timerAffichageCameras = null;
    private static List<String> _listeOID = null;
    private static Timer _timerLectureKNX = null;
    private static Timer _timerLectureSNMP = null;
    private int VolEtat = 0;
	
	/**
	 * Timer task for the periodic SNMP reread. Timer threads cannot touch views, so the work is
	 * posted to the UI thread. Exceptions from the read are dropped so that one failed pass does
	 * not stop later ticks.
	 */
	class LectureSNMP extends TimerTask
	{
	    public void run()
	    {
	    	runOnUiThread(new Runnable()
	    	{
		        public void run()
		        {
		        	// The local refresh memory is cleared before the reread. After that, values
		        	// from valMemoRefresh give way to fresh MIB values on the next draw.
		        	decMemoRefresh();	// On vide la mémoire de refresh SNMP
		        	// Reading restarts from the first OID of the list on every tick.
		        	_noOIDaLire = 0;
		        	try {LecturesOIDtemporise();} catch (Exception e) {}
		        }
	    	});
	    }
	}
	

	// *****************************************************************************************************************************************
	// Type 0 : Caractères
	// Type 1 : Pages
	// Type 2 : Sorties
	// Type 3 : Entrées
	// Type 4 : Scénarios
	// Type 5 : Groupes
	// Type 6 : Boucles
	// Type 7 : Gâches
	// Type 8 : Zones
	// Type 9 : ECS
	// Type 10 : Sytème
	// Type 11 : Alarmes
	// Type 12 : KNX
	// Type 13 : X10
	// Type 14 : Scripts X10
	// Type 15 : Caméra
	// Type 16 : Météo
	// *****************************************************************************************************************************************
    // * affichePage
	// *****************************************************************************************************************************************
    public static void affichePage(boolean changementPage, int adrKNXmodifiee)
    {
        // Scratch layout params. They are reused across cells. In case 0, the params of
        // _libInfos[n] set by the merge block are reused, so case 0 relies on changementPage
        // having run that block.
        AbsoluteLayout.LayoutParams frm = null;
    	SQLiteDatabase	db = null;			// Base de données
    	Cursor result;						// Curseur sur la base de données
    	
    	// Usable area after fixed margins of 24 px horizontally and 16 px vertically, both scaled
    	// by density.
    	int width = _viewPage.getWidth() - (int) (24 * phoneDensity);
    	int height = _viewPage.getHeight() - (int) (16 * phoneDensity);
    	// The page is a fixed grid of 11 columns by 7 rows, so 77 cells. Example: a width of 1100
    	// px gives w = 100.
    	int w = Math.round(width / 11f);
        int h = Math.round(height / 7f);
    
        
        // Chargement de la page demandée et initialisations des composants
        db = IDomV3tActivity.dbManager.getReadableDatabase();
        // A full rebuild happens only on a page change. Otherwise only the states and values of
        // buttons already laid out are redrawn. Lists, timers, layout and labels stay as they are.
        if (changementPage)
        {
        	// The KNX, OID and camera lists are rebuilt from scratch for the new page, so entries
        	// from the old page are never read again.
        	if (_listeKNX == null) 	_listeKNX = new ArrayList<Integer>();
        						else	_listeKNX.clear();
        	if (_listeOID == null) 	_listeOID = new ArrayList<String>();
        						else	_listeOID.clear();
        	if (_listeCameras == null) 	_listeCameras = new ArrayList<String>();
        						else	_listeCameras.clear();
        	
        	// Arret des timers
        	if (_timerLectureSNMP != null) {_timerLectureSNMP.cancel(); _timerLectureSNMP = null;}
        	// Timers are cancelled before the lists are refilled, so an old timer never walks a
        	// list that is being rebuilt.
        	if (_timerLectureKNX != null) {_timerLectureKNX.cancel(); _timerLectureKNX = null;}
        	// The camera timer is also purged, so no queued frame task runs against the new page.
        	if (_timerAffichageCameras != null) 	{_timerAffichageCameras.cancel(); _timerAffichageCameras.purge(); _timerAffichageCameras = null;}
        
            // The page title stays empty if the Pages row is missing.
            _libNomPage.setText("");
        	result = db.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages WHERE IDSite=" + String.valueOf(gIDSite) + " AND IDPages=" + String.valueOf(_idPageActuelle), null);
        	int nb = result.getCount();
        	if (nb > 0)
        	{
				result.moveToFirst();
				if (!result.isAfterLast()) _libNomPage.setText(result.getString(1));
        	}
        	result.close();
        	// The database is closed and fetched again before the button query. Both later queries
        	// use this second handle.
        	db.close();
        	db = IDomV3tActivity.dbManager.getReadableDatabase();

        	// i runs row by row, so cell i sits at column i % 11 and row i / 11.
        	int i = 0;
    	    for (int y = 0; y < 7; y++)
    	    {
    	        for (int x = 0; x < 11; x++)
    	        {
   	             // Views are found by tag. Buttons use tags 1..77, info labels 101..177, and
   	             // button labels 301..377. The layout must keep these ranges.
   	             _boutons[i] = (ImageView) _viewPagesController.findViewWithTag(String.format("%d",  i+1));
  	             _libBoutons[i] = (TextView) _viewPagesController.findViewWithTag(String.format("%d",  i+301));
   	             _libInfos[i] = (TextView) _viewPagesController.findViewWithTag(String.format("%d", i+101));
   	             // Each cell is reset to the empty default look and made visible. Merged cells
   	             // hidden on the previous page come back this way.
   	             _boutons[i].setImageResource(android.R.color.transparent);
   	             _boutons[i].setBackgroundResource(R.drawable.btcde0);
           		 _libBoutons[i].setText("");
           		 _libInfos[i].setText("");
       			 _boutons[i].setVisibility(View.VISIBLE);
       			 _libBoutons[i].setVisibility(View.VISIBLE);
       			 _libInfos[i].setVisibility(View.VISIBLE);
       			 
        		 frm = (AbsoluteLayout.LayoutParams) _boutons[i].getLayoutParams();
        		 // Each cell has a 2*density gap. Example at density 1 with w = 100: column 3
        		 // starts at 2 + 3*102 = 308.
        		 frm.x = (int) (2 * phoneDensity + x * (w + 2 * phoneDensity));
                 frm.y = (int) (2 * phoneDensity + y * (h + 2 * phoneDensity));
                 frm.width = w;
                 frm.height = h;
                 _boutons[i].setLayoutParams(frm);
                 
                 frm = (AbsoluteLayout.LayoutParams) _libBoutons[i].getLayoutParams();
                 frm.x = (int) (2 * phoneDensity + x * (w + 2 * phoneDensity));
                 // The button label sits in the bottom 20*density of its cell.
                 frm.y = (int) (2 * phoneDensity + y * (h + 2 * phoneDensity) + h - 20 * phoneDensity);
                 frm.width = w;
                 _libBoutons[i].setLayoutParams(frm);
                 
                 frm = (AbsoluteLayout.LayoutParams) _libInfos[i].getLayoutParams();
                 frm.x = (int) (2 * phoneDensity + x * (w + 2 * phoneDensity));
                 // The info label starts 10*density below the middle of its cell.
                 frm.y = (int) (2 * phoneDensity + y * (h + 2 * phoneDensity) + h/2 + 10 * phoneDensity);
                 frm.width = w;
                 _libInfos[i].setLayoutParams(frm);
                 
                 // A weather view inflated for the previous page is removed from the root layer,
                 // so it does not stay on top of the new page.
                 if (_chMeteos[i] != null)
                 {
                    AbsoluteLayout root = (AbsoluteLayout) _viewPage.findViewById(R.id._RootLayerPage);
                 	root.removeView(_chMeteos[i]); _chMeteos[i] = null;
                 }
                 
                 i++;
    	        }
    	    }
        }
        
        // The default label size is 16*density. Case 0 and the shrink loop lower it, and it is
        // reset for every button.
        float currentSize = 16 * phoneDensity;
        float currentWidth = 0;
        int oidType, oidValeur = 0;
        

    	// On charge les boutons sur la page
    	result = db.rawQuery("SELECT IDPages,NoBouton,Type,SousType,NoSortie,CouleurFond,NbBoutonsX,NbBoutonsY,Libelle FROM Boutons WHERE IDSite=" + String.valueOf(gIDSite) + " AND IDPages=" + String.valueOf(_idPageActuelle) + " ORDER BY NoBouton", null);
    	// Rows come ordered by NoBouton. Buttons are stored with numbers from 1; they are
    	// converted to index n from 0.
    	int nb = result.getCount();
    	if (nb > 0)
    	{
			result.moveToFirst();
			while (!result.isAfterLast())
			{
				int	n 		= result.getInt(1)-1;
				int type 	= result.getInt(2);
				int sousType = result.getInt(3);
				int noSortie = result.getInt(4);
				// The background colour is clamped to 0..8, so the resource offset below never
				// leaves the nine backgrounds.
				int coulFond = result.getInt(5);			coulFond = Math.min(8, Math.max(0, coulFond));		// Couleur de fond (de 0 à 8)
				int nbX 	= result.getInt(6);
				int nbY 	= result.getInt(7);
				String libelle = result.getString(8);
		
				// The background resource is a consecutive range. Adding coulFond picks background
				// 0..8, so the drawables must stay consecutive.
				if (changementPage) _boutons[n].setBackgroundResource(2130837544 + coulFond);			// 0 à 8 => (de 2130837544 à 2130837552)  Backg_btcde0-Backg_btcde8
				
				currentSize = 16 * phoneDensity;
				// Converts index n to column and row, both counted from 1. Example: n = 10 gives
				// (10+1) % 11 = 0, which maps to column 11, row 1. n = 11 gives column 1, row 2.
				int posX = ((n+1) % 11);
				int posY;
				if (posX == 0) {posX = 11; posY = (n+1) / 11;} else posY = ((n+1) / 11) + 1;
				
				// A button spanning nbX by nbY cells hides every covered cell except its own
				// top-left one. With nbX = nbY = 1 nothing is hidden.
				if (changementPage)
				{
					// On masque les boutons normaux fusionnés
					for (int x=posX; x<posX+nbX; x++)
					{
						for (int y=posY; y<posY+nbY; y++)
						{
							if ((x != posX) || (y != posY))
							{
								// The column/row pair is converted back to an index from 0.
								// Example: column 2, row 3 gives 1 + 22 = 23.
								int ii = (x-1) + ((y-1) * 11) ;
								_boutons[ii].setVisibility(View.INVISIBLE);
								_libInfos[ii].setVisibility(View.INVISIBLE);
								_libBoutons[ii].setVisibility(View.INVISIBLE);
							}
						}
					}
			    	
					// On redimensionne le bouton avec la vue du bouton tout en haut à gauche (n)
					frm = (AbsoluteLayout.LayoutParams) _boutons[n].getLayoutParams();
					// Merged size is nbX cells plus 3 px for each inner gap. Example: w = 100 and
					// nbX = 2 gives 203.
					frm.width = w*nbX + (nbX-1)*3;
					frm.height = h*nbY + (nbY-1)*3;
					// The top and height are saved here so the labels can be placed relative to
					// the enlarged button.
					int y = frm.y;
					int ii = frm.height;
					_boutons[n].setLayoutParams(frm);
					
					frm = (AbsoluteLayout.LayoutParams) _libBoutons[n].getLayoutParams();
					frm.width = w*nbX + (nbX-1)*3;
					// The button label is moved to 22*density above the bottom of the merged area.
					frm.y = (int) (y + ii - 22 * phoneDensity);
					_libBoutons[n].setLayoutParams(frm);
					
					frm = (AbsoluteLayout.LayoutParams) _libInfos[n].getLayoutParams();
					frm.width = w*nbX + (nbX-1)*3;
					// The info label is moved to 10*density below the middle of the merged area.
					frm.y = (int) (ii/2 + y + 10 * phoneDensity);
					_libInfos[n].setLayoutParams(frm);
				}
				
				// **************************************************************************************************************************	
				// * Récupération des données pour chaque bouton de la page
				Cursor result2;
				switch (type)
				{
					case 0:	// Caractères
							if (changementPage)
							{
								_libBoutons[n].setText("");
								_libInfos[n].setText(libelle);
								// A text cell uses the whole merged area for its info label,
								// starting at the top of the row.
								frm.y = (int) (2 * phoneDensity + (posY-1) * (h + 2 * phoneDensity));
								frm.height = h*nbY + (nbY-1)*3;
								_libInfos[n].setLayoutParams(frm);
								// Text starts at 24*density. It is reduced by 0.5*density steps
								// until it fits one cell width w, even when the merged cell is
								// wider. Empty text fits at once.
								currentSize = 24 * phoneDensity;
								_libInfos[n].setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
								currentWidth = _libInfos[n].getPaint().measureText(_libInfos[n].getText().toString());
								while (currentWidth > w)
								{
									currentSize -= 0.5 * phoneDensity;
									_libInfos[n].setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
									currentWidth = _libInfos[n].getPaint().measureText(_libInfos[n].getText().toString());
								}
							}
							break;
					case 1:	// Pages
							if (changementPage)
							{
								// noSortie holds the target page ID here. The label shows that
								// page's name if it exists.
								result2 = db.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages WHERE IDSite=" + String.valueOf(gIDSite) + " AND IDPages=" + String.valueOf(noSortie), null);
								if (result2.getCount()>0)
								{
									result2.moveToFirst();
									if (!result2.isAfterLast()) _libBoutons[n].setText(result2.getString(1));
								}
								result2.close();
								_boutons[n].setImageResource(R.drawable.pages);
							}
							break;
					case 2:	// Sorties universelles
							if (changementPage)
							{
								// The name is taken from the MIB label table. The fallback "Sortie
								// N" is used when the name is missing or empty. The other types
								// use the same rule with their own table.
								String nom = gMIBVaruna3.get("6.3.1.1" + String.format(".%d",noSortie));
								if ((nom == null) || (nom.length()==0)) nom = "Sortie " + String.format("%d", noSortie);
								_libBoutons[n].setText(nom);
								_boutons[n].setVisibility(View.VISIBLE);
	       						_libBoutons[n].setVisibility(View.VISIBLE);
								
							}
	
							// States 1 and 3 count as on. Shutter subtypes 1 and 2 use the on and
							// off pictures in opposite ways.
							int etat = EtatSortieUniverselleMIB(noSortie);
							if ((etat == 1) || (etat == 3))
							{
								switch (sousType)
								{
									case 0 : _boutons[n].setImageResource(R.drawable.ampouleon); break;
									case 1 : _boutons[n].setImageResource(R.drawable.voleton); break;
									case 2 : _boutons[n].setImageResource(R.drawable.voletoff); break;
									case 3 : _boutons[n].setImageResource(R.drawable.priseon); break;
									case 4 : _boutons[n].setImageResource(R.drawable.vmc1); break;
								}
							}
							else
							{
								switch (sousType)
								{
									case 0 : _boutons[n].setImageResource(R.drawable.ampouleoff); break;
									case 1 : _boutons[n].setImageResource(R.drawable.voletoff); break;
									case 2 : _boutons[n].setImageResource(R.drawable.voleton); break;
									case 3 : _boutons[n].setImageResource(R.drawable.priseoff); break;
									case 4 : _boutons[n].setImageResource(R.drawable.vmc0); break;
								}
							}
								
							if (changementPage)
							{
								// On ajoute la sortie à lire
								int bloc = ((48-noSortie) / 4)+1;
								addOIDaLire("5.1.1.1" + String.format(".%d",bloc));
							}
							break;
					case 3:	// Entrées universelles
							if (changementPage)
							{
								String nom = gMIBVaruna3.get("6.2.1.1" + String.format(".%d",noSortie));
								if ((nom == null) || (nom.length()==0)) nom = "Entrée " + String.format("%d", noSortie);
								_libBoutons[n].setText(nom);
								_boutons[n].setVisibility(View.VISIBLE);
	       						_libBoutons[n].setVisibility(View.VISIBLE);
							}
							_libInfos[n].setVisibility(View.VISIBLE);
							
							// On récupère le type d'entrée
							oidType = 0xFF;
							// Only inputs 1..8 can be counters. A nonzero stage field in bits 7-3
							// forces type 8, and the OIDs 3.(2N) and 3.(2N-1) are skipped.
							if (noSortie <= 8)
							{
								int typeEntree = toInteger(gMIBVaruna3.get("3.69.1.1" + String.format(".%d",noSortie)));
								int typeCompteur = typeEntree & 0b11111000;
								if (typeCompteur != 0) oidType = 0x08;	// Type entrée compteur
							}
							if (oidType == 0xFF)
							{
								// Input N has its type at 3.(2N) and its raw value at 3.(2N-1),
								// masked to 10 bits (0..1023).
								oidType = toInteger(gMIBVaruna3.get("3" + String.format(".%d",noSortie*2)));
								oidValeur = toInteger(gMIBVaruna3.get("3" + String.format(".%d",(noSortie*2)-1))) & 0x3FF;	// Valeur brute sur 10 bits
							}
							
							boolean oidSeuil;
							int oct32;
							// The four threshold bytes form one 32-bit mask, with .1 as the high
							// byte. Bit N-1 is the threshold of input N.
							oct32 = toInteger(gMIBVaruna3.get("3.65.1.1.4"));
							oct32 += toInteger(gMIBVaruna3.get("3.65.1.1.3")) * 256;
							oct32 += toInteger(gMIBVaruna3.get("3.65.1.1.2")) * 65536;
							oct32 += toInteger(gMIBVaruna3.get("3.65.1.1.1")) * 16777216;
							oidSeuil = (oct32 & ((1 << noSortie-1))) != 0;	// Seuil associé à l'entrée

							// Recalcul de la valeur
							String libTmp = "";
							switch (oidType)
							{
								case 1 :	// Valeur en %
											// Raw 0..1023 is scaled to a percentage. Example: 512
											// gives (int)50.05 = 50%.
											libTmp = String.format("%d%%", (int)(100.0 * (oidValeur / 1023.0)));
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typepourcentbt); else _boutons[n].setImageResource(R.drawable.typepourcentseuilbt);
											break;
								case 2 :	// Valeur OFF
											libTmp = "";
											_libInfos[n].setVisibility(View.INVISIBLE);
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typeoffbt); else _boutons[n].setImageResource(R.drawable.typeoffseuilbt);
											break;
								case 3 :	// Valeur en °C
											// Temperatures use an offset of 354 in tenths of a
											// degree. Example: 554 gives 20.0°C, and 300 gives
											// -5.4°C.
											libTmp = String.format("%3.1f°C", ((float) oidValeur-354.0)/10.0);
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typetemperaturebt); else _boutons[n].setImageResource(R.drawable.typetemperatureseuilbt);
											break;
								case 4 :	// Humidité (valeur en %)
											libTmp = String.format("%d%%", oidValeur);
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typepourcentbt); else _boutons[n].setImageResource(R.drawable.typepourcentseuilbt);
											break;
								case 5 :	// Ultraviolet
											libTmp = String.format("%d", oidValeur);
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typeuvbt); else _boutons[n].setImageResource(R.drawable.typeuvseuilbt);
											break;
								case 6 :	// Vitesse du vent (valeur en km/h)
											// Example: a raw value of 100 gives 36 km/h.
											libTmp = String.format("%d km/h", (int) (0.36 * (float) oidValeur));
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typeventbt); else _boutons[n].setImageResource(R.drawable.typeventseuilbt);
											break;
								case 8:	    // Type compteur
										{
											int typeEntree = toInteger(gMIBVaruna3.get("3.69.1.1" + String.format(".%d",noSortie)));
											// 3.68 : Valeur de l'étage du compteur d'entrée
											// 3.69 : bit7-bit3 : valeur de l'étage du compteur.  bit2-bit0 : type de valeur du compteur
											double coefCompteur = 1;
											String fmtDecimal = "%.0f";
											// The stage field (bits 7-3) selects the multiplier.
											// Unknown stages keep the factor 1. Example:
											// 0b01000011 is stage 8, factor 1, unit 3 (Wh).
											switch ((typeEntree & 0b11111000) / 8)
											{
												case 1: coefCompteur = 0.0005; fmtDecimal = "%.0f"; break;
												case 2: coefCompteur = 0.0010; fmtDecimal = "%.0f"; break;
												case 3: coefCompteur = 0.0050; fmtDecimal = "%.0f"; break;
												case 4: coefCompteur = 0.0100; fmtDecimal = "%.0f"; break;
												case 5: coefCompteur = 0.0500; fmtDecimal = "%.0f"; break;
												case 6: coefCompteur = 0.1000; fmtDecimal = "%.0f"; break;
												case 7: coefCompteur = 0.5000; fmtDecimal = "%.0f"; break;
												case 8: coefCompteur = 1.0000; fmtDecimal = "%.0f"; break;
												case 9: coefCompteur = 2.0000; fmtDecimal = "%.0f"; break;
												case 10: coefCompteur = 10.0000; fmtDecimal = "%.0f"; break;
												case 11: coefCompteur = 20.0000; fmtDecimal = "%.0f"; break;
												case 12: coefCompteur = 100.0000; fmtDecimal = "%.0f"; break;
												case 13: coefCompteur = 200.0000; fmtDecimal = "%.0f"; break;
												case 14: coefCompteur = 1000.0000; fmtDecimal = "%.0f"; break;
												case 15: coefCompteur = 2000.0000; fmtDecimal = "%.0f"; break;
												case 16: coefCompteur = 10000.0000; fmtDecimal = "%.0f"; break;
												case 17: coefCompteur = 20000.0000; fmtDecimal = "%.0f"; break;
												case 18: coefCompteur = 100000.0000; fmtDecimal = "%.0f"; break;
												case 19: coefCompteur = 200000.0000; fmtDecimal = "%.0f"; break;
												case 20: coefCompteur = 1000000.0000; fmtDecimal = "%.0f"; break;
												case 21: coefCompteur = 2000000.0000; fmtDecimal = "%.0f"; break;
											}
											
											double chVal = coefCompteur * toInteger(gMIBVaruna3.get("3.68.1.1" + String.format(".%d",noSortie)));
											
											// Bits 2-0 select the unit suffix. Values 6 and 7
											// leave libTmp empty.
											switch (toInteger(gMIBVaruna3.get("3.69.1.1" + String.format(".%d",noSortie))) & 0b00000111)
											{
												case 0: libTmp = String.format(fmtDecimal, chVal); break;		// Pas d'unité
												case 1: fmtDecimal += "L"; libTmp = String.format(fmtDecimal, chVal); break;
												case 2: fmtDecimal += "m³"; libTmp = String.format(fmtDecimal, chVal); break;
												case 3: fmtDecimal += "Wh"; libTmp = String.format(fmtDecimal, chVal); break;
												case 4: fmtDecimal += "kWh"; libTmp = String.format(fmtDecimal, chVal); break;
												case 5: fmtDecimal += "W"; libTmp = String.format(fmtDecimal, chVal); break;
											}
											
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typecompteurbt); else _boutons[n].setImageResource(R.drawable.typecompteurseuilbt);
											break;
										}
								// Type 7 and unknown types show the raw value.
								case 7 :
								default: 	// Valeur brute
											libTmp = String.format("%d", oidValeur);
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typevaleurbt); else _boutons[n].setImageResource(R.drawable.typevaleurseuilbt);
											break;
							}
							_libInfos[n].setText(libTmp);
								
							if (changementPage)
							{
								// On ajoute les entrées à lire
								addOIDaLire("3" + String.format(".%d", noSortie*2));
								addOIDaLire("3" + String.format(".%d", (noSortie*2)-1));	
								addOIDaLire("3.69.1.1" + String.format(".%d", noSortie));	
								addOIDaLire("3.68.1.1" + String.format(".%d", noSortie));	
								addOIDaLire("3.65.1.1.1");
								addOIDaLire("3.65.1.1.2");
								addOIDaLire("3.65.1.1.3");
								addOIDaLire("3.65.1.1.4");
							}
							
							break;
					case 4:	// Scénarios universels
							if (changementPage)
							{
								String nom = gMIBVaruna3.get("6.8.1.1" + String.format(".%d",noSortie));
								if ((nom == null) || (nom.length()==0)) nom = "Scénario " + String.format("%d", noSortie);
								_libBoutons[n].setText(nom);
								_boutons[n].setImageResource(R.drawable.scenario);
								_boutons[n].setVisibility(View.VISIBLE);
	       						_libBoutons[n].setVisibility(View.VISIBLE);
							}
							break;
					case 5:	// Groupes universels
							{
								if (changementPage)
								{
									String nom = gMIBVaruna3.get("6.5.1.1" + String.format(".%d",noSortie));
									if ((nom == null) || (nom.length()==0)) nom = "Groupe " + String.format("%d", noSortie);
									_libBoutons[n].setText(nom);
									_boutons[n].setVisibility(View.VISIBLE);
	       							_libBoutons[n].setVisibility(View.VISIBLE);
								}
								
								// 4.13 : 1=Actif : 0=Inactif
								int oct = toInteger(gMIBVaruna3.get("4.13"));
								// Group N is active when bit N-1 of 4.13 is set.
								if ((oct & (1 << noSortie-1)) == 0) _boutons[n].setImageResource(R.drawable.btgroupeoffbt);
																else _boutons[n].setImageResource(R.drawable.btgroupeonbt);
								
								if (changementPage)
								{
									// On ajoute l'OID à lire
									addOIDaLire("4.13");
								}
							}
							break;
					case 6:	// Boucles universelles
							{
								if (changementPage)
								{
									String nom = gMIBVaruna3.get("6.1.1.1" + String.format(".%d",noSortie));
									if ((nom == null) || (nom.length()==0)) nom = "Boucle " + String.format("%d", noSortie);
									_libBoutons[n].setText(nom);
									_boutons[n].setVisibility(View.VISIBLE);
	       							_libBoutons[n].setVisibility(View.VISIBLE);
								}
								// 4.5.1.1.1 à 4.5.1.1.4 : 4 blocs de 1 octet
								// 1=Led rouge : 0=Led verte	
								int VolEtat = 0;

	    						// The four bytes are packed into one 32-bit word with block 1 as
	    						// the high byte. Example: block 1 bit 7 goes to bit 31, and block
	    						// 4 bit 0 goes to bit 0.
	    						for (int i=1;i<=4;i++)
	    						{
	    							int oct = toInteger(gMIBVaruna3.get("4.5.1.1" + String.format(".%d",i)));
	    						
	    							// Constitution d'un bloc de 32bits contenant l'état des 32 boucles universelles
	    							for (int j=7; j>=0; j--)
	    							{
	    								if ((oct & (0x01 << j)) != 0) VolEtat |= (0x00000001 << (32-((i-1)*8)-(7-j)-1));
	    							}
	    						}
	    	    
								// A set bit shows the red LED, a clear bit the green one.
								if ((VolEtat & (1 << noSortie-1)) != 0) _boutons[n].setImageResource(R.drawable.ledrougeon24bt);
								else _boutons[n].setImageResource(R.drawable.ledverton24bt);
								
								if (changementPage)
								{
									// On ajoute les OID à lire
									for (int i=1;i<=4;i++) addOIDaLire("4.5.1.1" + String.format(".%d",i));
								}
							}
							break;
					case 7:	// Gâches universelles
							{
								if (changementPage)
								{
									String nom = gMIBVaruna3.get("6.5.1.1" + String.format(".%d",noSortie));
									if ((nom == null) || (nom.length()==0)) nom = "Gâche " + String.format("%d", noSortie);
									_libBoutons[n].setText(nom);
									_boutons[n].setVisibility(View.VISIBLE);
	       							_libBoutons[n].setVisibility(View.VISIBLE);
								}
								// 4.14 : 1=Actif : 0=Inactif
								// Rafraichissement local (envoi)
								int val = valMemoRefresh("4.14" + String.format(".%d",noSortie));
								if (val == -1)
								{
									int oct = toInteger(gMIBVaruna3.get("4.14"));
									val = oct & (1 << noSortie-1);
								}
								
								// Only zero against nonzero matters, so the unshifted MIB bit
								// works.
								if (val == 0) _boutons[n].setImageResource(R.drawable.btgacheoff2bt);
								         else _boutons[n].setImageResource(R.drawable.btgacheon2bt);
								
								if (changementPage)
								{
									// On ajoute l'OID à lire
									addOIDaLire("4.14");
								}
							}
							break;
					case 8:	// Zones
							{
	        					if (changementPage)
	        					{
	        						String nom = gMIBVaruna3.get("6.4.1.1" + String.format(".%d",noSortie));
									if ((nom == null) || (nom.length()==0)) nom = "Zone " + String.format("%d", noSortie);
									_libBoutons[n].setText(nom);
									_boutons[n].setVisibility(View.VISIBLE);
	       							_libBoutons[n].setVisibility(View.VISIBLE);
	        					}
	        					
	        					// 2.1 : Mode de fonctionnement
	        					// Rafraichissement local (envoi)
	        					int mode = valMemoRefresh("2.1");
	        					// Mode 3 forces the frost-protection picture, whatever the zone
	        					// byte says.
	        					if (mode == -1) mode = toInteger(gMIBVaruna3.get("2.1"));

								// 2 : Octets 3/4=Zone 1, 5/6=Zone2, ....
								// Octet 1 de la zone : Mode et bit de cycle intermédiaire
								// Rafraichissement local (envoi)
								int sOct = valMemoRefresh("2" + String.format(".%d", ((noSortie-1)*2)+3));
								int oct;
								if (sOct == -1) 
									 oct = toInteger(gMIBVaruna3.get("2" + String.format(".%d", ((noSortie-1)*2)+3)));
								else	// On ne tient compte que de l'octet de droite
									 oct = sOct & 0x000000FF;
								
	        					if (mode != 3)
	        					{
	        						// Bits 5-4 select the zone mode picture.
	        						switch (oct & 0b00110000)
	        					    {
										case 0x00 : _boutons[n].setImageResource(R.drawable.horsgelm); break;
										case 0x10 : _boutons[n].setImageResource(R.drawable.absencem); break;
										case 0x20 : _boutons[n].setImageResource(R.drawable.presencem); break;
										case 0x30 : _boutons[n].setImageResource(R.drawable.confortm); break;
	        					    }
	        					}
	        					else
	        					{
									_boutons[n].setImageResource(R.drawable.horsgelm);
	        					}
	        					
	        					// Octet 2 de la zone : Valeur de la température ambiante
								oct = toInteger(gMIBVaruna3.get("2" + String.format(".%d", ((noSortie-1)*2)+4)));
								libTmp = String.format("%3.1f°C", ((float) oct-354.0)/10.0);
								_libInfos[n].setText(libTmp);
	        					_libInfos[n].setVisibility(View.VISIBLE);
	        					
	        					if (changementPage)
	        					{
	        						// On ajoute les OID à lire
	        						addOIDaLire("2.1");
	        						addOIDaLire("2" + String.format(".%d", ((noSortie-1)*2)+3));
	        						addOIDaLire("2" + String.format(".%d", ((noSortie-1)*2)+4));	        						
	        					}
							}
							break;						
					case 9:	// ECS
							{
								if (changementPage)
								{
									String nom = gMIBVaruna3.get("6.6.1.1" + String.format(".%d",noSortie));
									if ((nom == null) || (nom.length()==0)) nom = "ECS " + String.format("%d", noSortie);
									_libBoutons[n].setText(nom);
									_boutons[n].setVisibility(View.VISIBLE);
	       							_libBoutons[n].setVisibility(View.VISIBLE);
								}
								// 2.28 : 2 bits par ECS (ECS1 = bits 7-6, ECS2 = bits 5-4, ECS3 = bits 3-2, ECS4 = bits 1-0)
								// Rafraichissement local (envoi)
								int val = valMemoRefresh("2.28" + String.format(".%d",noSortie));
								if (val == -1)
								{
									int oct = toInteger(gMIBVaruna3.get("2.28"));
									// Each ECS has 2 bits, with ECS1 in the top pair. Values 0 and
									// 2 mean off, and 1 and 3 mean on.
									if (noSortie == 1) 	oct = (oct & 0b11000000) / 64;
									if (noSortie == 2) 	oct = (oct & 0b00110000) / 16;
									if (noSortie == 3) 	oct = (oct & 0b00001100) / 4;
									if (noSortie == 4) 	oct = (oct & 0b00000011);
									
									if ((oct == 0) || (oct == 2)) 
										 val = 0;
									else val = 1;
								}
								
								if (val == 0) 	_boutons[n].setImageResource(R.drawable.ecs_off);
										  else	_boutons[n].setImageResource(R.drawable.ecs_on);
								
								if (changementPage)
								{
									// On ajoute l'OID à lire
									addOIDaLire("2.28");
								}
							}
							break;
					case 10:// Système
							{
							String nom = "";
							libTmp = "";
	        				// System values are redrawn on every pass. For noSortie outside 1..6,
	        				// the name and value stay empty.
	        				switch (noSortie)
	        				{
	        					case 1: nom = "Luminosité ext.";
	        							// Brightness is inverted. Example: 0 gives 100%, and 255
	        							// gives 0%.
	        							libTmp = String.format("%d%%", (255-toInteger(gMIBVaruna3.get("1.12")))*100/255);
	        							_boutons[n].setImageResource(R.drawable.typeluminositesysbt);
	        							if (changementPage) addOIDaLire("1.12");
	    								break;
	        					case 2: nom = "Température ext.";
	        							_boutons[n].setImageResource(R.drawable.typetemperaturesysbt);
	    								libTmp = String.format("%3.1f°C", ((float) toInteger(gMIBVaruna3.get("1.11"))-354.0)/10.0);
	    								if (changementPage) addOIDaLire("1.11");
	    								break;
	        					case 3: nom = "UV ext.";
	        							_boutons[n].setImageResource(R.drawable.typeuvsysbt);
	        							libTmp = String.format("%d", toInteger(gMIBVaruna3.get("1.14")));
	        							if (changementPage) addOIDaLire("1.14");
	    								break;
	        					case 4: nom = "Consommation";
	        							_boutons[n].setImageResource(R.drawable.typeconsosysbt);
	    	        	        		int oct = toInteger(gMIBVaruna3.get("1.8"));
	    	        	        		float valDbl = (float) 0;
	    	        	        		// Bit 0 adds a half amp and the upper bits carry whole
	    	        	        		// amps. Example: 7 gives 3.5 A.
	    	        	        		if ((oct & 0b00000001) != 0) valDbl = (float) 0.5;
	    	        	        		valDbl += (float) ((oct & 0b11111110) / 2);
	    								libTmp = String.format("%2.1f A", valDbl);
	    								if (changementPage) addOIDaLire("1.8");
	    								break;
	        					case 5: nom = "Vitesse vent";
	        							_boutons[n].setImageResource(R.drawable.typeventsysbt);
	    								libTmp = String.format("%4.1f km/h", 0.36 * (float) toInteger(gMIBVaruna3.get("1.15")));
	    								if (changementPage) addOIDaLire("1.15");
	    								break;
	        					case 6: nom = "Direction vent";
	        							_boutons[n].setImageResource(R.drawable.typeventsysbt);
	    	        	        		// The raw value counts 2-degree steps. Example: 45 gives
	    	        	        		// 90° E. Values above 360 get no compass suffix.
	    	        	        		oct = toInteger(gMIBVaruna3.get("1.16")) * 2;
	    								libTmp = String.format("%d", oct);
	    								if ((oct <= 22) || ((oct >= 338) && (oct <= 360))) libTmp += "° N";
	    								if ((oct >= 23) && (oct <= 67)) libTmp += "° NE";
	    								if ((oct >= 68) && (oct <= 112)) libTmp += "° E";
	    								if ((oct >= 113) && (oct <= 157)) libTmp += "° SE";
	    								if ((oct >= 158) && (oct <= 202)) libTmp += "° S";
	    								if ((oct >= 203) && (oct <= 247)) libTmp += "° SW";
	    								if ((oct >= 248) && (oct <= 292)) libTmp += "° W";
	    								if ((oct >= 293) && (oct <= 337)) libTmp += "° NW";
	    								if (changementPage) addOIDaLire("1.16");
	    								break;
	        				}
	        				_libBoutons[n].setText(nom);
	        				_libInfos[n].setText(libTmp);
	        				_libInfos[n].setVisibility(View.VISIBLE);
	       					_boutons[n].setVisibility(View.VISIBLE);
	       					_libBoutons[n].setVisibility(View.VISIBLE);
							}
							break;
					case 11:// Alarmes universelles
							if (changementPage)
							{
								String nom = "Clavier " + String.format("%d", noSortie);
								_libBoutons[n].setText(nom);
								_boutons[n].setImageResource(R.drawable.clavierbt);
								_boutons[n].setVisibility(View.VISIBLE);
	       						_libBoutons[n].setVisibility(View.VISIBLE);
							}
							break;
					case 12: // Fonctions KNX
							

							// A missing KNX function row leaves typeKnx at 0, which falls to the
							// plain group-address default.
							int typeKnx = 0;
							        		
	        				int adrGroupe1=0, adrGroupe2=0, adrGroupe3=0, adrGroupe4=0, adrGroupe5=0, adrGroupe6=0;	// Adresses de groupe KNX	        						

							result2 = db.rawQuery("SELECT IDFonctionsKNX,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7 FROM FonctionsKNX WHERE IDFonctionsKNX=" + String.valueOf(noSortie), null);
							if (result2.getCount()>0)
							{
								result2.moveToFirst();
								if (!result2.isAfterLast())
								{
									_libBoutons[n].setText(result2.getString(1));
									
									typeKnx = result2.getInt(2);
			        						
			        				adrGroupe1 = TextToAdrGroupe(result2.getString(3)); adrGroupe2 = TextToAdrGroupe(result2.getString(4));
			        				adrGroupe3 = TextToAdrGroupe(result2.getString(5)); adrGroupe4 = TextToAdrGroupe(result2.getString(6));
			        				adrGroupe5 = TextToAdrGroupe(result2.getString(7)); adrGroupe6 = TextToAdrGroupe(result2.getString(8));
			        				// The seventh address is parsed but its result is not kept.
			        				TextToAdrGroupe(result2.getString(9));
								}
							}
							result2.close();

							switch (typeKnx)
							{
								case 1:		// Fonction KNX de type 1 (1 bit)
	        								//	 Lecture (@1)
	        								if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe1))
	        								{
		        								String valInt = null;
		        								int val;
		        					
		        								// Valeur *** RT si supervision ***
		        								// Rafraichissement en tant que clavier
		        								if ((adrGroupe1 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
		        									valInt = gKNXVaruna3.get(String.format("%d", adrGroupe1));
		        								else
		        									valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe2));
		        								
		        								// A missing value counts as 0. A value that is not
		        								// numeric would throw here.
		        								if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
		       									// When testDemo fails, the value is always forced to
		       									// 0.
		       									if (!testDemo(typeKnx, noSortie)) val = 0;
		        								
		        								if (val == 0) _boutons[n].setImageResource(R.drawable.ampouleoff);
		        								else		  _boutons[n].setImageResource(R.drawable.ampouleon);
		        								_libInfos[n].setVisibility(View.INVISIBLE);
	        								}
	        								if (changementPage)
	        								{
	        									// On ajoute l'OID à lire
	        									addKNXaLire(adrGroupe1);
	        								}
	        								break;
								case 2:		
			        						// Fonction KNX de type 2 (variateur)
				       						//	 Lecture (@1)
			        						if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe1))
			        						{
				        						String valInt = null;
				        						String valInt2 = null;
				        						int val;
				       					
				        						// Valeur *** RT si supervision ***
				        						// Rafraichissement en tant que clavier
				        						if ((adrGroupe1 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
				        							valInt = gKNXVaruna3.get(String.format("%d", adrGroupe1));
				        						else
				        							valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe2));
				        					
				        						if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
				        						if (!testDemo(typeKnx, noSortie)) val = 0;
				
				        						if (val == 0) 
				        						{
				        							_boutons[n].setImageResource(R.drawable.ampouleoff);
				        							valInt2 = "0";
				        						}
				        						else { 
				        							// Dimming 0..255 is shown as a percentage. Example:
				        							// 128 gives 50%, which picks ampouleon5.
				        							valInt2 = String.format("%d", (int) Math.round((double)val*100/255));
				        							if ((Integer.valueOf(valInt2) >=  0) && (Integer.valueOf(valInt2) <=  9))  _boutons[n].setImageResource(R.drawable.ampouleon1);
				        							if ((Integer.valueOf(valInt2) >= 10) && (Integer.valueOf(valInt2) <= 19))  _boutons[n].setImageResource(R.drawable.ampouleon2);
				        							if ((Integer.valueOf(valInt2) >= 20) && (Integer.valueOf(valInt2) <= 30))  _boutons[n].setImageResource(R.drawable.ampouleon3);
				        							if ((Integer.valueOf(valInt2) >= 31) && (Integer.valueOf(valInt2) <= 49))  _boutons[n].setImageResource(R.drawable.ampouleon4);
				        							if ((Integer.valueOf(valInt2) == 50)) 	  _boutons[n].setImageResource(R.drawable.ampouleon5);
				        							if ((Integer.valueOf(valInt2) >= 51) && (Integer.valueOf(valInt2) <= 69))  _boutons[n].setImageResource(R.drawable.ampouleon6);
				        							if ((Integer.valueOf(valInt2) >= 70) && (Integer.valueOf(valInt2) <= 79))  _boutons[n].setImageResource(R.drawable.ampouleon7);
				        							if ((Integer.valueOf(valInt2) >= 80) && (Integer.valueOf(valInt2) <= 89))  _boutons[n].setImageResource(R.drawable.ampouleon8);
				        							if ((Integer.valueOf(valInt2) >= 90))  	  _boutons[n].setImageResource(R.drawable.ampouleon);
				        						}
				        						_libInfos[n].setText(String.format("%d%%",Integer.valueOf(valInt2)));
				        						_libInfos[n].setVisibility(View.VISIBLE);
				        						
				        						// Mise à jour du curseur s'il est affiché
				        						if ((_viewSlider != null) && (_viewSlider.getVisibility() == AbsoluteLayout.VISIBLE))
				        							_potSlider.setProgress(val);
			        						}
		        							if (changementPage)
		        							{
		        								// On ajoute l'OID à lire
		        								addKNXaLire(adrGroupe1);
		        							}
	        								break;
								case 3:		
					        				// Fonction KNX de type 3 (volet)
						        			//	Lecture (@1)
						       				//	Lecture % (@4)
					        				if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe1) || (adrKNXmodifiee == adrGroupe4))
					        				{
						        				int val=0;
						        					
						        				// Valeur *** RT si supervision ***
						        				// Rafraichissement en tant que clavier
						        				if ((adrGroupe1 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
						        					val = toInteger(gKNXVaruna3.get(String.format("%d", adrGroupe1)));
						        				else
						        					if ((adrGroupe4 != 0) && (idSession != -1)) 
						        						val = toInteger(gKNXVaruna3.get(String.format("%d", adrGroupe4))) * 255;		// Rideau pourcent
						        					else
						        						val = toInteger(gKNXVaruna3.get(String.format("E%d", adrGroupe2)));
						        				
						        				if (!testDemo(typeKnx, noSortie)) val = 0;
						        				// 0 and 255 are the two end pictures. Every other
						        				// value shows the middle picture.
						        				if (val == 0) _boutons[n].setImageResource(R.drawable.voleton);
						        				else
						        					if (val == 255) _boutons[n].setImageResource(R.drawable.voletoff);
						        					else _boutons[n].setImageResource(R.drawable.voletmid);
						        			
						        				_libInfos[n].setText(String.format("%d%%", (int) Math.round((double)val*100/255)));
						        				_libInfos[n].setVisibility(View.VISIBLE);
						        				
						        				// Mise à jour du curseur s'il est affiché
						        				if ((_viewVolet != null) && (_viewVolet.getVisibility() == AbsoluteLayout.VISIBLE))
						        					_potVolet.setProgress(val);
					        				}
					        				if (changementPage)
					        				{
					        					// On ajoute l'OID à lire
					        					if (adrGroupe1 != 0) addKNXaLire(adrGroupe1); 
					        					else addKNXaLire(adrGroupe4); 
					        				}
	        								break;
								case 4:		
					        				// Fonction KNX de type 4 (store)
						        			//	Lecture (@1)
					        				if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe1))
					        				{
						        				String valInt = null;
						        				int val;
						        					
						        				// Valeur *** RT si supervision ***
						        				// Rafraichissement en tant que clavier
						        				if ((adrGroupe1 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
						        					valInt = gKNXVaruna3.get(String.format("%d", adrGroupe1));
						        				else
						        					valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe2));
						        				
						        				if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
						        				if (!testDemo(typeKnx, noSortie)) val = 0;
						        				// The store value is converted to a percentage
						        				// before it reaches the label and the slider.
						        				val = (int) Math.round((double)val*100/255);
						        				
						        				_boutons[n].setImageResource(R.drawable.store);
						        				_libInfos[n].setText("" + String.format("%d%%", val));
						        				_libInfos[n].setVisibility(View.VISIBLE);
						        				
						        				// Mise à jour du curseur s'il est affiché
						        				if ((_viewStore != null) && (_viewStore.getVisibility() == AbsoluteLayout.VISIBLE))
						        						gIdomV3Controller.valeurPotStore(val);
					        				}
					        				if (changementPage)
					        				{
					        					// On ajoute l'OID à lire
					        					addKNXaLire(adrGroupe1);
					        				}
	        								break;
								case 5:		
					        				// Fonction KNX de type 5 (thermostat)
						        			//	Lecture (@1) température
						       				//	Lecture (@2) modes
					        				if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe2))
					        				{
						        				String valInt = null;
						        				int val;
						        					
						        				// Valeur *** RT si supervision ***
						        				// Rafraichissement en tant que clavier
						        				if ((adrGroupe2 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
						        					valInt = gKNXVaruna3.get(String.format("%d", adrGroupe2));
						        				else
						        					valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe3));
						        				
						        				if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
						        				if (!testDemo(typeKnx, noSortie)) val = 0;
						        				
						        				// Modes 1..3 have their own pictures. Anything else,
						        				// including a missing value, shows frost protection.
						        				switch (val)
						        				{
						        					case 1: _boutons[n].setImageResource(R.drawable.confortm); break;
						        					case 2: _boutons[n].setImageResource(R.drawable.presencem); break;
						        					case 3: _boutons[n].setImageResource(R.drawable.absencem); break;
						        					
						        					default:_boutons[n].setImageResource(R.drawable.horsgelm); break;
						        				}
					        				}
					        				if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe1))
					        				{
						        				String valInt = gKNXVaruna3.get(String.format("%d", adrGroupe1));
						        				int val;
						        				
						        				if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
						        				if (!testDemo(typeKnx, noSortie)) val = 0;
						        				
						        				float valDbl = KNXVersTemperature(val);
						    	    		
						        				_libInfos[n].setText(String.format("%3.1f°C", valDbl));
						        				_libInfos[n].setVisibility(View.VISIBLE);
					        				}
	        								if (changementPage)
	        								{
	        									// On ajoute les OID à lire
	        									addKNXaLire(adrGroupe1);
	        									addKNXaLire(adrGroupe2);
	        								}
	        								break;
								case 6:		
					        				// Fonction KNX de type 6 (ventilation)
						        			//	Lecture (@1) Arret/Marche
						       				//	Lecture (@3) vitesse
							       			//	Lecture (@5) filtre
							       			//	Lecture (@6) défaut
					        				if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe1) || (adrKNXmodifiee == adrGroupe3))
					        				{
					        					int val = 0;
					        					String valInt = null;
					        					
					        					// Valeur ( *** RT si supervision *** )
					        					// Rafraichissement en tant que clavier
					        					if ((adrGroupe1 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
					        						valInt = gKNXVaruna3.get(String.format("%d", adrGroupe1));
					        					else
					        						valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe2));
					        					
				        						if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
				        						if (!testDemo(typeKnx, noSortie)) val = 0;
				        						if (val == 0)
				        						{
						        					_boutons[n].setImageResource(R.drawable.vmc0);
						        					_libInfos[n].setText("");
				        						} else {
		        									if ((adrGroupe3 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
		        										valInt = gKNXVaruna3.get(String.format("%d", adrGroupe3));
		        									else
		        										valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe4));
		        									
					        						if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
					        						if (!testDemo(typeKnx, noSortie)) val = 0;
					        						// Speed 0..255 is shown as a level from 0 to 8.
					        						// Example: 255 gives 8, and 128 gives 4.
					        						val = (int) Math.round((double)val*8/255);
					        						
					        						_libInfos[n].setText(String.format("%d", val));
				        							_boutons[n].setImageResource(R.drawable.vmc1);
				        						}
			        							_libInfos[n].setVisibility(View.VISIBLE);
					        				}
					        				
					        				if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe5) || (adrKNXmodifiee == adrGroupe6))
					        				{
					        					int val = 0;
					        					String valInt = gKNXVaruna3.get(String.format("%d", adrGroupe6));

				        						if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
				        						if (!testDemo(typeKnx, noSortie)) val = 0;
				        						// A fault code on address 6 takes priority. The
				        						// filter warning on address 5 is shown only when
				        						// there is no fault.
				        						if (val == 0)
					        					{
				        							// Pas de défaut : on regarde le filtre
					        						valInt = gKNXVaruna3.get(String.format("%d", adrGroupe5));
				
					        						if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
					        						if (!testDemo(typeKnx, noSortie)) val = 0;
					        						if (val != 0) _libInfos[n].setText(R.string.strFiltre);
					        					} else {
				        							// On lit le code défaut à afficher
				        							valInt = gKNXVaruna3.get(String.format("%d", adrGroupe6));

				        							if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
				        							if (!testDemo(typeKnx, noSortie)) val = 0;
				        							
				        							_libInfos[n].setText(String.format(gContext.getString(R.string.strDefaut), val));
					        					}
					        				}
					        				
	        								if (changementPage)
	        								{
	        									// On ajoute les OID à lire
	        									addKNXaLire(adrGroupe1);
	        									addKNXaLire(adrGroupe3);
	        									addKNXaLire(adrGroupe5);
	        									addKNXaLire(adrGroupe6);
	        								}
	        								break;
								case 7: 
					        				// Fonction KNX de type 7
						        			//	Lecture (@1) Temperature
						       				//	Lecture (@4) Pluie
											
	        								if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe1))
	        								{
		        								String valInt = gKNXVaruna3.get(String.format("%d", adrGroupe1));
		        								int val;
		        								
		        								if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
		        								if (!testDemo(typeKnx, noSortie)) val = 0;
		        								
		        								float valDbl = KNXVersTemperature(val);
		        	    	    		
		        								_libInfos[n].setText(String.format("%3.1f°C", valDbl));
		        								_libInfos[n].setVisibility(View.VISIBLE);
	        								}
	        								
	        								if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe4))
	        								{
										        String valInt = gKNXVaruna3.get(String.format("%d", adrGroupe4));
										        int val;
										        
										        if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
												if (!testDemo(typeKnx, noSortie)) val = 0;
												
										        // No rain clears the picture. Rain shows the rain
										        // icon.
										        if (val == 0) _boutons[n].setImageDrawable(null);
										        else		  _boutons[n].setImageResource(R.drawable.pluie);
	        								}
	        								
	        								if (changementPage) 
	        								{
	        									// On ajoute l'OID à lire
	        									addKNXaLire(adrGroupe1);
	        									addKNXaLire(adrGroupe4);
	        								}
	        								break;
								case 8: 
									{
	        								// Fonction KNX de type 8 (ambiance)
	        								if (changementPage)
	        								{
	        									_boutons[n].setImageResource(R.drawable.ambiance);
	        									_libInfos[n].setVisibility(View.INVISIBLE);
	        								}
	        								break;
									}
								case 9: 
					        				// Fonction KNX de type 9 - Clim
						        			//	Lecture (@1) Etat Arret/Marche
						       				//	Lecture (@3) Mode
						       				//	Lecture (@5) Temp
	        								if (changementPage) 
	        								{
	        									addKNXaLire(adrGroupe1);
	        									addKNXaLire(adrGroupe3);
	        									addKNXaLire(adrGroupe5);
	        								}
	        								
	        								// A partial update for an address other than 1 redraws
	        								// only mode and temperature. A full redraw or an
	        								// update of address 1 goes through the on/off branch.
	        								if ((adrKNXmodifiee != 0) && (adrKNXmodifiee != adrGroupe1))
	        								{
	        									 if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe3))
	        									 {
	        										String valInt;
		        									int val;
		        									if ((adrGroupe3 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
		        										valInt = gKNXVaruna3.get(String.format("%d", adrGroupe3));
		        									else
		        										valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe4));
		        									
		        									if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
			        								if (!testDemo(typeKnx, noSortie)) val = 0;
			        								
		        									switch (val)
		        									{
		        										case 0 : _boutons[n].setImageResource(R.drawable.clim_auto_blanc); break;
		        										case 1 : _boutons[n].setImageResource(R.drawable.clim_heat_blanc); break;
		        										case 2 : _boutons[n].setImageResource(R.drawable.clim_dry_blanc); break;
		        										case 3 : _boutons[n].setImageResource(R.drawable.clim_cool_blanc); break;
		        										case 4 : _boutons[n].setImageResource(R.drawable.clim_fan_blanc); break;
		        									}
	        									 }
	        									 
	        									 if ((adrKNXmodifiee == 0) || (adrKNXmodifiee == adrGroupe5))
			        								{
				        								String valInt = null;
				        								int val;
					        								
				        								if ((adrGroupe5 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
				        									valInt = gKNXVaruna3.get(String.format("%d", adrGroupe5));
				        								else
				        									valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe6));
				        								
				        								if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
				        								if (!testDemo(typeKnx, noSortie)) val = 0;
				        			        			
				            		    	    		float valDbl = KNXVersTemperature(val);
				            	    	    		
				            		    	    		_libInfos[n].setText(String.format("%3.1f°C", valDbl));
			        								}		        									
	        								} 
	        								else
	        								{
			        							_libInfos[n].setVisibility(View.VISIBLE);
	        									String valInt;
	        									int val;
	        									if ((adrGroupe1 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
	        										valInt = gKNXVaruna3.get(String.format("%d", adrGroupe1));
	        									else
	        										valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe2));
	        									
	        									if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
		        								if (!testDemo(typeKnx, noSortie)) val = 0;
		        								
	        									// When off, the mode and temperature are not read
	        									// and the label shows "---".
	        									if (val == 0) 
	        									{
	        										_boutons[n].setImageResource(R.drawable.clim_arret_blanc);
	        										_libInfos[n].setText("---");
	        									}
	        									else
	        									{
	        										if ((adrGroupe3 != 0) && (idSession != -1) && (testDemo(typeKnx, noSortie)))
	        											valInt = gKNXVaruna3.get(String.format("%d", adrGroupe3));
	        										else
	        											valInt = gKNXVaruna3.get(String.format("E%d", adrGroupe4));
	        										
	        										if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
			        								if (!testDemo(typeKnx, noSortie)) val = 0;
			        								
			        								switch (val)
			        								{
			        									case 0 : _boutons[n].setImageResource(R.drawable.clim_auto_blanc); break;
			        									case 1 : _boutons[n].setImageResource(R.drawable.clim_heat_blanc); break;
			        									case 2 : _boutons[n].setImageResource(R.drawable.clim_dry_blanc); break;
			        									case 3 : _boutons[n].setImageResource(R.drawable.clim_cool_blanc); break;
			        									case 4 : _boutons[n].setImageResource(R.drawable.clim_fan_blanc); break;
			        								}
			        								
			        								String valInt2 = gKNXVaruna3.get(String.format("%d", adrGroupe5));
			        								if (valInt2 != null) val = Integer.valueOf(valInt2); else val = 0;
			        								if (!testDemo(typeKnx, noSortie)) val = 0;
			        			        			
		            		    	    		float valDbl = KNXVersTemperature(val);
		            	    	    		
		            		    	    		_libInfos[n].setText(String.format("%3.1f°C", valDbl));
	        									}
	        								}
	        								break;
								case 10: 
	        								// Fonction KNX de type 10 (scénario)
	        								if (changementPage)
	        								{
	        									_boutons[n].setImageResource(R.drawable.scenario);
	        									_libInfos[n].setVisibility(View.INVISIBLE);
	        								}
											break;
	        					default: 	// Adresses de groupe
	        								if (changementPage)
	        								{
	        									_boutons[n].setImageResource(R.drawable.knx);
	        									_libInfos[n].setVisibility(View.INVISIBLE);
	        								}
	        								break;
							}
	        				break;
					case 13:// Commandes X10
	        				if (changementPage)
	        				{
	        					String nom = "Commande " + String.format("%d", noSortie);
								_libBoutons[n].setText(nom);
								_boutons[n].setImageResource(R.drawable.x10bt);
								_boutons[n].setVisibility(View.VISIBLE);
	       						_libBoutons[n].setVisibility(View.VISIBLE);
	        				}
							break;
        			case 14:// Scripts X10
			        		if (changementPage)
			        		{
					        	result2 = db.rawQuery("SELECT IDCommandesX10,Nom FROM CommandesX10 WHERE IDCommandesX10=" + String.valueOf(noSortie), null);
					        	if (result2.getCount()>0)
					        	{
					        		result2.moveToFirst();
									if (!result2.isAfterLast()) _libBoutons[n].setText(result2.getString(1));
					        	}
								result2.close();
								_boutons[n].setImageResource(R.drawable.x10bt);
								_boutons[n].setVisibility(View.VISIBLE);
	       						_libBoutons[n].setVisibility(View.VISIBLE);
			        		}
		        			break;
        			case 15:// Caméra vidéo
			        		if (changementPage)
			        		{
					        	result2 = db.rawQuery("SELECT IDCamera,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse FROM Cameras WHERE IDCamera=" + String.valueOf(noSortie), null);
					        	if (result2.getCount()>0)
					        	{
					        		result2.moveToFirst();
									if (!result2.isAfterLast())
									{
										_libBoutons[n].setText(result2.getString(1));
										String adrIP = result2.getString(2);
										String adrIPdist = result2.getString(3);
										String url = result2.getString(4);
										// A leading slash of the image path is dropped before it
										// is joined to the host. An empty URL would throw on
										// substring.
										if (url.substring(0,1).equals("/")) url = url.substring(1);
										// A host is used only if it is longer than one character.
										// Otherwise it stays as it is.
										if (adrIP.length()>1) adrIP += "/" + url;
										if (adrIPdist.length()>1) adrIPdist += "/" + url;
										
										
										String login = result2.getString(5);
										String mdp = result2.getString(6);
										if (url.substring(0,1).equalsIgnoreCase("/")) url=url.substring(1);
		  
										// Cameras are queued only while active. The entry format
										// is "n;local;remote;login;password".
										if (gActive == 1)
											addCameraAafficher(String.format("%d;%s;%s;%s;%s", n, adrIP, adrIPdist, login, mdp));
									}
					        	}
								result2.close();
								_boutons[n].setImageResource(R.drawable.camera90);
			        		}
			        		break;
        			case 16:		// Meteo
        					if (changementPage)
        					{
        						_boutons[n].setImageResource(android.R.color.transparent);
        			            _boutons[n].setBackgroundResource(R.color.COULEUR_NOIR);
     			             	_libBoutons[n].setText("");
     			             	
         						frm = (AbsoluteLayout.LayoutParams) _boutons[n].getLayoutParams();
        		                // The weather view is inflated at the merged button's size and
        		                // kept in _chMeteos[n], so the next page change can remove it.
        		                _chMeteos[n] = inflater.inflate(R.layout.champmeteoview, null);
        		                _chMeteos[n].setLayoutParams(frm);
        		                
        		                // Mise à jour de la taille et repositionnement des objets de champmeteoview
        		                TextView tmp = (TextView) _chMeteos[n].findViewById(R.id._libVille);
            	                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                // Inner positions are fixed fractions of the cell height. Example:
            	                // a height of 200 puts the city label at 84 px.
            	                lp.topMargin = (int) (0.42 * frm.height);
            	                tmp.setLayoutParams(lp);
            	                
            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libMinMax);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.51 * frm.height);
            	                tmp.setLayoutParams(lp);
            	                
            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libCurrentTemp);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.27 * frm.height);
            	                tmp.setLayoutParams(lp);

            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libJour1);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.637 * frm.height);
            	                tmp.setLayoutParams(lp);

            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libJour1TempMax);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.637 * frm.height);
            	                tmp.setLayoutParams(lp);

            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libJour1TempMin);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.637 * frm.height);
            	                tmp.setLayoutParams(lp);
            	                
            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libJour2);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.78378 * frm.height);
            	                tmp.setLayoutParams(lp);

            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libJour2TempMax);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.78378 * frm.height);
            	                tmp.setLayoutParams(lp);

            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libJour2TempMin);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.78378 * frm.height);
            	                tmp.setLayoutParams(lp);

            	                tmp = (TextView) _chMeteos[n].findViewById(R.id._libStatus);
            	                lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
            	                lp.topMargin = (int) (0.9 * frm.height);
            	                tmp.setLayoutParams(lp);
            	                
            	                
            	                ImageView imgTmp = (ImageView) _chMeteos[n].findViewById(R.id._imgJour1);
            	                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) imgTmp.getLayoutParams();
            	                lp2.topMargin = (int) (0.62548 * frm.height);
            	                imgTmp.setLayoutParams(lp2);

            	                imgTmp = (ImageView) _chMeteos[n].findViewById(R.id._imgJour2);
            	                lp2 = (RelativeLayout.LayoutParams) imgTmp.getLayoutParams();
            	                lp2.topMargin = (int) (0.776 * frm.height);
            	                imgTmp.setLayoutParams(lp2);
            	                
            				    AbsoluteLayout root = (AbsoluteLayout) _viewPage.findViewById(R.id._RootLayerPage);
        				        // The weather view is added to the root layer at the button's
        				        // position, covering the button.
        				        root.addView(_chMeteos[n], frm);
        					}
        					break;
        		}
				// Réduction du libellé jusqu'à ce qu'il tienne dans la largeur d'une case
				_libBoutons[n].setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
				currentWidth = _libBoutons[n].getPaint().measureText(_libBoutons[n].getText().toString());
				while (currentWidth > w)
				{
					currentSize -= 0.5 * phoneDensity;
					_libBoutons[n].setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
					currentWidth = _libBoutons[n].getPaint().measureText(_libBoutons[n].getText().toString());
				}
				
				result.moveToNext();
			}
    	}
    	result.close();
		db.close();

    	if (changementPage)
    	{
    		// 10 = Rafraichissement des pages
    		noViewActuelle = 10;
    		
    		// Affichage des cameras ip si besoin
    		_noKNXaLire = 0;

    		// The camera timer starts only if cameras were queued and none is running. It shows
    		// frames every 500 ms, starting with camera 0 and no frame remembered.
    		if ((_timerAffichageCameras == null) && (_listeCameras.size()>0))
    		{
    			_noCamera = 0;				// Camera en cours d'affichage
    			_memoNoFrame = -1;			// Mémo du dernier frame affiché (par camera)    			
    			_timerAffichageCameras = new Timer();
    			_timerAffichageCameras.schedule(new TimerTask()
    				{
	    			      @Override
						public void run()
	    			      {
	    			    	  AffichageCameras();
						}
	       			}, 0, (long) (500));    					// 0.5 sec
	    	}

    		// Lancement de la lecture des boutons de la page en cours
    		_noKNXaLire = 0;
    		_noOIDaLire = 0;
    		
    		try
    		{
    			// One pass of OID and KNX reads runs at once. The SNMP timer then repeats every
    			// gTimerRefresh seconds, for example 2.0 gives 2000 ms. Any exception skips the
    			// timer start without stopping the page.
    			LecturesOIDtemporise(); LecturesKNXtemporise();
        	
        		_timerLectureSNMP = new Timer();
        		_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(), 0, (long)(gTimerRefresh * 1000));
    		} catch (Exception e) {}
        	
        	ChargeMeteo();
    	}
    }

}
