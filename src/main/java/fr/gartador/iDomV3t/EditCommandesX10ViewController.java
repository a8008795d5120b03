/*
 * Edits one X10 command record of the CommandesX10 table for the current site. A record holds a
 * name, a house code and a unit code picked on two seek bars, a variation level on a third bar,
 * and a command chosen in a spinner whose position is stored as an integer. The record key is kept
 * in _idCommandeX10: afficheX10 loads that row or resets the form, clicEnregistrer inserts when
 * the key is 0 and updates otherwise, and the list screen sends a chosen key back as the result
 * code. The house and unit bars each recolour sixteen labels so the current code stands out.
 * clicTester saves the record, then hands the four values to TrapSNMPViewController.X10EcritTrame.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class EditCommandesX10ViewController extends Activity implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Spinner labels in display order. A command's position in this list is both the value saved
	 * in the Commande column and the index into the code table in clicTester, so adding an entry
	 * anywhere but the end would shift what stored positions mean.
	 */
	private	ArrayList<String> _lstCommandes=null;

	private EditText _sNom;
	private Button _btSupprimer;
	
	private LinearLayout _viewMaison;
	/**
	 * Sixteen labels per bar. Entry i is the view tagged i+1, and it is highlighted when the bar's
	 * progress equals i.
	 */
	private TextView[] _libMaison;
	private LinearLayout _viewUnite;
	private TextView[] _libUnite;
	private LinearLayout _viewVariation;
	private SeekBar _CodeMaison;
	private SeekBar _CodeUnite;
	private SeekBar _Variation;
	
	private Spinner _tabCommandes;
	/**
	 * 0 means a new record not yet in the table.
	 */
	private int _idCommandeX10=0;
	/**
	 * Set once the drop-down popup has been padded and resized. Any spinner selection clears it,
	 * so the next opening lays out the popup again.
	 */
	private boolean _resizedView=false;
	/**
	 * Screen density of this activity, used to turn the dp heights of spinner rows into pixels.
	 */
	private float phoneDensity=1;
	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.editcommandesx10viewcontroller);

		phoneDensity=getResources().getDisplayMetrics().density;
        
        _idCommandeX10=getIntent().getExtras().getInt("_idCommandeX10");

    	_sNom=(EditText)findViewById(R.id._sNom);
    	_btSupprimer=(Button)findViewById(R.id._btSupprimer);

    	_viewMaison=(LinearLayout)findViewById(R.id._viewMaison);
    	_viewUnite=(LinearLayout)findViewById(R.id._viewUnite);
    	_viewVariation=(LinearLayout)findViewById(R.id._viewVariation);
    	
    	_CodeMaison=(SeekBar)findViewById(R.id._CodeMaison);
    	_CodeMaison.setOnSeekBarChangeListener(this);
    	
    	_CodeUnite=(SeekBar)findViewById(R.id._CodeUnite);
    	_CodeUnite.setOnSeekBarChangeListener(this);
    	
    	// No listener is set on the variation bar, because only the house and unit bars have
    	// labels to highlight.
    	_Variation=(SeekBar)findViewById(R.id._Variation);
    	
    	_libMaison=new TextView[16];
    	_libUnite=new TextView[16];
    	// Tags "1" to "16" are searched within each container separately, so the house row and the
    	// unit row can reuse the same tag values.
    	for (int i=0;i<16;i++)
    	{
    		_libMaison[i]=(TextView)_viewMaison.findViewWithTag(String.format("%d", i+1));
    		_libUnite[i]=(TextView)_viewUnite.findViewWithTag(String.format("%d", i+1));
    	}
    	
        _lstCommandes=new ArrayList<String>();       
        _lstCommandes.add("OFF");
        _lstCommandes.add("ON");
        _lstCommandes.add("All Units OFF");
        _lstCommandes.add("All Lights ON");
        _lstCommandes.add("OFF + Variation");
        _lstCommandes.add("All Units OFF + Variation");
        _lstCommandes.add("BRIGHT");

        _tabCommandes=(Spinner)findViewById(R.id._tabCommandes);
        _tabCommandes.setAdapter(new CommandesAdapter(this));
        _tabCommandes.setOnItemSelectedListener(this);
        
        afficheX10();
    }
    
    /**
     * Adapter over _lstCommandes that styles the closed spinner and its drop-down rows
     * differently. Both hide the icon of the shared row layout.
     */
    class CommandesAdapter extends ArrayAdapter<String> 
    {
		CommandesAdapter(Context context)
        {
            super(context,R.layout.spinnerrowicontext,R.id._libSpinnerRow,_lstCommandes);
        }
		
        @Override
        public View getView(int position,View convertView,ViewGroup parent)
        {
            View row=super.getView(position,convertView,parent);
            TextView libRow=(TextView)row.findViewById(R.id._libSpinnerRow);

            libRow.setTextColor(getResources().getColor(R.color.COULEUR_ORANGE));
            
            String tmp=_lstCommandes.get(position);
        	libRow.setText(tmp);

      		// The closed row is 32 dp high, for example 64 px at density 2.
      		libRow.setHeight((int)(32*phoneDensity));
            ImageView cmdRow=(ImageView)row.findViewById(R.id._iconSpinnerRow);
            cmdRow.setVisibility(View.GONE);            

            return(row);
        }
        
        @Override
        public View getDropDownView(int position,View convertView,ViewGroup parent)
        {
			// The popup's root view and list width are adjusted once per opening. The horizontal
			// padding centres a 320 dp area: a 1080 px wide screen at density 3 gives (1080 - 960)
			// / 2 = 60 px on each side. There is 20 dp above and below, and the list itself is set
			// to 300 dp wide.
			if (!_resizedView)
			{        	
				View v=parent.getRootView();
			
				DisplayMetrics displaymetrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int phoneHeight=displaymetrics.heightPixels;
				int phoneWidth=displaymetrics.widthPixels;
				int margeX=(phoneWidth-((int)(320*iDomV3tViewController.phoneDensity)))/2;
				int margeY=(int)(20*iDomV3tViewController.phoneDensity);
				v.setPadding(margeX,margeY,margeX,margeY);
			
		    	ViewGroup.LayoutParams frm=parent.getLayoutParams();
		    	frm.width=(int)(300*iDomV3tViewController.phoneDensity);
		    	parent.setLayoutParams(frm);
			
				_resizedView=true;
			}
			
            // Drop-down rows are built with the base adapter's getView on the same row layout,
            // then restyled black and 50 dp high.
            View row=super.getView(position,convertView,parent);
            TextView libRow=(TextView)row.findViewById(R.id._libSpinnerRow);

            libRow.setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
            
            String tmp=_lstCommandes.get(position);
        	libRow.setText(tmp);

      		libRow.setHeight((int)(50*phoneDensity));
            ImageView cmdRow=(ImageView)row.findViewById(R.id._iconSpinnerRow);
            cmdRow.setVisibility(View.GONE);            

            return(row);
        }
    }

    private void afficheX10()
    {
        // With a key, columns 2 to 6 of the row fill the name, the three bars and the spinner
        // position. Without a key, the form is reset except for the spinner, which keeps its
        // selection. A change in house or unit bar progress runs onProgressChanged, which
        // refreshes the highlighted label.
        if (_idCommandeX10!=0)
        {
	        SQLiteDatabase db=IDomV3tActivity.dbManager.getReadableDatabase();
			Cursor result=db.rawQuery("SELECT IDSite,IDCommandesX10,Nom,CodeMaison,CodeUnite,Variation,Commande" +
										" FROM CommandesX10" +
										" WHERE IDCommandesX10="+String.valueOf(_idCommandeX10),null);
			int nb=result.getCount();
			if (nb>0)
			{
				result.moveToFirst();
				if (!result.isAfterLast())
				{
			        _sNom.setText(result.getString(2));
			        _CodeMaison.setProgress(result.getInt(3));
			        _CodeUnite.setProgress(result.getInt(4));
			        _Variation.setProgress(result.getInt(5));
			        _tabCommandes.setSelection(result.getInt(6));
			        
			        _btSupprimer.setVisibility(View.VISIBLE);
				}
			}
			result.close();
	        db.close();
        }
        else
        {
	        _sNom.setText("");
	        _CodeMaison.setProgress(0);
	        _CodeUnite.setProgress(0);
	        _Variation.setProgress(0);
	        
	        _btSupprimer.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// Every result code is taken as a key, including 0 from a cancelled list, which resets the
		// form through the else branch of afficheX10.
		_idCommandeX10=resultCode;
        afficheX10();
	}

	public void clicRetour(View view) 
    {
        finish();
    }
	
	public void clicEnregistrer(View view)
	{
		// Only the name is required, since the bars and the spinner always hold a value.
		if (_sNom.getText().toString().trim().equals(""))
		{
            _sNom.requestFocus();
		}
		else
		{
	        SQLiteDatabase db=IDomV3tActivity.dbManager.getWritableDatabase();
	        if (_idCommandeX10==0)
	        {
		        db.execSQL("INSERT INTO CommandesX10(IDSite,Nom,CodeMaison,CodeUnite,Variation,Commande) VALUES("+iDomV3tViewController.gIDSite+
		        						","+DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim())+
		        						","+String.valueOf(_CodeMaison.getProgress())+
		        						","+String.valueOf(_CodeUnite.getProgress())+
		        						","+String.valueOf(_Variation.getProgress())+
		        						","+String.valueOf(_tabCommandes.getSelectedItemPosition())+")");
		        // The new key is found again by site and name. With duplicate names, the newest row,
		        // the one just inserted, gives the id.
		        Cursor result=db.rawQuery("SELECT IDCommandesX10,IDSite,Nom FROM CommandesX10 WHERE IDSite="+iDomV3tViewController.gIDSite+" AND Nom="+DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim())+" ORDER BY IDCommandesX10 DESC",null);
		        int nb=result.getCount();
		        if (nb>0)
		        {
		            result.moveToFirst();
		            if (!result.isAfterLast())
		            {
		            	_idCommandeX10=result.getInt(0);
		            }
		        }
		        result.close();
	        }
	        else
	        {
		        db.execSQL("UPDATE CommandesX10 SET Nom="+DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim())+
		        						",CodeMaison="+String.valueOf(_CodeMaison.getProgress())+
		        						",CodeUnite="+String.valueOf(_CodeUnite.getProgress())+
		        						",Variation="+String.valueOf(_Variation.getProgress())+
		        						",Commande="+String.valueOf(_tabCommandes.getSelectedItemPosition())+
		        						" WHERE IDCommandesX10="+String.valueOf(_idCommandeX10));
	        }
	        db.close();
	        // A button press clears the form for the next entry. A call from clicTester passes
	        // null, which keeps the saved key and values for the test.
	        if (view!=null)
	        {
	        	clicNouveau(null);
	        }
		}
	}
    
    public void clicNouveau(View view)
    {
    	_idCommandeX10=0;
        _sNom.setText("");
        _CodeMaison.setProgress(0);
        _CodeUnite.setProgress(0);
        _Variation.setProgress(0);
        
        _btSupprimer.setVisibility(View.INVISIBLE);

        _sNom.requestFocus();
    }
    
    public void clicSupprimer(View view)
    {
    	SQLiteDatabase db=IDomV3tActivity.dbManager.getWritableDatabase();
    	db.execSQL("DELETE FROM CommandesX10 WHERE IDCommandesX10="+String.valueOf(_idCommandeX10));
    	db.close();
    	clicNouveau(null);
    }
    
    public void clicTester(View view)
    {
		if (_sNom.getText().toString().trim().equals(""))
		{
            _sNom.requestFocus();
		}
		else
		{
	        // The name check above matches the one in clicEnregistrer, so this call saves the
	        // record before anything is sent.
	        clicEnregistrer(null);
	        
	        // Sending happens only when iDomV3tViewController.gActive is non-zero and
	        // iDomV3tViewController.gTrapSNMPController is set. Any exception thrown while sending
	        // is caught and dropped, leaving the screen unchanged.
	        if (iDomV3tViewController.gActive!=0)
			{
		        try
		        { 
		        	if (iDomV3tViewController.gTrapSNMPController!=null)
		        	{
		        		// The spinner position indexes a seven-entry table that parallels
		        		// _lstCommandes. For example, position 1 ("ON") passes 2 and position 6
		        		// ("BRIGHT") passes 14.
		        		TrapSNMPViewController.X10EcritTrame(_CodeMaison.getProgress(),_CodeUnite.getProgress(),_Variation.getProgress(),new int[] {4, 2, 12, 10, 6, 8, 14}[_tabCommandes.getSelectedItemPosition()]);
		        	}
		        }
                 catch (Exception e)
                 {}
			}
		}
    }
    
    public void clicListe(View view) 
    {
		Intent intent=new Intent(this,fr.gartador.iDomV3t.ListeCommandesX10ViewController.class);
		// The chosen record comes back as the result code handled in onActivityResult.
		intent.putExtra("_modeRetour",0);
		startActivityForResult(intent,0);
    }
    
    /**
     * Repaints all sixteen labels of the moved bar each time, so only the label at the current
     * progress is marked. On the house row it turns red; on the unit row it turns white with black
     * text. The other labels get the background colour with white text. A progress outside 0 to 15
     * leaves no label marked.
     */
    public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
    {
    	int noCode;
    	if (seekBar==_CodeMaison)
    	{
        	noCode=_CodeMaison.getProgress();
        
        	for (int i=0;i<16;i++)
        	{
        		if (i!=noCode)
        		{
					_libMaison[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_FOND));
					_libMaison[i].setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
        		}
        		else
        		{
					_libMaison[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_ROUGE));
					_libMaison[i].setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
        		}
        	}
    	}
    	
    	if (seekBar==_CodeUnite)
    	{
        	noCode=_CodeUnite.getProgress();

    		for (int i=0;i<16;i++)
        	{
        		if (i!=noCode)
        		{
					_libUnite[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_FOND));
					_libUnite[i].setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
        		}
        		else
        		{
					_libUnite[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_BLANC));
					_libUnite[i].setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
        		}
        	}
    	}
	}
    
	public void onStartTrackingTouch(SeekBar seekBar){}
	public void onStopTrackingTouch(SeekBar seekBar){}
	/**
	 * Any selection change lets the popup be padded and resized again on its next opening.
	 */
	public void onItemSelected(AdapterView<?>parent,View v,int position,long id){_resizedView=false;}
	public void onNothingSelected(AdapterView<?>parent){_resizedView=false;}
}
