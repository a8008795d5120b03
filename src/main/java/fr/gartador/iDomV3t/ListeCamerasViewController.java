/*
 * Shows the cameras of the current site in a list and can return the selected camera's ID to the
 * calling activity. Rows are loaded from the Cameras table into "id;name;address" strings, and the
 * adapter and the click handler both split these strings back into fields.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListeCamerasViewController  extends Activity{
	private ArrayList<String> 	_lstCameras = null;
	private ListView			_tabListeCameras;

	/**
	 * Read from the "_modeRetour" extra; a value of 1 closes the list on a click without setting a
	 * result.
	 */
	public int _modeRetour;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		Bundle _extras = getIntent().getExtras();
		
        _modeRetour=_extras.getInt("_modeRetour");
        
        setContentView(R.layout.listecamerasviewcontroller);
        
        _tabListeCameras=(ListView)findViewById(R.id._tabListeCameras);

        // Called directly to fill the list the first time; because it is an override, the list
        // also reloads whenever an activity launched from here returns.
        onActivityResult(1, 1, null);

        _tabListeCameras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1,
        			int nItem, long arg3) {
        		String[] tabChamps = _lstCameras.get(nItem).split(";",-50);
        		if (_modeRetour!=1)
        		{
        			// The result code carries the camera ID, so the caller reads the selection
        			// from resultCode rather than from an Intent.
        			ListeCamerasViewController.this.setResult(Integer.valueOf(tabChamps[0]));
        		}
		    	ListeCamerasViewController.this.finish();
        	}
       });

	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    	if (_lstCameras==null)
        	_lstCameras = new ArrayList<String>();
    	else    
    		_lstCameras.clear();

		SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
		// Filters on the global gIDSite and sorts by name, so list positions match this order
		// until the next reload.
		Cursor cursor = db.rawQuery("SELECT IDCamera,Nom,AdresseIP,AdresseIPdistante,IDSite FROM Cameras WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" ORDER BY Nom", null);
		int nb = cursor.getCount();
		if (nb>0)
		{
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false)
			{
				String adrIP=cursor.getString(2);
				// A blank local address falls back to the remote address, so the subtitle shows
				// whichever one is set.
				if (adrIP.trim().length()==0)
				{
					adrIP=cursor.getString(3);
				}
				_lstCameras.add(cursor.getString(0)+";"+cursor.getString(1)+";"+adrIP);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();

        _tabListeCameras.setAdapter(new CamerasAdapter(this));
	}
	
	/**
	 * Uses the subtitle row layout: the name is in the main label and the address in orange below
	 * it, each with the camera icon.
	 */
	class CamerasAdapter extends ArrayAdapter<String> {
		CamerasAdapter(Context context) {
			super(context,R.layout.tablestylesubtitle, R.id._libRow,_lstCameras);
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
 
            View row = super.getView(position, convertView, parent);
            TextView libRow = (TextView) row.findViewById(R.id._libRow);
            TextView libSubtitle = (TextView) row.findViewById(R.id._libSubtitle);
            ImageView img = (ImageView) row.findViewById(R.id._imgRow);

            img.setImageResource(R.drawable.camera);
    		String[] tabChamps = _lstCameras.get(position).split(";",-50);
            libRow.setText(tabChamps[1]);	
            libSubtitle.setText(tabChamps[2]);
            libSubtitle.setTextColor(ListeCamerasViewController.this.getResources().getColor(R.color.COULEUR_ORANGE));
            return row;
		}
	}
	
    public void clicRetour(View v)
    {
		this.finish();
    }
}
