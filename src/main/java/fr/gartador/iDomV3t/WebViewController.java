/*
 * Shows a PDF full screen in a WebView by loading the Google Docs viewer with the document address
 * taken from the string resource strUrlPDF, and closes from the back button.
 */
package fr.gartador.iDomV3t;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewController extends Activity {
	public static WebView _web=null;
	
   /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plein écran
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	// The content view is set only after the no-title feature is requested, because Android
    	// refuses window features requested once content exists.
    	setContentView(R.layout.webviewcontroller);
        
        _web=(WebView)findViewById(R.id._web);
    	//Active le javascripts
        WebSettings webSettings= _web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Affichage du PDF via le visualiseur Google Docs
        _web.loadUrl("https://docs.google.com/gview?embedded=true&url="+this.getString(R.string.strUrlPDF));
    }
    
	//Bouton "Retour"
	public void clicRetour(View v)
	{
		this.finish();
	}
}
