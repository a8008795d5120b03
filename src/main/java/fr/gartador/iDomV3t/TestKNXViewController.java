/*
 * Shows one configured KNX item and lets the user operate it. Its kind (_typeKNX, 1 to 10) and its
 * address values arrive as intent extras in onCreate. affichePage draws the icon and info text
 * from the shared string map iDomV3tViewController.gKNXVaruna3. On a page change it also queues
 * the item's nonzero addresses and reads them one every 10 ms; passing one address as
 * adrKNXmodifiee redraws only what depends on it. A tap on the main button does one of these:
 * closes an open overlay panel, toggles the item, opens the slider, volet or store panel, starts a
 * sub-screen, or sends ten timed writes through KNXEcrit. When there is no status address or no
 * session, each write also stores its value under an "E"-prefixed key in the map, so later redraws
 * still find it.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener for both seek bars and for touches on the store dial image, so each
 * callback first tests which view raised the event. Only _typeKNX values 1 to 10 have branches in
 * affichePage and clicBouton. Any other value leaves the icon and text as the layout defines them,
 * and the main button then does nothing.
 */
public class TestKNXViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{
@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	// Stores this instance in a static field of iDomV3tViewController, so other code can reach
	// this screen through it.
	iDomV3tViewController.gTestKNXController = this;

	// getExtras() must be non-null, so the starting intent has to carry extras. Any int key it
	// lacks reads as 0. A zero address is skipped by addKNXaLire, and a zero _adrGroupe1 makes the
	// display use the locally stored E-key value.
	_typeKNX = getIntent().getExtras().getInt("_typeKNX");
	_noSortie = getIntent().getExtras().getInt("_noSortie");
	_adrGroupe1 = getIntent().getExtras().getInt("_adrGroupe1"); 
	_adrGroupe2 = getIntent().getExtras().getInt("_adrGroupe2"); 
	_adrGroupe3 = getIntent().getExtras().getInt("_adrGroupe3"); 
	_adrGroupe4 = getIntent().getExtras().getInt("_adrGroupe4"); 
	_adrGroupe5 = getIntent().getExtras().getInt("_adrGroupe5"); 
	_adrGroupe6 = getIntent().getExtras().getInt("_adrGroupe6"); 
	_adrGroupe7 = getIntent().getExtras().getInt("_adrGroupe7"); 
	_adrGroupe8 = getIntent().getExtras().getInt("_adrGroupe8"); 
	_adrGroupe9 = getIntent().getExtras().getInt("_adrGroupe9"); 
	_adrGroupe10 = getIntent().getExtras().getInt("_adrGroupe10");
	_indice1 = getIntent().getExtras().getInt("_indice1"); 
	_indice2 = getIntent().getExtras().getInt("_indice2"); 
	_indice3 = getIntent().getExtras().getInt("_indice3"); 
	_indice4 = getIntent().getExtras().getInt("_indice4"); 
	_indice5 = getIntent().getExtras().getInt("_indice5"); 
	_indice6 = getIntent().getExtras().getInt("_indice6");
	_indice7 = getIntent().getExtras().getInt("_indice7"); 
	_indice8 = getIntent().getExtras().getInt("_indice8"); 
	_indice9 = getIntent().getExtras().getInt("_indice9"); 
	_indice10 = getIntent().getExtras().getInt("_indice10");

	// setContentView must run before the findViewById calls on the main layout below. The three
	// overlay panels are separate trees, added on top with addContentView.
	setContentView(R.layout.testknxviewcontroller);

