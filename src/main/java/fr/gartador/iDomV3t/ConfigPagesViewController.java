/*
 * Lists the pages of the current site sorted by name, and the _mode extra decides what a tap does.
 * Mode 1 picks the default page, mode 2 returns a page id to the caller and mode 10 opens a page.
 * Any other mode selects and then edits a page, and mode 0 also shows the add, modify and delete
 * buttons. Each list entry is stored as "id;name". onActivityResult doubles as the reload routine:
 * onCreate and clicSupprimer call it directly, it runs again when the page editor returns, and it
 * keeps the selected page by id.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ConfigPagesViewController extends Activity
{
	private ListView			_tabPages;
	/**
	 * Backing list shared with PagesAdapter; entries are "IDPages;Nom" strings.
	 */
	private ArrayList<String>	_lstPages = null;
	
	public static int			_mode = 0;				// mode d'ouverture de la liste
	/**
	 * Static, so it outlives the activity; -1 means no row is selected.
	 */
	public static int			_selectedItem = -1;		// selected item in ListView
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		_mode = getIntent().getExtras().getInt("_mode");

		setContentView(R.layout.configpagesviewcontroller);
		
		// Must be reset before the first load: a stale index from an earlier instance would make
		// onActivityResult read from the still-null list.
		_selectedItem = -1;
		_tabPages = (ListView)findViewById(R.id._tabPages);
		
		// Direct call with dummy codes to run the initial load.
		onActivityResult(1,1,null);
		
		_tabPages.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView,View view,int selectedPosition,long id)
			{
				if (_mode == 1)						// selection page defaut
				{
					_selectedItem = selectedPosition;
					// The negative split limit keeps trailing empty fields, so a page with an
					// empty name still yields two fields. The choice is saved at once as parameter
					// 31.
					iDomV3tViewController.gIdPageDefaut = Integer.valueOf(_lstPages.get(selectedPosition).split(";",-50)[0]);
					IDomV3tActivity.dbManager.EcritParametre(null,31,String.valueOf(iDomV3tViewController.gIdPageDefaut));
					finish();
				}
				else if (_mode == 2)				// selection page dans editionbouton
				{
					_selectedItem = selectedPosition;
					String[] tabChamps = _lstPages.get(selectedPosition).split(";",-50);
					Bundle info = new Bundle();
					info.putString("_idPage",tabChamps[0]);
					Intent intent = new Intent();
					intent.putExtras(info );
	    			// The caller receives the page id as the String extra "_idPage".
	    			setResult(Activity.RESULT_OK,intent);
					finish();
				}
				else if (_mode == 10)				// ouvrir page
				{
					_selectedItem = selectedPosition;
					iDomV3tViewController._idPageActuelle = Integer.valueOf(_lstPages.get(selectedPosition).split(";",-50)[0]);
					iDomV3tViewController.onClicPages(null);
					finish();
				}
				else								// edition page
				{
					// Two taps on the same row open the editor; the first tap only highlights it.
					if (selectedPosition == _selectedItem)		// si clic sur ligne deja selectionnee, on lance l'edition de la page
					{
						String[] tabChamps = _lstPages.get(selectedPosition).split(";",-50);
						Intent intent = new Intent(ConfigPagesViewController.this,EditPagesViewController.class);
						intent.putExtra("_idPage",Integer.valueOf(tabChamps[0]));
						startActivityForResult(intent,0);
					}
					else										// sinon on selectionne la ligne
					{
						// Redraws the rows so getView moves the highlight.
						_selectedItem = selectedPosition;
						((PagesAdapter)_tabPages.getAdapter()).notifyDataSetChanged();
						if (_mode == 0)
						{
							Button btModifier = (Button)findViewById(R.id._btModifier);
							Button btSupprimer = (Button)findViewById(R.id._btSupprimer);
							btModifier.setVisibility(View.VISIBLE);
							btSupprimer.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// The selection is kept by page id, as the reload sorts by name and may move its row.
		String idSelectionne = (_selectedItem >= 0) ? _lstPages.get(_selectedItem).split(";",-50)[0] : null;
		// The loop below sets the index again only if the previously selected id is still present.
		_selectedItem = -1;
		if (_lstPages == null)
			_lstPages = new ArrayList<String>();
		else
			_lstPages.clear();

		SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
    	Cursor result = db.rawQuery("SELECT IDSite,IDPages,Nom FROM Pages WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" ORDER BY Nom",null);
		int nb = result.getCount();
		if (nb > 0)
		{
			result.moveToFirst();
			while (result.isAfterLast() == false)
			{
				// Example: if page 7 was selected at row 0 and a page sorting before it now
				// exists, the selection moves to row 1.
				if (result.getString(1).equals(idSelectionne))
					_selectedItem = _lstPages.size();
				_lstPages.add(result.getString(1)+";"+result.getString(2));
				result.moveToNext();
			}
		}
		result.close();
		db.close();
		
    	// A new adapter is set on every load, which redraws the whole list from _lstPages.
    	_tabPages.setAdapter(new PagesAdapter(this));
    	
    	Button btAjouter = (Button)findViewById(R.id._btAjouter);
    	Button btModifier = (Button)findViewById(R.id._btModifier);
    	Button btSupprimer = (Button)findViewById(R.id._btSupprimer);
    	
    	if (_mode == 0)
    	{
    		btAjouter.setVisibility(View.VISIBLE);
    		// Modify and delete are hidden when no selection survived the reload; a kept selection
    		// leaves them as they were.
    		if (_selectedItem < 0)
    		{
    			btModifier.setVisibility(View.INVISIBLE);
    			btSupprimer.setVisibility(View.INVISIBLE);
    		}
    	}
    	else
    	{
    		btAjouter.setVisibility(View.INVISIBLE);
    		btModifier.setVisibility(View.INVISIBLE);
    		btSupprimer.setVisibility(View.INVISIBLE);
    	}
	}

	public void clicRetour(View view)
	{
		finish();
	}

	public void clicAjouter(View view)
	{
		Intent intent = new Intent(this,EditPagesViewController.class);
		// Id 0 asks the editor for a new page.
		intent.putExtra("_idPage",0);
		startActivityForResult(intent,0);
	}

	public void clicModifier(View view)
	{
		if (_selectedItem >= 0)
		{
			String[] tabChamps = _lstPages.get(_selectedItem).split(";",-50);
			Intent intent = new Intent(this,EditPagesViewController.class);
			intent.putExtra("_idPage",Integer.valueOf(tabChamps[0]));
			startActivityForResult(intent,0);
		}
	}

	public void clicSupprimer(View view)
	{
		if (_selectedItem >= 0)
		{
			String[] tabChamps = _lstPages.get(_selectedItem).split(";",-50);
			int idPage = Integer.valueOf(tabChamps[0]);
			SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
			// Deletes the buttons on the page, then the Type 1 buttons (page links) whose NoSortie
			// points to this page, then the page itself.
			db.execSQL("DELETE FROM Boutons WHERE IDPages="+String.valueOf(idPage));
			db.execSQL("DELETE FROM Boutons WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" AND Type=1 AND NoSortie="+String.valueOf(idPage));
			db.execSQL("DELETE FROM Pages WHERE IDPages="+String.valueOf(idPage));
			db.close();
			// If the deleted page was the default one, the default is reset to 0 and saved as
			// parameter 31.
			if (iDomV3tViewController.gIdPageDefaut == idPage)
			{
				iDomV3tViewController.gIdPageDefaut = 0;
				IDomV3tActivity.dbManager.EcritParametre(null,31,String.valueOf(iDomV3tViewController.gIdPageDefaut));
			}
			// Cleared before reloading so the deleted page is not searched for and the edit
			// buttons are hidden.
			_selectedItem = -1;
			onActivityResult(1,1,null);
		}
	}
	
	class PagesAdapter extends ArrayAdapter<String>
	{
		PagesAdapter(Context context)
		{
			super(context,R.layout.configpagestableview,R.id._libRow,_lstPages);
		}

		public View getView(int position,View convertView,ViewGroup parent)
		{
			// The base adapter fills _libRow with the whole "id;name" string, which is replaced by
			// the name alone below.
			View row = super.getView(position,convertView,parent);
			
			TextView libRow = (TextView)row.findViewById(R.id._libRow);
			libRow.setText(_lstPages.get(position).split(";",-50)[1]);

			LinearLayout fondRow = (LinearLayout)row.findViewById(R.id._fondRow);
			// The selected row is drawn orange and all others black; the background is set on
			// every call because row views are recycled.
			if (_selectedItem == position)
				fondRow.setBackgroundDrawable(getResources().getDrawable(R.color.COULEUR_ORANGE));
			else
				fondRow.setBackgroundDrawable(getResources().getDrawable(R.color.COULEUR_NOIR));
			
			return(row);
		}
	}
}
