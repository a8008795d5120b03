/*
 * Shows the X10 commands of the current site (iDomV3tViewController.gIDSite) as a list and lets
 * the user pick one. onActivityResult does the loading. It reads the CommandesX10 table into
 * _lstX10 as ';'-joined strings and binds a fresh CommandesX10Adapter. The adapter splits each
 * string again to build a title and a readable summary of the command. onCreate calls the loader
 * once directly, then installs a click listener that, depending on _modeRetour, either opens the
 * edit screen for the picked command or hands its id back to the caller.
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

public class ListeCommandesX10ViewController extends Activity 
{
	/**
	 * Rows are kept as "id;name;house;unit;variation;command" strings; the loader, the adapter and
	 * the click handler all read this one list.
	 */
	private ArrayList<String> _lstX10=null; 
	private ListView _tabListeX10;
	/**
	 * 1 means a click opens the edit screen; any other value means the picked id is returned to
	 * the caller.
	 */
	public int _modeRetour;
	
	/************************************************************************************************************************/
	/*								Evenements principaux de la classe, chargement, affichage, etc...						*/
	/************************************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		// Window features must be requested before setContentView, because Android rejects them
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Recupere les parametres d'appel
		Intent iAppelante = getIntent();
        Bundle params = iAppelante.getExtras();
        // getInt yields 0 when the key is absent, which selects the return-to-caller mode; the
        // caller must still supply an extras bundle for params to exist.
        _modeRetour=params.getInt("_modeRetour");
        //Fin recupere les parametres d'appel
        
		setContentView(R.layout.listecommandesx10viewcontroller);
		_tabListeX10=(ListView)findViewById(R.id._tabListeX10);
		// Called directly with placeholder arguments to fill the list on first display; the method
		// ignores its arguments.
		onActivityResult(1, 1, null);
		
		_tabListeX10.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) 
			{
				String tmp=_lstX10.get(position);
				// A negative limit keeps trailing empty fields, so an empty last column still
				// yields six entries; a field containing ';' would shift every later index.
				String tabChamps[] = tmp.split(";",-50);
				if(_modeRetour==1)
				{
					//Passe le numero de la Commande X10 a la vue depuis lequel on la charge
					Intent iNouvelleVue = new Intent(ListeCommandesX10ViewController.this, EditCommandesX10ViewController.class);
					iNouvelleVue.putExtra("_idCommandeX10", Integer.valueOf(tabChamps[0]));
					startActivity(iNouvelleVue);
				}
				else setResult(Integer.valueOf(tabChamps[0]));
				// Both branches close the list, so in edit mode the edit screen replaces it rather
				// than stacking above it.
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Rebuilds the list from scratch on every call, whatever the request and result codes, so
		// any return from a screen started for a result reloads it.
		if(_lstX10==null) _lstX10= new ArrayList<String>();
		else _lstX10.clear();
		SQLiteDatabase db=IDomV3tActivity.dbManager.getReadableDatabase();
		// Rows come back sorted by name. IDSite (column 1) is selected but left out of the stored
		// string, so index 1 of a split row is Nom.
		Cursor curseur=db.rawQuery("SELECT IDCommandesX10,IDSite,Nom,CodeMaison,CodeUnite,Variation,Commande FROM CommandesX10 WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" ORDER BY Nom",null);
		int nb=curseur.getCount();
		if(nb>0)
		{
		    curseur.moveToFirst();
	    	while(curseur.isAfterLast()==false)
	    	{
	    		// For id 12, name Salon, house code 0, unit 4, variation 8 and command 4, this
	    		// stores "12;Salon;0;4;8;4".
	    		_lstX10.add(curseur.getString(0)+";"+curseur.getString(2)+";"+curseur.getString(3)+";"+curseur.getString(4)+";"+curseur.getString(5)+";"+curseur.getString(6));
	    		curseur.moveToNext();
	    	}
		}
	    curseur.close();
	    // Cursor and database are closed before binding; the adapter only reads the in-memory
	    // list.
	    db.close();
	    // A new adapter is bound after each reload so the ListView picks up the rebuilt list.
	    _tabListeX10.setAdapter(new CommandesX10Adapter(this));
	}
    //Fonction appelee lorsque l'on clic sur le retour
    public void clicRetour(View v){finish();}

	/************************************************************************************************************************/
	/*												Gestion du tableau d'adaptations										*/
	/************************************************************************************************************************/
	class CommandesX10Adapter extends ArrayAdapter<String>
	{
		CommandesX10Adapter(Context context) {super(context, R.layout.tablestylesubtitle,R.id._libRow, _lstX10);}
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// The base adapter inflates tablestylesubtitle and writes the raw row string into
			// _libRow; that text is then overwritten with the name.
			View row=super.getView(position, convertView, parent);
			TextView libRow=(TextView)row.findViewById(R.id._libRow);
			TextView libSubtitle=(TextView)row.findViewById(R.id._libSubtitle);
			ImageView imgRow=(ImageView)row.findViewById(R.id._imgRow);
			String tmp=_lstX10.get(position);
			String tabChamps[] = tmp.split(";",-50);
			libRow.setText(tabChamps[1]);
			imgRow.setImageResource(R.drawable.x10blancm);
			tmp="";
			// The command code picks the subtitle, and codes outside 0-6 leave it empty. The house
			// code is shown as a letter (code+65, so 0 gives 'A') and the unit as unit+1. For
			// "12;Salon;0;4;8;4", case 4 gives "OFF sur [A-5] + Variation de 53%", because
			// 8*100/15 is 800/15, truncated to 53.
			switch(iDomV3tViewController.toInteger(tabChamps[5]))
			{
				case 0:	tmp="OFF sur ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"-"+String.valueOf(iDomV3tViewController.toInteger(tabChamps[3])+1)+"]";
						break;	
				case 1:	tmp="ON sur ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"-"+String.valueOf(iDomV3tViewController.toInteger(tabChamps[3])+1)+"]";
						break;
				case 2:	tmp="All Units ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"] OFF";
						break;
				case 3:	tmp="All Lights ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"] ON";
						break;
				// The variation is scaled from 0-15 to a percentage with integer division, so 15
				// gives 100 and 1 gives 6.
				case 4:	tmp="OFF sur ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"-"+String.valueOf(iDomV3tViewController.toInteger(tabChamps[3])+1)+"] + Variation de "+String.valueOf(iDomV3tViewController.toInteger(tabChamps[4])*100/15)+"%";
						break;
				case 5:	tmp="All Units ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"] OFF + "+String.valueOf(iDomV3tViewController.toInteger(tabChamps[4])*100/15)+"% sur ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"-"+String.valueOf(iDomV3tViewController.toInteger(tabChamps[3])+1)+"]";
						break;
				case 6:	tmp="BRIGHT de "+String.valueOf(iDomV3tViewController.toInteger(tabChamps[4])*100/15)+"% sur ["+Character.toString((char)(iDomV3tViewController.toInteger(tabChamps[2])+65))+"-"+String.valueOf(iDomV3tViewController.toInteger(tabChamps[3])+1)+"]";
						break;
			}
			libSubtitle.setText(tmp);
			libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			return(row);
		}	
	}
}
