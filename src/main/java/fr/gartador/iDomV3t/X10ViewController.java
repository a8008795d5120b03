/*
 * Lets the user pick an X10 house code, unit code and level on three seek bars and send a test
 * frame through TrapSNMPViewController. The first two seek bars each drive a row of 16 labels,
 * where the label at the current position is highlighted. A test button's tag selects the command
 * code that is sent along with the three positions. Nothing is sent while the shared gActive flag
 * is 0.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class X10ViewController extends Activity  implements SeekBar.OnSeekBarChangeListener {
	private SeekBar _CodeMaison;
	private SeekBar _CodeUnite;
	private SeekBar _Variation;
	private LinearLayout _viewMaison;
	private LinearLayout _viewUnite;
	/**
	 * Labels indexed by seek bar position: entry i is the view tagged with the text i+1 in its
	 * row, so position 0 maps to the label tagged "1".
	 */
	private TextView _libMaison[];
	private TextView _libUnite[];
	
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plein écran
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    	setContentView(R.layout.x10viewcontroller);
        
        _viewMaison=(LinearLayout)findViewById(R.id._viewMaison);
        _viewUnite=(LinearLayout)findViewById(R.id._viewUnite);
        _CodeMaison=(SeekBar)findViewById(R.id._CodeMaison);
        _CodeMaison.setOnSeekBarChangeListener(this);
        _CodeUnite=(SeekBar)findViewById(R.id._CodeUnite);
        _CodeUnite.setOnSeekBarChangeListener(this);
        _Variation=(SeekBar)findViewById(R.id._Variation);
        _libMaison=new TextView[16];
        _libUnite=new TextView[16];
        for (int i=0;i<16;i++) {
        	_libMaison[i]=(TextView)_viewMaison.findViewWithTag(String.format("%d", i+1));
        	_libUnite[i]=(TextView)_viewUnite.findViewWithTag(String.format("%d", i+1));
        }
    }
    
	//Bouton "Retour"
	public void clicRetour(View v)
	{
		this.finish();
	}
	
	//Bouton "Tester"
	public void clicTester(View v)
	{
		if (iDomV3tViewController.gActive==0) return;
		try {
			int cde=0;
			
			// The button tag is parsed as an integer and mapped to a command code, for instance
			// tag 2 gives 12. A tag outside 0 to 6 leaves the code at 0, and any parse or send
			// exception is silently dropped.
			switch (iDomV3tViewController.toInteger((String)v.getTag())) {
				case 0 :
					cde=4;
					break;
				case 1:
					cde=2;
					break;
				case 2: 
					cde=12;
					break;
				case 3:
					cde=10;
					break;
				case 4:
					cde=6;
					break;
				case 5:
					cde=8;
					break;
				case 6:
					cde=14;
					break;
			}
			
			// Envoyer la commande au passerelle
			if (iDomV3tViewController.gTrapSNMPController !=null)
				TrapSNMPViewController.X10EcritTrame(_CodeMaison.getProgress(), _CodeUnite.getProgress(), _Variation.getProgress(), cde);
		} catch (Exception e) { }
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user and programmatic changes alike and recolours the whole row, so only the
		// label at the current position stands out: red for houses, white with black text for
		// units. A position beyond 15 leaves none highlighted.
		if (seekBar==_CodeMaison) {
			int noCode=_CodeMaison.getProgress();
			for (int i=0;i<16;i++) {
				if (i!=noCode) {
					_libMaison[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_FOND));
					_libMaison[i].setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
				} else {
					_libMaison[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_ROUGE));
					_libMaison[i].setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
				}
			}
		}
		if (seekBar==_CodeUnite) {
			int noCode=_CodeUnite.getProgress();
			for (int i=0;i<16;i++) {
				if (i!=noCode) {
					_libUnite[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_FOND));
					_libUnite[i].setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
				} else {
					_libUnite[i].setBackgroundColor(getResources().getColor(R.color.COULEUR_BLANC));
					_libUnite[i].setTextColor(getResources().getColor(R.color.COULEUR_NOIR));
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
