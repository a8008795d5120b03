package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{		  
	public static TextView _libNomSite;
	private static TextView _libNomPage;	
	public static LinearLayout _viewPage;
	
	public static Map<String, String> gMIBVaruna3 = null;
	public static double gTimerRefresh = 2;								// duree du timer de lecture des informations varuna en secondes
	public static int noViewActuelle = 0;		// 1 - sorties ; 2 - entrees
	public static iDomV3tViewController gIdomV3Controller = null;
	
	private static int _noOIDaLire = 0;

	
	// Views utilisees =================
	private static View _viewPagesController = null;
   	private static View _viewParametresController = null;
   	private static View _viewSupervisionController = null;
   	private static LayoutInflater inflater = null;
   	
   	private static AbsoluteLayout _viewSlider=null;			// barre de commande sur les pages
   	private static AbsoluteLayout _viewVolet=null;			// barre de commande sur les pages
   	private static AbsoluteLayout _viewStore=null;			// barre de commande sur les pages

	public static float phoneDensity = 1;

	public static boolean semaphoreInitListe = false;
	
	private static Timer _timerAffichageCameras = null; 

	// Listes pour timer de lecture SNMP
	private static List<String> _listeOID = null;

	private static Timer _timerLectureSNMP = null;	
    private static Timer _timerLectureKNX = null;	
   
	// Parametres
	private Button _btRestaure;
	private Button _btSauvegarde;
	private Button _btTelecommandeDefaut;
	private EditText _sPortAuthentification;
	private EditText sAdresseIPDistant;
	private EditText sAdresseIPlocale;
	private EditText sCodeSecurite;
	private EditText sNomSite;
	
	// enregistre la position du sroll horizontal lors de l'affichage des entrees/sorties
	private int memoScrollX = 0;
	private HorizontalScrollView _viewContent;
	private ArrayList<String> _lstSupervisions = null;
	public ArrayAdapter<String> _adapter = null;		//View/Sortie en cours de traitement
	private ListView _tableEncours = null;
	private ArrayList<ListView> _lstListView = null;
	private int _nbParTable = 12;
	private int _selectedItem = -1;
	
	
	// Timer de lecture SNMP -------------
	class LectureSNMP extends TimerTask
	{
		public void run()
		{
	        runOnUiThread(new Runnable()
	        {
				public void run()
				{
					// Timer tasks run on a background thread, so the read is posted to the UI
					// thread because it updates views. The read index restarts at 0 on every tick,
					// so each cycle walks the whole address list from the start.
					decMemoRefresh();
					_noOIDaLire = 0;
					try
					{
						LecturesOIDtemporise();
					}
					catch (Exception e) { }
				}
	        });
		}
	}	

	
	
	
	
	public void  clicParametres(View arg0)
	{ 
		if (_viewSlider != null  &&  _viewSlider.getVisibility() == View.VISIBLE)
			_viewSlider.setVisibility(View.INVISIBLE);

		if (_viewVolet != null  &&  _viewVolet.getVisibility() == View.VISIBLE)
			_viewVolet.setVisibility(View.INVISIBLE);

		if (_viewStore != null  &&  _viewStore.getVisibility() == View.VISIBLE)
			_viewStore.setVisibility(View.INVISIBLE);
		
		// The parameters layout is inflated only once. Any pages or supervision view is removed
		// first so that only one child stays in _viewPage.
		if (_viewParametresController == null) {
			
			if (_viewPagesController != null)
			{
				_viewPagesController = null;
				_viewPage.removeAllViews();
			}
			if (_viewSupervisionController != null)
			{
				// The value 99 stops the supervision mode (1 or 2) from being treated as current
				// once its view is removed.
				noViewActuelle = 99;
				_viewSupervisionController = null;
				_viewPage.removeAllViews();
			}
		
			_viewParametresController = inflater.inflate(R.layout.parametresviewcontroller, null);
			_viewPage.addView(_viewParametresController);
			
		    _btTelecommandeDefaut = (Button) _viewParametresController.findViewById(R.id._btTelecommandeDefaut);
	     	 _btSauvegarde = (Button) _viewParametresController.findViewById(R.id._btSauvegarde);
	     	 _btRestaure = (Button) _viewParametresController.findViewById(R.id._btRestaure);
		}
		afficheParametres();
		
		View.OnFocusChangeListener onf = new View.OnFocusChangeListener()
		{	public void onFocusChange(View v, boolean hasFocus) 
			{	
				// Every edited field is saved when it loses focus. Only the site name triggers a
				// redisplay, since afficheParametres shows it.
				if (!hasFocus) // perte de focus
				{
					ValideParam();	// memorise la saisie

					if (v == sNomSite)
					{
						afficheParametres();	// reaffiche les parametres
					}
				}					
			}
		};    
		sAdresseIPlocale.setOnFocusChangeListener(onf);
		sAdresseIPDistant.setOnFocusChangeListener(onf);
		_sPortAuthentification.setOnFocusChangeListener(onf);
		sNomSite.setOnFocusChangeListener(onf);
		sCodeSecurite.setOnFocusChangeListener(onf);
		
		// The site and page titles are hidden while the parameters screen is shown.
		_libNomSite.setVisibility(View.INVISIBLE);
		_libNomPage.setVisibility(View.INVISIBLE);
	}	
	
	
	// click sur le bouton parametres -----------
	public void onClicParametres(View arg0)
	{
		// Parameter 98 holds the access code. A stored "0" is treated the same as an empty code,
		// which means no password.
		String tmp = IDomV3tActivity.dbManager.LitParametre(98);
		if (tmp.equalsIgnoreCase("0"))
			tmp = "";

		// Menu de securite
		// pas de mot de passe
		if (tmp == null  ||  tmp.length() == 0)
		{
			clicParametres(arg0);
		}
		else
		{
			// affichage fenetre de saisie du mot de passe
			Intent intent = new Intent(this, SecuriteViewController.class);
			// Request code 99 identifies the security screen's result when it comes back.
			startActivityForResult(intent, 99);
		}
	}	
	

	
	// Mise a jour des listes sorties/Entrees
	public void refreshListView()
	{
		if (_lstListView != null)
		{
			// While the lists are redrawn, the flag makes afficheSorties and afficheEntrees return
			// without doing anything.
			semaphoreInitListe = true;
			
			int nb = _lstListView.size();
			ArrayAdapter<String> tmpAdapter;
			ListView tmpListView;
			
			for (int i = 0; i < nb; i++)
			{
				tmpListView = _lstListView.get(i);			
				tmpAdapter = (ArrayAdapter<String>) tmpListView.getAdapter();
				tmpAdapter.notifyDataSetChanged();
			}
			
			semaphoreInitListe = false;
		}
	}
	
	
	

	
	// Sorties ------------
	
	// affiche le tableau de supervision des sorties
	//	p__init	-	true/false - reinitialiser les donnees
	//				one listview per lignes de n elements
	public void afficheSorties(boolean p__init)
	{
		// This flag stops a rebuild while another rebuild or a list refresh is still running.
		// Callers arriving during that time return without doing anything.
		if (semaphoreInitListe)
			return;		// protection utilisation concurrente
		
		semaphoreInitListe = true;
			
			// Liste de valeurs
			noViewActuelle = 99;
			// With p__init false, nothing is rebuilt. The method only sets the mode to 99 and
			// clears the flag again.
			if (p__init)
			{
				// suppresion des timers en cours si besoin
				if (_timerLectureSNMP != null)
				{
					_timerLectureSNMP.cancel();
					_timerLectureSNMP = null;
				}
				if (_timerLectureKNX != null)
				{
					_timerLectureKNX.cancel();
					_timerLectureKNX = null;
				}
				if (_timerAffichageCameras != null)
				{
					_timerAffichageCameras.cancel();
					_timerAffichageCameras.purge();
					_timerAffichageCameras = null;
				}

				_viewContent = (HorizontalScrollView) _viewSupervisionController.findViewById(R.id._viewContent);
				memoScrollX = 0;
				_viewContent.setOnTouchListener(this);
				
				LinearLayout layoutContent = (LinearLayout) _viewContent.findViewById(R.id._layoutContent);
				layoutContent.removeAllViews();
				
				if (_lstListView == null)
					_lstListView = new ArrayList<ListView>();
				else
					_lstListView.clear();
				
				if (_lstSupervisions == null)
					_lstSupervisions = new ArrayList<String>();
				else
					_lstSupervisions.clear();
				
				if (_listeOID == null)
					_listeOID = new ArrayList<String>();
				else 
					_listeOID.clear();				
				
				String nom;
				
				// Ajout des sorties verticalement par 4
				for (int i = 1; i <= 48; i++)
				{
					// A missing or empty name is kept as an empty entry, so list positions always
					// match output numbers 1..48.
					nom = gMIBVaruna3.get("6.3.1.1" + String.format(".%d", i));
					if (nom == null || nom.length() == 0)
						nom = "";
					_lstSupervisions.add(nom);
					
					// Four consecutive outputs share one read address, and the numbering runs in
					// reverse: i = 1..4 give ".12" and i = 45..48 give ".1". The same address is
					// added four times, once per output.
					addOIDaLire("5.1.1.1" + String.format(".%d", (((48 - i) / 4) + 1))); 
				}
				
				
				// calcul du nombre d'element par table
				_nbParTable = (int) ((_viewPage.getHeight() - 110 * phoneDensity)/ (43 * phoneDensity));

				// nombre de table de n elements
				int nb = _lstSupervisions.size() / _nbParTable;  
				// This rounds the column count up. With 48 outputs and 9 rows that is 5 full
				// columns plus one for the last 3, giving 6.
				if (_lstSupervisions.size() % _nbParTable != 0)
					nb++;

				if (nb > 0)
				{
					// creation de la liste des sorties sur nb colonnes
					AbsListView.LayoutParams Params;
					for (int i = 0; i < nb ; i++)
					{
						ListView tabSorties = new ListView(this);
						
						// Parametres faisant la largeur d'une colonne
						Params  = new AbsListView.LayoutParams(IDomV3tActivity.gScreenWidth / 4 , AbsListView.LayoutParams.FILL_PARENT);			
						tabSorties.setPadding((int) (2* phoneDensity), 0 , (int) (2 *phoneDensity), 0);
						tabSorties.setBackgroundResource(R.color.COULEUR_FOND);		// gris de fond des tables
				        	// The tag holds the zero-based index of the first output in this
				        	// column. The click handlers add the clicked row position to it to get
				        	// the global index.
				        	tabSorties.setTag(String.format("%d", _nbParTable * i));
				        	// tag sur la liste pour retrouver la 1ere sortie de la table
							layoutContent.addView(tabSorties, Params);
							
							tabSorties.setAdapter(new SupervisionSortiesAdapter(this, _nbParTable * i));
							tabSorties.setOnItemClickListener(new AdapterView.OnItemClickListener() 
							{
								public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long arg3) 
								{
									// The parent of the clicked row is the column ListView, whose
									// tag gives its first index.
									_tableEncours = (ListView) view.getParent();
									
									// supprime l'ancienne selection
									_selectedItem = -1;
									if (_adapter != null)
										_adapter.notifyDataSetChanged();		

									_adapter = (ArrayAdapter<String>) _tableEncours.getAdapter();												

									// numero de la derniere touche cliquee
									int n = toInteger((String) _tableEncours.getTag());			
									_selectedItem = n + selectedPosition;

									try
									{
										// clicSortie takes a 1-based output number. Any exception
										// it raises is dropped, so the row is still highlighted.
										clicSortie(_selectedItem + 1, 0);
									}
									catch (Exception e) { }
									
									// grise la derniere touche cliquee
									_adapter.notifyDataSetChanged();
								}
							});
							
							// clic long -> acces a la fenetre de parametrage de la sortie en cours
							tabSorties.setLongClickable(true);
							tabSorties.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
							{
								public boolean onItemLongClick(AdapterView<?> adapterView,	View view, int selectedPosition, long arg3) 
								{
									_tableEncours = (ListView) view.getParent();
									
									// supprime l'ancienne selection
									_selectedItem = -1;
									if (_adapter != null)
										_adapter.notifyDataSetChanged();		

									_adapter = (ArrayAdapter<String>) _tableEncours.getAdapter();												

									// affichage fenetre de parametrage/valeur de la sortie
									int n = toInteger((String) _tableEncours.getTag());			
									
									// fenetre d'acces et  de parametrage de la sortie en cours
							    	Intent intent = new Intent(iDomV3tViewController.this, ActionSortieViewController.class);
							    	// The parameter screen also receives the 1-based output
							    	// number.
							    	intent.putExtra("_noSortie", n + selectedPosition + 1);
							    	startActivity(intent);
									
									// Returning true consumes the long click, so the normal item
									// click does not also fire.
									return true;
								}
								
							});
							_lstListView.add(tabSorties);
					}	
				}				
				
				LinearLayout tmp = (LinearLayout) _viewSupervisionController.findViewById(R.id._libExpand);
				// This spacer fills the height left under the columns. For example, a height of
				// 800 at density 1.5 with 9 rows gives 800 - 580 - 171 = 49. It is floored at 0,
				// then reduced by 6 more when at least one column is full, so it can end up at -6.
				int h = Math.max(0, _viewPage.getHeight() - (int)(Math.min(_lstSupervisions.size(), _nbParTable) * 43 * phoneDensity) - (int) (114 * phoneDensity));
				if (_lstSupervisions.size() >= _nbParTable)
					h -= 6;
				
				tmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h)); 
				noViewActuelle = 1;
				_noOIDaLire = 0;
				
				try
				{
					LecturesOIDtemporise();
					_timerLectureSNMP = new Timer();
			    	// The task is built from gIdomV3Controller rather than this instance, so that
			    	// field must be set before a supervision view opens. The first run fires at
			    	// once, then every gTimerRefresh seconds.
			    	_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(), 0, (long) (gTimerRefresh * 1000));		     
	       		}
				catch (Exception e) { }		
			}
			semaphoreInitListe = false;
	}
	
	
	
	
	//Entrees ------------
	
	// affiche le tableau de supervision des entrees ------------
	//	p__init	-	true/false - reinitialiser la vue de defilement
	//				one listview per lignes de n elements
	public void afficheEntrees(boolean p__init)
	{
		if (semaphoreInitListe)
			return;		// protection utilisatin concurrente
		
		semaphoreInitListe = true;
			
			// Liste de valeurs
			// suppresion des timers en cours si besoin
			if (_timerLectureSNMP != null)
			{
				_timerLectureSNMP.cancel();
				_timerLectureSNMP = null;
			}
			if (_timerLectureKNX != null)
			{
				_timerLectureKNX.cancel();
				_timerLectureKNX = null;
			}
			if (_timerAffichageCameras != null)
			{
				_timerAffichageCameras.cancel();
				_timerAffichageCameras.purge();
				_timerAffichageCameras = null;
			}

			noViewActuelle = 99;
			
			if (p__init)
			{
				// enregistre la position du sroll horizontal lors de l'affichage des entrees/sorties
				_viewContent = (HorizontalScrollView) _viewSupervisionController.findViewById(R.id._viewContent);
				memoScrollX = 0;
				_viewContent.setOnTouchListener(this);
			}

			// When p__init is false, the scroll view found on an earlier call is reused. An
			// earlier call with p__init true must therefore have set it.
			LinearLayout layoutContent = (LinearLayout) _viewContent.findViewById(R.id._layoutContent);
			layoutContent.removeAllViews();
			
			if (_lstListView == null)
				_lstListView = new ArrayList<ListView>();
			else
				_lstListView.clear();
			
			if (_lstSupervisions == null)
				_lstSupervisions = new ArrayList<String>();
			else
				_lstSupervisions.clear();
			if (_listeOID == null)
				_listeOID = new ArrayList<String>();
			else
				_listeOID.clear();
			
			// These four block addresses are read before the per-input addresses. Each covers
			// eight inputs.
			addOIDaLire("3.66.1.1.1");		// d0 - d7 entrees
			addOIDaLire("3.66.1.1.2");		// d8 - d15 entrees
			addOIDaLire("3.66.1.1.3");		// d16 - d23 entrees
			addOIDaLire("3.66.1.1.4");		// d24 - d31 entrees
			
			String nom;
			
			// Ajout des entrees verticalement par 4
			for (int i = 1 ; i <= 32; i++)
			{
				nom = gMIBVaruna3.get("6.2.1.1" + String.format(".%d", i));
				if (nom == null || nom.length() == 0)
					nom = "";
				_lstSupervisions.add(nom);
				
				// Each input i uses two adjacent addresses, 2*i for its state and 2*i - 1 for its
				// index. For example, input 1 uses "3.2" and "3.1", and input 32 uses "3.64" and
				// "3.63".
				addOIDaLire("3" + String.format(".%d", 2 * i)); 		// Etat de l'entree
				addOIDaLire("3" + String.format(".%d", ((2 * i) - 1))); 		// Index entree
				addOIDaLire("3.69.1.1" + String.format(".%d", i)); 	// type de l'entree
				addOIDaLire("3.68.1.1" + String.format(".%d", i)); 	// protocole de l'entree

			}
			addOIDaLire("3.65.1.1.1");		// d0 - d7 Numeros of the entries corresponding to d0-d7
			addOIDaLire("3.65.1.1.2");		// d8 - d15 Numeros of the entries corresponding to d8-d15
			addOIDaLire("3.65.1.1.3");		// d16 - d23 Numeros of the entries corresponding to d16-d23
			addOIDaLire("3.65.1.1.4");		// d24 - d31 Numeros of the entries corresponding to d24-d31

			// calcul du nombre d'element par table 
			_nbParTable = (int) ((_viewPage.getHeight() - 110 * phoneDensity)/ (43 * phoneDensity));

			// nombre de table de n elements
			int nb = _lstSupervisions.size() / _nbParTable;  
			if (_lstSupervisions.size() % _nbParTable != 0)
				nb++;

			if (nb > 0)
			{
				// creation de la liste des entrees sur nb colonnes
				AbsListView.LayoutParams Params;
				for (int i = 0; i < nb ; i++)
				{
					ListView tabEntrees = new ListView(this);
					// Parametres faisant la largeur d'une colonne
					Params  = new AbsListView.LayoutParams(IDomV3tActivity.gScreenWidth / 4 , AbsListView.LayoutParams.FILL_PARENT);			
					tabEntrees.setPadding((int) (2* phoneDensity), 0 , (int) (2 *phoneDensity), 0);
					tabEntrees.setBackgroundResource(R.color.COULEUR_FOND);		// gris de fond des tables
			        	tabEntrees.setTag(String.format("%d", _nbParTable * i));
			        	// numero de la 1ere entree de la table / tag de la liste actuelle
						layoutContent.addView(tabEntrees, Params);
						// Input columns get no click handlers, so they are display only.
						tabEntrees.setAdapter(new SupervisionEntreesAdapter(this, _nbParTable * i));
						_lstListView.add(tabEntrees);
				}	
			}				
			
			
			LinearLayout tmp = (LinearLayout) _viewSupervisionController.findViewById(R.id._libExpand);
			int h = Math.max(0, _viewPage.getHeight() - (int) (Math.min(_lstSupervisions.size(), _nbParTable) * 43 * phoneDensity) - (int) (114 * phoneDensity));
			if (_lstSupervisions.size() >= _nbParTable)
				h -= 6;
			tmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h)); 

			noViewActuelle = 2;
			
			// The read index is reset to 0 so that the first cycle starts with the first address
			// in the list.
			_noOIDaLire = 0;			
			try
			{
				LecturesOIDtemporise();
				_timerLectureSNMP = new Timer();
		    	_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(), 0, (long) (gTimerRefresh * 1000));		     
       		}
			catch (Exception e) { }		
			
			
			semaphoreInitListe = false;
	}

	

}
