/*
 * Lets the user name a page and arrange its buttons on a grid of 11 columns by 7 rows, 77 cells in
 * all. The page itself lives in the Pages table and button placement in the Boutons table, both
 * reached through IDomV3tActivity.dbManager. onCreate loads the name, inflates the grid and waits
 * for the first layout pass, because affichePage needs the measured size of _viewPage to size the
 * cells. affichePage rebuilds every cell from the database, marking occupied cells in tabExistants
 * and hiding cells covered by multi-cell buttons. onTouch drags a button and uses
 * testDeplacementOk against that grid to decide whether a drop fits, then echangeBouton swaps
 * button numbers in the database before a redraw. A tap without movement opens the button editor
 * through clicBouton, which first saves a new page, and onActivityResult redraws the grid when
 * that editor returns.
 */
package fr.gartador.iDomV3t;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Acts as its own touch listener for the grid view, so all drag state is kept in the _memo and
 * delta fields from one touch event to the next.
 */
public class EditPagesViewController extends Activity implements OnTouchListener {
	
	/**
	 * Grid view inflated from the pagesviewcontroller layout; it is static like the arrays below,
	 * so each onCreate replaces what an earlier instance set.
	 */
	private static View		_viewPagesController				= null;
	public static	LinearLayout _viewPage;
	/**
	 * _boutons, _libBoutons and _libInfos are indexed 0..76 in row-major order, index = (row-1)*11
	 * + (col-1). affichePage fills them by view tag, so they hold nulls until the first layout
	 * pass has run and onTouch must not be reached before that.
	 */
	private static ImageView[] _boutons;
	private static    TextView[] _libBoutons;
	private static    TextView[] _libInfos;
	private EditText _sNom;
	private boolean premierAffichage 							= false;
	private static LayoutInflater inflater     					= null;
	/**
	 * 0 means a page not yet saved; clicValider replaces it with the id read back after the
	 * insert, and every Boutons query and update is keyed on this value.
	 */
	private int	_idPage											= 0;
	/**
	 * Cell size in pixels, set by affichePage; onTouch and testDeplacementOk divide a button's
	 * width and height by these to get how many cells it spans.
	 */
	private int			_widthBoutons							= 0;
	private int			_heightBoutons							= 0;
	/**
	 * Measured size of _viewPage, used in ACTION_MOVE to keep a dragged button inside the view.
	 */
	private int	_WidthRootLayer									= 0;
	private int	_HeightRootLayer								= 0;
	private int	_TopRootLayer									= 0;
	private int _modeDrag										= 0;
	/**
	 * 1-based number of the button being dragged, matching NoBouton in the database, and 0 when no
	 * drag is in progress.
	 */
	private int _memoNoButton									= 0;
	/**
	 * Snapshots of the dragged button's, title's and info's layout params taken when the button is
	 * picked up; they are separate objects, so editing the live params during ACTION_MOVE leaves
	 * these as the place to snap back to.
	 */
	private AbsoluteLayout.LayoutParams 	_memoFrameButton	= null;
	private AbsoluteLayout.LayoutParams 	_memoFrameLib		= null;
	private AbsoluteLayout.LayoutParams 	_memoFrameInfo		= null;
	/**
	 * Non-null while a button is being dragged; onTouch runs its hit test only while this is null
	 * and clears it on ACTION_UP.
	 */
	private ImageView 		    _memoButton					= null;
	private int 				_Xinit						= 0;
	private int					_Yinit						= 0;
	/**
	 * Offset from the button's top-left corner to the touch point at ACTION_DOWN, kept so the
	 * button follows the finger at that same offset.
	 */
	private int 				_deltaXinit					= 0;
	private int					_deltaYinit					= 0;
    /**
     * tabExistants[col-1][row-1] is true where a saved button covers the cell. affichePage clears
     * and refills it, ACTION_DOWN frees the dragged button's own cells, and testDeplacementOk
     * reads it to accept or refuse a drop.
     */
    public static boolean[][]   tabExistants;
	
	/**
	 * The launching Intent must carry an extras bundle; a missing _idPage key reads as 0, which is
	 * treated as a new page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The no-title feature has to be requested before setContentView, which is why these calls
	    // come first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.editpagesviewcontroller);
	    inflater = getLayoutInflater();
	    _idPage = getIntent().getExtras().getInt("_idPage");
		_viewPage = (LinearLayout)findViewById(R.id._viewPage);
    	_sNom  	 	    = (EditText)findViewById(R.id._sNom);
    	// Only an existing page has a name to load; the query also filters on the current gIDSite,
    	// so an id belonging to another site finds no row and leaves the field untouched.
    	if ( _idPage != 0 ) {
    		final SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
    		Cursor result = db.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages "+
            		"WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" AND IDPages="+String.valueOf(_idPage), null);
    		// Only the first row's name is used; when no row matches, the field is left as it is.
    		int nb = result.getCount();
    		if ( nb > 0 ) {
    			result.moveToFirst();
                if ( !result.isAfterLast() ) {
               		_sNom.setText(result.getString(1));
                	result.moveToNext();
                }
    		}
    		result.close();
    		// The database is closed after each use here and throughout this class, so every
    		// method opens its own handle from dbManager.
    		db.close();
    	}
    	else
    		_sNom.setText("");
		_sNom.clearFocus();
		// One slot per grid cell, 11 columns times 7 rows.
		_boutons  	= new ImageView[77];
		_libBoutons 	= new TextView[77];
		_libInfos 	= new TextView[77];
		// First index is the column (0..10), second the row (0..6).
		tabExistants    = new boolean[11][7];

		_viewPagesController = inflater.inflate(R.layout.pagesviewcontroller, null);
        _viewPage.addView(_viewPagesController);
		// Touches on the whole grid go to onTouch, which does its own hit test against the cell
		// rectangles, since affichePage makes the button views non-clickable.
		_viewPagesController.setOnTouchListener(this);
		_viewPage.requestFocus(); 
		// Widths and heights are 0 until the first layout, so drawing waits for the global layout
		// callback; the flag and the listener removal make it run only once, and later redraws
		// come from onActivityResult and ACTION_UP.
		ViewTreeObserver vto = _viewPage.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
			public void onGlobalLayout() { 
				if ( !premierAffichage ) {
					premierAffichage = true;
					_viewPage.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
					// Saved for the drag clamp in onTouch; affichePage reads the size again itself
					// each time it runs.
					_WidthRootLayer  = _viewPage.getWidth();
					_HeightRootLayer = _viewPage.getHeight();
					_TopRootLayer 	 = _viewPage.getTop();
					affichePage();
				}
			} 
		});
	}
	
	/**
	 * An existing page keeps focus off the name field, while a new page puts focus on it so a name
	 * can be typed first, which clicValider requires before anything is saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ( _idPage != 0 ) {
			_sNom.clearFocus();
		  	_viewPage.requestFocus(); 
	  	}
		else
			_sNom.requestFocus();
	}

	/**
	 * Called when the button editor started by clicBouton returns; request and result codes are
	 * ignored and the whole grid is rebuilt from the database, so any change saved by the editor
	 * shows.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		affichePage();
	}
	
	/**
	 * Closes without saving the name; button moves made by dragging are already written by
	 * echangeBouton at the moment of the drop.
	 */
	public void clicFermer(View arg0) {
		finish();
	}
	
