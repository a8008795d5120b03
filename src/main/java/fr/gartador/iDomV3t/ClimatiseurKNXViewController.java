/*
 * Drives one air-conditioner page over KNX. Each of five settings (on-off, mode, setpoint, fan
 * speed, swing) has an odd-numbered group address, read back as status, and an even-numbered one,
 * written as command; both arrive in the launching Intent. onCreate stores the addresses, binds
 * the widgets and calls affichePage(0), which paints every control from the shared string map
 * iDomV3tViewController.gKNXVaruna3 and then starts a chain of status reads spaced 10 ms apart
 * through LecturesKNXtemporise. Later calls to affichePage with one changed address repaint only
 * the controls tied to it, except the on-off status address, which repaints everything. The click
 * handlers repaint at once, write the command with KNXEcrit and, when no status can come back
 * (status address 0 or idSession -1), store the written value under an "E"-prefixed key so later
 * redraws find it.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The static fields outlive each instance and are shared by every page of this kind. The instance
 * itself is published through iDomV3tViewController.gClimatiseurKNXController in onCreate, which
 * is how code outside this class can reach affichePage.
 */
public class ClimatiseurKNXViewController extends Activity
{
	// Ouvert depuis la page de référent ?
	public static boolean refererTest=false;
	/**
	 * Copied from the "_modeRetourClimatiseur" extra in onCreate and held statically, so it
	 * reflects the most recently opened page rather than one value per instance.
	 */
	public static int _modeRetourClimatiseur=0;
	/**
	 * Mode icons, one per button of the next line. A selected mode shows its "_blanc" image on an
	 * "on" background, and the others show "_gris" on an "off" background.
	 */
	private ImageView _imgArret, _imgAuto, _imgHeat, _imgCool, _imgFan, _imgDry;
	/**
	 * Power and mode buttons. Only their backgrounds change; the matching ImageView of the
	 * previous line carries the icon.
	 */
	private Button _btArret, _btAuto, _btHeat, _btCool, _btFan, _btDry;
	
	/**
	 * The swing "off" choice is a text Button, so its selected state is shown by text color (white
	 * versus grey) as well as by its background.
	 */
	private Button _btSwingOff;
	/**
	 * The three other swing choices are ImageViews, highlighted by switching to the image without
	 * "_gris" and to the "on" background.
	 */
	private ImageView _btSwingGD, _btSwingHB, _btSwingBoth;
	/**
	 * Public, unlike the other views. It is filled once from the "_nom" extra in onCreate.
	 */
	public TextView _libNom;
	/**
	 * Show the setpoint as "%d °C" and the speed as a number or the strAuto text. Both read "---"
	 * while the unit reads as off.
	 */
	private TextView _libConsigne, _libVitesse;
	/**
	 * Addresses come in pairs: 1/2 on-off, 3/4 mode, 5/6 setpoint, 7/8 speed, 9/10 swing. Odd ones
	 * are status addresses, looked up in gKNXVaruna3 under their plain number. Even ones are
	 * command addresses, written with KNXEcrit and echoed under "E" plus the number. A value of 0
	 * means no address. _clim_consigne and _clim_vitesse keep the last shown setpoint and speed,
	 * which the plus and minus handlers step from.
	 */
	private int _adrGroupe1, _adrGroupe2, _adrGroupe3, _adrGroupe4, _adrGroupe5, _adrGroupe6, _adrGroupe7, _adrGroupe8, _adrGroupe9, _adrGroupe10, _clim_consigne, _clim_vitesse;
	
	// Liste des adresses KNX que l'on voudrait lire vu la page où l'on est
	private List<Integer> _listeKNX = null;
	/**
	 * Index into _listeKNX of the next address to read. affichePage(0) resets it to 0 before
	 * starting the chain, and each step of LecturesKNXtemporise advances it by one.
	 */
	private int _noKNXaLire;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Pour enlever le titre de l'application
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Publishes this instance so code holding iDomV3tViewController.gClimatiseurKNXController
		// can call affichePage with a changed address.
		iDomV3tViewController.gClimatiseurKNXController = this;
		// getExtras() must return a Bundle, so the launching Intent has to carry extras. A missing
		// int key yields 0 (the Bundle.getInt default), which the rest of the class treats as "no
		// address".
		_modeRetourClimatiseur = getIntent().getExtras().getInt("_modeRetourClimatiseur");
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
		// Static, so each new page of this kind overwrites it. onDestroy reads it to choose which
		// view number to restore.
		refererTest = getIntent().getExtras().getBoolean("_refererTest");
		
