package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/*****************************************************************************
* 
* Class:			DerogationZoneViewController
* Description:		iDom controler for derogation management
* 
****************************************************************************/
public class DerogationZoneViewController extends Activity {

	/**
	 * Lets the user pick a derogation for one heating zone and send it over SNMP. The zone number
	 * comes from the "_noZone" extra.
	 */
	private TextView _libNoZone;
	private TextView _libNomZone;

	private ListView _tabDerogation;
	
	// No de zone
	private int _noZone = 0;
	
	private ArrayList<String> _lstDerogation = null;
	
	// Rapport de densite du telephone
	private float phoneDensity = (float) 1.0;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Pas de titre      
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);      
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,      WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        
        // Recupere le no de zone
        _noZone = this.getIntent().getExtras().getInt("_noZone");
        
        // Chargement de la vue
        setContentView(R.layout.derogationzoneviewcontroller);
        
        //  Recupere la densite du phone
        phoneDensity = this.getResources().getDisplayMetrics().density;

        // Recupere les libelles
        _libNoZone = (TextView)findViewById(R.id._libNoZone);
        _libNomZone = (TextView)findViewById(R.id._libNomZone);

        _libNoZone.setText(String.format("Zone de chauffage %d", _noZone));
        // OID "6.4.1.1.<zone>" gives the zone's name. For example, zone 2 looks up "6.4.1.1.2".
        String tmp = iDomV3tViewController.gMIBVaruna3.get("6.4.1.1" + String.format(".%d",_noZone));
    	if (tmp != null && tmp.length()>0)
         	_libNomZone.setText(tmp);	
    	else
         	_libNomZone.setText("");
    	
        // Liste
        _tabDerogation = (ListView)findViewById(R.id._tabDerogation);
        
        // Recupere les derogations
        onActivityResult(1,1,null);
       
        _tabDerogation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	// Click sur un element de la liste
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
            	String oid;
            	int value = 0;
            	
            	// Correspondance avec la ligne
        		if (selectedPosition < 4) {
        			value = selectedPosition + 1;
            		if (value > 1)
        				iDomV3tViewController.addMemoRefresh("2"+String.format( ".%d", (_noZone - 1) * 2 + 3),(value - 1) * 16);
        			iDomV3tViewController.addMemoRefresh("2"+String.format( ".%d", (_noZone - 1) + 19),value);
           		}
            	else {
    				value = 5 + (selectedPosition - 4) * 8;
    				iDomV3tViewController.addMemoRefresh("2"+String.format( ".%d", (_noZone - 1) + 19),value);
            	}
            	
        		// Write OID is "2.<zone+30>". For example, zone 3 gives "2.33". SNMP failures are
        		// ignored and the window still closes.
        		oid = "2"+String.format( ".%d", (_noZone + 30 ));
               	
            	// Ecrit sur le varuna
        		try {
        			iDomV3tViewController.SNMPEcrit(oid, value, 2);
        		} catch(Exception e){}

        		// Rafraichissement de la vue principale (affichage zonechauffage/RoomController)
        		if (iDomV3tViewController.noViewActuelle == 31) 
        			iDomV3tViewController.gZoneController.affichePage(1);
        		if (iDomV3tViewController.noViewActuelle == 3) 
            		iDomV3tViewController.gIdomV3Controller.afficheZonesChauffage(false);
        		
            	// Fermeture de la fenetre
            	finish();
            }
        });
    }


	// Retour d'une action  
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// initialisation de la liste
    	if (_lstDerogation == null)
    		_lstDerogation = new ArrayList<String>();
    	else
    		_lstDerogation.clear();

    	// Les actions
    	_lstDerogation.add("Programme");
    	_lstDerogation.add("Absence");
    	_lstDerogation.add("Présence");
    	_lstDerogation.add("Confort");
    	
    	// Les cycles
    	for (int i=1; i<=8; i++) {
	    	_lstDerogation.add(String.format("Cycle journalier %d", i) );
    	}
    	
    	_tabDerogation.setAdapter(new DerogationAdapter(DerogationZoneViewController.this));

    } 
       
	// Clic sur le retour
    public void clicRetour(View vue) {
    	finish();
    }

	/*****************************************************************************
	* 
	* Class:			DerogationAdapter
	* Description:		iDom controler ArrayAdapter
	* 
	****************************************************************************/
	class DerogationAdapter extends ArrayAdapter<String> {
	    DerogationAdapter(Context context) {
	        super(context, R.layout.tablestylesubtitle, R.id._libRow, _lstDerogation);
	    }
	   
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View row = super.getView(position, convertView, parent);
	       
	        // Recupere les elements  
	        TextView libRow = (TextView)row.findViewById(R.id._libRow);
	        TextView libSubtitle = (TextView)row.findViewById(R.id._libSubtitle);
	        ImageView imgRow = (ImageView)row.findViewById(R.id._imgRow);
	        String tmp;
	        
	        // Pas de subTitle
	        libSubtitle.setVisibility(View.GONE);
	        
	        // Recupere l'intitule des informations
	        tmp = _lstDerogation.get(position);	        
	        libRow.setText(tmp);
	        // Hauteur en fonction de la densite du phone	        
	        libRow.setHeight((int)(44*phoneDensity));
	        
	        // Image en fonction de la ligne
	        switch(position) {
              case 0:	imgRow.setImageResource(R.drawable.programmation);
            			break;
	          case 1:	imgRow.setImageResource(R.drawable.absence_t);
	        			break;
	          case 2: 	imgRow.setImageResource(R.drawable.presence_t);
	        			break;
	          case 3: 	imgRow.setImageResource(R.drawable.confort_t);
	    				break;
	          default:	imgRow.setImageResource(R.drawable.cyclejournalier);
	        			break;
	        }   

	        // Adaptation de la vue
	        return(row);
	    } 
	} 
	
}