	/**
	 * Saves the page name. With a view it acts as the validate handler and closes the activity
	 * afterwards; clicBouton calls it with null to save a new page and keep the activity open.
	 */
	public void clicValider(View arg0) {
    	// A blank or whitespace-only name saves nothing and only returns focus to the field;
    	// callers see this because _idPage is still 0.
    	if ( _sNom.getText().toString().trim().equals("")==true ) {
    	   	_sNom.requestFocus();
    	}
    	else {
    		final SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
        	// Inserts under the current gIDSite for a new page, otherwise renames the existing
        	// row; sqlEscapeString wraps the name in quotes and doubles any quote inside it, so a
        	// name like O'Neil is stored as typed.
        	if ( _idPage == 0 ) {
        		db.execSQL("INSERT INTO Pages(IDSite,Nom) VALUES("+String.valueOf(iDomV3tViewController.gIDSite)+","+
            				DatabaseUtils.sqlEscapeString(_sNom.getText().toString())+")");
        	}
        	else {
        		db.execSQL("UPDATE Pages SET Nom="+DatabaseUtils.sqlEscapeString(_sNom.getText().toString())+
		                " WHERE IDPages="+String.valueOf(_idPage));
         	}
        	db.close();
			// The insert gives back no id here, so the new row is found again by site and name;
			// the loop keeps the last row returned, so if two pages on one site share this name,
			// _idPage takes the id of whichever row comes last.
			if ( _idPage == 0 ) {
				final SQLiteDatabase db2 = IDomV3tActivity.dbManager.getReadableDatabase();
        		Cursor result = db2.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages "+
                		"WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" AND Nom="+DatabaseUtils.sqlEscapeString(_sNom.getText().toString()), null);
        		int nb = result.getCount();
        		if ( nb > 0 ) {
        			result.moveToFirst();
                    while ( !result.isAfterLast() ) {
                 		_idPage = result.getInt(0);
                    	result.moveToNext();
                    }
        		}
        		result.close();
        		db2.close();
			}
			// While no default page is set, the page saved now becomes the default, both in the
			// static field and through EcritParametre under parameter number 31.
			if ( iDomV3tViewController.gIdPageDefaut == 0 ) {
				iDomV3tViewController.gIdPageDefaut = _idPage;
				IDomV3tActivity.dbManager.EcritParametre(null, 31, String.valueOf(iDomV3tViewController.gIdPageDefaut));
			}
			// Only a call from the button closes the activity; the null call from clicBouton
			// returns here so the button editor can be opened next.
			if ( arg0 != null )
		   		clicFermer(null);
    	}
	}
	
	/**
	 * Swaps two button numbers on the current page, using -1 as a parking value: without it the
	 * second UPDATE would give both rows the same number and the third could no longer tell them
	 * apart. Example: swapping 5 and 17 moves 5 to -1, 17 to 5, then -1 to 17. If no row holds
	 * bouton2, the button at bouton1 simply moves to number bouton2.
	 */
	private void echangeBouton(int bouton1,int bouton2) {
		final SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
		db.execSQL("UPDATE Boutons SET NoBouton=-1 WHERE "+
	                "IDPages="+String.valueOf(_idPage)+" AND NoBouton="+String.valueOf(bouton1));
		db.execSQL("UPDATE Boutons SET NoBouton="+String.valueOf(bouton1)+
		                " WHERE "+
		                "IDPages="+String.valueOf(_idPage)+" AND NoBouton="+String.valueOf(bouton2));
		db.execSQL("UPDATE Boutons SET NoBouton="+String.valueOf(bouton2)+
		                " WHERE "+
		                "IDPages="+String.valueOf(_idPage)+" AND NoBouton=-1");
		db.close();
		
	}
	
	/**
	 * Tells whether the dragged button, with the span of _memoFrameButton, fits when its top-left
	 * corner lands on zero-based cell idBouton: each spanned cell must lie inside the 11 by 7 grid
	 * and be free in tabExistants. It is meant for use during a drag, after ACTION_DOWN has freed
	 * the dragged button's own cells, so a move that overlaps its old place is accepted.
	 */
	private boolean testDeplacementOk(int idBouton) {
		int col=0,row=0;
		
		// Span from pixel size: a button two cells wide is 2w+3 pixels, and integer division by w
		// gives 2 as long as w is greater than 3.
		int nbBoutonsX = _memoFrameButton.width/_widthBoutons;
   		int nbBoutonsY = _memoFrameButton.height/_heightBoutons;
   		// Converts the zero-based index to a 1-based column and row. Example: idBouton 22 is
   		// number 23, 23%11=1, so column 1 and row 23/11+1=3; idBouton 21 is number 22, 22%11=0, so
   		// column 11 and row 22/11=2.
   		col=(idBouton+1)%11;
   		if ( col == 0 ) {
   			col = 11;
   			row=(idBouton+1)/11;
   		}
   		else
   			row=((idBouton+1)/11)+1;
		// Example: a button two cells wide aimed at idBouton 10 (column 11) needs column 12, which
		// fails the i>11 test, so the drop is refused.
		for ( int i = col ; i < col+nbBoutonsX ; i++ ) {
	   		for ( int ii = row ; ii < row+nbBoutonsY ; ii++ ) {
	   			if ( i<1 || i>11 || ii<1 || ii>7 || tabExistants[i-1][ii-1] )
	   				return(false);
	   		}
		}
   		return(true);
	}
	