		// Positionne la vue
		setContentView(R.layout.climatiseurknxviewcontroller);
		// Référencements
		_libNom = (TextView)findViewById(R.id._libNom); 
		// The name comes from the "_nom" extra; the other labels are filled by affichePage.
		_libNom.setText(getIntent().getExtras().getString("_nom"));
		
		_imgArret = (ImageView)findViewById(R.id._imgArret); 
		_imgAuto = (ImageView)findViewById(R.id._imgAuto); 
		_imgHeat = (ImageView)findViewById(R.id._imgHeat); 
		_imgCool = (ImageView)findViewById(R.id._imgCool); 
		_imgFan = (ImageView)findViewById(R.id._imgFan); 
		_imgDry = (ImageView)findViewById(R.id._imgDry); 
		_btArret = (Button)findViewById(R.id._btArret); 
		_btAuto = (Button)findViewById(R.id._btAuto); 
		_btHeat = (Button)findViewById(R.id._btHeat); 
		_btCool = (Button)findViewById(R.id._btCool); 
		_btFan = (Button)findViewById(R.id._btFan); 
		_btDry = (Button)findViewById(R.id._btDry); 
		
		_libConsigne = (TextView)findViewById(R.id._libConsigne); 
		_libVitesse = (TextView)findViewById(R.id._libVitesse); 
		
		_btSwingOff = (Button)findViewById(R.id._btSwingOff); 
		_btSwingGD = (ImageView)findViewById(R.id._btSwingGD); 
		_btSwingHB = (ImageView)findViewById(R.id._btSwingHB); 
		_btSwingBoth = (ImageView)findViewById(R.id._btSwingBoth); 
		
		// La vue en cours
		iDomV3tViewController.noViewActuelle=15;
        		
