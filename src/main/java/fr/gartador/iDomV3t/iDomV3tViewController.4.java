package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
	private static int _noOIDaLire;
	public static Map<String, String> gMIBVaruna3;
    public static double gTimerRefresh = 2.0;
	public static int noViewActuelle = 0;
    public static iDomV3tViewController gIdomV3Controller = null;	
    private static View _viewSupervisionController = null;
	public static boolean semaphoreInitListe = false;
	
	private static Timer _timerAffichageCameras = null;
	private static List<String> _listeOID = null;         				// contient la liste des OID à lire en parcours cyclique
	private static Timer _timerLectureKNX = null;
	private static Timer _timerLectureSNMP = null;
	private ArrayList<String> _lstSupervisions = null;
	private ArrayList<ListView> _lstListView = null;
	
	/*------------------------------------------
	Gestion des zones de chauffage
	------------------------------------------*/
    public void afficheZonesChauffage( boolean p__init )
    {
    	// semaphoreInitListe makes a second call that arrives during a refresh return at once
    	// instead of redrawing in parallel. It is a plain static flag, not a lock, so it only
    	// holds for calls on the same thread. The flag is cleared at the end, and an exception
    	// before that leaves it set and blocks every later refresh.
    	if ( semaphoreInitListe == false )
    	{
    		semaphoreInitListe = true;
    		// noViewActuelle is held at 99 for the whole refresh and set to the screen's own
    		// number (3) only at the end, so code that checks the current view sees no valid
    		// screen while the widgets are half updated.
    		this.noViewActuelle = 99;		// !!important
    		if ( p__init == true )
    		{
    	    	// All polling and camera timers are stopped before the OID list is rebuilt.
    	    	// Otherwise an old timer keeps reading the previous screen's OIDs or drawing into
    	    	// views that no longer belong to this screen.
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
            	
        		// The OIDs polled cyclically are 2.1 (global mode) and 2.3 to 2.29. Zone i uses
        		// 2.(3+2i) for its status byte and 2.(4+2i) for its temperature, and 2.19 to 2.26
        		// hold the eight zones' derogation codes.
        		addOIDaLire("2.1");
                for(int i=3;i<=29; i++) addOIDaLire("2." + String.valueOf(i));
    		}
    		
            // lecture écrit OID temp
	    	int mode, oct;
	    	for(int i=0; i<8; i++)
	    	{
		        // The widgets of zone i (0 to 7) are found by numeric tag offsets. For zone 1
		        // these are name 1, on/off LED 11, on/off label 21, state 41, buttons 51/61/71/81,
		        // threshold 1 at 91, temperature 101, threshold 2 at 111 and derogation 121. The
		        // click handlers subtract the same offsets, so both sides must change together.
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
	            // A value stored in the refresh memo, from a recent click, takes priority over the
	            // MIB value. The result -1 means no entry, so the last value read is used instead.
	            mode = valMemoRefresh("2.1");
	    		if(mode == -1) mode = toInteger( this.gMIBVaruna3.get( "2.1" ) );
	            oct = valMemoRefresh("2" + String.format(".%d", 3+(i*2) ));
	    		if(oct == -1) oct = toInteger( this.gMIBVaruna3.get( "2" + String.format(".%d", 3+(i*2) )) );
				// Mode 3 is labelled in the code as external mode. There the zone is always shown
				// in the hors-gel state whatever its status byte says.
				if ( mode != 3 )		// pas mode externe
				{
		            // Bits 0x30 of the status byte select one of four modes: 0 is hors-gel, 0x10
		            // absence, 0x20 présence and 0x30 confort. Each case lights exactly one of the
		            // four buttons.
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

				// Bit 2 is the heating/cooling output. Its label reads "Climatisation" only when
				// the global mode is 2.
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
				
	            // Bit 8 drives the threshold 1 LED and bit 4 drives the threshold 2 LED.
	            if ( ( oct & 8 ) == 0 )
	            	imgSeuil1.setImageResource(R.drawable.ledoff24);
	            else
	            	imgSeuil1.setImageResource(R.drawable.ledrougeon24);
	            if ( ( oct & 4 ) == 0 )
	            	imgSeuil2.setImageResource(R.drawable.ledoff24);
		        else
		        	imgSeuil2.setImageResource(R.drawable.ledrougeon24);
		    	int temp = toInteger( this.gMIBVaruna3.get( "2" + String.format(".%d", 4+(i*2)) ) );
		    	// The raw value is read with an offset of 354 in tenths of a degree. For example,
		    	// raw 564 gives (564 - 354) / 10 = 21.0 °C.
		    	double zonetemp = ( (float)temp - 354.0 ) / 10.0;
		    	libTempZone.setText(String.format("%3.1f°C", zonetemp));
	            oct = valMemoRefresh("2" + String.format(".%d", 19+i ));
	    		if(oct == -1) oct = toInteger( this.gMIBVaruna3.get( "2" + String.format(".%d", 19+i ) ) );
	            // Codes 1 to 4 name a fixed derogation, and codes 0 to 4 with no matching case
	            // leave the text unchanged. From 5 up, bits 0x38 give a daily cycle number. For
	            // example, 0x10 gives (16 & 0x38) / 8 + 1, which is cycle 3.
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
	              // One read pass runs immediately. The timer then repeats every gTimerRefresh
	              // seconds, so the default of 2.0 gives 2000 ms. The first tick also fires at
	              // delay 0.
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
        // The tag minus 50 gives the zone number, so tag 53 means zone 3. The status byte is
        // memoed with the new mode bits and the derogation code with the same value that is
        // written to 2.(30+zone), so the screen shows the change before the next read confirms it.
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

	/*------------------------------------------
	Gestion du groupes de gâches
	------------------------------------------*/
    private SeekBar _selClavier = null;
    private TextView _libClavier = null;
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

                // The keypad slider and its label are wired only on first display. On later
                // refreshes these fields keep the references taken here.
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
				// A memo entry set by clicGaches makes the strike show as active before 4.14 is
				// read again.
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
    	// The slider position is 0-based while strike numbers start at 1, so progress 0 opens
    	// strike 1.
    	int noGache = this._selClavier.getProgress()+1;
        Intent intent = new Intent(this, ClavierViewController.class);
        intent.putExtra("_noGache", noGache);
        intent.putExtra("_modeRetour", 0);
        startActivity(intent);
	}
	public void clicGaches(View arg0)
	{
		// The strike image switches on at once and a memo keeps it on across refreshes. The
		// command written to 4.17 is a mask with only the strike's bit set, so tag 3 sends 1 << 2
		// = 4.
		int n = toInteger((String) arg0.getTag());
		( (ImageView) arg0).setImageResource(R.drawable.btgacheon2);
		addMemoRefresh("4.14" + String.format(".%d", n), 1);
		int oct = 1 << (n-1);
        try { SNMPEcrit("4.17", oct, 2); }
		catch (Exception e) { }
	}

	/**
	 * The timer thread must not touch views, so each tick posts its work to the UI thread. There
	 * it ages the memo entries and restarts the OID read pass from index 0.
	 */
	class LectureSNMP extends TimerTask
	{
		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
		            // lecture écrit OID temp
					decMemoRefresh();
		            _noOIDaLire = 0;
		            try { LecturesOIDtemporise(); } catch (Exception e) { }
				}
			});
		}
	}
}
