package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Activité principale : écritures SNMP et KNX, décompteur de refresh, changement de page
// et écran des paramètres avec la liste des sites.
public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	
	public static ImageView _btConnexion;
	public static TextView _libConnexion;
	public static TextView _libNomSite;
	private static TextView _libNomPage;
	
	public static Map<String,String> gMIBVaruna3;
	public static Map<String,String> gMemoRefresh;
	
	public static Context gContext;					// Contexte de l'activité
		
	public static LinearLayout _viewPage;		// La vue conteneur des pages
	public static Button _btPostit;			// Le bouton des postits
	
	// Paramètres globaux du site
    public static int gIDSite=0;               	// n° du site sélectionné
    public static int gIdPageDefaut=0;			// N° de la page à charger en démarrage
    public static String gAdresseIPLocale="";
    public static String gAdresseIPDistante="";
    public static String gCommunauteR="public";
    public static String gCommunauteW="private";
    public static boolean gIntAuthentification=false;
    public static int gPortAuthentification=0;
    public static int gActive=1;               	// 1=standard 0=demo
    public static String gDossier="";			// Dossier connecté (vide si aucun)
    public static String gNomLicence="";
    public static int gVersionPlus=1;
    public static int gDistant=0;				// 0=connecté sur réseau local 1=connexion distante
    public static int idSession=-1;				// -1=pas connecté
    
    public static int noViewActuelle=0;
    public static int _idPageActuelle=0;
    public static TrapSNMPViewController gTrapSNMPController=null;
    public static iDomV3tViewController gIdomV3Controller=null;
    public static TestKNXViewController gTestKNXController=null;						// Test KNX
    public static RegulateurKNXViewController gRegulateurKNXController=null;			// TH régulateur
    public static VmcKNXViewController gVmcKNXController=null;						// Contrôle VMC
    public static StationMeteoKNXViewController gStationMeteoKNXController=null;		// Contrôle StationMeteoKNX
    public static ClimatiseurKNXViewController gClimatiseurKNXController=null;		// T° K Climatiseur
    public static ZoneViewController gZoneController=null;								// Contrôle de zone
 
    // Contrôleurs affichés dans le viewPage
	private static View _viewPagesController=null;					// Contrôleur de pages
	private static View _viewParametresController=null;				// Contrôleur des paramètres
	private static View _viewSupervisionController=null;			// Contrôleur de la supervision
	
	private static LayoutInflater inflater=null;	// Moteur de vue
	
	public static boolean semaphoreInitListe=false;
	private static boolean semaphoreDec=false;
	
	// Gestion du décompteur de refresh
	public static void addMemoRefresh(String OID,int valeur) {
		// Only the first three characters of the OID are parsed as a number, so "1.3.6" gives 1.3
		// and "12.4" gives 12.0; the OID must be at least three characters long and start with a
		// numeric form.
		float fOid=Float.valueOf(OID.substring(0,3));
		String memo;
		if(fOid>=1.1 && fOid<=1.5)
			memo=String.format("%d;%d",30,valeur);			// Les OID 1.1 à 1.5 bloquent le refresh plus longtemps
		else
			memo=String.format("%d;%d",5,valeur);
		// Busy-waits while decMemoRefresh is walking the map, so a new entry is not written in the
		// middle of a decrement pass.
		while(semaphoreDec){}
		gMemoRefresh.put(OID,memo);
		
		// En mode démo, la MIB locale est mise à jour directement
		if(iDomV3tViewController.gActive==0) {
			if(OID.substring(0,Math.min(OID.length(),"5.1.1.1".length())).equals("5.1.1.1")) {
				// The outputs are packed 2 bits each, four per byte. Output n is stored in byte
				// ((48-n)/4)+1 at slot n%4. For example, n=6 gives byte 11 and slot 2, which is
				// mask 0xF3 and bits 2-3.
				String[] tabOID=OID.split("\\.",-50);
				int noS=toInteger(tabOID[tabOID.length-1]);
				int i=((48-noS)/4)+1;
				int j=noS%4;
				int oct=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(String.format("5.1.1.1.%d",i)));
				int val=0;
				switch(j) {
				case 0:
					// Slot 0 maps to the top two bits (6-7), slots 1 to 3 map to bits 0-1, 2-3 and
					// 4-5. The value is assumed to fit in 2 bits, because it is shifted but not
					// masked.
					oct&=0x3F;
					val=valeur<<6;
					break;
				case 1:
					oct&=0xFC;
					val=valeur<<(j-1)*2;
					break;
				case 2:
					oct&=0xF3;
					val=valeur<<(j-1)*2;
					break;
				case 3:
					oct&=0xCF;
					val=valeur<<(j-1)*2;
					break;
				}
				// Both operands are cast to byte, so when bit 7 is set the stored string is
				// negative, for example "-64" instead of "192".
				iDomV3tViewController.gMIBVaruna3.put(String.format("5.1.1.1.%d",i),String.format("%d",(byte)oct | (byte)val));
			}
			else
				iDomV3tViewController.gMIBVaruna3.put(OID,String.format("%d",valeur));
		}
	}
	
	public static void decMemoRefresh() {
		if(!semaphoreDec) {
			semaphoreDec=true;
			String OID;
			Iterator<String> ir;
			String[] tabChamps;
			int cpt;
			String memo;
			
			// The pass iterates over a copy, so gMemoRefresh can have entries updated or removed
			// inside the loop without a ConcurrentModificationException.
			Map<String,String> memoRefresh2=new HashMap<String,String>(gMemoRefresh);
			ir=memoRefresh2.keySet().iterator();
			
			while(ir.hasNext()) {
				OID=ir.next();
				tabChamps=memoRefresh2.get(OID).split(";",-50);
				cpt=toInteger(tabChamps[0]);
				// Each pass decrements the counter. When it reaches zero the entry is dropped and
				// the current view is redrawn from the MIB, so from then on the real value is
				// shown instead of the pending one.
				if(--cpt>0) {
					memo=String.format("%d;%d",cpt,toInteger(tabChamps[1]));
					gMemoRefresh.put(OID,memo);
				}
				else {
					gMemoRefresh.remove(OID);
					// Rafraichissement dans le thread principal
					switch(noViewActuelle) {
					case 1:
					case 2:
						// Waits for the list to finish building before the UI thread is asked to
						// refresh it. This runs off the UI thread, so sleeping here does not block
						// the display.
						while(semaphoreInitListe)
							try {
								Thread.sleep(200);
							} catch(InterruptedException e) {
							}
						gIdomV3Controller.runOnUiThread(new Runnable() {
							public void run() {
								gIdomV3Controller.refreshListView();
							}
						});
						break;
						
					case 3:
						while(semaphoreInitListe)
							try {
								Thread.sleep(200);
							} catch(InterruptedException e) {
							}
							gIdomV3Controller.runOnUiThread(new Runnable() {
								public void run() {
									gIdomV3Controller.afficheZonesChauffage(false);
								}
							});
							break;
										
					case 4:
						while(semaphoreInitListe)
							try {
								Thread.sleep(200);
							} catch(InterruptedException e) {
							}
							gIdomV3Controller.runOnUiThread(new Runnable() {
								public void run() {
									gIdomV3Controller.afficheGroupesGaches(false);
								}
							});
							break;
											
					case 8:
						while(semaphoreInitListe)
							try {
								Thread.sleep(200);
							} catch(InterruptedException e) {
							}
							gIdomV3Controller.runOnUiThread(new Runnable() {
								public void run() {
									gIdomV3Controller.afficheSysteme(false);
								}
							});
							break;
														
					case 10:
						gIdomV3Controller.runOnUiThread(new Runnable() {
							public void run() {
								affichePage(false,0);
							}
						});
						break;
										
					case 31:
						gZoneController.runOnUiThread(new Runnable() {
							public void run() {
								gZoneController.affichePage(1);
							}
						});
						break;
				}
				}
			}
			semaphoreDec=false;
		}
	}
	
	/**
	 * Returns the pending value written by addMemoRefresh, or -1 if none is pending. Callers treat
	 * -1 as "read the MIB instead".
	 */
	public static int valMemoRefresh(String OID) {
		String memo=gMemoRefresh.get(OID);
		if(memo!=null) 
			return Integer.valueOf(memo.split(";",-50)[1]);
		else
			return -1;
	}
	
	// Retourne l'état de la sortie pour greffon varuna 2 bits par sortie
	public static int EtatSortieUniverselleMIB(int noSortie) {
		
		int j,i,oct;
		// A pending local write takes precedence over the MIB value, so the display shows the
		// command at once.
		int rval=valMemoRefresh(String.format("5.1.1.1.%d",noSortie));
		if(rval==-1) {
			i=((48-noSortie)/4)+1;
			oct=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(String.format("5.1.1.1.%d",i)));
			j=noSortie%4;
			// Here slot 0 is treated as 4, the top two bits 6-7. This matches the 0x3F mask used
			// in addMemoRefresh.
			if(j==0) j=4;
			if(j==1)
				rval=oct&0x03;
			else if(j==2)
				rval=(oct&0x0C)/(0x02*2);
			else if(j==3)
				rval=(oct&0x30)/(0x08*2);
			else
				rval=(oct&0xC0)/(0x20*2);
		}
		return rval;
	}
	
	public static void MajEtatSortieUniverselleMIB(int noSortie,int etat) {
		addMemoRefresh(String.format("5.1.1.1.%d",noSortie),etat);
	}
	
	// Envoi de l'OID correspondant à la sortie universelle en fonction du mode
	public static void clicSortie(int noSortie,int mode) throws Exception {
		int v=1,s;
		int etat;
		// Two outputs share one write OID: outputs 1-2 go to 5.3.1.1.24, 3-4 go to 5.3.1.1.23, and
		// so on down. Odd outputs use the low nibble codes (1..4), even outputs use the same codes
		// times 16.
		s=24-((noSortie-1)/2);
		etat=EtatSortieUniverselleMIB(noSortie);
		// Mode 0 toggles: states 1 and 3 become off, anything else becomes on. Modes 1 to 4 force
		// on, off, code 4/64 and code 3/48 respectively.
		switch(mode) {
		case 0:
			if(etat==1 || etat==3) {
				if((noSortie%2)!=0)
					v=1;
				else
					v=16;
				// The local state is recorded before the SNMP write, so the display changes
				// immediately and stays masked while the refresh counter runs.
				MajEtatSortieUniverselleMIB(noSortie,0);
			}
			else {
				if((noSortie%2)!=0)
					v=2;
				else
					v=32;
				MajEtatSortieUniverselleMIB(noSortie,1);
			}
			break;
			
		case 1:
			if((noSortie%2)!=0)
				v=2;
			else
				v=32;
			MajEtatSortieUniverselleMIB(noSortie,1);
			break;
			
		case 2:
			if((noSortie%2)!=0)
				v=1;
			else
				v=16;
			MajEtatSortieUniverselleMIB(noSortie,0);
			break;
			
		case 3:
			if((noSortie%2)!=0)
				v=4;
			else
				v=64;
			MajEtatSortieUniverselleMIB(noSortie,3);
			break;
			
		case 4:
			if((noSortie%2)!=0)
				v=3;
			else
				v=48;
				MajEtatSortieUniverselleMIB(noSortie,2);
			break;
		}
		SNMPEcrit(String.format("5.3.1.1.%d",s),v,2);
	}
 	
	// Ecriture OID de type entier
	public static void SNMPEcrit(String OID,int valeur,int type) throws Exception {
    	// In demo mode (gActive==0) nothing is sent; the MIB was already updated locally by
    	// addMemoRefresh.
    	if(OID==null || gActive==0)
    		return;
    	// Writes only go through while a trap controller exists. Without one, the user gets the
    	// "not connected" dialog.
    	if(gTrapSNMPController!=null)
    		TrapSNMPViewController.SNMPEcrit(OID,valeur,type);
    	else {
    		if(iDomV3tViewController.gActive==1) {
        		new AlertDialog.Builder(getContext()).setTitle("iDom V3 pad").setMessage(R.string.strCentraleNonConnectee)
        		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int which) {
        			}
        		}).show();
    		}
    	}
    }
    
    /**
     * Address 0 is treated as "no group address" and is silently ignored.
     */
    public static void KNXEcrit(int adrKNX,int valeur,int type) throws Exception {
    	if(adrKNX==0 || gActive==0)
    		return;
    	if(gTrapSNMPController!=null)
    		gTrapSNMPController.KNXEcrit(adrKNX,valeur,type);
    	else {
    		if(iDomV3tViewController.gActive==1) {
        		new AlertDialog.Builder(getContext()).setTitle("iDom V3 pad").setMessage(R.string.strCentraleNonConnectee)
        		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int which) {
        			}
        		}).show();
    		}
    	}
    }
    
    // Retourne le contexte de l'activité en cours
    private static Context getContext() {
       Context cx;
       // The dialog must be attached to the activity that is currently on screen. Each
       // noViewActuelle code selects its controller, and any other code falls back to the main
       // context.
       switch(noViewActuelle) {
       case 10:
    	   cx=iDomV3tViewController.gContext;
    	   break;
       case 11:
    	   cx=gTestKNXController.getWindow().getContext();
    	   break;
       case 12:
    	   cx=gRegulateurKNXController.getWindow().getContext();
    	   break;
       case 13:
    	   cx=gVmcKNXController.getWindow().getContext();
    	   break;
       case 14:
    	   cx=gStationMeteoKNXController.getWindow().getContext();
    	   break;
       case 15:
    	   cx=gClimatiseurKNXController.getWindow().getContext();
    	   break;
       case 31:
    	   cx=gZoneController.getWindow().getContext();
    	   break;
    	  
       default:
    	   cx=iDomV3tViewController.gContext;
       }
       return cx;
	}
    
 	// Clic sur le bouton des pages pour afficher le sélecteur de pages dédié
 	public static void onClicPages(View view) {
 		// With a view and the page screen already shown, the page picker activity is opened.
 		// Otherwise the page view is (re)built, but only if a default page is configured.
 		if(view!=null && noViewActuelle==10) {
 			Intent intent;
    		intent=new Intent(iDomV3tViewController.gIdomV3Controller,ConfigPagesViewController.class);
    		intent.putExtra("_mode", 10);
    		iDomV3tViewController.gIdomV3Controller.startActivityForResult(intent,0);
 		}
 		else {
 			if(iDomV3tViewController.gIdPageDefaut==0)
 	        	return;
 	        // The value 99 marks a transition while views are swapped; it is set back to 10 once
 	        // the page view is attached.
 	        noViewActuelle=99;
 	        
 	        if(_viewPagesController==null) {
 	        	if(_viewParametresController!=null) {
 	        		_viewParametresController=null;
 		 	        _viewPage.removeAllViews();
 	        	}
 	        	if(iDomV3tViewController._viewSupervisionController!=null) {
 	        		// Supervision may still be building its list, so it is dropped only after
 	        		// semaphoreInitListe clears.
 	        		while(semaphoreInitListe)		// Attend la fin de création de la liste
						try {
							Thread.sleep(200);
						} catch(InterruptedException e) {
						}
 	        		iDomV3tViewController._viewSupervisionController=null;
 	 		        iDomV3tViewController._viewPage.removeAllViews();
 	        	}
 		        iDomV3tViewController._viewPagesController=iDomV3tViewController.inflater.inflate(R.layout.pagesviewcontroller,null);
 	 			iDomV3tViewController._viewPage.addView(iDomV3tViewController._viewPagesController);
 	 			_idPageActuelle=iDomV3tViewController.gIdPageDefaut;
 	 		}
 	        
 	        iDomV3tViewController.noViewActuelle=10;
 	        String tmp=IDomV3tActivity.dbManager.LitParametre(99);
 	       	// A stored "0" means no post-it message.
 	       	if(tmp.equalsIgnoreCase("0"))
 	       		tmp="";
 	       	if(tmp!=null&&tmp.length()>0)
 	       		iDomV3tViewController._btPostit.setText(R.string.strMessage);
 	       	else
 	       		_btPostit.setText("");
 	       	_btPostit.setBackgroundResource(R.drawable.postit_);
 	        iDomV3tViewController._libNomSite.setVisibility(View.VISIBLE);
 	        _libNomPage.setVisibility(View.VISIBLE);
 	        if(view!=null)
 	        	testVersion();
 	        affichePage(true,0);
 		}
    }
    
    private EditText sNomSite;			// Zone de saisie du nom du site
    private EditText sAdresseIPlocale;	// Zone de saisie de l'adresse IP locale
    private EditText sAdresseIPDistant;	// Zone de saisie de l'adresse IP distante
    private EditText _sCommunauteR;		// Zone de saisie de la communauté en lecture
    private EditText _sCommunauteW;		// Zone de saisie de la communauté en écriture
    private CheckBox _intAuthentification;			// Interrogateur d'authentification
    private EditText _sPortAuthentification;		// Zone de saisie du port d'authentification
    private EditText sCodeSecurite;	// Zone de saisie du code de sécurité
    private ImageView _btDelSite;			// Bouton "Supprimer site"
    private Button _btSauvegarde;		// Bouton des sauvegardes
    private Button _btRestaure;			// Bouton des restaurations
    private ListView _tabListeSites;		// Liste des sites
    private Button _btTelecommandeDefaut; 		// Bouton du sélecteur de télécommande par défaut
    private ArrayList<String> _lstSites=null;	// Liste des libellés des sites (idsite,libellésite)
    
    // Affiche les paramètres de configuration
 	public void afficheParametres() {
 		sNomSite=(EditText) _viewParametresController.findViewById(R.id.sNomSite);
        sNomSite.setText(IDomV3tActivity.dbManager.LitParametre(0));
        
        SQLiteDatabase db=IDomV3tActivity.dbManager.getReadableDatabase();
        if(gDossier.length()>0) {
            _btSauvegarde.setVisibility(View.VISIBLE);
            _btRestaure.setVisibility(View.VISIBLE);
        }
        else {
        	_btSauvegarde.setVisibility(View.INVISIBLE);
            _btRestaure.setVisibility(View.INVISIBLE);
        }
        
        
       Cursor result;
       String tmp=getString(R.string.strAucune);
       // Defaults to the "none" label when there is no default page or the page no longer exists
       // for this site.
       if(gIdPageDefaut!=0) {
    	   result=db.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages WHERE IDSite="+String.valueOf(gIDSite)+" AND IDPages="+String.valueOf(gIdPageDefaut),null);
    	   int nb=result.getCount();   // Lecture nb pages
    	   if(nb>0) {
    		    result.moveToFirst();
    	    	while(!result.isAfterLast()) {
    	    		tmp=result.getString(1);
    	    		result.moveToNext();
    	    	}
    	   }
    	   result.close();
       }
 		_btTelecommandeDefaut.setText(tmp);
        
        sAdresseIPlocale=(EditText) _viewParametresController.findViewById(R.id._sAdresseIPlocale);
        sAdresseIPDistant=(EditText) _viewParametresController.findViewById(R.id._sAdresseIPDistant);
        _sCommunauteR=(EditText) findViewById(R.id._sCommunauteR);
        _sCommunauteW=(EditText) findViewById(R.id._sCommunauteW);
        _intAuthentification=(CheckBox) findViewById(R.id._intAuthentification);
        _sPortAuthentification=(EditText) findViewById(R.id._sPortAuthentification);
 		sCodeSecurite=(EditText) _viewParametresController.findViewById(R.id._sCodeSecurite);
 		_tabListeSites=(ListView) findViewById(R.id._tabSites);
 		
 		
 		if(_lstSites==null)
 			_lstSites=new ArrayList<String>();
 		else
 			_lstSites.clear();	
 		result=db.rawQuery("SELECT IDSite,IDParametres,ValeurParametres FROM Parametres WHERE IDParametres=0 ORDER BY IDSite",null);
 		int nb=result.getCount();   // Lecture _lstSites
 	    if(nb> 0) {
 		    result.moveToFirst();
 	    	while(!result.isAfterLast()) {
 	    		_lstSites.add(result.getString(0)+";"+result.getString(2));
 	    		// Without the Plus version only the first site is listed, and no "new site" entry
 	    		// is added.
 	    		if(iDomV3tViewController.gVersionPlus!=1)
 	    			break;
 	    		result.moveToNext();
 	    	}
 	    	if(iDomV3tViewController.gVersionPlus==1)
 	    		_lstSites.add("-1;"+getString(R.string.strNouveauSite));
 	    }
 	    result.close();
 	    db.close();
 	    
 		_tabListeSites.setAdapter(new SitesAdapter(this));
		_tabListeSites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView,View view,int selectedPosition,long l) {
				String[] tabChamps=_lstSites.get(selectedPosition).split(";",-50);
				int idSite=Integer.valueOf(tabChamps[0]);
				if(idSite==-1) {
					// For a new site the row position is used as the site number. This relies on
					// site ids being consecutive from 0, since the sentinel row is last.
					gIDSite=selectedPosition;
					IDomV3tActivity.dbManager.EcritParametre(null, 0, String.format("Site #%d",gIDSite+1));
 			        IDomV3tActivity.dbManager.EcritParametre(null, 14, "3.70");		// Version greffon varuna
 			        IDomV3tActivity.dbManager.EcritParametre(null, 21, "");			// Adresse IP locale
 			        IDomV3tActivity.dbManager.EcritParametre(null, 22, "");			// Adresse IP distante
 			        IDomV3tActivity.dbManager.EcritParametre(null, 23, "public");		// Communauté lecture
 			        IDomV3tActivity.dbManager.EcritParametre(null, 24, "private");		// Communauté écriture
 			        IDomV3tActivity.dbManager.EcritParametre(null, 26, "0");			// Interrogateur authentification
 			        IDomV3tActivity.dbManager.EcritParametre(null, 27, "");			// Port d'authentification
 			        IDomV3tActivity.dbManager.EcritParametre(null, 32, "1");
 			        IDomV3tActivity.nbSites++;
				}
				else {
					// Switching to a different site while connected closes the trap session first
					// and shows the disconnected icon, local or remote.
					if(gIDSite!=idSite && idSession!=-1) {
               		try {
               			TrapSNMPViewController.closeTrapSNMP();
               		} catch(Exception err) {
               			
               		}
               		gTrapSNMPController=null;
               		
               		final String tmpLib=gNomLicence+"\n"+gDossier;
               		int tmpImg;
               		if(gDistant==0)
               			tmpImg=R.drawable.on_red;
               		else
               			tmpImg=R.drawable.on_reddistant;
               		final int i=tmpImg;
               		iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
        	  	   		public void run() {
        	  	   			_libConnexion.setText(tmpLib);
        	  	   			_btConnexion.setImageResource(i);
        	  	   		}
        	  	   	});
					}
					gIDSite=idSite;
				}
                try {
                	testVersion();
                	afficheParametres();
                	onClicConnexion(null);
                } catch(Exception e) {
                }
			}
		});
		
		
		tmp=IDomV3tActivity.dbManager.LitParametre(98);
       	// As with the post-it, a stored "0" is shown as an empty security code.
       	if(tmp.equalsIgnoreCase("0"))
       		tmp="";
 		sCodeSecurite.setText(tmp);
 		sAdresseIPlocale.setText(gAdresseIPLocale);
 		sAdresseIPDistant.setText(gAdresseIPDistante);
 		_sCommunauteR.setText(gCommunauteR);
 		_sCommunauteW.setText(gCommunauteW);
 		_intAuthentification.setChecked(gIntAuthentification);
 		_sPortAuthentification.setText(String.format("%d",gPortAuthentification));
 		
 		_sCommunauteR.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
 		_sCommunauteW.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
 		
 		_btDelSite=(ImageView) _viewParametresController.findViewById(R.id._btDelSite);
        if(IDomV3tActivity.nbSites>1)
        	_btDelSite.setVisibility(View.VISIBLE);
 		else
        	_btDelSite.setVisibility(View.INVISIBLE);
        
 		noViewActuelle=99;
		_btPostit.setText(R.string.strAide);
		_btPostit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btaide));
 	}
 	
    // Validation des paramètres de configuration
  	public void ValideParam() {
  		gAdresseIPLocale=sAdresseIPlocale.getText().toString();
        gAdresseIPDistante=sAdresseIPDistant.getText().toString();
  		// The community and authentication fields are saved from the global values, not read back
  		// from their text boxes here.
  		gPortAuthentification=toInteger(_sPortAuthentification.getText().toString());
 	    IDomV3tActivity.dbManager.EcritParametre(null, 21, gAdresseIPLocale);
 	    IDomV3tActivity.dbManager.EcritParametre(null, 22, gAdresseIPDistante);
 	    IDomV3tActivity.dbManager.EcritParametre(null, 23, gCommunauteR);
 	    IDomV3tActivity.dbManager.EcritParametre(null, 24, gCommunauteW);
 	    if(gIntAuthentification)
 	    	IDomV3tActivity.dbManager.EcritParametre(null, 26, "1");
 	    else
 	    	IDomV3tActivity.dbManager.EcritParametre(null, 26, "0");
 	    IDomV3tActivity.dbManager.EcritParametre(null, 27, String.format("%d",gPortAuthentification));
 	    IDomV3tActivity.dbManager.EcritParametre(null, 0, sNomSite.getText().toString());
    	IDomV3tActivity.dbManager.EcritParametre(null, 98, sCodeSecurite.getText().toString());
  	}
}
