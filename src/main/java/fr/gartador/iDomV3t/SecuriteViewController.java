/*
 * Guards access to the settings behind a code. The user types into _sCodeSecurite, and clicOk
 * compares the entry with stored parameter 98; on a match it opens the settings through
 * gIdomV3Controller.clicParametres and closes this screen.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

public class SecuriteViewController extends Activity {
    
	private EditText _sCodeSecurite;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		// ====== Mettre en mode plein ecran
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ====== Creation de la vue ======
        setContentView(R.layout.securiteviewcontroller);
        
        // ====== Liens vers les controles ======
        _sCodeSecurite = (EditText)findViewById(R.id._sCodeSecurite);
    }

	// --------------------------------------------------------------------------------------
	// Clic sur le bouton retour
	// --------------------------------------------------------------------------------------
	public void clicRetour(View v) {
		// ====== Fermer la vue ======
		finish();
	}
	
	// --------------------------------------------------------------------------------------
	// Clic sur le bouton OK
	// --------------------------------------------------------------------------------------
	public void clicOk(View v) {
		// A stored "0", in any case, counts as no code, so an empty entry then passes. The
		// comparison below is exact and case-sensitive.
		String tmp = IDomV3tActivity.dbManager.LitParametre(98);
        if (tmp.equalsIgnoreCase("0")) tmp="";
		// On a mismatch, focus goes back to the code field and the screen stays open.
		if (_sCodeSecurite.getText().toString().equals(tmp)) {
	    	iDomV3tViewController.gIdomV3Controller.clicParametres(null);
	    	finish();
		} else iDomV3tViewController.EditTextBecomeFirstResponder(_sCodeSecurite);
	}
	
}