	// One WRAP_CONTENT params object at 0,0 is shared by the three inflated panels. Each panel
	// gets its real position only when shown, in the affiche methods, once sizes are known after
	// layout.
	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);

	_viewSlider = null;
	_viewSlider = new AbsoluteLayout(this);
	LayoutInflater inflater = getLayoutInflater();
	View tmpView = inflater.inflate(R.layout.sliderviewcontroller, null);
	tmpView.setLayoutParams(params);
	_viewSlider.addView(tmpView);
	// The lookup goes through the panel container, because the seek bar belongs to the inflated
	// panel, which is not yet attached to the window.
	_potSlider = _viewSlider.findViewById(R.id._potSlider);
	_potSlider.setOnSeekBarChangeListener(this);
	getWindow().addContentView(_viewSlider, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
	// INVISIBLE, unlike GONE, keeps the panel laid out, so its size is measured before it is first
	// shown. Closing it later uses GONE.
	_viewSlider.setVisibility(View.INVISIBLE);

	_viewVolet = null;
	_viewVolet = new AbsoluteLayout(this);
	tmpView = inflater.inflate(R.layout.voletviewcontroller, null);
	tmpView.setLayoutParams(params);
	_viewVolet.addView(tmpView);
	_potVolet = _viewVolet.findViewById(R.id._potVolet);
	_potVolet.setOnSeekBarChangeListener(this);
	getWindow().addContentView(_viewVolet, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
	_viewVolet.setVisibility(View.INVISIBLE);

	_viewStore = null;
	_viewStore = new AbsoluteLayout(this);
	tmpView = inflater.inflate(R.layout.storeviewcontroller, null);
	tmpView.setLayoutParams(params);
	_viewStore.addView(tmpView);
	_imgPotStore = _viewStore.findViewById(R.id._imgPotStore);
	// Only the dial image listens for touches. _potStore is the 24 by 24 marker that
	// valeurPotStore moves along the dial.
	_imgPotStore.setOnTouchListener(this);
	_potStore = _viewStore.findViewById(R.id._potStore);
	getWindow().addContentView(_viewStore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
	_viewStore.setVisibility(View.INVISIBLE);

	_RootLayout = findViewById(R.id._RootLayout);
	_viewLayout = findViewById(R.id._viewLayout);
	_libNom = findViewById(R.id._libNom);
	_libType = findViewById(R.id._libType);
	_btBouton = findViewById(R.id._btBouton);
	_libBt = findViewById(R.id._libBt);
	_libInfo = findViewById(R.id._libInfo);

	// _nom fills both the title and the button caption.
	_libNom.setText(getIntent().getExtras().getString("_nom"));
	_libType.setText(getIntent().getExtras().getString("_type"));
	_libBt.setText(getIntent().getExtras().getString("_nom"));
	// The view number is set first, so an answer to the first reads is shown here.
	iDomV3tViewController.noViewActuelle = 11;
	// First full draw. changementPage true rebuilds the read queue and starts the timed reads, and
	// 0 means no single address changed, so every section of the item is drawn.
	affichePage(true, 0);
}

@Override
public void onDestroy()
{
	// Resets the current-view number set in onCreate and drops the panel references; clicBouton
	// checks these for null before reading their visibility.
	iDomV3tViewController.noViewActuelle = 99;
	_viewSlider = null;
	_viewVolet = null;
	_viewStore = null;
	super.onDestroy();
}

/**
 * Runs on return from any sub-screen started by clicBouton, whatever requestCode, resultCode and
 * data hold. It restores the view number and redraws every section from the map, without
 * rebuilding the queue or reading again.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	iDomV3tViewController.noViewActuelle = 11;
	affichePage(false, 0);
}

/**
 * Writes 0 and always updates the screen, whereas the 30, 70 and 100 buttons leave the screen as
 * is when testDemo is false. The E-key copy is stored only when _adrGroupe1 is 0 or idSession is
 * -1. setProgress(0) also fires onProgressChanged, which sets the same icon and text again.
 */
public void clicBtSlider0(View view) throws Exception
{
	iDomV3tViewController.KNXEcrit(_adrGroupe2, 0, 1);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
	_btBouton.setImageResource(R.drawable.ampouleoff);
	_libInfo.setText("0%");
	_potSlider.setProgress(0);
	_viewSlider.setVisibility(View.GONE);
}

public void clicBtSlider30(View view) throws Exception
{
	// 30% of 255 is 76.5, which Math.round makes 77. Read back through onProgressChanged,
	// 100*77/255 = 30.2 rounds to 30, matching the label.
	int valInt = (int)Math.round(255 * 30.0 / 100.0);

	iDomV3tViewController.KNXEcrit(_adrGroupe2, valInt, 1);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.format("%d", valInt));

	// Icon, label and slider follow the write only when testDemo holds; the panel closes either
	// way.
	if (iDomV3tViewController.testDemo(_typeKNX, _noSortie))
	{
		_btBouton.setImageResource(R.drawable.ampouleon3);
		_libInfo.setText("30%");
		_potSlider.setProgress(valInt);
	}
	_viewSlider.setVisibility(View.GONE);
}

public void clicBtSlider70(View view) throws Exception
{
	// 70% of 255 is 178.5, rounded to 179. Then 100*179/255 = 70.2 reads back as 70%, in the
	// ampouleon7 band.
	int valInt = (int)Math.round(255 * 70.0 / 100.0);

	iDomV3tViewController.KNXEcrit(_adrGroupe2, valInt, 1);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.format("%d", valInt));

	if (iDomV3tViewController.testDemo(_typeKNX, _noSortie))
	{
		_btBouton.setImageResource(R.drawable.ampouleon7);
		_libInfo.setText("70%");
		_potSlider.setProgress(valInt);
	}
	_viewSlider.setVisibility(View.GONE);
}

/**
 * Full scale is 255, the top of the 0 to 255 range that every slider value here uses.
 */
public void clicBtSlider100(View view) throws Exception
{
	iDomV3tViewController.KNXEcrit(_adrGroupe2, 255, 1);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");

	if (iDomV3tViewController.testDemo(_typeKNX, _noSortie))
	{
		_btBouton.setImageResource(R.drawable.ampouleon);
		_libInfo.setText("100%");
		_potSlider.setProgress(255);
	}
	_viewSlider.setVisibility(View.GONE);
}

/**
 * Sends 0 to _adrGroupe2 when that address is set. Otherwise it sends 0 to _adrGroupe5 with last
 * argument 0. In both cases the E-key copy goes under _adrGroupe2's key.
 */
public void clicBtVoletUp(View view) throws Exception
{
	if (_adrGroupe2 != 0) iDomV3tViewController.KNXEcrit(_adrGroupe2, 0, 1);
	else iDomV3tViewController.KNXEcrit(_adrGroupe5, 0, 0);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");

	_btBouton.setImageResource(R.drawable.voleton);
	_libInfo.setText("0%");
	_potVolet.setProgress(0);
}

/**
 * Counterpart of clicBtVoletUp: 255 to _adrGroupe2, or 1 to _adrGroupe5 when _adrGroupe2 is 0.
 * Here icon, label and seek bar change only when testDemo holds.
 */
public void clicBtVoletDown(View view) throws Exception
{
	if (_adrGroupe2 != 0) iDomV3tViewController.KNXEcrit(_adrGroupe2, 255, 1);
	else iDomV3tViewController.KNXEcrit(_adrGroupe5, 1, 0);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");

	if (iDomV3tViewController.testDemo(_typeKNX, _noSortie))
	{
		_btBouton.setImageResource(R.drawable.voletoff);
		_libInfo.setText("100%");
		_potVolet.setProgress(255);			
	}
}

/**
 * Sends 1 to _adrGroupe3 with last argument 0. It stores nothing in the map, and the icon turns to
 * voletmid only when testDemo holds.
 */
public void clicBtVoletStop(View view) throws Exception
{
	iDomV3tViewController.KNXEcrit(_adrGroupe3, 1, 0);
	if (iDomV3tViewController.testDemo(_typeKNX, _noSortie)) _btBouton.setImageResource(R.drawable.voletmid);
}

/**
 * Writes 255. The label and dial marker move to 100% only when testDemo holds, while
 * clicBtStoreDown below updates them in every case.
 */
public void clicBtStoreUp(View view) throws Exception
{

	iDomV3tViewController.KNXEcrit(_adrGroupe2, 255, 1);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");

	if (iDomV3tViewController.testDemo(_typeKNX, _noSortie))
	{
		_libInfo.setText("100%");
		valeurPotStore(100);
	}
}

public void clicBtStoreDown(View view) throws Exception
{

	iDomV3tViewController.KNXEcrit(_adrGroupe2, 0, 1);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");

	_libInfo.setText("0%");
	valeurPotStore(0);
}

/**
 * Sends 1 to _adrGroupe3 and changes nothing on screen or in the map.
 */
public void clicBtStoreStop(View view) throws Exception
{
	iDomV3tViewController.KNXEcrit(_adrGroupe3, 1, 0);
}

