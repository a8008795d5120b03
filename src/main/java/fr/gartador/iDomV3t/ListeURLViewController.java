/*
 * Offers a catalogue of IP camera URLs fetched over HTTP and returns the one the user picks.
 * onActivityResult downloads a ';'-separated text in which bracketed lines name a maker and the
 * lines after them belong to that maker. From it, it builds _lstURLs entries of the form
 * "maker:line". CamerasAdapter shows maker and model as the title and the URL as the subtitle. A
 * click returns the URL to the caller in a Bundle under "URL" with RESULT_OK.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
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

public class ListeURLViewController extends Activity 
{
	/**
	 * Holds "maker:model:url" entries; the maker is prefixed while parsing, so it is always the
	 * first field.
	 */
	private ArrayList<String> _lstURLs=null; 
	private ListView _tabListeURL;
	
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
		setContentView(R.layout.listeurlviewcontroller);
		_tabListeURL=(ListView)findViewById(R.id._tabListeURL);
		// Runs the download once on creation; the arguments are not used.
		onActivityResult(1, 1, null);
		
		_tabListeURL.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) 
			{
				String tmp=_lstURLs.get(position);
				// Rows are "maker:model:url", split on the first two ':' only, since the URL part
				// may itself contain ':'.
				String tabChamps[] = tmp.split(":",3);

				//Renvoie l'URL choisie a la vue appelante
				Bundle info=new Bundle();
		        info.putString("URL", tabChamps[2]);
		        Intent intent=new Intent();
		        intent.putExtras(info);
		        // The caller reads the chosen address from the extras key "URL" of the returned
		        // Intent.
		        setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cleared on each call so that a second load does not duplicate entries.
		if(_lstURLs==null) _lstURLs= new ArrayList<String>();
		else _lstURLs.clear();
		String resHTTP="";
		try{ resHTTP= HTTPRequestController.getResponse("http://services.example/Services/URLcameraIP.txt",true,";"); }  
		catch (Exception e) 
		{
			// On failure, a non-cancelable dialog is shown and its Ok button closes the screen.
			// resHTTP stays "", so the length check below stops the parsing.
			new AlertDialog.Builder(this).setTitle("iDom KNX pad").setMessage(getString(R.string.strInternetNonDisponible)).setCancelable(false).setPositiveButton("Ok", new OnClickListener(){
                 @Override
                 public void onClick(DialogInterface dialog, int which) {ListeURLViewController.this.finish();}
          }).show();
		}
		// A response shorter than 5 characters counts as empty: the method returns before any
		// adapter is bound, so the list shows nothing.
		if(resHTTP.length()<5) return;
		String tabLignes[]=resHTTP.split(";");
		String tmp, constructeur="";
		int nbLignes=tabLignes.length;
    	for(int i=0;i<nbLignes;i++)
    	{
    		tmp=tabLignes[i];
    		// Lines of 5 characters or fewer are skipped entirely, headers included.
    		if(tmp.length()>5)
    		{
    			// A header such as "[Brand]" sets the current maker to "Brand" for every later
    			// line until the next header. Lines before any header get an empty maker and
    			// become ":model:url", which still splits into three fields.
    			if(tmp.charAt(0)=='[') constructeur=tmp.replace("[", "").replace("]", "");
    			else _lstURLs.add(constructeur+":"+tmp);
    		}
    	}
    	// Bound only after parsing finishes; the early return above leaves the ListView with no
    	// adapter.
    	_tabListeURL.setAdapter(new CamerasAdapter(this));
	}
    //Fonction appelee lorsque l'on clic sur le retour
    public void clicRetour(View v){finish();}

	/************************************************************************************************************************/
	/*												Gestion du tableau d'adaptations										*/
	/************************************************************************************************************************/
	class CamerasAdapter extends ArrayAdapter<String>
	{
		CamerasAdapter(Context context) {super(context, R.layout.tablestylesubtitle,R.id._libRow, _lstURLs);}
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row=super.getView(position, convertView, parent);
			TextView libRow=(TextView)row.findViewById(R.id._libRow);
			TextView libSubtitle=(TextView)row.findViewById(R.id._libSubtitle);
			ImageView imgRow=(ImageView)row.findViewById(R.id._imgRow);
			String tmp=_lstURLs.get(position);
			// The limit of 3 keeps every ':' after the second one inside the URL field, so an
			// address with a scheme and a port stays whole in tabChamps[2]. Each non-header line
			// is expected to hold model and URL separated by ':' so that this third field exists.
			String tabChamps[] = tmp.split(":",3);
			imgRow.setImageResource(R.drawable.camera);
			libRow.setText(tabChamps[0]+" "+tabChamps[1]);
			libSubtitle.setText(tabChamps[2]);
			libSubtitle.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
			return(row);
		}	
	}
}
