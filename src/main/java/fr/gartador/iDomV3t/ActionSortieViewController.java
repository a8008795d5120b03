/*
 * Shows the stored name of one universal output and lets the user pick one of four modes for it.
 * The output number comes from the "_noSortie" intent extra and is used both to look up the name
 * in the shared iDomV3tViewController.gMIBVaruna3 map and for every mode command. Each mode button
 * sends its mode through iDomV3tViewController.clicSortie, refreshes the main screen's list
 * adapter and closes the screen.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ActionSortieViewController extends Activity {
	private int _noSortie = 0;
	
	private TextView _libTitre;
	private TextView _libSousTitre;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actionsortieviewcontroller);
        
        Bundle extras = getIntent().getExtras();
        
        // The launching intent must carry extras; if the "_noSortie" key is absent, getInt yields
        // 0.
        _noSortie = extras.getInt("_noSortie");
        
        _libTitre = (TextView) findViewById(R.id._libTitre);
        
        _libSousTitre = (TextView) findViewById(R.id._libSousTitre);
        
        // The map key is the base OID with the output number appended, e.g. output 3 gives
        // "6.3.1.1.3".
        String sortie = iDomV3tViewController.gMIBVaruna3.get("6.3.1.1"+String.format(".%d",_noSortie));
        
        if((sortie == null) || (sortie.length()==0)) {
        	sortie = "";
        }
        
        _libTitre.setText(sortie);
        
		_libSousTitre.setText(String.format("Sortie universelle %d",_noSortie));
    }
	
	
	public void clicRetour(View view) {
		finish();
	}
	
	
	public void clicMode1(View view) {
		// Any error from the send is dropped, so the main list is still refreshed and the screen
		// still closes.
		try{ iDomV3tViewController.clicSortie(_noSortie, 1); }catch(Exception exc){}
		iDomV3tViewController.gIdomV3Controller._adapter.notifyDataSetChanged();
		finish();
	}
	
	public void clicMode2(View view) {
		try{ iDomV3tViewController.clicSortie(_noSortie, 2); }catch(Exception exc){}
		iDomV3tViewController.gIdomV3Controller._adapter.notifyDataSetChanged();
		finish();
	}
	
	public void clicMode3(View view) {
		try{ iDomV3tViewController.clicSortie(_noSortie, 3); }catch(Exception exc){}
		iDomV3tViewController.gIdomV3Controller._adapter.notifyDataSetChanged();
		finish();
	}
	
	public void clicMode4(View view) {
		try{ iDomV3tViewController.clicSortie(_noSortie, 4); }catch(Exception exc){}
		iDomV3tViewController.gIdomV3Controller._adapter.notifyDataSetChanged();
		finish();
	}
	
}