/**
 * Called for user drags and for programmatic setProgress changes, including those from the click
 * handlers and affiche methods. The icon and label therefore track the bar without writing
 * anything; the bus write happens only in onStopTrackingTouch.
 */
@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
{
	int valPC;
	int valInt;

	if (seekBar == _potSlider)
	{
		valInt = progress;
		// Only 0 gets the off icon. Any other value goes through the percentage bands, so 1
		// (0.39%, rounded to 0) still shows ampouleon1.
		if (valInt == 0)
		{
			_btBouton.setImageResource(R.drawable.ampouleoff);
			valPC = 0;
		}
		else
		{
			// Converts 0 to 255 into a rounded percent. 128 gives 50.2, so 50 and the single-value
			// ampouleon5 band; 127 gives 49.8, also 50; 129 gives 50.6, so 51 and ampouleon6. The
			// same band table appears in onStopTrackingTouch and in affichePage case 2, so a
			// change must be made in all three.
			valPC = (int)Math.round((100.0*valInt/255.0));

			if ((valPC>=0)&&(valPC<=9)) _btBouton.setImageResource(R.drawable.ampouleon1);
			if ((valPC>=10)&&(valPC<=19)) _btBouton.setImageResource(R.drawable.ampouleon2);
			if ((valPC>=20)&&(valPC<=30)) _btBouton.setImageResource(R.drawable.ampouleon3);
			if ((valPC>=31)&&(valPC<=49)) _btBouton.setImageResource(R.drawable.ampouleon4);
			if (valPC==50) _btBouton.setImageResource(R.drawable.ampouleon5);
			if ((valPC>=51)&&(valPC<=69)) _btBouton.setImageResource(R.drawable.ampouleon6);
			if ((valPC>=70)&&(valPC<=79)) _btBouton.setImageResource(R.drawable.ampouleon7);
			if ((valPC>=80)&&(valPC<=89)) _btBouton.setImageResource(R.drawable.ampouleon8);
			if (valPC>=90) _btBouton.setImageResource(R.drawable.ampouleon);
		}
		_libInfo.setText(String.format("%d%%", valPC));						
	}

	if (seekBar == _potVolet)
	{
		valInt = progress;
		// Only the exact ends 0 and 255 get their own icons; every value between shows voletmid.
		if (valInt == 0) _btBouton.setImageResource(R.drawable.voleton);
		else if (valInt == 255) _btBouton.setImageResource(R.drawable.voletoff);
		else _btBouton.setImageResource(R.drawable.voletmid);
		_libInfo.setText(String.format("%d%%", (int)Math.round((100.0*valInt/255.0))));						
	}
}

@Override
public void onStartTrackingTouch(SeekBar seekBar)
{
}

/**
 * Sends the final bar position when the user lets go, so each drag makes one write, not one per
 * step.
 */
@Override
public void onStopTrackingTouch(SeekBar seekBar)
{
	int valPC;
	int valInt;

	if (seekBar == _potSlider)
	{
		// The write goes to _adrGroupe2 with last argument 1. An exception from it is discarded,
		// and the display below is still updated.
		valInt  = seekBar.getProgress();

		try
		{
			iDomV3tViewController.KNXEcrit(_adrGroupe2, valInt, 1);
		}
		catch (Exception e)
		{
		}

		if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(valInt));

		// When testDemo is false, the bar snaps back to 0 after the value has been sent, and the
		// icon and label below show 0.
		if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
		{
			valInt  = 0;
			seekBar.setProgress(0);
		}

		if (valInt == 0)
		{
			_btBouton.setImageResource(R.drawable.ampouleoff);
			valPC = 0;
		}
		else
		{
			valPC = (int)Math.round((100.0*valInt/255.0));

			if ((valPC>=0)&&(valPC<=9)) _btBouton.setImageResource(R.drawable.ampouleon1);
			if ((valPC>=10)&&(valPC<=19)) _btBouton.setImageResource(R.drawable.ampouleon2);
			if ((valPC>=20)&&(valPC<=30)) _btBouton.setImageResource(R.drawable.ampouleon3);
			if ((valPC>=31)&&(valPC<=49)) _btBouton.setImageResource(R.drawable.ampouleon4);
			if (valPC==50) _btBouton.setImageResource(R.drawable.ampouleon5);
			if ((valPC>=51)&&(valPC<=69)) _btBouton.setImageResource(R.drawable.ampouleon6);
			if ((valPC>=70)&&(valPC<=79)) _btBouton.setImageResource(R.drawable.ampouleon7);
			if ((valPC>=80)&&(valPC<=89)) _btBouton.setImageResource(R.drawable.ampouleon8);
			if (valPC>=90) _btBouton.setImageResource(R.drawable.ampouleon);
		}
		_libInfo.setText(String.format("%d%%", valPC));						
	}
	if (seekBar == _potVolet)
	{
		valInt  = seekBar.getProgress();

		try
		{
			// The volet bar also writes to _adrGroupe2, the address the up and down buttons use
			// when it is nonzero.
			iDomV3tViewController.KNXEcrit(_adrGroupe2, valInt, 1);
		}
		catch (Exception e)
		{
		}

		if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(valInt));

		if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
		{
			valInt  = 0;
			seekBar.setProgress(0);
		}

		if (valInt == 0) _btBouton.setImageResource(R.drawable.voleton);
		else if (valInt == 255) _btBouton.setImageResource(R.drawable.voletoff);
		else _btBouton.setImageResource(R.drawable.voletmid);
		_libInfo.setText(String.format("%d%%", (int)Math.round((100.0*valInt/255.0))));						
	}
}

/**
 * Moves the marker and sets the label to valeur%. The label uses the unclamped value; the position
 * uses the value clamped to 0 to 100.
 */
public void valeurPotStore(int valeur)
{
	LayoutParams frm = (LayoutParams)_imgPotStore.getLayoutParams();

	_libInfo.setText(String.format("%d%%", valeur));
	int val = valeur;
	if (val > 100) val = 100;  
	if (val < 0) val = 0;  
	// place the cursor on the half-circle of the dial (0% left, 100% right)
	double x = frm.x + _imgPotStore.getWidth()/2 - 10 - (_imgPotStore.getWidth()/2 * Math.cos(Math.PI * val / 100.0));
	// Take the image at frm.x, frm.y with size w by h. 0% gives x = frm.x - 10, y = frm.y + h -
	// 10. 50% gives x = frm.x + w/2 - 10 (integer half) and y = frm.y - 10, the top of the arc.
	// 100% gives x = frm.x + w - 10, back on the bottom line. The radius is w/2 across and h
	// upward, so the path is a half-ellipse unless h equals w/2.
	double y = frm.y + _imgPotStore.getHeight() - 10 - (_imgPotStore.getHeight() * Math.sin(Math.PI * val / 100.0));
	// Creates a fresh 24 by 24 LayoutParams on each call, placing the marker at the truncated x
	// and y.
	_potStore.setLayoutParams(new LayoutParams(24, 24, (int)x, (int)y));
}

