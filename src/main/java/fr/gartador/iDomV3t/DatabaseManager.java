/*
 * Stores the app's configuration in SQLite and moves it to and from a text backup file. onCreate
 * builds six tables. LitParametre and EcritParametre read and write one parameter for the site
 * held in iDomV3tViewController.gIDSite. genereSauvegarde writes every row of the six tables as
 * semicolon-separated lines tagged VERSION, PARAM, PAGE, BOUTON, KNX, CAMERA or X10.
 * importSauvegarde parses those lines back. Every method opens its database through the shared
 * IDomV3tActivity.dbManager instance rather than through this object.
 */
package fr.gartador.iDomV3t;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

 /*****************************************************************************
 *
 * Class:			DatabaseManager
 * Description:		iDom manage sqlite database
 *
 ****************************************************************************/
public class DatabaseManager extends SQLiteOpenHelper {

	/**
	 * Busy flag, 0 when free and 1 while LitParametre holds the database; only LitParametre sets
	 * or tests it.
	 */
	private int _semaphoreDB = 0;

	// Constructeur
	public DatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	
	// Lecture parametres
	public String LitParametre(int idParametre) {
		String res;
		SQLiteDatabase db;
		String req;

		// Attente de la liberation de la base
		while (_semaphoreDB != 0) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException Ex) {
			}			
		}
		// Reached once the 50 ms polling loop sees 0; an interrupt during the sleep is ignored and
		// polling continues.
		_semaphoreDB = 1;
		
		db = IDomV3tActivity.dbManager.getReadableDatabase();

		// Both ids are ints, so the concatenated filter contains only digits.
		req = "SELECT IDSite,IDParametres,ValeurParametres FROM Parametres WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " AND IDParametres=" + String.valueOf(idParametre);
		Cursor result = db.rawQuery(req, null);

		if (result.getCount() > 0) {
			result.moveToFirst();

			// Column 2 is ValeurParametres; if several rows match, the first one returned wins.
			res = result.getString(2);
		} else {
			// An absent parameter reads as "0", so callers cannot tell it apart from a stored "0".
			res = "0";
		}

		result.close();
		// The database is closed after every read, and only then is the flag released.
		db.close();
		
		_semaphoreDB = 0;
		
		return res;
	}

	// Ecriture parametres
	public void EcritParametre(SQLiteDatabase dbParam, int idParametre, String value) {
		SQLiteDatabase db;

		// A caller may pass an already open database, for example one inside its own transaction;
		// it is then neither opened nor closed here. With null, a writable one is opened and
		// closed at the end.
		if (dbParam == null)
			db = IDomV3tActivity.dbManager.getWritableDatabase();
		else
			db = dbParam;

		String req = "SELECT IDSite,IDParametres,ValeurParametres FROM Parametres WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " AND IDParametres=" + String.valueOf(idParametre);
		Cursor result = db.rawQuery(req, null);

		// Param trouve
		if (result.getCount() > 0) {
			result.close();
			// Parametres has no key, so this lookup-then-update keeps one value per site and id.
			// sqlEscapeString quotes the value and doubles its apostrophes, e.g. l'eau becomes
			// 'l''eau'.
			db.execSQL("UPDATE Parametres SET ValeurParametres="+ DatabaseUtils.sqlEscapeString(value)+" WHERE IDSite=" + String.valueOf(iDomV3tViewController.gIDSite) + " AND IDParametres=" + String.valueOf(idParametre));
		} else {
			result.close();
			db.execSQL("INSERT INTO Parametres(IDSite,IDParametres,ValeurParametres) VALUES(" + String.valueOf(iDomV3tViewController.gIDSite) + "," + String.valueOf(idParametre) + ","+ DatabaseUtils.sqlEscapeString(value)+")");
		}

		if (dbParam == null)
			db.close();
	}
	
	// Generation de la sauvegarde idom
	public boolean genereSauvegarde(String fileName) {
		SQLiteDatabase db;
		String writableDBPath;
		String content;
		File file = null;
		
		db = IDomV3tActivity.dbManager.getReadableDatabase();
		// The backup sits beside the database file, e.g. with fileName "maison" the path ends in
		// maison_KNXt.idom. replaceAll treats the name as a regex, so its dot matches any
		// character.
		writableDBPath = db.getPath().replaceAll("iDom_KNX.db", fileName + "_KNXt.idom");
		
		file = new File(writableDBPath);
		if (file != null)
			file.delete();
		
		// importSauvegarde checks only the VERSION prefix of this header; the number is not read
		// back.
		content = "VERSION;1\n";
		
		Cursor result = db.rawQuery("SELECT IDSite,IDParametres,ValeurParametres FROM Parametres ORDER BY IDSite,IDParametres", null);
		// On an empty table, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		result.moveToFirst();
			
		while(!result.isAfterLast()) {
			// getString on a NULL column returns null, which concatenation writes as the text
			// "null"; champNumerique turns that back into NULL on import.
			content += "PARAM;" + result.getString(0) + ";" + result.getString(1) + ";" + result.getString(2) + "\n";
			result.moveToNext();
		}
		result.close();

		result = db.rawQuery("SELECT IDSite,IDPages,Nom FROM Pages ORDER BY IDSite,IDPages", null);
		result.moveToFirst();
			

		while(!result.isAfterLast()) {
			content += "PAGE;" + result.getString(0) + ";" + result.getString(1) + ";" + result.getString(2) + "\n";
			result.moveToNext();
		}
		result.close();
		

		result = db.rawQuery("SELECT IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle FROM Boutons ORDER BY IDSite,IDPages,NoBouton", null);
		result.moveToFirst();
			
		while(!result.isAfterLast()) {
			// CouleurTexte is not exported. Apostrophes in Libelle become U+2019.
			content += "BOUTON;" + result.getString(0) + ";" + result.getString(1) + ";" + result.getString(2) + ";" + result.getString(3) + ";" + result.getString(4) + ";" + result.getString(5) + ";" + result.getString(6) + ";" + result.getString(7) + ";" + result.getString(8) + ";" + result.getString(9).replaceAll("'", "\u2019") + "\n";
			result.moveToNext();
		}
		result.close();

		result = db.rawQuery("SELECT IDSite,IDFonctionsKNX,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10,Indice1,Indice2,Indice3,Indice4,Indice5,Indice6,Indice7,Indice8,Indice9,Indice10 FROM FonctionsKNX ORDER BY IDSite,IDFonctionsKNX", null);
		result.moveToFirst();
			
		while(!result.isAfterLast()) {
			// All 24 columns are written in table order, giving 25 fields with the tag.
			content += "KNX;" + result.getString(0) + ";" + result.getString(1) + ";" + result.getString(2) + ";" + result.getString(3) + ";" + result.getString(4) + ";" + result.getString(5) + ";" + result.getString(6) + ";" + result.getString(7) + ";" + result.getString(8) + ";" + result.getString(9) + ";" + result.getString(10) + ";" + result.getString(11) + ";" + result.getString(12) + ";" + result.getString(13) + ";" + result.getString(14) + ";" + result.getString(15) + ";" + result.getString(16) + ";" + result.getString(17) + ";" + result.getString(18) + ";" + result.getString(19) + ";" + result.getString(20) + ";" + result.getString(21) + ";" + result.getString(22) + ";" + result.getString(23) + "\n";
			result.moveToNext();
		}

		result.close();
		
		// URLflux is not part of the export, so it comes back NULL after an import.
		result = db.rawQuery("SELECT IDSite,IDCamera,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse FROM Cameras ORDER BY IDSite,IDCamera", null);
		result.moveToFirst();
			
		while(!result.isAfterLast()) {
			content += "CAMERA;" + result.getString(0) + ";" + result.getString(1) + ";" + result.getString(2) + ";" + result.getString(3) + ";" + result.getString(4) + ";" + result.getString(5) + ";" + result.getString(6) + ";" + result.getString(7) + "\n";
			result.moveToNext();
		}
		
		result.close();
		
		result = db.rawQuery("SELECT IDSite,IDCommandesX10,Nom,CodeMaison,CodeUnite,Variation,Commande FROM CommandesX10 ORDER BY IDSite,IDCommandesX10", null);
		result.moveToFirst();
		
		while(!result.isAfterLast()) {
			content += "X10;" + result.getString(0) + ";" + result.getString(1) + ";" + result.getString(2) + ";" + result.getString(3) + ";" + result.getString(4) + ";" + result.getString(5) + ";" + result.getString(6) + "\n";
			result.moveToNext();
		}

		result.close();
		// The whole backup is built in memory and the database closed before any file I/O.
		db.close();

		// Sauvegarde du fichier
		boolean res = true;
		
		try {
			file = new File(writableDBPath);
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes uses the platform default charset, which is also what importSauvegarde
			// decodes with.
			fos.write(content.getBytes());
			fos.close();
		} catch (Exception e) {
			 // Any failure to open or write the file turns into a false result.
			 res = false;
		}
		
		return res;
	}


	// Import de la sauvegarde idom
	public boolean importSauvegarde(String fileName) {
		SQLiteDatabase db;
		String writableDBPath;
		String content;
		int i,nb;

		db = IDomV3tActivity.dbManager.getWritableDatabase();
		// Same path derivation as genereSauvegarde, so export and import with one fileName meet on
		// one file.
		writableDBPath = db.getPath().replaceAll("iDom_KNX.db", fileName + "_KNXt.idom");


		// Lecture du fichier de sauvegarde
		try {
			File file = new File(writableDBPath);
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from available() at open. Each read call fills it from the start
			// until read returns -1. Any exception leaves content empty.
			byte[] buffer = new byte[fis.available()];
			content  = "";
			if (buffer != null && buffer.length>0) {
				while (fis.read(buffer) != -1) {
					}
				content = new String(buffer);
			}
			fis.close();
		} catch (Exception e){
			content  = "";
		}

		// Content shorter than "VERSION" is rejected before any table is touched.
		if (content.length()<7) {
			db.close();
			return false;
		}

		// Recuperation des infos
		String[] tabLignes = content.split("\n");
		nb = 0;

		if (tabLignes!=null)
			nb = tabLignes.length;
		if (nb<1) {
			db.close();
			return false;
		}

		// Only the first seven characters of the first line are checked; the database is still
		// untouched on every early return.
		if (!(tabLignes[0].substring(0, 7).equals("VERSION"))) {
			db.close();
			return false;
		}

		// The tables are emptied and filled again in one transaction: if an insert fails, the
		// configuration stays as it was.
		db.beginTransaction();
		try {
			// Efface tout le contenu souhaitable
			db.execSQL("DELETE FROM Parametres");
			db.execSQL("DELETE FROM Pages");
			db.execSQL("DELETE FROM Boutons");
			db.execSQL("DELETE FROM FonctionsKNX");
			db.execSQL("DELETE FROM Cameras");
			db.execSQL("DELETE FROM CommandesX10");

			// Ecrit en base
			for (i=0;i<nb;i++) 	{
				// A negative limit keeps trailing empty fields, e.g. "PAGE;1;2;" gives four
				// fields, the last one empty.
				String tabChamps[] = tabLignes[i].split(";",-50);
				
				// Verif
				if (tabChamps==null||tabChamps.length<2)
					continue;

				// Each tag needs enough fields for its insert; PARAM needs four. Lines with an
				// unknown tag or too few fields, including the VERSION header, are skipped, and
				// extra fields are ignored.
				if (tabChamps[0].equals("PARAM")&&tabChamps.length>3)
					db.execSQL("INSERT INTO Parametres(IDSite,IDParametres,ValeurParametres) VALUES(?,?,?);",
							new Object[] {champNumerique(tabChamps[1]),champNumerique(tabChamps[2]),tabChamps[3]});
				if (tabChamps[0].equals("PAGE")&&tabChamps.length>3)
					db.execSQL("INSERT INTO Pages(IDSite,IDPages,Nom) VALUES(?,?,?);",
							new Object[] {champNumerique(tabChamps[1]),champNumerique(tabChamps[2]),tabChamps[3]});
				// Fields 1 to 9 go to the numeric columns up to CouleurFond and field 10 to
				// Libelle; CouleurTexte stays NULL.
				if (tabChamps[0].equals("BOUTON")&&tabChamps.length>10)
					db.execSQL("INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle) VALUES(?,?,?,?,?,?,?,?,?,?);",
							new Object[] {champNumerique(tabChamps[1]),champNumerique(tabChamps[2]),champNumerique(tabChamps[3]),champNumerique(tabChamps[4]),champNumerique(tabChamps[5]),champNumerique(tabChamps[6]),champNumerique(tabChamps[7]),champNumerique(tabChamps[8]),champNumerique(tabChamps[9]),tabChamps[10]});
				// Needs 25 fields. Nom and the ten group addresses stay text, and the rest pass
				// through champNumerique.
				if (tabChamps[0].equals("KNX")&&tabChamps.length>24)
					db.execSQL("INSERT INTO FonctionsKNX(IDSite,IDFonctionsKNX,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10,Indice1,Indice2,Indice3,Indice4,Indice5,Indice6,Indice7,Indice8,Indice9,Indice10) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
							new Object[] {champNumerique(tabChamps[1]),champNumerique(tabChamps[2]),tabChamps[3],champNumerique(tabChamps[4]),tabChamps[5],tabChamps[6],tabChamps[7],tabChamps[8],tabChamps[9],tabChamps[10],tabChamps[11],tabChamps[12],tabChamps[13],tabChamps[14],champNumerique(tabChamps[15]),champNumerique(tabChamps[16]),champNumerique(tabChamps[17]),champNumerique(tabChamps[18]),champNumerique(tabChamps[19]),champNumerique(tabChamps[20]),champNumerique(tabChamps[21]),champNumerique(tabChamps[22]),champNumerique(tabChamps[23]),champNumerique(tabChamps[24])});
				if (tabChamps[0].equals("CAMERA")&&tabChamps.length>8)
					db.execSQL("INSERT INTO Cameras(IDSite,IDCamera,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse) VALUES(?,?,?,?,?,?,?,?);",
							new Object[] {champNumerique(tabChamps[1]),champNumerique(tabChamps[2]),tabChamps[3],tabChamps[4],tabChamps[5],tabChamps[6],tabChamps[7],tabChamps[8]});
				if (tabChamps[0].equals("X10")&&tabChamps.length>7)
					db.execSQL("INSERT INTO CommandesX10(IDSite,IDCommandesX10,Nom,CodeMaison,CodeUnite,Variation,Commande) VALUES(?,?,?,?,?,?,?);",
							new Object[] {champNumerique(tabChamps[1]),champNumerique(tabChamps[2]),tabChamps[3],tabChamps[4],tabChamps[5],tabChamps[6],tabChamps[7]});
			}

			// Reached only if every insert succeeded. An exception rolls back in endTransaction,
			// closes the database and then propagates instead of returning false.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

		// True even if no row was inserted; a file holding only a VERSION line leaves all six
		// tables empty.
		return true;
	}

	// Valeur numerique d'un champ de sauvegarde ("null" pour une valeur absente)
	private static Object champNumerique(String champ) {
		// "null" is how genereSauvegarde writes a NULL column, so it is bound as SQL NULL. Other
		// values are trimmed, e.g. " 12 " binds "12", which INTEGER affinity stores as a number.
		if (champ == null || champ.trim().equalsIgnoreCase("null"))
			return null;
		return champ.trim();
	}

	// Creation
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;

		// Creation de la table Pages
		sql = "CREATE TABLE Pages (IDSite INTEGER,IDPages INTEGER PRIMARY KEY,Nom TEXT);";
		db.execSQL(sql);

		// Creation de la table Boutons
		sql = "CREATE TABLE Boutons (IDSite INTEGER,IDPages INTEGER,NoBouton INTEGER,Type INTEGER,SousType INTEGER,NoSortie INTEGER,NbBoutonsX INTEGER,NbBoutonsY INTEGER,CouleurTexte INTEGER,CouleurFond INTEGER,Libelle TEXT);";
		db.execSQL(sql);

		// Creation de l'index PageBouton
		sql = "CREATE UNIQUE INDEX CLE_IDPage_NoBouton ON Boutons(IDPages,NoBouton);";
		// A backup holding two buttons with the same page and number makes the insert fail, which
		// rolls back the whole import.
		db.execSQL(sql);

		// Creation de la table CommandesX10
		sql = "CREATE TABLE CommandesX10 (IDSite INTEGER,IDCommandesX10 INTEGER PRIMARY KEY,Nom TEXT,CodeMaison INTEGER,CodeUnite INTEGER,Variation INTEGER,Commande INTEGER);";
		db.execSQL(sql);

		// Creation de la table Cameras
		sql = "CREATE TABLE Cameras (IDSite INTEGER,IDCamera INTEGER PRIMARY KEY,Nom TEXT,AdresseIP TEXT,AdresseIPdistante TEXT,URLimage TEXT,URLflux TEXT,Utilisateur TEXT,MotDePasse TEXT);";
		db.execSQL(sql);

		// Creation de la table FonctionsKNX
		sql = "CREATE TABLE FonctionsKNX (IDSite INTEGER,IDFonctionsKNX INTEGER PRIMARY KEY,Nom TEXT,Type INTEGER,AdresseGroupe1 TEXT,AdresseGroupe2 TEXT,AdresseGroupe3 TEXT,AdresseGroupe4 TEXT,AdresseGroupe5 TEXT,AdresseGroupe6 TEXT,AdresseGroupe7 TEXT,AdresseGroupe8 TEXT,AdresseGroupe9 TEXT,AdresseGroupe10 TEXT,Indice1 INTEGER,Indice2 INTEGER,Indice3 INTEGER,Indice4 INTEGER,Indice5 INTEGER,Indice6 INTEGER,Indice7 INTEGER,Indice8 INTEGER,Indice9 INTEGER,Indice10 INTEGER);";
		db.execSQL(sql);

		// Creation de la table Parametres
		sql = "CREATE TABLE Parametres (IDSite INTEGER,IDParametres INTEGER,ValeurParametres TEXT);";
		// No key or index here; EcritParametre's lookup-then-write is what keeps a single row per
		// site and parameter.
		db.execSQL(sql);
	}

	// Mise a jour
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rien a faire !
	}
}
