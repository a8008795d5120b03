package fr.gartador.iDomV3t;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.List;
import java.util.Map;

public class iDomV3tViewController extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{

    public static LinearLayout _viewPage;   // page courante actuelle

    public static Map<String, String> gKNXVaruna3 = null;

    public static int gActive = 1;
    public static int idSession = -1;

    // Variables
    public static int noViewActuelle = 0;
    public static int _noBoutonActuel = 0;

    public static int _noType = 0;
    public static int _noSortie = 0;

    public static boolean gConnexion3G = false;

    // Controller TrapSNMP
    public static TrapSNMPViewController gTrapSNMPController = null;
    public static iDomV3tViewController gIdomV3Controller = null;

    private static SeekBar _potSlider;       // potentiometre poir le slider
    private static SeekBarVertical _potVolet;        // potentiometre poir le volet
    private static ImageView _imgPotStore;   // image du potentiometre pour le store
    private static ImageView _potStore;      // potentiometre pour le store

    private static AbsoluteLayout _viewSlider = null;
    private static AbsoluteLayout _viewVolet = null;
    private static AbsoluteLayout _viewStore = null;

    private static ImageView[] _boutons;
    private static TextView[] _libInfos;

    // densité telephone
    public static float phoneDensity = 1.0f;

    public static boolean semaphoreInitListe = false;

    private static int _noCamera = 0;
    private static int _noCameraBG = 0;
    private static int _noFrame = 0;
    private static int _memoNoFrame = -1;
    public static boolean _zoomCamera = false;

    // Listes pour les lectures SNMP des GroupesAdr
    private static List<Integer> _listeKNX = null;
    private static List<String> _listeCameras = null;
    private static List<String> _listeOID = null;


    // variables de travail
    private SeekBar _selClavier = null;
    private TextView _libClavier = null;

    private int _adrGroupe1;
    private int _adrGroupe2;
    private int _adrGroupe3;
    private int _adrGroupe5;
    private static int _noKNXaLire;
    private static int _noOIDaLire;