/**
 * Writes valeur (0 to 255 when called from onTouch) to _adrGroupe2. It keeps the E-key copy under
 * the same condition as the buttons: no status address or no session.
 */
public void ecritPotStore(int valeur) throws Exception
{
	iDomV3tViewController.KNXEcrit(_adrGroupe2, valeur, 1);
	if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(valeur));
}

/**
 * Returns true only for the dial image, so the dial consumes its whole gesture; returning true for
 * ACTION_DOWN is what lets ACTION_MOVE and ACTION_UP arrive. Other views get false.
 */
@Override
public boolean onTouch(View v, MotionEvent event)
{
	int ang;

	boolean result = false;

	if (v == _imgPotStore)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				// Maps the touch x across the image width to 0 to 100, truncating. On a
				// 200-pixel-wide image, x = 150 gives 75, and touches past either side clamp to 0
				// or 100. A move only moves the marker; nothing is written until release.
				ang = (int)(event.getX()*100.0F/_imgPotStore.getWidth());
				if (ang > 100) ang = 100;
				if (ang < 0) ang = 0;
				valeurPotStore(ang);
				break;
			case MotionEvent.ACTION_UP:
				ang = (int)(event.getX()*100.0F/_imgPotStore.getWidth());
				if (ang > 100) ang = 100;
				if (ang < 0) ang = 0;
				// On release the position is written once, scaled to 0 to 255: 75 becomes
				// round(191.25) = 191. When testDemo is false, both the marker and the written
				// value are forced to 0.
				if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
				{
					ang = 0;
				}
				valeurPotStore(ang);
				try
				{
					ecritPotStore((int)Math.round(255.0*ang/100.0));
				}
				catch (Exception e)
				{
				}
				break;
		}
		result = true;
	}
	return result;
}

/**
 * Places the slider panel so its bottom edge meets the top of _viewLayout, across the full width
 * at x 0. With _viewLayout top 300, panel height 120 and root top 50, y = 300 - 120 + 50 = 230.
 * When val differs from the current progress, setProgress fires onProgressChanged, which redraws
 * icon and label.
 */
public void afficheViewSlider(int val)
{
	View tmpView = _viewSlider.findViewById(R.id._viewSlider);

	int y = _viewLayout.getTop()-tmpView.getHeight()+_RootLayout.getTop();
	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, y);
	tmpView.setLayoutParams(params);
	_viewSlider.setVisibility(View.VISIBLE);
	_potSlider.setProgress(val);
}

/**
 * Puts the panel to the left of _viewLayout, clamped to x 0 when there is no room. It is centred
 * vertically in the root: root top 50, root height 800 and panel height 300 give y = 50 + 250 =
 * 300.
 */
public void afficheViewVolet(int val)
{
	View tmpView = _viewVolet.findViewById(R.id._viewVolet);

	int x = _viewLayout.getLeft()-tmpView.getWidth();
	if( x < 0) x = 0;
	int y = _RootLayout.getTop()+(_RootLayout.getHeight()-tmpView.getHeight())/2;
	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
	tmpView.setLayoutParams(params);
	_viewVolet.setVisibility(View.VISIBLE);
	_potVolet.setProgress(val);
}

/**
 * Puts the store panel just below _viewLayout, at its top plus its height plus the root's top,
 * with x 0. val arrives as 0 to 255 and the dial takes a percent: 191 gives 100*191/255 = 74.9,
 * shown as 75%.
 */
public void afficheViewStore(int val)
{
	View tmpView = _viewStore.findViewById(R.id._viewStore);

	int y = _viewLayout.getTop()+_viewLayout.getHeight()+_RootLayout.getTop();
	LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, y);
	tmpView.setLayoutParams(params);
	_viewStore.setVisibility(View.VISIBLE);
	valeurPotStore((int)Math.round(100.0 * val / 255.0));
}

/**
 * Reads one queued address per call, then posts itself again 10 ms later on a new Handler of the
 * calling thread, until _noKNXaLire reaches the queue size. The index advances even when
 * gTrapSNMPController is null, so the chain still ends. An exception from KNXLit ends the chain,
 * because it is thrown before the next post.
 */
private void LecturesKNXtemporise() throws Exception
{
	if ((_listeKNX.size() >= 1) && (_noKNXaLire < _listeKNX.size()))
	{
		if (iDomV3tViewController.gTrapSNMPController != null) iDomV3tViewController.gTrapSNMPController.KNXLit(_listeKNX.get(_noKNXaLire));
		_noKNXaLire = _noKNXaLire + 1;
		final Handler mHandler = new Handler();	
		mHandler.postDelayed(new Runnable()
	 	{
			public void run()
			{
				try
				{
					LecturesKNXtemporise();
				}
				catch (Exception e)
				{
				}
			}
		}, 10);
	}
}

/**
 * Queues an address for the timed reads unless it is 0 or already queued. When testDemo is false
 * nothing is queued, so no reads go out for the item. _listeKNX must already exist, which
 * affichePage ensures before any call.
 */
private void addKNXaLire(int adrKNXaLire)
{
	if ((adrKNXaLire != 0) && (iDomV3tViewController.testDemo(_typeKNX, _noSortie)))
	{
		int nb = _listeKNX.size();
		for (int i = 0; i < nb; i++)
		{
			if (_listeKNX.get(i) == adrKNXaLire) return;
		}
		_listeKNX.add(adrKNXaLire);
	}
}

/**
 * Sends step _noScene of the sequence: address n gets value _indice n, with last argument 1. The
 * next step is posted 200 ms later until all ten are sent; started at 1, the writes go out at
 * about 0, 200, ... 1800 ms. An exception from KNXEcrit ends the sequence at that step, because it
 * leaves before the counter moves and before the next post.
 */
