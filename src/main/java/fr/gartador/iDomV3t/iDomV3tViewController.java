package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    //  Variables globales
    //  ==================
    // 		Options generales
    public static boolean gTrace = false;									//	Trace si vrai
    public static int gPort = 161;										//  Port SNMP
    public static int gTimeOut = 3000;									//	TimeOut (ms.)
    public static double gTimerRefresh = 2.0;							//  Timer SNMP
    static double gBaseInterRequest = 10;								//	Temps entre deux requetes (%gTimerRefresh)
    
    //  Constantes Varuna
    public static int gIDSite = 0;										//  SITE_ID
    public static int gNbAdrKNX = 3;									//	KNX_ADDR_NBRE
    
    //  Poste restreint
    public static int gIdPageDefaut = 0;								//  idPageDefaut
    
    //	Configuration IP
    public static String gAdresseIP = null;								//	Adresse IP du serveur
    public static String gAdresseIPLocale = "";							//	Adresse IP du serveur - Locale
    public static String gAdresseIPDistante = "";						//	Adresse IP du serveur - Distante
    public static String gCommunauteR = "public";						//	Communauté de lecture
    public static String gCommunauteW = "private";						//  Communauté d'écriture
    
    //  Site protege par authentification
    public static boolean gIntAuthentification = false;					//  Un site protégé ?
    public static int gPortAuthentification = 0;						//  Port http si site protégé
    public static String gCodeAuthentification = null;					//	Code sécurité si site protégé
    
    //  Configuration Serveur
    public static int gActive = 1;										//	Licence Active ?
    public static int gEvaluation = 1;									//  Licence d'évaluation ?
    public static String gDossier = "";									//	Répertoire courant
    public static String gNomLicence = "";								//  Nom Licence
    public static String gIDPasserelle = "";							//	ID de la passerelle
    public static int gInstallateur = 0;								//	0 = Installateur / 1 = Utilisateur
    public static int gVersionPlus = 1;									//	0 = Version Basic / 1 = Version Plus
    public static int gDistant = 0;										//  0 = Local / 1 = Distant
    public static int idSession = -1;									//	idSession
    
    //  Variables diverses
    public static int noViewActuelle = 0;								//	numero de View actuelle
    public static int _idPageActuelle = 0;								//  Page en cours
    public static int _noBoutonActuel = 0;								//  noBouton sur lequel action ("point a point" et "valeur")
    public static int _noType = 0;										//	no du type en cours (point a point et valeur)
    public static int _noSortie = 0;									//  no de sortie en cours (point a point et valeur)
    public static int _licenceOk = 0;									//	1 = licence demo ou ok
    
    public static boolean gConnexion3G = false;							//  Connection 3G active
    public static int gAccesPagesSuivante = 0;							//  On evite une connexion SNMP supplementaire
    
    //  Connexion au serveur
    public static int gModeConnexion = 0;								//  Mode de connexion pour l'init (0:Normal 1:Reconnexion)
    public static int gInitConnexion = 0;								//  Initialisation de la connexion en cours
    public static int gNbTentatives = 0;								//  Nombre de tentatives de reconnexion si perte de connexion
    public static int gConnexionEncours = 0;							//  Connexion SNMP en cours
    
    public static String[] gListeMIB = null;							//  Liste du fichier des MIBs
    public static int nListeMIB = 0;									//  nombre MIBs
    
    //	Controllers
    public static TrapSNMPViewController gTrapSNMPController = null;	//  iDomControleur (Paralleles)
    public static iDomV3tViewController gIdomV3Controller = null;		//  iDomControleur (Paralleles)
    public static TestKNXViewController gTestKNXController = null;		//  iDomControleur (Paralleles)
    public static RegulateurKNXViewController gRegulateurKNXController = null;//  iDomControleur (Paralleles)
    public static VmcKNXViewController gVmcKNXController = null;		//  iDomControleur (Paralleles)
    public static StationMeteoKNXViewController gStationMeteoKNXController = null;//  iDomControleur (Paralleles)
    public static ClimatiseurKNXViewController gClimatiseurKNXController = null;//  iDomControleur (Paralleles)
    public static ZoneViewController gZoneController = null;				//  iDomControleur (Paralleles)
    public static AlarmesViewController gAlarmesController = null;		//  iDomControleur (Paralleles)
    public static EvenementsViewController gEvenementsController = null;//  iDomControleur (Paralleles)
    
    //  View
    private static View _viewPagesController = null;					//	View (Paralleles)
    private static View _viewParametresController = null;				//	View (Paralleles)
    private static View _viewSupervisionController = null;				//	View (Paralleles)
    
    //  Version de l'application
    public static final String gVersion = "3.70";						//	Version de l'appli.
    public static final String gRelease = "a";							//	Numero de release ("a", "b", "c", ...)
    
    //  Infos globales
    private static ImageView [] _boutons = null;						//  Boutons de menu
    private static TextView [] _libBoutons = null;						//  Libellés associés aux boutons
    private static TextView [] _libInfos = null;						//  Libellés infos sous boutons
    private static View [] _chMeteos = null;							//  Views Infos meteo
    public static Map<String, String> gMIBVaruna3 = null;				//  Liste des MIBs
    public static Map<String, String> gKNXVaruna3 = null;				//  Liste des KNXs
    public static Map<String, String> gMemoRefresh = null;				//  On evite de lire les variables deja lues
    public static double gTempsInterRequest;
    
    //  Views de l'écran
    private LinearLayout _RootLayout = null;							//  Root Layout de la page avec mise à l'échelle
    public static ImageView _btConnexion = null;						//	Button Connexion
    public static Button _btMicro = null;								//	Button Micro
    public static Button _btPostit = null;								//	Button lancer Post It
    public static TextView _libNomSite = null;							//	Label du nom du Site
    public static TextView _libConnexion = null;						//	Label de connexion
    private TextView _libDateHeure = null;								//	Label date/heure
    private static TextView _libNomPage = null;							//	Label nom de page
    public static LinearLayout _viewPage = null;						//	View
    private HorizontalScrollView _viewContent = null;					//	Scroll Content de la supervision
    private Button _btSupervision = null;								//  Bouton Supervision
    private Button _btTelecommandeDefaut = null;						//  Bouton Télécommande défaut
    private ImageView _btDelSite = null;								//  Bouton suppression du site
    private TextView _libAlarmes = null;								//  Libellé état des alarmes
    private ImageView _imgAlarmes = null;								//  Icone alarme
    private TextView _libDate = null;									//  Libellé Date
    private TextView _libHeure = null;									//  Libellé Heure
    private TextView _libTemperature = null;							//  Température
    private TextView _libDirection = null;								//  Direction Vent
    private TextView _libVitesse = null;								//  Vitesse Vent
    private TextView _libUV = null;										//  Valeur UV
    private TextView _libLux = null;									//  Valeur Lux
    private TextView _libTension = null;								//  Tension Accu
    private TextView _libConso = null;									//  Consomation
    private TextView _libUtilisateur = null;							//  Utilisateur
    private TextView _libMode = null;									//  Mode
    private ImageView _imgUVSeuil = null;								//  Icone UV Seuil
    private ImageView _imgLuxSeuil1 = null;								//  Icone Lux Seuil 1
    private ImageView _imgLuxSeuil2 = null;								//  Icone Lux Seuil 2
    private ImageView _imgMode = null;									//  Icone Mode
    private ImageView _imgEDF1 = null;									//  Icone EDF1
    private ImageView _imgEDF2 = null;									//  Icone EDF2
    private ImageView _imgSecteur = null;								//  Icone Secteur
    
    //  Vues superposées (slider, volet, store)
    private static AbsoluteLayout _viewSlider = null;
    private static AbsoluteLayout _viewVolet = null;
    private static AbsoluteLayout _viewStore = null;
    private static SeekBar _potSlider;
    private static SeekBarVertical _potVolet;
    private static ImageView _potStore;
    private static ImageView _imgPotStore;
    
    private AnimationDrawable animation = null;							//  Utilisé pour l'animation des icones
    
    public static float phoneDensity = 1;								//  Densité d'affichage
    
    private String pathToOurFile;										//  Fichier de configuration SQLite
    
    //  Données partagées
    private Object syncToken;											//  Variable de synchronisation
    
    public static boolean semaphoreInitListe = false;					//  Semaphore pour attendre que la preparation des listes soit faite
    
    //  Gestion des photos des camerass
    private static int _noCamera = 0;									//	no de la photo en train d'être lue
    private static int _noCameraBG = 0;									//	no de la photo en background avant affichage
    private static int _noFrame = 0;									//  no de la prochaine photo à envoyer à l'ecran
    private static int _memoNoFrame = -1;								//  memorisation dernière frame envoyee à l'ecran
    public static boolean _zoomCamera = false;							//  Une photo est zoomée
    private static List<Integer> _listeKNX = null;						//  Liste des KNX
    private static List<String> _listeCameras = null;					//	Liste des photos des cameras
    private static Timer _timerAffichageCameras = null;					//	Timer de mise à jour des photos des cameras
    
    //	Lecture tableau OID
    private static List<String> _listeOID = null;						//  Liste des OIDs à lire
    private static int _noOIDaLire;										//  no de l'OID à lire
    private static int _noKNXaLire;										//  no du KNX à lire
    
    //  Timers de lecture
    private static Timer _timerLectureKNX = null;						//  Timer de lecture des KNXs
    private static Timer _timerLectureSNMP = null;						//  Timer de lecture SNMP
    
    private static boolean semaphoreDec = false;						//  On evite de relancer une demande de lecture si en cours
    public static boolean semaphoreLectureMIB = false;					//  Une seule lecture à la fois
    
    double gTimerKNXRefresh = 0.3;										//  temps interrogation KNX (en sec.)
    
    private ProgressDialog progressDialog = null;						//	Progress Dialog
    
    private ArrayList<String> _lstSites = null;							//  Liste des sites
    
    private int memoScrollX = 0;										//  Position Scroll du menu
    
    //  Liste des pages
    private ArrayList<String> _lstSupervisions = null;					//  Liste des supervisions
    
    //  Gestion des paramètres Varuna
    private int _adrGroupe1 = 0;										//  Stockage
    private int _adrGroupe2 = 0;
    private int _adrGroupe3 = 0;
    private int _adrGroupe4 = 0;
    private int _adrGroupe5 = 0;
    private int _adrGroupe6 = 0;
    private int _adrGroupe7 = 0;
    private int _adrGroupe8 = 0;
    private int _adrGroupe9 = 0;
    private int _adrGroupe10 = 0;
    private int _indice1 = 0;
    private int _indice2 = 0;
    private int _indice3 = 0;
    private int _indice4 = 0;
    private int _indice5 = 0;
    private int _indice6 = 0;
    private int _indice7 = 0;
    private int _indice8 = 0;
    private int _indice9 = 0;
    private int _indice10 = 0;

    private int _noScene = 0;

    public ArrayAdapter<String> _adapter = null;							//  Adapter de la liste des listes de la supervision
    private ListView _tableEncours = null;								//  Table en cours à afficher
    private ArrayList<ListView> _lstListView = null;					//  Liste des ListViews (pour gérer la sélection)
    private int _nbParTable = 12;										//  Nombre d'enregistrements par table
    private int _selectedItem = -1;										//  Dernier élement sélectionné dans la liste
    private SeekBar _selClavier = null;									//  Sélecteur du clavier
    private TextView _libClavier = null;								//  Indication du clavier ON/OFF

    // Etat A/P
    private int APEtat = 0;												//	0:ON / 1:OFF / 2:Impulsion / 3:Relais / 4:Dimmer
    private int VolEtat = 0;											//	0:Store / 1:Volet / 2:Volet avec translation
    private int VolEjection = 0;										//	0:Restaure pos / 1:Ejection
    private int APCourtCircuit = 0;										//  0:non court-circuite / 1:court-cicuite
    private String serverResponseMessage = "";							//	Message du serveur
    
    private EditText sNomSite;											//	Nom du site
    private EditText sAdresseIPlocale;									//  IP locale
    private EditText sAdresseIPDistant;									//  IP distante
    private EditText sCodeSecurite;										//  Code securité
    private EditText _sCommunauteR;										//  Communauté de lecture
    private EditText _sCommunauteW;										//  Communauté d'ecriture
    
    private EditText _sPortAuthentification;							//  Port sécurité
    private CheckBox _intAuthentification;								//  Utiliser l'authentification
    private ListView _tabListeSites;									//  ListView des sites enregistres

    private static DateFormat dateFormatter;
    private static DateFormat heureFormatter;
    private Timer timerDateHeure;
    private Timer timerLicence;
    private Button _btSauvegarde;
    private Button _btRestaure;
    
    public static Context gContext;
    
    private static LayoutInflater inflater = null;
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        gContext = this;
        gIdomV3Controller = this;
        
        //  Récupérer infos passées
        Bundle extras = getIntent().getExtras();
        // getExtras() is read without a null check, so this activity must always be started with
        // an extras bundle holding "_licence"; a bare intent fails here before the layout is set.
        _licenceOk = extras.getInt("_licence");
        
        setContentView(R.layout.idomv3viewcontroller);
        
        // Versions are compared as floats, so "3.70" equals 3.7 and a server string of "3.8"
        // counts as newer. A newVersion that does not parse as a number throws here and stops
        // onCreate.
        if ((IDomV3tActivity.newVersion != null) && (Float.valueOf(IDomV3tActivity.newVersion) > Float.valueOf(gVersion))) {
            new AlertDialog.Builder(this)
            .setTitle("iDom V3 pad")
            .setCancelable(false)
            .setMessage(String.format(getString(R.string.strNouvelleVersionDispo), IDomV3tActivity.newVersion))
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();   //  On arrête tout
                }
            })
            .show();
            
            // Simulation mode is set right away, while the dialog is still showing; the activity
            // only closes when the user presses Ok.
            gActive = 0;    //  On passe automatiquement en mode simulation
            // Forcing a single site sends startup down the direct-connection branch below rather
            // than opening the site list.
            IDomV3tActivity.nbSites = 1;
        }
        
        inflater = getLayoutInflater();

        phoneDensity = getResources().getDisplayMetrics().density;        
        
        //  Chemin de la base
        SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
        pathToOurFile = db.getPath();
        db.close();
        
        // One shared set of layout params with WRAP_CONTENT and origin 0,0 is used for all three
        // overlay contents. Each overlay is later positioned through its own AbsoluteLayout.
        AbsoluteLayout.LayoutParams Parametres = new AbsoluteLayout.LayoutParams(
                                                                                 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);

        // The overlays are static, so they are rebuilt on every onCreate; the old instance is
        // released first and the new one is then attached to this window.
        _viewSlider = null;
        _viewSlider = new AbsoluteLayout(this);
        View tmpView = inflater.inflate(R.layout.sliderviewcontroller, null);
        tmpView.setLayoutParams(Parametres);
        _viewSlider.addView(tmpView);

        _potSlider = (SeekBar)_viewSlider.findViewById(R.id._potSlider);
        _potSlider.setOnSeekBarChangeListener(this);
        
        // addContentView puts the overlay on top of the main layout, so it can float over the page
        // without being part of R.layout.idomv3viewcontroller.
        getWindow().addContentView(_viewSlider,
                                   new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                   LayoutParams.WRAP_CONTENT, 0, 0));
        // Overlays start hidden and are only shown when a slider, shutter or blind control is
        // used.
        _viewSlider.setVisibility(View.INVISIBLE);
        
        _viewVolet = null;
        _viewVolet = new AbsoluteLayout(this);
        tmpView = inflater.inflate(R.layout.voletviewcontroller, null);
        tmpView.setLayoutParams(Parametres);
        _viewVolet.addView(tmpView);
        
        _potVolet = (SeekBarVertical)_viewVolet.findViewById(R.id._potVolet);
        _potVolet.setOnSeekBarChangeListener(this);
        
        getWindow().addContentView(_viewVolet,
                                   new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                   LayoutParams.WRAP_CONTENT, 0, 0));
        _viewVolet.setVisibility(View.INVISIBLE);
        
        _viewStore = null;
        _viewStore = new AbsoluteLayout(this);
        tmpView = inflater.inflate(R.layout.storeviewcontroller, null);
        tmpView.setLayoutParams(Parametres);
        _viewStore.addView(tmpView);
        
        // The blind uses a touch-driven image instead of a SeekBar. onTouch on _imgPotStore drives
        // the _potStore image.
        _imgPotStore = (ImageView)_viewStore.findViewById(R.id._imgPotStore);
        _imgPotStore.setOnTouchListener(this);
        _potStore = (ImageView)_viewStore.findViewById(R.id._potStore);

        getWindow().addContentView(_viewStore, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                               LayoutParams.WRAP_CONTENT, 0, 0));
        _viewStore.setVisibility(View.INVISIBLE);
        
        //  Affichage du numéro de version
        TextView libVersion = (TextView)findViewById(R.id._libVersion);
        libVersion.setText(String.format("v%s", gVersion));
        
        //  Message Interne
        _btPostit = (Button)findViewById(R.id._btPostit);
        String tmp = IDomV3tActivity.dbManager.LitParametre(99);
        // equalsIgnoreCase is called on tmp before the null test on the next line, so
        // LitParametre(99) must not return null. A stored "0" means no message.
        if (tmp.equalsIgnoreCase("0"))
            tmp = "";
        if ((tmp != null) && (tmp.length() > 0))
            _btPostit.setText(R.string.strMessage);
        else
            _btPostit.setText("");
        
        //  Lien de l'écran
        _libConnexion = (TextView)findViewById(R.id._libConnexion);
        _btConnexion = (ImageView)findViewById(R.id._btConnexion);
        _libDateHeure = (TextView)findViewById(R.id._libDateHeure);
        _libNomSite = (TextView)findViewById(R.id._libNomSite);
        _libNomPage = (TextView)findViewById(R.id._libNomPage);
        _viewPage = (LinearLayout)findViewById(R.id._viewPage);
        _RootLayout = (LinearLayout)findViewById(R.id._RootLayout);
        
        _btSupervision = (Button)findViewById(R.id._btSupervision);
        _btMicro = (Button)findViewById(R.id._btMicro);
        
        //  Micro affiché seulement si la reconnaissance vocale est disponible
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                                                                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        // The mic button is shown only on the Plus version when at least one activity can handle
        // speech recognition. It is otherwise left as the layout defines it.
        if ((gVersionPlus == 1) && (activities.size() != 0))
            _btMicro.setVisibility(View.VISIBLE);
        
        //  Affichage info licence
        _libConnexion.setText(new StringBuilder().append(gNomLicence).append("\n").append(gDossier).toString());
        
        //  Passe le bouton supervision en gris si pas supervision possible
        if (gVersionPlus == 1)
            _btSupervision.setTextColor(getResources().getColor(
                                                                R.color.COULEUR_BLANC));
        else
            _btSupervision.setTextColor(getResources().getColor(
                                                                R.color.COULEUR_GRIS));
        
        //  Création des tableaux de boutons
        _boutons = new ImageView[77];
        _libBoutons = new TextView[77];
        _libInfos = new TextView[77];
        _chMeteos = new View[77];
                
        // The maps are replaced on every creation. Values read before, including the refresh memo,
        // do not carry over into a new instance.
        gMIBVaruna3 = new HashMap<String, String>();
        gKNXVaruna3 = new HashMap<String, String>();
        gMemoRefresh = new HashMap<String, String>();
        
        dateFormatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL);
        heureFormatter = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM);
        timerDateHeure = new Timer();
        // The clock ticks every 1000 ms starting immediately. The timer thread only posts work;
        // the UI is updated on the main thread.
        timerDateHeure.schedule(new TimerTask() {
            @Override
            public void run() {
                gIdomV3Controller.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Date date = new Date();
                        gIdomV3Controller._libDateHeure.setText(String.format("%s\n%s", dateFormatter.format(date),
                                                            heureFormatter.format(date)));
                        
                        // Toutes les heures => Info. Meteo
                        if ((date.getMinutes() == 0) && (date.getSeconds() == 0))
                            ChargeMeteo();
                    }
                });
            }
        }, 0, 1000);
        
        //  Contrôle de la licence
        timerLicence = null;
        // The licence is only re-checked periodically for an active evaluation licence, with a
        // first check after 2 h (2*3600*1000 = 7,200,000 ms) and the same interval after that.
        if ((gActive == 1) && (gEvaluation == 1)) {
            timerLicence = new Timer();
            timerLicence.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (IDomV3tActivity.initLicence("", true) != 1) // Controle Evaluation
                    {
                        //  Licence invalide : passage en mode simulation
                        gIdomV3Controller.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The trap session is closed only if a connection was opened
                                // (idSession != -1). Errors on close are ignored so the switch to
                                // simulation still completes.
                                if (idSession != -1) {
                                    try {
                                        TrapSNMPViewController.closeTrapSNMP();
                                    } catch (Exception ex) {}
                                    
                                    gTrapSNMPController = null;
                                    
                                    gIdomV3Controller._btConnexion.setImageResource(R.drawable.on_red);
                                }
                                
                                gActive = 0;
                                gNomLicence = gContext.getString(R.string.strSimulation);
                                _libConnexion.setText(new StringBuilder().append(gNomLicence).append("\n").append(gDossier).toString());
                                _btMicro.setVisibility(View.GONE);
                                
                                _btSupervision.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
                            }
                        });
                        
                        //	Arrete le compteur de controle de la licence
                        timerLicence.cancel();
                        timerLicence.purge();
                        timerLicence = null;
                    }
                    
                    if ((IDomV3tActivity.newVersion != null) && (Float.valueOf(IDomV3tActivity.newVersion) > Float.valueOf(gVersion))) {
                        //  Passage en mode simulation
                        gIdomV3Controller.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (idSession != -1) {
                                    try {
                                        TrapSNMPViewController.closeTrapSNMP();
                                    } catch (Exception ex) {}
                                    
                                    gTrapSNMPController = null;
                                    
                                    gIdomV3Controller._btConnexion.setImageResource(R.drawable.on_red);
                                }

                                gActive = 0;
                                gNomLicence = gContext.getString(R.string.strSimulation);
                                _libConnexion.setText(new StringBuilder().append(gNomLicence).append("\n").append(gDossier).toString());
                                _btMicro.setVisibility(View.GONE);
                                
                                _btSupervision.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
                            }
                        });
                        
                        //	Arrete le compteur de controle de la licence (s'il ne l'est pas déjà)
                        if (timerLicence != null) {
                            timerLicence.cancel();
                            timerLicence.purge();
                            timerLicence = null;
                        }
                        
                        //  Affiche le message de nouvelle version
                        gIdomV3Controller.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the startup dialog, Ok here does nothing, so the app
                                // keeps running in simulation mode.
                                new AlertDialog.Builder(getContext()).setTitle("iDom V3 pad").setCancelable(false)
                                .setMessage(String.format(getString(R.string.strNouvelleVersionDispo), IDomV3tActivity.newVersion))
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).show();
                            }
                        });
                    }
                }
            }, 2 * 3600 * 1000, 2 * 3600 * 1000);
        }
        
        //	Gere le site par defaut
        if (IDomV3tActivity.nbSites > 1) {
            // With several sites, the user picks one first. The connection starts in
            // onActivityResult under request code 66.
            Intent intent = new Intent(this, ListeSitesViewController.class);
            startActivityForResult(intent, 66);
        } else {
            //  Lance la connexion une fois la mise en page faite
            final ViewTreeObserver vto = _viewPage.getViewTreeObserver();
            // The connection waits for the first layout pass so that _viewPage has its real size
            // before the pages are built.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed at once because global layout fires many times, and
                    // it must connect only once.
                    _viewPage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    // Any exception during the first connection is swallowed, so a failure leaves
                    // the screen shown but not connected.
                    try {
                        testVersion();  // Teste version du serveur
                        
                        if (idSession == -1)
                            onClicConnexion(null);
                        
                        onClicPages(null);
                    } catch (Exception ex) {}
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 9991 and 9992 are checked before the request code, so they take effect
        // whichever screen returned them.
        if (resultCode == 9991) { // Relance la connexion
            try {
                if (idSession == -1) {
                    _libConnexion.setText(new StringBuilder().append(gNomLicence).append("\n").append(getString(R.string.strConnexionEnCours)).toString());
                    onClicConnexion(null);
                }	else	{
                    // Déjà connecte, lancement direct des parametres
                    if (gAccesPagesSuivante == 1) {
                        gIdomV3Controller.onClicParametres(null);
                    }
                }
            } catch (Exception ex) {}
        } else if (resultCode == 9992) {
            //	Relance la demande de lecture de la liste des MIBs
            Handler mHandler = new Handler();
            // Waiting 100 ms lets the returning activity finish closing before the MIB list is
            // requested again.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        ConnexionMIB();
                    } catch (Exception ex) {}
                }
            }, 100);
        } else if (requestCode == 66) {
            //  Choix du Site
            try {
                testVersion();  // Teste version du serveur
                
                // Result 1 means a site was chosen and a connection follows. Any other result
                // opens the parameters screen.
                if (resultCode == 1) {
                    if (idSession == -1)
                        onClicConnexion(null);
                    
                    onClicPages(null);
                } else
                    onClicParametres(null);
            } catch (Exception ex) {}
        } else if (requestCode == 77) {
            //	Affiche les informations de connexion au retour des parametres
            //  Passe le bouton supervision en gris si pas supervision possible
            if (gVersionPlus == 1)
                _btSupervision.setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
            else
                _btSupervision.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));

            // Coming back from the parameters screen, several configured sites send the user back
            // through site selection under code 66.
            if (IDomV3tActivity.nbSites > 1) {
                Intent intent = new Intent(this, ListeSitesViewController.class);
                startActivityForResult(intent, 66);
            } else {
                try {
                    //  Gere la connexion
                    if (_licenceOk == 1) {
                        testVersion();  // Teste version du serveur
                        
                        if (idSession == -1)
                            onClicConnexion(null);
                        
                        onClicPages(null);
                    } else {
                        gActive = 0;
                        onClicPages(null);
                    }
                } catch (Exception ex) {}
            }
        } else {
            // Code 88 returns from the Post-it screen, so the message button label is refreshed
            // from parameter 99.
            if (requestCode == 88) {
                String tmp = IDomV3tActivity.dbManager.LitParametre(99);
                if (tmp.equalsIgnoreCase("0"))
                    tmp = "";
                if ((tmp != null) && (tmp.length() > 0))
                    _btPostit.setText(R.string.strMessage);
                else
                    _btPostit.setText("");
            }

            // If the parameters view was never built, only the current view number is recorded
            // (10).
            if (_viewParametresController != null) {
                afficheParametres();
            } else
                noViewActuelle = 10;
        }
    }
    
    @Override
    protected void onDestroy() {
        // The timers are cancelled before the database is closed, so no scheduled task runs
        // against a closed database.
        if (timerLicence != null) {
            timerLicence.cancel();
            timerLicence.purge();
        }
        
        // timerDateHeure is always created in onCreate, so it needs no null check here.
        timerDateHeure.cancel();
        timerDateHeure.purge();
        
        if (gTrapSNMPController != null) {
            try {
                TrapSNMPViewController.closeTrapSNMP();
            } catch (Exception ex) {}
        }
        
        // The reading timers are static and are cleared to null so that a later instance does not
        // reuse cancelled timers, which cannot be rescheduled.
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

        //  Fermeture du lien avec la base de données
        IDomV3tActivity.dbManager.close();
        
        //  Libere les tableaux
        gKNXVaruna3.clear();
        
        super.onDestroy();
        //  On ferme l'application
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    //  Vérifie si le variable est utilisée
    public static boolean testDemo(int p_type, int p_sortie) {
        return true;
    }

}