    // Clics sur boutons du slider
    public void clicBtSlider0(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 0, 1); // val 0%
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
        _libInfos[_noBoutonActuel].setText("0%");
        _potSlider.setProgress(0);
        _viewSlider.setVisibility(View.INVISIBLE);
    }

    public void clicBtSlider30(View v) throws Exception
    {
        int oct = (int) Math.round((30 * 2.55)); // val 30%
        KNXEcrit(_adrGroupe2, oct, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.format("%d", oct));
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon3);
        _libInfos[_noBoutonActuel].setText("30%");
        _potSlider.setProgress(oct);
        _viewSlider.setVisibility(View.INVISIBLE);
    }

    public void clicBtSlider70(View v) throws Exception
    {
        int oct = (int) Math.round((70 * 2.55)); // val 70%
        KNXEcrit(_adrGroupe2, oct, 1);
        if (noViewActuelle == 10)
        {
            if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.format("%d", oct));
        }
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon7);
        _libInfos[_noBoutonActuel].setText("70%");
        _potSlider.setProgress(oct);
        _viewSlider.setVisibility(View.INVISIBLE);
    }

    public void clicBtSlider100(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 255, 1); // val 100%
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
        _libInfos[_noBoutonActuel].setText("100%");
        _potSlider.setProgress(255);
        _viewSlider.setVisibility(View.INVISIBLE);
    }


    public void clicBtVoletUp(View v) throws Exception
    {
        if (_adrGroupe2 != 0)
            KNXEcrit(_adrGroupe2, 0, 1);
        else
            KNXEcrit(_adrGroupe5, 0, 0);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
        _libInfos[_noBoutonActuel].setText("0%");
        _potVolet.setProgress(0);
    }

    public void clicBtVoletDown(View v) throws Exception
    {
        if (_adrGroupe2 != 0)
            KNXEcrit(_adrGroupe2, 255, 1);
        else
            KNXEcrit(_adrGroupe5, 1, 0);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");
        _boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
        _libInfos[_noBoutonActuel].setText("100%");
        _potVolet.setProgress(255);
    }

    public void clicBtVoletStop(View v) throws Exception
    {
        KNXEcrit(_adrGroupe3, 1, 0);
        if (testDemo(_noType, _noSortie)) _boutons[_noBoutonActuel].setImageResource(R.drawable.voletmid);
    }


    public void clicBtStoreUp(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 255, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "255");
        _libInfos[_noBoutonActuel].setText("100%");
        valeurPotStore(100);
    }

    public void clicBtStoreDown(View v) throws Exception
    {
        KNXEcrit(_adrGroupe2, 0, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), "0");
        _libInfos[_noBoutonActuel].setText("0%");
        valeurPotStore(0);
    }

    public void clicBtStoreStop(View v) throws Exception
    {
        KNXEcrit(_adrGroupe3, 1, 0);
    }

    // Selection d'un curseur
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

        int valPC;

        if (seekBar == _potSlider)
        {
            if (progress == 0)
            {
                _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
                valPC = 0;
            } else
            {
                // Maps the 0..255 progress to a rounded percentage: 77 gives 30.2, so 30%, and 128
                // gives 50.2, so 50%.
                valPC = (int) Math.round(progress * 100.0 / 255.0);
                // Only one of these ranges matches a given valPC, so exactly one bulb image is
                // set; the 0..9 range is reached only for progress 1..12, since progress 0 takes
                // the off branch above.
                if ((valPC >= 0) && (valPC <= 9)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon1);
                if ((valPC >= 10) && (valPC <= 19)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon2);
                if ((valPC >= 20) && (valPC <= 30)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon3);
                if ((valPC >= 31) && (valPC <= 49)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon4);
                if (valPC == 50) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon5);
                if ((valPC >= 51) && (valPC <= 69)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon6);
                if ((valPC >= 70) && (valPC <= 79)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon7);
                if ((valPC >= 80) && (valPC <= 89)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon8);
                if (valPC >= 90) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", valPC));
        }

        if (seekBar == _potVolet)
        {
            if (progress == 0) _boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
            else
            {
                if (progress == 255) _boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
                else _boutons[_noBoutonActuel].setImageResource(R.drawable.voletmid);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", (int) Math.round(progress * 100.0 / 255.0)));
        }


        if (seekBar == _selClavier)
        {
            // Clamps the keyboard selector to indices 0..14; the label shows val + 1, so 1..15.
            // Calling setProgress with the same value inside this callback keeps the bar within
            // that range.
            int val = Math.max(0, Math.min(14, progress));
            seekBar.setProgress(val);
            _libClavier.setText(String.format("Clavier indice %d", val + 1));
        }

    }

    public void onStartTrackingTouch(SeekBar arg0)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {

        int val;
        int valPC;

        if (seekBar == _potSlider)
        {
            // Ecriture KNX
            val = seekBar.getProgress();
            try
            {
                KNXEcrit(_adrGroupe2, val, 1);
            } catch (Exception e)
            {
            }
            // The shared map gKNXVaruna3 is updated locally only when the first group address is 0
            // or there is no session (idSession == -1), under the key "E" followed by the decimal
            // group address.
            if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(val));

            // si demo et mode service on bloque
            if (!testDemo(_noType, _noSortie))
            {
                val = 0;
                seekBar.setProgress(val);
            }

            if (val == 0)
            {
                _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleoff);
                valPC = 0;
            } else
            {
                valPC = (int) Math.round(val * 100.0 / 255.0);
                if ((valPC >= 0) && (valPC <= 9)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon1);
                if ((valPC >= 10) && (valPC <= 19)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon2);
                if ((valPC >= 20) && (valPC <= 30)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon3);
                if ((valPC >= 31) && (valPC <= 49)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon4);
                if (valPC == 50) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon5);
                if ((valPC >= 51) && (valPC <= 69)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon6);
                if ((valPC >= 70) && (valPC <= 79)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon7);
                if ((valPC >= 80) && (valPC <= 89)) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon8);
                if (valPC >= 90) _boutons[_noBoutonActuel].setImageResource(R.drawable.ampouleon);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", valPC));
        }

        if (seekBar == _potVolet)
        {
            // Ecriture KNX
            val = seekBar.getProgress();
            try
            {
                KNXEcrit(_adrGroupe2, val, 1);
            } catch (Exception e)
            {
            }
            if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(val));

            // si demo et mode service on bloque
            if (!testDemo(_noType, _noSortie))
            {
                val = 0;
                seekBar.setProgress(val);
            }

            if (val == 0) _boutons[_noBoutonActuel].setImageResource(R.drawable.voleton);
            else
            {
                if (val == 255) _boutons[_noBoutonActuel].setImageResource(R.drawable.voletoff);
                else _boutons[_noBoutonActuel].setImageResource(R.drawable.voletmid);
            }
            _libInfos[_noBoutonActuel].setText(String.format("%d%%", (int) Math.round(val * 100.0 / 255.0)));
        }

    }

    // fonctions potentiometre store
    public void valeurPotStore(int p__valeur)
    {

        int val;
        double x;
        double y;

        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _imgPotStore.getLayoutParams();

        val = p__valeur;
        if (val > 100) val = 100;
        if (val < 0) val = 0;

        // Places the 24x24 store knob on a half circle across the image: 0% sits at the left end
        // of the base, 50% at the top centre and 100% at the right end. The -10 offsets shift the
        // knob by about half its size.
        x = frm.x + (_imgPotStore.getWidth() / 2) - 10 - (_imgPotStore.getWidth() / 2) * Math.cos((Math.PI * val) / 100);
        // The height is used as the radius here, so the arc is a half ellipse when the image is
        // not twice as wide as it is tall.
        y = frm.y + (_imgPotStore.getHeight()) - 10 - (_imgPotStore.getHeight()) * Math.sin((Math.PI * val) / 100);

        _potStore.setLayoutParams(new AbsoluteLayout.LayoutParams(24, 24, (int) x, (int) y));
        // Shows the value as given, not the clamped one, so a caller passing 120 sees "120%" while
        // the knob stops at 100.
        _libInfos[_noBoutonActuel].setText(String.format("%d%%", p__valeur));
    }

    public void ecritPotStore(int p__valeur) throws Exception
    {

        // Ecriture KNX
        KNXEcrit(_adrGroupe2, p__valeur, 1);
        if (_adrGroupe1 == 0 || idSession == -1) iDomV3tViewController.gKNXVaruna3.put(String.format("E%d", _adrGroupe2), String.valueOf(p__valeur));
    }

    public boolean onTouch(View v, MotionEvent event)
    {

        boolean condition = false;
        int val;
        double valD;

        if (v == _imgPotStore)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The horizontal touch position is mapped to 0..100 across the image width; a
                    // move outside the image is clamped. The width must be non-zero, otherwise the
                    // float division yields Infinity or NaN.
                    val = (int) (event.getX() * 100 / _imgPotStore.getWidth());
                    if (val > 100) val = 100;
                    if (val < 0) val = 0;
                    valeurPotStore(val);
                    break;

                case MotionEvent.ACTION_UP:
                    val = (int) (event.getX() * 100 / _imgPotStore.getWidth());
                    if (val > 100) val = 100;
                    if (val < 0) val = 0;

                    // si demo et mode service on bloque
                    if (!testDemo(_noType, _noSortie)) val = 0;

                    valeurPotStore(val);

                    // Converts the percentage to the 0..255 KNX range: 30% gives 76.5, rounded to
                    // 77.
                    valD = (255 * (val) / 100.0);

                    try
                    {
                        ecritPotStore((int) Math.round(valD));
                    } catch (Exception e)
                    {
                    }
                    break;
            }
            // Returns true only for the store image, so touches on other views fall through to
            // their default handling.
            condition = true;
        }
        return condition;
    }

    // Affichage des frames

    // affiche le slider
    public void afficheViewSlider(int val)
    {

        View tmpView;
        int x, y;

        tmpView = _viewSlider.findViewById(R.id._viewSlider);
        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _boutons[_noBoutonActuel].getLayoutParams();

        // determine la position en x
        x = frm.x + (frm.width - tmpView.getWidth()) / 2;
        if (x < 0) x = 0;
        if (x > _viewPage.getWidth() - tmpView.getWidth()) x = _viewPage.getWidth() - tmpView.getWidth();

        // determine la position en y, d'abord au dessus du btn sinon dessous
        y = (int) (_viewPage.getTop() + frm.y - tmpView.getHeight() + 10 * phoneDensity);
        if (y < _viewPage.getTop()) y = (int) (_viewPage.getTop() + frm.y + frm.height - 5 * phoneDensity);

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tmpView.setLayoutParams(params);
        tmpView.setBackgroundResource(R.drawable.fond1);

        _viewSlider.setVisibility(View.VISIBLE);
        _potSlider.setProgress(val);

    }

    // affiche le volet
    public void afficheViewVolet(int val)
    {

        View tmpView;
        int x, y;

        tmpView = _viewVolet.findViewById(R.id._viewVolet);
        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _boutons[_noBoutonActuel].getLayoutParams();

        // determine la position en x, d'abord a gauche du btn sinon à droite
        x = (int) (frm.x - tmpView.getWidth() + phoneDensity * 10);
        if (x < 0) x = (int) (frm.x + frm.width - phoneDensity * 10);

        // determine la position en y
        y = _viewPage.getTop() + frm.y + (frm.height - tmpView.getHeight()) / 2;
        if (y < _viewPage.getTop()) y = _viewPage.getTop();
        if (y > _viewPage.getTop() + _viewPage.getHeight() - tmpView.getHeight()) y = _viewPage.getTop() + _viewPage.getHeight() - tmpView.getHeight();

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tmpView.setLayoutParams(params);

        _viewVolet.setVisibility(View.VISIBLE);
        _potVolet.setProgress(val);

    }

    // affiche le store
    public void afficheViewStore(int val)
    {

        View tmpView;
        int x, y;

        tmpView = _viewStore.findViewById(R.id._viewStore);
        AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams) _boutons[_noBoutonActuel].getLayoutParams();

        // determine la position en x
        x = frm.x + (frm.width - tmpView.getWidth()) / 2;
        if (x < 0) x = 0;
        if (x > _viewPage.getWidth() - tmpView.getWidth()) x = _viewPage.getWidth() - tmpView.getWidth();

        // determine la position en y, d'abord au dessus du btn sinon dessous
        y = (int) (_viewPage.getTop() + frm.y - tmpView.getHeight() + 10 * phoneDensity);
        if (y < _viewPage.getTop()) y = (int) (_viewPage.getTop() + frm.y + frm.height - 5 * phoneDensity);

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
        tmpView.setLayoutParams(params);

        _viewStore.setVisibility(View.VISIBLE);
        // The store popup works in percent while the caller passes 0..255, hence the conversion:
        // 128 gives 50.
        valeurPotStore((int) Math.round(val * 100.0 / 255.0));

    }


    // fonction transformation TEXT en AdrGroupes, format 3 niveaux.
    public static int TextToAdrGroupe(String adrTxt)
    {

        int min, adr;
        String tmp;
        String[] tabAdr;
        int p = 0, m = 0, s = 0;

        adr = 0;
        min = 5;

        // Strings shorter than 5 characters return 0 without parsing; a null string throws.
        if (adrTxt.length() >= min)
        {
            tmp = adrTxt;

            // A negative limit keeps trailing empty fields, so "1/2/" gives three parts and the
            // empty last one makes Integer.valueOf throw NumberFormatException.
            tabAdr = tmp.split("/", -50);

            // Anything other than three parts leaves p, m and s at 0, so the result is 0, which
            // addKNXaLire treats as "no address".
            if (tabAdr.length == 3)
            {
                p = Integer.valueOf(tabAdr[0]);
                m = Integer.valueOf(tabAdr[1]);
                s = Integer.valueOf(tabAdr[2]);
            }
            // The 3-level group address is packed as main*2048 + middle*256 + sub: "1/2/3" gives
            // 2048 + 512 + 3 = 2563. Parts are not range checked, so out-of-range values overlap
            // other addresses.
            adr = p * 2048 + m * 256 + s;
        }

        return adr;
    }

    // Ajout KNX dans la liste des ecoutes
    private static void addKNXaLire(int adrKNXaLire)
    {
        int i, nb;
        if (adrKNXaLire == 0 || gActive == 0) return;
        nb = _listeKNX.size();
        for (i = 0; i < nb; i++)
        {
            // The list holds Integer objects, so == compares the unboxed value with the int
            // argument and duplicate addresses are skipped.
            if (_listeKNX.get(i) == adrKNXaLire) return;
        }
        _listeKNX.add(adrKNXaLire);

    }

    // affichage bouton camera
    private static void AffichageCameras()
    {
        int nCam;
        String[] tabChamps = null;
        String req;

        // camera Active
        if (noViewActuelle != 10) return;
        // Fetches at most one image per frame number: when _noFrame has not changed since the last
        // call, nothing is requested. The fetch is also skipped during zoom or while the list is
        // being built.
        if (_zoomCamera || semaphoreInitListe || _memoNoFrame == _noFrame) return;
        _memoNoFrame = _noFrame;

        // rotation
        _noCameraBG = _noCamera;
        // Each entry is "camera;internal;external;user;password". The camera number in field 0 is
        // used as an index into _boutons.
        tabChamps = _listeCameras.get(_noCameraBG).split(";", -50);
        req = "http://";
        nCam = Integer.valueOf(tabChamps[0]);

        // adding userpass if present
        if (tabChamps.length >= 4 && tabChamps[3].length() > 0) req = req + tabChamps[3] + ":" + tabChamps[4] + "@";

        // External or internal mode
        if (!iDomV3tViewController.gConnexion3G && tabChamps[1].length() > 1) req = req + tabChamps[1];
        else req = req + tabChamps[2];

        // The frame counter is appended to each request so every fetch asks for a different URL.
        req += String.format("?frame=%d", _noFrame);
        try
        {
            // The image is fetched on the calling thread, but the bitmap is set on the UI thread
            // through the shared controller instance, which must be non-null.
            final Bitmap picture = HTTPRequestController.getImage(req);
            if (picture != null)
            {
                final int finalNCam = nCam;
                iDomV3tViewController.gIdomV3Controller.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        _boutons[finalNCam].setImageBitmap(picture);
                    }
                });

            }
        } catch (Exception e)
        {
        }
        // The counters advance even when the request fails, so one bad camera does not stop the
        // rotation through the others.
        _noFrame++;
        _noCamera++;
        if (_noCamera >= _listeCameras.size()) _noCamera = 0;
    }

    // ajout d'une camera a afficher.
    private static void addCameraAafficher(String p__camera)
    {
        int i, nb;

        nb = _listeCameras.size();
        for (i = 0; i < nb; i++)
        {
            // Camera entries are compared case-insensitively, so entries differing only in case
            // are added once.
            if (_listeCameras.get(i).equalsIgnoreCase(p__camera)) return;
        }
        _listeCameras.add(p__camera);

    }

    // Ajout OIDaLire dans la liste des ecoutes
    private static void addOIDaLire(String OIDaLire)
    {
        int i, nb;
        if (gActive == 0) return;
        nb = _listeOID.size();
        for (i = 0; i < nb; i++)
        {
            if (_listeOID.get(i).equals(OIDaLire)) return;
        }
        _listeOID.add(OIDaLire);
    }

    // lectures OID temporisées
    private static void LecturesOIDtemporise() throws Exception
    {
        Handler mHandler;

        // si la liste contient au moins un element
        if (_listeOID.size() < 1) return;

        // si on a pas atteint la fin de la liste
        if (_noOIDaLire < _listeOID.size())
        {
            // Lecture OID
            TrapSNMPViewController.SNMPLit(_listeOID.get(_noOIDaLire));
            _noOIDaLire++;
            // Handler() binds to the looper of the calling thread, so the first call must come
            // from a thread with a looper, such as the UI thread.
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        LecturesOIDtemporise();
                    } catch (Exception e)
                    {
                    }
                }
            }, 10); // 10ms entre 2 lectures OID
        }
    }

    // lectures KNX temporisees
    private static void LecturesKNXtemporise() throws Exception
    {
        Handler mHandler;

        // si la liste contient au moins un element
        if (_listeKNX == null) return;
        if (_listeKNX.size() < 1) return;

        // si on a pas atteint la fin de la liste
        if (_noKNXaLire < _listeKNX.size())
        {
            // Lecture KNX
            if (gTrapSNMPController != null) gTrapSNMPController.KNXLit(_listeKNX.get(_noKNXaLire));
            _noKNXaLire++;
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        LecturesKNXtemporise();
                    } catch (Exception e)
                    {
                    }
                }
            }, 10); // 10ms entre 2 Lecture KNX
        }
    }

}