private void envoiAmbianceKNXtemporise() throws Exception
{
	switch (_noScene)
	{
		case 1:
			iDomV3tViewController.KNXEcrit(_adrGroupe1, _indice1, 1);
			break;
		case 2:
			iDomV3tViewController.KNXEcrit(_adrGroupe2, _indice2, 1);
			break;
		case 3:
			iDomV3tViewController.KNXEcrit(_adrGroupe3, _indice3, 1);
			break;
		case 4:
			iDomV3tViewController.KNXEcrit(_adrGroupe4, _indice4, 1);
			break;
		case 5:
			iDomV3tViewController.KNXEcrit(_adrGroupe5, _indice5, 1);
			break;
		case 6:
			iDomV3tViewController.KNXEcrit(_adrGroupe6, _indice6, 1);
			break;
		case 7:
			iDomV3tViewController.KNXEcrit(_adrGroupe7, _indice7, 1);
			break;
		case 8:
			iDomV3tViewController.KNXEcrit(_adrGroupe8, _indice8, 1);
			break;
		case 9:
			iDomV3tViewController.KNXEcrit(_adrGroupe9, _indice9, 1);
			break;
		case 10:
			iDomV3tViewController.KNXEcrit(_adrGroupe10, _indice10, 1);
			break;
	}
	_noScene = _noScene+1;
	if (_noScene <= 10)
	{
		final Handler mHandler = new Handler();	
		mHandler.postDelayed(new Runnable()
	 	{
			public void run()
			{
				try
				{
					envoiAmbianceKNXtemporise();
				}
				catch (Exception e)
				{
				}
			}
		}, 200);
	}
}

/**
 * Same ten-step, 200 ms chain as envoiAmbianceKNXtemporise, but each write passes 0 as the last
 * argument. Both chains step the same _noScene counter.
 */
private void envoiSceneKNXtemporise() throws Exception
{
	switch (_noScene)
	{
		case 1:
			iDomV3tViewController.KNXEcrit(_adrGroupe1, _indice1, 0);
			break;
		case 2:
			iDomV3tViewController.KNXEcrit(_adrGroupe2, _indice2, 0);
			break;
		case 3:
			iDomV3tViewController.KNXEcrit(_adrGroupe3, _indice3, 0);
			break;
		case 4:
			iDomV3tViewController.KNXEcrit(_adrGroupe4, _indice4, 0);
			break;
		case 5:
			iDomV3tViewController.KNXEcrit(_adrGroupe5, _indice5, 0);
			break;
		case 6:
			iDomV3tViewController.KNXEcrit(_adrGroupe6, _indice6, 0);
			break;
		case 7:
			iDomV3tViewController.KNXEcrit(_adrGroupe7, _indice7, 0);
			break;
		case 8:
			iDomV3tViewController.KNXEcrit(_adrGroupe8, _indice8, 0);
			break;
		case 9:
			iDomV3tViewController.KNXEcrit(_adrGroupe9, _indice9, 0);
			break;
		case 10:
			iDomV3tViewController.KNXEcrit(_adrGroupe10, _indice10, 0);
			break;
	}
	_noScene = _noScene + 1;
	if (_noScene <= 10)
	{
		final Handler mHandler = new Handler();	
		mHandler.postDelayed(new Runnable()
	 	{
			public void run()
			{
				try
				{
					 envoiSceneKNXtemporise();
				}
				catch (Exception e)
				{
				}
			}
		}, 200);
	}
}

/**
 * adrKNXmodifiee 0 redraws every section; a nonzero address redraws only the sections that read
 * it, e.g. in case 6 an update of _adrGroupe5 touches only the strFiltre/strDefaut text. Map
 * values must be decimal integer strings, since Integer.valueOf throws NumberFormatException on
 * anything else and nothing here catches it.
 */
