/*
 * Splash activity that checks screen size, opens or seeds the local SQLite parameter store and
 * derives a device identifier, then after a short delay launches the main controller. It also
 * holds static helpers that other screens share: a hex-encoded, key-added byte cipher
 * (CrypteX/DecrypteX), a random key generator, and initLicence, which asks a remote service for
 * the licence state and sets the iDomV3tViewController globals. onCreate must run first, because
 * initLicence reads gContext and dbManager, which only onCreate assigns.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.security.SecureRandom;

public class IDomV3tActivity extends Activity {

	/**
	 * Set to this activity in onCreate; initLicence uses it to read string resources.
	 */
	public static Context gContext;
	/**
	 * Shared database helper, created in onCreate and then used by initLicence and other screens
	 * for parameter reads and writes.
	 */
	public static DatabaseManager dbManager;
	public static TelephonyManager tm;
	/**
	 * Number of Parametres rows with IDParametres=0, counted in onCreate; the update dialog in
	 * initLicence sets it to 1.
	 */
	public static int nbSites = 0;
	/**
	 * Latest version string from the licence reply, compared against 3.70 to decide whether to
	 * show the update dialog.
	 */
	public static String newVersion="0.0";
	private static final int	SPLASH_STOP = 10;
	private static final int	SPLASH_FINISH = 11;
	/**
	 * ANDROID_ID followed by the telephony device ID, or by fifteen zeros when no device ID is
	 * available.
	 */
	public static String UDID="";
	private  int licenceOk = 0;
	
	public static int gScreenHeight;
	public static int gScreenWidth;

	
	/**
	 * Reverses CrypteX: reads each pair of hex digits as one byte and subtracts the matching key
	 * byte, cycling through the key; with key "1" (byte 49), "72" gives 114-49=65, i.e. "A".
	 * Odd-length or non-hex input throws inside the try, so the result is an empty string.
	 */
	public static String DecrypteX(String dataIn,String code)
	{
		byte[] tabOctets = new byte[dataIn.length() / 2];
		byte[] tabCle = code.getBytes();
		String retour="";
		try
		{
			int n = 0;
			int c = 0;
			for (int i=0;i<dataIn.length();i=i+2)
			{
				// The byte cast keeps only the low 8 bits, so a negative difference still wraps
				// back to the original byte.
				tabOctets[c] = (byte)(((Integer.parseInt(dataIn.substring(i,i+2),16)) - (int)tabCle[n])%256);
				n++;
				c++;
				if (n>=code.length())
					n=0;
			}

			retour=new String(tabOctets,"UTF-8");
		}
		catch (Exception e)
		{
			
		}
	    return retour;
	}
	
	
	/**
	 * Adds each data byte to the key byte at i modulo key length and writes the sum mod 256 as two
	 * uppercase hex digits; with key "1", "A" gives (65+49)%256=114, written "72". A null
	 * codeCrypte selects the built-in default key.
	 */
	public static String CrypteX(String data, String codeCrypte)
	{
		byte[] tabOctets = data.getBytes();
		String CleCode="YOUR_KEY_HERE";
		if (codeCrypte != null)
			CleCode = codeCrypte;
		byte[] tabCleCode = CleCode.getBytes();
		int n=0;
		String retour = "";
		for (int i=0;i<data.length();i=i+1)
		{
			n = i % CleCode.length();
			String strHex;
			strHex = String.format("%02X",((int)tabOctets[i] + ((int)tabCleCode[n]))%256);
			retour += strHex;
		}
		return(retour);
	}

	/**
	 * Returns exactly ten decimal digits; the server uses this key to encrypt its reply, which is
	 * then decrypted with DecrypteX.
	 */
	public static String genereKey()
	{
		SecureRandom random = new SecureRandom();
		String cle = "";
		for (int i=0;i<10;i++)
		{
			cle += String.valueOf(random.nextInt(10));
		}
		return(cle);
	}

	/**
	 * Returns 1 when the licence is active, 0 when the server answers "Invalid activation", and -1
	 * on any other failure. It first resets the globals to the inactive evaluation defaults, so
	 * every failure path leaves that state in place unless the locally stored licence is accepted.
	 * The identifier in gIDPasserelle must be at least 17 characters, or nothing is requested.
	 */
	public static int initLicence(String dossier, boolean test)
	{
		int nbSitesRetour = 0;
        iDomV3tViewController.gActive=0;
        iDomV3tViewController.gEvaluation=1;
        iDomV3tViewController.gVersionPlus=0;
        
        iDomV3tViewController.gDossier = "";
		iDomV3tViewController.gNomLicence = gContext.getString(R.string.strSimulation);

		if (iDomV3tViewController.gIDPasserelle.length()>=17)
		{
			String req = "";
			String resultat="";

            String keyCrypt = genereKey();
            String data="";
            String tabChampsReq[] = new String[6];
            tabChampsReq[0] = "udid=" + iDomV3tViewController.gIDPasserelle;
            tabChampsReq[1] = "key="+keyCrypt;
            tabChampsReq[2] = "&logiciel=2";
            tabChampsReq[3] = "version=3.70a";
            tabChampsReq[4] = "&dossier=" + dossier;
            // mélange l'ordre des paramètres de la requête
            int nA,nB;
            // Three random swaps among the first five entries vary the order of the query
            // parameters.
            for (int i=0;i<3;i++)
            {
        		nA=(int)(Math.random()*5);
        		nB=(int)(Math.random()*5);
        		if (nA != nB)
        		{
        			String sTM = tabChampsReq[nA];
        			tabChampsReq[nA]=tabChampsReq[nB];
        			tabChampsReq[nB]=sTM;
        		}
            }
            for (int i=0;i<5;i++)
            {
            	if (data.length()>0)
            		data  += "&";
            	data += tabChampsReq[i];
            }
            // The query is encoded with the default key, while keyCrypt travels inside it for the
            // reply.
            data = CrypteX(data,null);

			iDomV3tViewController.gDossier="";
			try
			{
				req="http://licence.example/services/reqServeur.php?data=" + data;

				resultat=HTTPRequestController.getResponse(req,true,"");
			}
			catch (Exception e)
			{
				nbSitesRetour=-1;
			}

			// A reply of length 0 or 1, or one that decrypts to that length, skips parsing and
			// falls through to the final else, which returns -1 without trying the stored licence.
			if (nbSitesRetour == 0)
				if (resultat.length()>1)
				{
					resultat=DecrypteX(resultat,keyCrypt);
					if (resultat.length()>1)
					{
						float newVersionRV=0;
				    	resultat = resultat.replace(":$:", ";;;");
				    	// The ":$:" separators are first turned into ";;;", so both separators
				    	// split fields the same way; a negative limit keeps trailing empty fields.
				    	String[] tabChamps = resultat.split(";;;",-50);
				    	// A "Valid" reply needs at least nine fields: 1 folder, 2 licence name, 4
				    	// plus flag, 5 latest version, 7 voice-command version, 8 evaluation flag.
				    	if ((tabChamps.length>8) && (tabChamps[0].equals("Valid")))
						{
				    		iDomV3tViewController.gDossier = tabChamps[1];
				    		iDomV3tViewController.gNomLicence = tabChamps[2];
			    			iDomV3tViewController.gVersionPlus = Integer.valueOf(tabChamps[4]);
				    		newVersion=tabChamps[5];
				    		newVersionRV=Float.valueOf(tabChamps[7]);
				    		iDomV3tViewController.gActive = 1;

				    		iDomV3tViewController.gEvaluation=Integer.valueOf(tabChamps[8]);
							nbSitesRetour = 1;
							
							// Only a non-evaluation licence is cached: folder, identifier and name
							// are concatenated and encrypted with the identifier as key into
							// parameter 11, which the offline fallback below reads back.
							if (iDomV3tViewController.gEvaluation==0)
							{
								SQLiteDatabase db = dbManager.getWritableDatabase();
								dbManager.EcritParametre(db,11,CrypteX(iDomV3tViewController.gDossier+iDomV3tViewController.gIDPasserelle+iDomV3tViewController.gNomLicence,iDomV3tViewController.gIDPasserelle));
								db.close();
							}
						}
				    	else if ((tabChamps.length>4)&&(tabChamps[0].equals("Invalid activation")))
				    	{
				    		newVersion=tabChamps[1];
				    		newVersionRV=Float.valueOf(tabChamps[3]);
				    		if (tabChamps.length>4)
				    			iDomV3tViewController.gDossier = tabChamps[4];

				    		nbSitesRetour = 0;
				    	}
				    	else
				    	{	
				    		nbSitesRetour=-1;
				    	}
						
				    	if (newVersion!=null)
				    		if (Float.valueOf(newVersion)>Float.valueOf("3.70"))
						    	iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable() {
						    		public void run() {
					    				new AlertDialog.Builder(iDomV3tViewController.gIdomV3Controller).setTitle("iDom V3 pad") 
													.setCancelable(false) 
													.setMessage(String.format(iDomV3tViewController.gIdomV3Controller.getString(R.string.strNouvelleVersionDispo),newVersion)) 
												    .setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
												            public void onClick(DialogInterface arg0, int arg1) { 
												            	iDomV3tViewController.gIdomV3Controller.finish();
												            } 
												        }) 
												        .show(); 
					    				iDomV3tViewController.gActive = 0;
					    				IDomV3tActivity.nbSites = 1;
							    	}
						    	});
				    	
				    	if (nbSitesRetour != -1)
				    		if (!test)
				    		{
								// The voice-command table is downloaded only when the version
								// stored in parameter 100 is below the one the server reports, and
								// never in test mode.
								if (Float.valueOf(dbManager.LitParametre(100))<newVersionRV)
								{
									try
									{
										resultat=HTTPRequestController.getResponse("http://licence.example/services/CommandesVocales.txt",false,";");
										
										String[] tabLignes = resultat.split(";", -50);
										if ((tabLignes!=null)&&(tabLignes.length>=21))
										{
											if (tabLignes[0].substring(0,11).equals("GartaDor"))
											{
												// Fields 1-20 go in groups of four to parameters
												// 101-104, 111-114, 121-124, 131-134 and 141-144; a
												// fifth group goes to 151-154 only if at least 25
												// fields arrived.
												for (int i=1;i<=4;i++)
													dbManager.EcritParametre(null,100+i,tabLignes[i]);
												for (int i=1;i<=4;i++)
													dbManager.EcritParametre(null,110+i,tabLignes[4+i]);
												for (int i=1;i<=4;i++)
													dbManager.EcritParametre(null,120+i,tabLignes[8+i]);
												for (int i=1;i<=4;i++)
													dbManager.EcritParametre(null,130+i,tabLignes[12+i]);
												for (int i=1;i<=4;i++)
													dbManager.EcritParametre(null,140+i,tabLignes[16+i]);
												if (tabLignes.length>=25)
													for (int i=1;i<=4;i++)
														dbManager.EcritParametre(null,150+i,tabLignes[20+i]);
												// Commas are replaced because the default locale may
												// format 1.5 as "1,50"; the stored "1.50" can then
												// be parsed by Float.valueOf next time.
												dbManager.EcritParametre(null,100,String.format("%.2f", newVersionRV).replaceAll(",", "."));
											}
										}
									}
									catch (Exception e){}
								}
			
								// When a folder was supplied and the server rejected the
								// activation, the server's status text is shown in the test
								// screen's context.
								if (dossier.length()>1)
									if (nbSitesRetour==0)
										new AlertDialog.Builder(TestLicenceViewController.gContext).setTitle("iDom V3 pad").setMessage(tabChamps[0]).setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
								            public void onClick(DialogInterface arg0, int arg1) { 
								            } 
								        }).show(); 
				    		}
				    	return(nbSitesRetour);
					}
				}
			
			// serveur injoignable : licence mémorisée localement
			if (nbSitesRetour==-1)
			{
				// The offline fallback runs only when the HTTP call threw. The cached string must
				// hold a 10-character folder, then the 17-character identifier at positions 10-26,
				// then the licence name; any mismatch keeps the -1 result.
				String decrypte = DecrypteX(dbManager.LitParametre(11),iDomV3tViewController.gIDPasserelle);
				if ((decrypte.length()>=27)&&(decrypte.substring(10,27).equalsIgnoreCase(iDomV3tViewController.gIDPasserelle))){
					iDomV3tViewController.gDossier = decrypte.substring(0,10);
					iDomV3tViewController.gNomLicence = decrypte.substring(27);
					iDomV3tViewController.gVersionPlus=1;
					
					iDomV3tViewController.gActive = 1;
					iDomV3tViewController.gEvaluation = 0;
					nbSitesRetour = 1;
				}
				else{
					nbSitesRetour=-1;
				}
			}
			else
				nbSitesRetour=-1;
		}
		else{
			nbSitesRetour=-1;
		}

		return(nbSitesRetour);
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);   
		IDomV3tActivity.gContext=this;

		DisplayMetrics metrics = new DisplayMetrics();

		// récupère la taille de l'écran 
      getWindowManager().getDefaultDisplay().getMetrics(metrics);   
      int screenW=0;
      int screenH=0;
      
      // The larger dimension is treated as width, so a 800x1280 portrait screen is checked as
      // 1280x800 and passes the 1024x748 minimum.
      if (metrics.heightPixels<metrics.widthPixels)
      {
      	screenH=metrics.heightPixels;
      	screenW=metrics.widthPixels;
      }
      else
      {
      	screenW=metrics.heightPixels;
      	screenH=metrics.widthPixels;
      }
      
	  if ((screenW>=1024)&&(screenH>=748))
	  {
		  gScreenWidth=screenW;
		  gScreenHeight=screenH;
	  }
	  else
	  {
 // set message
    	  
      	new AlertDialog.Builder(this).setTitle("iDom KNX pad").setMessage(String.format(getString(R.string.strResolutionMini),screenW,screenH)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface arg0, int arg1) { 
                // Eteindre 
            	IDomV3tActivity.this.finish();
            }
        }).show(); 
      	// Returning here leaves the background thread unstarted, so the only way out is the
      	// dialog's Ok, which finishes the activity.
      	return;
	  }
	
	  boolean existBase=true;
	try
	{
		DatabaseManager database = new DatabaseManager(getBaseContext(),  "iDom_KNX.db", null, 1);
		SQLiteDatabase db = database.getWritableDatabase();
		db.setLockingEnabled(false);

		Cursor cursor = db.rawQuery("SELECT * FROM Parametres", null);
		// An empty Parametres table, or any exception while opening it, means a first run, and the
		// block below seeds the default parameters.
		if (cursor.getCount()==0)
			existBase=false;
		cursor.close();
        db.close();
        database.close();
	}
	catch (Exception e){existBase=false;}

	if (!existBase)
	{
        dbManager = new DatabaseManager(getBaseContext(),  "iDom_KNX.db", null, 1);

        SQLiteDatabase db = dbManager.getWritableDatabase();
        db.setLockingEnabled(false);

        dbManager.EcritParametre(db, 0,this.getString(R.string.strParDefaut));
        dbManager.EcritParametre(db, 21,"");
        dbManager.EcritParametre(db, 22,"");
        dbManager.EcritParametre(db, 23,"public");
        dbManager.EcritParametre(db, 24,"private");
        dbManager.EcritParametre(db, 26,"0");
        dbManager.EcritParametre(db, 27,"");
        dbManager.EcritParametre(db, 32,"1");
        db.close();
	}
	else
		dbManager = new DatabaseManager(getBaseContext(),  "iDom_KNX.db", null, 1);

        SQLiteDatabase db = dbManager.getReadableDatabase();
        // Counts sites by their row with parameter 0, one such row per site after seeding.
        Cursor cursor = db.rawQuery("SELECT IDSite,IDParametres FROM Parametres WHERE IDParametres=0", null);
        nbSites = cursor.getCount();
        cursor.close();
        db.close();

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String androidId;
        if ((tm!=null)&&(tm.getDeviceId()!=null))
        	androidId=tm.getDeviceId();
        else
        	androidId="000000000000000";
            
        UDID=Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)+androidId;

		background.start();
    }
    
    /**
     * Runs on the UI thread that created it; SPLASH_STOP starts the main controller with the
     * licence flag as the "_licence" extra and closes the splash.
     */
    private Handler splashHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case SPLASH_STOP:
					Intent idomV3tView = new Intent(IDomV3tActivity.this, iDomV3tViewController.class);
					idomV3tView.putExtra("_licence", licenceOk);
					startActivity(idomV3tView);
					IDomV3tActivity.this.finish();
					break;
				case SPLASH_FINISH:
					IDomV3tActivity.this.finish();
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};

	/* Detects a mobile connection, waits, then sends SPLASH_STOP */
	Thread background = new Thread(new Runnable()
	{
		// Marks a mobile-data connection for the main controller, then waits 1.5 s before sending
		// SPLASH_STOP; if the sleep is interrupted, no message is sent and the splash stays open.
		public void run() {
			try
			{
		        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo resNetwork = connectivity.getActiveNetworkInfo();
		        
		        if (resNetwork!=null){
		        	int typeNetwork = resNetwork.getType();
		        	if (typeNetwork==ConnectivityManager.TYPE_MOBILE){
		        		iDomV3tViewController.gConnexion3G=true;
		        	}
		        }
				Thread.sleep(1500);
				
				Message msg = new Message();
				msg.what = SPLASH_STOP;
				splashHandler.sendMessage(msg);    			
			}
			catch (InterruptedException ex){}
		}
	});
}
