/*
 * Runs the main screen of a home-automation client: pages of configurable buttons, supervision
 * tables for a controller's outputs, inputs, zones, strikes, loops, scenarios, X10 and system
 * values, and a parameters form kept in SQLite. State is mostly static, so timers, adapters and
 * other activities share the connection settings, the value maps gMIBVaruna3 and gKNXVaruna3, and
 * noViewActuelle. Each affiche… method queues OIDs or KNX addresses, which are read one every 10
 * ms and re-read on a LectureSNMP timer. Writes go through addMemoRefresh, whose held value
 * outranks the map for some timer ticks. Connecting chains onClicConnexion, ConnexionMIB,
 * LectureMIBMacAdresse, suiteLectureMIB and LectureMIB.
 */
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
import java.util.concurrent.ConcurrentHashMap;
import android.database.Cursor;
import android.text.InputType;
import android.widget.AdapterView;
import java.util.Iterator;
import android.widget.AbsListView;
import android.view.ViewGroup;
import android.text.format.Time;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import java.net.URLEncoder;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Listens to the dimmer, shutter and keypad seek bars, and to touches on the blind dial and the
 * supervision scroll views. Timer threads and other activities reach static members through the
 * class name, and instance members through gIdomV3Controller, which onCreate sets to this
 * activity.
 */