	/**
	 * Handles one drag or tap gesture on the grid. Returns true for each event it processes on the
	 * grid view, and false when the event comes from another view or no visible button lies under
	 * the pointer while no drag is recorded.
	 */
	public boolean onTouch(View v, MotionEvent event){
		boolean rc = false;
		int x,y,xi,yi;
		AbsoluteLayout.LayoutParams frm;

		if (v == _viewPagesController) {
			x = (int) event.getX();
			y = (int) event.getY();
			// No drag recorded: look for the visible button under the pointer. This runs for
			// whatever action arrives while _memoButton is null, not only for ACTION_DOWN.
			if ( _memoButton == null ) {
				for ( int i = 0 ; i < 77 ; i++) {
					// Cells covered by a multi-cell button are invisible and skipped, so a press
					// anywhere on a large button matches its anchor cell, whose rectangle already
					// spans the whole button.
					if ( _boutons[i].getVisibility() == View.VISIBLE ) {
						frm = (AbsoluteLayout.LayoutParams)_boutons[i].getLayoutParams();
			   			if ( x>=frm.x && 
			   					x<=(frm.x+frm.width) && 
			   					y>=frm.y && 
			   					y<=(frm.y+frm.height) ) {
			   				_memoButton = _boutons[i];
			   				// memorisation de la position d'origine du bouton
			   				_memoFrameButton = new AbsoluteLayout.LayoutParams(frm.width,frm.height,frm.x,frm.y);
			   				// Stored 1-based to match NoBouton; the arrays below are always read
			   				// with _memoNoButton-1.
			   				_memoNoButton = i+1;
			   				// memorisation de la position d'origine du titre du bouton
			   				AbsoluteLayout.LayoutParams frm1 = (AbsoluteLayout.LayoutParams)_libBoutons[i].getLayoutParams();
			   				_memoFrameLib = new AbsoluteLayout.LayoutParams(frm1.width,frm1.height,frm1.x,frm1.y);
			   				// memorisation de la position d'origine de l'info du bouton
			   				AbsoluteLayout.LayoutParams frm2 = (AbsoluteLayout.LayoutParams)_libInfos[i].getLayoutParams();
			   				_memoFrameInfo = new AbsoluteLayout.LayoutParams(frm2.width,frm2.height,frm2.x,frm2.y);
			   				break;
			   			} 
					}
		   		}
				if ( _memoButton == null )
					return(false);
			}
	   		// frm is the live params object of the dragged button: ACTION_MOVE edits it in place,
	   		// and ACTION_UP compares it with the snapshot to tell a tap from a drag.
	   		frm = (AbsoluteLayout.LayoutParams)_memoButton.getLayoutParams();
	        switch (event.getAction()) {
	    	   case MotionEvent.ACTION_DOWN: { // appui
	    		   // precalcul des decalage par rapport au coin superieur gauche
	    		   // du bouton courant, ceci permettra de deplacer le bouton par
	    		   // le point d'origine du pointeur pendant tout le drag
	    		   // (sans le deplacer directement sous le pointeur)
	    		   _deltaXinit = x-frm.x;
	    		   _deltaYinit = y-frm.y;
	    	       // le bouton courant doit passer au premier plan
	    		   _memoButton.bringToFront();
	    		   // idem pour son titre
	    		   _libBoutons[_memoNoButton-1].bringToFront();
	    		   // idem pour son info associee
	    		   _libInfos[_memoNoButton-1].bringToFront();
	    		   // liberer les cases occupees par le bouton deplace
	
	    		   int nbBoutonsX = _memoFrameButton.width/_widthBoutons;
	    		   // Span counted from the snapshot size, with the same number-to-cell conversion
	    		   // as testDeplacementOk.
	    		   int nbBoutonsY = _memoFrameButton.height/_heightBoutons;
	    		   // Example: button 12 gives 12%11=1, so column 1 and row 12/11+1=2; button 22
	    		   // gives 0, so column 11 and row 2.
	    		   xi=_memoNoButton%11;
	    		   if ( xi==0 ) {
	    			   xi=11;
	    			   yi=_memoNoButton/11;
	    		   }
	    		   else
	    			   yi=(_memoNoButton/11)+1;
	    		   
	    		   // Makes the cells under the dragged button visible again and marks all its
	    		   // cells free, so those cells become drop targets and testDeplacementOk does not
	    		   // count the button as blocking its own move; the anchor cell is already visible
	    		   // and is left as is.
	    		   for ( int i = xi ; i < xi+nbBoutonsX ; i++ ) {
	    			   for ( int ii = yi ; ii < yi+nbBoutonsY ; ii++ ) {
	    				   if ( i!=xi || ii!=yi )
	    					   _boutons[(i-1)+((ii-1)*11)].setVisibility(View.VISIBLE);
	      			   	   tabExistants[i-1][ii-1] = false;
	    			   }
	   		  	   }
	    		   break;
	    		}
	    	case MotionEvent.ACTION_UP: // relache
	    		// The button, title and info go back to their snapshot places whatever happens
	    		// next; an accepted move shows only once affichePage redraws from the database.
	    		if ( _memoButton != null && _memoFrameButton != null ) {
	    			// retour aux caracteristiques d'origine
		    		_memoButton.setLayoutParams(_memoFrameButton);
		    		_libBoutons[_memoNoButton-1].setLayoutParams(new AbsoluteLayout.LayoutParams(_memoFrameLib.width,_memoFrameLib.height,_memoFrameLib.x,_memoFrameLib.y));
		    		_libInfos[_memoNoButton-1].setLayoutParams(new AbsoluteLayout.LayoutParams(_memoFrameInfo.width,_memoFrameInfo.height,_memoFrameInfo.x,_memoFrameInfo.y));
		    		_libBoutons[_memoNoButton-1].bringToFront();
		    		_libInfos[_memoNoButton-1].bringToFront();
	    			// frm still holds the last dragged position, because setLayoutParams above
	    			// gave the button another params object. Less than 5 pixels of travel on both
	    			// axes counts as a tap. Example: start (100,40), release (103,44) gives 3 and
	    			// 4, a tap; release (106,40) gives 6, a drag.
	    			if ( Math.abs(frm.x-_memoFrameButton.x)<5 && Math.abs(frm.y-_memoFrameButton.y)<5 ) {
	    				// si pas de deplacement alors un clic...
	    				try {
	        	    		// Any exception while opening the editor is dropped so the gesture
	        	    		// still ends and the drag state below is cleared. On a tap no redraw
	        	    		// happens here; the grid is rebuilt when onActivityResult runs.
	        	    		clicBouton(_memoButton);
	    					
	    				} catch (Exception e) { }
	    			}
	    			else {
				    	// suivant son emplacement, le bouton echange se place a la position source 
			    		for ( int i = 0 ; i < 77 ; i++ ) {
	    	    			// remettre au premier plan tous les boutons
	    	    			_boutons[i].bringToFront();
				    		_libBoutons[i].bringToFront();
				    		_libInfos[i].bringToFront();
				    		// Drop target: a visible cell under the release point, other than the
				    		// dragged button, where the dragged button's span fits; then the two
				    		// numbers are swapped in the database. A release over no such cell
				    		// swaps nothing.
				    		if ( _boutons[i].getVisibility() == View.VISIBLE && _memoButton!=_boutons[i] ) {
				    			AbsoluteLayout.LayoutParams frm1 = (AbsoluteLayout.LayoutParams)_boutons[i].getLayoutParams();
				    			if ( x>=frm1.x && 
				    					x<=(frm1.x+frm1.width) && 
				    					y>=frm1.y && 
				    					y<=(frm1.y+frm1.height) ) {
		    					   if ( testDeplacementOk(i) ) {
		    						   // Undoes the dimming applied during ACTION_MOVE on the
		    						   // target cell.
		    						   _boutons[i].getBackground().setAlpha(255);
							    	   _boutons[i].invalidate();
		    	    				   echangeBouton(_memoNoButton,i+1);
		    	    			   }
		    	    			}
				    		}
		       			}
			    		// Redraws from the database after each drop, accepted or not, which also
			    		// hides again the cells freed at ACTION_DOWN and refills tabExistants.
			    		affichePage();
	    			}
	    		}
	    		// Ends the gesture, so the next touch starts with a new hit test.
	    		_memoFrameButton= null;
	    		_memoButton		= null;
	    		_memoNoButton	= 0;
	    		break;
	    	case MotionEvent.ACTION_MOVE: // deplacement
	    	{
	    		// Keeps the button inside _viewPage: x ranges from 0 to _WidthRootLayer minus the
	    		// button width. Example: root width 1100, button width 96, finger at 1090 with
	    		// delta 20 gives 1070, clamped to 1004.
	    		frm.x = Math.min(_WidthRootLayer-frm.width, Math.max(0, x-_deltaXinit));
	    		frm.y = Math.min(_HeightRootLayer-frm.height, Math.max(0, y-_deltaYinit));
	    		// Within 5 pixels of the start, the button sits exactly at its snapshot place, the
	    		// same threshold ACTION_UP uses to tell a tap.
	    		if ( Math.abs(frm.x-_memoFrameButton.x)<5 && Math.abs(frm.y-_memoFrameButton.y)<5 ) {
	       	    	// si faible deplacement par rapport a la position d'origine, remettre a plat
					_memoButton.setLayoutParams(new AbsoluteLayout.LayoutParams(_memoFrameButton.width,_memoFrameButton.height,_memoFrameButton.x,_memoFrameButton.y));
	       	    	_libBoutons[_memoNoButton-1].setLayoutParams(new AbsoluteLayout.LayoutParams(_memoFrameLib.width,_memoFrameLib.height,_memoFrameLib.x,_memoFrameLib.y));
	       	    	_libInfos[_memoNoButton-1].setLayoutParams(new AbsoluteLayout.LayoutParams(_memoFrameInfo.width,_memoFrameInfo.height,_memoFrameInfo.x,_memoFrameInfo.y));
	       	   	}
	       	  	else {
	       	  		// sinon, deplacer le bouton courant et calculer les nouvelles positions de titre et info,
	       	  		// dans le meme repere absolu que celui du bouton, en remplacant les coordonees initiales
	       	  		// du titre et de l'info par des coordonnees relatives par rapport a la position d'origine
	       	  		// du bouton :
		       		_memoButton.setLayoutParams(frm);
		       		// calcul de la nouvelle position en x du titre du bouton
		       		AbsoluteLayout.LayoutParams frmLib = (AbsoluteLayout.LayoutParams)_libBoutons[_memoNoButton-1].getLayoutParams();
		       		// Keeps the title at its starting offset from the button: a title that began
		       		// 63 pixels below the button's top stays 63 pixels below it while dragging.
		       		frmLib.x = frm.x+(_memoFrameLib.x-_memoFrameButton.x);
		       		// calcul de la nouvelle position en y du titre du bouton
		       		frmLib.y = frm.y+(_memoFrameLib.y-_memoFrameButton.y);
		       		_libBoutons[_memoNoButton-1].setLayoutParams(frmLib);
		       		// calcul de la nouvelle position en x dans le cas d'un affichage info associe
		       		AbsoluteLayout.LayoutParams frmLib2 = (AbsoluteLayout.LayoutParams)_libInfos[_memoNoButton-1].getLayoutParams();
		       		frmLib2.x = frm.x+(_memoFrameInfo.x-_memoFrameButton.x);
		       		// calcul de la nouvelle position en y dans le cas d'un affichage info associe
		       		frmLib2.y = frm.y+(_memoFrameInfo.y-_memoFrameButton.y);
		       		_libInfos[_memoNoButton-1].setLayoutParams(frmLib2);
	       		}
	    		// rendre tous les boutons opaques
	    		for ( int i = 0 ; i < 77 ; i++ )
	    			_boutons[i].getBackground().setAlpha(255);
	    		
	    		// mise en evidence des cases de destination sous le pointeur
	    		for ( int i = 0 ; i < 77 ; i++ ) {
	    			if ( _boutons[i].getVisibility() == View.VISIBLE && _memoButton!=_boutons[i] ) {
	    				frm = (AbsoluteLayout.LayoutParams)_boutons[i].getLayoutParams();
	    				if ( x>=frm.x && 
	    						x<=(frm.x+frm.width) && 
	    						y>=frm.y && 
	    						y<=(frm.y+frm.height) ) {
		    				// Each move first makes all cells opaque, then dims to alpha 45 each
		    				// cell the dragged button would cover if dropped on the cell under the
		    				// finger, only when testDeplacementOk accepts that place; a refused
		    				// place shows no dimming.
		    				if ( testDeplacementOk(i) ) {
		    					// rendre translucides tous les boutons concernes par le deplacement du bouton 
		    					int nbBoutonsX = _memoFrameButton.width/_widthBoutons;
		    		    		int nbBoutonsY = _memoFrameButton.height/_heightBoutons;
		    		    		// Example: target i=13 is number 14, column 3, row 2; a 2 by 2
		    		    		// button dims cells at indices 13, 14, 24 and 25.
		    		    		x=(i+1)%11;
		    		    		if ( x==0 ) {
		    		    			x = 11;
		    		    			y = (i+1)/11;
		    		    		}
		    		    		else
		    		    			y = ((i+1)/11)+1;
		    		    		for ( int ii = x ; ii < x+nbBoutonsX ; ii++ ) {
		    		    			for ( int jj = y ; jj < y+nbBoutonsY ; jj++ ) {
			    		    			_boutons[(ii-1)+((jj-1)*11)].getBackground().setAlpha(45);
		    		    			}
		    		    		}
		    				}
	    				} 
		    		    // Each visible cell other than the dragged one is invalidated, so its
		    		    // alpha change is drawn.
		    		    _boutons[i].invalidate();
	    			}
	        	}
	    		break;
	    	}
	        default:
	        	break;
	        }
	        rc = true;
		}
	    return (rc);
	}