public void affichePage(boolean changementPage, int adrKNXmodifiee)
{	
	float valDbl;

	String valInt; 
	int val;

	if (changementPage)
	{
		// The queue is created on the first page change and cleared on later ones; a redraw with
		// changementPage false keeps it.
		if (_listeKNX == null) _listeKNX = new ArrayList<Integer>();
		else _listeKNX.clear();
	}

	switch (_typeKNX)
	{
		case 1:
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1))
			{
				// Source choice shared by most cases. The status value of _adrGroupe1 sits in the
				// map under its plain number, e.g. key "1234". When that address is 0, there is no
				// session, or testDemo is false, the copy under "E" plus _adrGroupe2 is read
				// instead, e.g. "E4100", which the write handlers in this class fill. A missing
				// entry reads as 0.
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valInt != null) val = Integer.valueOf(valInt);
				else val = 0;
				if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
				{
					val = 0;
				}
				// Case 1 has two states: any nonzero value shows the same on icon, and the info
				// text is hidden.
				if (val == 0) _btBouton.setImageResource(R.drawable.ampouleoff);
				else _btBouton.setImageResource(R.drawable.ampouleon);
				_libInfo.setVisibility(View.INVISIBLE);
			}
			if (changementPage)
			{
				addKNXaLire(_adrGroupe1);
			}
			break;
		case 2:
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1))
			{
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valInt != null) val = Integer.valueOf(valInt);
				else val = 0;
				if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
				{
					val = 0;
				}
				if (val == 0) _btBouton.setImageResource(R.drawable.ampouleoff);
				else
				{
					// Same percent bands as onProgressChanged: 204 gives exactly 80, the
					// ampouleon8 band.
					val = (int)Math.round((100.0*val/255.0));

					if ((val>=0)&&(val<=9)) _btBouton.setImageResource(R.drawable.ampouleon1);
					if ((val>=10)&&(val<=19)) _btBouton.setImageResource(R.drawable.ampouleon2);
					if ((val>=20)&&(val<=30)) _btBouton.setImageResource(R.drawable.ampouleon3);
					if ((val>=31)&&(val<=49)) _btBouton.setImageResource(R.drawable.ampouleon4);
					if (val==50) _btBouton.setImageResource(R.drawable.ampouleon5);
					if ((val>=51)&&(val<=69)) _btBouton.setImageResource(R.drawable.ampouleon6);
					if ((val>=70)&&(val<=79)) _btBouton.setImageResource(R.drawable.ampouleon7);
					if ((val>=80)&&(val<=89)) _btBouton.setImageResource(R.drawable.ampouleon8);
					if (val>=90) _btBouton.setImageResource(R.drawable.ampouleon);
				}
				_libInfo.setText(String.format("%d%%", val));
				_libInfo.setVisibility(View.VISIBLE);
			}
			if (changementPage)
			{
				addKNXaLire(_adrGroupe1);
			}
			break;
		case 3:
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1)||(adrKNXmodifiee == _adrGroupe4))
			{
				// Three sources in priority order. First, the status at _adrGroupe1 as a 0 to 255
				// value. Otherwise, with a session, the value at _adrGroupe4 times 255, so 1
				// becomes 255 and reads as 100%. Otherwise, the E-key copy of _adrGroupe2.
				if ((_adrGroupe1 != 0) && (iDomV3tViewController.idSession != -1) && (iDomV3tViewController.testDemo(_typeKNX, _noSortie))) val = iDomV3tViewController.toInteger(iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1)));
				else if ((_adrGroupe4 != 0) && (iDomV3tViewController.idSession != -1)) val = iDomV3tViewController.toInteger(iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe4)))*255;
				else val = iDomV3tViewController.toInteger(iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2)));
				if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
				{
					val = 0;
				}
				if (val == 0) _btBouton.setImageResource(R.drawable.voleton);
				else if (val == 255) _btBouton.setImageResource(R.drawable.voletoff);
				else _btBouton.setImageResource(R.drawable.voletmid);
				_libInfo.setText(String.format("%d%%", (int)Math.round((100.0*val/255.0))));
				_libInfo.setVisibility(View.VISIBLE);
			}
			if (changementPage)
			{
				if (_adrGroupe1 != 0) addKNXaLire(_adrGroupe1);
				else addKNXaLire(_adrGroupe4);
			}
			break;
		case 4:
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1))
			{
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valInt != null) val = Integer.valueOf(valInt);
				else val = 0;
				if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
				{
					val = 0;
				}
				// Case 4 always shows the store icon; only the text changes, as a percent: 255
				// gives 100% and 0 gives 0%.
				val = (int)Math.round((100.0*val/255.0));
				_btBouton.setImageResource(R.drawable.store);
				_libInfo.setText(String.format("%d%%", val));
				_libInfo.setVisibility(View.VISIBLE);
			}
			if (changementPage)
			{
				addKNXaLire(_adrGroupe1);
			}
			break;
		case 5:
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe2))
			{
					// Case 5 has two independent sections. Here the icon follows the value at
					// _adrGroupe2, or the E-key copy of _adrGroupe3: 1, 2 and 3 each choose their
					// own icon, and any other value, 0 included, shows horsgelm.
					if (((_adrGroupe2 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe3));
					else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe2));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					switch(val)
					{
						case 1:
							_btBouton.setImageResource(R.drawable.confortm);
							break;
						case 2:
							_btBouton.setImageResource(R.drawable.presencem);
							break;
						case 3:
							_btBouton.setImageResource(R.drawable.absencem);
							break;
						default:
							_btBouton.setImageResource(R.drawable.horsgelm);
							break;
					}
			}
	
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1))
			{
					valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					// The raw map value goes through KNXVersTemperature and is printed with one
					// decimal. String.format uses the default locale, so the decimal separator may
					// be a comma.
					valDbl = iDomV3tViewController.KNXVersTemperature(val);
					_libInfo.setText(String.format("%3.1f°C", valDbl));
					_libInfo.setVisibility(View.VISIBLE);
			}
			if (changementPage)
			{
				addKNXaLire(_adrGroupe1);
				addKNXaLire(_adrGroupe2);
			}
			break;
		case 6:
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1)||(adrKNXmodifiee == _adrGroupe3))
			{
					// Case 6: a zero value at _adrGroupe1 (or its E-key fallback) shows vmc0 and
					// empties the text. Otherwise the speed pair is read and shown as a number.
					if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
					else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					if (val == 0)
					{
						_btBouton.setImageResource(R.drawable.vmc0);
						_libInfo.setText("");
					}
					else
					{
						if (((_adrGroupe3 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe4));
						else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe3));
						if (valInt != null) val = Integer.valueOf(valInt);
						else val = 0;
						if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
						{
							val = 0;
						}
						// Scales 0 to 255 to 0 to 8: 128 gives 4.02, shown as 4, and 255 gives 8.
						val = (int)Math.round((8.0*val/255.0));
						_libInfo.setText(String.format("%d", val));
						_btBouton.setImageResource(R.drawable.vmc1);
					}
					_libInfo.setVisibility(View.VISIBLE);
			}
	
			// Runs after the first section, so on a full redraw its text replaces the speed
			// number. A nonzero _adrGroupe6 value is formatted into strDefaut; otherwise a nonzero
			// _adrGroupe5 value shows strFiltre. When both are 0, the text from the first section
			// stays.
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe5)||(adrKNXmodifiee == _adrGroupe6))
			{
					valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe6));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					if (val == 0)
					{
						valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe5));
						if (valInt != null) val = Integer.valueOf(valInt);
						else val = 0;
						if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
						{
							val = 0;
						}
						if (val != 0) _libInfo.setText(R.string.strFiltre);
					}
					else
					{
						valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe6));
						if (valInt != null) val = Integer.valueOf(valInt);
						else val = 0;
						if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
						{
							val = 0;
						}
						_libInfo.setText(String.format(getString(R.string.strDefaut), val));
					}
			}
			if (changementPage)
			{
				addKNXaLire(_adrGroupe1);
				addKNXaLire(_adrGroupe3);
				addKNXaLire(_adrGroupe5);
				addKNXaLire(_adrGroupe6);
			}
			break;
		case 7:
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1))
			{
					valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					valDbl = iDomV3tViewController.KNXVersTemperature(val);
					_libInfo.setText(String.format("%3.1f°C", valDbl));
					_libInfo.setVisibility(View.VISIBLE);
			}
			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe4))
			{
					valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe4));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					// A zero at _adrGroupe4 removes the button image entirely; any nonzero value
					// shows pluie.
					if (val == 0) _btBouton.setImageDrawable(null);
					else _btBouton.setImageResource(R.drawable.pluie);
			}
			if (changementPage)
			{
				addKNXaLire(_adrGroupe1);
				addKNXaLire(_adrGroupe4);
			}
			break;
		case 8:
			// Cases 8 and 10 read no status. They show a fixed icon with hidden text and queue
			// nothing, so the timed reads find an empty queue.
			_btBouton.setImageResource(R.drawable.ambiance);
			_libInfo.setVisibility(View.INVISIBLE);
			break;
		case 9:
			// Case 9 queues its reads first. The order is of no consequence, because reading
			// starts only after the switch.
			if (changementPage)
			{
				addKNXaLire(_adrGroupe1);
				addKNXaLire(_adrGroupe3);
				addKNXaLire(_adrGroupe5);
			}

			if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe1))
			{
				_libInfo.setVisibility(View.VISIBLE);
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valInt != null) val = Integer.valueOf(valInt);
				else val = 0;
				if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
				{
					val = 0;
				}
				// Off (0) shows the stopped icon and "---". Otherwise the mode value 0 to 4 picks
				// the icon, with any value outside that range leaving the previous icon, and the
				// text becomes the setpoint.
				if (val == 0)
				{
					_btBouton.setImageResource(R.drawable.clim_arret_blanc);
					_libInfo.setText("---");
				}
				else
				{
					if (((_adrGroupe3 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe4));
					else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe3));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					switch(val)
					{
						case 0:
							_btBouton.setImageResource(R.drawable.clim_auto_blanc);
							break;
						case 1:
							_btBouton.setImageResource(R.drawable.clim_heat_blanc);
							break;
						case 2:
							_btBouton.setImageResource(R.drawable.clim_dry_blanc);
							break;
						case 3:
							_btBouton.setImageResource(R.drawable.clim_cool_blanc);
							break;
						case 4:
							_btBouton.setImageResource(R.drawable.clim_fan_blanc);
							break;
					}
					// A full redraw reads the setpoint from the plain key of _adrGroupe5 alone.
					valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe5));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					valDbl = iDomV3tViewController.KNXVersTemperature(val);
					_libInfo.setText(String.format("%3.1f°C", valDbl));
				}
			}
			else
			{
				// While the unit is off the stopped icon and "---" stay: a mode or setpoint status
				// changes nothing.
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				// The power state is read again to decide whether a partial update may change
				// anything. This break leaves only the switch; the closing changementPage block
				// still runs.
				if ((valInt == null) || (Integer.valueOf(valInt) == 0)) break;
				if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe3))
				{
					if (((_adrGroupe3 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe4));
					else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe3));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					switch(val)
					{
						case 0:
							_btBouton.setImageResource(R.drawable.clim_auto_blanc);
							break;
						case 1:
							_btBouton.setImageResource(R.drawable.clim_heat_blanc);
							break;
						case 2:
							_btBouton.setImageResource(R.drawable.clim_dry_blanc);
							break;
						case 3:
							_btBouton.setImageResource(R.drawable.clim_cool_blanc);
							break;
						case 4:
							_btBouton.setImageResource(R.drawable.clim_fan_blanc);
							break;
					}
				}
				if ((adrKNXmodifiee == 0)||(adrKNXmodifiee == _adrGroupe5))
				{
					if (((_adrGroupe5 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe6));
					else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe5));
					if (valInt != null) val = Integer.valueOf(valInt);
					else val = 0;
					if (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						val = 0;
					}
					valDbl = iDomV3tViewController.KNXVersTemperature(val);
					_libInfo.setText(String.format("%3.1f°C", valDbl));
				}
			}
			break;
		case 10:
			_btBouton.setImageResource(R.drawable.scenario);
			_libInfo.setVisibility(View.INVISIBLE);
			break;
	}

	// Resetting to 0 after the queue is rebuilt makes the first LecturesKNXtemporise call read the
	// first queued address at once; the rest follow every 10 ms.
	if (changementPage)
	{
		_noKNXaLire = 0;
		try
		{
			LecturesKNXtemporise();
		}
		catch (Exception e)
		{
		}
	}
}

