package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.net.URLEncoder;
import java.util.Date;
import java.util.TimerTask;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener,View.OnTouchListener
{	
	private String  		serverResponseMessage	= "";
	public static Context	gContext;
	public static int  		gIDSite = 0;
	public static boolean	gIntAuthentification = false;
	public static int 		_idPageActuelle	= 0;
	public static TrapSNMPViewController   gTrapSNMPController = null;
	public static iDomV3tViewController    gIdomV3Controller = null;
	public static boolean	_zoomCamera		= false;
	
	private static View[] 	_chMeteos;			// liste des vues de la page courante
	private static int		_noOIDaLire;
	private ListView 		_tabListeSites;
    
    // extrait le texte situe entre dChaine et fChaine, apres le mot cle chaineverte
    private static String ChaineUnique(String chaine, String chaineverte, String dChaine, String fChaine)
    {
    	int position1,position2;
    	String  retour = null;
    	
    	// Returns null, never an empty string, when chaineverte, dChaine or fChaine is missing;
    	// callers must check before using the value. Example: ("<temp u>12</temp>", "<temp", ">",
    	// "</temp>") gives "12".
    	position1 = chaine.indexOf(chaineverte);
		if (position1 != -1)
		{ 
		  // dChaine is searched only after the keyword, so a tag opening such as "<temp" followed
		  // by attributes still reaches its own ">" delimiter.
		  position2 	=  chaine.indexOf(dChaine,position1+chaineverte.length());
		  if (position2 != -1)
		  {
		  	  position1 = position2;
		  	  // fChaine is searched after dChaine, so the result is the shortest text between the
		  	  // first dChaine and the next fChaine.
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
    	// exception escaping the loop skips line 231 and leaves it true.
    	boolean memoZoom = _zoomCamera;
     	
     	_zoomCamera = true;
     	
    	// Slot 0..76 of _chMeteos maps to NoBouton 1..77 of the current page; _chMeteos must hold
    	// at least 77 entries.
    	for (int noMeteo=0;noMeteo<77;noMeteo++)
    		if (_chMeteos[noMeteo]!=null)
    		{
    			// A database handle is opened and closed for each weather slot; line 228 closes it
    			// again before the next slot.
    			SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();

    			// Only the first matching button row is read; IDPages and NoBouton come from ints,
    			// so the query text holds only digits.
    			Cursor result = db.rawQuery("SELECT IDPages,NoBouton,NoSortie,Libelle FROM Boutons WHERE IDPages="+
    					String.valueOf(_idPageActuelle)+" AND NoBouton="+String.valueOf(noMeteo+1),null);

    			int nb = result.getCount();
    			if (nb > 0)
    			{
    			   result.moveToFirst();
    			   if (!result.isAfterLast())
	      	       { 
					   // The output number is read but its value is not used.
					   result.getInt(2);
					   
					   TextView tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libVille);
					   tmpLib.setText(result.getString(3));
					   
					   // xml stays "" when the request throws, so the "<meteo>" test below fails
					   // and the status shows the no-internet text set in the catch.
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
							 // Throws NullPointerException if the reply has no <nuit> element; any
							 // value other than "0" is treated as night.
							 String jourNuit = ChaineUnique(xml,"<nuit",">","</nuit>");
							 if (jourNuit.equalsIgnoreCase("0"))
				        	    jourNuit = "d"; // jour
							 else
				        	    jourNuit = "n"; // nuit
						
							 // image
						
							 int codeImage = Integer.valueOf(ChaineUnique(xml, "<code", ">", "</code>"));
							 
							 ImageView tmpImg = (ImageView)_chMeteos[noMeteo].findViewById(R.id._imgCurrent);
						
							 if (codeImage != 0)
					         {
					    	     // Drawable names follow "y" + code + "d" or "n", for example code
					    	     // 32 at day gives "y32d"; an unknown name gives 0 and getDrawable
					    	     // then throws.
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
							 // Day of month is kept so the next day can be derived at line 179.
							 int day	= dt.getDate();
							
							 // min/max du jour
					    
							 String Tmin = ChaineUnique(xml, "<miniJ", ">", "</miniJ>");
						     String Tmax = ChaineUnique(xml, "<maxiJ", ">", "</maxiJ>");
					    
						     // Today's min and max labels are filled only when both values are
						     // present; otherwise they keep their previous text.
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
					       		 // Forecast icons use the "s" suffix, for example code 28 gives
					       		 // "y28s", independent of day or night.
					       		 int resID = gContext.getResources().getIdentifier(String.format("y%ds",codeImage),"drawable",gContext.getPackageName());
					       		 tmpImg.setImageDrawable(gContext.getResources().getDrawable(resID));
					    		}
					    		else
					    		 tmpImg.setImageResource(android.R.color.transparent);
					    	 }
					    	 
					    	 // J1
					    	 
					    	 tmpLib = (TextView)_chMeteos[noMeteo].findViewById(R.id._libJour1);
						     // Today's weekday name in the device locale, upper-cased, for example
						     // "LUNDI".
						     tmpLib.setText(android.text.format.DateFormat.format("EEEE",dt).toString().toUpperCase());
						     
						     // Date.setDate rolls over month ends: day 31 + 1 gives the 1st of the
						     // next month.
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
					    	
					    	 // The status label is overwritten only when the weather reply was
					    	 // parsed.
					    	 tmpLib.setText("© Yahoo!");
					     }
				   	  }
			    	  else
			    	  {
			    		 // Reached when the button row exists but the cursor is already past the
			    		 // end.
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
        // The checkbox state is copied into the static flag before the parameters are validated.
        gIntAuthentification = _intAuthentification.isChecked();
        
        ValideParam();
    }

    public void clicEditCameras(View view)
    {
	  	 Intent monIntent = new Intent(this,EditCamerasViewController.class);
		 // Id 0 asks the editor for a new camera.
		 monIntent.putExtra("_idCamera",0); // camera a charger (0= nouvelle)
	     startActivity(monIntent);        
    };	
		
    public void clicListeCameras(View view)
    {
	  	 Intent monIntent = new Intent(this,ListeCamerasViewController.class);
		 // Return mode 1 makes the list come back to this screen.
		 monIntent.putExtra("_modeRetour",1); // retour a lui-meme
	     startActivity(monIntent);        
    };	
        
    // Config Pages
    
    public void clicPages(View view)
    {
	  	 Intent monIntent = new Intent(this,ConfigPagesViewController.class);
		 
		 // Mode 1 edits the pages themselves; mode 0 at line 269 edits the page configuration.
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
    
    // SNMP
    
    private EditText 		_sCommunauteR;
    private EditText 		_sCommunauteW;

    public void clicVoirR(View view)
    {
      // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD and 1 is plain text, so each click
      // toggles the field between hidden and shown.
      if (_sCommunauteR.getInputType() == 129)
        _sCommunauteR.setInputType(1);
      else
	    _sCommunauteR.setInputType(129);
    }

    public void clicVoirW(View view)
    {
      if (_sCommunauteW.getInputType() == 129)
        _sCommunauteW.setInputType(1);
      else
	    _sCommunauteW.setInputType(129);
    }
    
    private EditText sCodeSecurite;
    
    public void clicVoirC(View view)
    {
      if (sCodeSecurite.getInputType() == 129)
    	 sCodeSecurite.setInputType(1);
      else
    	 sCodeSecurite.setInputType(129);
    }
    
    // Del
    
    public void clicDelSite(View view)
    { final AlertDialog dialog = new AlertDialog.Builder(this).create();
        
      dialog.setTitle("iDom V3 pad");
      // Parameter 0 of the current site is shown as the site name in the question.
      dialog.setMessage(String.format(getString(R.string.strSupprimerLeSite),IDomV3tActivity.dbManager.LitParametre(0)));

      dialog.setButton(getString(R.string.strSupprimer),new DialogInterface.OnClickListener() 
      {			 
        public void onClick(DialogInterface ddialog, int which)
        {
           final SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
           
           // supprime enregistrements
           
           db.execSQL("DELETE FROM Cameras WHERE IDSite="+String.valueOf(gIDSite));
     	   // All rows of the site are removed from each table before renumbering, so they cannot
     	   // collide with the shifted ids.
     	   db.execSQL("DELETE FROM FonctionsKNX WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM Pages WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM Boutons WHERE IDSite="+String.valueOf(gIDSite));
     	   db.execSQL("DELETE FROM Parametres WHERE IDSite="+String.valueOf(gIDSite));
     	   
     	   // repartit les sites suivants
     	   
     	   db.execSQL("UPDATE Cameras SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE FonctionsKNX SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE Pages SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE Boutons SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	   db.execSQL("UPDATE Parametres SET IDSite=IDSite-1 WHERE IDSite>"+String.valueOf(gIDSite));
     	     	     	   
     	   // The site count must match the renumbered ids; selection goes back to site 0, which
     	   // always exists if any site remains.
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
  		// Connection state is checked on the trap controller but toggled through the main
  		// controller; any error while disconnecting is ignored so the restore still runs.
  		if (iDomV3tViewController.gTrapSNMPController != null)
  		 iDomV3tViewController.gIdomV3Controller.onClicConnexion(null);
  	  }
      catch (Exception e) {} ;
   
      serverResponseMessage = "";
      
      Object syncToken = new Object();
	  // Task 2 restores the configuration; the calling thread then blocks on syncToken until the
	  // task notifies it, so serverResponseMessage is read only after the server answered.
	  new ProgressTask(2,syncToken).execute();
      
	  // If the task never notifies syncToken, this wait never returns and the screen stays frozen.
	  synchronized (syncToken) 
      {
		try 
		{ 
		  syncToken.wait();
		} catch (InterruptedException e) {  }
      }
	  
	  // Only the exact reply "Ok", in any case, counts as success; anything else, including "", is
	  // reported as no backup available.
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
	  // Task 1 saves the configuration; the same blocking wait as in restaureConfig applies.
	  new ProgressTask(1,syncToken).execute();
      
	  synchronized (syncToken) 
      {
		try 
		{ 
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
		  // The timer runs off the UI thread, so the refresh is posted to the UI thread because it
		  // updates views.
		  iDomV3tViewController.this.runOnUiThread(
		  new Runnable() 
		  {
		   public void run() 
		   {
			   // decremente compteur longueur activation
			  
			   iDomV3tViewController.decMemoRefresh();
			   
			   // Each tick restarts reading from the first OID; exceptions from the timed reads
			   // are dropped so the timer keeps running.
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
		 
		 // page configuration du Site
		 
		 private CheckBox 		_intAuthentification;
}