public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    //  Variables globales
    //  ==================
    // 		Options generales
    public static boolean gTrace = false;									//	Trace si vrai
    /**
     * SNMP port; ConnexionMIB, onClicConnexion and testVersion set it back to 161 before each
     * connection, so a changed value does not survive a new attempt.
     */
    public static int gPort = 161;										//  Port SNMP
    /**
     * Used by DeconnexionMIB as the delay in milliseconds before its single retry of ConnexionMIB
     * after a failed first attempt.
     */
    public static int gTimeOut = 3000;									//	TimeOut (ms.)
    /**
     * Period of the LectureSNMP timer in seconds; the builders schedule it at gTimerRefresh *
     * 1000, so 2.0 gives a tick every 2000 ms, and each tick also counts down the held values in
     * gMemoRefresh.
     */
    public static double gTimerRefresh = 2.0;							//  Timer SNMP
    /**
     * LectureMIB and LectureMIBMacAdresse set gTempsInterRequest to this plus gDistant times this,
     * in milliseconds: 10 ms on a local connection, and 30 ms once ConnexionMIB has set gDistant
     * to 2 for the remote address.
     */
    static double gBaseInterRequest = 10;								//	Temps entre deux requetes (%gTimerRefresh)
    
    //  Constantes Varuna
    public static int gIDSite = 0;										//  SITE_ID
    public static int gNbAdrKNX = 3;									//	KNX_ADDR_NBRE
    
    //  Poste restreint
    public static int gIdPageDefaut = 0;								//  idPageDefaut
    
    //	Configuration IP
    public static String gAdresseIP = null;								//	Adresse IP du serveur
    /**
     * Local and remote addresses come from parameters 21 and 22 in testVersion and are written
     * back by ValideParam; gAdresseIP above holds whichever one ConnexionMIB or onClicConnexion is
     * trying.
     */
    public static String gAdresseIPLocale = "";							//	Adresse IP du serveur - Locale
    public static String gAdresseIPDistante = "";						//	Adresse IP du serveur - Distante
    /**
     * Read and write communities, loaded from parameters 23 and 24 by testVersion; the form shows
     * them masked until clicVoirR or clicVoirW toggles the input type.
     */
    public static String gCommunauteR = "public";						//	Communauté de lecture
    public static String gCommunauteW = "private";						//  Communauté d'écriture
    
    //  Site protege par authentification
    public static boolean gIntAuthentification = false;					//  Un site protégé ?
    /**
     * Port and authentication switch come from parameters 27 and 26; when the switch is on,
     * onClicConnexion first asks for a code through ClavierViewController.
     */
    public static int gPortAuthentification = 0;						//  Port http si site protégé
    /**
     * Code typed for an authenticated connection; ConnexionMIB sends it with gPortAuthentification
     * while resultAuth is 2, and the final failure paths and a disconnect set it back to null.
     */
    public static String gCodeAuthentification = null;					//	Code sécurité si site protégé
    
    //  Configuration Serveur
    public static int gActive = 1;										//	Licence Active ?
    /**
     * With gActive above: 0 is simulation, where SNMPEcrit and KNXEcrit return at once,
     * addOIDaLire queues nothing and addMemoRefresh writes gMIBVaruna3 directly; 2 makes
     * onClicConnexion retry every 500 ms. When gActive and gEvaluation are both 1 at creation,
     * onCreate starts the two-hour licence check.
     */
    public static int gEvaluation = 1;									//  Licence d'évaluation ?
    /**
     * Shown under the licence name; it names the backup folder in the save and restore URLs and
     * the backup file, and the save and restore buttons appear only when it is not empty.
     */
    public static String gDossier = "";									//	Répertoire courant
    public static String gNomLicence = "";								//  Nom Licence
    /**
     * Built by suiteLectureMIB from the six bytes of OIDs 1.34.1.1.1 to 1.34.1.1.6 as two-digit
     * hex groups joined by dashes: bytes 0, 26, 43, 60, 77, 94 give "00-1A-2B-3C-4D-5E", 17
     * characters, the length the licence checks test for.
     */
    public static String gIDPasserelle = "";							//	ID de la passerelle
    public static int gInstallateur = 0;								//	0 = Installateur / 1 = Utilisateur
    /**
     * 1 enables supervision, the microphone and several sites; otherwise afficheParametres lists
     * only the first site and onClicSupervision does nothing.
     */
    public static int gVersionPlus = 1;									//	0 = Version Basic / 1 = Version Plus
    /**
     * ConnexionMIB sets it to 2 when it turns to the remote address, which triples the delay
     * between MIB reads; DeconnexionMIB puts it back to 0.
     */
    public static int gDistant = 0;										//  0 = Local / 1 = Distant
    /**
     * -1 means no session; ConnexionMIB stores here what initTrapSNMP returns, and the KNX
     * readers, clicSynchro and the overlay echoes test it before relying on the controller.
     */
    public static int idSession = -1;									//	idSession
    
    //  Variables diverses
    public static int noViewActuelle = 0;								//	numero de View actuelle
    /**
     * Page drawn by affichePage; onClicPages sets it to gIdPageDefaut when it inflates the pages
     * view, and clicBouton changes it for page-link buttons.
     */
    public static int _idPageActuelle = 0;								//  Page en cours
    /**
     * Zero-based index into _boutons of the button acted on, the view tag minus one in clicBouton;
     * the overlay panels and seek bar handlers update this cell.
     */
    public static int _noBoutonActuel = 0;								//  noBouton sur lequel action ("point a point" et "valeur")
    /**
     * KNX type and function id of the current button, passed to testDemo.
     */
    public static int _noType = 0;										//	no du type en cours (point a point et valeur)
    public static int _noSortie = 0;									//  no de sortie en cours (point a point et valeur)
    /**
     * Taken from the "_licence" extra in onCreate; on return from request 77, 1 resumes a normal
     * connection and any other value forces simulation.
     */
    public static int _licenceOk = 0;									//	1 = licence demo ou ok
    
    /**
     * Set by onClicConnexion when the active network is mobile; ConnexionMIB then skips the local
     * address, and AffichageCameras uses each camera's remote address.
     */
    public static boolean gConnexion3G = false;							//  Connection 3G active
    /**
     * After a connection that could not start, 2 continues to onClicPages and 1 to
     * onClicParametres, then it returns to 0; a real click on the connection button clears it.
     */
    public static int gAccesPagesSuivante = 0;							//  On evite une connexion SNMP supplementaire
    
    //  Connexion au serveur
    public static int gModeConnexion = 0;								//  Mode de connexion pour l'init (0:Normal 1:Reconnexion)
    /**
     * Stage of the connection: 0 tries the local address and lets DeconnexionMIB schedule one
     * retry, 1 tries the remote address, and 2 makes DeconnexionMIB close and reset instead of
     * retrying.
     */
    public static int gInitConnexion = 0;								//  Initialisation de la connexion en cours
    public static int gNbTentatives = 0;								//  Nombre de tentatives de reconnexion si perte de connexion
    /**
     * 1 while ConnexionMIB has a usable address and is connecting; the final failure paths put it
     * back to 0.
     */
    public static int gConnexionEncours = 0;							//  Connexion SNMP en cours
    
    /**
     * Queue of OIDs for LectureMIBTemporise, filled by LectureMIB or LectureMIBMacAdresse;
     * nListeMIB indexes the next one and the array becomes null when the queue ends.
     */
    public static String[] gListeMIB = null;							//  Liste du fichier des MIBs
    public static int nListeMIB = 0;									//  nombre MIBs
    
    //	Controllers
    public static TrapSNMPViewController gTrapSNMPController = null;	//  iDomControleur (Paralleles)
    /**
     * This activity, set in onCreate; static code uses it for runOnUiThread, its instance views
     * and inner-class instances such as LectureSNMP.
     */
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
    /**
     * onClicPages, clicParametres and onClicSupervision clear the other two of these and empty
     * _viewPage before inflating their own layout, so one of them fills the page area.
     */
    private static View _viewParametresController = null;				//	View (Paralleles)
    private static View _viewSupervisionController = null;				//	View (Paralleles)
    
    //  Version de l'application
    public static final String gVersion = "3.70";						//	Version de l'appli.
    public static final String gRelease = "a";							//	Numero de release ("a", "b", "c", ...)
    
    //  Infos globales
    private static ImageView [] _boutons = null;						//  Boutons de menu
    /**
     * These arrays and _boutons above have 77 cells, the 11 columns by 7 rows of a page, indexed
     * by NoBouton minus one; affichePage fetches the views by tags 1-77, 101-177 and 301-377.
     */
    private static TextView [] _libBoutons = null;						//  Libellés associés aux boutons
    private static TextView [] _libInfos = null;						//  Libellés infos sous boutons
    /**
     * Weather panels inflated by affichePage for type-16 buttons, null for other cells;
     * ChargeMeteo walks the non-null entries and the next page change removes them.
     */
    private static View [] _chMeteos = null;							//  Views Infos meteo
    /**
     * Latest controller values keyed by OID string and stored as decimal strings; numeric readers
     * go through toInteger, so a key not read yet counts as 0.
     */
    public static Map<String, String> gMIBVaruna3 = null;				//  Liste des MIBs
    /**
     * KNX values keyed by the decimal group address for values read from the bus, and by "E" plus
     * the write address for values echoed locally when there is no read address or no session.
     */
    public static Map<String, String> gKNXVaruna3 = null;				//  Liste des KNXs
    /**
     * Held values keyed by OID, each stored as "ticks;value", for example "5;1"; addMemoRefresh
     * adds them and decMemoRefresh counts them down.
     */
    public static Map<String, String> gMemoRefresh = null;				//  On evite de lire les variables deja lues
    /**
     * Delay in milliseconds between two reads of the gListeMIB queue; see gBaseInterRequest.
     */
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
    /**
     * Overlay panels that onCreate adds to the window over the content and hides; clicBouton shows
     * the slider for KNX dimmers, the shutter bar for type 3 and the blind dial for type 4.
     */
    private static AbsoluteLayout _viewVolet = null;
    private static AbsoluteLayout _viewStore = null;
    private static SeekBar _potSlider;
    private static SeekBarVertical _potVolet;
    /**
     * Blind dial: _imgPotStore is the touch area read by onTouch, and _potStore the 24 by 24 knob
     * that valeurPotStore moves along a half circle over it.
     */
    private static ImageView _potStore;
    private static ImageView _imgPotStore;
    
    /**
     * Built by afficheSysteme(true) and reused by clicMode, which must therefore come after the
     * system view has been built once.
     */
    private AnimationDrawable animation = null;							//  Utilisé pour l'animation des icones
    
    /**
     * Display density from onCreate; a size written as a number times phoneDensity is dp turned
     * into pixels, so 43 dp is 86 px at density 2.
     */
    public static float phoneDensity = 1;								//  Densité d'affichage
    
    /**
     * Path of the SQLite file; the backup file and site pictures are found by replacing
     * "iDom_KNX.db" in it, for example with gDossier plus "_KNXt.idom".
     */
    private String pathToOurFile;										//  Fichier de configuration SQLite
    
    //  Données partagées
    private Object syncToken;											//  Variable de synchronisation
    
    /**
     * True while a supervision list is built or refreshed; the supervision builders return at once
     * while it is set, and decMemoRefresh and onClicPages sleep in 200 ms steps until it clears.
     */
    public static boolean semaphoreInitListe = false;					//  Semaphore pour attendre que la preparation des listes soit faite
    
    //  Gestion des photos des camerass
    private static int _noCamera = 0;									//	no de la photo en train d'être lue
    /**
     * Index of the camera being fetched, copied from _noCamera at the start of each
     * AffichageCameras run.
     */
    private static int _noCameraBG = 0;									//	no de la photo en background avant affichage
    /**
     * Frame counter appended to each camera URL as "?frame=N", advanced once per fetch.
     */
    private static int _noFrame = 0;									//  no de la prochaine photo à envoyer à l'ecran
    /**
     * Last frame number handled; AffichageCameras returns when it equals _noFrame, and affichePage
     * resets it to -1 when it starts the camera timer.
     */
    private static int _memoNoFrame = -1;								//  memorisation dernière frame envoyee à l'ecran
    /**
     * While true, thumbnails are not fetched; clicBouton sets it when opening a camera full
     * screen, and ChargeMeteo sets it for the length of a weather refresh.
     */
    public static boolean _zoomCamera = false;							//  Une photo est zoomée
    /**
     * Distinct non-zero KNX group addresses of the current page, filled by addKNXaLire and read by
     * LecturesKNXtemporise.
     */
    private static List<Integer> _listeKNX = null;						//  Liste des KNX
    /**
     * One entry per camera button, "cell;local address/url;remote address/url;login;password",
     * kept distinct by addCameraAafficher.
     */
    private static List<String> _listeCameras = null;					//	Liste des photos des cameras
    /**
     * Fetches one camera picture every 500 ms while the page shows cameras.
     */
    private static Timer _timerAffichageCameras = null;					//	Timer de mise à jour des photos des cameras
    
    //	Lecture tableau OID
    private static List<String> _listeOID = null;						//  Liste des OIDs à lire
    /**
     * Index of the next entry of _listeOID to read; reset to 0 before each pass, so every
     * LectureSNMP tick starts again from the first OID.
     */
    private static int _noOIDaLire;										//  no de l'OID à lire
    /**
     * Index of the next entry of _listeKNX to read, reset to 0 by affichePage.
     */
    private static int _noKNXaLire;										//  no du KNX à lire
    
    //  Timers de lecture
    private static Timer _timerLectureKNX = null;						//  Timer de lecture des KNXs
    private static Timer _timerLectureSNMP = null;						//  Timer de lecture SNMP
    
    /**
     * Volatile flag set while decMemoRefresh walks the held values; addMemoRefresh spins until it
     * clears before adding an entry.
     */
    private static volatile boolean semaphoreDec = false;						//  On evite de relancer une demande de lecture si en cours
    public static boolean semaphoreLectureMIB = false;					//  Une seule lecture à la fois
    
    double gTimerKNXRefresh = 0.3;										//  temps interrogation KNX (en sec.)
    
    /**
     * Dialog of the current ProgressTask, created in its constructor and dismissed in
     * onPostExecute.
     */
    private ProgressDialog progressDialog = null;						//	Progress Dialog
    
    /**
     * Rows of the site list as "site id;name", with "-1;" plus the new-site label appended last in
     * the Plus version.
     */
    private ArrayList<String> _lstSites = null;							//  Liste des sites
    
    private int memoScrollX = 0;										//  Position Scroll du menu
    
    //  Liste des pages
    private ArrayList<String> _lstSupervisions = null;					//  Liste des supervisions
    
    //  Gestion des paramètres Varuna
    private int _adrGroupe1 = 0;										//  Stockage
    /**
     * _adrGroupe1 to _adrGroupe10 hold the group addresses of the KNX function clicBouton last
     * loaded, converted by TextToAdrGroupe, 0 when unset; the slider, shutter and blind handlers
     * write through _adrGroupe2, _adrGroupe3 and _adrGroupe5.
     */
    private int _adrGroupe2 = 0;
    private int _adrGroupe3 = 0;
    private int _adrGroupe4 = 0;
    private int _adrGroupe5 = 0;
    private int _adrGroupe6 = 0;
    private int _adrGroupe7 = 0;
    private int _adrGroupe8 = 0;
    private int _adrGroupe9 = 0;
    private int _adrGroupe10 = 0;
    /**
     * Values sent with each group address by the scene senders: step k sends _indicek to
     * _adrGroupek.
     */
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

    /**
     * Step of the scene being sent, 1 to 10; the senders stop once it passes 10.
     */
    private int _noScene = 0;

    /**
     * Adapter of the column clicked last; notifying it redraws that column so the previous
     * highlight goes away.
     */
    public ArrayAdapter<String> _adapter = null;							//  Adapter de la liste des listes de la supervision
    /**
     * Column of the last click, taken from the clicked row's parent.
     */
    private ListView _tableEncours = null;								//  Table en cours à afficher
    /**
     * Every column ListView of the current supervision table, walked by refreshListView.
     */
    private ArrayList<ListView> _lstListView = null;					//  Liste des ListViews (pour gérer la sélection)
    /**
     * Rows per column, recomputed from the page height by each table builder; the column adapters
     * cut _lstSupervisions, the row names of the current table, into slices of this size.
     */
    private int _nbParTable = 12;										//  Nombre d'enregistrements par table
    /**
     * Global index of the item clicked last, its column tag plus its position; -1 when none.
     */
    private int _selectedItem = -1;										//  Dernier élement sélectionné dans la liste
    /**
     * Keypad selector of the strike and system views; onProgressChanged clamps it to 0-14 and
     * clicClavier sends its value plus one.
     */
    private SeekBar _selClavier = null;									//  Sélecteur du clavier
    private TextView _libClavier = null;								//  Indication du clavier ON/OFF

    // Etat A/P
    private int APEtat = 0;												//	0:ON / 1:OFF / 2:Impulsion / 3:Relais / 4:Dimmer
    /**
     * afficheBoucles rebuilds APEtat above, VolEtat, VolEjection and APCourtCircuit as 32-bit
     * masks where bit k stands for loop k+1, and SupervisionBouclesAdapter tests one bit per row.
     */
    private int VolEtat = 0;											//	0:Store / 1:Volet / 2:Volet avec translation
    private int VolEjection = 0;										//	0:Restaure pos / 1:Ejection
    private int APCourtCircuit = 0;										//  0:non court-circuite / 1:court-cicuite
    /**
     * Answer of the last save or restore: the HTTP reason phrase after an upload, "Ok" after a
     * complete restore, and empty otherwise; compared ignoring case with "Ok".
     */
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
    /**
     * Updates the date and time label every second on the UI thread.
     */
    private Timer timerDateHeure;
    /**
     * Two-hour licence check, null when not running.
     */
    private Timer timerLicence;
    private Button _btSauvegarde;
    private Button _btRestaure;
    
    /**
     * This activity, set in onCreate; static code uses it for dialogs, resources and connection
     * helpers.
     */
    public static Context gContext;
    
    /**
     * Inflater of this activity, shared by the static view-building methods.
     */
    private static LayoutInflater inflater = null;
        
    /**
     * Sets up the full-screen window, the three overlay panels, the header and the clock and
     * licence timers, then either lets the user pick a site (request 66) when several exist, or
     * waits for the first layout to connect and load the default page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Both statics must be set before any static method runs, since they reach the activity
        // through them.
        gContext = this;
        gIdomV3Controller = this;
        
        //  Récupérer infos passées
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; the value is read without a null check.
        _licenceOk = extras.getInt("_licence");
        
        setContentView(R.layout.idomv3viewcontroller);
        
        // Versions compare as floats, so "3.80" (3.8) is newer than gVersion "3.70" (3.7); the
        // dialog's Ok closes the activity, and meanwhile the app drops to simulation with one site
        // so no site chooser opens.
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
            
            gActive = 0;    //  On passe automatiquement en mode simulation
            IDomV3tActivity.nbSites = 1;
        }
        
        inflater = getLayoutInflater();

        phoneDensity = getResources().getDisplayMetrics().density;        
        
        //  Chemin de la base
        SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
        pathToOurFile = db.getPath();
        db.close();
        
        // One layout object, origin 0,0 and wrapped size, serves all three inflated panels.
        AbsoluteLayout.LayoutParams Parametres = new AbsoluteLayout.LayoutParams(
                                                                                 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);

        _viewSlider = null;
        // Each panel wraps its inflated layout in an AbsoluteLayout added on top of the window
        // content, so afficheViewSlider and its siblings can place it at absolute coordinates over
        // a button; it stays hidden until then.
        _viewSlider = new AbsoluteLayout(this);
        View tmpView = inflater.inflate(R.layout.sliderviewcontroller, null);
        tmpView.setLayoutParams(Parametres);
        _viewSlider.addView(tmpView);

        _potSlider = (SeekBar)_viewSlider.findViewById(R.id._potSlider);
        // This activity receives the slider's changes: onProgressChanged updates the icon and
        // label, and onStopTrackingTouch sends the KNX value.
        _potSlider.setOnSeekBarChangeListener(this);
        
        getWindow().addContentView(_viewSlider,
                                   new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                   LayoutParams.WRAP_CONTENT, 0, 0));
        _viewSlider.setVisibility(View.INVISIBLE);
        
        _viewVolet = null;
        _viewVolet = new AbsoluteLayout(this);
        tmpView = inflater.inflate(R.layout.voletviewcontroller, null);
        tmpView.setLayoutParams(Parametres);
        _viewVolet.addView(tmpView);
        
        // The vertical shutter bar reports to the same handlers.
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
        
        _imgPotStore = (ImageView)_viewStore.findViewById(R.id._imgPotStore);
        // The blind panel has no seek bar; onTouch turns the finger position on this image into a
        // percentage.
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
        // Parameter 99 is the post-it message; the value "0" counts as no message and leaves the
        // button text empty.
        String tmp = IDomV3tActivity.dbManager.LitParametre(99);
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
        // The microphone is shown in the Plus version and only when some activity answers the
        // speech recognition intent.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                                                                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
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
                
        gMIBVaruna3 = new HashMap<String, String>();
        gKNXVaruna3 = new HashMap<String, String>();
        gMemoRefresh = new ConcurrentHashMap<String, String>();
        
        dateFormatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL);
        heureFormatter = SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM);
        timerDateHeure = new Timer();
        // Ticks every 1000 ms from the start and does its work on the UI thread, where views may
        // be changed.
        timerDateHeure.schedule(new TimerTask() {
            @Override
            public void run() {
                gIdomV3Controller.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the date and time; the weather reloads when a tick lands
                        // exactly on second 0 of minute 0, such as 14:00:00, so an hour whose zero
                        // second no tick hits gets no reload.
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
        // Runs every two hours (2 × 3600 × 1000 = 7,200,000 ms), first after two hours.
        if ((gActive == 1) && (gEvaluation == 1)) {
            timerLicence = new Timer();
            timerLicence.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A result other than 1 drops to simulation on the UI thread: an open session
                    // is closed, the licence name becomes the simulation label, the microphone
                    // hides and supervision turns grey; the timer then cancels itself from its own
                    // task.
                    if (IDomV3tActivity.initLicence("", true) != 1) // Controle Evaluation
                    {
                        //  Licence invalide : passage en mode simulation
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
                        
                        //	Arrete le compteur de controle de la licence
                        timerLicence.cancel();
                        timerLicence.purge();
                        timerLicence = null;
                    }
                    
                    // A newer published version causes the same drop to simulation plus a dialog;
                    // the null test avoids cancelling a timer the check above already stopped.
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
            Intent intent = new Intent(this, ListeSitesViewController.class);
            startActivityForResult(intent, 66);
        } else {
            //  Lance la connexion une fois la mise en page faite
            final ViewTreeObserver vto = _viewPage.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so later layouts do not reload the page.
                    _viewPage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    try {
                        testVersion();  // Teste version du serveur
                        
                        // Connects only without a session, then shows the default page whatever
                        // the outcome.
                        if (idSession == -1)
                            onClicConnexion(null);
                        
                        onClicPages(null);
                    } catch (Exception ex) {}
                }
            });
        }
    }

    /**
     * Result codes 9991 and 9992 are tested before request codes, so they win whichever screen
     * returned them; request 66 is the site chooser, 77 the licence test, 88 the post-it, and
     * other requests end in the last branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9991: connect when there is no session; when already connected, open the parameters if
        // gAccesPagesSuivante asks for them.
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
            // 9992: run ConnexionMIB again 100 ms later through a Handler of this thread.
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
                
                // Site chosen: result 1 connects if needed and shows pages; any other result, such
                // as a closed chooser, opens the parameters.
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

            // Back from the licence test: with several sites the chooser opens again; otherwise
            // _licenceOk 1 resumes the connection and page, and any other value forces simulation
            // before showing the page.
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
            // Post-it closed: its button text follows the saved message.
            if (requestCode == 88) {
                String tmp = IDomV3tActivity.dbManager.LitParametre(99);
                if (tmp.equalsIgnoreCase("0"))
                    tmp = "";
                if ((tmp != null) && (tmp.length() > 0))
                    _btPostit.setText(R.string.strMessage);
                else
                    _btPostit.setText("");
            }

            // Any other return redraws the parameters when they are loaded; otherwise the pages
            // view is marked current so decMemoRefresh refreshes it.
            if (_viewParametresController != null) {
                afficheParametres();
            } else
                noViewActuelle = 10;
        }
    }
    
    /**
     * Stops the five timers, closes the controller link and the database, then ends the process
     * with System.exit(0), so every static field starts fresh on the next launch.
     */
    @Override
    protected void onDestroy() {
        if (timerLicence != null) {
            timerLicence.cancel();
            timerLicence.purge();
        }
        
        // timerDateHeure is created unconditionally in onCreate, so it needs no null test.
        timerDateHeure.cancel();
        timerDateHeure.purge();
        
        if (gTrapSNMPController != null) {
            try {
                TrapSNMPViewController.closeTrapSNMP();
            } catch (Exception ex) {}
        }
        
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
        System.exit(0);
    }

    //  Vérifie si le variable est utilisée
    public static boolean testDemo(int p_type, int p_sortie) {
        // Every type and output is accepted, so the callers' branches that zero a value when this
        // is false are not taken, and every condition on testDemo holds.
        return true;
    }

	
	// Gestion du décompteur de refresh
	public static void addMemoRefresh(String OID,int valeur) {
		float fOid=Float.valueOf(OID.substring(0,3));
		String memo;
		if(fOid>=1.1 && fOid<=1.5)
			memo=String.format("%d;%d",30,valeur);			// Les OID 1.1 à 1.5 bloquent le refresh plus longtemps
		else
			memo=String.format("%d;%d",5,valeur);
		while(semaphoreDec){}
		gMemoRefresh.put(OID,memo);
		
		// En mode démo, la MIB locale est mise à jour directement
		if(iDomV3tViewController.gActive==0) {
			if(OID.substring(0,Math.min(OID.length(),"5.1.1.1".length())).equals("5.1.1.1")) {
				String[] tabOID=OID.split("\\.",-50);
				int noS=toInteger(tabOID[tabOID.length-1]);
				int i=((48-noS)/4)+1;
				int j=noS%4;
				int oct=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(String.format("5.1.1.1.%d",i)));
				int val=0;
				switch(j) {
				case 0:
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
			
			Map<String,String> memoRefresh2=new HashMap<String,String>(gMemoRefresh);
			ir=memoRefresh2.keySet().iterator();
			
			while(ir.hasNext()) {
				OID=ir.next();
				tabChamps=memoRefresh2.get(OID).split(";",-50);
				cpt=toInteger(tabChamps[0]);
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
		int rval=valMemoRefresh(String.format("5.1.1.1.%d",noSortie));
		if(rval==-1) {
			i=((48-noSortie)/4)+1;
			oct=iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get(String.format("5.1.1.1.%d",i)));
			j=noSortie%4;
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
		s=24-((noSortie-1)/2);
		etat=EtatSortieUniverselleMIB(noSortie);
		switch(mode) {
		case 0:
			if(etat==1 || etat==3) {
				if((noSortie%2)!=0)
					v=1;
				else
					v=16;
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
    	if(OID==null || gActive==0)
    		return;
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
 		if(view!=null && noViewActuelle==10) {
 			Intent intent;
    		intent=new Intent(iDomV3tViewController.gIdomV3Controller,ConfigPagesViewController.class);
    		intent.putExtra("_mode", 10);
    		iDomV3tViewController.gIdomV3Controller.startActivityForResult(intent,0);
 		}
 		else {
 			if(iDomV3tViewController.gIdPageDefaut==0)
 	        	return;
 	        noViewActuelle=99;
 	        
 	        if(_viewPagesController==null) {
 	        	if(_viewParametresController!=null) {
 	        		_viewParametresController=null;
 		 	        _viewPage.removeAllViews();
 	        	}
 	        	if(iDomV3tViewController._viewSupervisionController!=null) {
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
					if(gIDSite!=idSite && idSession!=-1) {
               		try {
               			TrapSNMPViewController.closeTrapSNMP();
               		} catch(Exception err) {
               			
               		}
               		gTrapSNMPController=null;
               		
               		final String tmpLib=gNomLicence+"\n"+gDossier;
               		final int tmpImg;
               		if(gDistant==0)
               			tmpImg=R.drawable.on_red;
               		else
               			tmpImg=R.drawable.on_reddistant;
               		iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
        	  	   		public void run() {
        	  	   			_libConnexion.setText(tmpLib);
        	  	   			_btConnexion.setImageResource(tmpImg);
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
        gCommunauteR=_sCommunauteR.getText().toString();
        gCommunauteW=_sCommunauteW.getText().toString();
  		// The authentication flag is saved from the global value, not read back from its box here.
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

	
	
	
	
	public void  clicParametres(View arg0)
	{ 
		if (_viewSlider != null  &&  _viewSlider.getVisibility() == View.VISIBLE)
			_viewSlider.setVisibility(View.INVISIBLE);

		if (_viewVolet != null  &&  _viewVolet.getVisibility() == View.VISIBLE)
			_viewVolet.setVisibility(View.INVISIBLE);

		if (_viewStore != null  &&  _viewStore.getVisibility() == View.VISIBLE)
			_viewStore.setVisibility(View.INVISIBLE);
		
		if (_viewParametresController == null) {
			
			if (_viewPagesController != null)
			{
				_viewPagesController = null;
				_viewPage.removeAllViews();
			}
			if (_viewSupervisionController != null)
			{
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
		_sCommunauteR.setOnFocusChangeListener(onf);
		_sCommunauteW.setOnFocusChangeListener(onf);
		_sPortAuthentification.setOnFocusChangeListener(onf);
		sNomSite.setOnFocusChangeListener(onf);
		sCodeSecurite.setOnFocusChangeListener(onf);
		
		_libNomSite.setVisibility(View.INVISIBLE);
		_libNomPage.setVisibility(View.INVISIBLE);
	}	
	
	
	// click sur le bouton parametres -----------
	public void onClicParametres(View arg0)
	{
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
			startActivityForResult(intent, 99);
		}
	}	
	

	
	// Mise a jour des listes sorties/Entrees
	public void refreshListView()
	{
		if (_lstListView != null)
		{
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
		if (semaphoreInitListe)
			return;		// protection utilisation concurrente
		
		semaphoreInitListe = true;
			
			// Liste de valeurs
			noViewActuelle = 99;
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
					nom = gMIBVaruna3.get("6.3.1.1" + String.format(".%d", i));
					if (nom == null || nom.length() == 0)
						nom = "";
					_lstSupervisions.add(nom);
					
					addOIDaLire("5.1.1.1" + String.format(".%d", (((48 - i) / 4) + 1))); 
				}
				
				
				// calcul du nombre d'element par table
				_nbParTable = (int) ((_viewPage.getHeight() - 110 * phoneDensity)/ (43 * phoneDensity));

				// nombre de table de n elements
				int nb = _lstSupervisions.size() / _nbParTable;  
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
				        	tabSorties.setTag(String.format("%d", _nbParTable * i));
				        	// tag sur la liste pour retrouver la 1ere sortie de la table
							layoutContent.addView(tabSorties, Params);
							
							tabSorties.setAdapter(new SupervisionSortiesAdapter(this, _nbParTable * i));
							tabSorties.setOnItemClickListener(new AdapterView.OnItemClickListener() 
							{
								public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long arg3) 
								{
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
							    	intent.putExtra("_noSortie", n + selectedPosition + 1);
							    	startActivity(intent);
									
									return true;
								}
								
							});
							_lstListView.add(tabSorties);
					}	
				}				
				
				LinearLayout tmp = (LinearLayout) _viewSupervisionController.findViewById(R.id._libExpand);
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
	
	/*------------------------------------------
	Gestion des zones de chauffage
	------------------------------------------*/
    public void afficheZonesChauffage( boolean p__init )
    {
    	if ( semaphoreInitListe == false )
    	{
    		semaphoreInitListe = true;
    		this.noViewActuelle = 99;		// !!important
    		if ( p__init == true )
    		{
    	    	if ( _timerLectureSNMP != null )
    	    	{
    				_timerLectureSNMP.cancel();
    				_timerLectureSNMP = null;
    	    	}
    	    	
    	    	if ( _timerLectureKNX != null )
    	    	{
    				_timerLectureKNX.cancel();
    				_timerLectureKNX = null;
    	    	}
    			
    	    	if ( _timerAffichageCameras != null )
    	    	{
    				_timerAffichageCameras.cancel();
    				_timerAffichageCameras.purge();
    				_timerAffichageCameras = null;
    	    	}
    		
    	    	if ( _lstListView == null)
    	    		_lstListView = new ArrayList<ListView>();
    	    	else
    	    		_lstListView.clear();
    	    	
    	    	if ( _lstSupervisions == null)
    	    		_lstSupervisions = new ArrayList<String>();
    	    	else
    	    		_lstSupervisions.clear();
            	
    			if ( _listeOID == null )
    				_listeOID = new ArrayList<String>();
    			else
    				_listeOID.clear();
            	
        		addOIDaLire("2.1");
                for(int i=3;i<=29; i++) addOIDaLire("2." + String.valueOf(i));
    		}
    		
            // lecture écrit OID temp
	    	int mode, oct;
	    	for(int i=0; i<8; i++)
	    	{
		        TextView libNomZone = (TextView) _viewSupervisionController.findViewWithTag(String.format("%d", i+1 ));
		        TextView libOnOff = (TextView) _viewSupervisionController.findViewWithTag(String.format("%d", i+21 ));
		        TextView libTempZone = (TextView) _viewSupervisionController.findViewWithTag(String.format("%d", i+101 ));
		        ImageView imgOnOff = (ImageView) _viewSupervisionController.findViewWithTag(String.format("%d", i+11 ));
		        ImageView imgEtat = (ImageView) _viewSupervisionController.findViewWithTag(String.format("%d", i+41 ));
		        ImageView imgSeuil1 = (ImageView) _viewSupervisionController.findViewWithTag(String.format("%d", i+91 ));
		        ImageView imgSeuil2 = (ImageView) _viewSupervisionController.findViewWithTag(String.format("%d", i+111 ));
	            Button btConfort = (Button) _viewSupervisionController.findViewWithTag(String.format("%d", i+51 ));
	            Button btPresence = (Button) _viewSupervisionController.findViewWithTag(String.format("%d", i+61 ));
	            Button btAbsence = (Button) _viewSupervisionController.findViewWithTag(String.format("%d", i+71 ));
	            Button btHorsgel = (Button) _viewSupervisionController.findViewWithTag(String.format("%d", i+81 ));
	            Button btDerogation = (Button) _viewSupervisionController.findViewWithTag(String.format("%d", i+121 ));
				String nom = this.gMIBVaruna3.get("6.4.1.1" + String.format(".%d", i+1));    			
				if ( nom == null || nom.length() == 0 )
					nom = "";
	            libNomZone.setText(nom);
	            mode = valMemoRefresh("2.1");
	    		if(mode == -1) mode = toInteger( this.gMIBVaruna3.get( "2.1" ) );
	            oct = valMemoRefresh("2" + String.format(".%d", 3+(i*2) ));
	    		if(oct == -1) oct = toInteger( this.gMIBVaruna3.get( "2" + String.format(".%d", 3+(i*2) )) );
				if ( mode != 3 )		// pas mode externe
				{
		            switch ( oct & 0x30 )
		            {
		            	case 0:
				            imgEtat.setImageResource(R.drawable.horsgelknx);
		            		btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btHorsgel.setBackgroundResource(R.drawable.btarrondinoironbig);
		            		break;
		            	case 0x10:
				            imgEtat.setImageResource(R.drawable.absenceknx);
		            		btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btAbsence.setBackgroundResource(R.drawable.btarrondinoironbig);
		            		btHorsgel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		break;
		            	case 0x20:
				            imgEtat.setImageResource(R.drawable.presenceknx);
		            		btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btPresence.setBackgroundResource(R.drawable.btarrondinoironbig);
		            		btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btHorsgel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		break;
		            	case 0x30:
				            imgEtat.setImageResource(R.drawable.confortknx);
		            		btConfort.setBackgroundResource(R.drawable.btarrondinoironbig);
		            		btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		btHorsgel.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		            		break;
		            }
				}
				else
				{
		            imgEtat.setImageResource(R.drawable.horsgelknx);
            		btConfort.setBackgroundResource(R.drawable.btarrondinoiroffbig);
            		btPresence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
            		btAbsence.setBackgroundResource(R.drawable.btarrondinoiroffbig);
            		btHorsgel.setBackgroundResource(R.drawable.btarrondinoironbig);
				}

				if ( ( oct & 2 ) == 0 )
	            {
					imgOnOff.setImageResource(R.drawable.ledoff24);
					libOnOff.setVisibility(View.INVISIBLE);
	            }
	            else
	            {
					imgOnOff.setImageResource(R.drawable.ledrougeon24);
					libOnOff.setVisibility(View.VISIBLE);
					if ( mode != 2 )
					{
						libOnOff.setText("Chauffage");
						libOnOff.setTextColor(this.getResources().getColor(R.color.COULEUR_ROUGE));
					}
					else
					{
						libOnOff.setText("Climatisation");
						libOnOff.setTextColor(this.getResources().getColor(R.color.COULEUR_BLANC));
					}
	            }
				
	            if ( ( oct & 8 ) == 0 )
	            	imgSeuil1.setImageResource(R.drawable.ledoff24);
	            else
	            	imgSeuil1.setImageResource(R.drawable.ledrougeon24);
	            if ( ( oct & 4 ) == 0 )
	            	imgSeuil2.setImageResource(R.drawable.ledoff24);
		        else
		        	imgSeuil2.setImageResource(R.drawable.ledrougeon24);
		    	int temp = toInteger( this.gMIBVaruna3.get( "2" + String.format(".%d", 4+(i*2)) ) );
		    	double zonetemp = ( (float)temp - 354.0 ) / 10.0;
		    	libTempZone.setText(String.format("%3.1f°C", zonetemp));
	            oct = valMemoRefresh("2" + String.format(".%d", 19+i ));
	    		if(oct == -1) oct = toInteger( this.gMIBVaruna3.get( "2" + String.format(".%d", 19+i ) ) );
	            if ( oct < 5 )
	            {
					switch ( oct )
					{
						case 1:
							btDerogation.setText("Programme");
							break;
						case 2:
							btDerogation.setText("Absence");
							break;
						case 3:
							btDerogation.setText("Présence");
							break;
						case 4:
							btDerogation.setText("Confort");
							break;
					}
	            }
	            else
	            	btDerogation.setText(String.format("Cycle journalier %d", ((oct & 0x38) / 8)+1));
	    	}

	    	this.noViewActuelle = 3;

	    	if ( p__init == true )
    		{
	            // préparation lecture
	            _noOIDaLire = 0;
	            try
	            {
	              iDomV3tViewController.LecturesOIDtemporise();      			
	        	  _timerLectureSNMP = new Timer();
	              _timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(), 0, (long)(gTimerRefresh*1000) );
	            }
	            catch (Exception e) { }
    		}

	    	semaphoreInitListe = false;

    	}
    }

	public void clicConfort(View arg0) throws Exception
	{
        int noZone = toInteger((String) arg0.getTag()) - 50;
        addMemoRefresh("2" + String.format(".%d", 3+((noZone-1)*2) ), 0x30);
        addMemoRefresh("2" + String.format(".%d", 18+noZone), 4 );
        SNMPEcrit("2" + String.format(".%d", 30+noZone), 4, 2 );
        afficheZonesChauffage( false );
	}
	public void clicPresence(View arg0) throws Exception
	{
        int noZone = toInteger((String) arg0.getTag()) - 60;
        addMemoRefresh("2" + String.format(".%d", 3+((noZone-1)*2) ), 0x20);
        addMemoRefresh("2" + String.format(".%d", 18+noZone), 3 );
        SNMPEcrit("2" + String.format(".%d", 30+noZone), 3, 2 );
        afficheZonesChauffage( false );
	}
	public void clicAbsence(View arg0) throws Exception
	{
        int noZone = toInteger((String) arg0.getTag()) - 70;
        addMemoRefresh("2" + String.format(".%d", 3+((noZone-1)*2) ), 0x10);
        addMemoRefresh("2" + String.format(".%d", 18+noZone), 2 );
        SNMPEcrit("2" + String.format(".%d", 30+noZone), 2, 2 );
        afficheZonesChauffage( false );
	}
	
	public void clicDerogation(View arg0)
	{
        int noZone = toInteger((String) arg0.getTag()) - 120;
        Intent intent = new Intent(this, DerogationZoneViewController.class);
        intent.putExtra("_noZone",noZone);
        startActivity(intent);
	}
    public void afficheGroupesGaches( boolean p__init )
    {
    	if ( semaphoreInitListe == false )
    	{
    		semaphoreInitListe = true;
    		this.noViewActuelle = 99;		// !!important
    		if ( p__init == true )
    		{
    	    	if ( _timerLectureSNMP != null )
    	    	{
    				_timerLectureSNMP.cancel();
    				_timerLectureSNMP = null;
    	    	}
    	    	
    	    	if ( _timerLectureKNX != null )
    	    	{
    				_timerLectureKNX.cancel();
    				_timerLectureKNX = null;
    	    	}
    			
    	    	if ( _timerAffichageCameras != null )
    	    	{
    				_timerAffichageCameras.cancel();
    				_timerAffichageCameras.purge();
    				_timerAffichageCameras = null;
    	    	}
    		
    	    	if ( _lstListView == null)
    	    		_lstListView = new ArrayList<ListView>();
    	    	else
    	    		_lstListView.clear();
    	    	
    	    	if ( _lstSupervisions == null)
    	    		_lstSupervisions = new ArrayList<String>();
    	    	else
    	    		_lstSupervisions.clear();
            	
    			if ( _listeOID == null )
    				_listeOID = new ArrayList<String>();
    			else
    				_listeOID.clear();
            	
                addOIDaLire("4.13"); // groupes de gâches actifs
                addOIDaLire("4.14"); // affichage gâches actives

                this._libClavier = (TextView) _viewSupervisionController.findViewById(R.id._libClavier);
                this._selClavier = (SeekBar) _viewSupervisionController.findViewById(R.id._selClavier);
                this._selClavier.setProgress(0);
                this._selClavier.setOnSeekBarChangeListener(this);
    		}
    		
            // lecture écrit OID temp
			int octetGroupe = toInteger( this.gMIBVaruna3.get( "4.13" ) );
			int octetGache = toInteger( this.gMIBVaruna3.get( "4.14" ) );
			int val;
	    	for(int i=0; i<8; i++)
	    	{
		        TextView libNomGroupe = (TextView) _viewSupervisionController.findViewWithTag(String.format("%d", i+21));
		        ImageView imgGroupe = (ImageView) _viewSupervisionController.findViewWithTag(String.format("%d", i+11));
		        ImageView imgGache = (ImageView) _viewSupervisionController.findViewWithTag( String.format("%d", i+1));
				String nom = this.gMIBVaruna3.get("6.5.1.1" + String.format(".%d", i+1));    			
				if ( nom == null || nom.length() == 0 )
					nom = "Groupe " + String.format("%d", i+1) + "  ";
				libNomGroupe.setText(nom);
				if ( (( 1 << i )&octetGroupe ) == 0 )
				{
					imgGroupe.setImageResource(R.drawable.btgroupeoff);
				}
				else
				{
					imgGroupe.setImageResource(R.drawable.btgroupeon);
				}
				val = valMemoRefresh("4.14" + String.format(".%d", i+1));
				if ( val == -1 )
					val = octetGache & ( 1 << i );
				if ( val == 0 )
				{
					imgGache.setImageResource(R.drawable.btgacheoff2);
				}
				else
				{
					imgGache.setImageResource(R.drawable.btgacheon2);
				}
	    	}

	    	this.noViewActuelle = 4;

	    	if ( p__init == true )
    		{
	            // préparation lecture
	            _noOIDaLire = 0;
	            try
	            {
	              iDomV3tViewController.LecturesOIDtemporise();      			
	        	  _timerLectureSNMP = new Timer();
	              _timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(), 0, (long)(gTimerRefresh*1000) );
	            }
	            catch (Exception e) { }
    		}

	    	semaphoreInitListe = false;

    	}
    }

	public void clicClavier(View arg0)
	{
    	int noGache = this._selClavier.getProgress()+1;
        Intent intent = new Intent(this, ClavierViewController.class);
        intent.putExtra("_noGache", noGache);
        intent.putExtra("_modeRetour", 0);
        startActivity(intent);
	}
	public void clicGaches(View arg0)
	{
		int n = toInteger((String) arg0.getTag());
		( (ImageView) arg0).setImageResource(R.drawable.btgacheon2);
		addMemoRefresh("4.14" + String.format(".%d", n), 1);
		int oct = 1 << (n-1);
        try { SNMPEcrit("4.17", oct, 2); }
		catch (Exception e) { }
	}

	public void afficheBoucles(boolean p__init) {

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
						AbsListView.LayoutParams Params = new AbsListView.LayoutParams(IDomV3tActivity.gScreenWidth/4,AbsListView.LayoutParams.MATCH_PARENT );
		      
						tabBoucles.setPadding((int)(2*phoneDensity), 0, (int)(2*phoneDensity), 0);
						tabBoucles.setBackgroundResource(R.color.COULEUR_FOND);
						tabBoucles.setTag(String.format("%d",_nbParTable*i));
		      
						layoutContent.addView(tabBoucles,Params);
						tabBoucles.setAdapter(new SupervisionBouclesAdapter(this,_nbParTable*i)); 

						_lstListView.add(tabBoucles);
		      
					}
					
				}
		  
				LinearLayout tmp = (LinearLayout)_viewSupervisionController.findViewById(R.id._libExpand);
				int h = Math.max(0, _viewPage.getHeight() - (int)(Math.min( _lstSupervisions.size(), _nbParTable ) * 43 * phoneDensity) - (int)(114.0f*phoneDensity));
				if (_lstSupervisions.size() >= _nbParTable) { h -=6; }
				tmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
	  
				// Rafraichissement
				_noOIDaLire = 0;
				try {
					LecturesOIDtemporise();
					_timerLectureSNMP = new Timer();
					_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(),0, (long)(gTimerRefresh * 1000.0));
				} catch(Exception e){}
				
			}

			// Images d'etat
			
			ImageView _imgAP = (ImageView)_viewSupervisionController.findViewWithTag("100");

			int oct = toInteger(gMIBVaruna3.get("4.12"));
			if ((oct & 1) == 0) { _imgAP.setImageResource(R.drawable.ledverton24); } else { _imgAP.setImageResource(R.drawable.ledrougeon24); }
			
			oct = toInteger(gMIBVaruna3.get("4.11"));
			for (int i = 0; i < 8; i++) {
				_imgAP = (ImageView)_viewSupervisionController.findViewWithTag(String.format("%d",101+i));
				if ( (oct & (1<<i)) == 0) { _imgAP.setImageResource(R.drawable.ledverton24); } else { _imgAP.setImageResource(R.drawable.ledrougeon24); }
			}
			
			int val;
			APEtat = 0;
			for (int i = 1; i<=4 ; i++) {
					oct = toInteger(gMIBVaruna3.get("4.8.1.1" + String.format(".%d",i)));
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
	  
			noViewActuelle = 5;
			semaphoreInitListe = false;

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
						AbsListView.LayoutParams Params = new AbsListView.LayoutParams(IDomV3tActivity.gScreenWidth/4,AbsListView.LayoutParams.MATCH_PARENT );
		      
						tabScenarios.setPadding((int)(2*phoneDensity), 0, (int)(2*phoneDensity), 0);
						tabScenarios.setBackgroundResource(R.color.COULEUR_FOND);
						tabScenarios.setTag(String.format("%d",_nbParTable*i));
		      
						layoutContent.addView(tabScenarios,Params);
						tabScenarios.setAdapter(new SupervisionScenariosAdapter(this,_nbParTable*i)); 

						tabScenarios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long arg3) {
								
								_tableEncours = (ListView)view.getParent();
								_selectedItem = -1;
								if (_adapter != null) { _adapter.notifyDataSetChanged(); }

								_adapter = (ArrayAdapter<String>)_tableEncours.getAdapter();

								int n = toInteger((String)_tableEncours.getTag());
								_selectedItem = n + selectedPosition;
								
								if (gActive == 1) {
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

				String requete = "SELECT IDCommandesX10,IDSite,Nom,CodeMaison,CodeUnite,Variation,Commande FROM CommandesX10 WHERE IDSite=" + String.valueOf(gIDSite) + " ORDER BY Nom";
				Cursor result = db.rawQuery(requete, null);

				int nb = result.getCount();

				if (nb > 0) {

					result.moveToFirst();

					while (result.isAfterLast() == false) {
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
						String[] tabChamps = ligne.split(";",-50);
					   
						int codeMaison = toInteger(tabChamps[2]);
						int codeUnite = toInteger(tabChamps[3]);
						int variation = toInteger(tabChamps[4]);
						int cdeX10 = toInteger(tabChamps[5]);

						int codeCommande = 0;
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
						
						try { SNMPEcrit("1.25", selectedPosition + 1, 2); } catch (Exception e) { }
						
					}
							
				});

			}
	 		
			noViewActuelle = 7;
			semaphoreInitListe = false;
		}
	}

	public void clicX10(View arg0) {
		Intent intent = new Intent(this, X10ViewController.class);
		startActivity(intent);
	}

	public void afficheSysteme(final boolean p__init) {
		if (!semaphoreInitListe) {
			int aa, mm, jj, hh, mn;
			int mode;
			double valDbl;
			String tmp;
			
			semaphoreInitListe = true;

			noViewActuelle = 99;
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

			aa = valMemoRefresh("1.1");
			if (aa == -1) { aa = toInteger(gMIBVaruna3.get("1.1")); }
			mm = valMemoRefresh("1.2");
			if (mm == -1) { mm = toInteger(gMIBVaruna3.get("1.2")); }
			jj = valMemoRefresh("1.3");
			if (jj == -1) { jj = toInteger(gMIBVaruna3.get("1.3")); }
			if (aa == 0 && mm == 0 && jj == 0) { jj = 1; mm = 1; } // Pour la 1re init.
			_libDate.setText(String.format("%02d/%02d/20%02d", jj, mm, aa));

			hh = valMemoRefresh("1.4");
			if (hh == -1) { hh = toInteger(gMIBVaruna3.get("1.4")); }
			mn = valMemoRefresh("1.5");
			if (mn == -1) { mn = toInteger(gMIBVaruna3.get("1.5")); }
			_libHeure.setText(String.format("%02d:%02d", hh, mn));

			mode = valMemoRefresh("2.1");
			if (mode == -1) { mode = toInteger(gMIBVaruna3.get("2.1")); }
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
			_libTension.setText(String.format("%4.2fV", oo * 16.0f / 270));
					
			_libTemperature.setText(String.format("%3.1f°C", (((float)toInteger(gMIBVaruna3.get("1.11"))-354.0)/10)));

			// Code dans un byte, soit entier entre 0 et 255: Format "11.5 A"
			oo = toInteger(gMIBVaruna3.get("1.8"));
			valDbl = 0;
			if ((oo & 1) !=0) {
				valDbl = 0.5;
			}
			valDbl = valDbl + ((oo & 0xFE) / 2);
			_libConso.setText(String.format("%2.1f A",valDbl));
			
			oo = toInteger(gMIBVaruna3.get("1.10"));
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
			_libVitesse.setText(String.format("%d km/h", (int)(0.36*(float)oo)));

			oo = toInteger(gMIBVaruna3.get("1.16")) * 2; // Direction en degrés
			tmp = String.format("%d", oo);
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
				if (oo > 1) {
					_libAlarmes.setText(String.format("%d alarmes enregistrées", oo));
				} else {
					_libAlarmes.setText("1 alarme enregistrée");
				}
			}
			
			noViewActuelle = 8;
			if (p__init) {
				_noOIDaLire = 0;
				try {
					LecturesOIDtemporise();
					// Lecture périodique du contrôleur
					_timerLectureSNMP = new Timer();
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
		addMemoRefresh("2.1", mode);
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
		if (gVersionPlus != 0 && noViewActuelle >= 10) {
			String tmp = IDomV3tActivity.dbManager.LitParametre(99);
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

	public static void LectureMIBTemporise() throws Exception {
		Handler mHandler = null;
		
		if (idSession == -1) {
			// Pas de session, rien à lire
		} else {
			String OID = gListeMIB[nListeMIB];
			if (OID == null || OID.length() < 1) { gListeMIB = null; }
			else { 
				TrapSNMPViewController.SNMPLit(OID);
				nListeMIB++;
				if (nListeMIB < gListeMIB.length) {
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
	
	static public void LectureMIB() throws Exception {
		if(idSession != -1)	{	//Si une session est ouverte
			int indice = 0;
			semaphoreLectureMIB = true;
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
			gListeMIB[indice] = "6.9";
			indice++;
			nListeMIB = 0;
			gTempsInterRequest = gBaseInterRequest + gDistant * gBaseInterRequest;	//Temps entre deux requêtes selon que l'on soit connecté en local ou en distant
			LectureMIBTemporise();
		}
	}

	//Lecture de l'adresse physique de la passerelle
	static public void LectureMIBMacAdresse() throws Exception {
		gIDPasserelle = "";
		if(idSession != -1)	{	//Si une session est ouverte
			int indice = 0;
			semaphoreLectureMIB = true;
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
		if (gInitConnexion == 0)	{	//Vérification de la connexion
			idSession = -1;
			gInitConnexion++;	//Initialisation de la session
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
		switch (gInitConnexion) {
			case 0:		//Tentative de connexion en local
				gDistant = 0;
				if (!gConnexion3G) {
					if (gAdresseIPLocale != null)
						gAdresseIP = gAdresseIPLocale;
					else
						gAdresseIP = null;
					gPort = 161;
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
		if (gAdresseIP != null && gAdresseIP.length() >= 4) {	//Si l'adresse IP est correcte
			gNbTentatives = 0;
			gConnexionEncours = 1;
			if (AuthentificationViewController.resultAuth == 2 && gCodeAuthentification != null) {	//Vérification de l'authentification
				AuthentificationViewController autoAuthen = new AuthentificationViewController(gContext);
				autoAuthen.demandeAuthentification(gCodeAuthentification, gPortAuthentification);
				while (AuthentificationViewController.resultAuth == 2) {	//Attente réponse

					_libConnexion.setText(gNomLicence + "\n" + gContext.getResources().getString(R.string.strConnexionEnCours));
					Thread.sleep(10);
				}
				if (AuthentificationViewController.resultAuth == -1) {
					AuthentificationViewController.resultAuth = 2;
				}
			}
			if (AuthentificationViewController.resultAuth == 1) {	//Si la connexion est autorisée
				if (idSession == -1) { //Vérification de l'initialisation
					TrapSNMPViewController trapSnmp = new TrapSNMPViewController(gContext);
					idSession = trapSnmp.initTrapSNMP(gAdresseIP, gPort);
				}
				if (idSession == -1) {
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
				gIDPasserelle = String.format("%02X", toInteger(gMIBVaruna3.get("1.34.1.1.1")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.2")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.3")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.4")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.5")));
				gIDPasserelle = gIDPasserelle + String.format("-%02X", toInteger(gMIBVaruna3.get("1.34.1.1.6")));
			}
			int res;
			if (gIDPasserelle.length() >= 17) {
				String tst = IDomV3tActivity.dbManager.LitParametre(11);
				tst = IDomV3tActivity.DecrypteX(tst,gIDPasserelle);
				if (tst != null && tst.length()>=28 && tst.substring(10, 28).equalsIgnoreCase(gIDPasserelle)){
					gDossier = tmp.substring(0, 10);
					gNomLicence = tmp.substring(34);
					gVersionPlus = 1;
					gActive = 1;
					gEvaluation = 0;
					res=1;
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
				gInitConnexion=2;
				DeconnexionMIB();
				idSession = -1;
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
		if (arg0 != null) {
			gAccesPagesSuivante = 0;
			AuthentificationViewController.resultAuth = 2;
		}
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
			if (idSession == -1) {
				gAdresseIP = gAdresseIPLocale;
				gPort = 161;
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
				// 2 makes DeconnexionMIB close the session instead of scheduling a retry, even
				// while the data of a new session are still being read.
				gInitConnexion = 2;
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
		int m = (p__valeur & 0x07ff) - (s < 0 ? 2048 : 0); // m = mantisse, en complément à deux

		return (float) ((float) (m * (1 << e)) / 100.0); // Conversion en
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
		int m = (int) (100 * p__temp / 2.0f);

		// Assemblage des bits
		return s + e + m;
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
	
	static public int toInteger(String input) {
		int i = 0;
		try {
			i = Integer.parseInt(input);
		} catch (Exception e) {	}
		return i;
	}
	
	static public float toFloat(String input) {
		float f = 0;
		try {
			f = Float.parseFloat(input);
		} catch (Exception e) {	}
		return f;
	}	
	
	public static void testVersion() {
		double version =  Double.valueOf(IDomV3tActivity.dbManager.LitParametre(14));
		if(version != 0) {
			// Databases older than version 3.70 have their type-3 functions moved from group
			// addresses 4 and 5 to 1 and 2. A version of 0 is skipped.
			if(version < Double.valueOf("3.70")) {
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
		if(toInteger(IDomV3tActivity.dbManager.LitParametre(26)) == 1) {
			gIntAuthentification = true;
		} else 	{
			gIntAuthentification = false;
		}
		gPortAuthentification = toInteger(IDomV3tActivity.dbManager.LitParametre(27));
		gIdPageDefaut = toInteger(IDomV3tActivity.dbManager.LitParametre(31));
		if(version != Double.valueOf("3.70")) {
			IDomV3tActivity.dbManager.EcritParametre(null,14, "3.70");
		}
		_libNomSite.setText(IDomV3tActivity.dbManager.LitParametre(0));
	}

    // Clics sur boutons du slider
    public void clicBtSlider0(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 0, 1); // val 0%
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
        _libInfos[_noBoutonActuel].setText("0%");
        _potSlider.setProgress(0);
        _viewSlider.setVisibility(View.INVISIBLE);
    }

    public void clicBtSlider30(View v) throws Exception
    {
        int oct = (int) Math.round((30 * 2.55)); // val 30%
        KNXEcrit(_adrGroupe2, oct, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.format("%d", oct));
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon3);
        _libInfos[_noBoutonActuel].setText("30%");
        _potSlider.setProgress(oct);
        _viewSlider.setVisibility(View.INVISIBLE);
    }

    public void clicBtSlider70(View v) throws Exception
    {
        int oct = (int) Math.round((70 * 2.55)); // val 70%
        KNXEcrit(_adrGroupe2, oct, 1);
        if (noViewActuelle == 10)
        {
            if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.format("%d", oct));
        }
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon7);
        _libInfos[_noBoutonActuel].setText("70%");
        _potSlider.setProgress(oct);
        _viewSlider.setVisibility(View.INVISIBLE);
    }

    public void clicBtSlider100(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 255, 1); // val 100%
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
        _libInfos[_noBoutonActuel].setText("100%");
        _potSlider.setProgress(255);
        _viewSlider.setVisibility(View.INVISIBLE);
    }


    public void clicBtVoletUp(View v) throws Exception
    {
        if (_adrGroupe2 != 0)
            KNXEcrit(_adrGroupe2, 0, 1);
        else
            KNXEcrit(_adrGroupe5, 0, 0);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
        _libInfos[_noBoutonActuel].setText("0%");
        _potVolet.setProgress(0);
    }

    public void clicBtVoletDown(View v) throws Exception
    {
        if (_adrGroupe2 != 0)
            KNXEcrit(_adrGroupe2, 255, 1);
        else
            KNXEcrit(_adrGroupe5, 1, 0);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
        _libInfos[_noBoutonActuel].setText("100%");
        _potVolet.setProgress(255);
    }

    public void clicBtVoletStop(View v) throws Exception
    {
        KNXEcrit(_adrGroupe3, 1, 0);
        if (testDemo(_noType, _noSortie)) _boutons[_noBoutonActuel].setImageResource(R.drawable.voletmid);
    }


    public void clicBtStoreUp(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 255, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");
        _libInfos[_noBoutonActuel].setText("100%");
        valeurPotStore(100);
    }

    public void clicBtStoreDown(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 0, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
        _libInfos[_noBoutonActuel].setText("0%");
        valeurPotStore(0);
    }

    public void clicBtStoreStop(View v) throws Exception
    {
        KNXEcrit(_adrGroupe3, 1, 0);
    }

    // Selection d'un curseur
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

        int valPC;

        if (seekBar == _potSlider)
        {
            if (progress == 0)
            {
                _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
                valPC = 0;
            } else
            {
                valPC = (int) Math.round(progress * 100.0 / 255.0);
                if ((valPC >= 0) && (valPC <= 9)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon1);
                if ((valPC >= 10) && (valPC <= 19)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon2);
                if ((valPC >= 20) && (valPC <= 30)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon3);
                if ((valPC >= 31) && (valPC <= 49)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon4);
                if (valPC == 50) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon5);
                if ((valPC >= 51) && (valPC <= 69)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon6);
                if ((valPC >= 70) && (valPC <= 79)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon7);
                if ((valPC >= 80) && (valPC <= 89)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon8);
                if (valPC >= 90) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", valPC));
        }

        if (seekBar == _potVolet)
        {
            if (progress == 0) _boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
            else
            {
                if (progress == 255) _boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
                else _boutons[_noBoutonActuel].setImageResource(R.drawable.voletmid);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", (int) Math.round(progress * 100.0 / 255.0)));
        }


        if (seekBar == _selClavier)
        {
            int val = Math.max(0, Math.min(14, progress));
            seekBar.setProgress(val);
            _libClavier.setText(String.format("Clavier indice %d", val + 1));
        }

    }

    public void onStartTrackingTouch(SeekBar arg0)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {

        int val;
        int valPC;

        if (seekBar == _potSlider)
        {
            // Ecriture KNX
            val = seekBar.getProgress();
            try
            {
                KNXEcrit(_adrGroupe2, val, 1);
            } catch (Exception e)
            {
            }
            if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(val));

            // si demo et mode service on bloque
            if (!testDemo(_noType, _noSortie))
            {
                val = 0;
                seekBar.setProgress(val);
            }

            if (val == 0)
            {
                _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
                valPC = 0;
            } else
            {
                valPC = (int) Math.round(val * 100.0 / 255.0);
                if ((valPC >= 0) && (valPC <= 9)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon1);
                if ((valPC >= 10) && (valPC <= 19)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon2);
                if ((valPC >= 20) && (valPC <= 30)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon3);
                if ((valPC >= 31) && (valPC <= 49)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon4);
                if (valPC == 50) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon5);
                if ((valPC >= 51) && (valPC <= 69)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon6);
                if ((valPC >= 70) && (valPC <= 79)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon7);
                if ((valPC >= 80) && (valPC <= 89)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon8);
                if (valPC >= 90) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", valPC));
        }

        if (seekBar == _potVolet)
        {
            // Ecriture KNX
            val = seekBar.getProgress();
            try
            {
                KNXEcrit(_adrGroupe2, val, 1);
            } catch (Exception e)
            {
            }
            if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(val));

            // si demo et mode service on bloque
            if (!testDemo(_noType, _noSortie))
            {
                val = 0;
                seekBar.setProgress(val);
            }

            if (val == 0) _boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
            else
            {
                if (val == 255) _boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
                else _boutons[_noBoutonActuel].setImageResource(R.drawable.voletmid);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", (int) Math.round(val * 100.0 / 255.0)));
        }

    }

    // fonctions potentiometre store
    public void valeurPotStore(int p__valeur)
    {

        int val;
        double x;
        double y;

        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _imgPotStore.getLayoutParams();

        val = p__valeur;
        if (val > 100) val = 100;
        if (val < 0) val = 0;

        x = frm.x + (_imgPotStore.getWidth() / 2) - 10 - (_imgPotStore.getWidth() / 2) * Math.cos((Math.PI * val) / 100);
        y = frm.y + (_imgPotStore.getHeight()) - 10 - (_imgPotStore.getHeight()) * Math.sin((Math.PI * val) / 100);

        _potStore.setLayoutParams(new AbsoluteLayout.LayoutParams(24, 24, (int) x, (int) y));
        _libInfos[_noBoutonActuel].setText(String.format("%d%%", p__valeur));
    }

    public void ecritPotStore(int p__valeur) throws Exception
    {

        // Ecriture KNX
        KNXEcrit(_adrGroupe2, p__valeur, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(p__valeur));
    }

    public boolean onTouch(View v, MotionEvent event)
    {

        boolean condition = false;
        int val;
        double valD;

        if (v == _imgPotStore)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    val = (int) (event.getX() * 100 / _imgPotStore.getWidth());
                    if (val > 100) val = 100;
                    if (val < 0) val = 0;
                    valeurPotStore(val);
                    break;

                case MotionEvent.ACTION_UP:
                    val = (int) (event.getX() * 100 / _imgPotStore.getWidth());
                    if (val > 100) val = 100;
                    if (val < 0) val = 0;

                    // si demo et mode service on bloque
                    if (!testDemo(_noType, _noSortie)) val = 0;

                    valeurPotStore(val);

                    valD = (255 * (val) / 100.0);

                    try
                    {
                        ecritPotStore((int) Math.round(valD));
                    } catch (Exception e)
                    {
                    }
                    break;
            }
            condition = true;
        }
        return condition;
    }

    // Affichage des frames

    // affiche le slider
    public void afficheViewSlider(int val)
    {

        View tmpView;
        int x, y;

        tmpView = _viewSlider.findViewById(R.id._viewSlider);
        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _boutons[_noBoutonActuel].getLayoutParams();

        // determine la position en x
        x = frm.x + (frm.width - tmpView.getWidth()) / 2;
        if (x < 0) x = 0;
        if (x > _viewPage.getWidth() - tmpView.getWidth()) x = _viewPage.getWidth() - tmpView.getWidth();

        // determine la position en y, d'abord au dessus du btn sinon dessous
        y = (int) (_viewPage.getTop() + frm.y - tmpView.getHeight() + 10 * phoneDensity);
        if (y < _viewPage.getTop()) y = (int) (_viewPage.getTop() + frm.y + frm.height - 5 * phoneDensity);

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tmpView.setLayoutParams(params);
        tmpView.setBackgroundResource(R.drawable.fond1);

        _viewSlider.setVisibility(View.VISIBLE);
        _potSlider.setProgress(val);

    }

    // affiche le volet
    public void afficheViewVolet(int val)
    {

        View tmpView;
        int x, y;

        tmpView = _viewVolet.findViewById(R.id._viewVolet);
        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _boutons[_noBoutonActuel].getLayoutParams();

        // determine la position en x, d'abord a gauche du btn sinon à droite
        x = (int) (frm.x - tmpView.getWidth() + phoneDensity * 10);
        if (x < 0) x = (int) (frm.x + frm.width - phoneDensity * 10);

        // determine la position en y
        y = _viewPage.getTop() + frm.y + (frm.height - tmpView.getHeight()) / 2;
        if (y < _viewPage.getTop()) y = _viewPage.getTop();
        if (y > _viewPage.getTop() + _viewPage.getHeight() - tmpView.getHeight()) y = _viewPage.getTop() + _viewPage.getHeight() - tmpView.getHeight();

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tmpView.setLayoutParams(params);

        _viewVolet.setVisibility(View.VISIBLE);
        _potVolet.setProgress(val);

    }

    // affiche le store
    public void afficheViewStore(int val)
    {

        View tmpView;
        int x, y;

        tmpView = _viewStore.findViewById(R.id._viewStore);
        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _boutons[_noBoutonActuel].getLayoutParams();

        // determine la position en x
        x = frm.x + (frm.width - tmpView.getWidth()) / 2;
        if (x < 0) x = 0;
        if (x > _viewPage.getWidth() - tmpView.getWidth()) x = _viewPage.getWidth() - tmpView.getWidth();

        // determine la position en y, d'abord au dessus du btn sinon dessous
        y = (int) (_viewPage.getTop() + frm.y - tmpView.getHeight() + 10 * phoneDensity);
        if (y < _viewPage.getTop()) y = (int) (_viewPage.getTop() + frm.y + frm.height - 5 * phoneDensity);

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tmpView.setLayoutParams(params);

        _viewStore.setVisibility(View.VISIBLE);
        valeurPotStore((int) Math.round(val * 100.0 / 255.0));

    }


    // fonction transformation TEXT en AdrGroupes, format 3 niveaux.
    public static int TextToAdrGroupe(String adrTxt)
    {

        int min, adr;
        String tmp;
        String[] tabAdr;
        int p = 0, m = 0, s = 0;

        adr = 0;
        min = 5;

        if (adrTxt.length() >= min)
        {
            tmp = adrTxt;

            tabAdr = tmp.split("/", -50);

            if (tabAdr.length == 3)
            {
                p = Integer.valueOf(tabAdr[0]);
                m = Integer.valueOf(tabAdr[1]);
                s = Integer.valueOf(tabAdr[2]);
            }
            adr = p * 2048 + m * 256 + s;
        }

        return adr;
    }

    // Ajout KNX dans la liste des ecoutes
    private static void addKNXaLire(int adrKNXaLire)
    {
        int i, nb;
        if (adrKNXaLire == 0 || gActive == 0) return;
        nb = _listeKNX.size();
        for (i = 0; i < nb; i++)
        {
            if (_listeKNX.get(i) == adrKNXaLire) return;
        }
        _listeKNX.add(adrKNXaLire);

    }

    // affichage bouton camera
    private static void AffichageCameras()
    {
        int nCam;
        String[] tabChamps = null;
        String req;

        // camera Active
        if (noViewActuelle != 10) return;
        if (_zoomCamera || semaphoreInitListe || _memoNoFrame == _noFrame) return;
        _memoNoFrame = _noFrame;

        // rotation
        _noCameraBG = _noCamera;
        tabChamps = _listeCameras.get(_noCameraBG).split(";", -50);
        req = "http://";
        nCam = Integer.valueOf(tabChamps[0]);

        // adding userpass if present
        if (tabChamps.length >= 5 && tabChamps[3].length() > 0) req = req + tabChamps[3] + ":" + tabChamps[4] + "@";

        // External or internal mode
        if (!iDomV3tViewController.gConnexion3G && tabChamps[1].length() > 1) req = req + tabChamps[1];
        else req = req + tabChamps[2];

        req += String.format("?frame=%d", _noFrame);
        try
        {
            final Bitmap picture = HTTPRequestController.getImage(req);
            if (picture != null)
            {
                final int finalNCam = nCam;
                iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        _boutons[finalNCam].setImageBitmap(picture);
                    }
                });

            }
        } catch (Exception e)
        {
        }
        _noFrame++;
        _noCamera++;
        if (_noCamera >= _listeCameras.size()) _noCamera = 0;
    }

    // ajout d'une camera a afficher.
    private static void addCameraAafficher(String p__camera)
    {
        int i, nb;

        nb = _listeCameras.size();
        for (i = 0; i < nb; i++)
        {
            if (_listeCameras.get(i).equalsIgnoreCase(p__camera)) return;
        }
        _listeCameras.add(p__camera);

    }

    // Ajout OIDaLire dans la liste des ecoutes
    private static void addOIDaLire(String OIDaLire)
    {
        int i, nb;
        if (gActive == 0) return;
        nb = _listeOID.size();
        for (i = 0; i < nb; i++)
        {
            if (_listeOID.get(i).equals(OIDaLire)) return;
        }
        _listeOID.add(OIDaLire);
    }

    // lectures OID temporisées
    private static void LecturesOIDtemporise() throws Exception
    {
        Handler mHandler;

        // si la liste contient au moins un element
        if (_listeOID.size() < 1) return;

        // si on a pas atteint la fin de la liste
        if (_noOIDaLire < _listeOID.size())
        {
            // Lecture OID
            TrapSNMPViewController.SNMPLit(_listeOID.get(_noOIDaLire));
            _noOIDaLire++;
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        LecturesOIDtemporise();
                    } catch (Exception e)
                    {
                    }
                }
            }, 10); // 10ms entre 2 lectures OID
        }
    }

    // lectures KNX temporisees
    private static void LecturesKNXtemporise() throws Exception
    {
        Handler mHandler;

        // si la liste contient au moins un element
        if (_listeKNX == null) return;
        if (_listeKNX.size() < 1) return;

        // si on a pas atteint la fin de la liste
        if (_noKNXaLire < _listeKNX.size())
        {
            // Lecture KNX
            if (gTrapSNMPController != null) gTrapSNMPController.KNXLit(_listeKNX.get(_noKNXaLire));
            _noKNXaLire++;
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        LecturesKNXtemporise();
                    } catch (Exception e)
                    {
                    }
                }
            }, 10); // 10ms entre 2 Lecture KNX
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
        AbsoluteLayout.LayoutParams frm = null;
    	SQLiteDatabase	db = null;			// Base de données
    	Cursor result;						// Curseur sur la base de données
    	
    	int width = _viewPage.getWidth() - (int) (24 * phoneDensity);
    	int height = _viewPage.getHeight() - (int) (16 * phoneDensity);
    	int w = Math.round(width / 11f);
        int h = Math.round(height / 7f);
    
        
        // Chargement de la page demandée et initialisations des composants
        db = IDomV3tActivity.dbManager.getReadableDatabase();
        if (changementPage)
        {
        	if (_listeKNX == null) 	_listeKNX = new ArrayList<Integer>();
        						else	_listeKNX.clear();
        	if (_listeOID == null) 	_listeOID = new ArrayList<String>();
        						else	_listeOID.clear();
        	if (_listeCameras == null) 	_listeCameras = new ArrayList<String>();
        						else	_listeCameras.clear();
        	
        	// Arret des timers
        	if (_timerLectureSNMP != null) {_timerLectureSNMP.cancel(); _timerLectureSNMP = null;}
        	if (_timerLectureKNX != null) {_timerLectureKNX.cancel(); _timerLectureKNX = null;}
        	if (_timerAffichageCameras != null) 	{_timerAffichageCameras.cancel(); _timerAffichageCameras.purge(); _timerAffichageCameras = null;}
        
            _libNomPage.setText("");
        	result = db.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages WHERE IDSite=" + String.valueOf(gIDSite) + " AND IDPages=" + String.valueOf(_idPageActuelle), null);
        	int nb = result.getCount();
        	if (nb > 0)
        	{
				result.moveToFirst();
				if (!result.isAfterLast()) _libNomPage.setText(result.getString(1));
        	}
        	result.close();
        	db.close();
        	db = IDomV3tActivity.dbManager.getReadableDatabase();

        	int i = 0;
    	    for (int y = 0; y < 7; y++)
    	    {
    	        for (int x = 0; x < 11; x++)
    	        {
   	             _boutons[i] = (ImageView) _viewPagesController.findViewWithTag(String.format("%d",  i+1));
  	             _libBoutons[i] = (TextView) _viewPagesController.findViewWithTag(String.format("%d",  i+301));
   	             _libInfos[i] = (TextView) _viewPagesController.findViewWithTag(String.format("%d", i+101));
   	             _boutons[i].setImageResource(android.R.color.transparent);
   	             _boutons[i].setBackgroundResource(R.drawable.btcde0);
           		 _libBoutons[i].setText("");
           		 _libInfos[i].setText("");
       			 _boutons[i].setVisibility(View.VISIBLE);
       			 _libBoutons[i].setVisibility(View.VISIBLE);
       			 _libInfos[i].setVisibility(View.VISIBLE);
       			 
        		 frm = (AbsoluteLayout.LayoutParams) _boutons[i].getLayoutParams();
        		 frm.x = (int) (2 * phoneDensity + x * (w + 2 * phoneDensity));
                 frm.y = (int) (2 * phoneDensity + y * (h + 2 * phoneDensity));
                 frm.width = w;
                 frm.height = h;
                 _boutons[i].setLayoutParams(frm);
                 
                 frm = (AbsoluteLayout.LayoutParams) _libBoutons[i].getLayoutParams();
                 frm.x = (int) (2 * phoneDensity + x * (w + 2 * phoneDensity));
                 frm.y = (int) (2 * phoneDensity + y * (h + 2 * phoneDensity) + h - 20 * phoneDensity);
                 frm.width = w;
                 _libBoutons[i].setLayoutParams(frm);
                 
                 frm = (AbsoluteLayout.LayoutParams) _libInfos[i].getLayoutParams();
                 frm.x = (int) (2 * phoneDensity + x * (w + 2 * phoneDensity));
                 frm.y = (int) (2 * phoneDensity + y * (h + 2 * phoneDensity) + h/2 + 10 * phoneDensity);
                 frm.width = w;
                 _libInfos[i].setLayoutParams(frm);
                 
                 if (_chMeteos[i] != null)
                 {
                    AbsoluteLayout root = (AbsoluteLayout) _viewPage.findViewById(R.id._RootLayerPage);
                 	root.removeView(_chMeteos[i]); _chMeteos[i] = null;
                 }
                 
                 i++;
    	        }
    	    }
        }
        
        float currentSize = 16 * phoneDensity;
        float currentWidth = 0;
        int oidType, oidValeur = 0;
        

    	// On charge les boutons sur la page
    	result = db.rawQuery("SELECT IDPages,NoBouton,Type,SousType,NoSortie,CouleurFond,NbBoutonsX,NbBoutonsY,Libelle FROM Boutons WHERE IDSite=" + String.valueOf(gIDSite) + " AND IDPages=" + String.valueOf(_idPageActuelle) + " ORDER BY NoBouton", null);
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
				int coulFond = result.getInt(5);			coulFond = Math.min(8, Math.max(0, coulFond));		// Couleur de fond (de 0 à 8)
				int nbX 	= result.getInt(6);
				int nbY 	= result.getInt(7);
				String libelle = result.getString(8);
		
				if (changementPage) _boutons[n].setBackgroundResource(R.drawable.btcde0 + coulFond);			// 0 à 8 => btcde0-btcde8
				
				currentSize = 16 * phoneDensity;
				int posX = ((n+1) % 11);
				int posY;
				if (posX == 0) {posX = 11; posY = (n+1) / 11;} else posY = ((n+1) / 11) + 1;
				
				if (changementPage)
				{
					// On masque les boutons normaux fusionnés
					for (int x=posX; x<posX+nbX; x++)
					{
						for (int y=posY; y<posY+nbY; y++)
						{
							if ((x != posX) || (y != posY))
							{
								int ii = (x-1) + ((y-1) * 11) ;
								_boutons[ii].setVisibility(View.INVISIBLE);
								_libInfos[ii].setVisibility(View.INVISIBLE);
								_libBoutons[ii].setVisibility(View.INVISIBLE);
							}
						}
					}
			    	
					// On redimensionne le bouton avec la vue du bouton tout en haut à gauche (n)
					frm = (AbsoluteLayout.LayoutParams) _boutons[n].getLayoutParams();
					frm.width = w*nbX + (nbX-1)*3;
					frm.height = h*nbY + (nbY-1)*3;
					int y = frm.y;
					int ii = frm.height;
					_boutons[n].setLayoutParams(frm);
					
					frm = (AbsoluteLayout.LayoutParams) _libBoutons[n].getLayoutParams();
					frm.width = w*nbX + (nbX-1)*3;
					frm.y = (int) (y + ii - 22 * phoneDensity);
					_libBoutons[n].setLayoutParams(frm);
					
					frm = (AbsoluteLayout.LayoutParams) _libInfos[n].getLayoutParams();
					frm.width = w*nbX + (nbX-1)*3;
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
								frm.y = (int) (2 * phoneDensity + (posY-1) * (h + 2 * phoneDensity));
								frm.height = h*nbY + (nbY-1)*3;
								_libInfos[n].setLayoutParams(frm);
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
								String nom = gMIBVaruna3.get("6.3.1.1" + String.format(".%d",noSortie));
								if ((nom == null) || (nom.length()==0)) nom = "Sortie " + String.format("%d", noSortie);
								_libBoutons[n].setText(nom);
								_boutons[n].setVisibility(View.VISIBLE);
	       						_libBoutons[n].setVisibility(View.VISIBLE);
								
							}
	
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
							if (noSortie <= 8)
							{
								int typeEntree = toInteger(gMIBVaruna3.get("3.69.1.1" + String.format(".%d",noSortie)));
								int typeCompteur = typeEntree & 0b11111000;
								if (typeCompteur != 0) oidType = 0x08;	// Type entrée compteur
							}
							if (oidType == 0xFF)
							{
								oidType = toInteger(gMIBVaruna3.get("3" + String.format(".%d",noSortie*2)));
								oidValeur = toInteger(gMIBVaruna3.get("3" + String.format(".%d",(noSortie*2)-1))) & 0x3FF;	// Valeur brute sur 10 bits
							}
							
							boolean oidSeuil;
							int oct32;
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
											libTmp = String.format("%d%%", (int)(100.0 * (oidValeur / 1023.0)));
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typepourcentbt); else _boutons[n].setImageResource(R.drawable.typepourcentseuilbt);
											break;
								case 2 :	// Valeur OFF
											libTmp = "";
											_libInfos[n].setVisibility(View.INVISIBLE);
											if (!oidSeuil) _boutons[n].setImageResource(R.drawable.typeoffbt); else _boutons[n].setImageResource(R.drawable.typeoffseuilbt);
											break;
								case 3 :	// Valeur en °C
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

	    						for (int i=1;i<=4;i++)
	    						{
	    							int oct = toInteger(gMIBVaruna3.get("4.5.1.1" + String.format(".%d",i)));
	    						
	    							// Constitution d'un bloc de 32bits contenant l'état des 32 boucles universelles
	    							for (int j=7; j>=0; j--)
	    							{
	    								if ((oct & (0x01 << j)) != 0) VolEtat |= (0x00000001 << (32-((i-1)*8)-(7-j)-1));
	    							}
	    						}
	    	    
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
	        				switch (noSortie)
	        				{
	        					case 1: nom = "Luminosité ext.";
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
	    	        	        		float valDbl = 0f;
	    	        	        		if ((oct & 0b00000001) != 0) valDbl = 0.5f;
	    	        	        		valDbl += (oct & 0b11111110) / 2;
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
		        								
		        								if (valInt != null) val = Integer.valueOf(valInt); else val = 0;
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
										if (url.substring(0,1).equals("/")) url = url.substring(1);
										if (adrIP.length()>1) adrIP += "/" + url;
										if (adrIPdist.length()>1) adrIPdist += "/" + url;
										
										
										String login = result2.getString(5);
										String mdp = result2.getString(6);
										if (url.substring(0,1).equalsIgnoreCase("/")) url=url.substring(1);
		  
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
        		                _chMeteos[n] = inflater.inflate(R.layout.champmeteoview, null);
        		                _chMeteos[n].setLayoutParams(frm);
        		                
        		                // Mise à jour de la taille et repositionnement des objets de champmeteoview
        		                TextView tmp = (TextView) _chMeteos[n].findViewById(R.id._libVille);
            	                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tmp.getLayoutParams();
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
	       			}, 0, 500);    					// 0.5 sec
	    	}

    		// Lancement de la lecture des boutons de la page en cours
    		_noKNXaLire = 0;
    		_noOIDaLire = 0;
    		
    		try
    		{
    			LecturesOIDtemporise(); LecturesKNXtemporise();
        	
        		_timerLectureSNMP = new Timer();
        		_timerLectureSNMP.schedule(gIdomV3Controller.new LectureSNMP(), 0, (long)(gTimerRefresh * 1000));
    		} catch (Exception e) {}
        	
        	ChargeMeteo();
    	}
    }

	private void envoiAmbianceKNXtemporise() throws Exception {
		switch(_noScene){
		case 1:
			KNXEcrit(_adrGroupe1,_indice1,1);
			break;
		case 2:
			KNXEcrit(_adrGroupe2,_indice2,1);
			break;
		case 3:
			KNXEcrit(_adrGroupe3,_indice3,1);
			break;
		case 4:
			KNXEcrit(_adrGroupe4,_indice4,1);
			break;
		case 5:
			KNXEcrit(_adrGroupe5,_indice5,1);
			break;
		case 6:
			KNXEcrit(_adrGroupe6,_indice6,1);
			break;
		case 7:
			KNXEcrit(_adrGroupe7,_indice7,1);
			break;
		case 8:
			KNXEcrit(_adrGroupe8,_indice8,1);
			break;
		case 9:
			KNXEcrit(_adrGroupe9,_indice9,1);
			break;
		case 10:
			KNXEcrit(_adrGroupe10,_indice10,1);
			break;
		}
		_noScene++;
		if (_noScene<=10){
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					try {
						envoiAmbianceKNXtemporise();
					} catch (Exception e) {
					}
				}
			}, 200);
		}
	}

	private void envoiSceneKNXtemporise() throws Exception {
		switch(_noScene){
		case 1:
			KNXEcrit(_adrGroupe1,_indice1,0);
			break;
		case 2:
			KNXEcrit(_adrGroupe2,_indice2,0);
			break;
		case 3:
			KNXEcrit(_adrGroupe3,_indice3,0);
			break;
		case 4:
			KNXEcrit(_adrGroupe4,_indice4,0);
			break;
		case 5:
			KNXEcrit(_adrGroupe5,_indice5,0);
			break;
		case 6:
			KNXEcrit(_adrGroupe6,_indice6,0);
			break;
		case 7:
			KNXEcrit(_adrGroupe7,_indice7,0);
			break;
		case 8:
			KNXEcrit(_adrGroupe8,_indice8,0);
			break;
		case 9:
			KNXEcrit(_adrGroupe9,_indice9,0);
			break;
		case 10:
			KNXEcrit(_adrGroupe10,_indice10,0);
			break;
		}
		_noScene++;
		if (_noScene<=10){
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					try {
						envoiSceneKNXtemporise();
					} catch (Exception e) {
					}
				}
			}, 200);
		}
	}

	public void clicBouton(View arg0) throws Exception {
		if(_viewSlider!=null && _viewSlider.getVisibility()==View.VISIBLE){
			_viewSlider.setVisibility(View.INVISIBLE);
		}
		else if(_viewVolet!=null && _viewVolet.getVisibility()==View.VISIBLE){
			_viewVolet.setVisibility(View.INVISIBLE);			
		}
		else if(_viewStore!=null && _viewStore.getVisibility()==View.VISIBLE){
			_viewStore.setVisibility(View.INVISIBLE);
		}
		else{
			_noBoutonActuel = Integer.valueOf((String)arg0.getTag()) - 1;
			SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
			Cursor result = db.rawQuery("SELECT IDPages,NoBouton,Type,SousType,NoSortie FROM Boutons WHERE IDPages="+String.valueOf(_idPageActuelle)+" AND NoBouton="+String.valueOf(_noBoutonActuel+1),null);

			int nb = result.getCount();
			if (nb>0){
				result.moveToFirst();
				if (!result.isAfterLast()){
					int _type = result.getInt(2);
					int _sousType = result.getInt(3);
					int _noSortie=result.getInt(4);
					result.close();
					String sKNXGroupe2=null;
					int etat;

					switch (_type){
					case 1: // Page
						_idPageActuelle=_noSortie;
						affichePage(true,0);
						break;
					case 2: // Equipement SNMP Varuna3
						etat=EtatSortieUniverselleMIB(_noSortie);
						if(etat==1 || etat==3){
							switch(_sousType){
							case 0:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
								break;
							case 1:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
								break;
							case 2:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
								break;
							case 3:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.priseoff);
								break;
							case 4:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.vmc0);
								break;
							}
						}
						else{
							switch(_sousType){
							case 0:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
								break;
							case 1:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
								break;
							case 2:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
								break;
							case 3:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.priseon);
								break;
							case 4:
								_boutons[_noBoutonActuel].setImageResource(R.drawable.vmc1);
								break;
							}
						}
						clicSortie(_noSortie,0);
						break;
					case 4: // Son Varuna3
						if(gActive==1){
							SNMPEcrit("4.18",_noSortie,2);
						}
						break;
					case 7: // Bouton gâché SNMP
						_boutons[_noBoutonActuel].setImageResource(R.drawable.btgacheon2bt);
						addMemoRefresh("4.14"+String.format(".%d",_noSortie),1);
						int oct=1<<(_noSortie-1);
						SNMPEcrit("4.17",oct,2);
						break;
					case 8: // Zone
						Intent zoneViewController = new Intent(this,ZoneViewController.class);									
						zoneViewController.putExtra("_noSortie", _noSortie);							
						zoneViewController.putExtra("_modeRetour", 0);							
						startActivity(zoneViewController);
						break;
					case 9: // ECS
						etat = valMemoRefresh("2.28"+String.format(".%d",_noSortie));
						if(etat==-1){
							oct = toInteger(gMIBVaruna3.get("2.28"));
							if(_noSortie==1){
								oct=(oct&0xC0)/64;
							}
							if(_noSortie==2){
								oct=(oct&0x30)/16;
							}
							if(_noSortie==3){
								oct=(oct&0x0C)/4;
							}
							if(_noSortie==4){
								oct=(oct&0x03);
							}
							if(oct==0 || oct==2){
								etat=0;
							}
							else{
								etat=1;
							}
						}
						if(etat==0){
							addMemoRefresh("2.28"+String.format(".%d",_noSortie),1);
							_boutons[_noBoutonActuel].setImageResource(R.drawable.ecs_on);
							SNMPEcrit("2.30",1<<(_noSortie-1),2);
						}
						else{
							addMemoRefresh("2.28"+String.format(".%d",_noSortie),0);
							_boutons[_noBoutonActuel].setImageResource(R.drawable.ecs_off);
							SNMPEcrit("2.30",1<<(_noSortie+4-1),2);
						}
						break;
					case 11: // Gaches
						Intent clavierViewController = new Intent(this,ClavierViewController.class);									
						clavierViewController.putExtra("_noGache", _noSortie);							
						clavierViewController.putExtra("_modeRetour", 0);							
						startActivity(clavierViewController);
						break;
					case 12: // Fonctions KNX
						_adrGroupe1=0;
						_adrGroupe2=0;
						_adrGroupe3=0;
						_adrGroupe4=0;
						_adrGroupe5=0;
						_adrGroupe6=0;
						_adrGroupe7=0;
						_adrGroupe8=0;
						_adrGroupe9=0;
						_adrGroupe10=0;
						_indice1=0;
						_indice2=0;
						_indice3=0;
						_indice4=0;
						_indice5=0;
						_indice6=0;
						_indice7=0;
						_indice8=0;
						_indice9=0;
						_indice10=0;
						result = db.rawQuery("SELECT IDFonctionsKNX,Type,Nom,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10,Indice1,Indice2,Indice3,Indice4,Indice5,Indice6,Indice7,Indice8,Indice9,Indice10 FROM FonctionsKNX WHERE IDFonctionsKNX="+String.valueOf(_noSortie),null);				
						if (result.getCount()>0){
							result.moveToFirst();
							if (!result.isAfterLast()){				
								_noType=result.getInt(1);
								_adrGroupe1=TextToAdrGroupe(result.getString(3));
								_adrGroupe2=TextToAdrGroupe(result.getString(4));
								_adrGroupe3=TextToAdrGroupe(result.getString(5));
								_adrGroupe4=TextToAdrGroupe(result.getString(6));
								_adrGroupe5=TextToAdrGroupe(result.getString(7));
								_adrGroupe6=TextToAdrGroupe(result.getString(8));
								_adrGroupe7=TextToAdrGroupe(result.getString(9));
								switch(_noType){
								case 1: // Interrupteur KNX
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										sKNXGroupe2=gKNXVaruna3.get(String.format("%d",_adrGroupe1));
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
									}
									int val;
									if (sKNXGroupe2!=null) { val=Integer.valueOf(sKNXGroupe2); }
									else { val=0; }
									if(val==0){
										KNXEcrit(_adrGroupe2,1,0);
										if(_adrGroupe1==0 || idSession==-1){ gKNXVaruna3.put(String.format("E%d",_adrGroupe2),"1"); }
										if(testDemo(_noType, _noSortie)){ _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon); }
									}
									else{
										KNXEcrit(_adrGroupe2,0,0);
										if(_adrGroupe1==0 || idSession==-1){ gKNXVaruna3.put(String.format("E%d",_adrGroupe2),"0"); }
										_boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
									}
									break;
								case 2: // Variateur KNX
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										sKNXGroupe2=gKNXVaruna3.get(String.format("%d",_adrGroupe1));
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
									}
									if (sKNXGroupe2!=null) { val=Integer.valueOf(sKNXGroupe2); }
									else { val=0; }
									afficheViewSlider(val);
									break;
								case 3: // Volet KNX
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										val=toInteger(gKNXVaruna3.get(String.format("%d",_adrGroupe1)));
									}
									else if(_adrGroupe4!=0 && idSession!=-1){
										val=toInteger(gKNXVaruna3.get(String.format("%d",_adrGroupe4)))*255;
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
										val=toInteger(sKNXGroupe2);
									}
									afficheViewVolet(val);
									break;
								case 4: // Habillage KNX
									if(_adrGroupe1!=0 && idSession!=-1 && testDemo(_noType, _noSortie)){
										sKNXGroupe2=gKNXVaruna3.get(String.format("%d",_adrGroupe1));
									}
									else{
										sKNXGroupe2=gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
									}
									if (sKNXGroupe2!=null) { val=Integer.valueOf(sKNXGroupe2); }
									else { val=0; }
									afficheViewStore(val);
									break;
								case 5: // Régulateur KNX
									Intent regulateurKNXViewController = new Intent(iDomV3tViewController.this,RegulateurKNXViewController.class);												
									regulateurKNXViewController.putExtra("_modeRetourRegulateur",1);									
									regulateurKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									regulateurKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									regulateurKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									regulateurKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									regulateurKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									regulateurKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									regulateurKNXViewController.putExtra("_adrGroupe7",_adrGroupe7);
									regulateurKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(regulateurKNXViewController,0);
									break;
								case 6: // VMC KNX
									Intent vmcKNXViewController = new Intent(iDomV3tViewController.this,VmcKNXViewController.class);												
									vmcKNXViewController.putExtra("_modeRetourVmc",1);									
									vmcKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									vmcKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									vmcKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									vmcKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									vmcKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									vmcKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									vmcKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(vmcKNXViewController,0);
									break;
								case 7: // Station méteo KNX
									Intent stationMeteoKNXViewController = new Intent(iDomV3tViewController.this,StationMeteoKNXViewController.class);												
									stationMeteoKNXViewController.putExtra("_modeRetourStationMeteo",1);									
									stationMeteoKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									stationMeteoKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									stationMeteoKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									stationMeteoKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									stationMeteoKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									stationMeteoKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									stationMeteoKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(stationMeteoKNXViewController,0);
									break;
								case 8: // Scene KNX
									_adrGroupe8=TextToAdrGroupe(result.getString(10));
									_adrGroupe9=TextToAdrGroupe(result.getString(11));
									_adrGroupe10=TextToAdrGroupe(result.getString(12));
									_indice1=result.getInt(13);
									_indice2=result.getInt(14);
									_indice3=result.getInt(15);
									_indice4=result.getInt(16);
									_indice5=result.getInt(17);
									_indice6=result.getInt(18);
									_indice7=result.getInt(19);
									_indice8=result.getInt(20);
									_indice9=result.getInt(21);
									_indice10=result.getInt(22);
									_noScene=1;
									envoiAmbianceKNXtemporise();
									break;
								case 9: // Climatiseur KNX
									_adrGroupe8=TextToAdrGroupe(result.getString(10));
									_adrGroupe9=TextToAdrGroupe(result.getString(11));
									_adrGroupe10=TextToAdrGroupe(result.getString(12));
									Intent climatiseurKNXViewController = new Intent(iDomV3tViewController.this,ClimatiseurKNXViewController.class);												
									climatiseurKNXViewController.putExtra("_modeRetourClimatiseur",1);									
									climatiseurKNXViewController.putExtra("_adrGroupe1",_adrGroupe1);	
									climatiseurKNXViewController.putExtra("_adrGroupe2",_adrGroupe2);	
									climatiseurKNXViewController.putExtra("_adrGroupe3",_adrGroupe3);	
									climatiseurKNXViewController.putExtra("_adrGroupe4",_adrGroupe4);	
									climatiseurKNXViewController.putExtra("_adrGroupe5",_adrGroupe5);	
									climatiseurKNXViewController.putExtra("_adrGroupe6",_adrGroupe6);
									climatiseurKNXViewController.putExtra("_adrGroupe7",_adrGroupe7);
									climatiseurKNXViewController.putExtra("_adrGroupe8",_adrGroupe8);
									climatiseurKNXViewController.putExtra("_adrGroupe9",_adrGroupe9);
									climatiseurKNXViewController.putExtra("_adrGroupe10",_adrGroupe10);
									climatiseurKNXViewController.putExtra("_nom",result.getString(2));
									startActivityForResult(climatiseurKNXViewController,0);
									break;
								case 10: // Sous-Scene KNX
									_adrGroupe8=TextToAdrGroupe(result.getString(10));
									_adrGroupe9=TextToAdrGroupe(result.getString(11));
									_adrGroupe10=TextToAdrGroupe(result.getString(12));
									_indice1=result.getInt(13);
									_indice2=result.getInt(14);
									_indice3=result.getInt(15);
									_indice4=result.getInt(16);
									_indice5=result.getInt(17);
									_indice6=result.getInt(18);
									_indice7=result.getInt(19);
									_indice8=result.getInt(20);
									_indice9=result.getInt(21);
									_indice10=result.getInt(22);
									_noScene=1;
									envoiSceneKNXtemporise();
									break;
								}
							}
						}
						result.close();
						break;
					case 13: // Equipement SNMP
						SNMPEcrit("1.25",_noSortie,2);
						break;
					case 14: // Equipement X10
						int codeMaison, codeUnite, variation, cdeX10, codeCommande=0;
						result = db.rawQuery("SELECT IDCommandesX10,CodeMaison,CodeUnite,Variation,Commande FROM CommandesX10 WHERE IDCommandesX10="+String.valueOf(_noSortie),null);
						if (result.getCount()>0){
							result.moveToFirst();
							if (!result.isAfterLast()){
								codeMaison=result.getInt(1);
								codeUnite=result.getInt(2);
								variation=result.getInt(3);
								cdeX10=result.getInt(4);
								switch(cdeX10){
								case 0:
									codeCommande=4;
									break;
								case 1:
									codeCommande=2;
									break;
								case 2:
									codeCommande=12;
									break;
								case 3:
									codeCommande=10;
									break;
								case 4:
									codeCommande=6;
									break;
								case 5:
									codeCommande=8;
									break;
								case 6:
									codeCommande=14;
									break;
								}
								if(gTrapSNMPController!=null){
									TrapSNMPViewController.X10EcritTrame(codeMaison,codeUnite,variation,codeCommande);
								}
							}
						}
						result.close();
						break;
					case 15:
						if(gActive!=0){
							_zoomCamera = true;
							Intent cameraViewController = new Intent(iDomV3tViewController.this,CameraViewController.class);											
							cameraViewController.putExtra("_modeRetourCamera",0);
							cameraViewController.putExtra("_idCamera",Integer.valueOf(_noSortie));
							startActivity(cameraViewController);
						}
						else{
							// Inactive: leave without closing the database
							return;
						}
						break;

					}
				}
			}
			else result.close();
			db.close();
		}
	}
    
    // extrait le texte situe entre dChaine et fChaine, apres le mot cle chaineverte
    private static String ChaineUnique(String chaine, String chaineverte, String dChaine, String fChaine)
    {
    	int position1,position2;
    	String  retour = null;
    	
    	position1 = chaine.indexOf(chaineverte);
		if (position1 != -1)
		{ 
		  position2 	=  chaine.indexOf(dChaine,position1+chaineverte.length());
		  if (position2 != -1)
		  {
		  	  position1 = position2;
		  	  position2 = 	chaine.indexOf(fChaine,position1+dChaine.length());
		  	  if (position2 != -1)
		  	  {
		  	  	  retour = chaine.substring(position1+dChaine.length(),position2);	
		  	  }
		  }	
		};  
	
		return(retour);
    }
    
    public static void ChargeMeteo()
    {
    	// _zoomCamera is forced to true for the whole refresh and put back at the end; an
    	// exception escaping the loop skips that and leaves it true.
    	boolean memoZoom = _zoomCamera;
     	
     	_zoomCamera = true;
     	
    	for (int noMeteo=0;noMeteo<77;noMeteo++)
    		if (_chMeteos[noMeteo]!=null)
    		{
    			// A database handle is opened and closed for each weather slot; the close at the end of
    			// the loop closes it again before the next slot.
    			SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();

    			Cursor result = db.rawQuery("SELECT IDPages,NoBouton,NoSortie,Libelle FROM Boutons WHERE IDPages="+
    					String.valueOf(_idPageActuelle)+" AND NoBouton="+String.valueOf(noMeteo+1),null);

    			int nb = result.getCount();
    			if (nb > 0)
    			{
    			   result.moveToFirst();
    			   if (!result.isAfterLast())
	      	       { 
					   result.getInt(2);
					   
					   TextView tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libVille);
					   tmpLib.setText(result.getString(3));
					   
					   String xml = "";
			    	   
				   	   // recupere les donnees meteo du jour
						try 
						{
							 xml = "";
							 String req = "http://www.weather-service.example/Services_iDom/meteoVille.php?ville="+
							       	 URLEncoder.encode(result.getString(3),"utf-8");									     	  										        
							 xml = HTTPRequestController.getResponse(req, false,"");
					    }  
						catch (Exception d) 
						{	
							 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libStatus);
					    	 tmpLib.setText(R.string.strInternetNonDisponible);
					    }
						
						// exploite le fichier

						if (xml.contains("<meteo>"))
				        {
							 // A reply with no <nuit> element, or any value other than "0", is
							 // treated as night.
							 String jourNuit = ChaineUnique(xml,"<nuit",">","</nuit>");
							 if (jourNuit != null && jourNuit.equalsIgnoreCase("0"))
				        	    jourNuit = "d"; // jour
							 else
				        	    jourNuit = "n"; // nuit
						
							 // image
						
							 int codeImage = toInteger(ChaineUnique(xml, "<code", ">", "</code>"));
							 
							 ImageView tmpImg = (ImageView)_chMeteos[noMeteo].findViewById(R.id._imgCurrent);
						
							 if (codeImage != 0)
					         {
					    	     int resID = gContext.getResources().getIdentifier(String.format("y%d%s",codeImage,jourNuit),"drawable",gContext.getPackageName());
				    	 
					    	     tmpImg.setImageDrawable(gContext.getResources().getDrawable(resID));
						    
				       	     }
					    	 else
				    		  	 tmpImg.setImageResource(android.R.color.transparent);
				    	 
					    	 // temperature actuelle
				    	 
							 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libCurrentTemp);
							 String tmp = ChaineUnique(xml, "<temp", ">", "</temp>");
							 if (tmp != null && tmp.length() > 0)
								 tmpLib.setText(String.format("%s°", tmp));

							 // date
							 Date dt = new Date();
							 // Day of month is kept so the next day can be derived below.
							 int day	= dt.getDate();
							
							 // min/max du jour
					    
							 String Tmin = ChaineUnique(xml, "<miniJ", ">", "</miniJ>");
						     String Tmax = ChaineUnique(xml, "<maxiJ", ">", "</maxiJ>");
					    
						     if (Tmin != null && Tmax != null) // n'affiche que si on a les Temp.
						     {
						    	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libMinMax);
				   			 	 tmpLib.setText(String.format("min %s° / max %s°",Tmin,Tmax));
					    
				   			 	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libJour1TempMin);
				   			 	 tmpLib.setText(String.format("%s°", Tmin));
		   			 		      	   			 	
				   			 	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libJour1TempMax);
				   			 	 tmpLib.setText(String.format("%s°", Tmax));
						     }   			 	 
			   			 
				   			 // codes images / min / max

					    	 tmp = ChaineUnique(xml, "<codeJ", ">", "</codeJ>");
					    	 if (tmp != null && tmp.length() > 0)
					    	 {
					    	    codeImage = Integer.valueOf(tmp);
					    		
					    		tmpImg = (ImageView)_chMeteos[noMeteo].findViewById(R.id._imgJour1);

					    		if (codeImage != 0)
					    		{
					       		 int resID = gContext.getResources().getIdentifier(String.format("y%ds",codeImage),"drawable",gContext.getPackageName());
					       		 tmpImg.setImageDrawable(gContext.getResources().getDrawable(resID));
					    		}
					    		else
					    		 tmpImg.setImageResource(android.R.color.transparent);
					    	 }
					    	 
					    	 // J1
					    	 
					    	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libJour1);
						     tmpLib.setText(android.text.format.DateFormat.format("EEEE",dt).toString().toUpperCase());
						     
						     dt.setDate(day+1);
						     day = dt.getDate();
						     
						     Tmin = ChaineUnique(xml, "<miniJ1", ">", "</miniJ1>");
						     Tmax = ChaineUnique(xml, "<maxiJ1", ">", "</maxiJ1>");
					
						     if (Tmin != null && Tmax != null) // n'affiche que si on a les Temp.
						     {
						    	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libJour2TempMin);
				   				 tmpLib.setText(String.format("%s°", Tmin));
				    	 
				    	 
				   				 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libJour2TempMax);
				   				 tmpLib.setText(String.format("%s°", Tmax));
						     }
					    						    			 			 
					    	 // codes images / min / max

					    	 tmp = ChaineUnique(xml, "<codeJ1", ">", "</codeJ1");
					    	 if (tmp != null && tmp.length() > 0)
					    	 {
					    	    codeImage = Integer.valueOf(tmp);
					    		
					    		tmpImg = (ImageView)_chMeteos[noMeteo].findViewById(R.id._imgJour2);
					    		
					    		if (codeImage != 0)
					    		{
					       		 int resID = gContext.getResources().getIdentifier(String.format("y%ds",codeImage),"drawable",gContext.getPackageName());
					       		 tmpImg.setImageDrawable(gContext.getResources().getDrawable(resID));
					    		}
					    		else
					    		 tmpImg.setImageResource(android.R.color.transparent);
					    	 }
					    	 
					    	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libJour2);
					    	 tmpLib.setText(android.text.format.DateFormat.format("EEEE",dt).toString().toUpperCase());
				    	 
					    	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libStatus);
					    	
					    	 tmpLib.setText("© Yahoo!");
					     }
				   	  }
			    	  else
			    	  {
			    		 TextView tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libStatus);
			    		 tmpLib.setText(R.string.strInternetNonDisponible);
			    	  }
    			}
    			result.close();
    			db.close();
    	 }
    	
    	_zoomCamera = memoZoom;
    }
       
    public void clicIntAuthentification(View view)
    {
        gIntAuthentification = _intAuthentification.isChecked();
        
        ValideParam();
    }

    public void clicEditCameras(View view)
    {
	  	 Intent monIntent = new Intent(this,EditCamerasViewController.class);
		 monIntent.putExtra("_idCamera",0); // camera a charger (0= nouvelle)
	     startActivity(monIntent);        
    };	
		
    public void clicListeCameras(View view)
    {
	  	 Intent monIntent = new Intent(this,ListeCamerasViewController.class);
		 monIntent.putExtra("_modeRetour",1); // retour a lui-meme
	     startActivity(monIntent);        
    };	
        
    // Config Pages
    
    public void clicPages(View view)
    {
	  	 Intent monIntent = new Intent(this,ConfigPagesViewController.class);
		 
		 // Mode 1 edits the pages themselves; mode 0 (clicConfigPages) edits the page configuration.
		 // Both return through onActivityResult with request code 0.
		 monIntent.putExtra("_mode",1); // mode modif pages
	     startActivityForResult(monIntent,0);
    }
    
    public void clicConfigPages(View view)
    {
	  	 Intent monIntent = new Intent(this,ConfigPagesViewController.class);
		 
		 monIntent.putExtra("_mode",0); // mode modif config pages
	     startActivityForResult(monIntent,0);        
    }
    
    // KNX
    
    public void clicListeKNX(View view)
    {
	  	 Intent monIntent = new Intent(this,ListeFonctionsKNXViewController.class);
		 monIntent.putExtra("_modeRetour",1); // retour a lui-meme
	     startActivity(monIntent);        
    };	
    
    public void clicEditKNX(View view)
    {
	  	 Intent monIntent = new Intent(this,EditFonctionsKNXViewController.class);
		 monIntent.putExtra("_idFonctionKNX",0); // fonction KNX a charger (0= nouvelle)
	     startActivity(monIntent);        
    };	
    		
    // X10
    
    public void clicListeX10(View view)
    {
	  	 Intent monIntent = new Intent(this,ListeCommandesX10ViewController.class);
		 monIntent.putExtra("_modeRetour",1); // retour a lui-meme
	     startActivity(monIntent);        
    };	
    
    public void clicEditX10(View view)
    {
	  	 Intent monIntent = new Intent(this,EditCommandesX10ViewController.class);
		 monIntent.putExtra("_idCommandeX10",0); // commande X10 a charger (0= nouvelle)
	     startActivity(monIntent);        
    };	

    public void clicVoirR(View view)
    {
      if (_sCommunauteR.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
        _sCommunauteR.setInputType(InputType.TYPE_CLASS_TEXT);
      else
	    _sCommunauteR.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void clicVoirW(View view)
    {
      if (_sCommunauteW.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
        _sCommunauteW.setInputType(InputType.TYPE_CLASS_TEXT);
      else
	    _sCommunauteW.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    
    public void clicVoirC(View view)
    {
      if (sCodeSecurite.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
    	 sCodeSecurite.setInputType(InputType.TYPE_CLASS_TEXT);
      else
    	 sCodeSecurite.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    
    // Del
    
    public void clicDelSite(View view)
    { final AlertDialog dialog = new AlertDialog.Builder(this).create();
        
      dialog.setTitle("iDom V3 pad");
      dialog.setMessage(String.format(getString(R.string.strSupprimerLeSite),IDomV3tActivity.dbManager.LitParametre(0)));

      dialog.setButton(getString(R.string.strSupprimer),new DialogInterface.OnClickListener() 
      {			 
        public void onClick(DialogInterface ddialog, int which)
        {
           final SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
           
           // supprime enregistrements
           
           db.execSQL("DELETE FROM Cameras WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM FonctionsKNX WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM Pages WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM Boutons WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM Parametres WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM CommandesX10 WHERE IDSite=?", new Object[] {gIDSite});
     	   
     	   // repartit les sites suivants
     	   
     	   db.execSQL("UPDATE Cameras SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE FonctionsKNX SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE Pages SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE Boutons SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE Parametres SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE CommandesX10 SET IDSite=IDSite-1 WHERE IDSite>?", new Object[] {gIDSite});
     	     	     	   
     	   IDomV3tActivity.nbSites--;
     	   
     	   // remet le 1er site	   
     	   
     	   gIDSite = 0;
     	   
           ddialog.dismiss();
           
           // recharge la liste des sites
           
           iDomV3tViewController.testVersion();
           
           iDomV3tViewController.this._tabListeSites.setSelection(0);
  	       iDomV3tViewController.this.afficheParametres();
        }
      });

      dialog.setButton2(getString(R.string.strAnnuler), new DialogInterface.OnClickListener() 
      {
        public void onClick(DialogInterface ddialog, int which)
        { // annule
          ddialog.dismiss();
        }
      }); 
      
      dialog.show();
    }
    
    // Restore
    
    public void restaureConfig()
    {
  	  // disconnect
  	  try
  	  {
  		if (iDomV3tViewController.gTrapSNMPController != null)
  		 iDomV3tViewController.gIdomV3Controller.onClicConnexion(null);
  	  }
      catch (Exception e) {} ;
   
      serverResponseMessage = "";
      
      Object syncToken = new Object();
	  // Task 2 restores the configuration; the calling thread then blocks on syncToken until the
	  // task notifies it, so serverResponseMessage is read only after the server answered.
	  // If the task never notifies syncToken, this wait never returns and the screen stays frozen:
	  // the task is started holding syncToken, so its notify cannot come before the wait.
	  synchronized (syncToken) 
      {
		try 
		{ 
		  new ProgressTask(2,syncToken).execute();
		  syncToken.wait();
		} catch (InterruptedException e) {  }
      }
	  
	  if (serverResponseMessage.equalsIgnoreCase("Ok"))
	  {
	     // recharge activity
		 
		 onActivityResult(1, 1, null);

	     testVersion();
 	     afficheParametres();
				
		 // signale
						
		 new AlertDialog.Builder(this)    
		 .setTitle(getString(R.string.strRestauration))
	     .setMessage(getString(R.string.strVotreConfigurationRestaurationSucces))
		 .setPositiveButton("Ok",
	     new DialogInterface.OnClickListener() 
	     {
		   public void onClick(DialogInterface ddialog, int whichButton)
		   {
		   }
		 })
		 .show();	
	  }
	  else
	  {
		 new AlertDialog.Builder(this)    
		 .setTitle(getString(R.string.strErreur))
		 .setMessage(getString(R.string.strPasDeSauvegardeDisponible))
		 .setPositiveButton("Ok",
	     new DialogInterface.OnClickListener() 
	     {
		   public void onClick(DialogInterface ddialog, int whichButton)
		   {
		   }
		 })
		 .show();	
	  }
    }
    
    // Sauvegarde
    
    public void sauvegardeConfig()
    {
      serverResponseMessage = "";
      
      Object syncToken = new Object();
	  synchronized (syncToken) 
      {
		try 
		{ 
		  new ProgressTask(1,syncToken).execute();
		  syncToken.wait();
		} catch (InterruptedException e) {  }
      }
	  
	  if (serverResponseMessage.equalsIgnoreCase("Ok"))
	  {
		 new AlertDialog.Builder(this)    
		 .setTitle(getString(R.string.strSauvegarde))
	     .setMessage(getString(R.string.strSauvegardeSucces))
		 .setPositiveButton("Ok",
	     new DialogInterface.OnClickListener() 
	     {
		   public void onClick(DialogInterface ddialog, int whichButton)
		   {
		   }
		 })
		 .show();	
	  }
	  else
	  {
		 new AlertDialog.Builder(this)    
		 .setTitle(getString(R.string.strErreur))
		 .setMessage(getString(R.string.strSauvegardeErreur))
		 .setPositiveButton("Ok",
	     new DialogInterface.OnClickListener() 
	     {
		   public void onClick(DialogInterface ddialog, int whichButton)
		   {
		   }
		 })
		 .show();	
	  }
    }
    
    // Sauvegarde sur Serveur
    
    public void clicSauvegarde(View view)
    { final AlertDialog dialog = new AlertDialog.Builder(this).create();
        
      dialog.setTitle("iDom V3 pad");
      dialog.setMessage(getString(R.string.strLaConfigurationVaEtreSauvegardee));

      dialog.setButton(getString(R.string.strContinuer),new DialogInterface.OnClickListener() 
      {			 
         public void onClick(DialogInterface ddialog, int which)
          {
            ddialog.dismiss();
            
            sauvegardeConfig();
          }
      });

      dialog.setButton2(getString(R.string.strAnnuler), new DialogInterface.OnClickListener() 
      {
        public void onClick(DialogInterface ddialog, int which)
        { // annule     	 
          ddialog.dismiss();
        }
      }); 
      
      dialog.show();
    }    
       
    // Restauration depuis Serveur
    
    public void clicRestaure(View view)
    { final AlertDialog dialog = new AlertDialog.Builder(this).create();
        
      dialog.setTitle("iDom V3 pad");
      dialog.setMessage(getString(R.string.strLaConfigurationVaEtreRemplacee));

      dialog.setButton(getString(R.string.strContinuer),new DialogInterface.OnClickListener() 
      {			 
         public void onClick(DialogInterface ddialog, int which)
          {
            ddialog.dismiss();
            
            restaureConfig();
          }
      });

      dialog.setButton2(getString(R.string.strAnnuler), new DialogInterface.OnClickListener() 
      {
        public void onClick(DialogInterface ddialog, int which)
        { // annule     	 
          ddialog.dismiss();
        }
      }); 
      
      dialog.show();
    }



	class LectureSNMP extends TimerTask	
	{	
		 public void run () 
	     {  
		  iDomV3tViewController.this.runOnUiThread(
		  new Runnable() 
		  {
		   public void run() 
		   {
			   // decremente compteur longueur activation
			  
			   iDomV3tViewController.decMemoRefresh();
			   
			   _noOIDaLire = 0;
			     
			   try 
			   {
				  iDomV3tViewController.LecturesOIDtemporise(); // série
			   }
			   catch (Exception e) 
			   {
			   };
		      }
		     });  // fin thread
			};  
		 };  // class
    
    // sauvegarde / restauration avec affichage d'une progressBar
    class ProgressTask extends AsyncTask<String, Void, Boolean> {
        private int _type = 0;
        private Object _syncObject=null;

        /**
         * Constructeur de la classe interne
         * 
         * @param type
         *            1 = sauvegarde vers le serveur, sinon restauration
         *            depuis le serveur
         * 
         * @param ob
         *            objet pour la synchronisation du thread
         * 
         */

        public ProgressTask(int type, Object ob) {
            _type = type;
            _syncObject = ob;
            progressDialog = new ProgressDialog(gContext);
            progressDialog.setMessage(getString(R.string.strConnexionEnCours));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }

        /**
         * Actions avant l'exécution
         */
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Actions à la fin de l'exécution
         */
        protected void onPostExecute(Boolean result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            super.onPostExecute(result);
        }

        /**
         * Exécution de la tache
         * 
         * @param params
         * 
         * @return true
         */
        protected Boolean doInBackground(final String... params) {
        	
        	if (_type==1) {
                if (IDomV3tActivity.dbManager.genereSauvegarde(gDossier)) {
                	try {
                    	String urlServer = "http://www.service-host.example/services/domotique/sauvegarde.php?dossier=" + gDossier +"&logiciel=2a";
                       	//attachment name
                       String attachmentName = "db";
                       String crlf = "\r\n";
                       String twoHyphens = "--";
                       String boundary =  "0xKhTmLbOuNdArY"; 
                       int bytesRead, bytesAvailable, bufferSize;
                       byte[] buffer;
                       int maxBufferSize = 1*1024*1024;	

                       
                       FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile.replaceAll("iDom_KNX.db", gDossier+"_KNXt.idom")));

                       URL url = new URL(urlServer);
                       HttpURLConnection con = (HttpURLConnection) url.openConnection();

                       con.setDoInput(true);
                       con.setDoOutput(true);
                       con.setUseCaches(false);
                       con.setRequestMethod("POST");
                       
                       con.setRequestProperty("Connection", "Keep-Alive");
                       con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
                       
                       DataOutputStream request = new DataOutputStream(con.getOutputStream());

                       request.writeBytes(twoHyphens + boundary + crlf);
                       request.writeBytes("Content-Disposition: form-data; name=\"" + 
                                        attachmentName + "\";filename=\"" + 
                                        "_KNX" +  ".db" + "\"" + crlf);
                       request.writeBytes(crlf);

                       bytesAvailable = fileInputStream.available();
                       bufferSize = Math.min(bytesAvailable, maxBufferSize);
                       buffer = new byte[bufferSize];

                       bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                       while (bytesRead > 0) {
                         request.write(buffer, 0, bufferSize);
                         bytesAvailable = fileInputStream.available();
                         bufferSize = Math.min(bytesAvailable, maxBufferSize);
                         bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                       }

                       request.writeBytes(crlf);
                       request.writeBytes(twoHyphens + boundary +
                                        twoHyphens + crlf);

            
                       serverResponseMessage = con.getResponseMessage();
                       fileInputStream.close();
                       request.flush();
                       request.close();
                	} catch (Exception ex) {
                	}
                }
                
                synchronized (_syncObject) {
            			_syncObject.notify();
            	}
        	}else {
                // on télécharge la base distante
                int count;
                try {
                	String urlServer = "http://www.service-host.example/services/domotique/restauration.php?dossier=" + gDossier +"&logiciel=2a";
	                URL url = new URL(urlServer);
	                URLConnection conexion = url.openConnection();
	                conexion.connect();
	    			// Download the file
	                InputStream input = new BufferedInputStream(url.openStream());
	                OutputStream output = new FileOutputStream(pathToOurFile.replaceAll("iDom_KNX.db", gDossier+"_KNXt.idom"));
	
	
	                byte data[] = new byte[1024];
	    			long total = 0;
	
	                while ((count = input.read(data)) != -1) {
	                    total += count;
	                    output.write(data, 0, count);
	                }
        			
	                output.flush();
	                output.close();
	                input.close();
	                
	                IDomV3tActivity.dbManager.importSauvegarde(gDossier);
	                serverResponseMessage = "Ok";
                } catch (Exception e) {
                }
                
                synchronized (_syncObject) {
        			_syncObject.notify();
        		}
        	}

            return true;
        }
    }	


	// ==============================================================================================
	// **********************************************************************************************
	/**
	 * Classe d'accès aux données des Sites
	 * 
	 */
class SitesAdapter extends ArrayAdapter<String> {
		SitesAdapter(Context context) {
			super(context,   R.layout.tablesiterow, R.id._libRow, _lstSites);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			LinearLayout layoutRow = (LinearLayout) row.findViewById(R.id._layoutRow);
			TextView libRow = (TextView) row.findViewById(R.id._libRow);
			ImageView imgRow = (ImageView) row.findViewById(R.id._imgRow);

			// champs : identifiant du site ; libellé
			String[] champs = _lstSites.get(position).split(";", -50);
			libRow.setText(champs[1]);

			// dernière ligne : pas d'image ni de mise en évidence du site
			if (position >= _lstSites.size() - 1) {
				if (gVersionPlus == 1) {
					imgRow.setVisibility(View.INVISIBLE);
				} else {
					imgRow.setVisibility(View.VISIBLE);
				}
			} else {
				imgRow.setVisibility(View.VISIBLE);
				try {
					FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile.replace("iDom_KNX.db", champs[0] + ".jpg")));
					Bitmap imageSite = BitmapFactory.decodeStream(fileInputStream);
					imgRow.setImageBitmap(imageSite);
					imgRow.setAdjustViewBounds(true);
				} catch (Exception e) {
					imgRow.setImageResource(R.drawable.maison);
				}

				if (Integer.parseInt(champs[0]) == gIDSite) {
					layoutRow.setBackgroundDrawable(getResources().getDrawable(R.color.COULEUR_ORANGE));
				} else {
					layoutRow.setBackgroundDrawable(getResources().getDrawable(R.color.COULEUR_NOIR));
				}
			}

			return(row);
		}
	}

	// **********************************************************************************************
	/**
	 * Classe d'accès aux données des Boucles de surveillance
	 * 
	 */
class SupervisionBouclesAdapter extends ArrayAdapter<String> {
		SupervisionBouclesAdapter(Context context, int offset) {
			super(context,   R.layout.tableboucles, R.id._libRow, _lstSupervisions.subList(offset, Math.min(_lstSupervisions.size() ,_nbParTable+offset)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView) row.findViewById(R.id._libRow);
			TextView libSubtitle = (TextView) row.findViewById(R.id._libSubtitle);
			ImageView imgRow = (ImageView) row.findViewById(R.id._imgRow);
			TextView libAlarme = (TextView) row.findViewById(R.id._libAlarme);

			int NoDep = toInteger(((String) parent.getTag()));
			String tmp = "";
			
			imgRow.setImageResource(R.drawable.ledverton24);
			if ((APEtat & (1 << (NoDep + position))) != 0) {
				tmp = tmp + "AP défaut\n";
				
			}
			if ((VolEtat & (1 << (NoDep + position))) != 0) {
				imgRow.setImageResource(R.drawable.ledrougeon24);
			}
			if ((VolEjection & (1 << (NoDep + position))) != 0) {
				tmp = tmp + "Ejection\n";
				
			}
			if ((APCourtCircuit & (1 << (NoDep + position))) != 0) {
				tmp = tmp + "Court circuit\n";
				
			}

			libRow.setText(_lstSupervisions.get(NoDep + position));
			libSubtitle.setText("Boucle de surveillance " + String.valueOf(NoDep + position + 1));
			libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			libAlarme.setText(tmp);

			return(row);
		}		
	}
	

	// **********************************************************************************************
	/**
	 * Classe d'accès aux données des Entrées techniques
	 * 
	 */
class SupervisionEntreesAdapter extends ArrayAdapter<String> {
		SupervisionEntreesAdapter(Context context, int offset) {
			super(context,   R.layout.tableentreestechniques, R.id._libRow, _lstSupervisions.subList(offset, Math.min(_lstSupervisions.size() ,_nbParTable+offset)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			TextView libRow = (TextView) row.findViewById(R.id._libRow);
			TextView libSubtitle = (TextView) row.findViewById(R.id._libSubtitle);
			ImageView imgRow = (ImageView) row.findViewById(R.id._imgRow);
			TextView valRow = (TextView) row.findViewById(R.id._valRow);

			int NoDep = toInteger(((String) parent.getTag()));
			String tmp = "";

			tmp = _lstSupervisions.get(NoDep + position);
			libRow.setText(tmp);
			libSubtitle.setText("Entrée technique " + String.valueOf(NoDep + position + 1));
			libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			
			int typeChaine = 0xff;
			int valeurChaine = 0;
			
        	if (((NoDep + position+1) <= 8) && ((toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d",(NoDep + position+1)))) & 0xf8) != 0)) {
        		typeChaine = 8;	
        	}
			
			if (typeChaine == 0xff) {
				typeChaine = toInteger(iDomV3tViewController.gMIBVaruna3.get("3"+String.format(".%d",((NoDep + position+1)*2))));
				valeurChaine = toInteger(iDomV3tViewController.gMIBVaruna3.get("3"+String.format(".%d",((NoDep + position+1)*2 -1)))) & 1023;
			}
			
			int octet32 = toInteger(gMIBVaruna3.get("3.65.1.1.4"));

			octet32 = octet32+(256 * toInteger(gMIBVaruna3.get("3.65.1.1.3")));
			octet32 = octet32 + (65536 * toInteger(gMIBVaruna3.get("3.65.1.1.2")));
			octet32 = octet32 + (16777216 * toInteger(gMIBVaruna3.get("3.65.1.1.1")));
			
			// seuil franchi : fond rouge
			int Seuil = octet32 & (1 << (NoDep + position + 1 - 1));

			octet32 = toInteger(gMIBVaruna3.get("3.66.1.1.4"));
			octet32 = octet32+(256 * toInteger(gMIBVaruna3.get("3.66.1.1.3")));
			octet32 = octet32 + (65536 * toInteger(gMIBVaruna3.get("3.66.1.1.2")));
			octet32 = octet32 + (16777216 * toInteger(gMIBVaruna3.get("3.66.1.1.1")));
			
			if (((octet32 & (1 << (NoDep + position + 1 - 1))) != 0)) {
				tmp = "";
				switch (typeChaine)
				{
					case 1 :
						tmp = String.format("%d%%",(int)(100.0 * ((float)valeurChaine  / 1023.0)));
						imgRow.setImageResource(R.drawable.typepourcent);
						break;

					case 2 :
						tmp = "";
						imgRow.setImageResource(R.drawable.typeoff);
						break;

					case 3 : // temperature
						tmp = String.format("%3.1f °C",(((float)valeurChaine - 354.0) / 10.0));
						imgRow.setImageResource(R.drawable.typetemperature);
						break;

					case 4 :
						tmp = String.format("%d%%",valeurChaine);
						imgRow.setImageResource(R.drawable.typepourcent);
						break;

					case 5 : // uv
						tmp = String.format("%d",valeurChaine);
						imgRow.setImageResource(R.drawable.typeuv);
						break;

					case 6 : // vent
						tmp = String.format("%d km/h",(int)(0.36 * (float)valeurChaine));
						imgRow.setImageResource(R.drawable.typevent);
						break;
					case 8 : // compteur
						String format="%.0f";
						double multValeur = 1.0;
						String Texte;
						switch ((toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d",(NoDep + position+1)))) >> 3) & 0x1f)
						  {
						  	case 0 : // idem impulsion
						  	 		multValeur = 1.0;
						  	 		format = "%.0f";
							  		break;
						  	case 1 :
						  	 		multValeur = 0.0005;
						  	 		format = "%.0f";
							  		break;
						  	case 2 :
						  	 		multValeur = 0.001;
						  	 		format = "%.0f";
							  		break;
						  	case 3 :
						  	 		multValeur = 0.005;
						  	 		format = "%.0f";
							  		break;
						  	case 4 :
						  	 		multValeur = 0.01;
						  	 		format = "%.0f";
							  		break;
						  	case 5 :
						  	 		multValeur = 0.05;
						  	 		format = "%.0f";
							  		break;
						  	case 6 :
						  	 		multValeur = 0.1;
						  	 		format = "%.0f";
							  		break;
						  	case 7 :
						  	 		multValeur = 0.5;
						  	 		format = "%.0f";
							  		break;
						  	case 8 :
						  	 		multValeur = 1.0;
						  	 		format = "%.0f";
							  		break;
						  	case 9 :
						  	 		multValeur = 2.0;
						  	 		format = "%.0f";
							  		break;
						  	case 10 : 
						  	 		multValeur = 10.0;
						  	 		format = "%.0f";
							  		break;
						  	case 11 : 
						  	 		multValeur = 20.0;
						  	 		format = "%.0f";
							  		break;
						  	case 12 : 
						  	 		multValeur = 100.0;
						  	 		format = "%.0f";
							  		break;
						  	case 13 : 
						  	 		multValeur = 200.0;
						  	 		format = "%.0f";
							  		break;
						  	case 14 : 
						  	 		multValeur = 1000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 15 : 
						  	 		multValeur = 2000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 16 : 
						  	 		multValeur = 10000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 17 : 
						  	 		multValeur = 20000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 18 : 
						  	 		multValeur = 100000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 19 : 
						  	 		multValeur = 200000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 20 : 
						  	 		multValeur = 1000000.0;
						  	 		format = "%.0f";
							  		break;
						  	case 21 : 
						  	 		multValeur = 2000000.0;
						  	 		format = "%.0f";
							  		break;
						  }
						double chValeur = multValeur * toInteger(iDomV3tViewController.gMIBVaruna3.get("3.68.1.1"+String.format(".%d",(NoDep + position+1))));
						switch (toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d",(NoDep + position+1)))) & 7)
						{
						  	case 0 : // idem impulsion
						  			tmp = String.format(format,chValeur);
							  		break;
						  	case 1 : // litre
						  			Texte = format + " L";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 2 : // metre cube
						  			Texte = format + " m³";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 3 : //Wh
						  			Texte = format + " Wh";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 4 : // KWh
						  			Texte = format + " kWh";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						  	case 5 : // W
						  			Texte = format + " W";
						  			tmp = String.format(Texte,chValeur);
							  		break;
						}
						imgRow.setImageResource(R.drawable.typecompteur);
						break;
					default :
						tmp = String.format("%d",valeurChaine);
						imgRow.setImageResource(R.drawable.typevaleur);
						break;
				}
				if (Seuil == 0) {
					imgRow.setBackgroundResource(R.color.COULEUR_FOND);
				}else {
					imgRow.setBackgroundResource(R.color.COULEUR_ROUGE);
				}
				valRow.setText(tmp);
			} else {
				imgRow.setImageDrawable(null);
				imgRow.setBackgroundResource(R.color.COULEUR_FOND);
				valRow.setText("");
			}


			
			return(row);
		}		
	}

  /// <summary>
  /// Adapteur de la table de supervision de l'état de sorties universelles
  /// </summary>
  class SupervisionSortiesAdapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    /// <param name="npremier">Numéro du premier élément de la table</param>
    SupervisionSortiesAdapter(Context context, int npremier)
    {
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(npremier, Math.min(_lstSupervisions.size(), _nbParTable + npremier)));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View rowView = super.getView(position, convertView, parent);              // Utilisation du layout (par défaut) associé à l'Adapteur et donc à la vue liste
      TextView _libRow = (TextView) rowView.findViewById(R.id._libRow);          // Accès au libellé de l'élément de la ligne
      TextView _libSubtitle = (TextView) rowView.findViewById(R.id._libSubtitle); // Accès au libellé secondaire
      ImageView _imgRow = (ImageView) rowView.findViewById(R.id._imgRow);        // Accès à l'icône associée à l'élément de la ligne

      // Le tag de la vue liste porte le numéro du premier élément de la table
      int npremier = toInteger((String)parent.getTag());

      String strLib = _lstSupervisions.get(npremier + position);

      int etatled = EtatSortieUniverselleMIB(npremier + position + 1);
      switch (etatled)
      {
        case 0: // Eteinte
          _imgRow.setImageResource(R.drawable.ledoff24);    // Led éteinte
          break;
        case 1: // Jaune activée
          _imgRow.setImageResource(R.drawable.ledjauneon24);   // Led jaune activée
          break;
        case 2: // Rouge activée
          _imgRow.setImageResource(R.drawable.ledrougeon24);   // Led rouge activée
          break;
        case 3: // Verte activée
          _imgRow.setImageResource(R.drawable.ledverton24);   // Led verte activée
          break;
        default:
          _imgRow.setImageResource(R.drawable.ledoff24);    // Led éteinte
          break;
      }

      _libRow.setText(strLib);
      _libSubtitle.setText("Sortie universelle " + String.valueOf(npremier + position + 1));
      _libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));

      return(rowView);
    }

    /// <summary>
    /// Notification de la modification de la liste
    /// </summary>
    @Override
    public void notifyDataSetChanged()
    {
      super.notifyDataSetChanged();
    }
  }

  /// <summary>
  /// Adapteur de la table de supervision des scénarios
  /// </summary>
  class SupervisionScenariosAdapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    /// <param name="npremier">Numéro du premier élément de la table</param>
    SupervisionScenariosAdapter(Context context, int npremier)
    {
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(npremier, Math.min(_lstSupervisions.size(), _nbParTable + npremier)));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View rowView = super.getView(position, convertView, parent);            // Utilisation du layout (par défaut) associé à l'Adapteur et donc à la vue liste
      TextView _libRow = (TextView)rowView.findViewById(R.id._libRow);         // Accès au libellé de l'élément de la ligne
      TextView _libSubtitle = (TextView) rowView.findViewById(R.id._libSubtitle); // Accès au libellé secondaire
      ImageView _imgRow = (ImageView)rowView.findViewById(R.id._imgRow);       // Accès à l'icône de scénario associée à l'élément de la ligne

      int npremier = toInteger((String)parent.getTag());

      _imgRow.setImageResource(R.drawable.scenarioblanc);

      _libRow.setText(_lstSupervisions.get(npremier + position));
      _libSubtitle.setText("Scénario " + String.valueOf(npremier + position + 1));
      _libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));

      return(rowView);
    }

   }

  /// <summary>
  /// Adapteur de la table de supervision de la Centrale X10
  /// </summary>
  class SupervisionX10Adapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    SupervisionX10Adapter(Context context)
    {
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(32, _lstSupervisions.size()));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View view = super.getView(position, convertView, parent);

      // Accès à la vue de l'élément de la ligne
      TextView _libRow = (TextView)view.findViewById(R.id._libRow);
      TextView _libSubtitle = (TextView)view.findViewById(R.id._libSubtitle);
      ImageView _imgRow = (ImageView)view.findViewById(R.id._imgRow);

      String strRow = _lstSupervisions.get(position + 32);

      // Découpage des champs de la supervision
      String[] strTab = strRow.split(";", -50);

      _libRow.setText(strTab[1]);

      _imgRow.setImageResource(R.drawable.x10blancm);

      String strLib = "";
      switch (toInteger(strTab[5]))
      {
        case 0: // OFF sur [plage]
          strLib = "OFF sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
        case 1: // ON sur [plage]
          strLib = "ON sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
        case 2: // All Units [subunit] OFF
          strLib = "All Units [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "] OFF";
          break;
        case 3: // All Lights [subunit] ON
          strLib = "All Lights [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "] ON";
          break;

        case 4: // OFF sur [plage] / variation
          strLib = "OFF sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "] + Variation de " +  String.valueOf(toInteger(strTab[4]) * 100 / 15) + "%";
          break;
        case 5: // All Units [subunit] OFF + variation sur [plage]
          strLib = "All Units [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "] OFF + " +  String.valueOf(toInteger(strTab[4]) * 100 / 15) + "% sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
        case 6: // BRIGHT de [variation] sur [plage]
          strLib = "BRIGHT de " + String.valueOf(toInteger(strTab[4]) * 100 / 15) + "% sur [" + Character.toString((char)(65 + toInteger(strTab[2]))) + "-" + String.valueOf(toInteger(strTab[3]) + 1) + "]";
          break;
      }

      _libSubtitle.setText(strLib);
      _libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));

      return(view);
    }
  }

  /// <summary>
  /// Adapteur de la table de supervision de la maison X10h
  /// </summary>
  class SupervisionX10hAdapter extends ArrayAdapter<String>
  {
    /// <summary>
    /// Constructeur
    /// </summary>
    SupervisionX10hAdapter(Context context)
    {
      super(context, R.layout.tablesortiesuniverselles, R.id._libRow, _lstSupervisions.subList(0, 32));
    }

    /// <summary>
    /// Créer la vue de la ligne
    /// </summary>
    /// <param name="position">Index de l'élément</param>
    /// <param name="convertView">Réutilisation de la vue de la ligne (cas standard)</param>
    /// <param name="parent">Vue liste associée</param>
    /// <returns>Vue de la ligne</returns>
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View view = super.getView(position, convertView, parent);

      TextView _libRow = (TextView)view.findViewById(R.id._libRow);
      TextView _libSubtitle = (TextView)view.findViewById(R.id._libSubtitle);
      ImageView _imgRow = (ImageView)view.findViewById(R.id._imgRow);

      _imgRow.setImageResource(R.drawable.x10blancm);

      _libRow.setText(_lstSupervisions.get(position));
      _libSubtitle.setVisibility(View.GONE);

      return(view);
    }
  }
}