/**
 * Closes the screen; onDestroy then resets the view number.
 */
public void clicRetour(View view)
{
	finish();
}

/**
 * A tap first closes whichever overlay panel is open, checked in the order slider, volet, store,
 * and does nothing else. Only when no panel is visible does it act on _typeKNX. Exceptions from
 * KNXEcrit in cases 1, 8 and 10 reach the caller.
 */
public void clicBouton(View view) throws Exception
{
	int val;
	String valInt;

	if ((_viewSlider != null) && (_viewSlider.getVisibility() == View.VISIBLE))
	{
		_viewSlider.setVisibility(View.GONE);
	}
	else if ((_viewVolet != null) && (_viewVolet.getVisibility() == View.VISIBLE))
	{
		_viewVolet.setVisibility(View.GONE);
	}
	else if ((_viewStore != null) && (_viewStore.getVisibility() == View.VISIBLE))
	{
		_viewStore.setVisibility(View.GONE);
	}
	else
	{
		switch (_typeKNX)
		{
			case 1:
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valInt != null) val = Integer.valueOf(valInt);
				else val = 0;
				// Toggle: a stored 0 or a missing value sends 1, anything else sends 0, both with
				// last argument 0. The on icon appears only when testDemo holds; the off icon is
				// set in every case.
				if (val == 0)
				{
					iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
					if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "1");
					if (iDomV3tViewController.testDemo(_typeKNX, _noSortie))
					{
						_btBouton.setImageResource(R.drawable.ampouleon);
					}
				}
				else
				{
					iDomV3tViewController.KNXEcrit(_adrGroupe2, 0, 0);
					if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
					_btBouton.setImageResource(R.drawable.ampouleoff);
				}
				break;
			case 2:
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valInt != null) val = Integer.valueOf(valInt);
				else val = 0;
				// Opens the slider seeded with the current 0 to 255 value. Unlike in affichePage,
				// the value is not forced to 0 when testDemo is false.
				afficheViewSlider(val);
				break;
			case 3:
				if ((_adrGroupe1 != 0) && (iDomV3tViewController.idSession != -1) && (iDomV3tViewController.testDemo(_typeKNX, _noSortie))) val = iDomV3tViewController.toInteger(iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1)));
				else if ((_adrGroupe4 != 0) && (iDomV3tViewController.idSession != -1)) val = iDomV3tViewController.toInteger(iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe4)))*255;
				else val = iDomV3tViewController.toInteger(iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2)));
				// Seeds the panel with the same three-source order as affichePage case 3.
				afficheViewVolet(val);
				break;
			case 4:
				if (((_adrGroupe1 == 0)) || (iDomV3tViewController.idSession == -1) || (! iDomV3tViewController.testDemo(_typeKNX, _noSortie))) valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d", _adrGroupe2));
				else valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d", _adrGroupe1));
				if (valInt != null) val = Integer.valueOf(valInt);
				else val = 0;
				afficheViewStore(val);
				break;
			case 5:
				{
					// Cases 5, 6, 7 and 9 open a sub-screen with the item's addresses,
					// _refererTest true and request code 0; onActivityResult redraws this screen
					// on return. Each gets its own _modeRetour key, with 1 only for the Vmc
					// screen.
					Intent intent = new Intent(this, RegulateurKNXViewController.class);
					intent.putExtra("_modeRetourRegulateur", 0);
					intent.putExtra("_adrGroupe1", _adrGroupe1);
					intent.putExtra("_adrGroupe2", _adrGroupe2);
					intent.putExtra("_adrGroupe3", _adrGroupe3);
					intent.putExtra("_adrGroupe4", _adrGroupe4);
					intent.putExtra("_adrGroupe5", _adrGroupe5);
					intent.putExtra("_adrGroupe6", _adrGroupe6);
					intent.putExtra("_adrGroupe7", _adrGroupe7);
					intent.putExtra("_nom", getIntent().getExtras().getString("_nom"));
					intent.putExtra("_refererTest", true);
					startActivityForResult(intent, 0);
				}
				break;
			case 6:
				{
					Intent intent = new Intent(this, VmcKNXViewController.class);
					intent.putExtra("_modeRetourVmc", 1);
					intent.putExtra("_adrGroupe1", _adrGroupe1);
					intent.putExtra("_adrGroupe2", _adrGroupe2);
					intent.putExtra("_adrGroupe3", _adrGroupe3);
					intent.putExtra("_adrGroupe4", _adrGroupe4);
					intent.putExtra("_adrGroupe5", _adrGroupe5);
					intent.putExtra("_adrGroupe6", _adrGroupe6);
					intent.putExtra("_nom", getIntent().getExtras().getString("_nom"));
					intent.putExtra("_refererTest", true);
					startActivityForResult(intent, 0);
				}
				break;
			case 7:
				{
					Intent intent = new Intent(this, StationMeteoKNXViewController.class);
					intent.putExtra("_modeRetourStationMeteo", 0);
					intent.putExtra("_adrGroupe1", _adrGroupe1);
					intent.putExtra("_adrGroupe2", _adrGroupe2);
					intent.putExtra("_adrGroupe3", _adrGroupe3);
					intent.putExtra("_adrGroupe4", _adrGroupe4);
					intent.putExtra("_adrGroupe5", _adrGroupe5);
					intent.putExtra("_adrGroupe6", _adrGroupe6);
					intent.putExtra("_nom", getIntent().getExtras().getString("_nom"));
					intent.putExtra("_refererTest", true);
					startActivityForResult(intent, 0);
				}
				break;
			case 8:
				// Cases 8 and 10 start their ten-step chain at step 1. The first write is sent at
				// once, the rest every 200 ms.
				_noScene = 1;
				envoiAmbianceKNXtemporise();
				break;
			case 9:
				{
					Intent intent = new Intent(this, ClimatiseurKNXViewController.class);
					intent.putExtra("_modeRetourClimatiseur", 0);
					intent.putExtra("_adrGroupe1", _adrGroupe1);
					intent.putExtra("_adrGroupe2", _adrGroupe2);
					intent.putExtra("_adrGroupe3", _adrGroupe3);
					intent.putExtra("_adrGroupe4", _adrGroupe4);
					intent.putExtra("_adrGroupe5", _adrGroupe5);
					intent.putExtra("_adrGroupe6", _adrGroupe6);
					intent.putExtra("_adrGroupe7", _adrGroupe7);
					intent.putExtra("_adrGroupe8", _adrGroupe8);
					intent.putExtra("_adrGroupe9", _adrGroupe9);
					intent.putExtra("_adrGroupe10", _adrGroupe10);
					intent.putExtra("_nom", getIntent().getExtras().getString("_nom"));
					intent.putExtra("_refererTest", true);
					startActivityForResult(intent, 0);
				}
				break;
			case 10:
				_noScene = 1;
				envoiSceneKNXtemporise();
				break;
		}
	}
}

