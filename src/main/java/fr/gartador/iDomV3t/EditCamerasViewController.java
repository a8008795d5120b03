/*
 * Edits one camera record of the Cameras table for the current site. The form is loaded from the
 * row whose key is held in _idCamera. Saving inserts a new row when that key is 0 and updates the
 * row otherwise. Other screens feed back through onActivityResult: the camera list returns a
 * chosen key as the result code, and the URL list returns an image URL in the intent extras. The
 * key is a static field, so every instance of this screen shares it, and saving, clearing,
 * deleting and list selection all change it.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class EditCamerasViewController extends Activity 
{
	/**
	 * Key of the camera being edited, or 0 for a new camera not yet stored. After a save from
	 * clicTester it holds the new key, which is then passed to the test view.
	 */
	public static int _idCamera;
	
	private EditText _sNom;
	private EditText _sAdresseIP;
	private EditText _sAdresseIPdistante;
	private EditText _sURLimage;
	private EditText _sUtilisateur;
	private EditText _sMotDePasse;
	private Button _btSupprimer;
	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editcamerasviewcontroller);
        
        // The starting key must come in the intent extras. It is then fed to onActivityResult as
        // if it were a list result, so 0 lands in the cancel branch and only moves focus to the
        // name, while any other key loads that row.
        _idCamera=getIntent().getExtras().getInt("_idCamera");

    	_sNom=(EditText)findViewById(R.id._sNom);
    	_sAdresseIP=(EditText)findViewById(R.id._sAdresseIP);
    	_sAdresseIPdistante=(EditText)findViewById(R.id._sAdresseIPdistante);
    	_sURLimage=(EditText)findViewById(R.id._sURLimage);
    	_sUtilisateur=(EditText)findViewById(R.id._sUtilisateur);
    	_sMotDePasse=(EditText)findViewById(R.id._sMotDePasse);
    	_btSupprimer=(Button)findViewById(R.id._btSupprimer);
    	
    	onActivityResult(0,_idCamera,null);
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// Both lists are started with request code 0, so only the result code tells the cases
		// apart. RESULT_CANCELED (0) and RESULT_OK (-1) are platform values, and any other value
		// is read as a camera key sent back by the list.
		switch(resultCode)
		{
		case Activity.RESULT_CANCELED:	// Retour sans sélection
	        _sNom.requestFocus();			
			break;
		
		case Activity.RESULT_OK:		// Sélection d'un URL
			if (data!=null)
			{
				Bundle extras=data.getExtras();
				_sURLimage.setText(extras.getString("URL"));
			}
			break;
			
		default:		// Retour avec sélection d'une caméra
			_idCamera=resultCode;
	        affichePage();
			break;
		}
	}
	
	public void affichePage()
	{
        // Only the name is blanked here. If no row matches the key, the other fields keep their
        // previous text and the delete button keeps its visibility.
        _sNom.setText("");
        
        if (_idCamera!=0)
        {
	        SQLiteDatabase db=IDomV3tActivity.dbManager.getReadableDatabase();
			Cursor result=db.rawQuery("SELECT IDCamera,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse" +
										" FROM Cameras" +
										" WHERE IDCamera="+String.valueOf(_idCamera),null);
			int nb=result.getCount();
			if (nb>0)
			{
				// Only the first row is read. Indexes 1 to 6 follow the column order of the SELECT
				// above.
				result.moveToFirst();
				if (!result.isAfterLast())
				{
			        _sNom.setText(result.getString(1));
			        _sAdresseIP.setText(result.getString(2));
			        _sAdresseIPdistante.setText(result.getString(3));
			        _sURLimage.setText(result.getString(4));
			        _sUtilisateur.setText(result.getString(5));
			        _sMotDePasse.setText(result.getString(6));
	                _btSupprimer.setVisibility(View.VISIBLE);
				}
			}
			result.close();
	        db.close();
        }
	}
	
    public void clicRetour(View view) 
    {
        finish();
    }
	
	public void clicEnregistrer(View view)
	{
		// Saving needs a name, at least one of the two IP addresses and an image URL. The first
		// empty one gets the focus and nothing is written. Values are trimmed both for this check
		// and for storage.
		if (_sNom.getText().toString().trim().equals(""))
		{
            _sNom.requestFocus();
		}
		else if (_sAdresseIP.getText().toString().trim().equals("") && _sAdresseIPdistante.getText().toString().trim().equals(""))
		{
            _sAdresseIP.requestFocus();
		}
		else if (_sURLimage.getText().toString().trim().equals(""))
		{
            _sURLimage.requestFocus();
		}
		else
		{
	        SQLiteDatabase db=IDomV3tActivity.dbManager.getWritableDatabase();
	        if (_idCamera==0)
	        {
		        db.execSQL("INSERT INTO Cameras(IDSite,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse) VALUES("+iDomV3tViewController.gIDSite+
		        						","+DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim())+
		        						","+DatabaseUtils.sqlEscapeString(_sAdresseIP.getText().toString().trim())+
		        						","+DatabaseUtils.sqlEscapeString(_sAdresseIPdistante.getText().toString().trim())+
		        						","+DatabaseUtils.sqlEscapeString(_sURLimage.getText().toString().trim())+
		        						","+DatabaseUtils.sqlEscapeString(_sUtilisateur.getText().toString().trim())+
		        						","+DatabaseUtils.sqlEscapeString(_sMotDePasse.getText().toString().trim())+")");
		        // The insert does not return the new key, so the row is found again by site and
		        // name. If several cameras share that name on the site, the newest row, the one
		        // just inserted, gives the id.
		        Cursor result=db.rawQuery("SELECT IDCamera,IDSite,Nom FROM Cameras WHERE IDSite="+iDomV3tViewController.gIDSite+" AND Nom="+DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim())+" ORDER BY IDCamera DESC",null);
		        int nb=result.getCount();
		        if (nb>0)
		        {
		            result.moveToFirst();
		            if (!result.isAfterLast())
		            {
		            	_idCamera=result.getInt(0);
		            }
		        }
		        result.close();
	        }
	        else
	        {
		        db.execSQL("UPDATE Cameras SET Nom="+DatabaseUtils.sqlEscapeString(_sNom.getText().toString().trim())+
		        						",AdresseIP="+DatabaseUtils.sqlEscapeString(_sAdresseIP.getText().toString().trim())+
		        						",AdresseIPdistante="+DatabaseUtils.sqlEscapeString(_sAdresseIPdistante.getText().toString().trim())+
		        						",URLimage="+DatabaseUtils.sqlEscapeString(_sURLimage.getText().toString().trim())+
		        						",Utilisateur="+DatabaseUtils.sqlEscapeString(_sUtilisateur.getText().toString().trim())+
		        						",MotDePasse="+DatabaseUtils.sqlEscapeString(_sMotDePasse.getText().toString().trim())+
		        						" WHERE IDCamera="+String.valueOf(_idCamera));
	        }
	        db.close();
	        // From the save button (view not null), the form is cleared for the next entry. From
	        // clicTester (null), the form and the new key are kept so the test can use them.
	        if (view!=null)
	        {
	        	clicNouveau(null);
	        }
		}
	}
    
    public void clicNouveau(View view)
    {
    	_idCamera=0;
        _sNom.setText("");
        _sAdresseIP.setText("");
        _sAdresseIPdistante.setText("");
        _sURLimage.setText("");
        _sUtilisateur.setText("");
        _sMotDePasse.setText("");
        
        _btSupprimer.setVisibility(View.INVISIBLE);
        
        _sNom.requestFocus();
    }
    
    public void clicSupprimer(View view)
    {
    	SQLiteDatabase db=IDomV3tActivity.dbManager.getWritableDatabase();
    	// The row is chosen by the current key, and the form is then reset to a new empty camera.
    	db.execSQL("DELETE FROM Cameras WHERE IDCamera="+String.valueOf(_idCamera));
    	db.close();
    	clicNouveau(null);
    }
    
    public void clicTester(View view)
    {
		// These checks match the ones in clicEnregistrer, so the save call below passes them and
		// writes before the test view opens.
		if (_sNom.getText().toString().trim().equals(""))
		{
            _sNom.requestFocus();
		}
		else if (_sAdresseIP.getText().toString().trim().equals("") && _sAdresseIPdistante.getText().toString().trim().equals(""))
		{
            _sAdresseIP.requestFocus();
		}
		else if (_sURLimage.getText().toString().trim().equals(""))
		{
            _sURLimage.requestFocus();
		}
		else
		{
	        clicEnregistrer(null);
	        
	        // The test view opens only when iDomV3tViewController.gActive is non-zero; otherwise
	        // the camera is only saved.
	        if (iDomV3tViewController.gActive != 0)
			{
				Intent intent=new Intent(this,fr.gartador.iDomV3t.CameraViewController.class);
				intent.putExtra("_modeRetourCamera",1);
				intent.putExtra("_idCamera",Integer.valueOf(_idCamera));
				startActivity(intent);
			}
		}
    }
    
    public void clicListe(View view) 
    {
		Intent intent=new Intent(this,fr.gartador.iDomV3t.ListeCamerasViewController.class);
		// The chosen camera comes back as the result code handled in onActivityResult.
		intent.putExtra("_modeRetour",0);
		startActivityForResult(intent,0);
    }
    
    public void clicURL(View view) 
    {
		Intent intent=new Intent(this,fr.gartador.iDomV3t.ListeURLViewController.class);
		// The chosen URL comes back with RESULT_OK in the extra "URL", which onActivityResult
		// copies into the image URL field.
		startActivityForResult(intent,0);
    }
    
}
