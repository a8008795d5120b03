package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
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
	
	// Datas
	public static double gTimerRefresh = 2.0;
	public static int gIDSite = 0;
	public static int gActive = 1;
	public static int noViewActuelle = 0;
	public static Map<String,String> gMIBVaruna3;

	// Managers
	public static TrapSNMPViewController gTrapSNMPController = null;
	public static iDomV3tViewController gIdomV3Controller = null;

	// Vues
	public static LinearLayout _viewPage;
	private static View _viewSupervisionController = null;
	public static float phoneDensity = 1.0f;

	private HorizontalScrollView _viewContent;
	private int memoScrollX = 0;

	private static Timer _timerAffichageCameras = null;
	private static List<String> _listeOID = null;
	private static Timer _timerLectureKNX = null;
	private static Timer _timerLectureSNMP = null;

	// Gestion des listes
	private ArrayList<String> _lstSupervisions = null;
	public ArrayAdapter<String> _adapter = null;
	private ListView _tableEncours = null;
	private ArrayList<ListView> _lstListView = null;
	private int _nbParTable = 12;
	private int _selectedItem = -1;

	// Etats des boucles (un bit par boucle)
	private int APEtat = 0;
	private int VolEtat = 0;
	private int VolEjection = 0;
	private int APCourtCircuit = 0;

	class LectureSNMP extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// The timer thread only posts work here. All state changes and SNMP reads run
					// on the UI thread, which keeps them ordered with the affiche* methods.
					decMemoRefresh();
					_noOIDaLire = 0;
					try{ LecturesOIDtemporise(); } catch(Exception e){}
				}
			});
		}
	}

	private static int _noOIDaLire = 0;

	class SupervisionX10hAdapter extends ArrayAdapter<String> {
		SupervisionX10hAdapter(Context context) {
			// The adapter shows only the first 32 entries: the universal commands. Database
			// commands are appended after them and are shown by a different adapter.
			super(context,R.layout.tablesortiesuniverselles,R.id._libRow,_lstSupervisions.subList(0, 32));
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);

			TextView libRow = (TextView)row.findViewById(R.id._libRow);
			TextView libSubtitle = (TextView)row.findViewById(R.id._libSubtitle);
			ImageView _imgRow = (ImageView)row.findViewById(R.id._imgRow);

			_imgRow.setImageResource(R.drawable.x10blancm);
			libRow.setText(_lstSupervisions.get(position));
			libSubtitle.setVisibility(View.GONE);

			return row;
		}
	}

	public static boolean semaphoreInitListe = false;

	public void afficheBoucles(boolean p__init) {

		// This is a reentrancy flag shared by all the affiche* methods. A call made while another
		// one is still building the view returns with no effect. The flag is cleared only on the
		// normal path, so an exception thrown before the reset locks every view until the flag is
		// set back to false.
		if (semaphoreInitListe == false) {

			semaphoreInitListe = true;

			// The value 99 marks the view as under construction until the final view number is set
			// further down.
			noViewActuelle = 99;
			
			if (p__init == true) {

				// Arret des timers de rafraichissement
	  
				if (_timerLectureSNMP != null) { _timerLectureSNMP.cancel(); _timerLectureSNMP = null; }
				if (_timerLectureKNX != null) { _timerLectureKNX.cancel(); _timerLectureKNX = null; }
	
				if (_timerAffichageCameras != null) {
					_timerAffichageCameras.cancel(); _timerAffichageCameras.purge(); _timerAffichageCameras = null;
				}
	  
				_viewContent = (HorizontalScrollView)_viewSupervisionController.findViewById(R.id._viewContent);
				memoScrollX=0;
				_viewContent.setOnTouchListener(this);
	
				LinearLayout layoutContent = (LinearLayout)_viewContent.findViewById(R.id._layoutContent);
				layoutContent.removeAllViews();
	  
				// Creation des objets de gestion des listes
	  
				if (_lstListView == null) {
					_lstListView = new ArrayList<ListView>();
				} else {
					_lstListView.clear();
				}
	  
				if (_lstSupervisions == null) {
					_lstSupervisions = new ArrayList<String>();
				} else {
					_lstSupervisions.clear();
				}
	  
				// Creation de la liste d'OID a lire
				if (_listeOID == null) { _listeOID = new ArrayList<String>(); } else { _listeOID.clear(); }
	  
				// Liste des boucles
		  
				for (int i = 1; i<=32 ; i++) {
					String nom = gMIBVaruna3.get("6.1.1.1"+ String.format(".%d",i));
					if (nom == null || nom.length() == 0) { nom = ""; }
					_lstSupervisions.add(nom);
				}

				addOIDaLire("4.12");
				addOIDaLire("4.11");
				for (int i = 1; i<=4 ; i++) {
					addOIDaLire("4.8.1.1" + String.format(".%d",i));
					addOIDaLire("4.5.1.1" + String.format(".%d",i));
					addOIDaLire("4.6.1.1" + String.format(".%d",i));
					addOIDaLire("4.9.1.1" + String.format(".%d",i));
				}
			
				// Affichage de la liste
		  
				// Nombre de lignes par table
				_nbParTable = (int)( (_viewPage.getHeight()-110.0f*phoneDensity) / (43.0f*phoneDensity));
		  
				// Nombre de tables
				int nb = (_lstSupervisions.size() / _nbParTable);
				if ( (_lstSupervisions.size() % _nbParTable) != 0 ) { nb++; }
		  
				if (nb > 0) {
		    
					for (int i = 0 ; i < nb ; i++) {
		      
						ListView tabBoucles = new ListView(this);
						AbsListView.LayoutParams Params = new AbsListView.LayoutParams((int)IDomV3tActivity.gScreenWidth/4,AbsListView.LayoutParams.MATCH_PARENT );
		      
						tabBoucles.setPadding((int)(2*phoneDensity), 0, (int)(2*phoneDensity), 0);
						tabBoucles.setBackgroundResource(R.color.COULEUR_FOND);
						// The tag holds the absolute index of the column's first row. Click
						// handlers read it back to turn a position within the column into an index
						// in _lstSupervisions.
						tabBoucles.setTag(String.format("%d",_nbParTable*i));
		      
						layoutContent.addView(tabBoucles,Params);
						tabBoucles.setAdapter(new SupervisionBouclesAdapter(this,(int)(_nbParTable*i))); 

						_lstListView.add(tabBoucles);
		      
					}
					
				}
		  
				LinearLayout tmp = (LinearLayout)_viewSupervisionController.findViewById(R.id._libExpand);
				// This is the filler height below the lists: the page height, less the height of
				// the rows actually shown in one column, less 114 dp. It is clamped at 0, but the
				// 6 px subtracted next can still make it negative.
				int h = Math.max(0, _viewPage.getHeight() - (int)(Math.min( _lstSupervisions.size(), _nbParTable ) * 43 * phoneDensity) - (int)(114.0f*phoneDensity));
				if (_lstSupervisions.size() >= _nbParTable) { h -=6; }
				tmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
				
				noViewActuelle = 5;
	  
				// Rafraichissement
				_noOIDaLire = 0;
				try {
					LecturesOIDtemporise();
					_timerLectureSNMP = new Timer();
					// The task is built on the shared instance gIdomV3Controller, not on this one,
					// so that instance must already be set.
					_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(),0, (long)(gTimerRefresh * 1000.0));
				} catch(Exception e){}
				
			}

			// Images d'etat
			
			ImageView _imgAP = (ImageView)_viewSupervisionController.findViewWithTag("100");

			// The octet for OID 4.12 drives only bit 0 of the indicator tagged "100": clear shows
			// green, set shows red. If the value is absent, what toInteger returns for null
			// decides the colour.
			int oct = toInteger(gMIBVaruna3.get("4.12"));
			if ((oct & 1) == 0) { _imgAP.setImageResource(R.drawable.ledverton24); } else { _imgAP.setImageResource(R.drawable.ledrougeon24); }
			
			oct = toInteger(gMIBVaruna3.get("4.11"));
			// Bit i of the octet for OID 4.11 drives the indicator tagged 101+i, so 8 bits cover
			// tags 101 to 108. Each tag must exist in the supervision view, or _imgAP is null
			// here.
			for (int i = 0; i < 8; i++) {
				_imgAP = (ImageView)_viewSupervisionController.findViewWithTag(String.format("%d",101+i));
				if ( (oct & (1<<i)) == 0) { _imgAP.setImageResource(R.drawable.ledverton24); } else { _imgAP.setImageResource(R.drawable.ledrougeon24); }
			}
			
			int val;
			APEtat = 0;
			for (int i = 1; i<=4 ; i++) {
					oct = toInteger(gMIBVaruna3.get("4.8.1.1" + String.format(".%d",i)));
					// Loop (i, bit j) lands on bit 31 - (i-1)*8 - (7-j): loop 1 is the MSB of
					// octet 1 and maps to bit 31, loop 8 is its LSB and maps to bit 24, loop 32 is
					// the LSB of octet 4 and maps to bit 0. A set bit in octet 1 gives 1<<31,
					// which is negative, so test these masks with != 0 and never with > 0.
					for(int j = 7 ; j>=0 ; j--) { if ( (oct & (1<<j)) != 0 ) { val = 32 - ((i-1) * 8) - (7-(j)) - 1; APEtat |= 1 << val; }}
			}
			
			VolEtat = 0;
			for (int i = 1; i<=4 ; i++) {
					oct = toInteger(gMIBVaruna3.get("4.5.1.1" + String.format(".%d",i)));
					for(int j = 7 ; j>=0 ; j--) { if ( (oct & (1<<j)) != 0 ) { val = 32 - ((i-1) * 8) - (7-(j)) - 1; VolEtat |= 1 << val; }}
			}

			VolEjection = 0;
			for (int i = 1; i<=4 ; i++) {
					oct = toInteger(gMIBVaruna3.get("4.6.1.1" + String.format(".%d",i)));
					for(int j = 7 ; j>=0 ; j--) { if ( (oct & (1<<j)) != 0 ) { val = 32 - ((i-1) * 8) - (7-(j)) - 1; VolEjection |= 1 << val; }}
			}
			
			APCourtCircuit = 0;
			for (int i = 1; i<=4 ; i++) {
					oct = toInteger(gMIBVaruna3.get("4.9.1.1" + String.format(".%d",i)));
					for(int j = 7 ; j>=0 ; j--) { if ( (oct & (1<<j)) != 0 ) { val = 32 - ((i-1) * 8) - (7-(j)) - 1; APCourtCircuit |= 1 << val; }}
			}
	  
			// Fin de creation de la vue
	  
			semaphoreInitListe = false;

			// On a refresh the existing lists are redrawn so they pick up the new status masks. On
			// init the adapters have only just been created.
			if (p__init == false) { refreshListView(); }
		}
	}
	
	public void afficheScenarios(boolean p__init) {

		if (semaphoreInitListe == false) {

			semaphoreInitListe = true;

			noViewActuelle = 99;
			
			if (p__init == true) {

				// Arret des timers de rafraichissement
	  
				if (_timerLectureSNMP != null) { _timerLectureSNMP.cancel(); _timerLectureSNMP = null; }
				if (_timerLectureKNX != null) { _timerLectureKNX.cancel(); _timerLectureKNX = null; }
	
				if (_timerAffichageCameras != null) {
					_timerAffichageCameras.cancel(); _timerAffichageCameras.purge(); _timerAffichageCameras = null;
				}
	  
				_viewContent = (HorizontalScrollView)_viewSupervisionController.findViewById(R.id._viewContent);
				memoScrollX=0;
				_viewContent.setOnTouchListener(this);
	
				LinearLayout layoutContent = (LinearLayout)_viewContent.findViewById(R.id._layoutContent);
				layoutContent.removeAllViews();
	  
				// Creation des objets de gestion des listes
	  
				if (_lstListView == null) {
					_lstListView = new ArrayList<ListView>();
				} else {
					_lstListView.clear();
				}
	  
				if (_lstSupervisions == null) {
					_lstSupervisions = new ArrayList<String>();
				} else {
					_lstSupervisions.clear();
				}
	  
				// Creation de la liste d'OID a lire
				if (_listeOID == null) { _listeOID = new ArrayList<String>(); } else { _listeOID.clear(); }
	  
				// Liste des scenarios
		  
				for (int i = 1; i<=48 ; i++) {
					String nom = gMIBVaruna3.get("6.8.1.1"+ String.format(".%d",i));
					if (nom == null || nom.length() == 0) { nom = ""; }
					_lstSupervisions.add(nom);
				}

				// Affichage de la liste
		  
				// Nombre de lignes par table
				_nbParTable = (int)( (_viewPage.getHeight()-110.0f*phoneDensity) / (43.0f*phoneDensity));
		  
				// Nombre de tables
				int nb = (_lstSupervisions.size() / _nbParTable);
				if ( (_lstSupervisions.size() % _nbParTable) != 0 ) { nb++; }
		  
				if (nb > 0) {
		    
					for (int i = 0 ; i < nb ; i++) {
		      
						ListView tabScenarios = new ListView(this);
						AbsListView.LayoutParams Params = new AbsListView.LayoutParams((int)IDomV3tActivity.gScreenWidth/4,AbsListView.LayoutParams.MATCH_PARENT );
		      
						tabScenarios.setPadding((int)(2*phoneDensity), 0, (int)(2*phoneDensity), 0);
						tabScenarios.setBackgroundResource(R.color.COULEUR_FOND);
						tabScenarios.setTag(String.format("%d",_nbParTable*i));
		      
						layoutContent.addView(tabScenarios,Params);
						tabScenarios.setAdapter(new SupervisionScenariosAdapter(this,(int)(_nbParTable*i))); 

						tabScenarios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long arg3) {
								
								_tableEncours = (ListView)view.getParent();
								_selectedItem = -1;
								if (_adapter != null) { _adapter.notifyDataSetChanged(); }

								// The previous adapter is notified before this one replaces it, so
								// the row that was highlighted before is redrawn unselected.
								_adapter = (ArrayAdapter<String>)_tableEncours.getAdapter();

								int n = toInteger((String)_tableEncours.getTag());
								// The column's starting offset, taken from its tag, plus the row
								// within the column gives the global scenario index, which starts
								// at 0.
								_selectedItem = n + selectedPosition;
								
								if (gActive == 1) {
									// Scenarios are numbered from 1 on the device, so scenario
									// index k triggers value k+1 on OID 4.18. Nothing is written
									// when gActive is not 1.
									try { SNMPEcrit("4.18", n + selectedPosition + 1, 2); } catch (Exception e) { }
								}

								_adapter.notifyDataSetChanged();

								
							}
						});
						
						_lstListView.add(tabScenarios);
		      
					}
					
				}
		  
				LinearLayout tmp = (LinearLayout)_viewSupervisionController.findViewById(R.id._libExpand);
				int h = Math.max(0, _viewPage.getHeight() - (int)(Math.min( _lstSupervisions.size(), _nbParTable ) * 43 * phoneDensity) - (int)(114.0f*phoneDensity));
				if (_lstSupervisions.size() >= _nbParTable) { h -=6; }
				tmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
				
				noViewActuelle = 6;
	  
				// Rafraichissement
				_noOIDaLire = 0;
				try {
					LecturesOIDtemporise();
					_timerLectureSNMP = new Timer();
					_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(),0, (long)(gTimerRefresh * 1000.0));
				} catch(Exception e){}
				
			}
			
			semaphoreInitListe = false;
		}
	}

	public void afficheCommandesX10(boolean p__init) {

		if (semaphoreInitListe == false) {

			semaphoreInitListe = true;

			noViewActuelle = 99;
			
			if (p__init == true) {

				// Arret des timers de rafraichissement
	  
				if (_timerLectureSNMP != null) { _timerLectureSNMP.cancel(); _timerLectureSNMP = null; }
				if (_timerLectureKNX != null) { _timerLectureKNX.cancel(); _timerLectureKNX = null; }
	
				if (_timerAffichageCameras != null) {
					_timerAffichageCameras.cancel(); _timerAffichageCameras.purge(); _timerAffichageCameras = null;
				}
	  
				// Creation des objets de gestion des listes
	  
				if (_lstListView == null) {
					_lstListView = new ArrayList<ListView>();
				} else {
					_lstListView.clear();
				}
	  
				if (_lstSupervisions == null) {
					_lstSupervisions = new ArrayList<String>();
				} else {
					_lstSupervisions.clear();
				}
	  
				// Creation de la liste d'OID a lire
				if (_listeOID == null) { _listeOID = new ArrayList<String>(); } else { _listeOID.clear(); }
	  
				// Liste des commandes X10 univerelles

				for (int i = 1; i<=32 ; i++) {
					_lstSupervisions.add("Commande "+String.valueOf(i));
				}

				// Liste des commandes X10
				SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();

				// Only gIDSite, an int, is concatenated into the SQL, so no text enters the query.
				String requete = "SELECT IDCommandesX10,IDSite,Nom,CodeMaison,CodeUnite,Variation,Commande FROM CommandesX10 WHERE IDSite=" + String.valueOf(gIDSite) + " ORDER BY Nom";
				Cursor result = db.rawQuery(requete, null);

				int nb = result.getCount();

				if (nb > 0) {

					result.moveToFirst();

					while (result.isAfterLast() == false) {
						// Each database row is stored as "id;name;house;unit;variation;command".
						// The click handler splits it and reads fields 2 to 5 by position, so this
						// order must stay the same.
						_lstSupervisions.add(result.getString(0) + ";" + result.getString(2) + ";" + result.getString(3) + ";" + result.getString(4)+ ";" + result.getString(5)+ ";" + result.getString(6) );
						result.moveToNext();
					}

				}

				result.close();
				db.close();

				// Affichage de la liste
		  
				ListView tabX10 = (ListView)_viewSupervisionController.findViewById(R.id._tabX10);
				tabX10.setAdapter(new SupervisionX10Adapter(this)); 

				tabX10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long arg3) {
							  
						// Les 32 premieres lignes sont les commandes universelles
						String ligne = _lstSupervisions.get(32 + selectedPosition);
						// A negative limit keeps trailing empty fields, so a null column, which is
						// concatenated as "null", or an empty one still yields 6 fields.
						String[] tabChamps = ligne.split(";",-50);
					   
						int codeMaison = toInteger(tabChamps[2]);
						int codeUnite = toInteger(tabChamps[3]);
						int variation = toInteger(tabChamps[4]);
						int cdeX10 = toInteger(tabChamps[5]);

						int codeCommande = 0;
						// This maps the stored command index to the code sent in the frame. An
						// index outside 0 to 6 is still sent, with code 0.
						switch (cdeX10) {
						case 0:
							codeCommande = 4;
							break;
						case 1:
							codeCommande = 2;
							break;
						case 2:
							codeCommande = 12;
							break;
						case 3:
							codeCommande = 10;
							break;
						case 4:
							codeCommande = 6;
							break;
						case 5:
							codeCommande = 8;
							break;
						case 6:
							codeCommande = 14;
							break;
						}

						if (gTrapSNMPController != null) {
							try { TrapSNMPViewController.X10EcritTrame(codeMaison, codeUnite, variation, codeCommande); } catch(Exception e){}
						}
						
					}
							
				});
				  
				ListView tabX10h = (ListView)_viewSupervisionController.findViewById(R.id._tabX10h);
				tabX10h.setAdapter(new SupervisionX10hAdapter(this)); 

				tabX10h.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long arg3) {
						
						// Universal commands are numbered from 1 on the device, so a row position
						// p writes p+1 on OID 1.25.
						try { SNMPEcrit("1.25", selectedPosition + 1, 2); } catch (Exception e) { }
						
					}
							
				});

			}
	 		
			// Unlike the other views, the view number is set even when p__init is false.
			noViewActuelle = 7;
			semaphoreInitListe = false;
		}
	}

	public void clicX10(View arg0) {
		Intent intent = new Intent(this, X10ViewController.class);
		startActivity(intent);
	}
  
}
