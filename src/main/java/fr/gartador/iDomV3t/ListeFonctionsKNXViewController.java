/*
 * Lists the KNX functions of the current site and lets the user pick one. onActivityResult loads
 * the FonctionsKNX rows into _lstKNX as "id;name;type" strings and binds a new
 * FonctionsKNXAdapter. onCreate calls it once directly before wiring the click listener. The
 * adapter turns the numeric type into a label and an icon. A click either opens
 * EditFonctionsKNXViewController on the chosen id or returns that id as the result code, as set by
 * _modeRetour.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListeFonctionsKNXViewController extends Activity 
{
	/**
	 * Each entry is "id;name;type". The adapter and the click listener both read it back by
	 * splitting on ';'.
	 */
	private ArrayList<String> _lstKNX=null; 
	private ListView _tabListeKNX;
	/**
	 * 1 opens the edit screen; any other value, including the 0 that getInt gives when the extra
	 * is missing, returns the id to the caller.
	 */
	public int _modeRetour;
	
	/************************************************************************************************************************/
	/*								Evenements principaux de la classe, chargement, affichage, etc...						*/
	/************************************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		// Requested before setContentView, which Android requires. Unlike the X10 list, this
		// screen does not set the fullscreen flag.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Recupere les parametres d'appel
		Intent iAppelante = getIntent();
        Bundle params = iAppelante.getExtras();
        _modeRetour=params.getInt("_modeRetour");
        
		setContentView(R.layout.listefonctionsknxviewcontroller);
		_tabListeKNX=(ListView)findViewById(R.id._tabListeKNX);
		// Fills the list on creation; the loader does not use the placeholder codes.
		onActivityResult(1, 1, null);
		
		_tabListeKNX.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) 
			{
				String tmp=_lstKNX.get(position);
				String tabChamps[] = tmp.split(";",-50);
				if(_modeRetour==1)
				{
					//Passe le numero de la fonction KNX a la vue depuis lequel on la charge
					Intent iNouvelleVue = new Intent(ListeFonctionsKNXViewController.this, EditFonctionsKNXViewController.class);
					// The edit screen receives the id as an Integer extra under "_idFonctionKNX".
					iNouvelleVue.putExtra("_idFonctionKNX", Integer.valueOf(tabChamps[0]));
					startActivity(iNouvelleVue);
				}
				else setResult(Integer.valueOf(tabChamps[0]));
				// The list closes in both modes.
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cleared and refilled on every call, so any return from a screen started for a result
		// reloads the rows.
		if(_lstKNX==null) _lstKNX= new ArrayList<String>();
		else _lstKNX.clear();
		SQLiteDatabase db=IDomV3tActivity.dbManager.getReadableDatabase();
		// Rows are ordered by name. Only columns 0-2 are stored; IDSite is selected but dropped.
		Cursor curseur=db.rawQuery("SELECT IDFonctionsKNX,Nom,Type,IDSite FROM FonctionsKNX WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" ORDER BY Nom",null);
		int nb=curseur.getCount();
		if(nb>0)
		{
		    curseur.moveToFirst();
	    	while(curseur.isAfterLast()==false)
	    	{
	    		// For id 7, name Salon and type 3, this stores "7;Salon;3".
	    		_lstKNX.add(curseur.getString(0)+";"+curseur.getString(1)+";"+curseur.getString(2));
	    		curseur.moveToNext();
	    	}		
		}
	    curseur.close();
	    db.close(); 	    
		// A fresh adapter over the rebuilt list makes the ListView redraw with the new rows.
		_tabListeKNX.setAdapter(new FonctionsKNXAdapter(this));
	}
    //Fonction appelee lorsque l'on clic sur le retour
    public void clicRetour(View v){finish();}

	/************************************************************************************************************************/
	/*												Gestion du tableau d'adaptations										*/
	/************************************************************************************************************************/
	class FonctionsKNXAdapter extends ArrayAdapter<String>
	{
		FonctionsKNXAdapter(Context context) {super(context, R.layout.tablestylesubtitle,R.id._libRow, _lstKNX);}
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row=super.getView(position, convertView, parent);
			TextView libRow=(TextView)row.findViewById(R.id._libRow);
			TextView libSubtitle=(TextView)row.findViewById(R.id._libSubtitle);
			ImageView imgRow=(ImageView)row.findViewById(R.id._imgRow);
			String tmp=_lstKNX.get(position);
			String tabChamps[] = tmp.split(";",-50);
			libRow.setText(tabChamps[1]);
			// The type must be numeric text, because Integer.valueOf throws otherwise. Types 1-10
			// get their own label and icon, and any other value falls to the generic
			// strFonctionKNX label with the knx icon. For example, "7;Salon;3" shows "Salon" with
			// the strVolet label and the voletmidblanc icon.
			int typeKNX=Integer.valueOf(tabChamps[2]);
			switch(typeKNX)
			{
				 case 1:	tmp=getString(R.string.strLumiere);
				 			imgRow.setImageResource(R.drawable.ampouleonblanc);
				 			break;
				 case 2:	tmp=getString(R.string.strVariateur);
				 			imgRow.setImageResource(R.drawable.ampouleon4blanc);
				 			break;
				 case 3:	tmp=getString(R.string.strVolet);
				 			imgRow.setImageResource(R.drawable.voletmidblanc);
				 			break;		
				 case 4:	tmp=getString(R.string.strStore);
				 			imgRow.setImageResource(R.drawable.storesblanc);
				 			break;		
				 case 5:	tmp=getString(R.string.strRegulateur);
				 			imgRow.setImageResource(R.drawable.regulateurblanc);
				 			break;	
				 case 6:	tmp=getString(R.string.strVMC);
				 			imgRow.setImageResource(R.drawable.vmcblanc);
				 			break;	
				 case 7:	tmp=getString(R.string.strStationMeteo);
	 						imgRow.setImageResource(R.drawable.stationmeteoblanc);
	 						break;
				 case 8:	tmp=getString(R.string.strAmbiance); 
				 			imgRow.setImageResource(R.drawable.ambianceblanc); 
				 			break;		
				 case 9:	tmp=getString(R.string.strClimatiseur); 
				 			imgRow.setImageResource(R.drawable.climatiseurblanc); 
				 			break;	
				 case 10:	tmp=getString(R.string.strSceneKNX);
							imgRow.setImageResource(R.drawable.scenarioblanc);
							break;
	 			 default: 	tmp=getString(R.string.strFonctionKNX); 
	 			 			imgRow.setImageResource(R.drawable.knx); 
	 			 			break;
			}
			libSubtitle.setText(tmp);
			libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			return(row);
		}	
	}
}
