/*
 * Draws a preview of a button covering _NbX by _NbY cells, placed at the 1-based grid position
 * (_posX, _posY). Each draw outlines every cell. Cells beyond the button's initial size are
 * painted translucent red when they fall off the 11 by 7 grid or onto a cell
 * EditPagesViewController.tabExistants marks as taken. The result goes to the static
 * EditBoutonsViewController.bTailleBoutonValide, which is reset to true at the start of each draw
 * and set false by any red cell, so it is only current after a draw.
 */
package fr.gartador.iDomV3t;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ApercuBoutonImageView extends ImageView {
	public int _NbX = 1;
	public int _NbY = 1;
	/**
	 * Cell index of the button itself, x + (y-1)*11 with 1-based coordinates, so cells it already
	 * occupies are not flagged.
	 */
	public int _idBouton = 0;
	
	public int _posX = 1;
	public int _posY = 1;

	
	public ApercuBoutonImageView(Context context) {
		super(context);
    }
	
	public ApercuBoutonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ApercuBoutonImageView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

    
    
    @Override public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	EditBoutonsViewController.bTailleBoutonValide = true;
    	
    	Paint paint = new Paint();

    	int nbX = _NbX;
    	int nbY = _NbY;
    	
    	// The division is done on ints, so leftover pixels are dropped, e.g. 335 px over 3 columns
    	// gives 111 px cells.
    	float cellW = (getRight()-getLeft())/nbX;
    	float cellH = (getBottom()-getTop())/nbY;
        
    	for(int x=0; x<nbX; x++) { 
	    	for(int y=0; y<nbY; y++) { 
	    		// Cells outside the initial size that overlap another button or lie off the 11 x 7 grid are marked in red
	    		if( (x >= EditBoutonsViewController._initNbX) || (y >= EditBoutonsViewController._initNbY)) {
	    			// The bounds tests come first and short-circuit, so tabExistants is only read
	    			// with indexes 0–10 and 0–6 when the position starts at 1 or more.
	    			if((x + _posX > 11) || (y + _posY > 7) || (EditPagesViewController.tabExistants[x + _posX - 1 ][y + _posY - 1 ] == true)) {
	    				// E.g. _posX 2, _posY 3, cell x 1, y 0 gives index 3 + 2*11 = 25.
	    				if(_idBouton != ( x + _posX + (_posY+y-1) * 11 )) {
	    					paint.setARGB(127,255,0,0);
	    					paint.setStyle(Paint.Style.FILL_AND_STROKE);
	    					canvas.drawRect(cellW*x,cellH*y,cellW*(x+1),cellH*(y+1),paint);
	    					EditBoutonsViewController.bTailleBoutonValide = false;
	    				}
	    			}
	    		}
	    		paint.setARGB(200,0,0,0);
	    		paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(cellW*x,cellH*y,cellW*(x+1),cellH*(y+1),paint);
	    	}
    	}
    }
}
