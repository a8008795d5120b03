/*
 * Tests the page and button editors: adding, renaming and deleting pages, choosing the home page,
 * placing buttons on a page's grid, and setting each button's type, object, picture, size and
 * colour. Screens are driven by clicks and synthetic touches, and the result of a finished screen
 * reaches its caller only through back(). Outcomes are read straight from the Pages and Boutons
 * tables through small SQL helpers, and from the grid's views, found by tag. The grid is eleven
 * cells wide, numbered row by row from 1, so cell 12 starts the second row.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Manage pages and the home page, edit a page, edit a button.
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void pagesAreAddedRenamedAndDeletedWithTheLinksToThem() throws Exception {
        iDomV3tViewController main = Host.launch();
        main.onClicParametres(null);
        main.clicConfigPages(null);
        ConfigPagesViewController pages = Host.startedScreen(main, ConfigPagesViewController.class);
        // Each page is added through Ajouter and Valider, and back() lets the list reload with the
        // new name.
        for (String nom : new String[] {"Cuisine", "Salon", "Garage"}) {
            pages.clicAjouter(null);
            EditPagesViewController edit = Host.startedScreen(pages, EditPagesViewController.class);
            ((EditText) edit.findViewById(R.id._sNom)).setText(nom);
            Host.clickButton(edit, edit.getString(R.string.strValider));
            back(pages, edit);
        }
        // The list is sorted by name, not by the order in which pages were added.
        assertEquals(List.of("Cuisine", "Garage", "Salon"), rows(pages));
        int cuisine = pageId("Cuisine"), salon = pageId("Salon");
        // Parameter 31 holds the home page id, kept in step with gIdPageDefaut.
        assertEquals(cuisine, iDomV3tViewController.gIdPageDefaut); // the first page saved
        assertEquals(String.valueOf(cuisine), IDomV3tActivity.dbManager.LitParametre(31));

        // Row 1 is Garage in the sorted list; one tap selects it and Modifier opens it.
        tapRow(pages, 1);
        pages.findViewById(R.id._btModifier).performClick();
        EditPagesViewController edit = Host.startedScreen(pages, EditPagesViewController.class);
        EditText nom = edit.findViewById(R.id._sNom);
        assertEquals("Garage", nom.getText().toString());
        nom.setText("Bureau");
        Host.clickButton(edit, edit.getString(R.string.strValider));
        back(pages, edit);
        assertEquals(List.of("Bureau", "Cuisine", "Salon"), rows(pages));
        int bureau = pageId("Bureau");
        pages.findViewById(R.id._btModifier).performClick(); // the renamed page, now first, is still the one selected
        edit = Host.startedScreen(pages, EditPagesViewController.class);
        assertEquals("Bureau", ((EditText) edit.findViewById(R.id._sNom)).getText().toString());
        Host.clickButton(edit, edit.getString(R.string.strValider));
        back(pages, edit);

        // Salon links to Cuisine and Bureau; Cuisine has an output.
        bouton(salon, 1, 1, cuisine, 1);
        bouton(salon, 2, 1, bureau, 1);
        // Type 1 links to the page whose id is in NoSortie; type 2 names an output number, here 3.
        bouton(cuisine, 1, 2, 3, 1);
        tapRow(pages, 1);
        // Deleting Cuisine removes its own button and Salon's link to it, keeps the link to
        // Bureau, and resets the home page to 0 in both places.
        pages.findViewById(R.id._btSupprimer).performClick();
        assertEquals(List.of("Bureau", "Salon"), rows(pages));
        assertEquals(List.of(salon + ":2:1:" + bureau), boutons());
        assertEquals(0, iDomV3tViewController.gIdPageDefaut);
        assertEquals("0", IDomV3tActivity.dbManager.LitParametre(31));
    }

    @Test
    public void theHomePageIsChosenInTheParametersAndThePagesButtonOpensAnyPage() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon"), bureau = Host.addPage("Bureau");
        main.onClicParametres(null);
        TextView home = main.findViewById(R.id._btTelecommandeDefaut);
        assertEquals(main.getString(R.string.strAucune), home.getText().toString());
        // Opened from the home-page setting, the pages list is a chooser: Ajouter is hidden and a
        // single tap picks the row and finishes.
        home.performClick();
        ConfigPagesViewController pages = Host.startedScreen(main, ConfigPagesViewController.class);
        assertEquals(View.INVISIBLE, pages.findViewById(R.id._btAjouter).getVisibility());
        // Row 1 of Bureau, Salon is Salon.
        tapRow(pages, 1);
        assertTrue(pages.isFinishing());
        back(main, pages);
        assertEquals("Salon", home.getText().toString());
        assertEquals(String.valueOf(salon), IDomV3tActivity.dbManager.LitParametre(31));

        View bar = (View) main.findViewById(R.id._btSupervision).getParent(); // the parameters show a Pages button too
        View pagesButton = Host.shownButton(bar, "Pages");
        // A first press shows the home page on the main screen; a second press opens the list,
        // where a tap changes the page shown and _idPageActuelle.
        pagesButton.performClick();
        TextView nomPage = main.findViewById(R.id._libNomPage);
        assertEquals("Salon", nomPage.getText().toString());
        pagesButton.performClick();
        pages = Host.startedScreen(main, ConfigPagesViewController.class);
        assertEquals(List.of("Bureau", "Salon"), rows(pages));
        tapRow(pages, 0);
        assertEquals("Bureau", nomPage.getText().toString());
        assertEquals(bureau, iDomV3tViewController._idPageActuelle);
    }

    @Test
    public void thePageEditorShowsTheButtonsMovesOneOntoAFreeCellAndOpensTheButtonEditor() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        bouton(salon, 1, 2, 3, 2);  // output 3, two cells wide
        bouton(salon, 14, 4, 5, 1); // scenario 5
        // Button 1 is two cells wide, so cell 2 is hidden under it; an object's text is found at
        // tag 300 + cell and its picture at the bare cell number.
        EditPagesViewController edit = editPage(main, 0);
        ViewGroup grid = grid(edit);
        assertEquals("Sortie 3", Host.textTagged(grid, 301));
        assertEquals(R.drawable.ampouleoff, Host.drawableIdTagged(grid, 1));
        assertEquals(View.INVISIBLE, grid.findViewWithTag("2").getVisibility());
        assertEquals("Scénario 5", Host.textTagged(grid, 314));

        // Moving to the free cell 5 rewrites NoBouton to 5, and the text follows to tag 305,
        // leaving 301 empty.
        drag(grid, 1, 5);
        assertEquals(List.of(salon + ":5:2:3", salon + ":14:4:5"), boutons());
        assertEquals("Sortie 3", Host.textTagged(grid, 305));
        assertEquals("", Host.textTagged(grid, 301));
        // Both moves are refused and the rows stay as they were: at 11 the second cell would fall
        // past the eleventh column, and at 13 it would land on 14.
        drag(grid, 5, 11); // the second cell would be off the grid
        drag(grid, 5, 13); // the second cell holds the scenario
        assertEquals(List.of(salon + ":5:2:3", salon + ":14:4:5"), boutons());

        // Down and up on the same cell is a tap, which opens the button editor with the page and
        // cell as extras.
        drag(grid, 14, 14); // a tap
        Intent editor = Host.startedIntent(edit, EditBoutonsViewController.class);
        assertEquals(salon, editor.getIntExtra("_idPage", 0));
        assertEquals(14, editor.getIntExtra("_idBouton", 0));
    }

    @Test
    public void eachTypeIsSavedWithTheObjectChosenInItsListAndShownWithItsPicture() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        Host.addPage("Bureau");
        // Only name and type are given; the button editor lists these functions by name.
        knx("Lampe", 1);
        int variateur = knx("Variateur", 2);
        Host.addX10Command("Portail", 0, 0, 0, 0);
        int volet = Host.addX10Command("Volet", 0, 0, 0, 0);
        Host.addCamera("Entrée");
        int jardin = Host.addCamera("Jardin");
        // the second entry of each type's list (pages, functions, commands and cameras by name)
        int[] objet = {0, salon, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, variateur, 2, volet, jardin};
        // The preview picture expected for each type from 0 to 15, checked before saving.
        int[] image = {R.drawable.libelle, R.drawable.pages, R.drawable.ampouleon, R.drawable.typevaleurbt,
            R.drawable.scenario, R.drawable.btgroupeonbt, R.drawable.ledverton24bt, R.drawable.btgacheoff2bt,
            R.drawable.absencem, R.drawable.ecs_on, R.drawable.typetemperaturesysbt, R.drawable.clavierbt,
            R.drawable.ampouleon4, R.drawable.x10bt, R.drawable.x10bt, R.drawable.camera};
        EditPagesViewController edit = editPage(main, 1);
        ViewGroup grid = grid(edit);
        for (int type = 0; type <= 15; type++) {
            // Type t goes on cell 1 + t, one button per type.
            EditBoutonsViewController bouton = editBouton(edit, 1 + type);
            select(bouton.findViewById(R.id._tabTypes), type);
            // A label has no object list; its text is typed instead.
            if (type == 0)
                ((EditText) bouton.findViewById(R.id._sLibelle)).setText("Bonjour");
            else
                select(bouton.findViewById(R.id._tabObjets), 1);
            assertEquals("type " + type, image[type], Host.drawableId(bouton.findViewById(R.id._apercuBouton)));
            Host.clickButton(bouton, bouton.getString(R.string.strOk));
            back(edit, bouton);
        }
        List<String> attendus = new ArrayList<>();
        for (int type = 1; type <= 15; type++)
            attendus.add(salon + ":" + (1 + type) + ":" + type + ":" + objet[type]);
        // Each saved row holds the type and the object chosen; for the label only its position is
        // checked.
        assertEquals(attendus, boutons().subList(1, 16));
        assertTrue(boutons().get(0).startsWith(salon + ":1:0:"));
        assertEquals("Bonjour", libelle(1));
        // Tag 100 + cell carries a label's text, and 300 + cell another button's object name.
        assertEquals("Bonjour", Host.textTagged(grid, 101));
        assertEquals("Salon", Host.textTagged(grid, 302));
        assertEquals("Variateur", Host.textTagged(grid, 313));
        assertEquals("Jardin", Host.textTagged(grid, 316));

        EditBoutonsViewController libelle = editBouton(edit, 1); // a saved label opens on its text
        assertEquals(View.VISIBLE, libelle.findViewById(R.id._viewLibelle).getVisibility());
        assertEquals(View.GONE, libelle.findViewById(R.id._viewObjet).getVisibility());
        assertEquals("Bonjour", ((EditText) libelle.findViewById(R.id._sLibelle)).getText().toString());
    }

    @Test
    public void aButtonIsSavedWithItsPictureSizeAndColourThenUpdatedAndDeleted() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        EditPagesViewController edit = editPage(main, 0);
        ViewGroup grid = grid(edit);
        // A new button shows no Supprimer.
        EditBoutonsViewController bouton = editBouton(edit, 10);
        assertEquals(View.INVISIBLE, bouton.findViewById(R.id._btSupprimer).getVisibility());
        // Object 3 in the list is output 4, as "Sortie 4" below shows.
        select(bouton.findViewById(R.id._tabObjets), 3);
        select(bouton.findViewById(R.id._tabImages), 3);
        assertEquals(R.drawable.priseoff, Host.drawableId(bouton.findViewById(R.id._apercuBouton)));
        ((SeekBar) bouton.findViewById(R.id._selNbX)).setProgress(5); // two columns are left
        ((SeekBar) bouton.findViewById(R.id._selNbY)).setProgress(2);
        // The colour view's child tagged "5" picks the background btcde5, checked through the
        // preview's drawable.
        bouton.findViewById(R.id._viewCouleur).findViewWithTag("5").performClick();
        assertEquals(R.drawable.btcde5, shadowOf(bouton.findViewById(R.id._apercuBouton).getBackground()).getCreatedFromResId());
        // The size is checked while the preview draws, so it must be drawn before OK.
        drawn(bouton);
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        back(edit, bouton);
        // The saved 2x2 at cell 10 covers cells 10, 11, 21 and 22, so cell 22 is hidden.
        assertEquals(List.of(salon + ":10:2:4:3:2x2:5"), details());
        assertEquals("Sortie 4", Host.textTagged(grid, 310));
        assertEquals(R.drawable.priseoff, Host.drawableIdTagged(grid, 10));
        assertEquals(View.INVISIBLE, grid.findViewWithTag("22").getVisibility());

        bouton = editBouton(edit, 10);
        assertEquals(View.VISIBLE, bouton.findViewById(R.id._btSupprimer).getVisibility());
        assertEquals(3, ((Spinner) bouton.findViewById(R.id._tabObjets)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) bouton.findViewById(R.id._tabImages)).getSelectedItemPosition());
        ((SeekBar) bouton.findViewById(R.id._selNbY)).setProgress(1);
        // Height back to 1 with colour 7: cells 21 and 22 are freed, so 22 shows again while 11
        // stays hidden.
        bouton.findViewById(R.id._viewCouleur).findViewWithTag("7").performClick();
        drawn(bouton); // the button's own cells do not count as taken
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        back(edit, bouton);
        assertEquals(List.of(salon + ":10:2:4:3:2x1:7"), details());
        assertEquals(View.VISIBLE, grid.findViewWithTag("22").getVisibility());
        assertEquals(View.INVISIBLE, grid.findViewWithTag("11").getVisibility());

        bouton = editBouton(edit, 10);
        bouton.findViewById(R.id._btSupprimer).performClick();
        back(edit, bouton);
        // Supprimer removes the row and uncovers cell 11.
        assertEquals(List.of(), details());
        assertEquals(View.VISIBLE, grid.findViewWithTag("11").getVisibility());
    }

    @Test
    public void aSizeOverlappingAnotherButtonIsRefused() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        // A one-cell output at cell 3 blocks a width of 3 from cell 1 (cells 1, 2, 3).
        bouton(salon, 3, 4, 1, 1);
        EditPagesViewController edit = editPage(main, 0);
        EditBoutonsViewController bouton = editBouton(edit, 1);
        SeekBar largeur = bouton.findViewById(R.id._selNbX);
        largeur.setProgress(3);
        drawn(bouton);
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        // The refused size keeps the editor open; width 2 then fits and is saved.
        assertTrue(!bouton.isFinishing());
        largeur.setProgress(2);
        drawn(bouton);
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        back(edit, bouton);
        assertEquals(List.of(salon + ":1:2:1", salon + ":3:4:1"), boutons());
    }

    @Test
    public void anUnnamedPageOpensNoButtonAnOffGridWeatherTileIsRefusedAndAKnxButtonKeepsItsSubtype() throws Exception {
        iDomV3tViewController main = Host.launch();
        main.clicConfigPages(null);
        ConfigPagesViewController pages = Host.startedScreen(main, ConfigPagesViewController.class);
        pages.clicAjouter(null);
        EditPagesViewController nouvelle = Host.startedScreen(pages, EditPagesViewController.class);
        // Waits for the grid to be laid out; cell widths are zero before that.
        assertTrue(Host.waitFor(() -> grid(nouvelle).findViewWithTag("1").getLayoutParams().width > 0, 5000));
        // A tap on an unnamed new page starts no editor and saves no page.
        drag(grid(nouvelle), 3, 3); // a tap, the name still empty
        assertNull(shadowOf(nouvelle).getNextStartedActivity());
        assertEquals(List.of(), rows(pages));

        int salon = Host.addPage("Salon");
        int variateur = knx("Variateur", 2);
        // A KNX button (type 12) with subtype 2 is inserted directly, since the subtype is what
        // must survive an edit.
        Host.insert("INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle) VALUES(?,?,1,12,2,?,1,1,1,'')",
                iDomV3tViewController.gIDSite, salon, variateur);
        EditPagesViewController edit = editPage(main, 0);
        EditBoutonsViewController bouton = editBouton(edit, 10);
        select(bouton.findViewById(R.id._tabTypes), 16); // 3 x 3 from column 10: one column off the grid
        drawn(bouton);
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        assertTrue(!bouton.isFinishing());

        // Opening button 1 and pressing OK without a change must keep subtype 2 in the saved row.
        bouton = editBouton(edit, 1);
        drawn(bouton);
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        back(edit, bouton);
        assertEquals(List.of(salon + ":1:12:" + variateur + ":2:1x1:1"), details());
    }

    @Test
    public void theCityOfAWeatherTileIsSearchedOnTheWebServices() throws Exception {
        // Started before the launch, so the city search has a service to query.
        WebServices.start();
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        EditPagesViewController edit = editPage(main, 0);
        EditBoutonsViewController bouton = editBouton(edit, 1);
        select(bouton.findViewById(R.id._tabTypes), 16);
        assertEquals(View.VISIBLE, bouton.findViewById(R.id._viewMeteo).getVisibility());
        EditText ville = bouton.findViewById(R.id._sVille);
        ville.setText("Zanzibar");
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        // No city matches, so a message shows and the editor stays open.
        assertEquals(bouton.getString(R.string.strVilleNonTrouvee),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!bouton.isFinishing());
        ville.setText("par"); // one city: OK finds it and saves it
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        back(edit, bouton);
        // A weather tile is saved 3x3 with the city's code as its object and the city's name as
        // its label.
        assertEquals(List.of(salon + ":1:16:75056:0:3x3:1"), details());
        assertEquals("Paris", libelle(1));

        bouton = editBouton(edit, 5);
        select(bouton.findViewById(R.id._tabTypes), 16);
        ville = bouton.findViewById(R.id._sVille);
        ville.requestFocus();
        // Two matches: on focus loss a chooser titled strSelectionnerUneVille lists them, and
        // picking item 1 fills the field with the city name alone.
        ville.setText("an"); // two cities: leaving the field lists them
        ville.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog liste = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(bouton.getString(R.string.strSelectionnerUneVille), liste.getTitle().toString());
        assertEquals(List.of("Nantes,Pays de la Loire,France", "Orléans,Centre-Val de Loire,France"),
                List.of(liste.getItems()).stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        liste.clickOnItem(1);
        assertEquals("Orléans", ville.getText().toString());
        Host.clickButton(bouton, bouton.getString(R.string.strOk));
        back(edit, bouton);
        // Button 5 comes second in page order, after button 1.
        assertEquals(salon + ":5:16:45234:0:3x3:1", details().get(1));
        assertEquals("Orléans", libelle(5));
    }

    // --- helpers ---

    // Hands the result of the finished screen back to the one that started it.
    private static void back(Activity caller, Activity finished) {
        // Guards that the screen really ended before its result is handed on.
        assertTrue(finished.isFinishing());
        // Delivers the finished screen's result code and data to the caller's onActivityResult,
        // then idles so that handling runs.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(ConfigPagesViewController pages, int i) {
        ListView list = pages.findViewById(R.id._tabPages);
        shadowOf(Looper.getMainLooper()).idle();
        // Items are clicked through their laid-out child views, so the list must be idled into
        // layout first.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ConfigPagesViewController pages) {
        ListView list = pages.findViewById(R.id._tabPages);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the names are those currently on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id._libRow)).getText().toString());
        return names;
    }

    // A finger put down inside cell "from", moved and lifted inside cell "to" of the editor's grid.
    private static void drag(View grid, int from, int to) {
        // Cell positions come from the AbsoluteLayout params; 10 px in keeps each touch inside its
        // cell.
        AbsoluteLayout.LayoutParams a = (AbsoluteLayout.LayoutParams) grid.findViewWithTag(String.valueOf(from)).getLayoutParams();
        AbsoluteLayout.LayoutParams b = (AbsoluteLayout.LayoutParams) grid.findViewWithTag(String.valueOf(to)).getLayoutParams();
        long t = SystemClock.uptimeMillis();
        // Down, move and up 50 ms apart; with the same cell for from and to, this is a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.x + 10, a.y + 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b.x + 10, b.y + 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b.x + 10, b.y + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The editor of the index-th page of the list, laid out.
    private static EditPagesViewController editPage(iDomV3tViewController main, int index) throws Exception {
        main.clicConfigPages(null);
        ConfigPagesViewController pages = Host.startedScreen(main, ConfigPagesViewController.class);
        // The first tap selects the row and the second opens its editor.
        tapRow(pages, index);
        tapRow(pages, index);
        EditPagesViewController edit = Host.startedScreen(pages, EditPagesViewController.class);
        // Waits until cell 1 has a width and is no longer clickable, the state the drag helper
        // relies on.
        assertTrue(Host.waitFor(() -> grid(edit).findViewWithTag("1").getLayoutParams().width > 0
                && !grid(edit).findViewWithTag("1").isClickable(), 5000));
        return edit;
    }

    private static ViewGroup grid(EditPagesViewController edit) {
        return (ViewGroup) ((ViewGroup) edit.findViewById(R.id._viewPage)).getChildAt(0);
    }

    // The button editor on a cell of the page editor, opened by a tap on the cell.
    private static EditBoutonsViewController editBouton(EditPagesViewController edit, int cell) throws Exception {
        drag(grid(edit), cell, cell);
        return Host.startedScreen(edit, EditBoutonsViewController.class);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // 100 ms of looper time lets the spinner's selection listener update the lists and the
        // preview.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static int knx(String nom, int type) {
        // Returns the row id that Host.insert gives back, used as the button's object number.
        return Host.insert("INSERT INTO FonctionsKNX(IDSite,Nom,Type) VALUES(?,?,?)", iDomV3tViewController.gIDSite, nom, type);
    }

    private static String libelle(int no) {
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        // Matches on NoBouton alone, across all pages.
        Cursor c = db.rawQuery("SELECT Libelle FROM Boutons WHERE NoBouton=?", new String[] {String.valueOf(no)});
        String l = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return l;
    }

    private static int pageId(String nom) {
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT IDPages FROM Pages WHERE Nom=?", new String[] {nom});
        int id = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        db.close();
        return id;
    }

    private static void bouton(int page, int no, int type, int sortie, int nbX) {
        // One row high, colour 1 and an empty label; the subtype is 0 for every button made here.
        Host.insert("INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle) VALUES(?,?,?,?,0,?,?,1,1,'')",
                iDomV3tViewController.gIDSite, page, no, type, sortie, nbX);
    }

    // The screen drawn as the window draws it (the size preview checks the overlap as it draws).
    private static void drawn(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, v.getWidth()),
                Math.max(1, v.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    // The buttons held, as "page:no:type:object:subtype:XxY:colour".
    private static List<String> details() {
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        // Ordered by page, then by number, so lists compare in a fixed order.
        Cursor c = db.rawQuery("SELECT IDPages,NoBouton,Type,NoSortie,SousType,NbBoutonsX,NbBoutonsY,CouleurFond FROM Boutons ORDER BY IDPages,NoBouton", null);
        List<String> l = new ArrayList<>();
        while (c.moveToNext())
            l.add(c.getInt(0) + ":" + c.getInt(1) + ":" + c.getInt(2) + ":" + c.getInt(3) + ":" + c.getInt(4)
                    + ":" + c.getInt(5) + "x" + c.getInt(6) + ":" + c.getInt(7));
        c.close();
        db.close();
        return l;
    }

    // The buttons held, as "page:no:type:object".
    private static List<String> boutons() {
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT IDPages,NoBouton,Type,NoSortie FROM Boutons ORDER BY IDPages,NoBouton", null);
        List<String> l = new ArrayList<>();
        while (c.moveToNext())
            l.add(c.getInt(0) + ":" + c.getInt(1) + ":" + c.getInt(2) + ":" + c.getInt(3));
        c.close();
        db.close();
        return l;
    }
}
