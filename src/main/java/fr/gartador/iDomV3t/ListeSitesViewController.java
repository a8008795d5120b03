/*
 * Lets the user choose which site the app works on. onActivityResult reads the parameter-0 rows of
 * Parametres into _lstSites as "id;value" strings. It then binds a SitesAdapter that shows each
 * value with a house icon. Picking a row writes its id into the shared
 * iDomV3tViewController.gIDSite, which the other list screens use to filter their queries, and
 * closes with result code 1.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListeSitesViewController extends Activity 
{
	/**
	 * Entries are "IDSite;ValeurParametres"; index 1 is the text the row displays.
	 */
	private ArrayList<String> _lstSites=null; 
	private ListView _tabListeSites;
	private String pathToOurFile;
	private TextView _barTitre=null;
	
	/************************************************************************************************************************/
	/*								Evenements principaux de la classe, chargement, affichage, etc...						*/
	/************************************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.listesitesviewcontroller);
		_barTitre=(TextView)findViewById(R.id._barTitre);
		_barTitre.setText(R.string.strAccesAuSite);
		_tabListeSites=(ListView)findViewById(R.id._tabListeSites);
		// Loads the sites once on creation; the placeholder arguments are ignored.
		onActivityResult(1, 1, null);
		
		_tabListeSites.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,	long id) 
			{
				String tmp=_lstSites.get(position);
				String tabChamps[] = tmp.split(";",-50);
				
				// Shared global updated here; screens that query by gIDSite see the new site from
				// their next load.
				iDomV3tViewController.gIDSite=Integer.valueOf(tabChamps[0]);
				// Result code 1 with no Intent tells the caller that a site was chosen. Leaving
				// through Back or clicRetour keeps the default cancelled result.
				setResult(1,null);
				finish();
			}
		});
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(_lstSites==null) _lstSites= new ArrayList<String>();
		else _lstSites.clear();
		SQLiteDatabase db=IDomV3tActivity.dbManager.getReadableDatabase();
		pathToOurFile=db.getPath();
		// Only parameter-0 rows are read, ordered by IDSite, so the first row has the lowest site
		// id.
		Cursor curseur=db.rawQuery("SELECT IDSite,IDParametres,ValeurParametres FROM Parametres WHERE IDParametres=0 ORDER BY IDSite",null);
		int nb=curseur.getCount();
		if(nb>0)
		{
		    curseur.moveToFirst();
	    	while(curseur.isAfterLast()==false)
	    	{
	    		// Example: site 2 with value "Maison" is stored as "2;Maison".
	    		_lstSites.add(curseur.getString(0)+";"+curseur.getString(2));
	    		//Hors version Plus, seul le premier site est liste
	    		if(iDomV3tViewController.gVersionPlus!=1) break;
		    	curseur.moveToNext();
	    	}
		}
	    curseur.close();
	    db.close();
	    // The adapter is rebuilt over the refreshed list on each load.
	    _tabListeSites.setAdapter(new SitesAdapter(this));
	}
    //Fonction appelee lorsque l'on clic sur le retour
    public void clicRetour(View v){finish();}

	/************************************************************************************************************************/
	/*												Gestion du tableau d'adaptations										*/
	/************************************************************************************************************************/
	class SitesAdapter extends ArrayAdapter<String>
	{
		SitesAdapter(Context context) {super(context, R.layout.tablesiterow,R.id._libRow, _lstSites);}
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row=super.getView(position, convertView, parent);
			TextView libRow=(TextView)row.findViewById(R.id._libRow);
			ImageView imgRow=(ImageView)row.findViewById(R.id._imgRow);
			String tmp=_lstSites.get(position);
			String tabChamps[] = tmp.split(";",-50);
			libRow.setText(tabChamps[1]);
			imgRow.setVisibility(View.VISIBLE);
			imgRow.setImageResource(R.drawable.maison);
			return(row);
		}	
	}

}