/**
 * Public root of the main layout; its top and height place the overlay panels.
 */
public LinearLayout _RootLayout;
/**
 * Overlay containers, added in onCreate and set to null in onDestroy.
 */
private AbsoluteLayout _viewSlider;
private AbsoluteLayout _viewVolet;
private AbsoluteLayout _viewStore;
private ImageView _imgPotStore;
private ImageView _potStore;
private AbsoluteLayout _viewLayout;
private int _typeKNX;
/**
 * Passed only to testDemo, together with _typeKNX.
 */
private int _noSortie;
/**
 * Step counter from 1 to 11, shared by both ten-step write chains; reaching 11 stops them.
 */
private int _noScene;
/**
 * Addresses to read after a page change, without zeros or duplicates; filled by addKNXaLire.
 */
private List<Integer> _listeKNX;
/**
 * Index of the next address LecturesKNXtemporise reads; affichePage resets it to 0.
 */
private int _noKNXaLire;
/**
 * Address values from the intent, 0 when an extra is absent; each case of affichePage and
 * clicBouton decides which it uses and how.
 */
private int _adrGroupe1;
private int _adrGroupe2;
private int _adrGroupe3;
private int _adrGroupe4;
private int _adrGroupe5;
private int _adrGroupe6;
private int _adrGroupe7;
private int _adrGroupe8;
private int _adrGroupe9;
private int _adrGroupe10;
/**
 * Values written in order by the ten-step chains: _indice n goes to _adrGroupe n.
 */
private int _indice1;
private int _indice2;
private int _indice3;
private int _indice4;
private int _indice5;
private int _indice6;
private int _indice7;
private int _indice8;
private int _indice9;
private int _indice10;
private TextView _libNom;
private TextView _libType;
private ImageView _btBouton;
private TextView _libBt;
private TextView _libInfo;
/**
 * Both seek bars are handled as 0 to 255, matching the values written and read in the map.
 */
private SeekBar _potSlider;
private SeekBarVertical _potVolet;
}