		// Positionne la page
		affichePage(0);
	}
	
	/**
	 * Restores the shared current-view number before the base teardown: 11 when the page was
	 * opened with _refererTest true, 10 otherwise.
	 */
	@Override
	protected void onDestroy()
	{
		// La vue revient vers son referer
		if (refererTest) iDomV3tViewController.noViewActuelle=11;
		else iDomV3tViewController.noViewActuelle=10;
		
		super.onDestroy();
	}

	
	/**
	 * Sends one status read per call, then posts itself again 10 ms later through a Handler bound
	 * to the calling thread's Looper, so reads go out spaced instead of in a burst and the thread
	 * is not held between them. The chain ends on the call that finds _noKNXaLire at the list
	 * size. Example: the list [a1, a3, a5] gives reads at about 0, 10 and 20 ms, and a fourth call
	 * at about 30 ms does nothing. _listeKNX must already exist, which affichePage(0) guarantees.
	 */
	private void LecturesKNXtemporise() throws Exception
	{
		// The list is empty when every odd address is 0, or when testDemo returned false while the
		// list was built.
		if (_listeKNX.size()<1) return;

		if (_noKNXaLire<_listeKNX.size())
		{
			// When gTrapSNMPController is null no read is sent, but the index still advances, so
			// the chain runs through to its end without reads.
			if (iDomV3tViewController.gTrapSNMPController!=null) iDomV3tViewController.gTrapSNMPController.KNXLit(_listeKNX.get(_noKNXaLire).intValue());

			// KNX suivante
			_noKNXaLire++;

			// Décalage de 10 ms
		    Handler mHandler = new Handler();
		    // No reference to the Handler is kept, so pending steps cannot be removed from here;
		    // each step looks at the current list and index when it runs.
		    mHandler.postDelayed(new Runnable()
			
		    {
		            @Override
		            public void run()
		            {
	    				// If KNXLit throws, the exception leaves before the index advances and
	    				// before the next post, so the chain stops at that address. The catch here
	    				// swallows it.
	    				try { LecturesKNXtemporise(); } catch (Exception e) { }
		            }
		    }, 10L);
		}
	}

	/**
	 * Queues one status address for reading unless it is 0, testDemo returns false, or it is
	 * already queued. The comparison unboxes the stored Integer, so duplicates match by value.
	 * Example: groups 3 and 5 set to the same address queue a single read.
	 */
	private void addKNXaLire(int adrKNXaLire)
	{
		if (adrKNXaLire==0) return;
		
		// On exclut le mode démo
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) return;
		
		int i,nb = _listeKNX.size();
		for (i=0;i<nb;i++) 
		{
			if (_listeKNX.get(i)==adrKNXaLire) return;
		}
		
		// Insertion order is kept, so the chain reads addresses in the order affichePage adds
		// them.
		_listeKNX.add(adrKNXaLire);
	}

	
	// Position la page
	public void affichePage(int adrKNXmodifiee)
	{
		// Calcul des KNX à lire
		if (adrKNXmodifiee==0)
		{
			// The list is created on the first full redraw and cleared on later ones. Only the odd
			// status addresses are added, so command addresses are never read back.
			if (_listeKNX==null) _listeKNX = new ArrayList<Integer>();
			else _listeKNX.clear();
			// Group 1 is added first, so the on-off status is the first read of the chain.
			addKNXaLire(_adrGroupe1);
			addKNXaLire(_adrGroupe3);
			addKNXaLire(_adrGroupe5);
			addKNXaLire(_adrGroupe7);
			addKNXaLire(_adrGroupe9);
		}

		// For each group, the value comes from the status key when the status address is set,
		// idSession is not -1 and testDemo returns true. Otherwise it comes from the "E" key of
		// the command address, which the click handlers fill. A missing entry gives 0, and a
		// non-numeric entry makes Integer.valueOf throw NumberFormatException out of this method.
		int valGroupe;

		// The on-off state decides whether the rest can be shown at all, for a full redraw as for
		// a partial one.
		valGroupe = 0;
		// Example: with _adrGroupe1 = 2305 and idSession = 4, the key is "2305". With idSession =
		// -1, the key becomes "E" followed by _adrGroupe2.
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// Je teste si je suis en demo ou pas ?
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;

		// A full redraw (0), or a change on the on-off status address, repaints every control.
		if ((adrKNXmodifiee==0)||(adrKNXmodifiee==_adrGroupe1))
		{
    		// Off: the power icon shows the "arret" image on an on background, every mode is grey,
    		// setpoint and speed read "---" and no swing choice is lit, whatever the other groups
    		// hold.
    		if (valGroupe==0)
    		{
    			_imgArret.setImageResource(R.drawable.clim_arret_blanc);
    			_btArret.setBackgroundResource(R.drawable.btarrondinoironbig);
    			_imgAuto.setImageResource(R.drawable.clim_auto_gris);
    			_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgHeat.setImageResource(R.drawable.clim_heat_gris);
    			_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgCool.setImageResource(R.drawable.clim_cool_gris);
    			_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgFan.setImageResource(R.drawable.clim_fan_gris);
    			_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgDry.setImageResource(R.drawable.clim_dry_gris);
    			_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_libConsigne.setText("--- °C");
    			_libVitesse.setText("---");
    			
    			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
    			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite_gris);
    			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingHB.setImageResource(R.drawable.clim_hautbas_gris);
    			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas_gris);
    		}
    		else
    		{
    			// On: the power icon switches to the "marche" image, and the other four groups are
    			// read in turn into the same valGroupe, each read replacing the previous value.
    			_imgArret.setImageResource(R.drawable.clim_marche_blanc);
    			_btArret.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgAuto.setImageResource(R.drawable.clim_auto_gris);
    			_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgHeat.setImageResource(R.drawable.clim_heat_gris);
    			_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgCool.setImageResource(R.drawable.clim_cool_gris);
    			_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgFan.setImageResource(R.drawable.clim_fan_gris);
    			_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			_imgDry.setImageResource(R.drawable.clim_dry_gris);
    			_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);
    			
    			if ((_adrGroupe3!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe3));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
    			else
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe4));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
        		// Je teste si je suis en demo ou pas ?
        		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
    			// Mode values are 0 Auto, 1 Heat, 2 Dry, 3 Cool and 4 Fan. Any other value leaves
    			// all five grey as painted just above. Example: "3" stored under the mode key
    			// lights Cool.
    			switch (valGroupe)
    			{
    			case 0:
    				_imgAuto.setImageResource(R.drawable.clim_auto_blanc);
    				_btAuto.setBackgroundResource(R.drawable.btarrondinoironbig);
    				break;
    			case 1:
    				_imgHeat.setImageResource(R.drawable.clim_heat_blanc);
    				_btHeat.setBackgroundResource(R.drawable.btarrondinoironbig);
    				break;
    			case 2:
    				_imgDry.setImageResource(R.drawable.clim_dry_blanc);
    				_btDry.setBackgroundResource(R.drawable.btarrondinoironbig);
    				break;
    			case 3:
    				_imgCool.setImageResource(R.drawable.clim_cool_blanc);
    				_btCool.setBackgroundResource(R.drawable.btarrondinoironbig);
    				break;
    			case 4:
    				_imgFan.setImageResource(R.drawable.clim_fan_blanc);
    				_btFan.setBackgroundResource(R.drawable.btarrondinoironbig);
    				break;
    			}
    			
    			if ((_adrGroupe5!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe5));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
    			else
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe6));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
        		// Je teste si je suis en demo ou pas ?
        		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
    			// KNXVersTemperature turns the raw group value into degrees, and the cast drops
    			// any fraction. The result is also the base that clicConsignePlus and
    			// clicConsigneMoins step from.
    			_clim_consigne = (int)iDomV3tViewController.KNXVersTemperature(valGroupe);
    			_libConsigne.setText(String.format("%d °C", _clim_consigne));
    			
    			if ((_adrGroupe7!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe7));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
    			else
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe8));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
        		// Je teste si je suis en demo ou pas ?
        		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
    			// Speed 0 shows strAuto and any other value shows its number. The value is kept
    			// for the speed handlers, which keep it within 0..5.
    			_clim_vitesse = valGroupe;
    			if (_clim_vitesse==0) _libVitesse.setText(R.string.strAuto);
    			else _libVitesse.setText(String.format("%d",_clim_vitesse));
    			
    			// All four swing choices are greyed first, so the switch below lights at most one
    			// of them. A value outside 0..3 leaves all four grey.
    			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
    			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite_gris);
    			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingHB.setImageResource(R.drawable.clim_hautbas_gris);
    			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiroff);
    			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas_gris);
    			
    			if ((_adrGroupe9!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe9));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
    			else
    			{
    				String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe10));
    				if (valInt!=null) valGroupe = Integer.valueOf(valInt);
    				else valGroupe = 0;
    			}
        		// Je teste si je suis en demo ou pas ?
        		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
    			// Value 0 lights the off button with white text, 1 lights GD, 2 lights HB and 3
    			// lights Both, with the same images the swing click handlers set.
    			switch (valGroupe)
    			{
    			case 0:
        			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiron);
        			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
    				break;
    			case 1:
        			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiron);
        			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite);
    				break;
    			case 2:
        			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiron);
        			_btSwingHB.setImageResource(R.drawable.clim_hautbas);
    				break;
    			case 3:
        			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiron);
        			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas);
    				break;
    			}
    		}
		}
		else
		{
			// While the unit is off the page stays grayed as the full redraw left it: the status of
			// another group changes nothing.
			if (valGroupe==0) return;

			// Each block below repaints only the controls of the group whose status address
			// matches the argument. If several status addresses are equal, every matching block
			// runs.
			if ((adrKNXmodifiee==0)||(adrKNXmodifiee==_adrGroupe3))
			{
				// The power button keeps its off background because the unit is on here; only the
				// mode icons and backgrounds are reset before the lookup.
				_btArret.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_imgAuto.setImageResource(R.drawable.clim_auto_gris);
				_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_imgHeat.setImageResource(R.drawable.clim_heat_gris);
				_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_imgCool.setImageResource(R.drawable.clim_cool_gris);
				_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_imgFan.setImageResource(R.drawable.clim_fan_gris);
				_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
				_imgDry.setImageResource(R.drawable.clim_dry_gris);
				_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);

				valGroupe = 0;
				if ((_adrGroupe3!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe3));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
				}
				else
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe4));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
					else valGroupe = 0;
				}
	    		// Je teste si je suis en demo ou pas ?
	    		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
				// Uses the same value-to-mode table as the full redraw, so a partial update and a
				// full one paint the same state.
				switch (valGroupe)
				{
				case 0:
					_imgAuto.setImageResource(R.drawable.clim_auto_blanc);
					_btAuto.setBackgroundResource(R.drawable.btarrondinoironbig);
					break;
				case 1:
					_imgHeat.setImageResource(R.drawable.clim_heat_blanc);
					_btHeat.setBackgroundResource(R.drawable.btarrondinoironbig);
					break;
				case 2:
					_imgDry.setImageResource(R.drawable.clim_dry_blanc);
					_btDry.setBackgroundResource(R.drawable.btarrondinoironbig);
					break;
				case 3:
					_imgCool.setImageResource(R.drawable.clim_cool_blanc);
					_btCool.setBackgroundResource(R.drawable.btarrondinoironbig);
					break;
				case 4:
					_imgFan.setImageResource(R.drawable.clim_fan_blanc);
					_btFan.setBackgroundResource(R.drawable.btarrondinoironbig);
					break;
				}
			}
			// Repaints only the setpoint label and refreshes _clim_consigne, so the next plus or
			// minus click steps from the value just received.
			if ((adrKNXmodifiee==0)||(adrKNXmodifiee==_adrGroupe5))
			{
				valGroupe = 0;
				if ((_adrGroupe5!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe5));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
				}
				else
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe6));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
					else valGroupe = 0;
				}
	    		// Je teste si je suis en demo ou pas ?
	    		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
				_clim_consigne = (int)iDomV3tViewController.KNXVersTemperature(valGroupe);
				_libConsigne.setText(String.format("%d °C", _clim_consigne));
			}
			// Repaints only the speed label and refreshes _clim_vitesse for the speed handlers.
			if ((adrKNXmodifiee==0)||(adrKNXmodifiee==_adrGroupe7))
			{
				valGroupe = 0;
				if ((_adrGroupe7!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe7));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
				}
				else
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe8));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
					else valGroupe = 0;
				}
	    		// Je teste si je suis en demo ou pas ?
	    		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
				_clim_vitesse = valGroupe;
				if (_clim_vitesse==0) _libVitesse.setText(R.string.strAuto);
				else _libVitesse.setText(String.format("%d",_clim_vitesse));
			}
			// Greys all four swing choices before lighting the one the value selects, as the full
			// redraw does.
			if ((adrKNXmodifiee==0)||(adrKNXmodifiee==_adrGroupe9))
			{
				_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiroff);
				_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
				_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiroff);
				_btSwingGD.setImageResource(R.drawable.clim_gauchedroite_gris);
				_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiroff);
				_btSwingHB.setImageResource(R.drawable.clim_hautbas_gris);
				_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiroff);
				_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas_gris);
				
				valGroupe = 0;
				if ((_adrGroupe9!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe9));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
				}
				else
				{
					String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe10));
					if (valInt!=null) valGroupe = Integer.valueOf(valInt);
					else valGroupe = 0;
				}
	    		// Je teste si je suis en demo ou pas ?
	    		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==false) valGroupe = 0;
				switch (valGroupe)
				{
				case 0:
	    			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiron);
	    			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
					break;
				case 1:
	    			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiron);
	    			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite);
					break;
				case 2:
	    			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiron);
	    			_btSwingHB.setImageResource(R.drawable.clim_hautbas);
					break;
				case 3:
	    			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiron);
	    			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas);
					break;
				}
			}
		}
			
		// Lecture KNX ? Si c'est la vue complète, je ne sais pas sur quoi je viens de cliquer ou de Valeur KNX reçu, je lis tous les groupes KNX
		if (adrKNXmodifiee==0)
		{
			// The chain starts only after painting, so the page first shows what the map already
			// holds, and the reads go out afterwards.
			_noKNXaLire=0;
			try { LecturesKNXtemporise(); }
			catch (Exception e) {}
		}
	}
	
	/**
	 * Finishing the activity leads to onDestroy, which restores the previous view number.
	 */
	public void clicRetour(View v) { this.finish(); }

	/**
	 * Greys the whole page at once, without waiting for any status, matching what affichePage
	 * paints when the on-off value is 0. Then 0 is written to the on-off command address, and the
	 * third KNXEcrit argument is 0 as in the other on-off writes.
	 */
	public void clicArret(View v) throws Exception {
		// Mise à jour de l'affichage
		_imgArret.setImageResource(R.drawable.clim_arret_blanc);
		_btArret.setBackgroundResource(R.drawable.btarrondinoironbig);
		_imgAuto.setImageResource(R.drawable.clim_auto_gris);
		_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		_imgHeat.setImageResource(R.drawable.clim_heat_gris);
		_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		_imgCool.setImageResource(R.drawable.clim_cool_gris);
		_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		_imgFan.setImageResource(R.drawable.clim_fan_gris);
		_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		_imgDry.setImageResource(R.drawable.clim_dry_gris);
		_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);
		_libConsigne.setText("--- °C");
		_libVitesse.setText("---");
		
		_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiroff);
		_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
		_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiroff);
		_btSwingGD.setImageResource(R.drawable.clim_gauchedroite_gris);
		_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiroff);
		_btSwingHB.setImageResource(R.drawable.clim_hautbas_gris);
		_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiroff);
		_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas_gris);
		
		// Execute command
		iDomV3tViewController.KNXEcrit(_adrGroupe2, 0, 0);
		
        // Gestion KNX vide, il faut updater l'image
        if ((_adrGroupe1==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "0");
	}
	
	/**
	 * Writes mode 0 first, echoing it under the "E" key when no status can come back, then reads
	 * the on-off value the same way affichePage does. The buttons are repainted only when testDemo
	 * returns true. If the unit reads as off, it is then switched on by writing 1 to the on-off
	 * command address, so the mode command goes out before the power command.
	 */
	public void clicAuto(View v) throws Exception {
		iDomV3tViewController.KNXEcrit(_adrGroupe4, 0, 1);
        if ((_adrGroupe3==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe4), "0");

        // The echo just above changes only the mode key, so it does not affect the on-off value
        // read here.
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// Je teste si je suis en demo ou pas ?
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==true)
		{
			_btArret.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgAuto.setImageResource(R.drawable.clim_auto_blanc);
			_btAuto.setBackgroundResource(R.drawable.btarrondinoironbig);
			_imgHeat.setImageResource(R.drawable.clim_heat_gris);
			_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgCool.setImageResource(R.drawable.clim_cool_gris);
			_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgFan.setImageResource(R.drawable.clim_fan_gris);
			_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgDry.setImageResource(R.drawable.clim_dry_gris);
			_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			// La climatisation est elle en marche ?
			if (valGroupe==0)
			{
				_imgArret.setImageResource(R.drawable.clim_marche_blanc);
				// The power icon switches to "marche" before the write, and its button keeps the
				// off background, matching the on state of affichePage.
				iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
		        if ((_adrGroupe1==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "1");
			}
		}
	}
	
	/**
	 * Same sequence as clicAuto, with mode value 1, which affichePage paints as Heat.
	 */
	public void clicHeat(View v) throws Exception {
		iDomV3tViewController.KNXEcrit(_adrGroupe4, 1, 1);
        if ((_adrGroupe3==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe4), "1");

        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// Je teste si je suis en demo ou pas ?
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==true)
		{
			_btArret.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgAuto.setImageResource(R.drawable.clim_auto_gris);
			_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgHeat.setImageResource(R.drawable.clim_heat_blanc);
			_btHeat.setBackgroundResource(R.drawable.btarrondinoironbig);
			_imgCool.setImageResource(R.drawable.clim_cool_gris);
			_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgFan.setImageResource(R.drawable.clim_fan_gris);
			_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgDry.setImageResource(R.drawable.clim_dry_gris);
			_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			// La climatisation est elle en marche ?
			if (valGroupe==0)
			{
				_imgArret.setImageResource(R.drawable.clim_marche_blanc);
				iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
		        if ((_adrGroupe1==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "1");
			}
		}
	}
	
	/**
	 * Same sequence as clicAuto, with mode value 3, which affichePage paints as Cool.
	 */
	public void clicCool(View v) throws Exception {
		iDomV3tViewController.KNXEcrit(_adrGroupe4, 3, 1);
        if ((_adrGroupe3==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe4), "3");

        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// Je teste si je suis en demo ou pas ?
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==true)
		{
			_btArret.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgAuto.setImageResource(R.drawable.clim_auto_gris);
			_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgHeat.setImageResource(R.drawable.clim_heat_gris);
			_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgCool.setImageResource(R.drawable.clim_cool_blanc);
			_btCool.setBackgroundResource(R.drawable.btarrondinoironbig);
			_imgFan.setImageResource(R.drawable.clim_fan_gris);
			_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgDry.setImageResource(R.drawable.clim_dry_gris);
			_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			// La climatisation est elle en marche ?
			if (valGroupe==0)
			{
				_imgArret.setImageResource(R.drawable.clim_marche_blanc);
				iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
		        if ((_adrGroupe1==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "1");
			}
		}
	}

	/**
	 * Same sequence as clicAuto, with mode value 4, which affichePage paints as Fan.
	 */
	public void clicFan(View v) throws Exception {
		iDomV3tViewController.KNXEcrit(_adrGroupe4, 4, 1);
        if ((_adrGroupe3==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe4), "4");

        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// Je teste si je suis en demo ou pas ?
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==true)
		{
			_btArret.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgAuto.setImageResource(R.drawable.clim_auto_gris);
			_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgHeat.setImageResource(R.drawable.clim_heat_gris);
			_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgCool.setImageResource(R.drawable.clim_cool_gris);
			_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgFan.setImageResource(R.drawable.clim_fan_blanc);
			_btFan.setBackgroundResource(R.drawable.btarrondinoironbig);
			_imgDry.setImageResource(R.drawable.clim_dry_gris);
			_btDry.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			// La climatisation est elle en marche ?
			if (valGroupe==0)
			{
				_imgArret.setImageResource(R.drawable.clim_marche_blanc);
				iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
		        if ((_adrGroupe1==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "1");
			}
		}
	}
	
	/**
	 * Same sequence as clicAuto, with mode value 2, which affichePage paints as Dry.
	 */
	public void clicDry(View v) throws Exception {
		iDomV3tViewController.KNXEcrit(_adrGroupe4, 2, 1);
        if ((_adrGroupe3==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe4), "2");

        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// Je teste si je suis en demo ou pas ?
		if (iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)==true)
		{
			_btArret.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgAuto.setImageResource(R.drawable.clim_auto_gris);
			_btAuto.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgHeat.setImageResource(R.drawable.clim_heat_gris);
			_btHeat.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgCool.setImageResource(R.drawable.clim_cool_gris);
			_btCool.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgFan.setImageResource(R.drawable.clim_fan_gris);
			_btFan.setBackgroundResource(R.drawable.btarrondinoiroffbig);
			_imgDry.setImageResource(R.drawable.clim_dry_blanc);
			_btDry.setBackgroundResource(R.drawable.btarrondinoironbig);
			// La climatisation est elle en marche ?
			if (valGroupe==0)
			{
				_imgArret.setImageResource(R.drawable.clim_marche_blanc);
				iDomV3tViewController.KNXEcrit(_adrGroupe2, 1, 0);
		        if ((_adrGroupe1==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe2), "1");
			}
		}
	}
	
	/**
	 * Acts only while the on-off value is non-zero and has no upper bound. Example: a shown 21
	 * becomes 22, the label reads "22 °C", and TemperatureVersKNX(22.0f) is written to group 6
	 * with third argument 2, then echoed under "E" plus _adrGroupe6 when no status can come back.
	 */
	public void clicConsignePlus(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if (valGroupe!=0)
		{
			_clim_consigne++;
			_libConsigne.setText(String.format("%d °C", _clim_consigne));
			
			// The int setpoint is widened to a whole-degree float, so only whole degrees are sent
			// from here.
			valGroupe = iDomV3tViewController.TemperatureVersKNX((float)(_clim_consigne*1.0));
			iDomV3tViewController.KNXEcrit(_adrGroupe6, valGroupe, 2);
	        // The echo stores the converted raw value, not the degrees, so a later redraw passes
	        // it through KNXVersTemperature to get the shown setpoint again.
	        if ((_adrGroupe5==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe6),String.format("%d", valGroupe));
		}
	}
	
	/**
	 * Steps down only while the setpoint is above 0, so 1 goes to 0 and no lower. It starts from
	 * the value affichePage last showed, not from a fresh read.
	 */
	public void clicConsigneMoins(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if ((valGroupe!=0)&&(_clim_consigne>0))
		{
			_clim_consigne--;
			_libConsigne.setText(String.format("%d °C", _clim_consigne));
			
			valGroupe = iDomV3tViewController.TemperatureVersKNX((float)(_clim_consigne*1.0));
			iDomV3tViewController.KNXEcrit(_adrGroupe6, valGroupe, 2);
	        if ((_adrGroupe5==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe6), String.format("%d", valGroupe));
		}
	}

	/**
	 * Steps up only while the speed is below 5. Example: 4 becomes 5, the label reads "5" and 5 is
	 * written to group 8. At 5, further clicks do nothing.
	 */
	public void clicVitessePlus(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if ((valGroupe!=0)&&(_clim_vitesse<5))
		{
			_clim_vitesse++;
			if (_clim_vitesse==0) _libVitesse.setText(R.string.strAuto);
			else _libVitesse.setText(String.format("%d",_clim_vitesse));
			
			// The third argument is 1 here, as for mode and swing writes; setpoint writes use 2
			// and on-off writes use 0.
			iDomV3tViewController.KNXEcrit(_adrGroupe8, _clim_vitesse, 1);
	        if ((_adrGroupe7==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe8), String.format("%d", _clim_vitesse));
		}
	}
	
	/**
	 * Steps down only while the speed is above 0. Going from 1 to 0 shows strAuto and writes 0 to
	 * group 8.
	 */
	public void clicVitesseMoins(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if ((valGroupe!=0)&&(_clim_vitesse>0))
		{
			_clim_vitesse--;
			if (_clim_vitesse==0) _libVitesse.setText(R.string.strAuto);
			else _libVitesse.setText(String.format("%d",_clim_vitesse));
			
			iDomV3tViewController.KNXEcrit(_adrGroupe8, _clim_vitesse, 1);
	        if ((_adrGroupe7==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe8), String.format("%d", _clim_vitesse));
		}
	}
	
	/**
	 * Acts only while the unit reads as on. It lights the off button with white text, greys the
	 * other three choices and writes swing value 0 to group 10.
	 */
	public void clicSwingOff(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if (valGroupe!=0)
		{
			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiron);
			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_BLANC));
			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite_gris);
			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingHB.setImageResource(R.drawable.clim_hautbas_gris);
			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas_gris);
			
			iDomV3tViewController.KNXEcrit(_adrGroupe10, 0, 1);
	        if ((_adrGroupe9==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe10), "0");
		}
	}
	
	/**
	 * Same as clicSwingOff, but lights GD and writes swing value 1, which affichePage maps back to
	 * GD.
	 */
	public void clicSwingGD(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if (valGroupe!=0)
		{
			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiron);
			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite);
			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingHB.setImageResource(R.drawable.clim_hautbas_gris);
			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas_gris);
			
			iDomV3tViewController.KNXEcrit(_adrGroupe10, 1, 1);
	        if ((_adrGroupe9==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe10), "1");
		}
	}
	
	/**
	 * Same as clicSwingOff, but lights HB and writes swing value 2, which affichePage maps back to
	 * HB.
	 */
	public void clicSwingHB(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if (valGroupe!=0)
		{
			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite_gris);
			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiron);
			_btSwingHB.setImageResource(R.drawable.clim_hautbas);
			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas_gris);
			
			iDomV3tViewController.KNXEcrit(_adrGroupe10, 2, 1);
	        if ((_adrGroupe9==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe10), "2");
		}
	}
	
	/**
	 * Same as clicSwingOff, but lights Both and writes swing value 3, which affichePage maps back
	 * to Both.
	 */
	public void clicSwingBoth(View v) throws Exception {
        int valGroupe = 0;
		if ((_adrGroupe1!=0)&&(iDomV3tViewController.idSession!=-1)&&(iDomV3tViewController.testDemo(iDomV3tViewController._noType, iDomV3tViewController._noSortie)))
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("%d",_adrGroupe1));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
		}
		else
		{
			String valInt = iDomV3tViewController.gKNXVaruna3.get(String.format("E%d",_adrGroupe2));
			if (valInt!=null) valGroupe = Integer.valueOf(valInt);
			else valGroupe = 0;
		}
		// La climatisation est elle en marche ?
		if (valGroupe!=0)
		{
			_btSwingOff.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingOff.setTextColor(getResources().getColor(R.color.COULEUR_GRIS));
			_btSwingGD.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingGD.setImageResource(R.drawable.clim_gauchedroite_gris);
			_btSwingHB.setBackgroundResource(R.drawable.btarrondinoiroff);
			_btSwingHB.setImageResource(R.drawable.clim_hautbas_gris);
			_btSwingBoth.setBackgroundResource(R.drawable.btarrondinoiron);
			_btSwingBoth.setImageResource(R.drawable.clim_gauchedroitehautbas);
			
			iDomV3tViewController.KNXEcrit(_adrGroupe10, 3, 1);
	        // As in every handler, the echo is stored only when no status can return, so a live
	        // status value is never overwritten by this click.
	        if ((_adrGroupe9==0)||(iDomV3tViewController.idSession==-1)) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d",_adrGroupe10), "3");
		}
	}
	
}
