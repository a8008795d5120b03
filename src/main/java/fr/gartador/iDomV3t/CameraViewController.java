/*
 * Shows a refreshing still image from one camera in the Cameras table and lets the user move the
 * camera's pan, tilt and zoom. onCreate reads the camera row and builds the image URL. It uses the
 * local address, or the remote one when the local address is unusable or the device is on 3G. It
 * then shows a progress dialog and schedules timerRefresh after 300 ms. timerRefresh fetches one
 * image on a worker thread, shows it on the main thread and reschedules itself; if the first fetch
 * fails on the local address it switches once to the remote address. The finProcess flag, set by
 * onDestroy and clicRetour, ends the loop, while PTZ commands go through sendPTZRequest, whose
 * replies ExtraitPTZ maps onto the three sliders.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class CameraViewController extends Activity implements SeekBar.OnSeekBarChangeListener
{
	private TextView				_barTitre;
	private ImageView				_imgCamera;
	private LinearLayout			_viewPTZ;
	private SeekBarVertical			_potPTZZoom;
	private SeekBarVertical			_potPTZTilt;
	private SeekBar					_potPTZPan;
	/**
	 * Full image URL used for each fetch, including user:password@ when a user is set;
	 * timerRefresh rebuilds it when it falls back to the remote address.
	 */
	private String					gURLCamera;
	/**
	 * Scheme, credentials and host without the image path; PTZ request paths are appended to it.
	 */
	private String					gURLCameraBase;
	private String					AdresseIP;
	private String					AdresseIPDistante;
	private String					UrlImage;
	private String					Utilisateur;
	private String					MotDePasse;
	/**
	 * 0 while the local address is in use, 2 once the remote one is; it also scales the refresh
	 * delay and blocks a second fallback.
	 */
	private int						gDistantCamera;
	
	public static int				_modeRetourCamera = 0;
	public static int				_idCamera = 0;
	
	private ProgressDialog			dialog = null;
	
	private Handler					handler = null;
	private Runnable				runProcess = null;
	/**
	 * Set to 1 when the screen closes; pending fetches and scheduled refreshes check it and stop.
	 */
	private int						finProcess = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		gURLCamera = null;
		gURLCameraBase = "";
		gDistantCamera = 0;

		_modeRetourCamera = getIntent().getExtras().getInt("_modeRetourCamera");
		_idCamera = getIntent().getExtras().getInt("_idCamera");

		setContentView(R.layout.cameraviewcontroller);
		
        Drawable btPotZoom = getResources().getDrawable(R.drawable.cursor);
        // Each slider gets its own Drawable instance with explicit bounds.
        btPotZoom.setBounds(new Rect(0, 0, btPotZoom.getIntrinsicWidth(), btPotZoom.getIntrinsicHeight()));   
        Drawable btPotPan = getResources().getDrawable(R.drawable.cursor);
        btPotPan.setBounds(new Rect(0, 0, btPotPan.getIntrinsicWidth(), btPotPan.getIntrinsicHeight()));   
        Drawable btPotTilt = getResources().getDrawable(R.drawable.cursor);
        btPotTilt.setBounds(new Rect(0, 0, btPotTilt.getIntrinsicWidth(), btPotTilt.getIntrinsicHeight()));   

        _barTitre = (TextView)findViewById(R.id._barTitre);
		_imgCamera = (ImageView)findViewById(R.id._imgCamera);
		_viewPTZ = (LinearLayout)findViewById(R.id._viewPTZ);
		_potPTZZoom = (SeekBarVertical)findViewById(R.id._potPTZZoom);
		_potPTZZoom.setOnSeekBarChangeListener(this);
		_potPTZZoom.setThumb(btPotZoom);
		_potPTZZoom.setPadding(20, 0, 20, 0);
		_potPTZZoom.setThumbOffset(20);
		_potPTZTilt = (SeekBarVertical)findViewById(R.id._potPTZTilt);
		_potPTZTilt.setOnSeekBarChangeListener(this);
		_potPTZTilt.setThumb(btPotTilt);
		_potPTZTilt.setPadding(20, 0, 20, 0);
		_potPTZTilt.setThumbOffset(20);
		_potPTZPan = (SeekBar)findViewById(R.id._potPTZPan);
		_potPTZPan.setOnSeekBarChangeListener(this);
		_potPTZPan.setThumb(btPotPan);
		_potPTZPan.setPadding(20, 0, 20, 0);
		_potPTZPan.setThumbOffset(20);
		
		SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
		// Only the first row found is used; the loop below breaks after it without moving the
		// cursor on.
		Cursor result = db.rawQuery("SELECT IDCamera,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse FROM Cameras WHERE IDCamera="+String.valueOf(_idCamera),null);
		int nb = result.getCount();
		if (nb > 0)
		{
			result.moveToFirst();
			while (result.isAfterLast() == false)
			{
				_barTitre.setText(result.getString(1));

				gURLCamera = "http://";
				AdresseIP = result.getString(2);
				AdresseIPDistante = result.getString(3);
				// Falls back to the remote address when the local one is missing, shorter than
				// four characters, or the app is flagged as on a 3G connection; setting
				// gDistantCamera to 2 then prevents a later fallback.
				if (AdresseIP == null || AdresseIP.length() < 4 || iDomV3tViewController.gConnexion3G)
				{
					AdresseIP = AdresseIPDistante;
					gDistantCamera = 2;
				}
				// If the remote address is unusable too, the activity closes without showing
				// anything.
				if (AdresseIP != null && AdresseIP.length() >= 4)
				{
					Utilisateur = result.getString(5);
					MotDePasse = result.getString(6);
					UrlImage = result.getString(4);
					// Strips one leading slash so the '/' added below is not doubled, e.g.
					// "/image.jpg" becomes "image.jpg".
					if (UrlImage.length() > 1 && UrlImage.charAt(0) == '/')
						UrlImage = UrlImage.substring(1);
				
					if (Utilisateur != null && Utilisateur.length() > 0)
						gURLCamera += Utilisateur+":"+MotDePasse+"@";
					
					gURLCameraBase = gURLCamera+AdresseIP;
					gURLCamera += AdresseIP+"/"+UrlImage;

					dialog = new ProgressDialog(this);
					dialog.setMessage(getString(R.string.strConnexionEnCours));
					dialog.setIndeterminate(true);
					// The dialog is modal and stays up until the first image arrives or the camera
					// is declared unreachable.
					dialog.setCancelable(false);
					dialog.show();

					handler = new Handler();
					runProcess = new Runnable()
					{
						public void run() { timerRefresh(); }
					};
					// The first fetch starts 300 ms later; each later one is posted by
					// timerRefresh itself.
					handler.postDelayed(runProcess,300);
				}
				else
					finish();
				break;
			}
		}
		result.close();
		db.close();
	}
	
	public void onDestroy()
	{
		// Makes any in-flight fetch discard its result instead of touching the closed screen or
		// rescheduling.
		finProcess = 1;
		if (handler != null && runProcess != null)
			handler.removeCallbacks(runProcess);

		// Resets the _zoomCamera flag held by iDomV3tViewController.
		iDomV3tViewController._zoomCamera = false;

		super.onDestroy();
	}
	
	/**
	 * Fetches one image on a thread of its own, then, back on the main thread, shows it and
	 * reschedules itself. The dialog being non-null means no image has been received yet, so
	 * failures are only handled before the first success.
	 */
	public void timerRefresh()
	{
		if (finProcess == 0)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					Bitmap fetched = null;
					try
					{
						// Any exception leaves the image null, which is handled below as a failed
						// fetch.
						fetched = HTTPRequestController.getImage(gURLCamera);
					}
					catch(Exception e) { }
					final Bitmap picture = fetched;
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							// The screen may have closed while the image was fetched.
							if (finProcess != 0)
								return;
							if (picture != null)		// image bien recue
							{
								if (dialog != null)
								{
									dialog.dismiss();
									dialog = null;
								}

								_imgCamera.setImageBitmap(picture);

								// Next fetch comes after 100 ms on the local address or 500 ms on
								// the remote one (100 + 2*200). Only a successful fetch posts the
								// next one; once the dialog is gone a null image posts nothing, so
								// refreshing ends.
								handler.postDelayed(runProcess,100+gDistantCamera*200);
							}

							// Failures are handled only while the dialog is still up, that is,
							// before any image was received.
							if (picture == null && dialog != null)	// Erreur de recuperation de l'image
							{
								// On a first failure with the local address, both URLs are rebuilt
								// on the remote address and tried again in 300 ms; a failure there
								// leads to the alert.
								if (gDistantCamera == 0)			// Essai avec l'adresse distante
								{
									gDistantCamera = 2;
									gURLCamera = "http://";
									if (Utilisateur != null && Utilisateur.length() > 0)
										gURLCamera += Utilisateur+":"+MotDePasse+"@";

									gURLCameraBase = gURLCamera+AdresseIPDistante;
									gURLCamera += AdresseIPDistante+"/"+UrlImage;

									handler.postDelayed(runProcess,300);
								}
								else								// la camera n'y est pas
								{
									dialog.dismiss();
									dialog = null;

									new AlertDialog.Builder(CameraViewController.this)
										.setTitle(_barTitre.getText().toString())
										.setMessage(getString(R.string.strCameraNonAccessible))
										.setCancelable(false)
										.setPositiveButton("Ok",new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog, int whichButton)
												{
													// Closing the alert also closes the camera screen.
													finish();
												}
											})
										.show();
								}
							}
						}
					});
				}
			}).start();
		}
	}

	public void clicRetour(View view)
	{
		// The dialog reference is not cleared here; finProcess below makes a pending fetch return
		// before it touches the dialog again.
		if (dialog != null)
		{
			dialog.dismiss();
		}

		finProcess = 1;
		finish();
	}
	
    public void ExtraitPTZ(String cgi)
    {
		// Each reply line is read as name=value; a line with no '=' throws, and the catch in
		// sendPTZRequest then drops the rest of the reply.
		String[] tabParam = cgi.split("\n");
		int nb = tabParam.length;
		for (int i = 0; i < nb; i++)
		{
			String[] tabChamps = tabParam[i].split("=");
			float val = iDomV3tViewController.toFloat(tabChamps[1]);
			if (tabChamps[0].equalsIgnoreCase("pan"))
				_potPTZPan.setProgress((int)val+180);
			if (tabChamps[0].equalsIgnoreCase("tilt"))
				_potPTZTilt.setProgress(179-(int)val);
			if (tabChamps[0].equalsIgnoreCase("zoom"))
				_potPTZZoom.setProgress((int)val);
		}
	}

    /**
     * Sends the request on a thread of its own; the reply is shown on the main thread.
     */
    public void sendPTZRequest(String req)
    {
    	final String s;
    	
    	// gURLCameraBase ends at the host, so req must begin with '/'.
    	s = gURLCameraBase+req;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
			    	final String res = HTTPRequestController.getResponse(s,true,"\n");
			    	// A null reply, or any exception during the request, leaves the sliders
			    	// unchanged.
			    	if (res != null)
			    		runOnUiThread(new Runnable()
			    		{
			    			public void run()
			    			{
			    				try
			    				{
			    					ExtraitPTZ(res);
			    				}
			    				catch(Exception e) { }
			    			}
			    		});
				}
				catch(Exception e) { }
			}
		}).start();
    }

	public void clicPTZ(View view)
	{
		if (_viewPTZ.getVisibility() == View.INVISIBLE)
		{
			_viewPTZ.setVisibility(View.VISIBLE);
			// When the panel opens, asks the camera for its current position so the sliders match
			// it.
			sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&query=position");
		}
		else
			_viewPTZ.setVisibility(View.INVISIBLE);
	}

	public void clicPTZPanLeft(View view)
	{
		// Each button sends one relative move with query=position, so the reply also refreshes the
		// sliders.
		sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&move=left&query=position");
	}

	public void clicPTZPanRight(View view)
	{
		sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&move=right&query=position");
	}

	public void clicPTZTiltUp(View view)
	{
		sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&move=up&query=position");
	}

	public void clicPTZTiltDown(View view)
	{
		sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&move=down&query=position");
	}

	public void clicPTZZoomIn(View view)
	{
		// Relative zoom step of +250 here and -250 for zoom out.
		sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&rzoom=250&query=position");
	}

	public void clicPTZZoomOut(View view)
	{
		sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&rzoom=-250&query=position");
	}

	/**
	 * Nothing is sent while dragging; the command goes out once the finger is lifted.
	 */
	public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
	{
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Sends an absolute position converted back from the slider's progress.
		int val = seekBar.getProgress();
		if (seekBar == _potPTZPan)
		{
			// Inverse of ExtraitPTZ: progress 180 sends pan=0, progress 0 sends pan=-180.
			val -= 180;
			sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&pan="+String.valueOf(val));
		}
		if (seekBar == _potPTZTilt)
		{
			// Progress 179 sends tilt=0; progress 0 sends tilt=179.
			val = 179-val;
			sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&tilt="+String.valueOf(val));
		}
		if (seekBar == _potPTZZoom)
		{
			// Zoom is never sent below 1, so progress 0 sends zoom=1.
			val = Math.max(1,val);
			sendPTZRequest("/axis-cgi/com/ptz.cgi?camera=1&zoom="+String.valueOf(val));
		}
	}
}