	/**
	 * Rebuilds the whole grid: lays all 77 cells out at single size, clears tabExistants, then for
	 * each number 1..77 reads its Boutons row for _idPage and, if found, marks its cells, hides
	 * the cells it covers, stretches it and fills its image, title and info by type. It needs
	 * _viewPage measured, so it is first called from the layout callback, and it is the only place
	 * that restores tabExistants and cell visibility after a drag.
	 */
	private void affichePage() {
		int    height,width,w,h;
		float  taille;
		String nom;
		String libTmp;
		Cursor result = null;
		int oid_Valeur = 0;
		int typeEns;
		double temp,chVal,coefCompteur;
		String  fmtDecimal;
		int col,line;
		int oct;
		
		// Cell size: the view less 24 dp of width and 16 dp of height, split into 11 columns and 7
		// rows and rounded. Example: 1100 by 700 pixels at density 2 gives (1100-48)/11=95.6, so
		// 96, and (700-32)/7=95.4, so 95.
		width  = _viewPage.getWidth()-((int)(24*iDomV3tViewController.phoneDensity));
		height = _viewPage.getHeight()-((int)(16*iDomV3tViewController.phoneDensity));
		w = Math.round(width/11.0F);
		h = Math.round(height/7.0F);
		_widthBoutons   = w;
		_heightBoutons  = h;
		int id=0;
		for (int i=0; i<7; i++) {
			for (int j=0; j<11; j++) {
				// Views are found by tag: button n (1..77) has tag n, its info n+100 and its title
				// n+300, so the grid layout must carry these tags or the casts below get null.
				_boutons[id] = (ImageView)_viewPagesController.findViewWithTag(String.format("%d", id+1));
				// Button views are non-clickable so they do not take touches themselves, leaving
				// drag and tap to the grid's onTouch.
				_boutons[id].setClickable(false);
				_libBoutons[id] = (TextView)_viewPagesController.findViewWithTag(String.format("%d", id+301));
				_libInfos[id] = (TextView)_viewPagesController.findViewWithTag(String.format("%d", id+101));
	    		_boutons[id].setImageResource(android.R.color.transparent);
	    		_boutons[id].setBackgroundResource(R.drawable.btcde0);
				_libBoutons[id].setText(    "");
				_libBoutons[id].setTextSize(16*iDomV3tViewController.phoneDensity);
				_libInfos[id].setText(    "");
				_libInfos[id].setTextSize(16*iDomV3tViewController.phoneDensity);
				// Every cell starts visible and single-size; cells covered by a multi-cell button
				// are hidden again further down.
				_boutons[id].setVisibility(View.VISIBLE);
				_libBoutons[id].setVisibility(View.VISIBLE);
				_libInfos[id].setVisibility(View.VISIBLE);
	    		AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams)_boutons[id].getLayoutParams();
	    		// Position: a 2 dp margin plus j steps of w+2 dp. Example: density 2, w 96, column
	    		// j=3 gives 4+3*100=304; row i=1 with h 95 gives 4+99=103.
	    		frm.x = (int)((2*iDomV3tViewController.phoneDensity)+(j*(w+(2*iDomV3tViewController.phoneDensity))));
		    	frm.y = (int)((2*iDomV3tViewController.phoneDensity)+(i*(h+(2*iDomV3tViewController.phoneDensity))));
	    		frm.width = w;
			    frm.height = h;
			    _boutons[id].setLayoutParams(frm);
			    AbsoluteLayout.LayoutParams frm1 = (AbsoluteLayout.LayoutParams)_libBoutons[id].getLayoutParams();
			    frm1.x = (int)((2*iDomV3tViewController.phoneDensity)+(j*(w+(2*iDomV3tViewController.phoneDensity))));
			    // The title sits 20 dp above the cell's bottom and the info at half height plus 10
			    // dp. Example: y 103, h 95, density 2 puts the title at 103+95-40=158 and the info
			    // at 103+47+20=170.
			    frm1.y = (int)((2*iDomV3tViewController.phoneDensity)+(i*(h+(2*iDomV3tViewController.phoneDensity)))+h-(20*iDomV3tViewController.phoneDensity));
				frm1.width = w;
				_libBoutons[id].setLayoutParams(frm1);
				AbsoluteLayout.LayoutParams frm2 = (AbsoluteLayout.LayoutParams)_libInfos[id].getLayoutParams();
			    frm2.x = (int)((2*iDomV3tViewController.phoneDensity)+(j*(w+(2*iDomV3tViewController.phoneDensity))));
			    frm2.y = (int)((2*iDomV3tViewController.phoneDensity)+(i*(h+(2*iDomV3tViewController.phoneDensity)))+(h/2)+(10*iDomV3tViewController.phoneDensity));
				frm2.width = w;
				_libInfos[id].setLayoutParams(frm2);
		    	// Indexed column first, j, then row, i.
		    	tabExistants[j][i] = false;
				id++;
			}
		}
		taille = 16*iDomV3tViewController.phoneDensity; 
		final SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
		for (id =0; id < 77; id++) {
    		taille = 16*iDomV3tViewController.phoneDensity;
			// One query per button number; a number with no row leaves its cell blank, and its
			// cursor is closed after the if.
			result = db.rawQuery("SELECT IDPages,NoBouton,Type,SousType,NoSortie,CouleurFond,NbBoutonsX,NbBoutonsY,Libelle FROM Boutons "+
	            		"WHERE IDPages="+String.valueOf(_idPage)+" AND NoBouton="+String.valueOf(id+1), null);
			int nb = result.getCount();
			if ( nb > 0 ) {
		    	result.moveToFirst();
	            if ( !result.isAfterLast() ) {
	               	int type = result.getInt(2);
	               	int sousType = result.getInt(3);
	               	int noSortie = result.getInt(4);
	               	int coulFond = result.getInt(5);
	               	// Colours outside 0..8 fall back to 0; the value is added to
	               	// R.drawable.btcde0, so the backgrounds are taken as consecutive resource ids
	               	// starting there.
	               	if ( coulFond < 0 || coulFond > 8 )
	               		coulFond = 0;
	               	int nbX = result.getInt(6);
	               	int nbY = result.getInt(7);
	               	String libelle = result.getString(8);
	               	// Closed and nulled here because the type cases reuse result for their own
	               	// queries, and the null skips the close after the if.
	               	result.close();
	               	result = null;
	             	col=(id+1)%11;
	       			if ( col == 0 ) {
	       				col = 11;
	       				line=(id+1)/11;
	       			}
	       			else
	       				line=((id+1)/11)+1;
	       			// Marks the button's cells as occupied, counting a span of 0 as 1. Example:
	       			// number 13 (id 12) is column 2, row 2; with nbX 2 and nbY 3 it marks columns
	       			// 2..3 of rows 2..4.
	       			for ( int jj = line ; jj <= Math.max(1, nbY)+line-1 ; jj++ ) {
    	    			for ( int ii = col ; ii <= Math.max(1, nbX)+col-1 ; ii++ )
    	    				tabExistants[ii-1][jj-1] = true;
	    	    		}
	               	_boutons[id].setBackgroundResource(R.drawable.btcde0+coulFond);
			    	int posX=(id+1)%11;
			    	int posY;
		    		if ( posX == 0 ) {
		    			posX = 11;
		    			posY = (id+1)/11;
		    		}
		    		else
		    			posY = ((id+1)/11)+1;
		    			
	    	    	// Hides each covered cell except the anchor; in the same example these are
	    	    	// indices 13, 23, 24, 34 and 35.
	    	    	for ( int ii = posX ; ii < posX+nbX ; ii++ ) {
	    	    		for ( int jj = posY ; jj < posY+nbY ; jj++ ) {
	    	    			if ( ii!=posX || jj!=posY ) {
	    	    				_boutons[(ii-1)+((jj-1)*11)].setVisibility(View.INVISIBLE);
	    	    				_libInfos[(ii-1)+((jj-1)*11)].setVisibility(View.INVISIBLE);
	    	    				_libBoutons[(ii-1)+((jj-1)*11)].setVisibility(View.INVISIBLE);
	    	    			}
	    	    		}
	    	    	}
	    	    	AbsoluteLayout.LayoutParams frm = (AbsoluteLayout.LayoutParams)_boutons[id].getLayoutParams();
	    			// Spanned size: w per cell plus 3 pixels per inner gap. Example: w 96 and nbX
	    			// 2 give 195, which the drag code divides back by w to recover a span of 2.
	    			frm.width = w*nbX+(nbX-1)*3;
	    	    	frm.height = h*nbY+(nbY-1)*3;
	    	    	// line and col are reused as the button's top and height, to place title and
	    	    	// info with the same offsets as the single-cell layout.
	    	    	line = frm.y;
	    	    	col = frm.height;
	    	    	_boutons[id].setLayoutParams(frm);
	    	    	AbsoluteLayout.LayoutParams frm1 = (AbsoluteLayout.LayoutParams)_libBoutons[id].getLayoutParams();
	    			frm1.width = w*nbX+(nbX-1)*3;
	    			frm1.y = (int)((line+col)-(20*iDomV3tViewController.phoneDensity));
	    			_libBoutons[id].setLayoutParams(frm1);
	    	    	AbsoluteLayout.LayoutParams frm2 = (AbsoluteLayout.LayoutParams)_libInfos[id].getLayoutParams();
	    			frm2.width = w*nbX+(nbX-1)*3;
	    			frm2.y = (int)(line+(col/2)+(10*iDomV3tViewController.phoneDensity));
	    			_libInfos[id].setLayoutParams(frm2);
	    	    	// The type picks icon, title and info; a type with no case keeps the
	    	    	// transparent image and blank texts set above.
	    	    	switch ( type ) {
	               		case 0:		// texte
	               			_libBoutons[id].setText("");
	            			// For a text button the libelle goes into the info view, stretched
	            			// over the full button height from the top of the anchor row; its size
	            			// starts at 24 dp and shrinks in 0.5 dp steps until the text is no
	            			// wider than one cell width w.
	            			_libInfos[id].setText(libelle);
	            			frm2.y = (int)((2*iDomV3tViewController.phoneDensity)+((posY-1)*(h+(2*iDomV3tViewController.phoneDensity))));
				    		frm2.height = h*nbY+(nbY-1)*3;
				    		_libInfos[id].setLayoutParams(frm2);
				    		taille = 24*iDomV3tViewController.phoneDensity;
				    		_libInfos[id].setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
	                   		float largeurTexte = _libInfos[id].getPaint().measureText(_libInfos[id].getText().toString());
	            			while ( largeurTexte > w ) {
		        	    		taille -= 0.5*iDomV3tViewController.phoneDensity;
		        	    		_libInfos[id].setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
	                       		largeurTexte = _libInfos[id].getPaint().measureText(_libInfos[id].getText().toString()); 
	            			}
	            			break;
	               		case 1:		// Page
	            			// Page link: the title is the name of page noSortie on the current
	            			// site; an id with no such page leaves the title blank.
	            			result = db.rawQuery("SELECT IDPages,Nom,IDSite FROM Pages "+
	                                		"WHERE IDSite="+String.valueOf(iDomV3tViewController.gIDSite)+" AND IDPages="+String.valueOf(noSortie), null);
	                    	if ( result.getCount() > 0 ) {
	                        	result.moveToFirst();
	                            if ( !result.isAfterLast() )
	                            	_libBoutons[id].setText(result.getString(1));
	                    	}
                			result.close();
                			result = null;
	                    	_boutons[id].setImageResource(R.drawable.pages);
	            			break;
	               		case 2:		// Sortie
                			// The name comes from gMIBVaruna3 under a key ending in noSortie, with
                			// "Sortie n" when missing or empty; sousType picks the icon, and
                			// values outside 0..4 keep the transparent image.
                			nom = iDomV3tViewController.gMIBVaruna3.get("6.3.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "Sortie "+String.format("%d", noSortie);
                    		_libBoutons[id].setText(nom);
	                    	switch ( sousType ) {
	                    	case 0:
	                    		_boutons[id].setImageResource(R.drawable.ampouleoff);
	                    		break;
	                    	case 1:
	                    		_boutons[id].setImageResource(R.drawable.voletoff);
	                    		break;
	                    	case 2:
	                    		_boutons[id].setImageResource(R.drawable.voleton);
	                    		break;
	                    	case 3:
	                    		_boutons[id].setImageResource(R.drawable.priseoff);
	                    		break;
	                    	case 4:
	                    		_boutons[id].setImageResource(R.drawable.vmc0);
	                    		break;
	                    	}
	            			break;
	               		case 4:		// Scenario
                    		// Named the same way as an output, with "Scénario n" when no name is
                    		// found.
                    		nom = iDomV3tViewController.gMIBVaruna3.get("6.8.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "Scénario "+String.format("%d", noSortie);
	                    	_libBoutons[id].setText(nom);
	                    	_boutons[id].setImageResource(R.drawable.scenario);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	            			break;
	               		case 3: 	// Entree
                			nom = iDomV3tViewController.gMIBVaruna3.get("6.2.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "Entrée "+String.format("%d", noSortie);
                    		_libBoutons[id].setText(nom);
                    		_libInfos[id].setVisibility(View.VISIBLE);
                        	// l'entree est-elle configuree en compteur ?
                        	typeEns = 255;
                    		if ( noSortie <= 8) {
                    			if ( (iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d", noSortie)))&0xF8) != 0 ) 
	                 				typeEns = 8;
                    		}
                        	if ( typeEns == 255 ) {
                        		typeEns     = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3"+String.format(".%d", noSortie*2)));
                        		oid_Valeur  = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3"+String.format(".%d", (noSortie*2)-1)))&0x3FF;
                        	}
                			// Four map entries build a 32-bit mask, the .1 entry as the high byte
                			// and .4 as the low one; bit noSortie-1 selects the seuilbt icon
                			// variant. Example: noSortie 3 tests bit 2, value 4.
                			int masqueSeuils = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.65.1.1.4"));
                			masqueSeuils += (iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.65.1.1.3"))*256);
                			masqueSeuils += (iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.65.1.1.2"))*65536);
                			masqueSeuils += (iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.65.1.1.1"))*16777216);
                			int oidSeuil = masqueSeuils & (1 << (noSortie-1));
                        	libTmp = "";
                        	switch ( typeEns ) {
                        	case 1:		// pourcentage
                           		// Example: raw 512 gives 100*512/1023 = 50.04, shown as 50%.
                           		libTmp = String.format("%d%%", (int)(100*((double)oid_Valeur/1023)));
                           		if ( oidSeuil == 0 )
                           			_boutons[id].setImageResource(R.drawable.typepourcentbt);
                           		else
                           			_boutons[id].setImageResource(R.drawable.typepourcentseuilbt);
                           		break;
                        	case 2:		// ouvrant/fermant
                            	_libInfos[id].setVisibility(View.INVISIBLE);
                            	libTmp = "";
                           		if ( oidSeuil == 0 )
                           			_boutons[id].setImageResource(R.drawable.typeoffbt);
                           		else
                           			_boutons[id].setImageResource(R.drawable.typeoffseuilbt);
                           		break;
                        	case 3:		// temperature
                        		// Example: raw 554 gives (554-354)/10 = 20.0, shown as 20.0°C.
                        		temp = ((float)oid_Valeur-354.0)/10.0;
                            	libTmp = String.format("%3.1f\u00B0C", temp);
                           		if ( oidSeuil == 0 )
                           			_boutons[id].setImageResource(R.drawable.typetemperaturebt);
                           		else
                           			_boutons[id].setImageResource(R.drawable.typetemperatureseuilbt);
                           		break;
                        	case 4:		// pourcentage
                            	// Here the raw value is shown directly as a percentage, with no
                            	// scaling.
                            	libTmp = String.format("%d%%", oid_Valeur);
                           		if ( oidSeuil == 0 )
                           			_boutons[id].setImageResource(R.drawable.typepourcentbt);
                           		else
                           			_boutons[id].setImageResource(R.drawable.typepourcentseuilbt);
                           		break;
                        	case 5:		// UV
                            	libTmp = String.format("%d", oid_Valeur);
                           		if ( oidSeuil == 0 )
                           			_boutons[id].setImageResource(R.drawable.typeuvbt);
                           		else
                           			_boutons[id].setImageResource(R.drawable.typeuvseuilbt);
                           		break;
                        	case 6:		// vent
                        		// Example: raw 100 gives 36 km/h, cut to an int.
                        		int vv = (int)(0.36*(float)oid_Valeur);
                            	libTmp = String.format("%d km/h", vv);
                           		if ( oidSeuil == 0 )
                           			_boutons[id].setImageResource(R.drawable.typeventbt);
                           		else
                           			_boutons[id].setImageResource(R.drawable.typeventseuilbt);
                           		break;
                        	case 8:		// compteur
                        		coefCompteur = 1;
                        		fmtDecimal = "%.0f";
                         		// The scale index is bits 3..7 divided by 8, 0..31; indices 1..21
                         		// pick a coefficient and any other keeps 1. Each branch leaves the
                         		// format at %.0f, so the scaled value is shown rounded to a whole
                         		// number.
                         		switch ( (iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d", noSortie)))&0xF8)/8 ) {
                   	        	case 1:
                   	        		coefCompteur = 0.0005;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 2:
                   	        		coefCompteur = 0.001;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 3:
                   	        		coefCompteur = 0.005;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 4:
                   	        		coefCompteur = 0.01;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 5:
                   	        		coefCompteur = 0.05;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 6:
                   	        		coefCompteur = 0.1;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 7:
                   	        		coefCompteur = 0.5;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 8:
                   	        		coefCompteur = 1;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 9:
                   	        		coefCompteur = 2;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 10:
                   	        		coefCompteur = 10;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 11:
                   	        		coefCompteur = 20;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 12:
                   	        		coefCompteur = 100;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 13:
                   	        		coefCompteur = 200;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 14:
                   	        		coefCompteur = 1000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 15:
                   	        		coefCompteur = 2000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 16:
                   	        		coefCompteur = 10000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 17:
                   	        		coefCompteur = 20000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 18:
                   	        		coefCompteur = 100000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 19:
                   	        		coefCompteur = 200000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 20:
                   	        		coefCompteur = 1000000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                   	        	case 21:
                   	        		coefCompteur = 2000000;
                           			fmtDecimal = "%.0f";
                   	        		break;
                         		}
            					// Example: index 2 (coefficient 0.001) and a count of 12345 give
            					// 12.345, shown as 12; with unit bits 4 the text becomes 12kWh.
            					chVal = coefCompteur*iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.68.1.1"+String.format(".%d", noSortie)));
                         		// The low 3 bits choose the unit suffix; 6 and 7 match no case and
                         		// leave the info blank.
                         		switch ( iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("3.69.1.1"+String.format(".%d", noSortie)))&0x07 ) {
                   	        	case 0x00:	// sans unité
                   	        		libTmp = String.format(fmtDecimal, chVal);
                   	        		break;
                   	        	case 0x01:	// volume en litres
                   	        		fmtDecimal += "L";
                   	        		libTmp = String.format(fmtDecimal, chVal);
                   	        		break;
                   	        	case 0x02:	// volume en m3
                   	        		fmtDecimal += "m³";
                   	           		libTmp = String.format(fmtDecimal, chVal);
                   	        		break;
                   	        	case 0x03:	// énergie en Wh
            						fmtDecimal += "Wh";
                   	           		libTmp = String.format(fmtDecimal, chVal);
                   	        		break;
                   	        	case 0x04:	// énergie en kWh
            						fmtDecimal += "kWh";
                   	           		libTmp = String.format(fmtDecimal, chVal);
                   	        		break;
                   	        	case 0x05:	// puissance en W
            						fmtDecimal += "W";
                   	           		libTmp = String.format(fmtDecimal, chVal);
                   	        		break;
                  				}
                   	       		if ( oidSeuil == 0 )
                       				_boutons[id].setImageResource(R.drawable.typecompteurbt);
                       			else
                       				_boutons[id].setImageResource(R.drawable.typecompteurseuilbt);
                           		break;
                        	default:	// valeur
                            	// Any type not listed shows the raw value as a plain number.
                            	libTmp = String.format("%d", oid_Valeur);
                           		if ( oidSeuil == 0 )
                           			_boutons[id].setImageResource(R.drawable.typevaleurbt);
                           		else
                           			_boutons[id].setImageResource(R.drawable.typevaleurseuilbt);
                           		break;
                        	}
                        	// Written for every input type; the open/close type gets an empty
                        	// string and a hidden info view.
                        	_libInfos[id].setText(libTmp);
	                    	break;
	               		case 5:		// groupe
                			// Named from gMIBVaruna3 by noSortie, with "Groupe n" when no name is
                			// found.
                			nom = iDomV3tViewController.gMIBVaruna3.get("6.5.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "Groupe "+String.format("%d", noSortie);
                    		_libBoutons[id].setText(nom);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	                    	_boutons[id].setImageResource(R.drawable.btgroupeoffbt);
              		 		break;
	               		case 7:		// gache
                			// Reads the same key prefix as the group case, with "Gâche n" when no
                			// name is found.
                			nom = iDomV3tViewController.gMIBVaruna3.get("6.5.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "Gâche "+String.format("%d", noSortie);
                    		_libBoutons[id].setText(nom);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	                    	_boutons[id].setImageResource(R.drawable.btgacheoff2bt);
	            			break;
	               		case 10:	// parametres systeme varuna3
                    		nom = "";
                    		libTmp = "";
                   	       	// noSortie picks which reading to show; values outside 1..6 leave
                   	       	// icon, title and info blank.
                   	       	switch ( noSortie ) {
                   	       	case 3:	 // UV
                   	       		nom = "UV ext.";
    	                    	_boutons[id].setImageResource(R.drawable.typeuvsysbt);
                       			libTmp = String.format("%d", iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("1.14")));
                   	        	break;
                   	       	case 4:	 // consommation
                   	       		nom = "Consommation";
    	                    	_boutons[id].setImageResource(R.drawable.typeconsosysbt);
                        		float valDbl = 0; 
                        		// Bit 0 adds a half and the upper 7 bits give whole units.
                        		// Example: raw 21 gives 0.5 plus (21 & 0xFE)/2 = 10, shown as 10.5
                        		// A.
                        		oct = iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("1.8"));
                        		if ( (oct&0x01) != 0 )
                        			valDbl = (float)0.5;
                        		else
                        			valDbl = (float)0;
                        		valDbl += (float)(((oct&0xFE)/2));
                        		libTmp = String.format("%2.1f A", valDbl);
                   	        	break;
                   	       	case 2:	 // temperature
                   	       		nom = "Temp\u00E9rature ext.";
    	                    	_boutons[id].setImageResource(R.drawable.typetemperaturesysbt);
                        		// Same scale as the input temperature: raw 554 gives 20.0°C.
                        		temp = ((float)iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("1.11"))-354.0)/10.0;
                       	        libTmp = String.format("%3.1f\u00B0C", temp);
                   	        	break;
                   	       	case 1:	 // luminosite
                   	       		nom = "Luminosit\u00E9 ext.";
    	                    	_boutons[id].setImageResource(R.drawable.typeluminositesysbt);
	                   			// The value is inverted: raw 0 gives 100%, raw 255 gives 0%, raw
	                   			// 128 gives 127*100/255 = 49% by integer division.
	                   			libTmp = String.format("%d%%", (255-iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("1.12")))*100/255);
    	                    	break;
                   	       	case 6:	 // direction du vent
                   	       		nom = "Direction vent";
    	                    	_boutons[id].setImageResource(R.drawable.typeventsysbt);
                        		// The raw value is doubled to degrees and bucketed into eight 45°
                        		// sectors, north covering both ends of the circle. Example: raw 45
                        		// gives 90, shown as 90° E; raw 170 gives 340, shown as 340° N.
                        		oct = 2*iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("1.16"));
                        		libTmp = String.format("%d", oct);
                        		if ( oct <= 22 || (oct >= 338 && oct <= 360) )
                        			libTmp += "\u00B0 N";
                        		if ( oct >= 23 && oct <= 67 )
                        			libTmp += "\u00B0 NE";
                       			if ( oct >= 68 && oct <= 112 )
                       				libTmp += "\u00B0 E";
                       			if ( oct >= 113 && oct <= 157 )
                       				libTmp += "\u00B0 SE";
                       			if ( oct >= 158 && oct <= 202 )
                       				libTmp += "\u00B0 S";
                       			if ( oct >= 203 && oct <= 247 )
                       				libTmp += "\u00B0 SW";
                       			if ( oct >= 248 && oct <= 292 )
                       				libTmp += "\u00B0 W";
                       			if ( oct >= 293 && oct <= 337 )
                       				libTmp += "\u00B0 NW";
                   	        	break;
                   	       	case 5:	 // vitesse du vent
                   	       		nom = "Vitesse vent";
    	                    	_boutons[id].setImageResource(R.drawable.typeventsysbt);
                        		// Example: raw 100 gives 36.0 km/h.
                        		temp = 0.36*(float)iDomV3tViewController.toInteger(iDomV3tViewController.gMIBVaruna3.get("1.15"));
                   	        	libTmp = String.format("%4.1f km/h", temp);
                   	        	break;
                   	       	}
                    		_libBoutons[id].setText(nom);
                    		_libInfos[id].setText(libTmp);
                    		_libInfos[id].setVisibility(View.VISIBLE);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
              		 		break;
	               		case 11:	// clavier
                			// No name lookup here; the title is always "Clavier n".
                			nom = "Clavier "+String.format("%d", noSortie);
	                    	_libBoutons[id].setText(nom);
	                    	_boutons[id].setImageResource(R.drawable.clavierbt);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	            			break;
	               		case 6:		// Boucle
                			// Named from gMIBVaruna3 by noSortie, with "Boucle n" when no name is
                			// found.
                			nom = iDomV3tViewController.gMIBVaruna3.get("6.1.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "Boucle "+String.format("%d", noSortie);
                    		_libBoutons[id].setText(nom);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	                    	_boutons[id].setImageResource(R.drawable.ledrougeon24bt);
	            			break;
	               		case 8:		// Zone
                			// Named from gMIBVaruna3 by noSortie, with "Zone n" when no name is
                			// found; the info line shows fixed text.
                			nom = iDomV3tViewController.gMIBVaruna3.get("6.4.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "Zone "+String.format("%d", noSortie);
                    		_libBoutons[id].setText(nom);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	                    	_boutons[id].setImageResource(R.drawable.horsgelm);
	                    	_libInfos[id].setText("19.0\u00B0C");
	                    	_libInfos[id].setVisibility(View.VISIBLE);
	            			break;
	               		case 9:		// ECS
                			// Named from gMIBVaruna3 by noSortie, with "ECS n" when no name is
                			// found.
                			nom = iDomV3tViewController.gMIBVaruna3.get("6.6.1.1"+String.format(".%d", noSortie));
                			if ( nom == null || nom.length() == 0 )
                				nom = "ECS "+String.format("%d", noSortie);
                    		_libBoutons[id].setText(nom);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	                    	_boutons[id].setImageResource(R.drawable.ecs_off);
	            			break;
	               		case 14:	// X10
	            			// The title is the Nom of the CommandesX10 row whose id is noSortie;
	            			// no row leaves it blank.
	            			result = db.rawQuery("SELECT IDCommandesX10,Nom FROM CommandesX10 "+
	                            		"WHERE IDCommandesX10="+String.valueOf(noSortie), null);
	                    	if ( result.getCount() > 0 ) {
	                        	result.moveToFirst();
	                            if ( !result.isAfterLast() )
	                            	_libBoutons[id].setText(result.getString(1));
	                    	}
                			result.close();
	                    	_boutons[id].setImageResource(R.drawable.x10bt);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	            			break;
	               		case 13:		// Commande X10
                			nom = "Commande "+String.format("%d", noSortie);
	                    	_libBoutons[id].setText(nom);
	                    	_boutons[id].setImageResource(R.drawable.x10bt);
	                    	_boutons[id].setVisibility(View.VISIBLE);
	                    	_libBoutons[id].setVisibility(View.VISIBLE);
	            			break;
	               		case 12:	// KNX
	                    	int typeKnx=0;
	            			// The FonctionsKNX row gives both the title and typeKnx; with no row
	            			// typeKnx stays 0 and the default icon is used.
	            			result = db.rawQuery("SELECT IDFonctionsKNX,Nom,Type FROM FonctionsKNX "+
	                            		"WHERE IDFonctionsKNX="+String.valueOf(noSortie), null);
	                    	if ( result.getCount() > 0 ) {
	                        	result.moveToFirst();
	                            if ( !result.isAfterLast() ) {
	                            	_libBoutons[id].setText(result.getString(1));
	                            	typeKnx = result.getInt(2);
	                            }
	                    	}
                			result.close();
                			result = null;
                			switch ( typeKnx ) {
                			case 1:	//	interrupteur
    	                    	_boutons[id].setImageResource(R.drawable.ampouleoff);
	                    		break;
                			case 2: // variateur
    	                    	_boutons[id].setImageResource(R.drawable.ampouleon5);
				              	_libInfos[id].setText("50%");
	                    		break;
                			case 3: // store monte/descente
    	                    	_boutons[id].setImageResource(R.drawable.voletmid);
				              	_libInfos[id].setText("50%");
	                    		break;
                			case 4: // store monte/descente avec angle
    	                    	_boutons[id].setImageResource(R.drawable.store);
				              	_libInfos[id].setText("50%");
	                    		break;
                			case 5: // temperature absence
    	                    	_boutons[id].setImageResource(R.drawable.absencem);
				              	_libInfos[id].setText("19.2\u00B0C");
	                    		break;
                			case 6: // vmc
    	                    	_boutons[id].setImageResource(R.drawable.vmc0);
	                    		break;
                			case 7: // alarme pluie
    	                    	_boutons[id].setImageResource(R.drawable.pluie);
				              	_libInfos[id].setText("17.5\u00B0C");
	                    		break;
                			case 8: // ambiance
    	                    	_boutons[id].setImageResource(R.drawable.ambiance);
	                    		break;
                			case 9: // clim
    	                    	_boutons[id].setImageResource(R.drawable.clim_cool_blanc);
				              	_libInfos[id].setText("19.2\u00B0C");
	                    		break;
                			case 10: // scenario
    	                    	_boutons[id].setImageResource(R.drawable.scenario);
	                    		break;
                			default:
    	                    	_boutons[id].setImageResource(R.drawable.knx);
                			}
	                    	break;
	               		case 15:		// Camera
	            			// The title is the Nom of the Cameras row whose id is noSortie; no row
	            			// leaves it blank.
	            			result = db.rawQuery("SELECT IDCamera,Nom FROM Cameras "+
	                            		"WHERE IDCamera="+String.valueOf(noSortie), null);
	                    	if ( result.getCount() > 0 ) {
	                        	result.moveToFirst();
	                            if ( !result.isAfterLast() )
	                            	_libBoutons[id].setText(result.getString(1));
	                    	}
	                		result.close();
	                		result = null;
	                    	_boutons[id].setImageResource(R.drawable.camera90);
	            			break;
	               		case 16:		// Meteo
	                    	// The weather button shows its own libelle as the title.
	                    	_boutons[id].setImageResource(R.drawable.meteo);
	            			_libBoutons[id].setText(libelle);
	            			break;
	               		}
           
			    		// The title size starts at taille, 16 dp or for a text button the size its
			    		// info ended at, and shrinks in 0.5 dp steps until the title fits one cell
			    		// width w. Example: density 2 starts at 32 pixels and steps down 1 pixel
			    		// at a time.
			    		_libBoutons[id].setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
               			float largeurTexte = _libBoutons[id].getPaint().measureText(_libBoutons[id].getText().toString());
	            		while ( largeurTexte > w ) {
		            		taille -= 0.5*iDomV3tViewController.phoneDensity;
		        	    	_libBoutons[id].setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
	                    	largeurTexte = _libBoutons[id].getPaint().measureText(_libBoutons[id].getText().toString()); 
	            		}
	     	       }
			}
			// Closes the cursor of a number with no row, or any case cursor still held in result.
			if ( result != null )
				result.close();
		}
		// One handle serves all 77 queries and is closed once at the end.
		db.close();
	}
	
	/**
	 * A new page is saved first, so the button editor receives a real page id; while it has no
	 * name it is not saved and the tap goes no further. The button number comes from the view's
	 * tag, which is 1..77.
	 */
	public void clicBouton(View arg0) {
		if ( _idPage == 0 )
			clicValider(null);
		if ( _idPage == 0 )
			return;
		// Integer.valueOf throws on a tag that is not a decimal string; the call from onTouch
		// catches and drops such exceptions.
		int noBouton = Integer.valueOf((String)arg0.getTag());
		// When the editor finishes, onActivityResult redraws the grid so its changes appear.
		Intent intent = new Intent(this, EditBoutonsViewController.class);
	    intent.putExtra("_idPage", _idPage);
        intent.putExtra("_idBouton",noBouton);
	    startActivityForResult(intent, 0);
	}
}
